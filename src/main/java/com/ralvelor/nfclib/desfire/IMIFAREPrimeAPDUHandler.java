/*
 * A one-method contract: send a command APDU and return the card's response APDU.
 */
package com.ralvelor.nfclib.desfire;

interface IMIFAREPrimeAPDUHandler {

    ResponseAPDU transceive(CommandAPDU command);
}
