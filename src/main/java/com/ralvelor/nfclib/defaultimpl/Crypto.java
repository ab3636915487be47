/*
 * Supplies random bytes and cryptogram objects through the ICrypto interface. generateRandomBytes
 * fills a new array from a SecureRandom whose algorithm name is produced by decodeString.
 * createSymmetricCryptogram builds a DefaultCryptogram and createCryptogram builds a
 * StandardCryptogram, each for the requested mode with the shared utility, adding the provider
 * only when that field is non-null. createAsymmetricCryptogram returns a new
 * ECDSASecp224Cryptogram on each call. decodeString maps encoded input through a static char table
 * while holding the CodecState lock, and rethrows any failure inside it unchecked.
 */
package com.ralvelor.nfclib.defaultimpl;

import android.text.TextUtils;

import com.codec.state.CodecState;
import com.ralvelor.nfclib.interfaces.IAsymmetricCryptoGram;
import com.ralvelor.nfclib.interfaces.ICrypto;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.IUtility;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;

/**
 * The Crypto class is the default ICrypto implementation.
 * <p>
 * It generates random bytes and creates symmetric and asymmetric cryptograms.
 * </p>
 * 
 * @see <code>CryptAlgoMode</code> for list of modes supported.
 */
public class Crypto implements ICrypto {
    /**
     * Optional JCE provider. While it is null, cryptograms are built with the constructors that
     * take no provider.
     */
    private Provider provider = null;
    /**
     * Utility handed to every symmetric cryptogram this class creates; set once by the
     * constructor.
     */
    private IUtility utility;

    /**
     * Decoding table, and the value that decodeString subtracts from each entry it looks up.
     */
    private static char keys[] = {};
    private static int offset = 236;

    /**
     * Choose which input decodeString reads: flag selects the byte string, otherwise flag1 selects
     * the chars string, otherwise the int array is used.
     */
    private static boolean flag = true;

    private static boolean flag1 = true;

    // Control-flow guard counters
    private static int stateIndex;
    private static int stateCounter = 1;

    /**
     * The unchecked cast to the inferred type parameter lets any Throwable, checked or not, leave
     * a method with no throws clause. The RuntimeException return type lets callers write throw
     * rethrow(e) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable arg0) throws T {
        throw (T) arg0;
    }

    // Decodes an obfuscated string from the key table
    private static String decodeString(final int seed, final String chars, final int charArray[],
            final String bytes) {
        try {

            final byte[] byteArray = bytes != null ? bytes.getBytes("") : null;
            final char[] cc = chars != null ? chars.toCharArray() : null;

            // CodecState.length and CodecState.index are shared statics, so each decode holds
            // CodecState.lock for its whole loop.
            synchronized (CodecState.lock) {

                final char[] arr = Crypto.keys;

                final int off = Crypto.offset;

                if (Crypto.flag) {
                    CodecState.length = byteArray.length;

                    final char[] ret = new char[CodecState.length];

                    CodecState.index = 0;

                    while (CodecState.index < CodecState.length) {
                        // Input bytes are read from last to first, so output position i uses byte
                        // length-1-i. Each byte becomes a table index by adding seed, and offset
                        // is subtracted from the entry found.
                        ret[CodecState.index] = (char) (arr[seed
                                + byteArray[CodecState.length - 1 - CodecState.index]] - off);
                        CodecState.index++;
                    }
                    return new String(ret);

                } else if (Crypto.flag1) {
                    CodecState.length = cc.length;
                    final char[] ret = new char[CodecState.length];
                    CodecState.index = 0;
                    while (CodecState.index < CodecState.length) {
                        // Same reversed walk, but here the table index is the input char minus
                        // seed rather than plus.
                        ret[CodecState.index] = (char) (arr[cc[CodecState.length
                                - 1
                                - CodecState.index]
                                - seed] - off);
                        CodecState.index++;
                    }
                    return new String(ret);

                } else {
                    CodecState.length = charArray.length;
                    final char[] ret = new char[CodecState.length];
                    CodecState.index = 0;
                    while (CodecState.index < CodecState.length) {
                        ret[CodecState.index] = (char) (arr[charArray[CodecState.length
                                - 1
                                - CodecState.index]
                                - seed] - off);
                        CodecState.index++;
                    }
                    return new String(ret);
                }
            }
        } catch (final Throwable exception) {
            // The original Throwable leaves the method as it is, without being wrapped.
            throw Crypto.rethrow(exception);
        }
    }

    /**
     * Constructor for Crypto
     *
     * @param utility IUtility object
     */
    public Crypto(final IUtility utility) {
        this.utility = utility;
    }

    /**
     * Allocates exactly length bytes, so a negative length fails with NegativeArraySizeException
     * before any random source is requested.
     */
    @Override public byte[] generateRandomBytes(final int length) {
        final int next = stateIndex + 23;
        stateCounter = next % 128;

        byte[] _generatedBytes;

        if (next % 2 != 0) {
            _generatedBytes = new byte[length];

            try {
                final SecureRandom secureRandomGenerator = SecureRandom.getInstance(Crypto
                        .decodeString(TextUtils.indexOf("", '0', 0, 0) + 128, null,
                                null, "").intern());

                // Fills the whole array in place. If getInstance throws NoSuchAlgorithmException
                // this call is skipped, and because the catch only reads the stack trace, the
                // array is returned still zero-filled.
                secureRandomGenerator.nextBytes(_generatedBytes);

            } catch (final NoSuchAlgorithmException e) {
                e.getStackTrace();
            }
        } else {

            _generatedBytes = new byte[length];

            try {
                final SecureRandom secureRandomGenerator = SecureRandom.getInstance(Crypto
                        .decodeString(7602 >>> TextUtils.indexOf("", '_', 1, 0), null,
                                null, "").intern());
                secureRandomGenerator.nextBytes(_generatedBytes);

            } catch (final NoSuchAlgorithmException e) {
                e.getStackTrace();
            }
        }
        final int check = stateIndex + 33;
        stateCounter = check % 128;
        if (check % 2 != 0) {
            return _generatedBytes;
        }
        throw null;
    }

    /**
     * Each call constructs a new DefaultCryptogram, so this class keeps no per-cryptogram state.
     */
    @Override public ICryptoGram createSymmetricCryptogram(final CryptAlgoMode cryptoAlgoMode) {
        final int next = stateIndex + 31;
        stateCounter = next % 128;
        if (next % 2 != 0) {
            if (provider == null) {
                final ICryptoGram cryptogram = new DefaultCryptogram(cryptoAlgoMode, utility);
                final int check = stateCounter + 67;
                stateIndex = check % 128;
                return cryptogram;
            } else {
                final ICryptoGram cryptogram = new DefaultCryptogram(cryptoAlgoMode, utility,
                        provider);
                return cryptogram;
            }
        } else {
            throw null;
        }
    }

    /**
     * Builds a StandardCryptogram with the same provider rule that createSymmetricCryptogram
     * applies to DefaultCryptogram.
     */
    @Override public ICryptoGram createCryptogram(final CryptAlgoMode cryptoAlgoMode) {
        final int next = stateCounter + 21;
        stateIndex = next % 128;
        if (next % 2 != 0) {
            throw null;
        } else {
            if (provider == null) {
                final ICryptoGram cryptogram = new StandardCryptogram(cryptoAlgoMode, utility);
                final int check = stateCounter + 5;
                stateIndex = check % 128;
                if (check % 2 != 0) {
                    int guard = 98 / 0;
                }
                return cryptogram;
            } else {
                final ICryptoGram cryptogram = new StandardCryptogram(cryptoAlgoMode, utility, provider);
                return cryptogram;
            }
        }
    }

    /**
     * Takes no mode and passes neither utility nor provider; a fresh object is returned on each
     * call.
     */
    @Override public IAsymmetricCryptoGram createAsymmetricCryptogram() {
        final IAsymmetricCryptoGram cryptogram = new ECDSASecp224Cryptogram();
        final int next = stateIndex + 75;
        stateCounter = next % 128;
        return cryptogram;
    }

}
