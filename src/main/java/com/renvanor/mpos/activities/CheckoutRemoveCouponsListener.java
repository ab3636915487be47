/*
 * When the cashier confirms, every coupon is dropped from both the stored order of the checkout's
 * table and the basket request, after which the basket is recalculated; cancelling leaves both
 * untouched.
 */
package com.renvanor.mpos.activities;

import com.renvanor.mpos.controls.CommonConfirmDialog;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.managers.OrderManager;

class CheckoutRemoveCouponsListener implements CommonConfirmDialog.CommonConfirmDialogListener {
    final CheckoutActivity checkoutActivity;

    CheckoutRemoveCouponsListener(CheckoutActivity checkoutActivity) {
        this.checkoutActivity = checkoutActivity;
    }

    @Override
    public void onCancel() {
    }

    /**
     * Removes every coupon from this table's stored order, when one exists, and from the basket
     * request, then recalculates the basket for the same customer with an empty code.
     */
    @Override
    public void onOk() {
        OrderEntity entity = OrderManager.getInstance().getEntity(this.checkoutActivity.tableId);
        if (entity != null) {
            entity.clearCouponCodes();
            // The coupon session id and both applied flags are reset along with the codes, so the
            // stored order no longer reports any coupon or voucher as applied.
            entity.setSessionIdUsedForCoupon("");
            entity.setCouponApplied(false);
            entity.setVoucherCodeApplied(false);
        }
        this.checkoutActivity.basketRequest.getBasket().setCouponCodes(null);
        this.checkoutActivity.recalculateBasket(this.checkoutActivity.basketRequest.getBasket().getCustomerId(), "", false);
    }
}
