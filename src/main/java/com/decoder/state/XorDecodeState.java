/*
 * Static-only holder of a final lock object and mutable ints index and key; no instances can be
 * made.
 */
package com.decoder.state;

/**
 * Shared state of the library's hidden-string routine (Utilities).
 * It holds only the static fields that routine uses; it decodes nothing.
 */
public final class XorDecodeState {
    public static final Object lock = new Object();
    public static int index;
    public static int key;

    private XorDecodeState() {
    }
}
