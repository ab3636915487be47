/*
 * Decrypts Base64 text with AES in ECB mode, using a key built once per process. PBKDF2 turns
 * CipherManager's package name and salt into 32 bytes, which are Base64-encoded into a password
 * string. SHA-1 of that string, cut to 16 bytes, becomes the AES key. decrypt calls initKey lazily
 * on first use, and initKey calls derivePassword only while password is still null. Both values
 * are then reused, so a later change of CipherManager's salt does not alter them.
 */
package com.renvanor.mpos.utils;

import android.content.Context;
import android.util.Base64;

import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.entities.CipherManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>Decrypts values with an AES key that is derived from the package name and
 * salt held by {@link CipherManager}.</p>
 */
@SuppressWarnings({"UnusedReturnValue", "unused"})
public class AES {

    // Built by initKey and reused by every later decrypt call.
    private static SecretKeySpec secretKey;
    private static byte[] keyBytes;
    private static String decryptedText, password;

    public static String decrypt(String strToDecrypt) {
        if (secretKey == null) {
            initKey();
        }
        try {
            // ECB with PKCS5 padding must match how the ciphertext was produced; a wrong key or
            // padding makes doFinal throw, and the exception is logged.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // Decode base64 to get bytes
            byte[] decodedString = decodeBase64(strToDecrypt);
            decryptedText = new String(cipher.doFinal(decodedString));
        } catch (Exception e) {
            Utils.logError("decrypt", e);
        }
        return decryptedText;
    }

    public static String derivePassword(Context context) throws NoSuchAlgorithmException, InvalidKeySpecException {
        char[] chars = CipherManager.getInstance().getPackageName().toCharArray();
        byte[] salt = CipherManager.getInstance().getCipherSalt().getBytes();
        // The 1000 iterations and 256-bit length equal Global.PBKDF2_ITERATIONS and
        // Global.AES_KEY_BITS but are written here as literals, so changing those constants alone
        // does not change this key.
        PBEKeySpec spec = new PBEKeySpec(
                chars,
                salt,
                1000,
                256
        );
        SecretKeyFactory skf = SecretKeyFactory
                        .getInstance(Global.PBKDF2_ALGORITHM);
        byte[] key = skf.generateSecret(spec).getEncoded();
        return encodeBase64(key);
    }

    private static void initKey() {
        if (password == null) {
            try {
                password = derivePassword(WaiterPadApplication.getContext());
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        try {
            // Length trace: 32 derived bytes become 43 unpadded Base64 characters, hence 43 UTF-8
            // bytes; SHA-1 gives 20 bytes and copyOf keeps the first 16, an AES-128 key.
            keyBytes = password.getBytes("UTF-8");
            System.out.println(keyBytes.length);
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            keyBytes = sha.digest(keyBytes);
            keyBytes = Arrays.copyOf(keyBytes, 16);
            System.out.println(keyBytes.length);
            secretKey = new SecretKeySpec(keyBytes, "AES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private static byte[] decodeBase64(String str) {
        return Base64.decode(str, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static String encodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
