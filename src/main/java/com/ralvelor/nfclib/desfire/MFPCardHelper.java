/*
 * Converts between the two-bit file communication code and CommunicationMode in both directions.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.desfire.MFPCard.CommunicationMode;

final class MFPCardHelper {

	static CommunicationMode getCommunicationModeForFile(byte type) {
		// Only the low two bits count; code 2 maps to Unknown.
		switch (type & 0x03) {
		case 0x00:
			return CommunicationMode.Plain;
		case 0x01:
			return CommunicationMode.MAC;
		case 0x03:
			return CommunicationMode.Encrypted;
		}
		return CommunicationMode.Unknown;
	}
	
	static byte getCommunicationCodeValue(CommunicationMode mode) {
		switch (mode) {
		case Plain:
			return (byte)0x00;
		case MAC:
			return (byte)0x01;
		case Encrypted:
			return (byte)0x03;	
		}
		// Unknown encodes as 0x00, the same as Plain.
		return (byte)0x00;
	}
}
