/*
 * Confirm-dialog listener that hands an OK to the CheckoutActivity it was built with, which then
 * clears its wallet payment; a cancel changes nothing at all.
 */
package com.renvanor.mpos.activities;

import com.renvanor.mpos.controls.CommonConfirmDialog;

/**
 * Confirming clears the wallet payment; cancelling leaves it as it is.
 */
class CheckoutClearWalletListener implements CommonConfirmDialog.CommonConfirmDialogListener {
    final CheckoutActivity checkoutActivity;

    CheckoutClearWalletListener(CheckoutActivity checkoutActivity) {
        this.checkoutActivity = checkoutActivity;
    }

    @Override
    public void onOk() {
        this.checkoutActivity.clearWalletPayment();
    }

    @Override
    public void onCancel() {
    }
}
