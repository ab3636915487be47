/*
 * Declares only the nested communication type enum, which has three constants.
 */
package com.ralvelor.nfclib.desfire;

public interface IDESFireEV1 {

    enum CommunicationType {
        Plain, MACed, Enciphered
    }
}
