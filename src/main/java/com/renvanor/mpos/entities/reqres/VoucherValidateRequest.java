/*
 * Request body sending voucher criteria for validation, with the service context taken by the
 * constructor.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ServiceContext;
import com.renvanor.mpos.entities.VoucherValidateCriteria;

public class VoucherValidateRequest extends CommonRequest {

    @Expose
    @SerializedName("criteria")
    private VoucherValidateCriteria criteria;

    public VoucherValidateRequest(ServiceContext context, VoucherValidateCriteria criteria) {
        this.context = context;
        this.criteria = criteria;
    }
}
