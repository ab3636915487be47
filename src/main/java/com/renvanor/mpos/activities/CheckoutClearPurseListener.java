/*
 * Dialog listener for the checkout screen: on confirmation it calls clearPursePayment on the
 * CheckoutActivity given at construction, and on cancel it does nothing.
 */
package com.renvanor.mpos.activities;

import com.renvanor.mpos.controls.CommonConfirmDialog;

/**
 * Confirming clears the purse payment; cancelling leaves it as it is.
 */
class CheckoutClearPurseListener implements CommonConfirmDialog.CommonConfirmDialogListener {
    final CheckoutActivity checkoutActivity;

    CheckoutClearPurseListener(CheckoutActivity checkoutActivity) {
        this.checkoutActivity = checkoutActivity;
    }

    @Override
    public void onOk() {
        this.checkoutActivity.clearPursePayment();
    }

    @Override
    public void onCancel() {
    }
}
