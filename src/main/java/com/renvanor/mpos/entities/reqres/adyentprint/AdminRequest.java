/*
 * Admin service of a terminal request, holding only the service identification written under
 * ServiceIdentification.
 */
package com.renvanor.mpos.entities.reqres.adyentprint;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdminRequest {

    @Expose
    @SerializedName("ServiceIdentification")
    private String serviceIdentification;

    public void setServiceIdentification(String serviceIdentification) {
        this.serviceIdentification = serviceIdentification;
    }
}
