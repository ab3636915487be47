/*
 * Sends a whole Basket together with a gift certificate number. Both arrive only through setters
 * and are serialized under "basket" and "giftCertificateNumber".
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftCertificateCriteria implements Serializable {

    @Expose
    @SerializedName("basket")
    private Basket basket;

    @Expose
    @SerializedName("giftCertificateNumber")
    private String giftCertificateNumber;

    public void setBasket(Basket basket) {
        this.basket = basket;
    }

    public void setGiftCertificateNumber(String giftCertificateNumber) {
        this.giftCertificateNumber = giftCertificateNumber;
    }
}
