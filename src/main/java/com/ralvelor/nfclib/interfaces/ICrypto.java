/*
 * Abstracts the crypto backend: callers get random bytes and create symmetric or asymmetric
 * cryptogram objects, with AES as the only declared algorithm mode.
 */
package com.ralvelor.nfclib.interfaces;

/**
 * Crypto provider: random bytes and cryptogram objects.
 */
public interface ICrypto {

    enum CryptAlgoMode {
        AES
    }

    byte[] generateRandomBytes(int length);

    ICryptoGram createSymmetricCryptogram(CryptAlgoMode cryptoAlgoMode);

    ICryptoGram createCryptogram(CryptAlgoMode cryptoAlgoMode);

    IAsymmetricCryptoGram createAsymmetricCryptogram();
}
