/*
 * Carries a key and a type string that Gson reads under those same names; with getters only, both
 * stay as parsed.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrinerSetup implements Serializable {

    @Expose
    @SerializedName("key")
    private String key;

    @Expose
    @SerializedName("type")
    private String type;

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }
}
