/*
 * Holds a linked card's id and number, read from the JSON keys "id" and "cardNumber"; there are no
 * setters, so values arrive only through deserialization.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkedCards implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("cardNumber")
    private String cardNumber;

    public String getId() {
        return id;
    }

    public String getCardNumber() {
        return cardNumber;
    }
}
