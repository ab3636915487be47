package com.renvanor.mpos.activities;

import com.renvanor.mpos.controls.CommonDialog;

/**
 * OK takes no action in this listener.
 */
class CheckoutActivity$6 implements CommonDialog.CommonDialogListener {
    final CheckoutActivity checkoutActivity;

    CheckoutActivity$6(CheckoutActivity checkoutActivity) {
        this.checkoutActivity = checkoutActivity;
    }

    @Override
    public void onOk() {
    }
}
