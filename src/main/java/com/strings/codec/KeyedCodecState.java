/*
 * Holds static index and offset fields with a shared lock object. prepare never returns: it always
 * throws UnsupportedOperationException, whatever key, array or seed it is given.
 */
package com.strings.codec;

/**
 * Shared state of the library's hidden-string routine (MFPGetFileIDCommand).
 * It holds only the static fields that routine uses; it decodes nothing: the
 * key schedule of that routine is not part of this copy, so its steps refuse to run.
 */
public final class KeyedCodecState {
    public static final Object lock = new Object();
    public static int index;
    public static int offset;

    public static char[] prepare(long key, char[] encoded, int seed) {
        throw new UnsupportedOperationException("hidden string tables are not part of this copy");
    }

    private KeyedCodecState() {
    }
}
