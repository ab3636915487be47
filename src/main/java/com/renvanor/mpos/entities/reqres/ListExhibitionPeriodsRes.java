/*
 * Reply listing exhibition periods: parse maps the JSON array "expositionPeriods" into a list of
 * ExpositionPeriod.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ExpositionPeriod;

import java.util.ArrayList;

public class ListExhibitionPeriodsRes extends CommonResponse {

    @Expose
    @SerializedName("expositionPeriods")
    private ArrayList<ExpositionPeriod> expositionPeriods;

    /**
     * Null when the key is absent, so callers must tell that case apart from an empty list.
     */
    public ArrayList<ExpositionPeriod> getExpositionPeriods() {
        return expositionPeriods;
    }

    public static ListExhibitionPeriodsRes parse(String data) {
        return new Gson().fromJson(data, ListExhibitionPeriodsRes.class);
    }
}
