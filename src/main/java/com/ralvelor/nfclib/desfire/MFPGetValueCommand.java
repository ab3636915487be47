/*
 * Sends a command (class 0x90, instruction 0x6C) with the file number as header and turns the
 * reply bytes into an int through the shared utility. Whether authentication, and with it the
 * file's own communication mode, applies is decided from the stored file settings.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

/**
 * 
 * MFPGetValueCommand used to get the value stored in Value file.
 * 
 */
class MFPGetValueCommand extends AbstractMIFAREPrimeCommand {

    private final MFPDESFireFile.ValueFileSettings file;
	private final byte fileNumber;

	private int getValueResponseData;
	MFPGetValueCommand(final byte fileNo, final MFPDESFireFile.ValueFileSettings fileSettings) {
		this.fileNumber = fileNo;
		this.file = fileSettings;

	}

	@Override
	public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
		MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0x90,
				(byte) 0x6C, (byte) 0x00, (byte) 0x00);

		byte[] cmdHdrBytes = new byte[1];
		cmdHdrBytes[0] = this.fileNumber;
		apdu.setCommandHeader(cmdHdrBytes);
		return apdu;
	}

	@Override
	public void handleResponse(ResponseAPDU response) {
		
		byte[] code = response.getResponseCode();
		Error.checkForISO7816Error(code);

		byte[] rawBytes = response.getResponseData();

		getValueResponseData = CustomModules.getUtility().bytesToInt(rawBytes);
		setExecutionOver(true);
	}

	@Override
	public boolean isAuthenticationRequired() {
      	// No authentication is needed when get-value is enabled or either read or read-write
      	// access equals 0xE; for example read access 0x1, read-write 0x2 and get-value disabled
      	// gives true.
      	if(file.isGetValueEnabled()
				|| file.getReadAccess() == 0xE 
				||file.getReadWriteAccess() == 0xE) {
			return false;
		}
		return true;
	}

	@Override
	public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isAuthenticated) {
		// The isAuthenticated argument is ignored: the file's configured mode applies whenever
		// authentication is required, else Plain.
		if(isAuthenticationRequired()) {
			return file.getCommunicationMode();
		}
		return MFPCard.CommunicationMode.Plain;
	}

	@Override
	public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isAuthenticated) {
		if(isAuthenticationRequired()) {
			return file.getCommunicationMode();
		}
		return MFPCard.CommunicationMode.Plain;
	}



	@Override
	public Object returnResponse() {
		return getValueResponseData;
	}

}
