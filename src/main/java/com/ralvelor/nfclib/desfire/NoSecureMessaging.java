package com.ralvelor.nfclib.desfire;

/**
 * No session established: commands travel in plain.
 */
class NoSecureMessaging implements IMFPSecureMessagingType {
}
