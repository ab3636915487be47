/*
 * Holds the service context that every back-office request carries. Subclasses assign the
 * protected field directly in their own constructors and add their own JSON keys beside it.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ServiceContext;

import java.io.Serializable;

/**
 * Base of the back-office requests: every request carries the service context.
 */
public class CommonRequest implements Serializable {

    @Expose
    @SerializedName("context")
    protected ServiceContext context;

    public CommonRequest() {
    }

    public CommonRequest(ServiceContext context) {
        this.context = context;
    }

    /**
     * Lets a request built with the no-argument constructor get its context afterwards; if this is
     * never called, the "context" field stays null.
     */
    public void setContext(ServiceContext context) {
        this.context = context;
    }
}
