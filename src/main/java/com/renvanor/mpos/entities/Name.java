/*
 * Gson-mapped pair of first and last name strings read from the keys "first" and "last". Either
 * one is null when its key is absent, and Person holds one of these as its name.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Name implements Serializable {

    @Expose
    @SerializedName("first")
    private String first;

    @Expose
    @SerializedName("last")
    private String last;

    public String getFirst() {
        return first;
    }

    public String getLast() {
        return last;
    }
}
