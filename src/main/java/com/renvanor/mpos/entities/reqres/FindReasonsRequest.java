/*
 * Request sending the service context with a reasons criteria object, serialized under the
 * "criteria" key.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.FindReasonsCriteria;
import com.renvanor.mpos.entities.ServiceContext;

public class FindReasonsRequest extends CommonRequest {

    @Expose
    @SerializedName("criteria")
    private FindReasonsCriteria criteria;

    public FindReasonsRequest(ServiceContext context, FindReasonsCriteria criteria) {
        this.context = context;
        this.criteria = criteria;
    }
}
