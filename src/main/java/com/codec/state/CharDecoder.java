/*
 * Static-only holder of a final lock object and a mutable int index; the private constructor
 * allows no instances.
 */
package com.codec.state;

/**
 * Shared state of the library's hidden-string routine (AnalyticsTracker).
 * It holds only the static fields that routine uses; it decodes nothing.
 */
public final class CharDecoder {
    public static final Object lock = new Object();
    public static int index;

    private CharDecoder() {
    }
}
