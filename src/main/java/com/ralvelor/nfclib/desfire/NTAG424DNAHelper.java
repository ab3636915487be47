/*
 * Reads file data through MIFAREPrimeCommandController. The maximum frame size depends on whether
 * the secure messaging session is authenticated. A length above that maximum, or a length of 0, is
 * split into exactly two read commands, the second at the offset plus the frame size, and the
 * chunks are joined in order. The two methods differ only in which MFPReadDataCommand constructor
 * they use.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.interfaces.IUtility;

class NTAG424DNAHelper {

	/**
	 * The largest read per command once authenticated; it is smaller than the unauthenticated
	 * limit below.
	 */
	private final int MAX_READ_LENGTH_WITH_AUTH = 239;
	private final int MAX_READ_LENGTH_WITHOUT_AUTH = 247;
	private static final String TAG = "";

	NTAG424DNAHelper(CustomModules modsObj) {

	}

	/**
	 * Authenticated with length 300 at offset 0, this reads 239 bytes at 0 and then 61 bytes at
	 * 239.
	 */
	public byte[] readDataHelper(int fileNo, int length, int dataOffset, MFPDESFireFile.FileSettings fileSettings) {
		boolean isAuthentication = MFPSecureMessagingManager.getIns().isAuthenticated();
		byte[] dataResponse = null;
		// Reads longer than one frame, or of the whole file (length 0), are split into two commands.
		if (isAuthentication && (MAX_READ_LENGTH_WITH_AUTH < length || 0 == length)) {

			int max_length = MAX_READ_LENGTH_WITH_AUTH;

			for (int i = 0; i < 2; i++) {

				byte[] response = (byte[]) MIFAREPrimeCommandController.INS
						.executeCommand(new MFPReadDataCommand((byte) fileNo, dataOffset, max_length, fileSettings));
				dataResponse = CustomModules.getUtility().concatByteArrays(dataResponse, response);
				// For length 0 the second request is 17 bytes, so the two commands return 239 + 17
				// = 256 bytes.
				max_length = length != 0 ? length - MAX_READ_LENGTH_WITH_AUTH : 17;
				dataOffset += MAX_READ_LENGTH_WITH_AUTH;
			}

		} else if (!isAuthentication && (MAX_READ_LENGTH_WITHOUT_AUTH < length || 0 == length)) {
			int max_length = MAX_READ_LENGTH_WITHOUT_AUTH;
			for (int i = 0; i < 2; i++) {

				byte[] response = (byte[]) MIFAREPrimeCommandController.INS
						.executeCommand(new MFPReadDataCommand((byte) fileNo, dataOffset, max_length, fileSettings));
				dataResponse = CustomModules.getUtility().concatByteArrays(dataResponse, response);
				// Without authentication a length-0 read gives 247 + 9 = 256 bytes.
				max_length = length != 0 ? length - MAX_READ_LENGTH_WITHOUT_AUTH : 9;
				dataOffset += MAX_READ_LENGTH_WITHOUT_AUTH;
			}
		} else {
			// Lengths within one frame go through in a single command, unchanged.
			dataResponse = (byte[]) MIFAREPrimeCommandController.INS
					.executeCommand(new MFPReadDataCommand((byte) fileNo, dataOffset, length, fileSettings));
		}
		return dataResponse;
	}


	/**
	 * Uses the same two-step split as readDataHelper, but passes the communication mode, access
	 * conditions and sub-file type instead of a FileSettings object.
	 */
	public byte[] readDataWithCommModeAndAccessRightsHelper(int fileNo, int length, int dataOffset,
			MFPCard.CommunicationMode commMode, byte readAccessCondition, byte writeAccessCondition,
			int subFileType) {
		boolean isAuthentication = MFPSecureMessagingManager.getIns().isAuthenticated();
		byte[] dataResponse = null;

		// Reads longer than one frame, or of the whole file (length 0), are split into two commands.
		if (isAuthentication && (MAX_READ_LENGTH_WITH_AUTH < length || 0 == length)) {

			int max_length = MAX_READ_LENGTH_WITH_AUTH;

			for (int i = 0; i < 2; i++) {

				IUtility utility = CustomModules.getUtility();
				// Slot 0 holds the bytes collected so far and slot 1 the new chunk, so the chunks
				// keep their order.
				byte[][] parts = new byte[2][];
				parts[0] = dataResponse;
				parts[1] = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(
						new MFPReadDataCommand((byte) fileNo, dataOffset, max_length, commMode, readAccessCondition, writeAccessCondition, subFileType));
				dataResponse = utility.concatByteArrays(parts);
				max_length = length != 0 ? length - MAX_READ_LENGTH_WITH_AUTH : 17;
				dataOffset += MAX_READ_LENGTH_WITH_AUTH;
			}

		} else if (!isAuthentication && (MAX_READ_LENGTH_WITHOUT_AUTH < length || 0 == length)) {

			int max_length = MAX_READ_LENGTH_WITHOUT_AUTH;
			for (int i = 0; i < 2; i++) {

				IUtility utility = CustomModules.getUtility();
				byte[][] parts = new byte[2][];
				parts[0] = dataResponse;
				parts[1] = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(
						new MFPReadDataCommand((byte) fileNo, dataOffset, max_length, commMode, readAccessCondition, writeAccessCondition, subFileType));
				dataResponse = utility.concatByteArrays(parts);
				max_length = length != 0 ? length - MAX_READ_LENGTH_WITHOUT_AUTH : 9;
				dataOffset += MAX_READ_LENGTH_WITHOUT_AUTH;
			}
		} else {

			dataResponse = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadDataCommand((byte) fileNo,
					dataOffset, length, commMode, readAccessCondition, writeAccessCondition, subFileType));
		}
		return dataResponse;
	}


}
