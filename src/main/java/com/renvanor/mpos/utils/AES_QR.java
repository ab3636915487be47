/*
 * Reverses AESAppDetails.encrypt: Base64-decodes the payload, decrypts it with the same
 * package-derived key and reads the bytes as UTF-8.
 */
package com.renvanor.mpos.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * Decrypts a scanned configuration QR payload (Base64 of AES/ECB/PKCS5Padding, key as in
 * AESAppDetails) back to its JSON text.
 */
public class AES_QR {

    public String decrypt(String payload) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, AESAppDetails.qrKey());
        // Unlike encrypt, errors propagate: bad Base64, a different key or bad padding throw to
        // the caller.
        return new String(cipher.doFinal(Base64.decode(payload, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
