/*
 * Holds the session data plus separate cryptograms for encryption and decryption, all final and
 * set only by the constructor; nothing here checks for null.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.interfaces.ICryptoGram;

/**
 * The AES secure messaging session set up after an AES authentication.
 */
class MFPAESSecureMessaging implements IMFPSecureMessagingType {

    private final MFPSecureSessionData sessionData;
    private final ICryptoGram encryptGram;
    private final ICryptoGram decryptGram;

    MFPAESSecureMessaging(MFPSecureSessionData sessionData, ICryptoGram encryptGram, ICryptoGram decryptGram) {
        this.sessionData = sessionData;
        this.encryptGram = encryptGram;
        this.decryptGram = decryptGram;
    }
}
