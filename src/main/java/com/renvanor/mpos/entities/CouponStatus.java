/*
 * Enum of coupon check outcomes whose declaration order is the wire format, read through
 * findByAbbr.
 */
package com.renvanor.mpos.entities;

/**
 * Coupon and voucher check result. The server sends the ordinal; FAIL is local and stands for a
 * missing or unusable answer.
 */
public enum CouponStatus {
    SUCCESS,
    COUPON_NOT_FOUND,
    COUPON_CAN_NOT_BE_USED_BY_ADDRESS_GROUP,
    COUPON_CAN_NOT_BE_USED_IN_THIS_SALES_CHANNEL,
    COUPON_CAN_NOT_BE_USED_IN_DIVISION,
    COUPON_EXPIRED,
    COUPON_IS_NO_VALID_YET,
    COUPON_USED_IN_INVALID_TIME_FRAME,
    COUPON_USED_ON_WRONG_DAY_OF_WEEK,
    COUPON_MAXIMUM_NUMBER_OF_USAGE_REACHED,
    COUPON_NOT_APPLICABLE_TO_SALES,
    COUPON_SALES_SERIES_ALREADY_USED,
    COUPONS_CAN_NOT_BE_USED_TOGETHER,
    COUPON_INSUFFICIENT_CREDITS,
    COUPON_IS_NO_VOUCHER,
    FAIL;

    /**
     * Maps the server's number to a status; an unknown number gives FAIL.
     */
    public static CouponStatus findByAbbr(int abbr) {
        // Matches by ordinal, so reordering or inserting constants changes the meaning of every
        // later number: 0 gives SUCCESS and 5 gives COUPON_EXPIRED, while -1 or 99 give FAIL; 15
        // is FAIL's own ordinal and also yields FAIL.
        for (CouponStatus v : values()) {
            if (v.ordinal() == abbr) {
                return v;
            }
        }
        return FAIL;
    }
}
