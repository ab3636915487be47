package com.renvanor.mpos.interfaces;

/**
 * Receives the chosen customer's id, name, email, mobile and card id.
 */
public interface CustomerSelectionListener {
    void onCustomerSelected(String customerId, String name, String email, String mobile, String cardid);
}
