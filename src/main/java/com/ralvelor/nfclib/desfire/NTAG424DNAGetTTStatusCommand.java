/*
 * Requests the tag tamper status with instruction 0xF7. The command needs authentication and runs
 * encrypted in both directions. handleResponse wraps the response data in a TagTamper, and
 * returnResponse hands that object back.
 */
package com.ralvelor.nfclib.desfire;

/**
 * This class is used for formatting APDU commands for the get tag tamper
 * status command.
 */
class NTAG424DNAGetTTStatusCommand extends AbstractMIFAREPrimeCommand {

	/**
	 * Stays null until handleResponse gets through the ISO 7816 check.
	 */
	private TagTamper tamperStatus=null;

	@Override
	public void handleResponse(ResponseAPDU responseApdu) {

		// Throws an error if not successful.
		Error.checkForISO7816Error(responseApdu.getResponseCode());

		byte[] status = responseApdu.getResponseData();
		tamperStatus = new TagTamper(status);

		// Reached only when the status check above throws nothing.
		setExecutionOver(true);
	}

	@Override
	public Object returnResponse() {

		return tamperStatus; 
	}

	@Override
	public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat apduFormat) {

		// CLA 0x90 and INS 0xF7 with both parameters zero, built the same way for every
		// apduFormat.
		return new MIFAREPrimeAPDU((byte) 0x90, (byte) 0xF7, (byte) 0x00, (byte) 0x00);
	}


	@Override
	public boolean isAuthenticationRequired() {
		return true;
	}


	@Override
	public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isPlainCommunicationEnabled) {

		return MFPCard.CommunicationMode.Encrypted;
	}


	@Override
	public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isPlainCommunicationEnabled) {

		return MFPCard.CommunicationMode.Encrypted;
	}
}
