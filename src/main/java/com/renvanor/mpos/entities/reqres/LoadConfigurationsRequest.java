/*
 * Request for the app configurations; it carries only the inherited context, set by the
 * constructor.
 */
package com.renvanor.mpos.entities.reqres;

import com.renvanor.mpos.entities.ServiceContext;

public class LoadConfigurationsRequest extends CommonRequest {

    public LoadConfigurationsRequest(ServiceContext context) {
        this.context = context;
    }
}
