/*
 * Builds a command with class 0x90 and instruction 0xDF ((byte)-33) whose header is one
 * file-number byte. The command is MAC-protected, the reply is read as Plain, and authentication
 * is always required. handleResponse checks the ISO 7816 status before keeping the reply data for
 * returnResponse.
 */
package com.ralvelor.nfclib.desfire;

class MFPDeleteTransactionMacFileCommand extends AbstractMIFAREPrimeCommand {
    private final byte mFileNumber;
    private byte[] deleteTmacResponse;

    MFPDeleteTransactionMacFileCommand(int fileNumber) {
        // Only the low 8 bits are kept, so 260 becomes 4.
        this.mFileNumber = (byte)fileNumber;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte)-112, (byte)-33, (byte)0, (byte)0);
        byte[] header = new byte[]{this.mFileNumber};
        apdu.setCommandHeader(header);
        return apdu;
    }

    @Override
    public void handleResponse(ResponseAPDU apdu) {
        // If this check throws, neither the response nor the execution flag is set.
        Error.checkForISO7816Error(apdu.getResponseCode());
        this.deleteTmacResponse = apdu.getResponseData();
        this.setExecutionOver(true);
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean authenticated) {
        return MFPCard.CommunicationMode.MAC;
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
        // Null until handleResponse has stored the reply.
        byte[] response = this.deleteTmacResponse;
        return response;
    }
}
