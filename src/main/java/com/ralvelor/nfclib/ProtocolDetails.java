/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralvelor.nfclib;

public class ProtocolDetails {
}
