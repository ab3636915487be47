/*
 * Listener for a one-button CommonDialog on checkout; the activity reference is kept, but the OK
 * handler is empty and changes no state.
 */
package com.renvanor.mpos.activities;

import com.renvanor.mpos.controls.CommonDialog;

/**
 * OK takes no action in this listener.
 */
class CheckoutDismissListener implements CommonDialog.CommonDialogListener {
    final CheckoutActivity checkoutActivity;

    CheckoutDismissListener(CheckoutActivity checkoutActivity) {
        this.checkoutActivity = checkoutActivity;
    }

    @Override
    public void onOk() {
    }
}
