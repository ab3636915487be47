package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

import java.util.Arrays;

/**
 * General Command APDU class as per ISO14443 - 4.
 * <p>
 * The structure of the Command APDU is given below.
 * <p>
 * CLA : Instruction class
 * <p>
 * INS : Instruction Code
 * <p>
 * P1 : Instruction parameter 1
 * <p>
 * P2 : Instruction parameter 2
 * <p>
 * Le : Is the maximum number of bytes expected in the data field of the response to the command
 * <p>
 * Body : String of bytes of length L sent in the data field of the command
 * 
 */
class CommandAPDU {

	private final byte cla;
	private final byte ins;
	private final byte p1;
	/**
	 * A zero Le means the short form writes the body length into byte 4.
	 */
	private byte le = 0x00;
	private final byte p2;
	private MFPCard.APDUFormat apduFormat;
	private byte[] commandData = null;
	private byte[] commandHeader = null;

	/**
	 * Constructs a CommandAPDU from the specified byte values. The body of the APDU is left undefined an Le
	 * byte not provided.
	 * 
	 * @param cla
	 *            the class byte
	 * @param ins
	 *            the instruction byte
	 * @param p1
	 *            the first parameter byte
	 * @param p2
	 *            the second parameter byte
	 */
	CommandAPDU(final byte cla, final byte ins, final byte p1, final byte p2) {
		this.cla = cla;
		this.ins = ins;
		this.p1 = p1;
		this.p2 = p2;

	}

	/**
	 * Fills bytes 0 to 3, so the array must be at least 4 bytes long.
	 */
	private void setAPDUHeader(final byte[] apduBytes) {
		apduBytes[0] = this.cla;
		apduBytes[1] = this.ins;
		apduBytes[2] = this.p1;
		apduBytes[3] = this.p2;
	}

	/**
	 * Returns the CommnadAPDU instance as byte[]. Hence sets APDU header followed by apdu command data and Le
	 * 
	 * @return the encoded APDU
	 */
	byte[] getBytes() {
		// apduBytes record the constructed apdu byte array.
		byte[] apduBytes = null;
		// cData is temporary buffer to maintain apdu command data.
		final byte[] cData = CustomModules.getUtility().concatByteArrays(this.commandHeader, this.commandData);

		// Header and data together form the body; with no body the result is just the four header
		// bytes plus Le.
		if ((cData != null) && (cData.length != 0)) {
			final int cDataLen = cData.length;
			if (cDataLen <= 255) {
				// Short form: a 3-byte body gives 9 bytes: the header, byte 4, the body and a
				// trailing 0x00.
				apduBytes = new byte[5 + 1 + cDataLen];
				setAPDUHeader(apduBytes);
				if (this.le == 0x00) {
					apduBytes[4] = (byte) cDataLen;
				} else {
					apduBytes[4] = (byte) cDataLen;
					apduBytes[5 + cDataLen] = this.le;
				}
				System.arraycopy(cData, 0, apduBytes, 5, cDataLen);
			} else {
				// Extended length: two length bytes after byte 4
				apduBytes = new byte[7 + 2 + cDataLen];
				setAPDUHeader(apduBytes);
				apduBytes[4] = this.le;
				apduBytes[5] = (byte) (cDataLen >> 8);
				apduBytes[6] = (byte) cDataLen;
				System.arraycopy(cData, 0, apduBytes, 7, cDataLen);
			}

		} else {
			apduBytes = new byte[5];
			setAPDUHeader(apduBytes);
			apduBytes[4] = this.le;
		}

		// For INS 0xD6 the final byte is dropped from the encoding.
		if (apduBytes[1] == (byte) 0xD6) {
			return Arrays.copyOfRange(apduBytes, 0, apduBytes.length - 1);
		}

		return apduBytes;
	}

	CommandAPDU(final byte cla, final byte ins, final byte p1, final byte p2, final byte le) {
		this.cla = cla;
		this.ins = ins;
		this.p1 = p1;
		this.p2 = p2;
		this.le = le;
	}

	MFPCard.APDUFormat getApduFormat() {
		return this.apduFormat;
	}

	byte getCla() {
		return this.cla;
	}

	/**
	 * Returns the command data without considering the LC value.
	 * 
	 * @return returns the command data in bytes
	 */
	byte[] getCommandData() {
		return this.commandData;
	}

	/**
	 * Returns the command header data.
	 */
	byte[] getCommandHeader() {
		return this.commandHeader;
	}

	byte getIns() {
		return this.ins;
	}

	public byte getLe() {
		return this.le;
	}

	byte getP1() {
		return this.p1;
	}

	byte getP2() {
		return this.p2;
	}

	/**
	 * Sets the current APDU format. Mainly used internally.
	 * 
	 * @param apduFormat
	 *            APDU format to use
	 */
	void setApduFormat(final MFPCard.APDUFormat apduFormat) {
		this.apduFormat = apduFormat;
	}

	/**
	 * Sets the command data without considering the LC value.
	 * 
	 * @return returns the current CommandAPDU object
	 * @param data
	 *            the command data
	 */
	CommandAPDU setCommandData(
			final byte[] data) {
		// The data is copied, so later changes to the caller's array do not alter this command;
		// null throws.
		this.commandData = data.clone();
		return this;
	}

	/**
	 * Sets the command header.
	 * @return returns the current CommandAPDU object
	 */
	CommandAPDU setCommandHeader(final byte[] commandHeader) {
		// Unlike the command data, the header array is stored as given, not copied.
		this.commandHeader = commandHeader;
		return this;
	}
}
