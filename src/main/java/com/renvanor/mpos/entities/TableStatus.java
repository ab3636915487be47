/*
 * Table states with fixed integer codes 0 to 3; findByAbbr maps a code back to its constant and
 * returns null for any code outside that range.
 */
package com.renvanor.mpos.entities;

public enum TableStatus {
    AVAILABLE(0), OCCUPIED(1), CONFLICT(2), REQUEST_BILL(3);

    private int value;

    TableStatus(int value) {
        this.value = value;
    }

    public static TableStatus findByAbbr(int abbr) {
        for (TableStatus v : values()) {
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
