/*
 * Request sending the service context with a digital wallet criteria object under the "criteria"
 * key.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.DigitalWalletCriteria;
import com.renvanor.mpos.entities.ServiceContext;

public class GetDigitalWalletRequest extends CommonRequest {

    @Expose
    @SerializedName("criteria")
    private DigitalWalletCriteria criteria;

    public GetDigitalWalletRequest(ServiceContext context, DigitalWalletCriteria criteria) {
        this.context = context;
        this.criteria = criteria;
    }
}
