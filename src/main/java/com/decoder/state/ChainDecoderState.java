/*
 * Static-only holder of a final lock object that any code can synchronize on, and a mutable int
 * index; it is never instantiated.
 */
package com.decoder.state;

/**
 * Shared state of the library's hidden-string routine (MFPSecureMessagingManager).
 * It holds only the static fields that routine uses; it decodes nothing.
 */
public final class ChainDecoderState {
    public static final Object lock = new Object();
    public static int index;

    private ChainDecoderState() {
    }
}
