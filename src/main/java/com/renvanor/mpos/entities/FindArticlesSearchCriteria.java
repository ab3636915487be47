/*
 * Search criteria holding one barcode, sent under the key "barcode". With Gson's defaults, a null
 * barcode is left out.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FindArticlesSearchCriteria implements Serializable {

    @Expose
    @SerializedName("barcode")
    private String barcode;

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
