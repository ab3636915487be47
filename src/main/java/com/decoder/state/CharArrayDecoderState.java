/*
 * Static-only holder of a final lock object and a public mutable int index; the private
 * constructor blocks instances.
 */
package com.decoder.state;

/**
 * Shared state of the library's hidden-string routine (LRPSecureMessagingTypeInitializer).
 * It holds only the static fields that routine uses; it decodes nothing.
 */
public final class CharArrayDecoderState {
    public static final Object lock = new Object();
    public static int index;

    private CharArrayDecoderState() {
    }
}
