/*
 * Holds only the nested FileType enum and cannot be instantiated.
 */
package com.ralvelor.nfclib.desfire;

public final class DESFireFile {

    public enum FileType {
        DataStandard, DataBackup
    }

    private DESFireFile() {
    }
}
