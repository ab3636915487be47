/*
 * Points the display at predefined content by its reference ID, written under the ReferenceID key.
 */
package com.renvanor.mpos.entities.reqres.adyenabort;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PredefinedContent {

    @Expose
    @SerializedName("ReferenceID")
    private String referenceID;

    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }
}
