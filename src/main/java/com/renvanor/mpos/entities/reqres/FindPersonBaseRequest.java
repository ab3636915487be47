/*
 * Request sending the service context and a person search criteria object under the "criteria"
 * key.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.FindPersonBaseCriteria;
import com.renvanor.mpos.entities.ServiceContext;

public class FindPersonBaseRequest extends CommonRequest {

    @Expose
    @SerializedName("criteria")
    private FindPersonBaseCriteria criteria;

    public FindPersonBaseRequest(ServiceContext context, FindPersonBaseCriteria criteria) {
        this.context = context;
        this.criteria = criteria;
    }
}
