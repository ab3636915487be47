/*
 * Decrypts with the same LRP plaintexts and updated key as Lrp_CMAC, built once in the
 * constructor. doDec takes each 16-byte block, derives its AES key from the current counter with
 * evalLRP, decrypts the block and then increments the counter.
 */
package com.ralvelor.nfclib.desfire;

import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * LRICB decryption (Leakage Resilient Indexed CodeBook) as in NXP application note AN12304: block i
 * is decrypted under the key EvalLRP(counter + i), with the updated key of the given index.
 */
class Lrp_LRICB {

    private final byte[][] plaintexts;
    private final byte[] updatedKey;

    Lrp_LRICB(byte[] key, int updatedKeyIdx) {
        this.plaintexts = Lrp_CMAC.generatePlaintexts(key);
        this.updatedKey = Lrp_CMAC.generateUpdatedKey(key, updatedKeyIdx);
    }

    /**
     * @param counter    the start value of the encryption counter, most significant byte first
     * @param nibbles    the counter length in 4-bit digits
     * @param cipherText whole 16-byte blocks
     * @param padded     whether ISO/IEC 9797-1 method 2 padding is to be removed
     */
    byte[] doDec(byte[] counter, int nibbles, byte[] cipherText, boolean padded) {
        // Checked before any work is done; an empty input passes, and the loop then never runs.
        if (cipherText.length % 16 != 0) {
            throw new IllegalArgumentException("LRICB input must be whole 16-byte blocks");
        }
        // Cloned, so the caller's counter array keeps its start value.
        byte[] ctr = counter.clone();
        byte[] plain = new byte[cipherText.length];
        for (int offset = 0; offset < cipherText.length; offset += 16) {
            // Only the first nibbles digits of ctr are read: with a 4-byte counter, nibbles = 8
            // reads all of it and nibbles = 4 only the top two bytes.
            byte[] key = Lrp_CMAC.evalLRP(plaintexts, updatedKey, ctr, nibbles, true);
            byte[] block = Lrp_CMAC.aes(Cipher.DECRYPT_MODE, key,
                    Arrays.copyOfRange(cipherText, offset, offset + 16));
            System.arraycopy(block, 0, plain, offset, 16);
            // Big-endian increment: {0x00, 0xFF} becomes {0x01, 0x00}; when every byte is 0xFF,
            // all of them wrap to zero and the loop ends below index 0.
            for (int i = ctr.length - 1; i >= 0 && ++ctr[i] == 0; i--) {
                // carry into the next byte
            }
        }
        return padded ? CryptoUtil.removeMethod2Padding(plain) : plain;
    }
}
