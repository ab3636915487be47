/*
 * Static-only holder of a final lock object, a mutable int index and a char lastValue; no
 * instances can be made.
 */
package com.codec.state;

/**
 * Shared state of the library's hidden-string routine (NxpLogger).
 * It holds only the static fields that routine uses; it decodes nothing.
 */
public final class CipherState {
    public static final Object lock = new Object();
    public static int index;
    public static char lastValue;

    private CipherState() {
    }
}
