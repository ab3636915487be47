/*
 * Holds only nested enums for communication mode, APDU format, authentication state and key type;
 * the class cannot be instantiated.
 */
package com.ralvelor.nfclib.desfire;

public final class MFPCard {

    public enum CommunicationMode {
        Plain, MAC, Encrypted, Unknown
    }

    /** Every command of this library is sent as an ISO/IEC 7816-4 APDU. */
    public enum APDUFormat {
        ISO7816
    }

    public enum AuthState {
        NoAuth, Unknown, AESAuthMode, LRPAuthMode
    }

    public enum KeyType {
        AES
    }

    private MFPCard() {
    }
}
