/*
 * Logger that writes each message to Android Log.i and appends a timestamp, the tag and the
 * message to a static in-memory list. Both ILogger methods ignore the level and go through
 * logInfo. The static block sets the cipher keys first, then builds the two public tag strings
 * with the two decoders, then sets the flags. Any later decoding, including each timestamp
 * pattern, relies on those keys being in place. The two sequence counters stay between 0 and 127,
 * move on every call, and their parity picks branches, so call order affects the path taken.
 */
package com.ralvelor.nfclib.utils;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.decoder.support.BlockDecoderState;
import com.decoder.support.StringDecoderState;
import com.ralvelor.nfclib.interfaces.ILogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class NxpLogUtils implements ILogger {
    private static int[] cipherRoundKeys;
    private static char cipherKey1;
    private static char cipherKey2;
    private static char cipherKey3;
    private static char cipherKey4;


    public static final String logTagPrefix;
    private static int sequenceCounter;
    private static int sequenceCounterAlt = 1;
    public static final String logTagSuffix;

    private static File logFile = null;
    /**
     * Filled in groups of three entries per logged message: timestamp, tag, message.
     */
    private static ArrayList<String> logBuffer = new ArrayList<>();
    private static String lastTimestamp = null;
    private static String lastMessage = null;
    private static boolean fileLoggingEnabled = false;
    private static boolean consoleLoggingEnabled = true;
    private static boolean bufferingEnabled = true;
    private static boolean debugEnabled = true;

    static {
        // Must run before the decoders below, since both read the keys it sets.
        initCipherKeys();
        TextUtils.indexOf("", '0', 0);
        SystemClock.currentThreadTimeMillis();
        logTagSuffix = decodeIntBlocks(new int[]{}, View.getDefaultSize(0, 0) + 3).intern();
        logTagPrefix = decodeText("", 2 - ExpandableListView.getPackedPositionChild(0L)).intern();
        // At class load sequenceCounterAlt is 1, and the call leaves sequenceCounter at 90. Then
        // 90 plus 27 is 117, which is odd, so the branch below is not taken and initialization
        // completes.
        initLogFlags();
        int i = sequenceCounter + 27;
        sequenceCounterAlt = i % 128;
        if (i % 2 == 0) {
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Sets the four char keys that decodeText reads and the round-key table that decodeIntBlocks
     * copies.
     */
    static void initCipherKeys() {
        cipherKey3 = '\u8319';
        cipherKey4 = '\u1eb4';
        cipherKey2 = '\u6b00';
        cipherKey1 = '\u3d75';
        cipherRoundKeys = new int[]{};
    }

    public static void initLogFlags() {
        // With sequenceCounterAlt 1, the sum is 102, which is even, so console logging is turned
        // on. The second sum is 90, so sequenceCounter ends at 90.
        int sum = sequenceCounterAlt + 101;
        sequenceCounter = sum % 128;
        if (!(sum % 2 != 0)) {
            consoleLoggingEnabled = true;
        } else {
            consoleLoggingEnabled = false;
        }
        sum = sequenceCounterAlt + 89;
        sequenceCounter = sum % 128;
        if (sum % 2 != 0) {
            sum = 53 / 0;
        }
    }

    private static String currentTimestamp() {
        // A new SimpleDateFormat is made on every call because that class is not thread-safe, so
        // sharing one instance across threads could corrupt the output.
        String str = new SimpleDateFormat(decodeIntBlocks(new int[]{},
                23 - (KeyEvent.getMaxKeyCode() >> 16)).intern(), Locale.US).format(new Date());
        int i = sequenceCounter + 121;
        sequenceCounterAlt = i % 128;
        int i2 = i % 2;
        return str;
    }

    public static void logInfo(String tag, String msg, Throwable t) {
        // With sequenceCounter at 90, i is 157, which is odd. currentTimestamp then moves
        // sequenceCounterAlt to 83, and the early return sets sequenceCounter back to 90, so
        // repeated calls keep taking the same returning path.
        int i = sequenceCounter + 67;
        sequenceCounterAlt = i % 128;
        boolean z = i % 2 == 0;
        // The Throwable goes only to Log.i; the buffer stores just the timestamp, the tag and the
        // message.
        Log.i(tag, msg, t);
        logBuffer.add(currentTimestamp());
        logBuffer.add(tag);
        logBuffer.add(msg);
        if (!z) {
            int i2 = sequenceCounterAlt + 7;
            sequenceCounter = i2 % 128;
            return;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public void log(LogLevel level, String tag, String msg) {
        logInfo(tag, msg, null);
    }

    @Override
    public void logWithThrowable(LogLevel level, String tag, String msg, Throwable t) {
        logInfo(tag, msg, t);
    }

    // Decodes an encoded string literal, two chars per block over 16 rounds.
    private static String decodeText(String txt, int n) {
        char[] charArray = txt != null ? txt.toCharArray() : null;
        // StringDecoderState.index is a shared static cursor, and holding this lock stops
        // concurrent decodes from moving it under each other.
        synchronized (StringDecoderState.lock) {
            char[] sbuf = new char[charArray.length];
            StringDecoderState.index = 0;
            char[] block = new char[2];
            // Consumes two chars per pass, so the input length must be even or reading index plus
            // 1 runs past the end.
            while (StringDecoderState.index < charArray.length) {
                block[0] = charArray[StringDecoderState.index];
                block[1] = charArray[StringDecoderState.index + 1];
                int sum = 58224;
                int rounds = 16;
                // Each of the 16 rounds updates the second char from the first and then the first
                // from the updated second, using the four keys, and lowers sum by a fixed step.
                while (rounds > 0) {
                    block[1] = (char) (block[1] - ((((block[0] + sum) ^ ((block[0] << 4) + cipherKey3)) ^ ((block[0] >>> 5) + cipherKey4))));
                    block[0] = (char) (block[0] - ((((block[1] + sum) ^ ((block[1] << 4) + cipherKey1)) ^ ((block[1] >>> 5) + cipherKey2))));
                    sum = sum - 40503;
                    rounds = rounds - 1;
                }
                int index2 = StringDecoderState.index;
                sbuf[index2] = block[0];
                sbuf[index2 + 1] = block[1];
                StringDecoderState.index = index2 + 2;
            }
            // Returns only the first n decoded chars, so n must be between 0 and the input length.
            return new String(sbuf, 0, n);
        }
    }

    // Decodes an encoded string literal stored as int pairs, using the round key schedule.
    private static String decodeIntBlocks(int[] data, int length) {
        // The cursor and the two halves are shared statics, so the lock keeps concurrent calls
        // from mixing them.
        synchronized (BlockDecoderState.lock) {
            char[] block = new char[4];
            char[] out = new char[(data.length << 1)];
            // Works on a clone because transformKeys changes the schedule it is given, and
            // cipherRoundKeys must stay the same for the next call.
            int[] keySchedule = (int[]) cipherRoundKeys.clone();
            BlockDecoderState.index = 0;
            while (BlockDecoderState.index < data.length) {
                // Each pair of ints forms one block, split into a left and a right 32-bit half
                // through their 16-bit chars.
                block[0] = (char) (data[BlockDecoderState.index] >> 16);
                block[1] = (char) data[BlockDecoderState.index];
                block[2] = (char) (data[BlockDecoderState.index + 1] >> 16);
                block[3] = (char) data[BlockDecoderState.index + 1];
                BlockDecoderState.left = (block[0] << 16) + block[1];
                BlockDecoderState.right = (block[2] << 16) + block[3];
                BlockDecoderState.transformKeys(keySchedule);
                int index = 0;
                // Sixteen rounds: XOR left with that round's key, mix roundFunction(left) into
                // right, then swap the halves.
                while (index < 16) {
                    BlockDecoderState.left ^= keySchedule[index];
                    BlockDecoderState.right = BlockDecoderState.roundFunction(BlockDecoderState.left) ^ BlockDecoderState.right;
                    int tmp2 = BlockDecoderState.left;
                    BlockDecoderState.left = BlockDecoderState.right;
                    BlockDecoderState.right = tmp2;
                    index++;
                }
                // Undoes the last swap and applies keys 16 and 17, so the schedule needs at least
                // 18 entries.
                int tmp2 = BlockDecoderState.left;
                BlockDecoderState.left = BlockDecoderState.right;
                BlockDecoderState.right = tmp2;
                BlockDecoderState.right ^= keySchedule[16];
                BlockDecoderState.left ^= keySchedule[17];
                block[0] = (char) (BlockDecoderState.left >>> 16);
                block[1] = (char) BlockDecoderState.left;
                block[2] = (char) (BlockDecoderState.right >>> 16);
                block[3] = (char) BlockDecoderState.right;
                BlockDecoderState.transformKeys(keySchedule);
                index = BlockDecoderState.index;
                // The cursor moves two ints per block, and each block fills four chars starting at
                // twice the cursor, matching the output size of twice the input length.
                out[index << 1] = block[0];
                out[(index << 1) + 1] = block[1];
                out[(index << 1) + 2] = block[2];
                out[(index << 1) + 3] = block[3];
                BlockDecoderState.index = index + 2;
            }
            // Returns only the first length chars, so length must not exceed twice the input
            // length.
            return new String(out, 0, length);
        }
    }
}
