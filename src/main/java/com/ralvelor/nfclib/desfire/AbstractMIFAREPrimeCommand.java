/*
 * A subclass supplies the APDU, the command and response communication modes for the current
 * authentication state, and the handling of the card's reply. The controller calls handleResponse
 * before returnResponse, so the result can build on the parsed reply.
 */
package com.ralvelor.nfclib.desfire;

/**
 * One card command: builds its APDU, tells its communication modes and reads the card's response.
 * {@link MIFAREPrimeCommandController} runs it.
 */
abstract class AbstractMIFAREPrimeCommand {

    private boolean executionOver;

    public abstract MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format);

    public abstract void handleResponse(ResponseAPDU response);

    public abstract Object returnResponse();

    public abstract boolean isAuthenticationRequired();

    public abstract MFPCard.CommunicationMode getCommandCommunicationMode(boolean isAuthenticated);

    public abstract MFPCard.CommunicationMode getResponseCommunicationMode(boolean isAuthenticated);

    void setExecutionOver(boolean executionOver) {
        this.executionOver = executionOver;
    }
}
