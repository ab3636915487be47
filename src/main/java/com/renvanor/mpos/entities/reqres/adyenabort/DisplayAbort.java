/*
 * Write-only description of a terminal display output, with a device, an info qualifier and the
 * content to show; EnableServiceRequest sends it under the DisplayOutput key.
 */
package com.renvanor.mpos.entities.reqres.adyenabort;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DisplayAbort {

    @Expose
    @SerializedName("Device")
    private String device;

    @Expose
    @SerializedName("InfoQualify")
    private String infoQualify;

    @Expose
    @SerializedName("OutputContent")
    private OutputContent outputContent;

    public void setDevice(String device) {
        this.device = device;
    }

    public void setInfoQualify(String infoQualify) {
        this.infoQualify = infoQualify;
    }

    public void setOutputContent(OutputContent outputContent) {
        this.outputContent = outputContent;
    }
}
