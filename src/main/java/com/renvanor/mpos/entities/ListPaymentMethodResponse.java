/*
 * Turns a JSON string into the list of PaymentMethod entries found under the key "paymentMethods".
 */
package com.renvanor.mpos.entities;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ListPaymentMethodResponse implements Serializable {

    @Expose
    @SerializedName("paymentMethods")
    private List<PaymentMethod> paymentMethods;

    /**
     * Builds a new Gson on each call; if the "paymentMethods" key is absent, the list stays null
     * rather than empty.
     */
    public static ListPaymentMethodResponse parse(String data) {
        return new Gson().fromJson(data, ListPaymentMethodResponse.class);
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }
}
