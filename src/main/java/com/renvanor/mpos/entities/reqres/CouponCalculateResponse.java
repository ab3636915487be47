/*
 * Reply to a coupon calculation: parse reads the JSON into the inherited result and errorCode plus
 * a list of coupon states.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.CouponState;

import java.util.ArrayList;

public class CouponCalculateResponse extends CommonResponse {

    @Expose
    @SerializedName("couponStates")
    private ArrayList<CouponState> couponStates;

    /**
     * Returns the parsed list itself, not a copy, and returns null when the reply has no
     * "couponStates" key.
     */
    public ArrayList<CouponState> getCouponStates() {
        return couponStates;
    }

    public static CouponCalculateResponse parse(String data) {
        return new Gson().fromJson(data, CouponCalculateResponse.class);
    }
}
