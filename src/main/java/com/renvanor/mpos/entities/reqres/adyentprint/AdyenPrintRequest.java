/*
 * Outer wrapper whose only content is a SaleToPOIRequest under the key of the same name; set it
 * before serializing.
 */
package com.renvanor.mpos.entities.reqres.adyentprint;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a Terminal API call: one SaleToPOIRequest.
 */
public class AdyenPrintRequest {

    @Expose
    @SerializedName("SaleToPOIRequest")
    private SaleToPOIRequest saleToPOIRequest;

    public void setSaleToPOIRequest(SaleToPOIRequest saleToPOIRequest) {
        this.saleToPOIRequest = saleToPOIRequest;
    }
}
