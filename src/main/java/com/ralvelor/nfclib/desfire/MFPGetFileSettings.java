/*
 * Sends a command (class 0x90, instruction 0xF5) with the file number as a one-byte header and
 * keeps the raw reply bytes for returnResponse. No authentication is demanded; after
 * authentication both directions use MAC, otherwise Plain.
 */
package com.ralvelor.nfclib.desfire;

class MFPGetFileSettings extends AbstractMIFAREPrimeCommand {

    private final int fileNumber;
	
	private byte[] responseBytes;

	MFPGetFileSettings(final int fileNumber) {
		this.fileNumber = fileNumber;
	}

	@Override
	public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
		MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0x90,
				(byte) 0xF5, (byte) 0x00, (byte) 0x00);
		
		byte[] cmdHdrBytes = new byte[1];
		// The int is narrowed to its low byte, so 0x103 goes out as 0x03.
		cmdHdrBytes[0] = (byte) this.fileNumber;
		apdu.setCommandHeader(cmdHdrBytes);
		return apdu;
	}

	@Override
	public void handleResponse(ResponseAPDU response) {
		byte[] code = response.getResponseCode();
		Error.checkForISO7816Error(code);

        // Stored as returned, with no length or null check on the data.
        responseBytes = response.getResponseData();

        setExecutionOver(true);
	}

	@Override
	public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isAuthenticated) {
		if(isAuthenticated) {
			return MFPCard.CommunicationMode.MAC;
		}
		return MFPCard.CommunicationMode.Plain;
	}

	@Override
	public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isAuthenticated) {
		if(isAuthenticated) {
			return MFPCard.CommunicationMode.MAC;
		}
        return MFPCard.CommunicationMode.Plain;
	}


	@Override
	public boolean isAuthenticationRequired() {
		return false;
	}

	@Override
	public Object returnResponse() {
		return responseBytes;
	}

}
