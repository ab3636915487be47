/*
 * Request carrying the service context and a coupon calculation criteria object, which is
 * serialized under the "criteria" key.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.CriteriaCouponCalculate;
import com.renvanor.mpos.entities.ServiceContext;

public class CouponCalculateRequest extends CommonRequest {

    @Expose
    @SerializedName("criteria")
    private CriteriaCouponCalculate criteria;

    public CouponCalculateRequest(ServiceContext context, CriteriaCouponCalculate criteria) {
        this.context = context;
        this.criteria = criteria;
    }
}
