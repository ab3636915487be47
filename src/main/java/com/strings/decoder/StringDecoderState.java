/*
 * Holds a lock object and a static position field shared by every caller; no instance can be
 * created.
 */
package com.strings.decoder;

/**
 * Shared state of the library's hidden-string routine (IdentityFCIInfoForC1Type).
 * It holds only the static fields that routine uses; it decodes nothing.
 */
public final class StringDecoderState {
    public static final Object lock = new Object();
    public static int position;

    private StringDecoderState() {
    }
}
