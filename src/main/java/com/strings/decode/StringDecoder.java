/*
 * Holds static index and keyStep fields with a shared lock object. decode never returns: it always
 * throws UnsupportedOperationException, whatever key, array or seed it is given.
 */
package com.strings.decode;

/**
 * Shared state of the library's hidden-string routine (NTAG424DNAFileSettingsHelper).
 * It holds only the static fields that routine uses; it decodes nothing: the
 * key schedule of that routine is not part of this copy, so its steps refuse to run.
 */
public final class StringDecoder {
    public static final Object lock = new Object();
    public static int index;
    public static int keyStep;

    public static char[] decode(long key, char[] encoded, int seed) {
        throw new UnsupportedOperationException("hidden string tables are not part of this copy");
    }

    private StringDecoder() {
    }
}
