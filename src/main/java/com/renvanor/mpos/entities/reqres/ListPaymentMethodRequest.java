/*
 * Request for payment methods: the constructor sets the inherited context and the criteria, sent
 * under "criteria".
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.Criteria;
import com.renvanor.mpos.entities.ServiceContext;

public class ListPaymentMethodRequest extends CommonRequest {

    @Expose
    @SerializedName("criteria")
    private Criteria criteria;

    public ListPaymentMethodRequest(ServiceContext context, Criteria criteria) {
        this.context = context;
        this.criteria = criteria;
    }
}
