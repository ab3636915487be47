/*
 * Printer models whose integer codes equal their declaration order; the two findByAbbr overloads
 * convert a code to a constant and back, returning null for an unknown code.
 */
package com.renvanor.mpos.entities;

public enum TicketPrinterType {
    TM_T88(0), TM_U220(1), TM_P60(2), TM_P80(3);

    private int value;

    TicketPrinterType(int value) {
        this.value = value;
    }

    public static TicketPrinterType findByAbbr(int abbr) {
        for (TicketPrinterType v : values()) {
            if (v.value == abbr) {
                return v;
            }
        }
        return null;
    }

    /**
     * A null argument returns 0, the code of TM_T88.
     */
    public static int findByAbbr(TicketPrinterType whatever) {
        for (TicketPrinterType tst : values()) {
            if (tst == whatever) {
                return tst.value;
            }
        }
        return 0;
    }
}
