/*
 * Sends a parameterless command (class 0x90, instruction 0x51) that must run after authentication
 * and is encrypted both ways, then keeps the first seven reply bytes, which returnResponse hands
 * back once handleResponse has run.
 */
package com.ralvelor.nfclib.desfire;

import java.util.Arrays;

class MFPGetCardUIDCommand extends AbstractMIFAREPrimeCommand {
    private byte[] getCardUIDData;

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public void handleResponse(ResponseAPDU responseAPDU) {
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        byte[] responseData = responseAPDU.getResponseData();
        // The UID is the first 7 bytes of the response
        if (responseData != null && responseData.length >= 7) {
            // A 16-byte reply keeps bytes 0 to 6; a reply under 7 bytes, or null, leaves the field
            // as before (null on a first run), yet execution is still marked over below.
            getCardUIDData = Arrays.copyOfRange(responseData, 0, 7);
        }
        setExecutionOver(true);
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        MIFAREPrimeAPDU apdu;

        apdu = new MIFAREPrimeAPDU((byte) -112, (byte) 81, (byte) 0, (byte) 0);
        return apdu;
    }

    @Override
    public Object returnResponse() {

        return getCardUIDData;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isAuthenticated) {
        MFPCard.CommunicationMode communicationMode = MFPCard.CommunicationMode.Encrypted;

        return communicationMode;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isAuthenticated) {
        MFPCard.CommunicationMode communicationMode = MFPCard.CommunicationMode.Encrypted;

        return communicationMode;
    }
}
