/*
 * Sends a command (class 0x90, instruction 0x64) carrying one key-number byte as header and keeps
 * the first reply byte as the key version. The key number is validated in the constructor, before
 * any APDU is built; no authentication is demanded, and MAC is used both ways once authenticated,
 * Plain otherwise.
 */
package com.ralvelor.nfclib.desfire;

/**
 * 
 * MFPGetKeyVersionCommand used get the key version.
 * 
 */
class MFPGetKeyVersionCommand extends AbstractMIFAREPrimeCommand {

	private byte getKeyVersionResponseData;
    private final byte keyNumber;

    MFPGetKeyVersionCommand(final byte keyNum) {
		ParameterValidator.validateGetKeyVersionKeyNumber(keyNum);
        this.keyNumber = keyNum;
	}

	@Override
	public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
		MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0x90,
				(byte) 0x64, (byte) 0x00, (byte) 0x00);
		
		byte[] cmdHdrBytes = new byte[1];
		cmdHdrBytes[0] = this.keyNumber;
		apdu.setCommandHeader(cmdHdrBytes);
		return apdu;
	}

	@Override
	public void handleResponse(ResponseAPDU response) {
		
		byte[] code = response.getResponseCode();
		Error.checkForISO7816Error(code);

		byte[] rawBytes = response.getResponseData();

        // Only byte 0 is kept; an empty reply makes this index throw.
        getKeyVersionResponseData = rawBytes[0];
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
		// The byte is autoboxed to a Byte.
		return getKeyVersionResponseData;
	}


}
