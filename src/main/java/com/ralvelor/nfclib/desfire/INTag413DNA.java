/*
 * Declares only two nested enums, one for communication modes and one for file types.
 */
package com.ralvelor.nfclib.desfire;

public interface INTag413DNA {

    enum CommunicationMode {
        Plain, MACed, FULL
    }

    enum FileType {
        StandardData, UNKNOWN
    }
}
