/*
 * Reply listing dates, each wrapped in a nested object with a single string date. The strings are
 * kept as sent and are not parsed.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FindExpositionPeriodDates extends CommonResponse {

    @Expose
    @SerializedName("dates")
    public ArrayList<Date> dates;

    public static FindExpositionPeriodDates parse(String data) {
        return new Gson().fromJson(data, FindExpositionPeriodDates.class);
    }

    /**
     * Inside this file, Date means this nested type, not java.util.Date.
     */
    public static class Date {

        @Expose
        @SerializedName("date")
        public String date;
    }
}
