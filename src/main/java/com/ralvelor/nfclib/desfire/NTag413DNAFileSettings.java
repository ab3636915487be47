/*
 * Holds the settings for one tag file that uses Secure Dynamic Messaging. The SDM flag, the four
 * access bytes and the communication mode are fixed when the object is built. The file type, size,
 * mirroring flags, SDM key numbers and offsets are set later through setters. Each setter assigns
 * its field as given, with no range check or cross-check against the SDM flag. The constructor is
 * private, so instances come only from getInstance.
 */
package com.ralvelor.nfclib.desfire;

/**
 * File settings of an NTAG 413 DNA file, with its Secure Dynamic Messaging (SDM) settings.
 */
public class NTag413DNAFileSettings {

    private final boolean sdmEnabled;
    private final byte readAccess;
    private final byte writeAccess;
    private final byte readWriteAccess;
    private final byte changeAccess;
    private final INTag413DNA.CommunicationMode communicationMode;
    /**
     * Stays null until setFileType is called; fileSize and every byte field below likewise keep
     * Java's default of 0 until their setter runs.
     */
    private INTag413DNA.FileType fileType;
    private int fileSize;
    private boolean piccDataMirroring;
    private byte sdmCounterReadWithKey;
    private byte sdmFileReadWithKey;
    private boolean vcuidMirroring;
    private boolean readNfcCounter;
    private byte macInputOffset;
    private byte macOffset;
    private byte nfcCtrOffset;
    private byte uidOffset;

    private NTag413DNAFileSettings(boolean sdmEnabled, byte readAccess, byte writeAccess, byte readWriteAccess,
            byte changeAccess, INTag413DNA.CommunicationMode communicationMode) {
        this.sdmEnabled = sdmEnabled;
        this.readAccess = readAccess;
        this.writeAccess = writeAccess;
        this.readWriteAccess = readWriteAccess;
        this.changeAccess = changeAccess;
        this.communicationMode = communicationMode;
    }

    /**
     * Returns a new object on every call, passing the arguments straight to the private
     * constructor.
     */
    public static NTag413DNAFileSettings getInstance(boolean sdmEnabled, byte readAccess, byte writeAccess,
            byte readWriteAccess, byte changeAccess, INTag413DNA.CommunicationMode communicationMode) {
        return new NTag413DNAFileSettings(sdmEnabled, readAccess, writeAccess, readWriteAccess, changeAccess,
                communicationMode);
    }

    public void setFileType(INTag413DNA.FileType fileType) {
        this.fileType = fileType;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void enablePICCDataMirroring(boolean enable) {
        this.piccDataMirroring = enable;
    }

    public boolean isPICCDataMirroringEnable() {
        return piccDataMirroring;
    }

    /**
     * Despite the enable prefix, stores the given key number as it is, and overwrites any earlier
     * value.
     */
    public void enableSDMCounterReadWithKey(byte keyNumber) {
        this.sdmCounterReadWithKey = keyNumber;
    }

    public void enableSDMFileReadWithKey(byte keyNumber) {
        this.sdmFileReadWithKey = keyNumber;
    }

    public byte getEnableSDMFileReadWithKey() {
        return sdmFileReadWithKey;
    }

    public void enableVCUIDMirroring(boolean enable) {
        this.vcuidMirroring = enable;
    }

    public boolean isEnableVCUIDMirroring() {
        return vcuidMirroring;
    }

    public void enableReadNfcCounter(boolean enable) {
        this.readNfcCounter = enable;
    }

    public boolean isEnableReadNfcCounter() {
        return readNfcCounter;
    }

    /**
     * Each offset setter keeps a single signed byte, so an offset above 127 is stored as a
     * negative value.
     */
    public void setMacInputOffset(byte offset) {
        this.macInputOffset = offset;
    }

    public void setMacOffset(byte offset) {
        this.macOffset = offset;
    }

    public void setNfcCtrOffset(byte offset) {
        this.nfcCtrOffset = offset;
    }

    public void setUIDOffset(byte offset) {
        this.uidOffset = offset;
    }
}
