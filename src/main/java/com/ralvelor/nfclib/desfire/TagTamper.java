/*
 * Holds tag tamper status bytes in a private copy; null stays null.
 */
package com.ralvelor.nfclib.desfire;

/**
 * Tag tamper status as the card returns it (permanent status, current status).
 */
public class TagTamper {

    private final byte[] status;

    TagTamper(byte[] status) {
        this.status = status == null ? null : status.clone();
    }
}
