/*
 * The values run from 0 to 8 and match the ordinals, but reordering the constants would not move
 * the slots.
 */
package com.renvanor.mpos.entities;

/**
 * Slots of the checkout payment map (HashMap<Integer, Double>), keyed by getValue().
 */
public enum PaymentType {
    CASH(0), CARD(1), TO_GO_ACCOUNT(2), INVOICE(3), DIGITAL_WALLET(4), E_PURSE(5), TO_BE_RETURNED(6),
    REMAINING_AMOUNT(7), TOTAL_AMOUNT(8);

    private final int value;

    PaymentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
