/*
 * The singleton INS carries a command through a fixed sequence: build the APDU, stamp its format
 * and both communication modes, refuse anything but plain, send it through the chaining handler,
 * let the command parse the reply, then return the command's result.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.exceptions.UsageException;

/**
 * Runs a command: builds its APDU, exchanges it with the card (additional frames included) and
 * hands the response back to the command.
 */
final class MIFAREPrimeCommandController {

    static final MIFAREPrimeCommandController INS = new MIFAREPrimeCommandController();

    private MIFAREPrimeCommandController() {
    }

    /**
     * @return what the command makes of the card's response
     */
    Object executeCommand(AbstractMIFAREPrimeCommand command) {
        // Read once, so both mode getters see the same authentication state.
        boolean authenticated = MFPSecureMessagingManager.getIns().isAuthenticated();
        MIFAREPrimeAPDU apdu = command.generateAPDU(MFPCard.APDUFormat.ISO7816);
        // Set here whatever generateAPDU did with its argument, so every APDU leaves as ISO7816.
        apdu.setApduFormat(MFPCard.APDUFormat.ISO7816);
        apdu.setCommandCommunicationMode(command.getCommandCommunicationMode(authenticated));
        apdu.setResponseCommunicationMode(command.getResponseCommunicationMode(authenticated));
        // Only plain communication is carried here: the secure messaging types hold no MAC or
        // encryption of command and response.
        if (apdu.getCommandCommunicationMode() != MFPCard.CommunicationMode.Plain
                || apdu.getResponseCommunicationMode() != MFPCard.CommunicationMode.Plain) {
            // Thrown before transceive, so a refused command sends nothing to the card.
            throw new UsageException("Secure messaging (" + apdu.getCommandCommunicationMode()
                    + "/" + apdu.getResponseCommunicationMode() + ") is not available");
        }
        // handleResponse runs before returnResponse, so the command has seen the reply before it
        // gives its result.
        command.handleResponse(ChainingAwareMIFAREAPDUHandler.INS.transceive(apdu));
        return command.returnResponse();
    }
}
