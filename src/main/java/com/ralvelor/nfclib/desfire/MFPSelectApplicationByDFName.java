/*
 * Selects an application by its DF name with an ISO 7816 SELECT and keeps the reply bytes.
 * handleResponse first clears the shared secure-messaging session, then checks the status word and
 * stores the data. The command is always sent plain and needs no authentication.
 */
package com.ralvelor.nfclib.desfire;

class MFPSelectApplicationByDFName 
extends AbstractMIFAREPrimeCommand
{

	private byte[] responseBytes;
	private final byte[] dfName;
	
	MFPSelectApplicationByDFName(byte[] dfName) {
		this.dfName = dfName;
	}
	
	@Override
	public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat p) {
		// CLA 0x00 and INS 0xA4 with P1 0x04 select by name, and dfName is passed as the data
		// field exactly as given.
		MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0,(byte) 0xA4, (byte) 0x04,(byte) 0x00);
		apdu.setCommandData(dfName);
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
