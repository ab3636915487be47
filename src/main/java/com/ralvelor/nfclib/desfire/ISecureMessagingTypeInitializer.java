/*
 * The steps pass data along: the part 1 response handler returns objects for the next command, and
 * rndA and rndB are needed both for the part 2 check and for the session keys.
 */
package com.ralvelor.nfclib.desfire;

/**
 * The steps of an authentication that sets up a secure messaging session.
 */
interface ISecureMessagingTypeInitializer {

    CommandAPDU generateSecureMessagingPart1Command(byte keyNumber, byte[] keyUid, Object msInput);

    byte[] generateSessionKeysForSecureMessaging(byte[] rndA, byte[] rndB);

    Object[] handleSecureMessagingPart1ResponseAndGeneratePart2Command(ResponseAPDU responseFromCard);

    void handleSecureMessagingPart2Response(byte[] rndA, byte[] rndB, ResponseAPDU responseFromCard);

    void initialize(byte keyNumber, byte[] uid, Object key);
}
