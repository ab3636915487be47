/*
 * Read-only Gson view of an open table: its name, the name of its page and its sales zone id. All
 * three are null when the matching key is absent.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OpenTable implements Serializable {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("pageName")
    private String pageName;

    @Expose
    @SerializedName("salesZoneId")
    private String salesZoneId;

    public String getName() {
        return name;
    }

    public String getPageName() {
        return pageName;
    }

    public String getSalesZoneId() {
        return salesZoneId;
    }
}
