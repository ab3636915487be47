/*
 * Sends the card's get-version request and keeps the raw bytes that come back. generateAPDU builds
 * a fixed request with no data, and handleResponse checks the status word and stores the payload,
 * which returnResponse hands back. No authentication is needed, and a MAC applies only when a
 * session already exists.
 */
package com.ralvelor.nfclib.desfire;

class MFPGetVersionCommand 
extends AbstractMIFAREPrimeCommand
{

	private byte[] mGetVersionData;

	@Override
	public void handleResponse(ResponseAPDU response) {
		Error.checkForISO7816Error(response.getResponseCode());
		setExecutionOver(true);

		mGetVersionData = response.getResponseData();

	}

	@Override
	public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat apduFormat) {
		// The class byte is 0x90 and the instruction is 0x60, with both parameters zero and no
		// command data attached.
		return new MIFAREPrimeAPDU((byte) 0x90, (byte) 0x60, (byte) 0x00,(byte) 0x00);
	}

	@Override
	public boolean isAuthenticationRequired() {
		return false;
	}

	@Override
	public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isAuthenticated) {
		return isAuthenticated ? MFPCard.CommunicationMode.MAC : MFPCard.CommunicationMode.Plain;
	}

	@Override
	public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isAuthenticated) {
		return isAuthenticated ? MFPCard.CommunicationMode.MAC : MFPCard.CommunicationMode.Plain;
	}

	@Override
	public Object returnResponse() {
		return mGetVersionData;
	}

}
