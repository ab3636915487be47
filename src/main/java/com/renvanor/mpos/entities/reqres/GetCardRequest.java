/*
 * Request that looks up a card by its number, sent under "cardNumber" with the service context.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ServiceContext;

public class GetCardRequest extends CommonRequest {

    @Expose
    @SerializedName("cardNumber")
    private String cardNumber;

    public GetCardRequest(ServiceContext context, String cardNumber) {
        this.context = context;
        this.cardNumber = cardNumber;
    }
}
