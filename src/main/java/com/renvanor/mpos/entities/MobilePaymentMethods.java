/*
 * Gson-mapped wrapper that carries only an id, read from the JSON key "id" and never set anywhere
 * else.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MobilePaymentMethods implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
