/*
 * Reason search criteria: an id, an int reasonType and an Includes object. reasonType is
 * primitive, so it is always sent, as 0 when never set.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FindReasonsCriteria implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("reasonType")
    private int reasonType;

    @Expose
    @SerializedName("includes")
    private Includes includes;

    public void setId(String id) {
        this.id = id;
    }

    public void setReasonType(int reasonType) {
        this.reasonType = reasonType;
    }

    public void setIncludes(Includes includes) {
        this.includes = includes;
    }
}
