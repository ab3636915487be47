/*
 * Request body for cancelling an organised visit, filled through setters with the visit id, a
 * reason id and a payment method id, then serialized by Gson. It has no getters, so it only
 * carries these values out.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CancelOrganisedVisitCriteria implements Serializable {

    @Expose
    @SerializedName("organisedVisitId")
    private String organisedVisitId;

    @Expose
    @SerializedName("reasonId")
    private String reasonId;

    @Expose
    @SerializedName("paymentMethodId")
    private String paymentMethodId;

    public void setOrganisedVisitId(String organisedVisitId) {
        this.organisedVisitId = organisedVisitId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }
}
