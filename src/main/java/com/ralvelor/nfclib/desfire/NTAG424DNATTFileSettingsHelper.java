/*
 * Static-only holder for the tag tamper step of encoding file settings bytes. The private
 * constructor blocks instances, and the one method hands back the same array it was given, not a
 * copy.
 */
package com.ralvelor.nfclib.desfire;

/**
 * File settings bytes of an NTAG 424 DNA TT file.
 */
final class NTAG424DNATTFileSettingsHelper {

    private NTAG424DNATTFileSettingsHelper() {
    }

    /**
     * The TT file settings hold no setting beyond the NTAG 424 DNA ones, which
     * {@link NTAG424DNAFileSettingsHelper#generateFileSettingBitMapForNTAG424DNA} has already
     * encoded into the given bytes; they are returned as they are.
     */
    static byte[] generateFileSettingBitMapForNTAG424DNATT(byte[] fileSetting,
            MFPDESFireFile.FileSettings fileSettings) {
        return fileSetting;
    }
}
