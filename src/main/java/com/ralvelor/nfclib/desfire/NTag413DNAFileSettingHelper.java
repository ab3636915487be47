/*
 * Turns a raw file-settings response into an NTag413DNAFileSettings object. create() first reads a
 * seven-byte header: file type, an option byte holding the SDM flag and communication mode, two
 * access-rights bytes and a three-byte size. It then builds the settings through getInstance. Only
 * when SDM is enabled and more bytes follow does it read the SDM options, SDM access rights and a
 * run of three-byte offsets. The private populate helpers each write one decoded field into that
 * shared object, and the later offset reads test flags the earlier helpers set, so their order
 * inside create matters.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

import java.util.Arrays;

class NTag413DNAFileSettingHelper {

    /**
     * Kept by reference and only read, so create can be called again on the same bytes and gives
     * an equal result.
     */
    private final byte[] mSettingData;

    NTag413DNAFileSettingHelper(byte[] fileSettingData) {
        mSettingData = fileSettingData;
    }

    /**
     * Uses the low nibble of byte 1. A value of 1 gives MACed, 3 gives FULL, and anything else,
     * including 0 and 2, gives Plain. For example 0x43 gives FULL, while create reads the 0x40 SDM
     * bit on its own.
     */
    private INTag413DNA.CommunicationMode populateCommunicationMode() {
        switch (Byte.toUnsignedInt((byte) (mSettingData[1] & 0xF))) {
            case 1:
                return INTag413DNA.CommunicationMode.MACed;

            case 3:
                return INTag413DNA.CommunicationMode.FULL;

            default:
                return INTag413DNA.CommunicationMode.Plain;
        }
    }

    /**
     * Takes the two SDM access-right bytes in stored order. Byte 1 supplies the mirroring flag and
     * the file-read key, and byte 0 supplies the counter-read key.
     */
    private void populateSDMAccessRights(byte[] sdmAccessRights, NTag413DNAFileSettings fileSettings) {
        // True only when the high nibble is exactly 0xE. For example 0xEF gives true with
        // file-read key 15, while 0xF0 gives false.
        boolean enablePICCDataMirroring = ((sdmAccessRights[1] & 0xF0) == 0xE0);
        byte enableSDMFileReadWithKey = Integer.valueOf((sdmAccessRights[1] & 0xF)).byteValue();
        byte enableSDMCounterReadWithKey = Integer.valueOf((sdmAccessRights[0] & 0xF)).byteValue();

        fileSettings.enablePICCDataMirroring(enablePICCDataMirroring);
        fileSettings.enableSDMCounterReadWithKey(enableSDMCounterReadWithKey);
        fileSettings.enableSDMFileReadWithKey(enableSDMFileReadWithKey);
    }

    /**
     * Bit 7 turns on UID mirroring and bit 6 turns on counter reading; the other bits are ignored,
     * so 0xC1 sets both.
     */
    private void populateSDMOption(byte sdmOptions, NTag413DNAFileSettings fileSettings) {
        boolean enableVCUIDMirroring = ((sdmOptions & 0x80) == 0x80);
        boolean enableReadNfcCounter = ((sdmOptions & 0x40) == 0x40);
        fileSettings.enableVCUIDMirroring(enableVCUIDMirroring);
        fileSettings.enableReadNfcCounter(enableReadNfcCounter);
    }

    NTag413DNAFileSettings create() {
        // Returns null instead of throwing for absent or short data, so callers must check. Seven
        // bytes is exactly the header up to the end of the size field.
        if ((mSettingData == null) || (mSettingData.length < 7)) {
            return null;
        }
        byte msb = mSettingData[0];
        INTag413DNA.FileType fileType = INTag413DNA.FileType.UNKNOWN;
        // Only a type byte of 0 maps to StandardData; any other value leaves UNKNOWN.
        if (msb == 0) {
            fileType = INTag413DNA.FileType.StandardData;
        }
        byte enableSDM = (byte) (mSettingData[1] & 0x40);
        boolean sdmEnabled = (enableSDM == 0x40);
        INTag413DNA.CommunicationMode commMode = populateCommunicationMode();
        // Bytes 2 and 3 each hold two access nibbles. Byte 3 gives the second and third
        // getInstance arguments (high, low), and byte 2 gives the fourth and fifth. For example
        // bytes 0x30, 0xE0 pass 0xE, 0x0, 0x3, 0x0.
        int supportMirroring = (mSettingData[3] & 0xF0) >> 4;
        byte supportMirroring1 = (byte) (supportMirroring & 0xFF);

        int rwAccess = mSettingData[3] & 0xF;
        byte rwAccess1 = (byte) (rwAccess & 0xFF);


        int frwAccess = (mSettingData[2] & 0xF0) >> 4;
        byte frwAccess1 = (byte) (frwAccess & 0xFF);


        int changeAccess = mSettingData[2] & 0xF;
        byte changeAccess1 = (byte) (changeAccess & 0xFF);


        NTag413DNAFileSettings fileSettings;
        fileSettings = NTag413DNAFileSettings.getInstance(sdmEnabled, supportMirroring1, rwAccess1, frwAccess1, changeAccess1, commMode);
        fileSettings.setFileType(fileType);

        // Bytes 4 to 6 go to bytesToInt, so their byte order is whatever that utility uses.
        byte[] fileSize = Arrays.copyOfRange(mSettingData, 4, 7);
        int fileSize1 = CustomModules.getUtility().bytesToInt(fileSize);
        fileSettings.setFileSize(fileSize1);


        // With the SDM bit set but only seven bytes present, no SDM field is written here.
        if ((mSettingData.length > 7) && sdmEnabled) {
            populateSDMOption(mSettingData[7], fileSettings);
            // Arrays.copyOfRange pads with zeros past the end of the array, so a short tail reads
            // as zero bytes.
            byte[] sdmAccessRights = Arrays.copyOfRange(mSettingData, 8, 10);
            populateSDMAccessRights(sdmAccessRights, fileSettings);

            // dIndex marks the next unread byte, and each optional offset that is present moves
            // later fields by three. With both UID and counter mirroring on, the MAC input offset
            // starts at 16 and the MAC offset at 19.
            int dIndex = 10;
            if (fileSettings.isEnableVCUIDMirroring() && fileSettings.isPICCDataMirroringEnable()) {
                byte[] uIDOffset = Arrays.copyOfRange(mSettingData, dIndex, dIndex + 3);
                populateUIDOffset(uIDOffset, fileSettings);
                dIndex = dIndex + 3;
            }

            if (fileSettings.isEnableReadNfcCounter() && fileSettings.isPICCDataMirroringEnable()) {
                byte[] nfcCounterOffset = Arrays.copyOfRange(mSettingData, dIndex, dIndex + 3);
                populateNfcCounterOffset(nfcCounterOffset, fileSettings);
                dIndex = dIndex + 3;
            }

            // 15 means no key is set for SDM file read
            if (fileSettings.getEnableSDMFileReadWithKey() != 15) {
                // The MAC input offset and the MAC offset are two back-to-back three-byte fields.
                byte[] macInputOffset = Arrays.copyOfRange(mSettingData, dIndex, dIndex + 3);
                populateMacInputOffset(macInputOffset, fileSettings);
                byte[] macOffset = Arrays.copyOfRange(mSettingData, dIndex + 3, dIndex + 6);
                populateMacOffset(macOffset, fileSettings);
            }

        }


        return fileSettings;
    }

    /**
     * The three-byte value is narrowed to a byte, so only its low eight bits are stored; an offset
     * of 288 is stored as 32. The other three offset helpers below narrow the same way.
     */
    private void populateMacInputOffset(byte[] aOffset, NTag413DNAFileSettings fileSetting) {
        fileSetting.setMacInputOffset((byte) CustomModules.getUtility().bytesToInt(aOffset));
    }

    private void populateMacOffset(byte[] aOffset, NTag413DNAFileSettings fileSetting) {
        fileSetting.setMacOffset((byte) CustomModules.getUtility().bytesToInt(aOffset));
    }

    private void populateNfcCounterOffset(byte[] aOffset, NTag413DNAFileSettings fileSetting) {
        fileSetting.setNfcCtrOffset((byte) CustomModules.getUtility().bytesToInt(aOffset));
    }

    private void populateUIDOffset(byte[] aOffset, NTag413DNAFileSettings fileSetting) {
        fileSetting.setUIDOffset((byte) CustomModules.getUtility().bytesToInt(aOffset));
    }
}
