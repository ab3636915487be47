package com.renvanor.mpos.interfaces;

/**
 * Receives the chosen customer's name, id, card number, card id and email.
 */
public interface CustomerSelectionListener {
    void onCustomerSelected(String name, String customerId, String cardNumber, String cardId, String email);
}
