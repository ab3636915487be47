/*
 * Builds a command with class 0x90 and instruction 0xC7 ((byte)-57). Its header is a single byte 1
 * when returnTMCAndTMV is true, and it has no header otherwise. Commands and responses use MAC
 * when the authenticated argument is true and Plain otherwise, and isAuthenticationRequired never
 * returns true. handleResponse checks the ISO 7816 status and logs the reply as hex. It then
 * rejects non-null data that is not exactly 12 bytes long and stores the rest for returnResponse.
 * Tags and message texts are decoded at run time by decryptXorString, under a shared lock, using
 * XOR values set by initXorState.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.runtime.strings.StreamCipherState;

class MFPCommitTransactionIDCCommand extends AbstractMIFAREPrimeCommand {
    private final boolean returnTMCAndTMV;
    private byte[] getCommitTransactionResponse;
    private final ILogger mLogger;

    private static final String TAG;

    private static long xorLong;
    private static int xorInt;
    private static char xorChar;

    // Decodes an encrypted string constant with a seeded character stream.
    private static String decryptXorString(String key, int length, char seed, String str1, String str2) {
        // Key and str2 must be non-null and hold at least four chars, since indices 0 to 3 of both
        // are read; a null key fails at the clone.
        char[] str2Chars = str2 != null ? str2.toCharArray() : null;
        char[] str1Chars = str1 != null ? str1.toCharArray() : null;
        char[] keyChars = key != null ? key.toCharArray() : null;
        synchronized (StreamCipherState.lock) {
            // Both states are cloned, so the inputs are never changed, and the seed is folded into
            // the first key char.
            char[] seedArray = keyChars.clone();
            char[] str2State = str2Chars.clone();
            seedArray[0] = (char) (seed ^ seedArray[0]);
            str2State[2] += (char) length;
            // The output has one char per char of str1.
            int count = str1Chars.length;
            char[] result = new char[count];
            StreamCipherState.index = 0;
            while (StreamCipherState.index < count) {
                int position = StreamCipherState.index;
                int addIndex = (position + 2) % 4;
                int updateIndex = (position + 3) % 4;
                // Position 0 reads seedArray[0] and str2State[2] and updates index 3, while
                // position 1 reads seedArray[1] and str2State[3] and updates index 0.
                char nextState = StreamCipherState.state = (char) ((seedArray[position % 4] * 32718 + str2State[addIndex]) % 65535);
                str2State[updateIndex] = (char) ((seedArray[updateIndex] * 32718 + str2State[addIndex]) / 65535);
                seedArray[updateIndex] = nextState;
                int current = StreamCipherState.index;
                // After initXorState, xorLong and xorChar are zero, and the char cast keeps 16
                // bits, so only the low 16 bits of xorInt affect the result.
                result[current] = (char) (int) (str1Chars[current] ^ seedArray[updateIndex] ^ xorLong ^ xorInt ^ xorChar);
                StreamCipherState.index = current + 1;
            }
            return new String(result);
        }
    }

    // Branch counters; the parity of their sums selects the path taken.
    private static int lastCounter;
    private static int counter = 1;

    static {
        // Must run before TAG is decoded, because decryptXorString reads the three XOR fields.
        initXorState();

        TAG = decryptXorString("", ExpandableListView.getPackedPositionGroup(0L),
                (char) (1329 - TextUtils.indexOf("", '0', 0)), "", "").intern();
        int next = counter + 69;
        lastCounter = next % 128;
        if (next % 2 != 0) {
            // Always throws ArithmeticException.
            int quotient = 91 / 0;
        }
    }

    static void initXorState() {
        xorLong = 0L;
        xorInt = -1259320164;
        xorChar = '\0';
    }

    /**
     * The logger is taken from the context singleton at construction.
     */
    MFPCommitTransactionIDCCommand(boolean returnTMCAndTMV) {
        this.mLogger = DESFireLightContext.getInstance().getLogger();
        this.returnTMCAndTMV = returnTMCAndTMV;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte)-112, (byte)-57, (byte)0, (byte)0);
        if (this.returnTMCAndTMV) {
            int next = lastCounter + 125;
            counter = next % 128;
            // A one-byte header holding 1, added only when returnTMCAndTMV is set.
            byte[] header = new byte[]{1};
            apdu.setCommandHeader(header);
            int following = lastCounter + 123;
            counter = following % 128;
        }

        return apdu;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean authenticated) {
        int next = counter + 17;
        int reduced = next % 128;
        lastCounter = reduced;
        // Unlike the file-based commands, the mode here follows the authenticated argument
        // directly.
        if (!authenticated) {
            return MFPCard.CommunicationMode.Plain;
        }
        reduced += 99;
        counter = reduced % 128;
        MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.MAC;
        int following = counter + 123;
        lastCounter = following % 128;
        if (following % 2 == 0) {
            return mode;
        }
        throw null;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean authenticated) {
        int current = counter;
        int next = current + 121;
        lastCounter = next % 128;
        if (!authenticated) {
            MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
            int following = lastCounter + 89;
            counter = following % 128;
            if (following % 2 != 0) {
                return mode;
            }
            // Always throws ArithmeticException.
            int quotient = 98 / 0;
            return mode;
        }
        current += 41;
        lastCounter = current % 128;
        if (current % 2 == 0) {
            return MFPCard.CommunicationMode.MAC;
        }
        MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.MAC;
        // Always throws ArithmeticException.
        int quotient = 19 / 0;
        return mode;
    }

    @Override
    public void handleResponse(ResponseAPDU apdu) {
        Error.checkForISO7816Error(apdu.getResponseCode());
        byte[] responseData = apdu.getResponseData();
        StringBuilder message = new StringBuilder();

        // The data is logged before the length check, so a reply of the wrong length still appears
        // in the log.
        String logText = message.append(decryptXorString("", TextUtils.lastIndexOf("", '0', 0, 0) + 1,
                (char) (4228 - View.resolveSize(0, 0)), "", "").intern())
                .append(CustomModules.getUtility().bytesToHexString(responseData)).toString();
        logDebug(logText);
        // Null data skips the length check and is stored as null.
        if (responseData != null) {
            int next = counter + 55;
            lastCounter = next % 128;
            // The reply must be exactly 12 bytes long; an 8-byte reply throws
            // InvalidResponseLengthException, leaving the stored response and the execution flag
            // unchanged.
            if (responseData.length != 12) {
                throw new InvalidResponseLengthException(decryptXorString("",
                        325889269 - View.getDefaultSize(0, 0), (char) (56144 - Color.alpha(0)), "", "").intern());
            }
        }

        // Stored before the command is marked finished, so returnResponse after completion sees
        // the data.
        this.getCommitTransactionResponse = responseData;
        this.setExecutionOver(true);
        int next = counter + 115;
        lastCounter = next % 128;
    }

    private void logDebug(String message) {
        int next = lastCounter + 99;
        counter = next % 128;
        int length;
        char seed;
        if (next % 2 == 0) {
            // The tag is decoded on every call, with a length and seed drawn from the thread id
            // and the uptime; the counter parity chooses between two formulas.
            length = android.os.Process.myTid() / 41;
            long uptimeMillis = SystemClock.uptimeMillis();
            seed = (char) ((uptimeMillis < 1L ? -1 : uptimeMillis == 1L ? 0 : 1) + 14237);
        } else {
            length = android.os.Process.myTid() >> 22;
            long uptimeMillis = SystemClock.uptimeMillis();
            seed = (char) (1331 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
        }

        this.mLogger.log(ILogger.LogLevel.DEBUG, decryptXorString("", length, seed, "", "").intern(), message);
    }

    @Override
    public boolean isAuthenticationRequired() {
        int next = counter + 83;
        lastCounter = next % 128;
        int following = lastCounter + 105;
        counter = following % 128;
        if (following % 2 != 0) {
            return false;
        }
        throw null;
    }

    @Override
    public Object returnResponse() {
        int next = counter + 105;
        lastCounter = next % 128;
        // Returns the stored array itself, which is null before handleResponse.
        byte[] response = this.getCommitTransactionResponse;
        int following = lastCounter + 57;
        counter = following % 128;
        if (following % 2 == 0) {
            // Always throws ArithmeticException.
            int quotient = 4 / 0;
            return response;
        }
        return response;
    }
}
