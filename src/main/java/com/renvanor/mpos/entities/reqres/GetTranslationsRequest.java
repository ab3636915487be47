/*
 * Request built empty and filled through setContext and setGetTranslationsCriteria. The field's
 * Java name differs from its JSON key, which is "criteria".
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.GetTranslationsCriteria;

public class GetTranslationsRequest extends CommonRequest {

    @Expose
    @SerializedName("criteria")
    private GetTranslationsCriteria getTranslationsCriteria;

    public void setGetTranslationsCriteria(GetTranslationsCriteria getTranslationsCriteria) {
        this.getTranslationsCriteria = getTranslationsCriteria;
    }
}
