/*
 * Wraps a list of voucher codes that Gson writes under voucherCodes. The constructor keeps the
 * caller's list itself rather than a copy of it.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VoucherValidateCriteria implements Serializable {

    @Expose
    @SerializedName("voucherCodes")
    private List<String> voucherCodes;

    public VoucherValidateCriteria(List<String> voucherCodes) {
        this.voucherCodes = voucherCodes;
    }
}
