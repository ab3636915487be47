/*
 * Library exception for invalid caller parameters, thrown by ParameterValidator.
 */
package com.ralvelor.nfclib.exceptions;

public class UsageException extends NxpNfcLibException {
    public UsageException(String exceptionMsg) {
        super(exceptionMsg);
    }
}
