package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

/**
 * This is used to store most commonly used utility functions during
 * cryptographic operations.
 * 
 */
class CryptoUtil {

	/**
	 * Removes the Method2 Padding if any. The padding always starts with
	 * 0x80 followed by zeros. Should be called only when the input is known
	 * to be Method 2 padded.
	 * 
	 * @param inp
	 *            something like "01 02 03 04 05 80 00 00"
	 * @return the input without the trailing zeros and the 0x80 before them,
	 *         such as "0102030405" for the above example; the input itself
	 *         if the last non-zero byte is not 0x80.
	 */
	static byte[] removeMethod2Padding(
			final byte[] inp) {
		int index = inp.length - 1;
		// Steps back over trailing zeros; an empty or all-zero input runs past index 0 and throws.
		while (inp[index] == 0x00) {
			index--;
		}
		// For 01 02 80 00 the index stops at 2 and 01 02 is returned; otherwise the same array
		// comes back.
		if (inp[index] == (byte) 0x80) {
			final byte[] temp = new byte[index];
			System.arraycopy(inp, 0, temp, 0, index);
			return temp;
		} else {
			return inp;
		}
	}

	static String byteToHexString(
			final byte b) {
		return CustomModules.getUtility().bytesToHexString(
				new byte[] { b });
	}
}
