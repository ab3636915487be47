/*
 * Checks the library's LRP CMAC and LRICB decryption against fixed known-answer vectors. A small
 * hex parser turns the inputs and expected outputs into byte arrays.
 */
package com.ralvelor.nfclib.desfire;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * LRP against the test vectors of NXP application note AN12304.
 */
public class LrpTest {

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            // Two hex digits make one byte. parseInt gives 0 to 255 and the cast wraps values
            // above 127 to negatives, so "FC" becomes -4; an odd trailing digit is dropped by the
            // length / 2.
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    @Test
    public void cmacMatchesApplicationNote() {
        byte[] mac = new Lrp_CMAC(hex("8195088CE6C393708EBBE6C7914ECB0B"), 0).doMac(hex("BBD5B85772C7"));
        assertArrayEquals(hex("AD8595E0B49C5C0DB18E77355F5AAFF6"), mac);
    }

    @Test
    public void lricbDecryptionMatchesApplicationNote() {
        byte[] plain = new Lrp_LRICB(hex("E0C4935FF0C254CD2CEF8FDDC32460CF"), 0).doDec(hex("C3315DBF"), 8,
                hex("FCBBACAA4F29182464F99DE41085266F480E863E487BAAF687B43ED1ECE0D623"), true);
        assertArrayEquals(hex("012D7F1653CAF6503C6AB0C1010E8CB0"), plain);
    }
}
