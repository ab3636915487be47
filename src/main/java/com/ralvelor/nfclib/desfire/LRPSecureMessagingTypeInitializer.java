/*
 * Performs a two-round LRP authentication with the card and passes the resulting session key to
 * MFPSecureMessagingManager. initialize drives the exchange in a fixed order: it builds the first
 * command, sends it, reads the card's 16-byte random from the reply, and derives a session key
 * from both randoms and the stored authKey with Lrp_CMAC. It then sends the host random plus a
 * MAC, checks the card's answer, and decrypts the returned capability block. The
 * isNonFirstAuthentication flag changes the instruction byte, the expected reply length and which
 * manager call finishes the setup. Log tags and messages are rebuilt at run time from coded tables
 * by two static helpers.
 */
package com.ralvelor.nfclib.desfire;

import com.decoder.state.CharArrayDecoderState;
import com.decoder.state.StringDecoderState;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.interfaces.ICrypto;
import com.ralvelor.nfclib.interfaces.ILogger;

import java.util.Arrays;

/**
 *
 * LRPSecureMessagingTypeInitializer class responsible for initializing LRP secure messaging
 *
 */
class LRPSecureMessagingTypeInitializer
        implements ISecureMessagingTypeInitializer {

    /**
     * Rebuilt in the static block, so it is only readable after initStringKeys has filled the
     * tables.
     */
    private final static String TAG;
    // Tables and keys used to decode the string constants of this class
    private static char[] encodedChars;
    /**
     * The four teaKey values are the round keys for decryptString, set once in initStringKeys.
     */
    private static char teaKey0;
    private static char teaKey1;
    private static char teaKey2;
    private static char teaKey3;
    /**
     * Set by initialize before any exchange, because generateSessionKeysForSecureMessaging keys
     * its MAC with it.
     */
    private byte[] authKey;
    private int keyNumber;
    /**
     * Holds the shared singleton handler, so every command this class sends goes through the
     * transport last set on that singleton.
     */
    private final IMIFAREPrimeAPDUHandler apduHandler;
    private final ILogger mLogger;
    /**
     * Written while the first card reply is handled and read by handleSecureMessagingPart2Response
     * and lrpDecrypt, so the first round must finish before the second.
     */
    private byte[] sessionAuthenticationMasterKey;
    private final ICrypto mCrypto;
    /**
     * Defaults to false (first authentication); setNonFirstAuthentication must run before
     * initialize to take the other path.
     */
    private boolean isNonFirstAuthentication = false;

    static {
        // The tables must be filled before decodeString reads them, so this call has to come
        // first.
        initStringKeys();
        TAG = decodeString("", new int[]{}, true).intern();
    }

    static void initStringKeys() {
        encodedChars = new char[]{};
        teaKey2 = '\u8fa4';
        teaKey3 = '\u8bd3';
        teaKey1 = '\u58ff';
        teaKey0 = '\u6adf';
    }

    /**
     * Decodes a string constant from the shared character table.
     * params holds offset, length, shift and rotation.
     */
    private static String decodeString(String mask, int[] params, boolean reverse) {
        try {
            byte[] maskBytes = mask != null ? mask.getBytes("") : null;
            String result;
            // The loops below use the shared static CharArrayDecoderState.index as their counter,
            // so the whole decode holds that class's lock.
            synchronized (CharArrayDecoderState.lock) {
                int offset = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] table = encodedChars;
                char[] chars = new char[length];
                System.arraycopy(table, offset, chars, 0, length);
                // Unmasking rebuilds each char as twice its coded value, plus one when the mask
                // byte is 1, minus the previous rebuilt char. For example, coded {3,4} with mask
                // {1,0} gives 6+1-0=7, then 8-7=1.
                if (maskBytes != null) {
                    char[] unmasked = new char[length];
                    char previous = '\0';
                    for (CharArrayDecoderState.index = 0; CharArrayDecoderState.index < length;
                            CharArrayDecoderState.index++) {
                        int i = CharArrayDecoderState.index;
                        if (maskBytes[i] == 1) {
                            unmasked[i] = (char) ((chars[i] << 1) + 1 - previous);
                        } else {
                            unmasked[i] = (char) ((chars[i] << 1) - previous);
                        }
                        previous = unmasked[i];
                    }
                    chars = unmasked;
                }
                // Rotates left by rotation places. For length 5 and rotation 2, "abcde" becomes
                // "cdeab": the first two chars move to positions 3 and 4.
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int rest = length - rotation;
                    System.arraycopy(copy, 0, chars, rest, rotation);
                    System.arraycopy(copy, rotation, chars, 0, rest);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    for (CharArrayDecoderState.index = 0; CharArrayDecoderState.index < length;
                            CharArrayDecoderState.index++) {
                        int i = CharArrayDecoderState.index;
                        reversed[i] = chars[length - i - 1];
                    }
                    chars = reversed;
                }
                // Each char is lowered by the shift amount; char arithmetic wraps within 16 bits.
                if (shift > 0) {
                    for (CharArrayDecoderState.index = 0; CharArrayDecoderState.index < length;
                            CharArrayDecoderState.index++) {
                        chars[CharArrayDecoderState.index] -= params[2];
                    }
                }
                result = new String(chars);
            }
            return result;
        } catch (Throwable t) {
            // Passes any failure on unchanged, including the checked exception from getBytes,
            // without declaring it.
            throw sneakyThrow(t);
        }
    }

    /**
     * Decrypts a string constant with a TEA-style block cipher, two chars per block.
     */
    private static String decryptString(String encrypted, int length) {
        char[] source = encrypted != null ? encrypted.toCharArray() : null;
        // Uses the shared StringDecoderState.index as the block cursor, so it holds that class's
        // lock.
        synchronized (StringDecoderState.lock) {
            char[] decrypted = new char[source.length];
            StringDecoderState.index = 0;
            char[] block = new char[2];
            // Reads two chars per block, so the input length must be even or source[i + 1] runs
            // past the end.
            while (StringDecoderState.index < source.length) {
                int i = StringDecoderState.index;
                block[0] = source[i];
                block[1] = source[i + 1];
                // The 16 rounds start the running sum at 58224 and lower it by 40503 each round,
                // undoing the rounds in reverse order with 16-bit char wraparound.
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    block[1] -= (block[0] + sum) ^ ((block[0] << 4) + teaKey2) ^ ((block[0] >>> 5) + teaKey3);
                    block[0] -= (block[1] + sum) ^ ((block[1] << 4) + teaKey0) ^ ((block[1] >>> 5) + teaKey1);
                    sum -= 40503;
                }
                decrypted[i] = block[0];
                decrypted[i + 1] = block[1];
                StringDecoderState.index = i + 2;
            }
            // Only the first length chars are kept; any padding in the last block is dropped.
            return new String(decrypted, 0, length);
        }
    }

    LRPSecureMessagingTypeInitializer(final CustomModules customModules) {
        mCrypto = customModules.getCrypto();
        mLogger = customModules.getLogger();
        // Each construction installs the caller's APDU transport on the shared
        // MIFAREPrimeAPDUHandler.INS instance, replacing the one set by any earlier instance.
        final MIFAREPrimeAPDUHandler mifarePrimeAPDUHandler = MIFAREPrimeAPDUHandler.INS;
        mifarePrimeAPDUHandler.setAPDUHandler(customModules.getApduHandler());
        apduHandler = mifarePrimeAPDUHandler;
    }

    /**
     * To check for sw1sw2 response errors and throw corresponding exceptions
     *
     * @param response response code
     */
    private static void verifyResponse(final byte[] response) {
        // Delegates the status-word check to Error, which throws on an error code and otherwise
        // returns.
        Error.checkForISO7816Error(response);
    }

    private static final boolean enableAuthLogs = false;


    /**
     * The info, error and warning helpers all tag their message with a freshly decoded name.
     */
    private void logInfo(String msg) {
        mLogger.log(ILogger.LogLevel.INFO, decodeString("", new int[]{}, true).intern(), msg);
    }

    private void logError(String msg) {
        mLogger.log(ILogger.LogLevel.ERROR, decodeString("", new int[]{}, true).intern(), msg);
    }


    private void logWarning(String msg) {
        mLogger.log(ILogger.LogLevel.WARNING, decodeString("", new int[]{}, true).intern(), msg);
    }


    private void logDebug(String msg) {
        // Debug logging is disabled.
    }

    @Override
    public CommandAPDU generateSecureMessagingPart1Command(byte keyNumber, byte[] keyUid, Object msInput) {
        CommandAPDU secureMessagingPart1Command;
        byte[] authLRPcommand = new byte[1];
        // On a repeat authentication the command data is only this key-number byte, sent with INS
        // 0x77.
        authLRPcommand[0] = keyNumber;
        // For non-first authentication commands
        if (isNonFirstAuthentication) {
            // AuthLRP CLA 90 AuthLRP INS 77 AuthLRP P1 00 AuthLRP P2 00
            secureMessagingPart1Command = new CommandAPDU((byte) 0x90, (byte) 0x77, (byte) 0x00, (byte) 0);
            secureMessagingPart1Command.setCommandData(authLRPcommand);
        } else {          // case of first authentication
            // With no UID given, a 6-byte default is used, so the first-authentication data is 1 +
            // 1 + 6 = 8 bytes: key number, length 6, then the six bytes.
            if (keyUid == null) {
                keyUid = new byte[]{2, 0, 0, 0, 0, 0};
            }
            // key number || length || data
            byte[] rndA = CustomModules.getUtility().concatByteArrays(authLRPcommand
                    , new byte[]{(byte) keyUid.length}
                    , keyUid);
            // CLA 90 INS 71 P1 00 P2 00
            secureMessagingPart1Command = new CommandAPDU((byte) 0x90, (byte) 0x71, (byte) 0x00, (byte) 0);
            secureMessagingPart1Command.setCommandData(rndA);
        }
        return secureMessagingPart1Command;
    }

    @Override
    public byte[] generateSessionKeysForSecureMessaging(byte[] rndA, byte[] rndB) {
        logDebug(decryptString("", 33).intern());
        // Both randoms must be at least 16 bytes. The parts are rndA[0..2], rndA[2..8] joined with
        // rndB[0..6], rndB[6..16] and rndA[8..16]; the caller passes a 16-byte rndB cut from the
        // 17-byte reply.
        byte[] encryptedHash = CustomModules.getUtility().concatByteArrays(
                Arrays.copyOfRange(rndA,
                        0, 2),
                CustomModules.getUtility().appendByteArray(
                        Arrays.copyOfRange(rndA,
                                2, 8),
                        Arrays.copyOfRange(rndB,
                                0, 6)),
                Arrays.copyOfRange(rndB,
                        6, 16),
                Arrays.copyOfRange(rndA,
                        8, 16));
        // Session vector for the key derivation
        byte[] sessionVector = CustomModules.getUtility().concatByteArrays(new byte[]{0x00, 0x01},
                new byte[]{0x00, (byte) 0x80}, encryptedHash, new byte[]{(byte) 0x96, 0x69});
        logDebug(decryptString("", 16).intern() + CustomModules.getUtility().bytesToHexString(sessionVector));
        // The session key is an Lrp_CMAC under authKey over the fixed prefix, the mixed randoms
        // and the fixed suffix.
        byte[] sessionEncKey = new Lrp_CMAC(authKey, 0).doMac(sessionVector);
        return sessionEncKey;
    }

    @Override
    public Object[] handleSecureMessagingPart1ResponseAndGeneratePart2Command(final ResponseAPDU responseFromCard) {
        // The status word is checked before the data is read, so an error reply throws before any
        // length check.
        verifyResponse(responseFromCard.getResponseCode());
        byte[] rndARndBResponse = responseFromCard.getResponseData();
        // The reply must be exactly 17 bytes: one leading 0x01 marker and a 16-byte rndB.
        if (rndARndBResponse == null
                || rndARndBResponse.length != 17) {
            throw new InvalidResponseLengthException(decryptString("", 27).intern());
        }
        // Sanity check - There shall be the 0x01 Pattern before Rnd B
        if (rndARndBResponse[0] != 0x01) {
            throw new InvalidResponseLengthException(decryptString("", 26).intern());
        }
        // Extracting rnd B from response
        byte[] rndB = Arrays.copyOfRange(rndARndBResponse,
                1, rndARndBResponse.length);

        logDebug(new StringBuilder().append(decodeString("", new int[]{}, true).intern())
                .append(CustomModules.getUtility().bytesToHexString(rndB)).toString());

        // The host random is 16 bytes, matching the slices taken in
        // generateSessionKeysForSecureMessaging.
        byte[] rndA = mCrypto.generateRandomBytes(16);

        logDebug(new StringBuilder().append(decryptString("", 19).intern())
                .append(CustomModules.getUtility().bytesToHexString(rndA)).toString());

        // The session key is derived before the MAC below, because that MAC is keyed with it.
        byte[] sessionAuthMACKey = generateSessionKeysForSecureMessaging(rndA, rndB);
        logDebug(new StringBuilder().append(decryptString("", 21).intern())
                .append(CustomModules.getUtility().bytesToHexString(sessionAuthMACKey)).toString());

        // Store in sessionAuthenticationMasterKey
        this.sessionAuthenticationMasterKey = sessionAuthMACKey;
        // The MAC covers rndA followed by rndB, and the command data is rndA followed by that MAC.
        byte[] t_authMac = CustomModules.getUtility().concatByteArrays(rndA, rndB);
        logDebug(new StringBuilder().append(decryptString("", 15).intern())
                .append(CustomModules.getUtility().bytesToHexString(t_authMac)).toString());

        byte[] AuthMAC = new Lrp_CMAC(sessionAuthMACKey, 0).doMac(t_authMac);
        byte[] authLRPcommand = CustomModules.getUtility().concatByteArrays(rndA, AuthMAC);
        // AuthLRP CLA 90 AuthLRP INS AF AuthLRP P1 00 AuthLRP P2 00
        // CmdBuffer RndA || AuthMAC
        CommandAPDU session2Command = new CommandAPDU((byte) 0x90, (byte) 0xAF, (byte) 0x00, (byte) 0x00);
        session2Command.setCommandData(authLRPcommand);
        // initialize reads the three entries by position: index 0 is the command, 1 is rndA and 2
        // is rndB.
        return new Object[]{session2Command, rndA, rndB};
    }

    @Override
    public void handleSecureMessagingPart2Response(byte[] rndA, byte[] rndB, final ResponseAPDU responseFromCard) {
        verifyResponse(responseFromCard.getResponseCode());
        byte[] responseFrom2ndCommand = responseFromCard.getResponseData();
        byte[] pcdCapsEncr;
        // A first authentication expects 32 bytes (16 encrypted capability bytes, then a 16-byte
        // MAC). A repeat authentication expects 16 bytes (the encrypted capabilities only). Any
        // other length, or no data, throws.
        if (responseFrom2ndCommand != null &&
                ((!isNonFirstAuthentication && responseFrom2ndCommand.length == 32) ||
                        (isNonFirstAuthentication && responseFrom2ndCommand.length == 16))) {
            // Separate encrypted PCD capabilities
            pcdCapsEncr = Arrays.copyOfRange(responseFrom2ndCommand, 0, 16);
            logDebug(decodeString(null, new int[]{}, true).intern()
                    + CustomModules.getUtility().bytesToHexString(pcdCapsEncr));
            // Only the first authentication carries a card MAC, computed over rndB, rndA and the
            // encrypted capabilities, in that order, under the session key.
            if (!isNonFirstAuthentication) {
                byte[] rspAuthMAC = Arrays.copyOfRange(responseFrom2ndCommand,
                        16, 32);
                logDebug(decodeString("", new int[]{}, true).intern()
                        + CustomModules.getUtility().bytesToHexString(rspAuthMAC));
                // Generate authMAC with session key over rnd B, rnd A and the encrypted PCD caps
                byte[] authRespTmac = CustomModules.getUtility().concatByteArrays(rndB, rndA, pcdCapsEncr);
                logDebug(decryptString("", 15).intern() + CustomModules.getUtility().bytesToHexString(authRespTmac));
                final byte[] authRespMac = new Lrp_CMAC(sessionAuthenticationMasterKey,
                        0).doMac(authRespTmac);
                logDebug(decryptString("", 15).intern() + CustomModules.getUtility().bytesToHexString(authRespMac));
                // Verify response MAC and AuthMAC
                if (Arrays.equals(rspAuthMAC, authRespMac) == false) {
                    throw new SecurityException(decodeString("", new int[]{}, false).intern());
                }
            }
        } else {
            throw new InvalidResponseLengthException(decryptString("", 27).intern());
        }
        // Decryption runs in both cases, after the length and MAC checks have passed.
        byte[] pcdCaps = lrpDecrypt(pcdCapsEncr);
        logDebug(decryptString("", 10).intern() + CustomModules.getUtility().bytesToHexString(pcdCaps));

        if (isNonFirstAuthentication) {
            byte[] pcdCapsFirstHalf = Arrays.copyOfRange(pcdCaps, 0, 8);
            byte[] pcdCapsSecondHalf = Arrays.copyOfRange(pcdCaps, 8, 16);
            if (!Arrays.equals(pcdCapsFirstHalf, rndA) && Arrays.equals(pcdCapsSecondHalf, rndB)) {
                throw new SecurityException(decodeString("", new int[]{}, true).intern());
            }
            // A repeat authentication hands over only the session key and a new AES cryptogram.
            MFPSecureMessagingManager.getIns().initializeNonFirstLRPSecureMessaging(sessionAuthenticationMasterKey,
                    mCrypto.createSymmetricCryptogram(ICrypto.CryptAlgoMode.AES));
        } else {
            // A first authentication also passes the stored key number and the first 4 decrypted
            // capability bytes.
            MFPSecureMessagingManager.getIns().initiateLRPSecureMessaging(keyNumber, Arrays.copyOfRange(pcdCaps, 0
                    , 4), sessionAuthenticationMasterKey, mCrypto.createSymmetricCryptogram(ICrypto.CryptAlgoMode.AES));
        }
    }

    private byte[] lrpDecrypt(byte[] cipherText) {
        byte[] pcdCaps = null;
        // Build IV
        byte[] iv = new byte[4];
        // The IV is four zero bytes.
        Arrays.fill(iv, (byte) 0);
        // Uses the session key set during the first round, so this is only valid after that round.
        Lrp_LRICB lriced = new Lrp_LRICB(sessionAuthenticationMasterKey, 1);
        try {
            pcdCaps = lriced.doDec(iv, 8, cipherText, false);
        } catch (Exception e) {
            logDebug(decryptString("", 24).intern() + e.getMessage());
            // Any decryption failure is rethrown as the library's own SecurityException, wrapping
            // the cause.
            throw new com.ralvelor.nfclib.exceptions.SecurityException(e);
        }
        return pcdCaps;
    }

    @Override
    public void initialize(byte keyNumber, byte[] uid, Object key) {
        // The key number and key are stored first, because later steps read them: the MAC key in
        // session derivation and the key number in the final manager call.
        this.keyNumber = keyNumber;
        this.authKey = (byte[]) key;
        logDebug(decodeString("", new int[]{}, true).intern());
        logDebug(decryptString("", 6).intern() + CustomModules.getUtility().bytesToHexString(authKey));
        logDebug(decodeString("", new int[]{}, true).intern() + keyNumber
                + decryptString("", 12).intern() + CustomModules.getUtility().bytesToHexString(uid)
                + decryptString("", 13).intern() + key
                + decodeString("", new int[]{}, true).intern() + this.isNonFirstAuthentication);
        // The first command depends on isNonFirstAuthentication, which must already be set.
        CommandAPDU session1Command = generateSecureMessagingPart1Command(keyNumber, uid, key);
        ResponseAPDU session1Response = apduHandler.transceive(session1Command);
        logDebug(decodeString("", new int[]{}, false).intern() + session1Response);
        // This step also stores the session key used by the part-two check.
        Object[] sessionKeys = handleSecureMessagingPart1ResponseAndGeneratePart2Command(session1Response);
        ResponseAPDU finalResponse = apduHandler.transceive((CommandAPDU) sessionKeys[0]);
        logDebug(decryptString("", 16).intern() + finalResponse);
        // Throws if the card's MAC does not match or the reply length is wrong; otherwise the
        // secure-messaging manager is set up.
        handleSecureMessagingPart2Response((byte[]) sessionKeys[1], (byte[]) sessionKeys[2], finalResponse);
    }

    /**
     * Returns this, so the flag can be set in the same expression as construction, before
     * initialize.
     */
    LRPSecureMessagingTypeInitializer setNonFirstAuthentication(boolean isNonFirstAuthentication) {
        this.isNonFirstAuthentication = isNonFirstAuthentication;
        return this;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, this cast is unchecked and the original throwable is rethrown as
        // is. The RuntimeException return type only lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
