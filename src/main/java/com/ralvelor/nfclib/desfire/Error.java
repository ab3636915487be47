/*
 * Static-only helper that turns a status word other than success into an exception.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;

/**
 * Status word check of the card responses.
 */
final class Error {

    private Error() {
    }

    /**
     * Returns for 90 00 (ISO/IEC 7816-4 success) and 91 00 (native command success); throws for
     * any other status word.
     */
    static void checkForISO7816Error(byte[] statusWord) {
        // Checked before any byte is read, so a null or one-byte word fails with
        // InvalidResponseLengthException rather than an index error.
        if (statusWord == null || statusWord.length != 2) {
            throw new InvalidResponseLengthException("A status word has two bytes");
        }
        // Masking stops sign extension: bytes 0x91 and 0x00 give (0x91 << 8) | 0x00 = 0x9100, not
        // a negative int.
        int sw = ((statusWord[0] & 0xFF) << 8) | (statusWord[1] & 0xFF);
        if (sw != 0x9000 && sw != 0x9100) {
            // %04X prints four hex digits, for example 6A82.
            throw new NxpNfcLibException(String.format("Card returned status %04X", sw));
        }
    }
}
