/*
 * Holds only static fields and a lock object, with a private constructor so no instance is made;
 * every user shares the same values.
 */
package com.runtime.decoder;

/**
 * Shared state of the library's hidden-string routine (MIFAREPrimeAPDUHandler).
 * It holds only the static fields that routine uses; it decodes nothing.
 */
public final class CharPairDecoderState {
    public static final Object lock = new Object();
    public static int index;
    public static char firstChar;
    public static char secondChar;
    public static int row1;
    public static int col1;
    public static int row2;
    public static int col2;

    private CharPairDecoderState() {
    }
}
