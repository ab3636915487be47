/*
 * Reply to voucher validation, read by parse: a result with a list of coupon details and a list of
 * voucher states, each state holding one integer status.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.CouponDetail;

import java.util.ArrayList;

public class VoucherValidateResponse extends CommonResponse {

    @Expose
    @SerializedName("voucherValidateResult")
    private VoucherValidateResult voucherValidateResult;

    public VoucherValidateResult getVoucherValidateResult() {
        return voucherValidateResult;
    }

    public static VoucherValidateResponse parse(String data) {
        return new Gson().fromJson(data, VoucherValidateResponse.class);
    }

    public static class VoucherValidateResult {

        /**
         * Each list is null, not empty, when its key is missing from the reply.
         */
        @Expose
        @SerializedName("couponDetails")
        private ArrayList<CouponDetail> couponDetails;

        @Expose
        @SerializedName("voucherStates")
        private ArrayList<VoucherState> voucherStates;

        public ArrayList<CouponDetail> getCouponDetails() {
            return couponDetails;
        }

        public ArrayList<VoucherState> getVoucherStates() {
            return voucherStates;
        }
    }

    public static class VoucherState {

        /**
         * Boxed Integer, so a missing status stays null; unboxing it into an int would throw
         * NullPointerException.
         */
        @Expose
        @SerializedName("status")
        private Integer status;

        public Integer getStatus() {
            return status;
        }
    }
}
