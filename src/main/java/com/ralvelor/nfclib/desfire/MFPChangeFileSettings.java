/*
 * Builds the change-file-settings command, with the file number as header and the serialized new
 * settings as data. It then checks the reply status and keeps the reply data for returnResponse.
 * Whether both directions are encrypted or plain depends on the file's current settings, so the
 * caller must supply those alongside the new ones.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.desfire.MFPCard.APDUFormat;
import com.ralvelor.nfclib.desfire.MFPCard.CommunicationMode;
import com.ralvelor.nfclib.desfire.MFPDESFireFile.FileSettings;
import com.ralvelor.nfclib.desfire.MFPDESFireFile.FileType;
import com.ralvelor.nfclib.desfire.MFPDESFireFile.TransactionMACFileSettings;

class MFPChangeFileSettings extends AbstractMIFAREPrimeCommand {

	private final int fileNumber;
	private final FileSettings fileSettings;
	private final FileSettings currentFileSettings;
	private byte[] responseBytes;

	MFPChangeFileSettings(int fno, FileSettings fileSettings,
			FileSettings currentFileSettings) {
		this.fileNumber = fno;
		this.fileSettings = fileSettings;
		this.currentFileSettings = currentFileSettings;
	}

	@Override
	public MIFAREPrimeAPDU generateAPDU(APDUFormat format) {
		MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU(
				(byte) 0x90, (byte) 0x5F,
				(byte) 0x00, (byte) 0x00);
		apdu.setCommandHeader(new byte[] { (byte) fileNumber });
		byte[] bitMap = generateFileSettingsBitMapForChangeFileSettings(fileSettings);

		// For transaction MAC files, bits 0x10 and 0x20 of the first settings byte are set from
		// the two options. The TMC limit bytes are appended after the settings only when limit
		// config is enabled.
		if (fileSettings.getFileType() == FileType.TRANSACTION_MAC_FILE) {
			TransactionMACFileSettings settings = (TransactionMACFileSettings) fileSettings;
			if(settings.isExcludeUnAuthenticatedOpEnabled())
				bitMap[0]|=0x10;
			if(settings.isTMCLimitConfigEnabled())
				bitMap[0]|=0x20;

			if(settings.isTMCLimitConfigEnabled())
				bitMap = CustomModules.getUtility().concatByteArrays(bitMap, settings.getTMCLimit());
		}

		// The two checks are independent; each tag helper takes the bitmap built so far and
		// returns its replacement.
		if (fileSettings instanceof NTAG424DNAFileSettings) {
			bitMap = NTAG424DNAFileSettingsHelper
			.generateFileSettingBitMapForNTAG424DNA(bitMap, fileSettings);
		}
		if (fileSettings instanceof NTAG424DNATTFileSettings) {
			bitMap = NTAG424DNATTFileSettingsHelper
			.generateFileSettingBitMapForNTAG424DNATT(bitMap, fileSettings);
		}
		apdu.setCommandData(bitMap);
		return apdu;

	}

	@Override
	public void handleResponse(ResponseAPDU response) {
		// The status is checked before the data is stored and the command is marked over.
		Error.checkForISO7816Error(response.getResponseCode());
		responseBytes = response.getResponseData();
		setExecutionOver(true);
	}

	private byte[] generateFileSettingsBitMapForChangeFileSettings(
			FileSettings settings) {
		return FileSettings.toByteArray(settings);
	}

	@Override
	public CommunicationMode getCommandCommunicationMode(boolean isFirstFrame) {
		if (isAuthenticationRequired())
			return CommunicationMode.Encrypted;
		return CommunicationMode.Plain;
	}

	@Override
	public CommunicationMode getResponseCommunicationMode(boolean isFirstFrame) {
		if (isAuthenticationRequired())
			return CommunicationMode.Encrypted;
		return CommunicationMode.Plain;
	}

	@Override
	public boolean isAuthenticationRequired() {
		// Uses the change access of the current settings, not the requested ones; any value other
		// than 14 makes both directions encrypted.
		return currentFileSettings.getChangeAccess() != 14;
	}

	@Override
	public Object returnResponse() {
		return responseBytes;
	}
}
