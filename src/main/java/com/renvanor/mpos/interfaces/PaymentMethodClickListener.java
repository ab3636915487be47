/*
 * Callback that passes a clicked payment item's id and its isPaidOut flag.
 */
package com.renvanor.mpos.interfaces;

public interface  PaymentMethodClickListener {
    void onPaymentMethodClicked(int itemId, boolean isPaidOut);
}
