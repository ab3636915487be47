/*
 * Reads a byte range from a file on the card. One constructor validates the request against a
 * file-settings object; the other validates it against an explicit communication mode and file
 * type. Both keep the file number, offset, length and the two access values. generateAPDU packs
 * the file number, offset and length into the command header, and handleResponse trims the
 * returned data to the requested length. The access values decide whether authentication, and so
 * the file's own communication mode, applies.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

import java.util.Arrays;

class MFPReadDataCommand
extends AbstractMIFAREPrimeCommand
{

	private final byte fileNumber;
	private final int offset;
	private final int length;

	private final MFPCard.CommunicationMode commMode;
	private final byte readAccess;
	private final byte readWriteAccess;

	private byte[] readDataResponse;

	MFPReadDataCommand(byte fileNumber, int offset, int length,
			MFPDESFireFile.FileSettings fileSettings) {
		ParameterValidator.validateReadDataParamsWithFileSettings(fileNumber, offset, length, fileSettings);

		this.fileNumber = fileNumber;
		this.offset = offset;
		this.length = length;	

		this.commMode = fileSettings.getCommunicationMode();
		this.readAccess = fileSettings.readAccess;
		this.readWriteAccess = fileSettings.readWriteAccess;

	}

	MFPReadDataCommand(byte fileNumber, int offset, int length,
			MFPCard.CommunicationMode commMode, byte readAccess,	byte readWriteAccess,int fileType) {
		ParameterValidator.validateReadDataParams(commMode, fileNumber, offset, length,fileType);

		this.fileNumber = fileNumber;
		this.offset = offset;
		this.length = length;

		this.commMode = commMode;
		this.readAccess = readAccess;
		this.readWriteAccess = readWriteAccess;

	}

	@Override
	public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat p) {
		MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0x90,(byte) 0xAD, (byte) 0x00,(byte) 0x00);		

		byte[] tmpByteArr = { fileNumber };
	
		// The header begins with the file number. It is followed by what the utility returns for
		// the offset and then for the length, each requested with size 3.
		tmpByteArr = CustomModules.getUtility().concatByteArrays(tmpByteArr,
				CustomModules.getUtility().createRandomBytes(offset,3));
		tmpByteArr = CustomModules.getUtility().concatByteArrays(tmpByteArr,
				CustomModules.getUtility().createRandomBytes(length,3));
		apdu.setCommandHeader(tmpByteArr);

		return apdu;
	}

	@Override
	public void handleResponse(ResponseAPDU response) {
		Error.checkForISO7816Error(response.getResponseCode());

		readDataResponse = response.getResponseData();
		// Trimming happens only when data came back and a nonzero length was asked for, so a
		// length of zero keeps the whole payload. If the card returned fewer than length bytes,
		// copyOfRange pads the result with zero bytes.
		if(readDataResponse != null && readDataResponse.length != 0 && length != 0) {
			readDataResponse = Arrays.copyOfRange(readDataResponse, 0, length);
		}

		setExecutionOver(true);
	}

	/**
	 * If either the read value or the read-write value is 14, no authentication is needed. For
	 * example, readAccess 3 with readWriteAccess 14 returns false, and readAccess 3 with
	 * readWriteAccess 4 returns true.
	 */
	@Override
	public boolean isAuthenticationRequired() {
		// 14 (0xE) grants free access
		return (readAccess != 14) && (readWriteAccess != 14);
	}

	@Override
	public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isAuthenticated) {
		// The isAuthenticated argument is not consulted. The file's own mode applies only when
		// access is restricted; otherwise traffic is plain.
		return isAuthenticationRequired() ? commMode : MFPCard.CommunicationMode.Plain;
	}

	@Override
	public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isAuthenticated) {
		return isAuthenticationRequired() ? commMode : MFPCard.CommunicationMode.Plain;
	}

	@Override
	public Object returnResponse() {
		return readDataResponse;
	}

}
