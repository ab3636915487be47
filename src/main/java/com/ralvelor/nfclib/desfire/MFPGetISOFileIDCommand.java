/*
 * Sends a parameterless command (class 0x90, instruction 0x61) and keeps the first eight reply
 * bytes for returnResponse. Each method advances the static branchState and branchCounter modulo
 * 128, and their parity picks branches. Tags are built by decodeString from the tables set by
 * initTables, which the static block calls first; after authentication both directions use MAC,
 * otherwise Plain.
 */
package com.ralvelor.nfclib.desfire;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.strings.codec.CodecState;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.interfaces.ILogger;

import java.util.Arrays;

/**
 * 
 * MFPGetISOFileIDCommand used to get the ISO file ids.
 * 
 */
class MFPGetISOFileIDCommand extends AbstractMIFAREPrimeCommand {
    // Counters driving the opaque branch predicates
    private static int branchCounter;
    // Lookup table used to decode the obfuscated string constants
    private static char[] alphabet;
    private static boolean fromChars;
    private static boolean fromBytes;
    private static int charOffset;
    private static final String TAG;
    private static int branchState;
    private byte[] getISOFileIDResponse;
    private final ILogger mLogger = DESFireLightContext.getInstance().getLogger();

    static {
        branchState = 1;
        // Fills alphabet, charOffset and the mode flags that decodeString reads, so it must come
        // before the TAG decode.
        initTables();
        TAG = decodeString(127 - (android.os.Process.myTid() >> 22), null, null,
                "")
                .intern();
        int step = branchCounter + 45;
        branchState = step % 128;
        int parity = step % 2;
    }

    // Decodes an obfuscated string constant from bytes, chars or ints, read back to front.
    private static String decodeString(int shift, String chars, int[] codes, String bytes) {
        try {
            // getBytes with a charset name throws a checked UnsupportedEncodingException, which is
            // why the body is wrapped and any throwable passed to rethrow.
            byte[] byteData = (byte[]) (bytes != null ? bytes.getBytes("") : bytes);
            char[] charData = (char[]) (chars != null ? chars.toCharArray() : chars);
            String result;
            // CodecState keeps its length and index in shared static fields, so each loop holds
            // CodecState.lock for its whole run.
            synchronized (CodecState.lock) {
                char[] table = alphabet;
                int offset = MFPGetISOFileIDCommand.charOffset;
                // The flags are tested in order, bytes then chars then int codes; initTables sets
                // fromBytes, so the byte path is the one taken.
                if (fromBytes) {
                    char[] decoded = new char[CodecState.length = byteData.length];
                    CodecState.index = 0;
                    while (CodecState.index < CodecState.length) {
                        int position = CodecState.index;
                        int last = CodecState.length - 1;
                        int current = CodecState.index;
                        // Input is read back to front: for a 3-byte input, output 0 comes from
                        // byteData[2] and output 2 from byteData[0]; each byte plus shift indexes
                        // alphabet, and charOffset (259) is subtracted.
                        decoded[position] = (char) (table[byteData[last - current] + shift] - offset);
                        CodecState.index = current + 1;
                    }
                    return new String(decoded);
                }
                if (fromChars) {
                    char[] decoded = new char[CodecState.length = charData.length];
                    CodecState.index = 0;
                    while (CodecState.index < CodecState.length) {
                        int position = CodecState.index;
                        int last = CodecState.length - 1;
                        int current = CodecState.index;
                        // Here shift is subtracted from the char before the table lookup, unlike
                        // the byte path, where it is added.
                        decoded[position] = (char) (table[charData[last - current] - shift] - offset);
                        CodecState.index = current + 1;
                    }
                    return new String(decoded);
                }
                char[] decoded = new char[CodecState.length = codes.length];
                CodecState.index = 0;
                while (CodecState.index < CodecState.length) {
                    int position = CodecState.index;
                    int last = CodecState.length - 1;
                    int current = CodecState.index;
                    decoded[position] = (char) (table[codes[last - current] - shift] - offset);
                    CodecState.index = current + 1;
                }
                result = new String(decoded);
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isAuthenticated) {
        int step = branchState + 87;
        int next = step % 128;
        branchCounter = next;
        if ((step % 2 != 0 ? 89 : 57) != 89) {
            // After authentication the command is MAC-protected; otherwise it goes Plain.
            if (isAuthenticated) {
                next += 59;
                branchState = next % 128;
                if ((next % 2 == 0 ? 80 : 0) != 80) {
                    return MFPCard.CommunicationMode.MAC;
                }
                MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.MAC;
                throw null;
            }
            return MFPCard.CommunicationMode.Plain;
        }
        throw null;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isAuthenticated) {
        int step = branchCounter + 87;
        branchState = step % 128;
        int parity = step % 2;
        // Plain is chosen when not authenticated, MAC when authenticated.
        if ((isAuthenticated ? 60 : 43) != 60) {
            MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
            int next = branchCounter + 37;
            branchState = next % 128;
            if ((next % 2 == 0 ? 0 : 1) == 1) {
                return mode;
            }
            throw null;
        }
        return MFPCard.CommunicationMode.MAC;
    }

    @Override
    public void handleResponse(ResponseAPDU responseAPDU) {
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        byte[] responseData = responseAPDU.getResponseData();
        // The reply is hex-logged before any null or length test.
        logDebug(new StringBuilder()
                .append(decodeString(127 - (KeyEvent.getMaxKeyCode() >> 16), null, null,
                "")
                .intern()).append(CustomModules.getUtility().bytesToHexString(responseData)).toString());
        if ((responseData != null ? 39 : 36) == 39) {
            int step = branchState + 71;
            branchCounter = step % 128;
            // The required length depends on the parity of branchState + 71: an even sum needs at
            // least 8 bytes, an odd one at least 124; with 10 bytes and an even sum, bytes 0 to 7
            // are kept.
            if ((step % 2 != 0 ? 16 : 1) != 16 ? responseData.length >= 8 : (responseData.length >= 124 ? 0 : 1) != 1) {
                getISOFileIDResponse = Arrays.copyOfRange(responseData, 0, 8);
                int next = branchState + 105;
                branchCounter = next % 128;
                int parity = next % 2;
            }
        }
        // Execution ends even when nothing was stored, so returnResponse then gives null or the
        // previous result.
        setExecutionOver(true);
    }

    static void initTables() {
        fromBytes = true;
        alphabet = new char[]{};
        fromChars = true;
        // charOffset is subtracted from every looked-up table char in decodeString.
        charOffset = 259;
    }

    private void logDebug(String message) {
        int step = branchState + 7;
        branchCounter = step % 128;
        int parity = step % 2;
        mLogger.log(ILogger.LogLevel.DEBUG,
                decodeString(TextUtils.getOffsetAfter("", 0) + 127, null, null,
                "")
                .intern(), message);
        int next = branchCounter + 7;
        branchState = next % 128;
        if ((next % 2 == 0 ? 27 : 52) == 52) {
            return;
        }
        throw null;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) -112, (byte) 97, (byte) 0, (byte) 0);
        int step = branchCounter + 75;
        branchState = step % 128;
        int parity = step % 2;
        return apdu;
    }

    @Override
    public boolean isAuthenticationRequired() {
        // Starting from branchState 1, the sum is 60, which is even, so required is false; adding
        // 3 gives 63, which is odd, and false is returned.
        int step = branchState + 59;
        int next = step % 128;
        branchCounter = next;
        int marker = step % 2 != 0 ? 64 : 54;
        int one = 1;
        boolean required;
        if (marker != 54) {
            required = true;
        } else {
            required = false;
        }
        next += 3;
        branchState = next % 128;
        if ((next % 2 == 0 ? 0 : one) != 0) {
            return required;
        }
        int unused = 34 / 0;
        return required;
    }

    @Override
    public Object returnResponse() {
        int step = branchCounter + 75;
        int next = branchState = step % 128;
        int parity = step % 2;
        // Holds the 8-byte prefix, or null if no long enough reply has been seen.
        byte[] getISOFileIDResponse = this.getISOFileIDResponse;
        int last = next + 113;
        branchCounter = last % 128;
        int lastParity = last % 2;
        return getISOFileIDResponse;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(...) to satisfy flow
        // analysis.
        throw (T) thrown;
    }
}
