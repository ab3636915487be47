/*
 * Builds a command with class 0x90 and instruction 0xCE ((byte)-50) from a file number,
 * transaction-MAC file settings and key bytes. The header is the file number followed by the
 * serialised settings, passed to padByteArray with 2 for an AES key type and 0 for any other. The
 * data is the key bytes passed to padByteArray with the settings' key version. The command is sent
 * Encrypted, the reply comes Plain, and authentication is always required. handleResponse checks
 * the ISO 7816 status and keeps the reply for returnResponse.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

class MFPCreateTransactionMacFileCommand extends AbstractMIFAREPrimeCommand {
    private final byte mFileNumber;
    private final MFPDESFireFile.TransactionMACFileSettings mFileSettings;
    private final byte[] mKeyData;
    private byte[] createTmacResponse;

    MFPCreateTransactionMacFileCommand(int fileNumber, MFPDESFireFile.TransactionMACFileSettings fileSetting, byte[] keyData) {
        // Only the low 8 bits of fileNumber are kept, so 300 becomes 44.
        this.mFileNumber = (byte)fileNumber;
        this.mKeyData = keyData;
        this.mFileSettings = fileSetting;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte)-112, (byte)-50, (byte)0, (byte)0);
        byte[] fileNumberBytes;
        fileNumberBytes = new byte[]{(byte)this.mFileNumber};
        byte[] settingsBytes = MFPDESFireFile.FileSettings.toByteArray(this.mFileSettings);
        byte[] bytes = CustomModules.getUtility().concatByteArrays(fileNumberBytes, settingsBytes);
        // AES key types give 2; every other key type gives 0.
        byte keyTypeByte = (byte)(this.mFileSettings.getKeyType() == MFPCard.KeyType.AES?2:0);
        bytes = CustomModules.getUtility().padByteArray(bytes, keyTypeByte);
        apdu.setCommandHeader(bytes);
        // The command data carries mKeyData, which the Encrypted command mode protects.
        bytes = CustomModules.getUtility().padByteArray(this.mKeyData, this.mFileSettings.getTmKeyVersion());
        apdu.setCommandData(bytes);
        return apdu;
    }

    @Override
    public void handleResponse(ResponseAPDU apdu) {
        Error.checkForISO7816Error(apdu.getResponseCode());
        this.createTmacResponse = apdu.getResponseData();
        this.setExecutionOver(true);
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean authenticated) {
        return MFPCard.CommunicationMode.Encrypted;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean authenticated) {
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public Object returnResponse() {
        // Null until handleResponse has run.
        byte[] response = this.createTmacResponse;
        return response;
    }
}
