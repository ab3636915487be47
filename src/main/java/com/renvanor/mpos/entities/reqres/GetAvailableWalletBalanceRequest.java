/*
 * Request asking for a person's wallet balance; it sends the service context and the person id
 * under "personId".
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ServiceContext;

public class GetAvailableWalletBalanceRequest extends CommonRequest {

    @Expose
    @SerializedName("personId")
    private String personId;

    public GetAvailableWalletBalanceRequest(ServiceContext context, String personId) {
        this.context = context;
        this.personId = personId;
    }
}
