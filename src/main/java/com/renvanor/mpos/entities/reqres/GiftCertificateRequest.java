/*
 * Request carrying gift certificate criteria: the constructor fills the context inherited from
 * CommonRequest and the criteria, which go out under the key "criteria".
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.GiftCertificateCriteria;
import com.renvanor.mpos.entities.ServiceContext;

public class GiftCertificateRequest extends CommonRequest {

    @Expose
    @SerializedName("criteria")
    private GiftCertificateCriteria criteria;

    public GiftCertificateRequest(ServiceContext context, GiftCertificateCriteria criteria) {
        this.context = context;
        this.criteria = criteria;
    }
}
