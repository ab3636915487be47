/*
 * Holds static length and index fields next to a shared lock object; the private constructor keeps
 * the class from being instantiated.
 */
package com.strings.codec;

/**
 * Shared state of the library's hidden-string routine (MFPGetISOFileIDCommand).
 * It holds only the static fields that routine uses; it decodes nothing.
 */
public final class CodecState {
    public static final Object lock = new Object();
    public static int length;
    public static int index;

    private CodecState() {
    }
}
