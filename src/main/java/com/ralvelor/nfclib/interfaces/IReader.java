/*
 * Defines what a reader must offer: a readiness check, protocol details, reset and release.
 */
package com.ralvelor.nfclib.interfaces;

import com.ralvelor.nfclib.ProtocolDetails;

public interface IReader {
    boolean isReaderReady();

    ProtocolDetails getProtocolDetails();

    void resetReader();

    void close();

}
