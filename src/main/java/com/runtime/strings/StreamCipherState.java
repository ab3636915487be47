/*
 * Holds a lock object, an index and a single char of state, all static and shared; the class
 * cannot be instantiated.
 */
package com.runtime.strings;

/**
 * Shared state of the library's hidden-string routine (MFPCommitTransactionIDCCommand).
 * It holds only the static fields that routine uses; it decodes nothing.
 */
public final class StreamCipherState {
    public static final Object lock = new Object();
    public static int index;
    public static char state;

    private StreamCipherState() {
    }
}
