/*
 * Card transport contract; besides its byte-array method it exposes the IReader behind it.
 */
package com.ralvelor.nfclib.interfaces;

/**
 * Transport to the card: sends one command APDU and returns the raw response (data and status word).
 */
public interface IApduHandler {

    byte[] a(byte[] command);

    IReader getReader();
}
