/*
 * Static-only holder of a final lock object and mutable index, currentChar and rotation fields,
 * all public and zero-initialized until written.
 */
package com.decoder.state;

/**
 * Shared state of the library's hidden-string routine (MFPReadSignatureCommand).
 * It holds only the static fields that routine uses; it decodes nothing.
 */
public final class ShiftDecoderState {
    public static final Object lock = new Object();
    public static int index;
    public static char currentChar;
    public static int rotation;

    private ShiftDecoderState() {
    }
}
