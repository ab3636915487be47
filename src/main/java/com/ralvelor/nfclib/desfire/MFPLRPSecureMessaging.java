/*
 * Holds the LRP session data and cryptogram, both fixed at construction, and a mutable encryption
 * counter that starts at 0.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.interfaces.ICryptoGram;

/**
 * The LRP secure messaging session set up after an LRP authentication.
 */
class MFPLRPSecureMessaging implements IMFPSecureMessagingType {

    private final MFPSecureSessionData sessionData;
    private final ICryptoGram cryptoGram;
    private int encryptionCounter;

    MFPLRPSecureMessaging(MFPSecureSessionData sessionData, ICryptoGram cryptoGram) {
        this.sessionData = sessionData;
        this.cryptoGram = cryptoGram;
    }

    /**
     * Sets the LRP encryption counter (EncCtr) that the next encryption or decryption uses.
     */
    IMFPSecureMessagingType initializeEncryptionDecryptionCounterBy(int counter) {
        // Returns this so the call can be chained; any int, negative ones included, is stored
        // unchecked.
        this.encryptionCounter = counter;
        return this;
    }
}
