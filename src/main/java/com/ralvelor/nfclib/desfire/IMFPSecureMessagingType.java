package com.ralvelor.nfclib.desfire;

/**
 * The secure messaging in force on the card session.
 */
interface IMFPSecureMessagingType {
}
