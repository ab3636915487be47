/*
 * Sends command APDUs to the card through a pluggable IApduHandler, parses the replies into
 * ResponseAPDU objects and logs the hex of both directions. A single shared instance, INS, is
 * built in the static initializer after the decode tables are set. setAPDUHandler must be called
 * on it before transceive, which otherwise dereferences a null handler. Log prefixes are decoded
 * at run time by decryptString, which shares its working fields through CharPairDecoderState under
 * that class's lock.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.runtime.decoder.CharPairDecoderState;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.interfaces.IApduHandler;
import com.ralvelor.nfclib.interfaces.ILogger;

class MIFAREPrimeAPDUHandler implements IMIFAREPrimeAPDUHandler {
    public static final MIFAREPrimeAPDUHandler INS;
    private static int state;
    private static int sequence = 1;
    private static char[] table;
    private static char radix;
    private final String TAG;
    private final ILogger mLogger;
    private IApduHandler iApduHandler;

    static {
        initDecodeTables();
        INS = new MIFAREPrimeAPDUHandler();
        state = (sequence + 89) % 128;
        if (!(state % 2 == 0)) {
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    // Decodes an embedded string with a Playfair-style character table and a final XOR mask.
    private static String decryptString(int length, String data, byte key) {
        char[] charArray = data != null ? data.toCharArray() : null;
        synchronized (CharPairDecoderState.lock) {
            int index = 0;
            char[] charTable = table;
            char common2PowersDiff = radix;
            char[] output = new char[length];
            int adjustedLength = length;
            // With an odd length the last character has no partner, so it is only shifted down by
            // key and pairing stops one position short.
            if ((length % 2) != 0) {
                adjustedLength = length - 1;
                output[adjustedLength] = (char) (charArray[adjustedLength] - key);
            }
            if (adjustedLength > 1) {
                CharPairDecoderState.index = 0;
                while (CharPairDecoderState.index < adjustedLength) {
                    CharPairDecoderState.firstChar = charArray[CharPairDecoderState.index];
                    CharPairDecoderState.secondChar = charArray[CharPairDecoderState.index + 1];
                    // Two equal characters cannot be placed as distinct table cells, so both are
                    // simply shifted down by key.
                    if (CharPairDecoderState.firstChar == CharPairDecoderState.secondChar) {
                        output[CharPairDecoderState.index] = (char) (CharPairDecoderState.firstChar - key);
                        output[CharPairDecoderState.index + 1] = (char) (CharPairDecoderState.secondChar - key);
                    } else {
                        // Each character is read as a table position, with row = value / radix and
                        // column = value % radix; with radix 3, the value 7 gives row 2, column 1.
                        CharPairDecoderState.row1 = CharPairDecoderState.firstChar / common2PowersDiff;
                        CharPairDecoderState.col1 = CharPairDecoderState.firstChar % common2PowersDiff;
                        CharPairDecoderState.row2 = CharPairDecoderState.secondChar / common2PowersDiff;
                        CharPairDecoderState.col2 = CharPairDecoderState.secondChar % common2PowersDiff;
                        // Same column: both rows move up by one with wraparound, so with radix 3,
                        // row 0 becomes (0 + 3 - 1) % 3 = 2.
                        if (CharPairDecoderState.col1 == CharPairDecoderState.col2) {
                            CharPairDecoderState.row1 = ((CharPairDecoderState.row1 + common2PowersDiff) - 1) % common2PowersDiff;
                            CharPairDecoderState.row2 = ((CharPairDecoderState.row2 + common2PowersDiff) - (byte) 1) % common2PowersDiff;
                            index = (CharPairDecoderState.row1 * common2PowersDiff) + CharPairDecoderState.col1;
                            int index2 = (CharPairDecoderState.row2 * common2PowersDiff) + CharPairDecoderState.col2;
                            output[CharPairDecoderState.index] = charTable[index];
                            output[CharPairDecoderState.index + 1] = charTable[index2];
                        } else if (CharPairDecoderState.row1 == CharPairDecoderState.row2) {
                            CharPairDecoderState.col1 = ((CharPairDecoderState.col1 + common2PowersDiff) - 1) % common2PowersDiff;
                            CharPairDecoderState.col2 = ((CharPairDecoderState.col2 + common2PowersDiff) - 1) % common2PowersDiff;
                            index = (CharPairDecoderState.row1 * common2PowersDiff) + CharPairDecoderState.col1;
                            int arrayPositionRect2 = (CharPairDecoderState.row2 * common2PowersDiff) + CharPairDecoderState.col2;
                            output[CharPairDecoderState.index] = charTable[index];
                            output[CharPairDecoderState.index + 1] = charTable[arrayPositionRect2];
                        } else {
                            index = (CharPairDecoderState.row1 * common2PowersDiff) + CharPairDecoderState.col2;
                            int index2 = (CharPairDecoderState.row2 * common2PowersDiff) + CharPairDecoderState.col1;
                            output[CharPairDecoderState.index] = charTable[index];
                            output[CharPairDecoderState.index + 1] = charTable[index2];
                        }
                    }
                    CharPairDecoderState.index += 2;
                }
            }
            // The XOR mask is applied to every output character, including those from the
            // equal-pair and odd-tail paths.
            for (int position = 0; position < length; position++) {
                output[position] = (char) (output[position] ^ 13722);
            }
            return new String(output);
        }
    }

    protected MIFAREPrimeAPDUHandler() {
        // Taken from the runtime class's simple name, so a subclass logs under its own name.
        this.TAG = getClass().getSimpleName();
        this.mLogger = DESFireLightContext.getInstance().getLogger();
    }

    void setAPDUHandler(IApduHandler iApduHandler) {
        int i = 0;
        sequence = (state + 123) % 128;
        if (sequence % 2 == 0) {
            i = 1;
        }
        // The handler is stored before the branch, so it is set on every path; transceive sends
        // each command through it.
        this.iApduHandler = iApduHandler;
        if (i == 0) {
            sequence = (state + 117) % 128;
            return;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public ResponseAPDU transceive(CommandAPDU command) {
        // The command bytes are logged as hex under a decoded prefix before anything is sent.
        logDebug(new StringBuilder(decryptString(12 - ImageFormat.getBitsPerPixel(0), "", (byte) (104 - TextUtils.lastIndexOf("", '0', 0))).intern()).append(CustomModules.getUtility().bytesToHexString(command.getBytes())).toString());
        // ResponseAPDU.parse receives exactly the bytes the handler returned, after they are
        // logged.
        byte[] a = this.iApduHandler.a(command.getBytes());
        logDebug(new StringBuilder(decryptString((ViewConfiguration.getDoubleTapTimeout() >> 16) + 13, "", (byte) (36 - (ViewConfiguration.getPressedStateDuration() >> 16))).intern()).append(CustomModules.getUtility().bytesToHexString(a)).toString());
        ResponseAPDU parse = ResponseAPDU.parse(a);
        state = (sequence + 35) % 128;
        return parse;
    }

    static void initDecodeTables() {
        table = new char[]{};
        radix = (char) 3;
    }

    void logDebug(String message) {
        sequence = (state + 45) % 128;
        if (sequence % 2 != 0) {
            this.mLogger.log(ILogger.LogLevel.DEBUG, this.TAG, message);
            state = (sequence + 45) % 128;
            if (state % 2 != 0) {
                int trap = 41 / 0;
            }
            return;
        }
        // Both branches log the message at DEBUG under TAG, so the counter parity picks only the
        // path, not what is logged.
        this.mLogger.log(ILogger.LogLevel.DEBUG, this.TAG, message);
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }
}
