/*
 * Three digital receipt modes, whose names are stored and compared as strings.
 */
package com.renvanor.mpos.controls;

public enum DigitalReceiptMode {
	ALWAYS,
	NEVER,
	ASK
}
