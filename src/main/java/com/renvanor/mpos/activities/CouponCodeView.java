/*
 * Callbacks the presenter drives: it reads the entered code and basket total from the screen, asks
 * it to send calculate or reserve requests, and tells it which result or error to display.
 */
package com.renvanor.mpos.activities;

import com.renvanor.mpos.entities.CouponStatus;

/**
 * Screen-side callbacks used by CouponCodePresenter.
 */
public interface CouponCodeView {
    /**
     * The code typed in manual mode or the last scanned one in barcode mode.
     */
    String getCouponCode();

    double getTotalAmount();

    String getOrderId();

    /**
     * Consulted before any request, so a code already in the basket yields
     * showCouponAlreadyApplied instead of a new calculation.
     */
    boolean isCouponApplied(String couponCode);

    /**
     * Sends the basket with the applied codes plus this one for calculation.
     */
    void reserveCoupon(String couponCode);

    /**
     * Reserves the codes of the calculated basket, this one included, for the session.
     */
    void confirmCoupon(String couponCode);

    void removeCouponCode(String couponCode);

    void showCouponApplied(String couponCode, double couponAmount, String couponInfo);

    void showCouponAlreadyApplied();

    void showCouponError(CouponStatus status);

    void showReserveError(CouponStatus status);

    void showEmptyCodeError();

    void showEmptyAmountError();
}
