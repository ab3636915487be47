/*
 * One from/until period of an article, kept as the raw strings from the JSON; this class does not
 * parse them into times.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArticleActivePeriod implements Serializable {

    @Expose
    @SerializedName("from")
    private String from;

    @Expose
    @SerializedName("until")
    private String until;

    public String getFrom() {
        return from;
    }

    public String getUntil() {
        return until;
    }
}
