/*
 * Content of a display output: its format, predefined content given by reference ID, and a list of
 * text lines, each set through a setter.
 */
package com.renvanor.mpos.entities.reqres.adyenabort;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OutputContent {

    @Expose
    @SerializedName("OutputFormat")
    private String outputFormat;

    @Expose
    @SerializedName("PredefinedContent")
    private PredefinedContent predefinedContent;

    @Expose
    @SerializedName("OutputText")
    private List<OutputText> outputText;

    public void setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
    }

    public void setPredefinedContent(PredefinedContent predefinedContent) {
        this.predefinedContent = predefinedContent;
    }

    /**
     * The list is kept by reference, so changes made to it before serialization appear in the
     * JSON.
     */
    public void setOutputText(List<OutputText> outputText) {
        this.outputText = outputText;
    }
}
