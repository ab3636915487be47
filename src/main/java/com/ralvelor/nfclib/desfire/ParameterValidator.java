/*
 * Static checks that throw UsageException before a read or key command is built, so no
 * out-of-range value reaches the card. Both read-data entry points share validateReadDataRange.
 * The variant with file settings also bounds the read by the file size.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.exceptions.UsageException;

/**
 * Checks command parameters against the ranges of their fields in the command APDU.
 */
final class ParameterValidator {

    private ParameterValidator() {
    }

    /** Key numbers of an application run from 0x00 to 0x0D. */
    static void validateGetKeyVersionKeyNumber(byte keyNumber) {
        // Bytes are signed, so the lower bound also rejects 0x80 to 0xFF: (byte) 0x85 is -123 and
        // fails the first test.
        if (keyNumber < 0 || keyNumber > 0x0D) {
            throw new UsageException("Key number must be 0x00 to 0x0D");
        }
    }

    static void validateReadDataParamsWithFileSettings(byte fileNumber, int offset, int length,
            MFPDESFireFile.FileSettings fileSettings) {
        if (fileSettings == null) {
            throw new UsageException("File settings are required");
        }
        validateReadDataRange(fileNumber, offset, length);
        int fileSize = fileSettings.getFileSize();
        // A size of 0 or less skips this check. With size 32, offset 30 and length 4 give 34 > 32
        // and are rejected; each term is at most 0xFFFFFF, so the sum cannot overflow an int.
        if (fileSize > 0 && offset + length > fileSize) {
            throw new UsageException("Offset and length go past the file size " + fileSize);
        }
    }

    static void validateReadDataParams(MFPCard.CommunicationMode commMode, byte fileNumber, int offset,
            int length, int fileType) {
        if (commMode == null) {
            throw new UsageException("Communication mode is required");
        }
        validateReadDataRange(fileNumber, offset, length);
    }

    /** File numbers are 0x00 to 0x1F; offset and length are 3-byte fields. */
    private static void validateReadDataRange(byte fileNumber, int offset, int length) {
        if (fileNumber < 0 || fileNumber > 0x1F) {
            throw new UsageException("File number must be 0x00 to 0x1F");
        }
        if (offset < 0 || offset > 0xFFFFFF || length < 0 || length > 0xFFFFFF) {
            throw new UsageException("Offset and length must be 0 to 0xFFFFFF");
        }
    }
}
