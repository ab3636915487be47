/*
 * Request body carrying only a point-of-sale id, set through setPointOfSaleId and serialized by
 * Gson; it has no getter.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Criteria implements Serializable {

    @Expose
    @SerializedName("pointOfSaleId")
    private String pointOfSaleId;

    public void setPointOfSaleId(String pointOfSaleId) {
        this.pointOfSaleId = pointOfSaleId;
    }
}
