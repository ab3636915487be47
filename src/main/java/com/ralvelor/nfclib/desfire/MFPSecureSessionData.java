/*
 * Each constructor fills a different subset of fields: the AES one sets keyNumber and randomA, and
 * the LRP one sets keyNumber, the transaction identifier and the session master key. Every other
 * field stays null until a setter runs. Only keyNumber is final and has a getter here.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.interfaces.ICryptoGram;

/**
 * What an authentication leaves for the secure messaging session: the key number and the session
 * material.
 */
class MFPSecureSessionData {

    private final int keyNumber;
    private byte[] randomA;
    private byte[] transactionIdentifier;
    private byte[] sessionMasterKeyLRP;
    private ICryptoGram sessionCryptoGram;
    private byte[] part1;
    private byte[] wholePart;

    /** AES session: key number and the reader's random RndA. */
    MFPSecureSessionData(int keyNumber, byte[] randomA) {
        this.keyNumber = keyNumber;
        this.randomA = randomA;
    }

    /** LRP session: key number, transaction identifier and session master key. */
    MFPSecureSessionData(int keyNumber, byte[] transactionIdentifier, byte[] sessionMasterKeyLRP) {
        this.keyNumber = keyNumber;
        this.transactionIdentifier = transactionIdentifier;
        this.sessionMasterKeyLRP = sessionMasterKeyLRP;
    }

    /**
     * Replaces any master key given to the LRP constructor.
     */
    void setSecureSessionMasterKeyLRP(byte[] sessionMasterKeyLRP) {
        this.sessionMasterKeyLRP = sessionMasterKeyLRP;
    }

    /**
     * The cryptogram and both byte arrays are set together and stored as given, with no copy.
     */
    void setSecureSessionKeys(ICryptoGram sessionCryptoGram, byte[] part1, byte[] wholePart) {
        this.sessionCryptoGram = sessionCryptoGram;
        this.part1 = part1;
        this.wholePart = wholePart;
    }

    int getKeyNumber() {
        return keyNumber;
    }
}
