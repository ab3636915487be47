/*
 * Computes a 16-byte CMAC whose block cipher is EvalLRP. The constructor derives the 16 LRP
 * plaintexts and the chosen updated key from the key once. doMac then derives the subkeys and
 * chains the message blocks, and each evalLRP call reads all 32 nibbles of a 16-byte input and
 * finishes with the zero-block encryption. The static helpers keep no state and are reused by
 * Lrp_LRICB.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.exceptions.SecurityException;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * CMAC over the Leakage Resilient Primitive (LRP), as in NXP application note AN12304: AES-CMAC
 * with each block cipher call replaced by EvalLRP under one updated key. The LRP building blocks
 * (plaintexts, updated keys, EvalLRP) are also used by {@link Lrp_LRICB}.
 */
class Lrp_CMAC {

    private static final int BLOCK = 16;

    private final byte[][] plaintexts;
    private final byte[] updatedKey;

    /**
     * @param key            the 16-byte LRP key
     * @param updatedKeyIdx  index of the updated key to evaluate with
     */
    Lrp_CMAC(byte[] key, int updatedKeyIdx) {
        this.plaintexts = generatePlaintexts(key);
        this.updatedKey = generateUpdatedKey(key, updatedKeyIdx);
    }

    /**
     * @return the full 16-byte MAC of the message
     */
    byte[] doMac(byte[] message) {
        // K1 is evalLRP of the zero block, doubled in GF(2^128); K2 doubles K1 again.
        byte[] k1 = doubleBlock(evalLRP(plaintexts, updatedKey, new byte[BLOCK], BLOCK * 2, true));
        byte[] k2 = doubleBlock(k1);
        // Rounds up to whole blocks, with at least one: 20 bytes give (20 + 15) / 16 = 2 blocks,
        // and an empty message gives 1.
        int blocks = Math.max(1, (message.length + BLOCK - 1) / BLOCK);
        // An empty message counts as incomplete, so it is padded and takes K2.
        boolean complete = message.length != 0 && message.length % BLOCK == 0;
        byte[] y = new byte[BLOCK];
        for (int i = 0; i < blocks; i++) {
            // copyOfRange fills past the end with zeros: for a 20-byte message, block 1 holds
            // bytes 16 to 19 followed by 12 zeros.
            byte[] block = Arrays.copyOfRange(message, i * BLOCK, (i + 1) * BLOCK);
            if (i == blocks - 1) {
                if (!complete) {
                    // The 0x80 marker goes right after the data: at 20 - 16 = 4 for a 20-byte
                    // message, and at 0 for an empty one.
                    block[message.length - i * BLOCK] = (byte) 0x80;
                }
                xorInto(block, complete ? k1 : k2);
            }
            xorInto(y, block);
            // Chaining: each block is XORed into the previous output before the next evaluation,
            // and the output of the last one is the MAC.
            y = evalLRP(plaintexts, updatedKey, y, BLOCK * 2, true);
        }
        return y;
    }

    /** AN12304 Algorithm 1, for 16 plaintexts (4-bit nibbles). */
    static byte[][] generatePlaintexts(byte[] key) {
        byte[][] p = new byte[16][];
        // h starts as AES under the key of the 0x55 block; each round takes p[i] as AES under h of
        // the 0xAA block, then steps h on with the 0x55 block.
        byte[] h = aes(key, fill((byte) 0x55));
        for (int i = 0; i < p.length; i++) {
            p[i] = aes(h, fill((byte) 0xAA));
            h = aes(h, fill((byte) 0x55));
        }
        return p;
    }

    /** AN12304 Algorithm 2: the updated key of the given index. */
    static byte[] generateUpdatedKey(byte[] key, int index) {
        // Index 0 gives AES, under AES_key(0xAA block), of the 0xAA block; each higher index adds
        // one more 0x55 step before that last encryption.
        byte[] h = aes(key, fill((byte) 0xAA));
        for (int i = 0; i < index; i++) {
            h = aes(h, fill((byte) 0x55));
        }
        return aes(h, fill((byte) 0xAA));
    }

    /**
     * AN12304 Algorithm 3: evaluates the first {@code nibbles} 4-bit digits of x, most significant
     * first, with a final encryption of the zero block when {@code finalize} is set.
     */
    static byte[] evalLRP(byte[][] plaintexts, byte[] updatedKey, byte[] x, int nibbles, boolean finalize) {
        byte[] y = updatedKey;
        for (int i = 0; i < nibbles; i++) {
            // An even i takes the high nibble of byte i / 2: for x[0] = 0x3C, i = 0 selects
            // plaintexts[3] and i = 1 selects plaintexts[12].
            int nibble = (i % 2 == 0) ? (x[i / 2] >> 4) & 0x0F : x[i / 2] & 0x0F;
            y = aes(y, plaintexts[nibble]);
        }
        return finalize ? aes(y, new byte[BLOCK]) : y;
    }

    static byte[] aes(byte[] key, byte[] block) {
        return aes(Cipher.ENCRYPT_MODE, key, block);
    }

    static byte[] aes(int mode, byte[] key, byte[] block) {
        try {
            // ECB without padding: the block must be a whole number of 16-byte blocks and the key
            // a valid AES length, or init or doFinal throws.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(block);
        } catch (GeneralSecurityException e) {
            // The method declares no checked exception, so the library's SecurityException carries
            // the failure unchecked to the caller.
            throw new SecurityException(e);
        }
    }

    static void xorInto(byte[] target, byte[] other) {
        // Runs over the length of target, so other must be at least as long.
        for (int i = 0; i < target.length; i++) {
            target[i] ^= other[i];
        }
    }

    private static byte[] fill(byte value) {
        byte[] block = new byte[BLOCK];
        Arrays.fill(block, value);
        return block;
    }

    /** Multiplication by x in GF(2^128), as for the CMAC subkeys. */
    private static byte[] doubleBlock(byte[] in) {
        byte[] out = new byte[BLOCK];
        for (int i = 0; i < BLOCK; i++) {
            // Shifts the 128-bit value left by one, each byte taking the top bit of the next:
            // in[14] = 0x01 and in[15] = 0x80 give out[14] = 0x03 and out[15] = 0x00.
            out[i] = (byte) ((in[i] << 1) | (i + 1 < BLOCK ? (in[i + 1] & 0xFF) >>> 7 : 0));
        }
        // A carry out of the top bit is reduced with 0x87, which comes from the polynomial x^128 +
        // x^7 + x^2 + x + 1.
        if ((in[0] & 0x80) != 0) {
            out[BLOCK - 1] ^= (byte) 0x87;
        }
        return out;
    }
}
