/*
 * Library exception that only wraps a cause passed to its constructor.
 */
package com.ralvelor.nfclib.exceptions;

public class SecurityException extends NxpNfcLibException {
    public SecurityException(Throwable throwable) {
        super(throwable);
    }
}
