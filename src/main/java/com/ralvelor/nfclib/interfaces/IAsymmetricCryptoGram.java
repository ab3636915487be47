package com.ralvelor.nfclib.interfaces;

/**
 * An asymmetric (signature) cryptogram.
 */
public interface IAsymmetricCryptoGram {
}
