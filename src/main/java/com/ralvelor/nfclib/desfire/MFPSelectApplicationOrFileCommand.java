/*
 * Selects a file or application by its ISO identifier with an ISO 7816 SELECT, always in plain
 * mode and without authentication. Like the DF-name select, it resets the shared session in
 * handleResponse before checking the status word and storing the reply.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

class MFPSelectApplicationOrFileCommand 
extends AbstractMIFAREPrimeCommand
{

	private byte[] responseBytes=null;
	private byte[] fileISOIdentifier=null;
	
	MFPSelectApplicationOrFileCommand(byte[] fileISOIdentifier) {
		this.fileISOIdentifier = fileISOIdentifier;
	}
	
	@Override
	public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat p) {
		// The field is replaced with the result of reverseByteArray each time generateAPDU runs. A
		// repeated call therefore applies it again to the previous result rather than to the
		// identifier passed to the constructor.
		this.fileISOIdentifier = CustomModules.getUtility().reverseByteArray(this.fileISOIdentifier);
		// P1 0x00 selects by identifier, whereas the DF-name command uses 0x04 to select by name.
		MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0,(byte) 0xA4, (byte) 0x00,(byte) 0x00);
		
		apdu.setCommandData(this.fileISOIdentifier);
		return apdu;
	}

	@Override
	public boolean isAuthenticationRequired() {
		return false;
	}
	
	@Override
	public void handleResponse(ResponseAPDU resp) {
		MFPSecureMessagingManager.getIns().resetAuthStateAndClearSecureSessionData();
		
		Error.checkForISO7816Error(resp.getResponseCode());

		responseBytes = resp.getResponseData();

		setExecutionOver(true);
	}
	
	@Override
	public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isAuthenticated) {
		return MFPCard.CommunicationMode.Plain;
	}

	@Override
	public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isAuthenticated) {
		return MFPCard.CommunicationMode.Plain;
	}
	@Override
	public Object returnResponse() {
		return responseBytes;
	}

}
