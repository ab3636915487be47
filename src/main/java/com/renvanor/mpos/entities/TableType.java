/*
 * Table kinds with fixed codes 0 to 4; findByAbbr returns the constant for a code, or null when no
 * constant has it.
 */
package com.renvanor.mpos.entities;

/**
 * Type of the table.
 */
public enum TableType {
	ORDINAL(0), GROUPED(1), VIRTUAL(2), SPLIT(3), SEPARATOR(4);

	private final int value;
	
	private TableType(int value) {
		this.value = value;
	}
	
	public static TableType findByAbbr(int abbr) {
		for(TableType v : values()){
			if( v.value == abbr) {
				return v;
			}
		}
		return null;
	}
	
	public int getValue() {
		return value;
	}
}
