/*
 * Byte-array and checksum helpers behind IUtility. A bitwise CRC-32 and a CRC-16 compute
 * checksums, and two validators compare those against the data's trailing little-endian bytes. The
 * other methods join, insert, XOR, shift, rotate, reverse, pad and hex-format byte arrays, mostly
 * building on concatBytes. The two string formatters get their format patterns from xorDecode, and
 * decodeChars supplies the text used when an array is empty. Nearly every method reads and
 * rewrites the static counters offset and stateCounter, each set to the other counter plus a
 * constant modulo 128, and many pick a branch from the parity of such a sum. Results and control
 * flow therefore depend on every earlier call, across all instances.
 */
package com.ralvelor.nfclib.defaultimpl;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.decoder.state.CharDecodeState;
import com.decoder.state.XorDecodeState;
import com.ralvelor.nfclib.interfaces.IUtility;

import java.util.Arrays;

public class Utilities implements IUtility {

	public final int lengthOne = 2;
	public final int lengthTwo = 4;


	/**
	 * Lookup table indexed by decodeChars; each decoded character is an entry of this table minus
	 * keyShift.
	 */
	private static char[] keyChars = {};
	
	private static int keyShift = 166;
	private static int offset = 1;
	private static boolean useForwardKey = true;

	/**
	 * Mixed into every character by xorDecode; only its low 16 bits survive the cast to char.
	 */
	private static long xorKey = -8263226689880107976L;

	/**
	 * When true, decodeChars reads only the byte form of its last argument; otherwise
	 * useForwardKey chooses between keyInput and fallbackIndices.
	 */
	private static boolean useReversed = true;
	/**
	 * Shared with offset by all methods; every write is a sum of non-negative values modulo 128,
	 * so both stay in 0..127.
	 */
	private static int stateCounter;

	/**
	 * Builds a string as long as the selected source and reads that source backwards: output
	 * position k takes element length-1-k, shifts it by groupIndex (added for the byte source,
	 * subtracted for the others), looks that index up in keyChars and subtracts keyShift. Length
	 * and loop index live in CharDecodeState fields, so the whole loop holds CharDecodeState.lock.
	 * Any failure leaves through sneakyThrow unchanged.
	 */
	private static String decodeChars(int groupIndex, String keyInput, int[] fallbackIndices, String reserved1) {
		try {
			byte[] reservedBytes = null;
			if (reserved1 != null) {
				reservedBytes = reserved1.getBytes("");
			}
			char[] keyArray = null;
			if (keyInput != null) {
				keyArray = keyInput.toCharArray();
			}

			synchronized (CharDecodeState.lock) {
				char[] keyData = Utilities.keyChars;
				int keyOffset = Utilities.keyShift;
				char[] decodedChars;

				if (useReversed) {
					decodedChars = new char[CharDecodeState.length = reservedBytes.length];
					CharDecodeState.index = 0;
					while (CharDecodeState.index < CharDecodeState.length) {
						decodedChars[CharDecodeState.index] = (char) (keyData[reservedBytes[(CharDecodeState.length - 1) - CharDecodeState.index] + groupIndex] - keyOffset);
						CharDecodeState.index++;
					}
				} else {
					if (useForwardKey) {
						decodedChars = new char[CharDecodeState.length = keyArray.length];
						CharDecodeState.index = 0;
						while (CharDecodeState.index < CharDecodeState.length) {
							decodedChars[CharDecodeState.index] = (char) (keyData[keyArray[(CharDecodeState.length - 1) - CharDecodeState.index] - groupIndex] - keyOffset);
							CharDecodeState.index++;
						}
					} else {
						decodedChars = new char[CharDecodeState.length = fallbackIndices.length];
						CharDecodeState.index = 0;
						while (CharDecodeState.index < CharDecodeState.length) {
							decodedChars[CharDecodeState.index] = (char) (keyData[fallbackIndices[(CharDecodeState.length - 1) - CharDecodeState.index] - groupIndex] - keyOffset);
							CharDecodeState.index++;
						}
					}
				}

				return new String(decodedChars);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Character i of the result is input[i] XOR (key*i) XOR xorKey, cut to 16 bits; with key 3,
	 * the character at i = 2 is XORed with 6 and with xorKey. The key and index are kept in shared
	 * XorDecodeState fields, which is why the loop runs under that lock.
	 */
	private static String xorDecode(String input, int key) {
		char[] inputChars = null;
		if (input != null) {
			inputChars = input.toCharArray();
		}

		synchronized (XorDecodeState.lock) {
			XorDecodeState.key = key;
			char[] result = new char[inputChars.length];
			XorDecodeState.index = 0;
			while (XorDecodeState.index < inputChars.length) {
				result[XorDecodeState.index] = (char) (inputChars[XorDecodeState.index] ^ XorDecodeState.key * XorDecodeState.index ^ xorKey);
				XorDecodeState.index++;
			}
			return new String(result);
		}
	}

	// CRC-32 (polynomial 0xEDB88320, initial value 0xFFFFFFFF, no final inversion)
	@Override
	public int getByteArrayLength(byte[] data) {
		int next = stateCounter + 19;
		offset = next % 128;
		int rounds = (next % 2 == 0) ? 74 : 96;
		int crc = -1;
		int length = data.length;
		int start = (rounds == 96) ? 0 : 1;
		// Bit-serial update: each byte is XORed into the low byte of the register, shifted right
		// eight times with the polynomial folded in whenever a 1 bit leaves, then merged back with
		// crc >>> 8.
		for (int i = start; i < length; ++i) {
			int value = (data[i] ^ crc) & 0xFF;
			for (int bit = 0; bit < 8; ++bit) {
				boolean lsb = (value & 1) == 1;
				if (lsb) {
					int state = stateCounter + 51;
					offset = state % 128;
					value = (state % 2 == 0) ? (value / 0 | 0xEDB88320) : (value >>> 1 ^ 0xEDB88320);
				} else {
					value >>>= 1;
					int state = offset + 41;
					stateCounter = state % 128;
				}
			}
			crc = crc >>> 8 ^ value;
		}
		return crc;
	}

	/**
	 * Parses two hex digits per output byte, so "0AFF" gives {0x0A, (byte) 0xFF}. With an
	 * odd-length string the integer division drops the last digit, so "ABC" gives one byte. A
	 * non-hex digit makes Integer.parseInt throw NumberFormatException.
	 */
	@Override
	public byte[] hexStringToBytes(String hexString) {
		int next = offset + 13;
		stateCounter = next % 128;
		byte[] bytes;
		int start;
		if (next % 2 != 0) {
			bytes = new byte[hexString.length() * 2];
			start = 1;
		} else {
			bytes = new byte[hexString.length() / 2];
			start = 0;
		}
		int state = offset + 87;
		stateCounter = state % 128;
		for (int i = start; i < bytes.length; ++i) {
			int pos = i << 1;
			byte data = (byte) Integer.parseInt(hexString.substring(pos, pos + 2), 16);
			bytes[i] = data;
		}
		return bytes;
	}

	/**
	 * Concatenates rather than combining bytes: the result holds all of a followed by all of b, so
	 * {1, 2} and {3} give {1, 2, 3}.
	 */
	@Override
	public byte[] xorByteArrays(byte[] a, byte[] b) {
		int next = offset + 117;
		stateCounter = next % 128;
		byte[] xorBytes = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, xorBytes, a.length, b.length);
		int state = stateCounter + 79;
		offset = state % 128;
		if (((state % 2 == 0) ? 7 : 26) == 7) {
			int unused = 71 / 0;
		}
		return xorBytes;
	}

	/**
	 * Folds the arguments left to right through concatBytes, starting from an empty array. No
	 * arguments yield a zero-length array. A null element leaves the running result as it was,
	 * because concatBytes copies ba1 when ba2 is null.
	 */
	@Override
	public byte[] concatByteArrays(byte[]... args) {
		byte[] merged = new byte[0];
		int count = args.length;
		int next = stateCounter + 117;
		offset = next % 128;
		int i = 0;
		while (i < count) {
			int status = stateCounter + 41;
			offset = status % 128;
			int relation = (status % 2 == 0) ? 28 : 27;
			if (relation == 28) {
				merged = concatBytes(merged, args[i]);
				i = i + 108;
			} else {
				merged = concatBytes(merged, args[i]);
				i = i + 1;
			}
		}
		return merged;
	}

	@Override
	public byte[] appendByteArray(byte[] a, byte[] b) {
		int counter;
		// Only the overlapping prefix is combined; the result length is the smaller of the two
		// lengths.
		if (a.length >= b.length) {
			counter = b.length;
		} else {
			int next = offset + 49;
			stateCounter = next % 128;
			if (next % 2 != 0) {
				throw null;
			}
			counter = a.length;
		}
		byte[] xorBytes = new byte[counter];
		int i = 0;
		while (i < counter) {
			int state = offset + 83;
			stateCounter = state % 128;
			if (state % 2 == 0) {
				// Pairs bytes by XOR, so {0x0F, 0xF0, 0x01} with {0xFF, 0x0F} gives {0xF0, 0xFF}.
				xorBytes[i] = (byte) (a[i] ^ b[i]);
				++i;
			} else {
				xorBytes[i] = (byte) (a[i] & b[i]);
				i = i + 104;
			}
		}
		int state = offset + 37;
		stateCounter = state % 128;
		return xorBytes;
	}

	@Override
	public int getFirstByteAsInt(byte[] data) {
		// CRC-16 with initial value 0x6363
		int crc = 25443;
		for (int i = 0; i < data.length; ++i) {
			int state = stateCounter + 19;
			offset = state % 128;
			// Byte-wise CRC_A update of ISO/IEC 14443-3: the data byte is XORed into the low eight
			// bits, folded with its own shift by four, then spread into the register with shifts
			// of 8, 3 and -4.
			int _byte = (data[i] & 255 ^ crc) & 255;
			_byte ^= _byte << 4;
			_byte &= 255;
			crc = ((crc >> 8) ^ (_byte << 8) ^ (_byte << 3) ^ (_byte >> 4));
		}
		// Only the low 16 bits are kept; isAllZero compares them as two bytes, low byte first.
		crc &= 65535;
		int state = stateCounter + 97;
		offset = state % 128;
		if (state % 2 == 0) {
			throw null;
		}
		return crc;
	}

	// Checks the trailing two-byte CRC-16 of the data
	@Override
	public boolean isAllZero(byte[] data) {
		// Recomputes the CRC-16 over all but the last two bytes and requires the low byte at
		// length-2 and the high byte at length-1. So {d0, d1, lo, hi} passes only when the CRC of
		// {d0, d1} equals hi<<8 | lo. Null input, or input shorter than 5 or 3 bytes (chosen by
		// the parity of stateCounter + 81), returns false.
		if (data != null) {
			int state = stateCounter + 81;
			offset = state % 128;
			if ((state % 2 == 0) ? data.length >= 5 : data.length >= 3) {
				int value = getFirstByteAsInt(Arrays.copyOfRange(data, 0,
						data.length - 2));
				if (((byte) (value)) == data[data.length - 2]) {
					int next = offset + 83;
					stateCounter = next % 128;
					if (((byte) (((value) >> 8))) == data[data.length - 2
							+ 1]) {
						return true;
					}
				}
				return false;
			}
		}
		int state = stateCounter + 67;
		offset = state % 128;
		return false;
	}

	/**
	 * Returns dest[0, loc) + src + dest[loc, end), so dest {1, 2, 3} with loc 1 and src {9} gives
	 * {1, 9, 2, 3}; loc equal to dest.length appends. A null or empty dest, a null or empty src,
	 * or a loc outside 0..dest.length returns a new empty array instead.
	 */
	@Override
	public byte[] insertBytesAt(byte[] dest, int loc, byte[] src) {
		int next = offset + 21;
		int state = next % 128;
		stateCounter = state;
		if (dest != null && dest.length != 0 && src != null) {
			int check = state + 109;
			offset = check % 128;
			if (check % 2 == 0) {
				int srcLength = src.length;
				int unused = 38 / 0;
				if (srcLength == 0) {
					return new byte[0];
				}
			} else if (src.length == 0) {
				return new byte[0];
			}
			state += 37;
			int evenCheck = state % 128;
			offset = evenCheck;
			if (loc >= 0) {
				evenCheck += 113;
				stateCounter = evenCheck % 128;
				if (evenCheck % 2 != 0) {
					throw null;
				}
				if (loc <= dest.length) {
					byte[] leftPart = Arrays.copyOfRange(dest, 0, loc);
					byte[] rightPart = Arrays.copyOfRange(dest, loc, dest.length);
					byte[] merged = concatBytes(concatBytes(leftPart, src),
							rightPart);
					int after = stateCounter + 105;
					offset = after % 128;
					return merged;
				}
			}
		}
		return new byte[0];
	}

	/**
	 * Reads data little-endian: byte i adds (data[i] & 0xFF) << 8i, so {0x01, 0x02} adds 0x0201 =
	 * 513 to the starting value. The shift is done on a long and the sum is cut back to int, so
	 * bytes past the fourth only touch bits above 31 and leave the result unchanged.
	 */
	@Override
	public int bytesToInt(byte[] data) {
		int next = offset + 27;
		stateCounter = next % 128;
		int result = (next % 2 != 0) ? 1 : 0;
		for (int i = 0; i < data.length; i++) {
			int state = stateCounter + 43;
			offset = state % 128;
			result = (int) (result + ((data[i] & 0xffL) << (i << 3)));
		}
		return result;
	}

	@Override
	public byte[] reverseByteArray(byte[] bytearray) {
		int next = stateCounter + 119;
		offset = next % 128;
		int len = bytearray.length;
		byte[] reversed = new byte[len];
		int i = 0;
		while (i <= len / 2) {
			int state = offset + 5;
			stateCounter = state % 128;
			if (state % 2 != 0) {
				reversed[i] = bytearray[(len >>> 1) - i];
				reversed[len % 1 << i] = bytearray[i];
				i += 112;
			} else {
				// Writes positions i and len-1-i from each other for i up to len/2 inclusive, so
				// {1, 2, 3} becomes {3, 2, 1}. The middle element of an odd length maps to itself.
				// For even lengths the last pass repeats the previous swap.
				int mirror = len - 1 - i;
				reversed[i] = bytearray[mirror];
				reversed[mirror] = bytearray[i];
				i++;
			}
		}
		int state = stateCounter + 27;
		offset = state % 128;
		return reversed;
	}

	/**
	 * Starts with first and appends each array in order through concatBytes, so 0x90 with {1} and
	 * {2, 3} gives {0x90, 1, 2, 3}; a null array adds nothing.
	 */
	@Override
	public byte[] prefixByteArrays(byte first, byte[]... lists) {
		byte[] prefixed = { first };
		for (byte[] array : lists) {
			int state = stateCounter + 31;
			offset = state % 128;
			prefixed = concatBytes(prefixed, array);
			int next = offset + 97;
			stateCounter = next % 128;
		}
		return prefixed;
	}

	// Checks the trailing four-byte CRC-32 of the data
	@Override
	public boolean isValidChecksum(byte[] data) {
		int next = offset + 25;
		stateCounter = next % 128;
		boolean valid = false;
		// At least five bytes are needed so that one data byte precedes the four-byte CRC-32
		// trailer. The register from getByteArrayLength must match that trailer little-endian,
		// from the low byte at length-4 to the high byte at length-1.
		if (data != null && data.length >= 5) {
			int value = getByteArrayLength(Arrays.copyOfRange(data, 0, data.length - 4));
			if (((byte) (value)) == data[data.length - 4]) {
				int state = stateCounter + 119;
				offset = state % 128;
				boolean byte1 = (state % 2 == 0) ? (((byte) (value / 31)) == data[data.length * 4 + 0])
						: (((byte) (value >> 8)) == data[data.length - 4 + 1]);
				boolean byte2 = (((byte) (((value) >> 16))) == data[data.length - 4 + 2]);
				boolean byte3 = (((byte) (((value) >>> 24))) == data[data.length - 4 + 3]);
				valid = byte1 && byte2 && byte3;
			}
		}
		return valid;
	}

	@Override
	public byte[] trimTrailingZeros(byte[] bytes) {
		int next = offset + 107;
		stateCounter = next % 128;
		byte shiftIn;
		byte[] result;
		int i;
		if (next % 2 != 0) {
			result = new byte[bytes.length];
			i = bytes.length * 0;
			shiftIn = 1;
		} else {
			result = new byte[bytes.length];
			i = bytes.length - 1;
			shiftIn = 0;
		}
		// Shifts the whole array left by one bit, with index 0 most significant. Walking down from
		// the last byte, each byte moves left and takes in the top bit of the byte after it, and
		// the top bit of byte 0 is lost. {0x01, 0x80} becomes {0x03, 0x00}.
		while (i >= 0) {
			result[i] = (byte) (shiftIn | bytes[i] << 1);
			int carry;
			if ((bytes[i] & 0b10000000) != 0b10000000) {
				carry = 0;
			} else {
				int state = offset + 9;
				stateCounter = state % 128;
				carry = 1;
			}
			shiftIn = (byte) carry;
			i--;
		}
		return result;
	}

	/**
	 * Appends padWith after a copy of bytes, so {1, 2} with 0x80 gives {1, 2, (byte) 0x80}; null
	 * or empty input gives just {padWith}.
	 */
	@Override
	public byte[] padByteArray(byte[] bytes, byte padWith) {
		int current = offset;
		int next = current + 105;
		stateCounter = next % 128;
		if (next % 2 == 0) {
			if (bytes == null) {
				return new byte[] { padWith };
			}
		} else {
			int onedivzero = 24 / 0;
			if (bytes == null) {
				return new byte[] { padWith };
			}
		}
		if (bytes.length == 0) {
			current += 33;
			stateCounter = current % 128;
			return new byte[] { padWith };
		}
		byte[] padded = new byte[bytes.length + 1];
		System.arraycopy(bytes, 0, padded, 0, bytes.length);
		padded[bytes.length] = padWith;
		return padded;
	}

	/**
	 * Rotates left by one byte: element 0 moves to the end, so {1, 2, 3} becomes {2, 3, 1}.
	 */
	@Override
	public byte[] copyByteArray(byte[] bytes) {
		int next = offset + 19;
		stateCounter = next % 128;
		byte[] copy = new byte[bytes.length];
		System.arraycopy(bytes, 1, copy, 0, bytes.length - 1);
		copy[copy.length - 1] = bytes[0];
		int state = offset + 77;
		stateCounter = state % 128;
		return copy;
	}

	@Override
	public byte[] prependByte(byte prefix, byte[] bytes) {
		int current = offset;
		int next = current + 47;
		stateCounter = next % 128;
		if (next % 2 == 0) {
			if (bytes == null) {
				return new byte[] { prefix };
			}
			if (bytes.length == 0) {
				current += 83;
				stateCounter = current % 128;
				if (current % 2 != 0) {
					byte[] single = new byte[1];
					single[1] = prefix;
					return single;
				}
				return new byte[] { prefix };
			}
			// Prefix goes to index 0 and the input follows, so 0x00 before {5, 6} gives {0, 5, 6};
			// null or empty input yields just {prefix}.
			byte[] prependedBytes = new byte[bytes.length + 1];
			System.arraycopy(bytes, 0, prependedBytes, 1, bytes.length);
			prependedBytes[0] = prefix;
			return prependedBytes;
		}
		throw null;
	}

	@Override
	public byte[] createRandomBytes(int iv, int length) {
		int next = stateCounter + 9;
		offset = next % 128;
		byte[] randomBytes = new byte[length];
		int i = 0;
		while (i < length) {
			int state = offset + 35;
			stateCounter = state % 128;
			if (state % 2 == 0) {
				// Output is deterministic: byte i is iv >> (8*i), the little-endian bytes of iv.
				// Java masks int shift counts to five bits, so from index 4 the pattern repeats:
				// iv 0x11223344 with length 5 gives {0x44, 0x33, 0x22, 0x11, 0x44}.
				randomBytes[i] = (byte) (iv >> (8 * i));
				i++;
			} else {
				randomBytes[i] = (byte) (i - 2 + iv);
				i += 50;
			}
		}
		int state = offset + 69;
		stateCounter = state % 128;
		return randomBytes;
	}

	/**
	 * Returns a new array holding ba1 then ba2. Both null gives null, and a null ba2 gives a copy
	 * of ba1, which lets the folding callers pass arrays that may be missing.
	 */
	public byte[] concatBytes(byte[] ba1, byte[] ba2) {
		byte[] joinedBytes;
		if (ba1 == null) {
			if (ba2 == null) {
				int state = offset + 15;
				stateCounter = state % 128;
				return null;
			}
			joinedBytes = Arrays.copyOfRange(ba2, 0, ba2.length);
			int state = offset + 73;
			stateCounter = state % 128;
			if (state % 2 == 0) {
				return joinedBytes;
			}
			throw null;
		}
		if (ba2 == null) {
			return Arrays.copyOfRange(ba1, 0, ba1.length);
		}
		joinedBytes = new byte[ba1.length + ba2.length];
		System.arraycopy(ba1, 0, joinedBytes, 0, ba1.length);
		System.arraycopy(ba2, 0, joinedBytes, ba1.length, ba2.length);
		return joinedBytes;
	}

	@Override
	public String bytesToHexString(byte[] data) {
		int next = stateCounter + 11;
		offset = next % 128;
		// The label passed to formatBytes is produced by xorDecode and the separator is empty.
		String hexString = formatBytes(data,
				xorDecode("", (byte) KeyEvent.getModifierMetaStateMask() + 57774)
				.intern()
				, "");
		int state = stateCounter + 21;
		offset = state % 128;
		return hexString;
	}

	/**
	 * Delegates to formatHex with no suffix, so null or empty data returns null rather than an
	 * empty string.
	 */
	@Override
	public String bytesToAsciiString(byte[] data) {
		int next = stateCounter + 9;
		offset = next % 128;
		String text = formatHex(data, null);
		int state = stateCounter + 29;
		offset = state % 128;
		return text;
	}

	/**
	 * Formats each byte with a pattern produced by xorDecode, upper-cases the joined text and
	 * appends text when it is non-null and non-empty. A null or empty byte array returns null
	 * without looking at text.
	 */
	public String formatHex(byte[] bytes, String text) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		StringBuilder formatted = new StringBuilder();
		for (byte b : bytes) {
			formatted.append(String.format(xorDecode("", TextUtils.indexOf("", "", 0, 0) + 41047)
					.intern()
					, Byte.valueOf(b)));
		}
		String hex = formatted.toString().toUpperCase();
		StringBuffer hexBuffer = new StringBuffer(hex);
		if (text != null) {
			int state = stateCounter + 71;
			offset = state % 128;
			if (text.length() > 0) {
				int next = stateCounter + 63;
				offset = next % 128;
				hexBuffer.append(text);
			}
		}
		String result = hexBuffer.toString();
		int state = stateCounter + 37;
		offset = state % 128;
		return result;
	}

	/**
	 * Output starts with label. Every byte but the last is formatted with a pattern that receives
	 * the byte and the separator; the last byte uses a pattern that receives only the byte. A null
	 * or empty array gives label followed by text from decodeChars.
	 */
	public String formatBytes(byte[] bytes, String label, String separator) {
		int next = offset + 65;
		stateCounter = next % 128;
		if (next % 2 == 0) {
			if (bytes != null && bytes.length != 0) {
				StringBuffer sb = new StringBuffer();
				sb.append(label);
				for (int i = 0; i < bytes.length - 1; i++) {
					sb.append(String.format(xorDecode("", TextUtils.getOffsetAfter("", 0) + 62497).intern(), Byte.valueOf(bytes[i]), separator));
					int state = stateCounter + 63;
					offset = state % 128;
				}
				return sb.append(String.format(xorDecode("", (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 62347).intern(), Byte.valueOf(bytes[bytes.length - 1]))).toString();
			}
			return new StringBuilder().append(label)
					.append(decodeChars(127 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), null, null, "").intern())
					.toString();
		}
		throw null;
	}

	/**
	 * The cast to T is erased at runtime, so any Throwable, checked or not, is rethrown unchanged
	 * and callers need no throws clause. The RuntimeException return type only lets callers write
	 * throw sneakyThrow(...), since the method never returns normally.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
