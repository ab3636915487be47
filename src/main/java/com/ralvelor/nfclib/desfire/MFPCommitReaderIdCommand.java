/*
 * Sends the stored mTMRI bytes as command data with class 0x90 and instruction 0xC8 ((byte)-56).
 * The command and the response are both MAC-protected, and the command always requires
 * authentication. handleResponse checks the ISO 7816 status, then keeps the reply data for
 * returnResponse.
 */
package com.ralvelor.nfclib.desfire;

class MFPCommitReaderIdCommand extends AbstractMIFAREPrimeCommand {
    private final byte[] mTMRI;
    private byte[] commitReaderIdResponse;

    MFPCommitReaderIdCommand(byte[] tmri) {
        // Keeps the caller's array by reference, so changes made to it before generateAPDU alter
        // what is sent.
        this.mTMRI = tmri;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte)-112, (byte)-56, (byte)0, (byte)0);
        return (MIFAREPrimeAPDU) apdu.setCommandData(this.mTMRI);
    }

    @Override
    public void handleResponse(ResponseAPDU apdu) {
        Error.checkForISO7816Error(apdu.getResponseCode());
        this.setExecutionOver(true);
        this.commitReaderIdResponse = apdu.getResponseData();
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean authenticated) {
        return MFPCard.CommunicationMode.MAC;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean authenticated) {
        return MFPCard.CommunicationMode.MAC;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public Object returnResponse() {
        // Null until handleResponse has run.
        byte[] response = this.commitReaderIdResponse;
        return response;
    }
}
