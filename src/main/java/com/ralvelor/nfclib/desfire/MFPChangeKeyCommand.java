/*
 * Builds the change-key command, with the key number as header and key data derived from the new
 * key and version. It always sends encrypted and expects a plain reply. After the status check it
 * marks itself done and tells the secure messaging manager which key changed.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.desfire.MFPCard.APDUFormat;
import com.ralvelor.nfclib.desfire.MFPCard.CommunicationMode;

class MFPChangeKeyCommand extends AbstractMIFAREPrimeCommand {

	private final int keyNumber;
	private final byte[] currentKey;
	private final byte[] newKey;
	private final byte newKeyVersion;

	MFPChangeKeyCommand(int keyNumber, byte[] currentKey, byte[] newKey,
			byte newKeyVersion) {
		this.keyNumber = keyNumber;
		this.currentKey = currentKey;
		this.newKey = newKey;
		this.newKeyVersion = newKeyVersion;
	}

	private byte[] getKeydata() {		
		byte[] keyData;
		// Key 0 sends only the new key padded with the version. Other keys first combine the new
		// and current key, pad the result, then append the bytes createRandomBytes returns for a
		// value computed from the new key's length.
		if (keyNumber == 0) {
			keyData = CustomModules.getUtility().padByteArray(newKey,
					newKeyVersion);
		} else {
			// key number is not the master key (0x00)
			int crc = CustomModules.getUtility().getByteArrayLength(newKey);
			byte[] keyXOR = CustomModules.getUtility().appendByteArray(newKey, currentKey);
			keyData = CustomModules.getUtility().padByteArray(keyXOR,
					newKeyVersion);
			byte[] checkSum = CustomModules.getUtility().createRandomBytes(crc, 4);
			keyData = CustomModules.getUtility().concatByteArrays(keyData,
					checkSum);			
		}
		return keyData;
	}

	@Override
	public MIFAREPrimeAPDU generateAPDU(APDUFormat format) {
		MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU(
				(byte) 0x90, (byte) 0xC4,
				(byte) 0x00, (byte) 0x00);
		apdu.setCommandHeader(new byte[] { (byte) keyNumber });
		byte[] keyData = getKeydata();
		apdu.setCommandData(keyData);
		return apdu;
	}

	@Override
	public void handleResponse(ResponseAPDU response) {
		// If the status check throws, execution is never marked over and the manager is not
		// notified.
		Error.checkForISO7816Error(response.getResponseCode());		
		setExecutionOver(true);
		MFPSecureMessagingManager.getIns().onChangeKeySuccessful(keyNumber);

	}

	@Override
	public CommunicationMode getCommandCommunicationMode(boolean isFirstFrame) {
		return CommunicationMode.Encrypted;
	}

	@Override
	public CommunicationMode getResponseCommunicationMode(boolean isFirstFrame) {

		return CommunicationMode.Plain;
	}

	@Override
	public boolean isAuthenticationRequired() {
		return true;
	}

	@Override
	public Object returnResponse() {
		return null;
	}
}
