/*
 * Builds a CustomModules holder and decodes a private string key. A character table is filled
 * during static setup. The constructor derives a length, offset and seed, then passes them to
 * decodeString. getModules returns the holder while stepping two shared counters modulo 128.
 */
package com.ralvelor.nfclib;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.internal.strings.CharDecoder;

import java.nio.ByteBuffer;
import java.util.prefs.Preferences;

/**
 * This class is responsible for creation of CustomModules
 *
 */
public class LibraryManager {
    /**
     * Source characters read by decodeString, filled by initDecodeTable during static
     * initialization.
     */
    private static char[] decodeTable;

    private static long decodeKey;
    public LibraryManager() {
        String str1 = "";
        char c1 = '0';

        android.os.Process.myTid();
        TextUtils.indexOf(str1, c1, 0);
        TextUtils.indexOf(str1, c1, 0, 0);

        int pos1 =  ViewConfiguration.getJumpTapTimeout() >> 16;
        int pos2 =  TextUtils.getOffsetBefore(str1, 0);
        long dummyLong = SystemClock.currentThreadTimeMillis();
        // currentThreadTimeMillis is never negative, so Long.compare yields 1 and the seed is
        // 43646.
        char dummyChar = (char) (43647 - Long.compare(dummyLong, -1L));

        // With pos1 and pos2 both zero, this decodes 70 characters starting at table index 109.
        key = decodeString(70-pos1, 109-pos2, dummyChar).intern();

        TextUtils.lastIndexOf(str1, c1);
        View.MeasureSpec.getMode(0);
        Color.red(0);
        ViewConfiguration.getZoomControlsTimeout();
        android.os.Process.getElapsedCpuTime();
        TextUtils.lastIndexOf(str1, c1);
        TextUtils.lastIndexOf(str1, c1, 0, 0);
        Color.red(0);
        ExpandableListView.getPackedPositionType(0L);
        modules = new CustomModules();
    }
    private static int flags = 344;
    private static boolean debugEnabled = false;
    private static final Preferences prefs = Preferences.userRoot();
    private static int sequenceIndex = 1, sequence;
    static {
        initDecodeTable();
        ViewConfiguration.getLongPressTimeout();
        android.os.Process.getGidForName("");
        MotionEvent.axisFromString("");

        // On first load sequence is 0, so next is 75, sequenceIndex becomes 75, and the odd value
        // skips the throw.
        int next = sequence + 75;
        sequenceIndex = next % 128;
        if ((next % 2) == 0) {
            throw null;
        }
    }
    private CustomModules modules = null;
    private String label = "";
    public CustomModules getModules() {
        // The first call after static setup sets sequence to 96 and sequenceIndex to 41.
        int next = sequenceIndex + 21;
        sequence = next % 128;
        CustomModules result = modules;
        sequenceIndex = (sequence + 73) % 128;
        return result;
    }
    // Decodes a string of the given length from the character table

    private static String decodeString(int length, int offset, char key_s) {
        // CharDecoder.index is a shared static counter, so the lock keeps concurrent decodes from
        // interleaving it.
        synchronized (CharDecoder.lock) {
            char[] analyticsString = new char[length];
            CharDecoder.index = 0;
            while (CharDecoder.index < length) {
                // Each output char is the table entry XOR index times decodeKey XOR the seed,
                // truncated to 16 bits.
                analyticsString[CharDecoder.index] = (char) (decodeTable[offset + CharDecoder.index] ^ (CharDecoder.index * decodeKey) ^ key_s);

                CharDecoder.index++;
            }
            return new String(analyticsString);
        }
    }

    static void initDecodeTable() {
        final String out = "";
        try {
            final char[] srcChars = new char[2094];
            ByteBuffer.wrap(out.getBytes("ISO-8859-1")).asCharBuffer().get(srcChars, 0, 2094);
            decodeTable = srcChars;
            decodeKey = 7350021142814371485L;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure leaves the cast unchecked, so a checked exception escapes without a throws
        // clause.
        throw (T) thrown;
    }


    private String key;
}
