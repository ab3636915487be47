/*
 * Builds one record-write command for a MIFARE Prime card and handles its reply. The constructor
 * captures the file number, offset, data, communication mode and two access bytes. generateAPDU
 * turns them into an APDU, and handleResponse checks the card's status code and marks the command
 * finished. The access bytes decide whether the configured mode or Plain is used and whether
 * authentication is needed: for the response mode and the authentication check, either byte equal
 * to 14 means Plain and no authentication. Most methods rewrite the static counters state and
 * sequence modulo 128, and several branches depend on their parity.
 */
package com.ralvelor.nfclib.desfire;

import android.text.TextUtils;

import com.runtime.decoder.StringDecoderState;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.interfaces.ILogger;

class MFPWriteRecordCommand extends AbstractMIFAREPrimeCommand {
    private static final String TAG;
    private static int state;
    private static int sequence;
    private static char keyOne;
    private static char keyTwo;
    private static char keyThree;
    private static char keyFour;
    /**
     * Kept as the caller's array rather than a copy, so changes to it before generateAPDU reach
     * the APDU.
     */
    private final byte[] dataToWrite;
    private final ILogger mLogger;
    private final int fileNumber;
    private final int offset;
    private final MFPCard.CommunicationMode communicationMode;
    private final byte writeAccess;

    private final byte readWriteAccess;

    static {
        sequence = 1;
        // initKeys has to run before any decryptString call because decryptString reads the four
        // key fields, and the TAG line below calls it.
        initKeys();
        TAG = decryptString("", 20 - TextUtils.indexOf("", '0', 0, 0)).intern();
        int i = state + 25;
        sequence = i % 128;
        if (i % 2 == 0) {
            try {
                throw null;
            } catch (Throwable th2) {
                throw th2;
            }
        }
    }

    // Decrypts an embedded string: each character pair runs through 16 TEA-style rounds.
    private static String decryptString(String data, int length) {
        char[] charArray = data != null ? data.toCharArray() : null;
        // StringDecoderState.index is the loop cursor and is shared, so the lock keeps concurrent
        // calls from moving each other's position.
        synchronized (StringDecoderState.lock) {
            char[] output = new char[charArray.length];
            StringDecoderState.index = 0;
            char[] pair = new char[2];
            while (true) {
                int index = StringDecoderState.index;
                if (index >= charArray.length) {
                    // Only the first length characters of the decoded buffer become the string.
                    return new String(output, 0, length);
                }
                pair[0] = charArray[index];
                index++;
                pair[1] = charArray[index];
                // sum starts at 58224 and drops by 40503 each round; it is an int, so only the
                // char results wrap to 16 bits.
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    // Precedence matters here: + binds tighter than ^, so each step XORs (value +
                    // sum), ((value << 4) + key) and ((value >>> 5) + key). The second half uses
                    // keyFour with the left shift and keyThree with the right shift.
                    pair[1] -= pair[0] + sum ^ (pair[0] << 4) + keyOne ^ (pair[0] >>> 5) + keyTwo;
                    pair[0] -= pair[1] + sum ^ (pair[1] << 4) + keyFour ^ (pair[1] >>> 5) + keyThree;
                    sum -= 40503;
                }
                int position = StringDecoderState.index;
                output[position] = pair[0];
                output[position + 1] = pair[1];
                StringDecoderState.index = position + 2;
            }
        }
    }

    MFPWriteRecordCommand(int fileNo, int offset, byte[] data, MFPCard.CommunicationMode commMode, byte writePermission, byte readWritePermission) {
        this.fileNumber = fileNo;
        this.offset = offset;
        this.dataToWrite = data;
        this.communicationMode = commMode;
        this.writeAccess = writePermission;
        this.readWriteAccess = readWritePermission;
        this.mLogger = DESFireLightContext.getInstance().getLogger();
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat apduFormat) {
        // CLA 0x90 (-112), INS 0x8B (-117), and P1 and P2 zero, in the constructor's parameter
        // order.
        MIFAREPrimeAPDU mIFAREPrimeAPDU = new MIFAREPrimeAPDU((byte) -112, (byte) -117, (byte) 0, (byte) 0);
        byte[] bArr = new byte[1];
        // The cast keeps only the low 8 bits, so a file number of 300 would become byte 44.
        bArr[0] = (byte) this.fileNumber;
        byte[] s = CustomModules.getUtility().createRandomBytes(this.offset, 3);
        byte[] s2 = CustomModules.getUtility().createRandomBytes(this.dataToWrite.length, 3);
        // The header order is the file-number byte, then the createRandomBytes results for offset
        // and for data length (each called with 3); the data itself goes separately as command
        // data.
        byte[] d = CustomModules.getUtility().concatByteArrays(bArr, s, s2);
        mIFAREPrimeAPDU.setCommandHeader(d);
        mIFAREPrimeAPDU.setCommandData(this.dataToWrite);
        state = (sequence + 73) % 128;
        if (!(state % 2 != 0)) {
            return mIFAREPrimeAPDU;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public void handleResponse(ResponseAPDU responseAPDU) {
        state = (sequence + 69) % 128;
        // If checkForISO7816Error throws, setExecutionOver(true) below is never reached.
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        setExecutionOver(true);
        sequence = (state + 3) % 128;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean flag) {
        sequence = (state + 9) % 128;
        // The compared value depends on the parity of the sequence just computed: 61 when even, 14
        // when odd. The configured mode is returned only if that test passes and readWriteAccess
        // is not 14.
        if ((sequence % 2 == 0 ? this.writeAccess != (byte) 61 : this.writeAccess != (byte) 14)) {
            sequence = (state + 11) % 128;
            if (this.readWriteAccess != (byte) 14) {
                state = (sequence + 79) % 128;
                return this.communicationMode;
            }
        }
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean flag) {
        state = (sequence + 25) % 128;
        // Example: a writeAccess of 0x0E with any readWriteAccess gives Plain.
        if (this.writeAccess != (byte) 14 && this.readWriteAccess != (byte) 14) {
            return this.communicationMode;
        }
        state = (sequence + 3) % 128;
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public boolean isAuthenticationRequired() {
        state = (sequence + 69) % 128;
        // Authentication is required exactly when neither access byte is 14, the same cases in
        // which getResponseCommunicationMode returns the configured mode.
        if (this.writeAccess != (byte) 14) {
            sequence = (state + 7) % 128;
            if (this.readWriteAccess != (byte) 14) {
                return true;
            }
        }
        sequence = (state + 43) % 128;
        return false;
    }

    @Override
    public Object returnResponse() {
        int i = 0;
        sequence = (state + 105) % 128;
        if (!(sequence % 2 != 0)) {
            i = 1;
        }
        // handleResponse keeps no data from the card; on the path where the computed sequence is
        // odd, this returns null.
        if (i == 0) {
            return null;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    static void initKeys() {
        keyOne = '\u5e18';
        keyTwo = '\ua1d9';
        keyThree = '\ud226';
        keyFour = '\ub7aa';
    }

    private void logDebug(String message) {
        ILogger iLogger;
        ILogger.LogLevel logLevel;
        int tagLength;
        state = (sequence + 77) % 128;
        if (!(state % 2 != 0)) {
            iLogger = this.mLogger;
            logLevel = ILogger.LogLevel.DEBUG;
            tagLength = 20 - TextUtils.lastIndexOf("", '0', 0);
        } else {
            iLogger = this.mLogger;
            logLevel = ILogger.LogLevel.DEBUG;
            tagLength = 15 << TextUtils.lastIndexOf("", 'o', 0);
        }
        // The log tag is decoded on each call, with its length expression chosen by the parity of
        // state.
        iLogger.log(logLevel, decryptString("", tagLength).intern(), message);
    }
}
