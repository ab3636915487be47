/*
 * Sends a parameterless command (class 0x90, instruction 0x6F) that needs no authentication and
 * accepts only a 5- or 6-byte reply, storing it for returnResponse. Every method also advances two
 * static counters, modulo 128, that all instances share, and their parity picks which branch some
 * methods take. Log tags and error texts come from decodeString, which depends on cipherKey, so
 * initKey has to run before any decode, as the static block does.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.strings.codec.KeyedCodecState;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.interfaces.ILogger;

class MFPGetFileIDCommand extends AbstractMIFAREPrimeCommand {
    // Key used to decode the obfuscated string constants
    private static long cipherKey;
    // Counters driving the opaque branch predicates
    private static int branchCounter;
    private static final String TAG;
    private static int branchState;
    private byte[] getFileIDResponse;
    private final ILogger mLogger = DESFireLightContext.getInstance().getLogger();

    static {
        branchState = 1;
        // Must precede the TAG decode below, because decodeString reads cipherKey and would
        // otherwise see 0.
        initKey();
        TAG = decodeString("",
                (ViewConfiguration.getEdgeSlop() >> 16) + 1).intern();
        int step = branchCounter + 21;
        branchState = step % 128;
        int parity = step % 2;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(String encoded, int seed) {
        char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
        // KeyedCodecState keeps its index and offset in shared static fields, so the whole loop
        // holds its lock; without it, two threads decoding at once would overwrite each other's
        // position.
        synchronized (KeyedCodecState.lock) {
            char[] decoded = KeyedCodecState.prepare(cipherKey, chars, seed);
            KeyedCodecState.index = 4;
            while (true) {
                int position = KeyedCodecState.index;
                if (position >= decoded.length) {
                    return new String(decoded, 4, decoded.length - 4);
                }
                position -= 4;
                KeyedCodecState.offset = position;
                int current = KeyedCodecState.index;
                // The first four prepared chars act as a repeating mask: at index 6, for instance,
                // the char is XORed with decoded[2] and with 2 times cipherKey narrowed to a char,
                // and the four mask chars are cut off on return.
                decoded[current] = (char) (int) (decoded[current] ^ decoded[current % 4] ^ KeyedCodecState.offset * cipherKey);
                KeyedCodecState.index++;
            }
        }
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isAuthenticated) {
        // Unauthenticated sessions send Plain; after authentication the command is sent with MAC.
        if ((isAuthenticated ? 0 : 1) != 0) {
            MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
            int step = branchState + 67;
            branchCounter = step % 128;
            int parity = step % 2;
            return mode;
        }
        int step = branchState + 57;
        branchCounter = step % 128;
        int parity = step % 2;
        return MFPCard.CommunicationMode.MAC;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isAuthenticated) {
        int step = branchState + 85;
        branchCounter = step % 128;
        // With branchState + 85 even, the reply is MAC-checked after authentication and Plain
        // otherwise.
        if ((step % 2 != 0 ? 1 : 0) != 1) {
            if (isAuthenticated) {
                return MFPCard.CommunicationMode.MAC;
            }
            MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
            int next = branchCounter + 121;
            branchState = next % 128;
            int parity = next % 2;
            return mode;
        }
        throw null;
    }

    @Override
    public void handleResponse(ResponseAPDU responseAPDU) {
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        byte[] responseData = responseAPDU.getResponseData();
        // The hex dump is logged before the length check, so rejected replies still appear in the
        // debug log.
        logDebug(new StringBuilder()
                .append(decodeString("",
                1 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)).intern())
                .append(CustomModules.getUtility().bytesToHexString(responseData)).toString());
        // Only responses of 5 or 6 bytes are accepted
        checkLength: {
            if (responseData != null) {
                // A 5-byte reply goes straight to the store step and a 6-byte one gets there
                // through the inner test; a 7-byte reply breaks out of the block.
                if ((responseData.length != 5 ? 0 : 69) != 69) {
                    int step = branchState + 43;
                    branchCounter = step % 128;
                    int parity = step % 2;
                    if ((responseData.length == 6 ? 0 : 1) == 1) {
                        break checkLength;
                    }
                }
                getFileIDResponse = responseData;
                setExecutionOver(true);
                int step = branchCounter + 83;
                branchState = step % 128;
                int parity = step % 2;
                return;
            }
        }
        // Null or wrong-length replies are logged and then raise InvalidResponseLengthException,
        // and execution is not marked over.
        logDebug(decodeString("",
                1 - TextUtils.indexOf("", "", 0)).intern());
        throw new InvalidResponseLengthException(decodeString("",
                -TextUtils.lastIndexOf("", '0', 0)).intern());
    }

    static void initKey() {
        cipherKey = 4380657054512019239L;
    }

    private void logDebug(String message) {
        int step = branchState + 81;
        branchCounter = step % 128;
        ILogger logger;
        ILogger.LogLevel level;
        String tag;
        // Both branches log at DEBUG and differ only in the decode seed: PointF.length(0, 0) is 0,
        // giving seed 1, and PointF.length(2, 1) is about 2.236, giving seed 0.
        if ((step % 2 != 0 ? 1 : 0) != 1) {
            logger = this.mLogger;
            level = ILogger.LogLevel.DEBUG;
            float length = PointF.length(0.0F, 0.0F);
            tag = decodeString("",
                    (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 1);
        } else {
            logger = this.mLogger;
            level = ILogger.LogLevel.DEBUG;
            float length = PointF.length(2.0F, 1.0F);
            tag = decodeString("",
                    1 - (length > 2.0F ? 1 : length == 2.0F ? 0 : -1));
        }
        logger.log(level, tag.intern(), message);
        int next = branchCounter + 19;
        branchState = next % 128;
        int parity = next % 2;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) -112, (byte) 111, (byte) 0, (byte) 0);
        int step = branchCounter + 41;
        branchState = step % 128;
        if ((step % 2 == 0 ? 88 : 49) == 49) {
            return apdu;
        }
        throw null;
    }

    @Override
    public boolean isAuthenticationRequired() {
        int step = branchState + 43;
        branchCounter = step % 128;
        int parity = step % 2;
        return false;
    }

    @Override
    public Object returnResponse() {
        int step = branchCounter + 121;
        int next = branchState = step % 128;
        int parity = step % 2;
        // Returns the stored 5- or 6-byte reply, or null if no reply has been accepted yet.
        byte[] getFileIDResponse = this.getFileIDResponse;
        int last = next + 111;
        branchCounter = last % 128;
        if ((last % 2 != 0 ? 48 : 52) != 48) {
            return getFileIDResponse;
        }
        int unused = 54 / 0;
        return getFileIDResponse;
    }
}
