/*
 * Two flags fixed by the constructor and then only serialized. There are no setters or getters,
 * and both keys are always written.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetDigitalWalletInclude implements Serializable {

    @Expose
    @SerializedName("linkedCards")
    private boolean linkedCards;

    @Expose
    @SerializedName("balance")
    private boolean balance;

    public GetDigitalWalletInclude(boolean linkedCards, boolean balance) {
        this.linkedCards = linkedCards;
        this.balance = balance;
    }
}
