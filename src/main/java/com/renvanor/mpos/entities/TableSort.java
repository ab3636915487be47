/*
 * Sort categories for tables, each tied to a fixed integer code; findByAbbr turns a code back into
 * its constant, or null if none matches.
 */
package com.renvanor.mpos.entities;

public enum TableSort {
    AVAILABLE(0), OWN(1), OTHER(2), REQUEST_BILL(3);

    private int value;

    TableSort(int value) {
        this.value = value;
    }

    public static TableSort findByAbbr(int abbr) {
        for (TableSort v : values()) {
            if (v.value == abbr) {
                return v;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
