/*
 * Decides what happens to a coupon code at each step: applyCoupon checks the entry and starts a
 * reservation, and the calculate and reserve responses are then matched against the entered code
 * through the shared handleStates. The view supplies the code and amount, performs the requests
 * and shows the outcomes.
 */
package com.renvanor.mpos.activities;

import com.renvanor.mpos.entities.CouponState;
import com.renvanor.mpos.entities.CouponStatus;
import com.renvanor.mpos.entities.reqres.CouponCalculateResponse;
import com.renvanor.mpos.entities.reqres.CouponReserveResponse;

import java.util.List;

/**
 * Coupon entry rules and handling of the calculate and reserve results. Screen work is left to
 * CouponCodeView.
 */
public class CouponCodePresenter {
    private final CouponCodeView view;

    public CouponCodePresenter(CouponCodeView view) {
        this.view = view;
    }

    /**
     * The checks run in order: a blank code, then a total of zero or less, then a code already
     * applied; only a code passing all three is sent on.
     */
    public void applyCoupon() {
        String couponCode = view.getCouponCode();
        if (couponCode == null || couponCode.trim().isEmpty()) {
            view.showEmptyCodeError();
        } else if (view.getTotalAmount() <= 0) {
            view.showEmptyAmountError();
        } else if (view.isCouponApplied(couponCode)) {
            view.showCouponAlreadyApplied();
        } else {
            view.reserveCoupon(couponCode);
        }
    }

    public void handleCalculateResponse(CouponCalculateResponse response) {
        handleStates(response == null ? null : response.getCouponStates(), false);
    }

    public void handleReserveResponse(CouponReserveResponse response) {
        handleStates(response == null ? null : response.getCouponStates(), true);
    }

    /**
     * The state of the code just entered decides; the other states belong to codes applied
     * earlier. A calculated code is reserved next and shown once the reservation succeeds. A code
     * that is refused is taken out of the basket again.
     */
    private void handleStates(List<CouponState> states, boolean reserve) {
        String couponCode = view.getCouponCode();
        CouponState state = null;
        if (states != null) {
            for (CouponState s : states) {
                // Matching ignores case and the loop does not stop on a match, so if the code
                // appears twice the last state wins.
                if (couponCode != null && couponCode.equalsIgnoreCase(s.getCouponCode())) {
                    state = s;
                }
            }
        }
        // The numeric status counts as success only when it equals the ordinal of
        // CouponStatus.SUCCESS.
        if (state != null && state.getStatus() != null && state.getStatus() == CouponStatus.SUCCESS.ordinal()) {
            if (reserve) {
                view.showCouponApplied(couponCode, state.getAmount() == null ? 0 : state.getAmount(), state.getDescription());
            } else {
                view.confirmCoupon(couponCode);
            }
            return;
        }
        view.removeCouponCode(couponCode);
        // A missing state or status is reported as FAIL; otherwise the number is turned back into
        // a CouponStatus by findByAbbr.
        CouponStatus status = state == null || state.getStatus() == null
                ? CouponStatus.FAIL : CouponStatus.findByAbbr(state.getStatus());
        if (reserve) {
            view.showReserveError(status);
        } else {
            view.showCouponError(status);
        }
    }
}
