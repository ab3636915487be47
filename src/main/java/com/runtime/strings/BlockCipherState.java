/*
 * Holds static fields and a lock object shared by all callers, plus two static methods. Both
 * methods always throw UnsupportedOperationException whatever their arguments, so any code that
 * calls them fails at that call.
 */
package com.runtime.strings;

/**
 * Shared state of the library's hidden-string routine (MFPClearRecordFileCommand).
 * It holds only the static fields that routine uses; it decodes nothing: the
 * key schedule of that routine is not part of this copy, so its steps refuse to run.
 */
public final class BlockCipherState {
    public static final Object lock = new Object();
    public static int index;
    public static int left;
    public static int right;

    public static void reverseKeys(int[] keys) {
        throw new UnsupportedOperationException("hidden string tables are not part of this copy");
    }

    public static int roundFunction(int value) {
        throw new UnsupportedOperationException("hidden string tables are not part of this copy");
    }

    private BlockCipherState() {
    }
}
