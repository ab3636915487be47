/*
 * Carries three web shop values (a URL, an id and a password) that Gson reads from the keys
 * webShopUrl, webShopId and webShopPassword. It has getters only, so the values stay exactly as
 * parsed.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QrData implements Serializable {

    @Expose
    @SerializedName("webShopUrl")
    private String webShopUrl;

    @Expose
    @SerializedName("webShopId")
    private String webShopId;

    @Expose
    @SerializedName("webShopPassword")
    private String webShopPassword;

    public String getWebShopUrl() {
        return webShopUrl;
    }

    public String getWebShopId() {
        return webShopId;
    }

    public String getWebShopPassword() {
        return webShopPassword;
    }
}
