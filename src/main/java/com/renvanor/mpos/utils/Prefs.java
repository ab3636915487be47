/*
 * Keeps app settings in the private SharedPreferences file "WAITERPAD", either as plain typed
 * entries or as AES-encrypted strings under encrypted names. Every call goes through getPrefs. It
 * opens the file and, once per process, loads or creates the random AES key that encrypt and
 * decrypt share through the static key field. That key is stored as Base64 under a name derived by
 * PBKDF2 from the package name and the device's ANDROID_ID, so the same app on the same device
 * finds it again. Encrypted entries are written through the nested Editor and looked up by
 * encrypting the requested name again, so each kind of entry must be read with its matching
 * getter.
 */
package com.renvanor.mpos.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import com.renvanor.mpos.WaiterPadApplication;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Two kinds of entries share the "WAITERPAD" file. The plain put methods and putStringList write plain
 * entries. Editor writes AES-encrypted string values under encrypted, Base64 names. Each kind can
 * be read only by its own getters.
 */
public class Prefs {
    /**
     * File handle refreshed by every getPrefs call; Editor's constructor reads it directly, so
     * getPrefs must have run before an Editor is created.
     */
    private static SharedPreferences prefs;
    /**
     * Raw AES key bytes, null until the first successful getPrefs call fills them; encrypt and
     * decrypt use them, and they are not reloaded afterwards in the same process.
     */
    private static byte[] key;

    /**
     * Removes only the plain entry with this exact name; an entry written through Editor stays,
     * because its name is stored encrypted. deleteKey drops both kinds.
     */
    public static void removeKey(String key) {
        SharedPreferences data = getPrefs(WaiterPadApplication.getContext());

        SharedPreferences.Editor editor = data.edit();
        if (data.contains(key)) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Removes an entry written through Editor (putEncryptedString), whose name is stored encrypted.
     */
    public static void remove(String key) {
        deleteKey(key);
    }

    /**
     * Stores the whole list as one JSON array string, e.g. a list of a and b becomes the text
     * ["a","b"]; getStringList parses it back.
     */
    public static void putStringList(String key, ArrayList<String> strings) {
        JSONArray jsonArray = new JSONArray(strings);

        SharedPreferences prefs = getPrefs(WaiterPadApplication.getContext());
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(key, jsonArray.toString());
        editor.apply();
    }

    public static void putInt(String key, int value) {
        SharedPreferences prefs = getPrefs(WaiterPadApplication.getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Read back with getLong, which returns 0 for a missing name.
     */
    public static void putLong(String key, Long value) {
        SharedPreferences prefs = getPrefs(WaiterPadApplication.getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putEncryptedString(String key, String value) {
        // Goes through Editor, so the value is stored encrypted under an encrypted name and is
        // read back with getEncryptedString, not getString.
        SharedPreferences.Editor editor = new Editor();
        // Editor's constructor reads the static prefs field and this method does not call getPrefs
        // itself, so getPrefs must already have run in this process.
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * putBoolean (Nao sofre encrytption)
     */
    public static void putBoolean(String key, boolean value) {
        SharedPreferences prefs = getPrefs(WaiterPadApplication.getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Encryption
     */
    private static String encrypt(String value) {
        // Null and empty strings pass through unchanged, so an empty value is stored as an empty
        // string and reads back as empty.
        if (value == null || value.length() == 0) {
            return value;
        }
        try {
            // The ciphertext is turned into Base64 text so it can serve as both a preference value
            // and an entry name; getEncryptedString and deleteKey find entries by encrypting the
            // name again, so they depend on the same input giving the same output here.
            final Cipher cipher = Cipher.getInstance("AES");
            // encrypt the message
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return encodeBase64(cipher.doFinal(value.getBytes("UTF-8")));
        } catch (Exception ex) {
            // Any failure yields null instead of an exception, and callers store or look up that
            // null as given.
            return null;
        }
    }

    /**
     * Decryption
     */
    private static String decrypt(String value) {
        if (value == null || value.length() == 0) {
            return value;
        }
        try {
            final Cipher cipher = Cipher.getInstance("AES");
            // decrypt the message
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            // Reverses encrypt: Base64-decode, decrypt with the same key, then read the bytes as
            // UTF-8.
            return new String(cipher.doFinal(decodeBase64(value)), "UTF-8");
        } catch (Exception ex) {
            // Null on any failure, e.g. text that is not valid Base64 or was not produced by
            // encrypt with this key; isEncryptedName relies on this.
            return null;
        }
    }

    /**
     * Derives the entry name for the stored AES key: PBKDF2 over the package name as password,
     * with the ANDROID_ID text as salt, using the iteration count, key length and algorithm from
     * Global. The same app on the same device yields the same Base64 string each time, which is
     * how getPrefs finds the key again.
     */
    public static String deriveDeviceKey(Context context) throws NoSuchAlgorithmException, InvalidKeySpecException {
        char[] password = context.getPackageName().toCharArray();
        byte[] salt = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes();
        PBEKeySpec spec = new PBEKeySpec(password, salt, Global.PBKDF2_ITERATIONS, Global.AES_KEY_BITS);
        SecretKeyFactory skf = SecretKeyFactory.getInstance(Global.PBKDF2_ALGORITHM);
        return encodeBase64(skf.generateSecret(spec).getEncoded());
    }

    /**
     * Makes a random AES key, trying 256 bits, then 192, then 128; an error from the 128-bit
     * attempt goes to the caller. The result is Base64 without padding, so a 32-byte key gives 43
     * characters.
     */
    public static String generateAesKey() throws NoSuchAlgorithmException {
        // generate a random symmetric key
        final SecureRandom r = new SecureRandom();
        KeyGenerator keyGen = KeyGenerator.getInstance(Global.AES_ALGORITHM);
        try {
            keyGen.init(256, r);
        } catch (Exception ex) {
            try {
                keyGen.init(192, r);
            } catch (Exception ex2) {
                keyGen.init(128, r);
            }
        }
        return encodeBase64(keyGen.generateKey().getEncoded());
    }

    public static SharedPreferences getPrefs(Context context) {
        // Reopened on every call, so the static field holds the handle for the context just
        // passed.
        Prefs.prefs = context.getSharedPreferences("WAITERPAD", Context.MODE_PRIVATE);
        // load the stored AES key under the device-derived name, or generate and store one
        if (Prefs.key == null) {
            try {
                String prefsKey = deriveDeviceKey(context);
                String encryptedKey = Prefs.prefs.getString(prefsKey, null);
                // First run on this device: no key is stored yet, so a new one is generated and
                // saved with apply while also being used from memory.
                if (encryptedKey == null) {
                    encryptedKey = generateAesKey();
                    Prefs.prefs.edit().putString(prefsKey, encryptedKey).apply();
                }
                Prefs.key = decodeBase64(encryptedKey);
            } catch (Exception ex) {
                // Any failure here, including while deriving the name, surfaces as
                // IllegalStateException and leaves key null, so the next call tries again.
                throw new IllegalStateException(ex);
            }
        }
        return Prefs.prefs;
    }

    /**
     * Returns every entry in the file as SharedPreferences holds it: plain entries, encrypted
     * entries under their encrypted names, and the AES key entry.
     */
    public static Map<String, ?> getAllPrefs() {
        SharedPreferences prefs = getPrefs(WaiterPadApplication.getContext());


        return prefs.getAll();
    }

    /**
     * A missing name gives an empty list. Each element goes through toString, so a stored number 5
     * comes back as "5".
     */
    public static ArrayList<String> getStringList(String key) {
        SharedPreferences prefs = getPrefs(WaiterPadApplication.getContext());
        ArrayList<String> items = new ArrayList<>();
        if (prefs.contains(key)) {
            String json = prefs.getString(key, "");
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    items.add(jsonArray.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Get String Prefs
     */
    public static String getEncryptedString(String key) {
        // retrieve given message
        String encryptedValue = getPrefs(WaiterPadApplication.getContext()).getString(encrypt(key), null);
        // A missing entry reads as an empty string; a stored value that fails to decrypt comes
        // back as null.
        return encryptedValue != null ? decrypt(encryptedValue) : "";
    }

    public static String getEncryptedStringOrDefault(String key, String defaultValue) {
        // retrieve given message
        String encryptedValue = getPrefs(WaiterPadApplication.getContext()).getString(encrypt(key), null);
        // Same lookup as getEncryptedString, but a missing entry returns defaultValue, while an
        // entry stored with an empty value still returns empty.
        return encryptedValue != null ? decrypt(encryptedValue) : defaultValue;
    }

    /**
     * Get Boolean Prefs
     */
    public static boolean getBoolean(String key) {
        SharedPreferences sharedPreferences = getPrefs(WaiterPadApplication.getContext());
        // Plain entries only: a missing name gives false, and a name holding a value of another
        // type makes SharedPreferences throw ClassCastException.
        if (sharedPreferences.contains(key)) {
            return sharedPreferences.getBoolean(key, false);
        } else {
            return false;
        }
    }

    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        SharedPreferences prefs = getPrefs(WaiterPadApplication.getContext());
        if (prefs.contains(key)) {
            return prefs.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Get Integer Prefs
     */
    public static int getInt(String key) {
        SharedPreferences prefs = getPrefs(WaiterPadApplication.getContext());
        // A missing name reads as 0, so a stored 0 and no entry look the same; getIntOrDefault
        // lets the caller choose the missing value.
        return prefs.getInt(key, 0);
    }

    public static int getIntOrDefault(String key, int defaultValue) {
        SharedPreferences prefs = getPrefs(WaiterPadApplication.getContext());
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Get Long Prefs
     */


    public static long getLong(String key) {
        SharedPreferences prefs = getPrefs(WaiterPadApplication.getContext());
        return prefs.getLong(key, 0);
    }

    /**
     * Get String Prefs
     */
    public static String getString(String key) {
        // retrieve given message
        SharedPreferences data = getPrefs(WaiterPadApplication.getContext());
        // Plain entries only; a missing name returns an empty string, not null.
        return data.getString(key, "");
    }

    /**
     * Check if String
     */

    public static boolean hasEncryptedValue(String key) {
        // retrieve given message
        String encryptedValue = getPrefs(WaiterPadApplication.getContext()).getString(encrypt(key), null);
        // True only when the entry exists and decrypts to a non-empty string, so an entry stored
        // with an empty value counts as absent.
        if (getEncryptedString(key).equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks the plain name only; an entry written through Editor sits under its encrypted name
     * and is not found here.
     */
    public static boolean containsKey(String key) {
        SharedPreferences pref = Prefs.getPrefs(WaiterPadApplication.getContext());
        return pref.contains(key);
    }

    /**
     * Delete
     */

    public static void deleteKey(String key) {
        SharedPreferences data = getPrefs(WaiterPadApplication.getContext());

        SharedPreferences.Editor editor = data.edit();
        if (data.contains(key)) {
            editor.remove(key);
        }
        // An entry written through Editor is stored under the encrypted name.
        editor.remove(encrypt(key));
        editor.apply();
    }

    /**
     * True for an entry name written through Editor, that is an encrypted name.
     */
    public static boolean isEncryptedName(String name) {
        // Works by trying to decrypt the name: plain names fail and give null. An empty name
        // passes through decrypt unchanged, so it counts as encrypted.
        return decrypt(name) != null;
    }

    /**
     * Encode/Decode base64
     */
    private static byte[] decodeBase64(String value) {
        // Base64 without padding or line breaks, matching encodeBase64; e.g. 16 bytes become 22
        // characters instead of 24.
        return Base64.decode(value, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static String encodeBase64(byte[] value) {
        return Base64.encodeToString(value, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Editor
     */

    public static class Editor implements SharedPreferences.Editor {
        /**
         * Wrapped editor of the file. Every put encrypts the name and stores the value as
         * encrypted text, so int, long, float and boolean values are kept as strings and the plain
         * getInt or getBoolean never see them.
         */
        private SharedPreferences.Editor editor;

        /**
         * Private, so within this code only putEncryptedString creates one. It reads the static
         * prefs field, which getPrefs must already have set.
         */
        private Editor() {
            // get encapsulated editor
            editor = prefs.edit();
        }

        /**
         * String
         */

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            // store encrypted key & message
            editor.putString(encrypt(key), encrypt(value));
            return this;
        }

        /**
         * String Set
         */
        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            // Each element is encrypted on its own, and the set is stored under the encrypted
            // name.
            Set<String> set = new HashSet<>(values.size());
            for (String value : values) {
                // encrypt message
                set.add(encrypt(value));
            }

            // store encrypted key & values
            editor.putStringSet(encrypt(key), set);
            return this;
        }

        /**
         * Int
         */
        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            // store encrypted key & message
            editor.putString(encrypt(key), encrypt(Integer.toString(value)));
            return this;
        }

        /**
         * Long
         */
        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            // store encrypted key & message
            editor.putString(encrypt(key), encrypt(Long.toString(value)));
            return this;
        }

        /**
         * Float
         */
        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            // store encrypted key & message
            editor.putString(encrypt(key), encrypt(Float.toString(value)));
            return this;
        }

        /**
         * Boolean
         */
        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            // store encrypted key & message
            editor.putString(encrypt(key), encrypt(Boolean.toString(value)));
            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            // Drops the entry stored under the encrypted form of this name; a plain entry with the
            // same name is untouched.
            editor.remove(encrypt(key));
            return this;
        }

        @Override
        public SharedPreferences.Editor clear() {
            // Not limited to encrypted entries: once applied or committed, it empties the whole
            // WAITERPAD file, plain entries and the stored AES key entry included.
            editor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            // Writes synchronously and reports success, whereas apply queues the write and returns
            // at once.
            return editor.commit();
        }

        @Override
        public void apply() {
            // apply encapsulated editor
            editor.apply();
        }
    }
}
