/*
 * Each constant carries an explicit int, so the stored value stays the same if the constants are
 * reordered.
 */
package com.renvanor.mpos.entities;

/**
 * Card terminal used for payments. The value is what "setting_payment_terminal" stores.
 */
public enum PaymentTerminals {
    INGENICO(0), ADYEN(1);

    private final int value;

    PaymentTerminals(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
