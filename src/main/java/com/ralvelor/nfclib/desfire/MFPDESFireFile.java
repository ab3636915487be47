/*
 * Turns the file type byte of GetFileSettings into a FileType and carries parsed file settings.
 * FileSettings holds the fields every file has and writes the option and access bytes back out.
 * The value and transaction MAC subclasses fix their file type and add their own settings, and the
 * outer class has no instances.
 */
package com.ralvelor.nfclib.desfire;

/**
 * File types and file settings of the DESFire EV2 family.
 */
public final class MFPDESFireFile {

    private MFPDESFireFile() {
    }

    public enum FileType {
        DATA_FILE, VALUE_FILE, TRANSACTION_MAC_FILE;

        /**
         * @param fileType the file type byte of GetFileSettings
         * @return the type, or null for the record file types and unknown values
         */
        public static FileType get(byte fileType) {
            // Standard and backup data files both map to DATA_FILE, so after the call get((byte)
            // 0x01) cannot be told apart from get((byte) 0x00).
            switch (fileType) {
                case 0x00: // standard data file
                case 0x01: // backup data file
                    return DATA_FILE;
                case 0x02:
                    return VALUE_FILE;
                case 0x05:
                    return TRANSACTION_MAC_FILE;
                default:
                    return null;
            }
        }
    }

    /**
     * Settings common to all files: type, communication mode, the four access conditions (key
     * numbers 0x0 to 0xD, 0xE free access, 0xF no access) and the size.
     */
    public static class FileSettings {
        private final FileType fileType;
        private final MFPCard.CommunicationMode communicationMode;
        /**
         * Package-private, so toByteArray reads these access values directly.
         */
        final byte readAccess;
        final byte writeAccess;
        final byte readWriteAccess;
        final byte changeAccess;
        /**
         * Not set by the constructor: it stays 0 until setFileSize is called.
         */
        private int fileSize;

        /**
         * Package-private, so only the subclasses and code in this package build settings.
         */
        FileSettings(FileType fileType, MFPCard.CommunicationMode communicationMode, byte readAccess,
                byte writeAccess, byte readWriteAccess, byte changeAccess) {
            this.fileType = fileType;
            this.communicationMode = communicationMode;
            this.readAccess = readAccess;
            this.writeAccess = writeAccess;
            this.readWriteAccess = readWriteAccess;
            this.changeAccess = changeAccess;
        }

        /**
         * @return FileOption (communication mode) followed by the two access rights bytes:
         * ReadWrite | Change, then Read | Write
         */
        public static byte[] toByteArray(FileSettings settings) {
            // Example: ReadWrite 0x1, Change 0x0, Read 0xE and Write 0x3 give the bytes 0x10 and
            // 0xE3. ReadWrite and Read are not masked, so bits above their low nibble are shifted
            // out by the byte cast: 0x1E << 4 = 0x1E0 becomes 0xE0.
            return new byte[] {
                    MFPCardHelper.getCommunicationCodeValue(settings.communicationMode),
                    (byte) ((settings.readWriteAccess << 4) | (settings.changeAccess & 0x0F)),
                    (byte) ((settings.readAccess << 4) | (settings.writeAccess & 0x0F)) };
        }

        public FileType getFileType() {
            return fileType;
        }

        public MFPCard.CommunicationMode getCommunicationMode() {
            return communicationMode;
        }

        public byte getReadAccess() {
            return readAccess;
        }

        public byte getReadWriteAccess() {
            return readWriteAccess;
        }

        public byte getChangeAccess() {
            return changeAccess;
        }

        public int getFileSize() {
            return fileSize;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }
    }

    public static class TransactionMACFileSettings extends FileSettings {
        private final boolean excludeUnAuthenticatedOp;
        private final byte[] tmcLimit;
        private final MFPCard.KeyType keyType;
        private final byte tmKeyVersion;

        /**
         * @param tmcLimit the transaction MAC counter limit, or null when no limit is configured
         */
        public TransactionMACFileSettings(MFPCard.CommunicationMode communicationMode, byte readAccess,
                byte writeAccess, byte readWriteAccess, byte changeAccess, boolean excludeUnAuthenticatedOp,
                byte[] tmcLimit, MFPCard.KeyType keyType, byte tmKeyVersion) {
            // The file type is fixed to TRANSACTION_MAC_FILE rather than taken as a parameter.
            super(FileType.TRANSACTION_MAC_FILE, communicationMode, readAccess, writeAccess, readWriteAccess,
                    changeAccess);
            this.excludeUnAuthenticatedOp = excludeUnAuthenticatedOp;
            // Stored as given, with no copy; a null array makes isTMCLimitConfigEnabled return
            // false.
            this.tmcLimit = tmcLimit;
            this.keyType = keyType;
            this.tmKeyVersion = tmKeyVersion;
        }

        public boolean isExcludeUnAuthenticatedOpEnabled() {
            return excludeUnAuthenticatedOp;
        }

        public boolean isTMCLimitConfigEnabled() {
            return tmcLimit != null;
        }

        public byte[] getTMCLimit() {
            // Returns the stored array itself, so a caller's changes to it show in these settings.
            return tmcLimit;
        }

        public MFPCard.KeyType getKeyType() {
            return keyType;
        }

        public byte getTmKeyVersion() {
            return tmKeyVersion;
        }
    }

    public static class ValueFileSettings extends FileSettings {
        private final boolean getValueEnabled;

        /**
         * @param getValueEnabled whether GetValue is allowed without authentication
         */
        public ValueFileSettings(MFPCard.CommunicationMode communicationMode, byte readAccess, byte writeAccess,
                byte readWriteAccess, byte changeAccess, boolean getValueEnabled) {
            // The type is fixed to VALUE_FILE.
            super(FileType.VALUE_FILE, communicationMode, readAccess, writeAccess, readWriteAccess, changeAccess);
            this.getValueEnabled = getValueEnabled;
        }

        public boolean isGetValueEnabled() {
            return getValueEnabled;
        }
    }
}
