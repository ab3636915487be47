/*
 * Criteria built through setters and serialized by Gson: a card number plus a
 * GetDigitalWalletInclude nested under the key "include". With Gson's default settings, a value
 * left null is omitted from the JSON.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DigitalWalletCriteria implements Serializable {

    @Expose
    @SerializedName("cardNumber")
    private String cardNumber;

    @Expose
    @SerializedName("include")
    private GetDigitalWalletInclude include;

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setInclude(GetDigitalWalletInclude include) {
        this.include = include;
    }
}
