/*
 * Holds one number string from the JSON key "number", read-only. It is null when the key is
 * missing.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftDiscount implements Serializable {

    @Expose
    @SerializedName("number")
    private String number;

    public String getNumber() {
        return number;
    }
}
