/*
 * The request body for cancelling an organised visit. The constructor fills the context field
 * inherited from CommonRequest and the criteria, which Gson writes under the key criteria.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.CancelOrganisedVisitCriteria;
import com.renvanor.mpos.entities.ServiceContext;

public class CancelOrganisedVisitRequest extends CommonRequest {

    @Expose
    @SerializedName("criteria")
    private CancelOrganisedVisitCriteria criteria;

    public CancelOrganisedVisitRequest(ServiceContext context,
            CancelOrganisedVisitCriteria criteria) {
        this.context = context;
        this.criteria = criteria;
    }
}
