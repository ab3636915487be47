package com.ralvelor.nfclib.interfaces;

/**
 * A symmetric cryptogram handed to the secure messaging types.
 */
public interface ICryptoGram {
}
