/*
 * Wraps a raw card reply so callers can read its data field and status bytes separately. parse is
 * the checked way in: it rejects replies shorter than two bytes and copies both parts out of the
 * raw array. The package constructor stores whatever arrays it is given.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;

import java.util.Arrays;

/**
 * A response APDU: the data field (null when empty) and the two status bytes SW1 SW2.
 */
class ResponseAPDU {

    private final byte[] responseData;
    private final byte[] responseCode;

    ResponseAPDU(byte[] responseData, byte[] responseCode) {
        this.responseData = responseData;
        this.responseCode = responseCode;
    }

    /**
     * Splits a raw response into its data field and the trailing status word.
     */
    static ResponseAPDU parse(byte[] raw) {
        if (raw == null || raw.length < 2) {
            throw new InvalidResponseLengthException("A response APDU has at least the two status bytes");
        }
        // Example: raw {0x01, 0x91, 0x00} gives data {0x01} and status {0x91, 0x00}; a reply of
        // exactly two bytes gives null data.
        byte[] data = raw.length > 2 ? Arrays.copyOfRange(raw, 0, raw.length - 2) : null;
        return new ResponseAPDU(data, Arrays.copyOfRange(raw, raw.length - 2, raw.length));
    }

    byte[] getResponseData() {
        return responseData;
    }

    byte[] getResponseCode() {
        return responseCode;
    }

    byte getSW1() {
        return responseCode[0];
    }

    byte getSW2() {
        return responseCode[1];
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        if (responseData != null) {
            for (byte b : responseData) {
                // Example: data {0xAB} with status 90 00 prints "AB 9000"; without data only the
                // four status digits appear.
                text.append(String.format("%02X", b));
            }
            text.append(' ');
        }
        return text.append(String.format("%02X%02X", getSW1(), getSW2())).toString();
    }
}
