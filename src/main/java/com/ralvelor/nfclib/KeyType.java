/*
 * Four constants with single-letter names; their ordinals follow declaration order, from b as 0 to
 * e as 3.
 */
package com.ralvelor.nfclib;

/**
 * Card key types, as the app maps them: b = 3DES, c = 2-key 3DES, d = 3-key 3DES, e = AES-128.
 */
public enum KeyType {
    b, c, d, e
}
