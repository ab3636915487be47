/*
 * Sends a command through the parent handler and, while the card answers with status 91 AF, keeps
 * sending the 90 AF follow-up command and appends each reply's data, returning one combined
 * response.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

/**
 * 
 * Extends {@link MIFAREPrimeAPDUHandler} additionally handling the 0xAF
 * responses by piecing responses together transparently
 * 
 */
class ChainingAwareMIFAREAPDUHandler extends MIFAREPrimeAPDUHandler {

	/**
	 * The private constructor makes this the only instance.
	 */
	final static ChainingAwareMIFAREAPDUHandler INS = new ChainingAwareMIFAREAPDUHandler();

	@Override
	public ResponseAPDU transceive(final CommandAPDU commandAPDU) {

		ResponseAPDU responseAPDU = super.transceive(commandAPDU);
		byte[] responseData = responseAPDU.getResponseData();
		while (responseAPDU.getSW1() == (byte) 0x91 && responseAPDU.getSW2() == (byte) 0xAF) {
			responseAPDU = super.transceive(new MIFAREPrimeAPDU((byte) 0x90, (byte) 0xAF, (byte) 0x00, (byte) 0x00));
			responseData = CustomModules.getUtility().concatByteArrays(responseData, responseAPDU.getResponseData());
		}
		// The status word comes from the last reply only, such as 91 00 after two AF rounds.
		return new ResponseAPDU(responseData, responseAPDU.getResponseCode());
	}

	private ChainingAwareMIFAREAPDUHandler() {
	}
}
