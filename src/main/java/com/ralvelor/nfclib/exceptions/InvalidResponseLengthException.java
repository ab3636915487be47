/*
 * Library exception raised when a card reply is too short to parse.
 */
package com.ralvelor.nfclib.exceptions;

public class InvalidResponseLengthException extends NxpNfcLibException {
    public InvalidResponseLengthException(String exceptionMsg) {
        super(exceptionMsg);
    }
}
