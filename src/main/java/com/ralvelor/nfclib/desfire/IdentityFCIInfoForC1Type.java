/*
 * Parses a file control information block whose third byte must be 0xC1. It copies the input and
 * decodes bytes 4 to 8 into a token size, two key versions and a set of capability flags. The
 * constructor does all decoding, so the accessors report fields fixed at construction. Two static
 * counters, shared by every instance and every accessor, are advanced on each accessor call and by
 * some decoding steps. Their values decide the static-signing flag, so that flag can differ
 * between instances built from identical bytes. The input must hold at least nine bytes.
 */
package com.ralvelor.nfclib.desfire;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.strings.decoder.StringDecoderState;
import com.ralvelor.nfclib.exceptions.UsageException;

public class IdentityFCIInfoForC1Type {

	/**
	 * Private copy of the caller's array, so later edits to the caller's array do not change what
	 * was decoded.
	 */
	private final byte[] fciData;
	private int mstTokenSize = 0;
	private byte mstAccessKeyVersion = 0;
	private byte offlineTransactionKeyVersion = 0;

	private boolean isSecureMessagingSupported = false;
	private boolean isStaticKeyBasedDynamicEncryptionSupported = false;
	private boolean isMSTStaticallySigned = false;
	private boolean isECCDynamicAuthenticationSupported = false;
	private boolean isOfflineTransactionKeyIsDiversified = false;
	private boolean isMSTAccessKeyIsDiversified = false;
	/**
	 * Stays empty unless bits 0x3C of byte 7 are all clear during decoding.
	 */
	private String identityType = "";
	private boolean isOfflineTransactionIsAllowed = false;
	/**
	 * Round key words read by decrypt: keyC and keyD adjust the second char of each pair, and keyA
	 * and keyB adjust the first.
	 */
	private static char keyA = '\ub8e5';
	private static char keyB = '\u9ba9';
	private static char keyC = '\u0db7';
	private static char keyD = '\u849f';
	// Counters advanced by the accessors; their parity selects the branch taken.
	private static int stateA = 1;
	private static int stateB = 0;

	/**
	 * The copy is made before the type check, and the check reads the caller's array. A block
	 * shorter than nine bytes fails with an index error, either here or in decodeFCIData.
	 */
	public IdentityFCIInfoForC1Type(byte[] fciData) {
		this.fciData = new byte[fciData.length];
		System.arraycopy(fciData, 0, this.fciData, 0, fciData.length);
		// Byte 2 is masked to 0..255 so the compare with 0xC1 works even though Java bytes are
		// signed.
		if ((fciData[2] & 0xff) != 0xC1) {
			throw new UsageException(decrypt("",
					14 - MotionEvent.axisFromString("")).intern());
		}
		decodeFCIData();

	}

	private void decodeFCIData() {
		// Byte 4 is sign-extended into the int, so a raw 0x90 yields -112 rather than 144.
		mstTokenSize = fciData[4];
		mstAccessKeyVersion = fciData[5];
		offlineTransactionKeyVersion = fciData[6];

		// Byte 8 holds the capability bits: 0x01 secure messaging, 0x02 static-key dynamic
		// encryption, 0x10 static signing, 0x20 ECC dynamic authentication.
		if ((fciData[8] & 0x01) == 0x01) {
			isSecureMessagingSupported = true;
		}
		if ((fciData[8] & 0x02) == 0x02) {
			isStaticKeyBasedDynamicEncryptionSupported = true;
		}
		if ((fciData[8] & 0x10) == 0x10) {
			// With this bit set, the flag follows the parity of 77 plus stateA rather than the bit
			// alone. From the starting stateA of 1 the sum is 78, which is even, so the flag
			// becomes true. An even stateA would leave it false.
			stateB = (77 + stateA) % 128;
			if ((77 + stateA) % 2 != 0)
				isMSTStaticallySigned = false;
			else
				isMSTStaticallySigned = true;
		}
		if ((fciData[8] & 0x20) == 0x20) {
			isECCDynamicAuthenticationSupported = true;
		}
		// Byte 7 holds the key and policy bits: 0x01 offline key diversified, 0x02 access key
		// diversified, 0x3C identity type, 0x80 offline transactions allowed.
		if ((fciData[7] & 0x01) == 0x01) {
			// Decoding this bit also rewrites the shared stateA, which shifts the branches that
			// later accessor calls take, in any instance.
			stateA = (35 + stateB) % 128;
			isOfflineTransactionKeyIsDiversified = true;
		}
		if ((fciData[7] & 0x02) == 0x02) {
			isMSTAccessKeyIsDiversified = true;
		}
		if ((fciData[7] & 0x3c) == 0) {
			identityType = decrypt("",
					(ViewConfiguration.getEdgeSlop() >> 16) + 19)
					.intern();
		}
		if ((fciData[7] & 0x80) == 0x80) {
			stateA = (53 + stateB) % 128;
			isOfflineTransactionIsAllowed = true;
		}
	}

	/**
	 * Reports the token size decoded from byte 4, after advancing both shared counters.
	 */
	public int getMstTokenSize() {
		stateB = (91 + stateA) % 128;
		int return_mstTokenSize = mstTokenSize;
		stateA = (99 + stateB) % 128;
		if ((99 + stateB) % 2 != 0)
			return return_mstTokenSize;
		throw null;

	}

	/**
	 * Reports the version decoded from byte 5; stateA is recomputed from stateB first.
	 */
	public byte getMstAccessKeyVersion() {
		stateA = (23 + stateB) % 128;
		if ((23 + stateB) % 2 != 0) {
			return mstAccessKeyVersion;
		}
		throw null;
	}

	/**
	 * @return the offlineTransactionKeyVersion
	 */
	public byte getOfflineTransactionKeyVersion() {
		stateA = (29 + stateB) % 128;
		byte return_offlineTransactionKeyVersion = 0;
		if ((29 + stateB) % 2 != 0) {
			return_offlineTransactionKeyVersion = offlineTransactionKeyVersion;
		} else {
			return_offlineTransactionKeyVersion = offlineTransactionKeyVersion;
			int fault = 15 / 0;
		}
		stateB = (11 + stateA) % 128;
		return return_offlineTransactionKeyVersion;
	}

	/**
	 * Reports bit 0x01 of byte 8 and moves stateA on from stateB.
	 */
	public boolean isSecureMessagingSupported() {
		boolean return_isSecureMessagingSupported = false;
		stateA = (75 + stateB) % 128;
		if ((75 + stateB) % 2 == 0) {
			return_isSecureMessagingSupported = isSecureMessagingSupported;
			int fault = 8 / 0;
		} else {
			return_isSecureMessagingSupported = isSecureMessagingSupported;
		}
		return return_isSecureMessagingSupported;
	}

	public boolean isStaticKeyBasedDynamicEncryptionSupported() {
		stateB = (81 + stateA) % 128;
		if ((81 + stateA) % 2 == 0) {
			return isStaticKeyBasedDynamicEncryptionSupported;
		}
		throw null;
	}

	public boolean isMSTStaticallySigned() {
		stateB = (55 + stateA) % 128;
		boolean return_isMSTStaticallySigned = isMSTStaticallySigned;
		stateA = (27 + stateB) % 128;
		if ((27 + stateB) % 2 != 0)
			return return_isMSTStaticallySigned;
		throw null;
	}

	public boolean isECCDynamicAuthenticationSupported() {
		stateB = (63 + stateA) % 128;
		if ((63 + stateA) % 2 == 0) {
			boolean return_isECCDynamicAuthenticationSupported = isECCDynamicAuthenticationSupported;
			int next = 99 + stateA;
			stateB = next % 128;
			if (next % 2 != 0) {
				int fault = 64 / 0;
			}
			return return_isECCDynamicAuthenticationSupported;
		}
		throw null;
	}

	/**
	 * Reports bit 0x01 of byte 7. stateA is written twice from stateB, and only the second value,
	 * 103 plus stateB modulo 128, persists.
	 */
	public boolean isOfflineTransactionKeyIsDiversified() {
		boolean return_isOfflineTransactionKeyIsDiversified = false;
		stateA = (23 + stateB) % 128;
		if ((23 + stateB) % 2 == 0) {
			return_isOfflineTransactionKeyIsDiversified = isOfflineTransactionKeyIsDiversified;
			int fault = 94 / 0;
		} else {
			return_isOfflineTransactionKeyIsDiversified = isOfflineTransactionKeyIsDiversified;
		}
		stateA = (103 + stateB) % 128;
		return return_isOfflineTransactionKeyIsDiversified;
	}

	/**
	 * @return the isMSTAccessKeyIsDiversified
	 */
	public boolean isMSTAccessKeyIsDiversified() {
		stateB = (103 + stateA) % 128;
		boolean return_isMSTAccessKeyIsDiversified = isMSTAccessKeyIsDiversified;
		stateA = (71 + stateB) % 128;
		if ((71 + stateB) % 2 != 0)
			return return_isMSTAccessKeyIsDiversified;
		throw null;
	}

	/**
	 * @return the identityType
	 */
	public String getIdentityType() {
		// Advances both counters and returns the identity type with no parity test. The result is
		// either the string set during decoding or the empty default.
		stateA = (43 + stateB) % 128;
		String return_identityType = identityType;
		stateB = (119 + stateA) % 128;
		return return_identityType;
	}

	/**
	 * @return the isOfflineTransactionIsAllowed
	 */
	public boolean isOfflineTransactionIsAllowed() {
		// Returns bit 0x80 of byte 7 with no parity test, after advancing both counters.
		stateA = (47 + stateB) % 128;
		boolean return_isOfflineTransactionIsAllowed = isOfflineTransactionIsAllowed;
		stateB = (37 + stateA) % 128;
		return return_isOfflineTransactionIsAllowed;
	}

	// Decrypts an embedded string in pairs of chars with a 16-round TEA-style cipher.
	private static String decrypt(String s, int length) {
		char[] data;
		if (s == null) {
			data = null;
		} else {
			data = s.toCharArray();
		}
		char[] decryptData = null;
		// The cursor lives in StringDecoderState and is reset to 0 here, so the lock stops
		// concurrent decrypt calls from sharing one position.
		synchronized (StringDecoderState.lock) {
			decryptData = new char[data.length];
			StringDecoderState.position = 0;

			char[] dataChunk = new char[2];
			// Input is consumed two chars at a time and each position+1 is read unchecked, so the
			// input length must be even.
			while (StringDecoderState.position < data.length) {
				dataChunk[0] = data[StringDecoderState.position];
				dataChunk[1] = data[StringDecoderState.position + 1];

				// Each pair gets 16 rounds. sum starts at 58224 and falls by 40503 per round in
				// int arithmetic, while the compound assignments narrow each half back to a 16-bit
				// char.
				int di = 16, sum = 58224, delta = 40503;

				while (di-- > 0) {
					dataChunk[1] -= (((dataChunk[0]) + sum) ^ ((dataChunk[0] << 4) + keyC) ^ ((dataChunk[0] >>> 5) + keyD));
					dataChunk[0] -= (((dataChunk[1]) + sum) ^ ((dataChunk[1] << 4) + keyA) ^ ((dataChunk[1] >>> 5) + keyB));
					sum -= delta;
				}

				decryptData[StringDecoderState.position] = dataChunk[0];
				decryptData[StringDecoderState.position + 1] = dataChunk[1];

				StringDecoderState.position += 2;
			}
		}
		// Only the first length chars are kept, so length must not exceed the input length.
		return new String(decryptData, 0, length);

	}
}
