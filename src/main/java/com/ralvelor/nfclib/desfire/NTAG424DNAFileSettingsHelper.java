/*
 * Builds and parses the Secure Dynamic Messaging (SDM) part of NTAG424DNA file settings. The
 * generate method appends SDM bytes to a settings prefix that the caller has already built. The
 * parse method reads a whole raw settings block. The block holds a type byte, an option byte with
 * SDM flag 0x40, two access-rights bytes, a three-byte size, an SDM options byte and two SDM
 * access-rights bytes, then 3-byte offsets chosen by the flags. Both methods walk these fields in
 * the same order. They also update the static counters branchSeed and branchCounter, which all
 * calls share.
 */
package com.ralvelor.nfclib.desfire;

import com.strings.decode.StringDecoder;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.interfaces.IUtility;

import java.util.Arrays;

/**
 * Has only static members; both public methods read and write the same static counters.
 */
public final class NTAG424DNAFileSettingsHelper {

	/**
	 * Stepped modulo 128 by both methods, so values depend on every earlier call; a few branches
	 * pick their path from the parity of a sum built from these counters.
	 */
	private static int branchSeed = 1;

	/**
	 * Key handed to StringDecoder and mixed into every decoded character after the seed
	 * characters.
	 */
	private static long stringKey = -1344458710062225552L;

	private static int branchCounter;

	/**
	 * Holds StringDecoder.lock for the whole loop because it writes StringDecoder's static index
	 * and keyStep; each character from position 4 on is XORed with one of the first four
	 * characters and with keyStep times stringKey.
	 */
	private static String decodeString(String encoded, int seed) {
		char[] chars = encoded != null ? encoded.toCharArray() : null;
		synchronized (StringDecoder.lock) {
			char[] decoded = StringDecoder.decode(stringKey, chars, seed);
			// The first four characters only seed the key stream.
			StringDecoder.index = 4;
			while (StringDecoder.index < decoded.length) {
				StringDecoder.keyStep = StringDecoder.index - 4;
				int position = StringDecoder.index;
				decoded[position] = (char) (decoded[position] ^ decoded[position % 4] ^ StringDecoder.keyStep * stringKey);
				StringDecoder.index++;
			}
			return new String(decoded, 4, decoded.length - 4);
		}
	}

	/**
	 * This method is used for generating NTAG424DNA file setting file
	 * structure byte bitMap.
	 * 
	 * This method will check NTAG424DNA File settings, and will add bits
	 * accordingly to fileSetting byte bitMap.
	 *
	 * @param fileSetting the file settings bytes built so far
	 * @param fileSettings the NTAG424DNA file settings to encode
	 * @return the file settings bytes including the SDM settings
	 */
	public static byte[] generateFileSettingBitMapForNTAG424DNA(byte[] fileSetting, MFPDESFireFile.FileSettings fileSettings) {
		int step = branchCounter + 51;
		branchSeed = step % 128;
		int parity = step % 2;

		// Throws ClassCastException unless the settings object is an NTAG424DNAFileSettings.
		NTAG424DNAFileSettings mFileSettings = (NTAG424DNAFileSettings) fileSettings;

		// When SDM is off, the same array reference passed in is returned unchanged.
		if (mFileSettings.isSDMEnabled()) {
			// Marks SDM as enabled in the first prefix byte, so fileSetting must hold at least one
			// byte.
			fileSetting[0] = (byte) (fileSetting[0] | 0x40);
			// SDM option bits are 0x80 UID mirroring, 0x40 read counter, 0x20 counter limit and
			// 0x10 encrypted file data, the same bits that parse reads from byte 7.
			byte sdmOptions = (byte) (mFileSettings.isUIDMirroringEnabled() ? 0x80 : 0x00);
			if (mFileSettings.isSDMReadCounterEnabled()) {
				step = branchSeed + 117;
				branchCounter = step % 128;
				parity = step % 2;
				sdmOptions = (byte) (sdmOptions | 0x40);
			}

			if (mFileSettings.isSDMReadCounterLimitEnabled()) {
				sdmOptions = (byte) (sdmOptions | 0x20);
			}

			if (mFileSettings.isSDMEncryptFileDataEnabled()) {
				sdmOptions = (byte) (sdmOptions | 0x10);
			}
			// Bit 0x01 is always set; with UID mirroring and the read counter enabled, the options
			// byte is 0x80|0x40|0x01 = 0xC1.
			sdmOptions = (byte) (sdmOptions | 0x01);

			// SDM Options
			fileSetting = CustomModules.getUtility().concatByteArrays(fileSetting,
					new byte[] { sdmOptions });

			// SDM access rights
			fileSetting = CustomModules.getUtility().concatByteArrays(fileSetting,
					mFileSettings.getSdmAccessRights());

			// The shift sign-extends, so the 0xF mask is what yields the high nibble; for a second
			// rights byte 0xE1, (byte)0xE1 is -31, -31 >> 4 is -2, and -2 & 0xF is 14.
			byte sdmReadAccess = (byte) (mFileSettings.getSdmAccessRights()[1] >> 4 & 0xF);

			if (mFileSettings.isUIDMirroringEnabled() && sdmReadAccess == 14) {
				step = branchSeed + 77;
				branchCounter = step % 128;
				parity = step % 2;
				fileSetting = CustomModules.getUtility().concatByteArrays(fileSetting, mFileSettings.getUidOffset());
			}

			if (mFileSettings.isSDMReadCounterEnabled() && sdmReadAccess == 14) {
				step = branchSeed + 77;
				branchCounter = step % 128;
				if (step % 2 != 0) {
					IUtility utility = CustomModules.getUtility();
					byte[][] parts = new byte[5][];
					parts[0] = fileSetting;
					parts[1] = mFileSettings.getSdmReadCounterOffset();
					fileSetting = utility.concatByteArrays(parts);
				} else {
					fileSetting = CustomModules.getUtility().concatByteArrays(fileSetting,
							mFileSettings.getSdmReadCounterOffset());
				}
			}

			// The PICC data offset is written only for SDM read access 0 to 4, so it is skipped
			// when the value is 14.
			if (sdmReadAccess >= 0 && sdmReadAccess <= 4) {
				fileSetting = CustomModules.getUtility().concatByteArrays(fileSetting, mFileSettings.getPiccDataOffset());
			}

			// The low nibble of the same rights byte; 15 suppresses the MAC input, encryption and
			// MAC offsets below.
			byte sdmFileReadAccess = (byte) (mFileSettings.getSdmAccessRights()[1] & 0xF);
			if (sdmFileReadAccess != 15) {
				step = branchCounter + 29;
				branchSeed = step % 128;
				parity = step % 2;
				fileSetting = CustomModules.getUtility().concatByteArrays(fileSetting, mFileSettings.getSdmMacInputOffset());
			}

			// The encryption offset and length sit between the MAC input offset and the MAC
			// offset, which is the order parse expects.
			if (sdmFileReadAccess != 15 && mFileSettings.isSDMEncryptFileDataEnabled()) {
				step = branchCounter + 41;
				branchSeed = step % 128;
				parity = step % 2;
				fileSetting = CustomModules.getUtility().concatByteArrays(fileSetting,
						mFileSettings.getSdmEncryptionOffset());
				fileSetting = CustomModules.getUtility().concatByteArrays(fileSetting,
						mFileSettings.getSdmEncryptionLength());
			}

			if (sdmFileReadAccess != 15) {
				fileSetting = CustomModules.getUtility().concatByteArrays(fileSetting, mFileSettings.getSdmMacOffset());
			}

			// The read counter limit is always the last field.
			if (mFileSettings.isSDMReadCounterLimitEnabled()) {
				fileSetting = CustomModules.getUtility().concatByteArrays(fileSetting,
						mFileSettings.getSdmReadCounterLimit());
				step = branchSeed + 9;
				branchCounter = step % 128;
				parity = step % 2;
			}
		}
		return fileSetting;
	}

	/**
	 * This method is used for parsing NTAG424DNA file settings bit map to read the
	 * NTAG424DNA file settings and populating it in NTAG424DNAFileSettings.
	 *
	 * @param fileSettings the raw file settings bytes
	 * @return the parsed settings, or null if the file is not a data file
	 */
	public static NTAG424DNAFileSettings parse(byte[] fileSettings) {
		// Seven bytes cover the type, the option byte, two access-rights bytes and the three-byte
		// file size.
		if (fileSettings == null || fileSettings.length < 7) {
			// File settings data is too short to be correctly parsed.
			throw new InvalidResponseLengthException(decodeString("",
					android.os.Process.getThreadPriority(0) + 20 >> 6).intern());
		}

		// Only data files are parsed; any other file type returns null.
		if (MFPDESFireFile.FileType.get(fileSettings[0]) == MFPDESFireFile.FileType.DATA_FILE) {
			MFPCard.CommunicationMode fileCommunicationMode = MFPCardHelper.getCommunicationModeForFile(fileSettings[1]);
			boolean sdm;
			if ((fileSettings[1] & 0x40) == 0x40) {
				int step = branchSeed + 69;
				branchCounter = step % 128;
				int parity = step % 2;
				sdm = true;
			} else {
				sdm = false;
			}

			// Get the file access rights
			byte fileAccessRights3 = fileSettings[2];
			byte fileAccessRights4 = fileSettings[3];
			// The byte at index 3 holds read access (high nibble) and write access (low); the byte
			// at index 2 holds read-write (high) and change (low); bytes 0xE0 and 0xEE give
			// readWrite 14, change 0, read 14 and write 14.
			byte readAccess = (byte) ((fileAccessRights4 >> 4) & 0xF);
			byte writeAccess = (byte) (fileAccessRights4 & 0xF);
			byte readWriteAccess = (byte) ((fileAccessRights3 >> 4) & 0xF);
			byte changeAccess = (byte) (fileAccessRights3 & 0xF);

			int fileSize = CustomModules.getUtility()
					.bytesToInt(Arrays.copyOfRange(fileSettings, 4, 7));

			NTAG424DNAFileSettings fileset = new NTAG424DNAFileSettings(fileCommunicationMode, readAccess, writeAccess,
					readWriteAccess, changeAccess);
			fileset.setFileSize(fileSize);
			fileset.setSDMEnabled(sdm);

			// When the SDM bit is set but the block ends at byte 7, only the SDM flag is recorded.
			if (sdm && fileSettings.length > 7) {

				byte sdmOptions = fileSettings[7];
				// UID Mirroring Enable
				boolean sdmUIDMirrorEnable;
				if ((sdmOptions & 0x80) == 0x80) {
					int step = branchSeed + 63;
					branchCounter = step % 128;
					int parity = step % 2;
					sdmUIDMirrorEnable = true;
				} else {
					sdmUIDMirrorEnable = false;
				}
				// SDM Read Counter Enable
				boolean sdmReadCountEnable = (sdmOptions & 0x40) == 0x40;
				// SDM Read Counter Limit Enable
				boolean sdmReadCountLimitEn;
				if ((sdmOptions & 0x20) == 0x20) {
					int step = branchSeed + 27;
					branchCounter = step % 128;
					int parity = step % 2;
					sdmReadCountLimitEn = true;
				} else {
					sdmReadCountLimitEn = false;
				}
				// SDM Encrypt File Data Enable
				boolean sdmEncryptEnable = (sdmOptions & 0x10) == 0x10;

				fileset.setUIDMirroringEnabled(sdmUIDMirrorEnable);
				fileset.setSDMReadCounterEnabled(sdmReadCountEnable);
				fileset.setSDMReadCounterLimitEnabled(sdmReadCountLimitEn);
				fileset.setSDMEncryptFileDataEnabled(sdmEncryptEnable);

				// Index of the next unread byte; bytes 7 to 9 hold the options and the SDM access
				// rights.
				int offsetCtr = 10;

				// For every slice below, Arrays.copyOfRange pads with zeros when the array ends
				// early and throws if the start index lies past the end.
				byte[] adRights = Arrays.copyOfRange(fileSettings, 8, 10);
				fileset.setSdmAccessRights(adRights);

				byte sdmReadAccess = (byte) (adRights[1] >> 4 & 0xF);
				byte sdmFileReadAccess = (byte) (adRights[1] & 0xF);

				if (sdmUIDMirrorEnable) {
					int step = branchCounter + 99;
					branchSeed = step % 128;
					int parity = step % 2;
					// The UID offset is present only when SDM read access is 14; options 0x81 with
					// rights byte 0xE1 give the UID offset at 10 to 12, the MAC input offset at 13
					// to 15 and the MAC offset at 16 to 18.
					if (sdmReadAccess == 14) {
						fileset.setUidOffset(Arrays.copyOfRange(fileSettings, 10, 13));
						offsetCtr = 13;
					}
				}

				if (sdmReadCountEnable && sdmReadAccess == 14) {
					int step = branchCounter + 107;
					branchSeed = step % 128;
					if (step % 2 != 0) {
						fileset.setSdmReadCounterOffset(
								Arrays.copyOfRange(fileSettings, offsetCtr, offsetCtr + 3));
						offsetCtr += 3;
					} else {
						fileset.setSdmReadCounterOffset(
								Arrays.copyOfRange(fileSettings, offsetCtr, offsetCtr * 3));
						offsetCtr /= 3;
					}
				}
				// To retrieve the Picc Data Value from Access Right.
				if (sdmReadAccess <= 4) {
					fileset.setPiccDataOffset(Arrays.copyOfRange(
							fileSettings, offsetCtr, offsetCtr + 3));
					offsetCtr += 3;
				}

				// To retrieve the SDM MAC Input Offset Values from Access Right.
				if (sdmFileReadAccess != 15) {
					fileset.setSdmMacInputOffset(Arrays.copyOfRange(
							fileSettings, offsetCtr, offsetCtr + 3));
					offsetCtr += 3;

					if (sdmEncryptEnable) {
						fileset.setSdmEncryptionOffset(Arrays.copyOfRange(fileSettings, offsetCtr,
								offsetCtr + 3));
						offsetCtr += 3;

						fileset.setSdmEncryptionLength(Arrays.copyOfRange(fileSettings, offsetCtr,
								offsetCtr + 3));
						offsetCtr += 3;
					}

					// The start index is evaluated before the compound assignment runs, so the
					// slice covers the old offsetCtr up to offsetCtr + 3, and the counter ends
					// past the MAC offset.
					fileset.setSdmMacOffset(Arrays.copyOfRange(fileSettings, offsetCtr,
								offsetCtr += 3));
				}
				// To retrieve the SDM Read Counter Limit Value from Access Right.
				if (sdmReadCountLimitEn) {
					int step = branchCounter + 103;
					branchSeed = step % 128;
					if (step % 2 == 0) {
						fileset.setSdmReadCounterLimit(
								Arrays.copyOfRange(fileSettings, offsetCtr, offsetCtr * 2));
					} else {
						fileset.setSdmReadCounterLimit(
								Arrays.copyOfRange(fileSettings, offsetCtr, offsetCtr + 3));
					}
				}
			}
			return fileset;
		}

		return null;
	}

}
