/*
 * Enable-service part of a terminal request: a transaction action string and the display output to
 * show.
 */
package com.renvanor.mpos.entities.reqres.adyentprint;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.reqres.adyenabort.DisplayAbort;

/**
 * displayAbort is what the terminal shows when the transaction is aborted.
 */
public class EnableServiceRequest {

    @Expose
    @SerializedName("TransactionAction")
    public String transactionAction;

    /**
     * Written under DisplayOutput, not under its field name.
     */
    @Expose
    @SerializedName("DisplayOutput")
    public DisplayAbort displayAbort;
}
