/*
 * One line of display text, written under the Text key.
 */
package com.renvanor.mpos.entities.reqres.adyenabort;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OutputText {

    @Expose
    @SerializedName("Text")
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
