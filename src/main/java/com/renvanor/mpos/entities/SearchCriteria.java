/*
 * Builds a search body for an exposition. Callers fill the exposition id, a period date, a
 * from/until range, the includes and paging through setters, and Gson writes each field under the
 * same name. With no getters the object only flows out as JSON, and fields left unset stay null,
 * which a Gson without serializeNulls leaves out of the output.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchCriteria implements Serializable {

    @Expose
    @SerializedName("expositionId")
    private String expositionId;

    @Expose
    @SerializedName("expositionPeriodDate")
    private String expositionPeriodDate;

    @Expose
    @SerializedName("from")
    private String from;

    @Expose
    @SerializedName("until")
    private String until;

    @Expose
    @SerializedName("includes")
    private ExpoIncludes includes;

    @Expose
    @SerializedName("paging")
    private Paging paging;

    public void setExpositionId(String expositionId) {
        this.expositionId = expositionId;
    }

    public void setExpositionPeriodDate(String expositionPeriodDate) {
        this.expositionPeriodDate = expositionPeriodDate;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setUntil(String until) {
        this.until = until;
    }

    public void setIncludes(ExpoIncludes includes) {
        this.includes = includes;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
