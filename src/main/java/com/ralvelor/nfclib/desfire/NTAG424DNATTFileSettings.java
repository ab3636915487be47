/*
 * Adds no fields or behaviour of its own: every argument goes unchanged to the
 * NTAG424DNAFileSettings constructor, so the tag tamper settings behave exactly like the base
 * settings.
 */
package com.ralvelor.nfclib.desfire;

/**
 * File settings of an NTAG 424 DNA TT (tag tamper) data file.
 */
public class NTAG424DNATTFileSettings extends NTAG424DNAFileSettings {

    public NTAG424DNATTFileSettings(MFPCard.CommunicationMode communicationMode, byte readAccess,
            byte writeAccess, byte readWriteAccess, byte changeAccess) {
        super(communicationMode, readAccess, writeAccess, readWriteAccess, changeAccess);
    }
}
