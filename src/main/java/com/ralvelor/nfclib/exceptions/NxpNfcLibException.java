/*
 * Unchecked library exception built from either a message or a wrapped cause, so methods may throw
 * it without declaring it.
 */
package com.ralvelor.nfclib.exceptions;

public class NxpNfcLibException extends RuntimeException {
    public NxpNfcLibException(String exceptionMsg) {
        super(exceptionMsg);
    }

    public NxpNfcLibException(Throwable throwable) {
        super(throwable);
    }
}
