/*
 * Extends the common file settings with SDM flags and byte-array offsets, each held in its own
 * field with a plain getter and setter. The file type is always DATA_FILE. Every flag starts false
 * and every array null until it is set, and fileSize still comes from the inherited setter.
 */
package com.ralvelor.nfclib.desfire;

/**
 * File settings of an NTAG 424 DNA data file, with its Secure Dynamic Messaging (SDM) settings.
 * The offsets and the read counter limit are 3-byte values, least significant byte first; the
 * SDM access rights are 2 bytes.
 */
public class NTAG424DNAFileSettings extends MFPDESFireFile.FileSettings {
    /**
     * The flags are independent: no setter checks or changes another flag, so a read counter limit
     * can be enabled while the read counter itself is off.
     */
    private boolean sDMEnabled;
    private boolean uIDMirroringEnabled;
    private boolean sDMReadCounterEnabled;
    private boolean sDMReadCounterLimitEnabled;
    private boolean sDMEncryptFileDataEnabled;
    private byte[] sdmAccessRights;
    /**
     * In the 3-byte form, an offset of 0x000020 is held as {0x20, 0x00, 0x00}.
     */
    private byte[] uidOffset;
    private byte[] sdmReadCounterOffset;
    private byte[] piccDataOffset;
    private byte[] sdmMacInputOffset;
    private byte[] sdmEncryptionOffset;
    private byte[] sdmEncryptionLength;
    private byte[] sdmMacOffset;
    private byte[] sdmReadCounterLimit;

    /**
     * None of the SDM fields are set here, so they keep their false or null defaults.
     */
    public NTAG424DNAFileSettings(MFPCard.CommunicationMode communicationMode, byte readAccess, byte writeAccess,
            byte readWriteAccess, byte changeAccess) {
        super(MFPDESFireFile.FileType.DATA_FILE, communicationMode, readAccess, writeAccess, readWriteAccess,
                changeAccess);
    }

    public boolean isSDMEnabled() {
        return sDMEnabled;
    }

    public void setSDMEnabled(boolean sDMEnabled) {
        this.sDMEnabled = sDMEnabled;
    }

    public boolean isUIDMirroringEnabled() {
        return uIDMirroringEnabled;
    }

    public void setUIDMirroringEnabled(boolean uIDMirroringEnabled) {
        this.uIDMirroringEnabled = uIDMirroringEnabled;
    }

    public boolean isSDMReadCounterEnabled() {
        return sDMReadCounterEnabled;
    }

    public void setSDMReadCounterEnabled(boolean sDMReadCounterEnabled) {
        this.sDMReadCounterEnabled = sDMReadCounterEnabled;
    }

    public boolean isSDMReadCounterLimitEnabled() {
        return sDMReadCounterLimitEnabled;
    }

    public void setSDMReadCounterLimitEnabled(boolean sDMReadCounterLimitEnabled) {
        this.sDMReadCounterLimitEnabled = sDMReadCounterLimitEnabled;
    }

    public boolean isSDMEncryptFileDataEnabled() {
        return sDMEncryptFileDataEnabled;
    }

    public void setSDMEncryptFileDataEnabled(boolean sDMEncryptFileDataEnabled) {
        this.sDMEncryptFileDataEnabled = sDMEncryptFileDataEnabled;
    }

    public byte[] getSdmAccessRights() {
        // Returns the stored array itself, so a caller's change to it alters these settings.
        return sdmAccessRights;
    }

    public void setSdmAccessRights(byte[] sdmAccessRights) {
        this.sdmAccessRights = sdmAccessRights;
    }

    public byte[] getUidOffset() {
        return uidOffset;
    }

    /**
     * Arrays are stored as given, with no length check or copy, so an array of the wrong length is
     * kept as is.
     */
    public void setUidOffset(byte[] uidOffset) {
        this.uidOffset = uidOffset;
    }

    public byte[] getSdmReadCounterOffset() {
        return sdmReadCounterOffset;
    }

    public void setSdmReadCounterOffset(byte[] sdmReadCounterOffset) {
        this.sdmReadCounterOffset = sdmReadCounterOffset;
    }

    public byte[] getPiccDataOffset() {
        return piccDataOffset;
    }

    public void setPiccDataOffset(byte[] piccDataOffset) {
        this.piccDataOffset = piccDataOffset;
    }

    public byte[] getSdmMacInputOffset() {
        return sdmMacInputOffset;
    }

    public void setSdmMacInputOffset(byte[] sdmMacInputOffset) {
        this.sdmMacInputOffset = sdmMacInputOffset;
    }

    public byte[] getSdmEncryptionOffset() {
        return sdmEncryptionOffset;
    }

    public void setSdmEncryptionOffset(byte[] sdmEncryptionOffset) {
        this.sdmEncryptionOffset = sdmEncryptionOffset;
    }

    public byte[] getSdmEncryptionLength() {
        return sdmEncryptionLength;
    }

    public void setSdmEncryptionLength(byte[] sdmEncryptionLength) {
        this.sdmEncryptionLength = sdmEncryptionLength;
    }

    public byte[] getSdmMacOffset() {
        return sdmMacOffset;
    }

    public void setSdmMacOffset(byte[] sdmMacOffset) {
        this.sdmMacOffset = sdmMacOffset;
    }

    public byte[] getSdmReadCounterLimit() {
        return sdmReadCounterLimit;
    }

    /**
     * The limit is stored whether or not sDMReadCounterLimitEnabled is set.
     */
    public void setSdmReadCounterLimit(byte[] sdmReadCounterLimit) {
        this.sdmReadCounterLimit = sdmReadCounterLimit;
    }
}
