/*
 * Callback reporting which coupon row's delete button was tapped.
 */
package com.renvanor.mpos.adapters;

public interface CouponAdapterListener {
    public void onCouponDeleted(int position);
}
