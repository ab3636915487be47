/*
 * Request body that pairs a service context with criteria that carry a sales shift id. Both are
 * plain fields that stay null until their setters are called.
 */
package com.renvanor.mpos.entities.reqres.cashreportadyen;

import com.renvanor.mpos.entities.ServiceContext;

public class GetCashReportJsonRequest {
    private ServiceContext context;
    private Criteria criteria;

    public ServiceContext getContext() {
        return context;
    }

    public Criteria getCriteria() {
        return this.criteria;
    }

    public void setContext(ServiceContext context) {
        this.context = context;
    }

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }
}
