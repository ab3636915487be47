/*
 * Command APDU that also records one communication mode for the command and one for its response.
 * Both modes are null until their setters are called; the getters are package-private while the
 * setters are public.
 */
package com.ralvelor.nfclib.desfire;

class MIFAREPrimeAPDU extends CommandAPDU {
    private MFPCard.CommunicationMode responseCommunicationMode;
    private MFPCard.CommunicationMode commandCommunicationMode;


    MIFAREPrimeAPDU(byte cla, byte ins, byte p1, byte p2) {
        super(cla, ins, p1, p2);
    }

    MIFAREPrimeAPDU(byte cla, byte ins, byte p1, byte p2, byte le) {
        super(cla, ins, p1, p2, le);
    }

    MFPCard.CommunicationMode getCommandCommunicationMode() {
        return this.commandCommunicationMode;
    }

    MFPCard.CommunicationMode getResponseCommunicationMode() {
        return this.responseCommunicationMode;
    }

    public void setCommandCommunicationMode(MFPCard.CommunicationMode communicationMode) {
        this.commandCommunicationMode = communicationMode;
    }

    public void setResponseCommunicationMode(MFPCard.CommunicationMode communicationMode) {
        this.responseCommunicationMode = communicationMode;
    }
}
