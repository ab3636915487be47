/*
 * Builds the AES key that the QR encryption and decryption share, and encrypts a text into the
 * Base64 form that AES_QR.decrypt reads back. qrKey hashes the running app's package name with
 * SHA-256 and keeps 16 bytes. Both sides therefore agree only when they run under the same package
 * name.
 */
package com.renvanor.mpos.utils;

import android.util.Base64;

import com.renvanor.mpos.WaiterPadApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the web service details put in the configuration QR code: AES/ECB/PKCS5Padding with
 * the first 16 bytes of SHA-256 of the package name as key, Base64 without line breaks. AES_QR
 * reads QR payloads made the same way.
 */
public class AESAppDetails {

    /**
     * Package-private so AES_QR can reuse it; keeping 16 bytes of the 32-byte hash gives an
     * AES-128 key.
     */
    static SecretKeySpec qrKey() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest(WaiterPadApplication.getContext().getPackageName().getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    public static String encrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, qrKey());
            return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Utils.logError("AESAppDetails encrypt", e);
            // Any exception from key derivation or the cipher is logged and yields an empty string
            // instead of propagating, so an empty result means failure.
            return "";
        }
    }
}
