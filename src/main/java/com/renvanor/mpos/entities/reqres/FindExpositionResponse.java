/*
 * Reply to an exposition search. parse reads the common result and errorCode plus a list of
 * Exposition entries, each with a name, articles, prices, optional articles, a date range and
 * visitor limits. Exposition has only getters, so its values come only from the JSON.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.Article;
import com.renvanor.mpos.entities.OptionalArticle;
import com.renvanor.mpos.entities.Price;

import java.util.ArrayList;

public class FindExpositionResponse extends CommonResponse {

    @Expose
    @SerializedName("expositions")
    private ArrayList<Exposition> expositions;

    public ArrayList<Exposition> getExpositions() {
        return expositions;
    }

    public static FindExpositionResponse parse(String data) {
        return new Gson().fromJson(data, FindExpositionResponse.class);
    }

    /**
     * Static nested type, so Gson can create it without an outer FindExpositionResponse instance.
     */
    public static class Exposition {

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("articles")
        private ArrayList<Article> articles;

        /**
         * A Boolean wrapper, so it stays null when the key is missing; unboxing it unchecked
         * throws NullPointerException.
         */
        @Expose
        @SerializedName("allowOverbooking")
        private Boolean allowOverbooking;

        /**
         * A primitive int, so a missing key leaves 0, which looks the same as a limit of zero sent
         * by the server; the same holds for maxVisitorsPerPeriod.
         */
        @Expose
        @SerializedName("maxVisitorsPerGroup")
        private int maxVisitorsPerGroup;

        @Expose
        @SerializedName("maxVisitorsPerPeriod")
        private int maxVisitorsPerPeriod;

        /**
         * Kept as the raw string from the reply, as is endDate; no date parsing or range check
         * happens here.
         */
        @Expose
        @SerializedName("startDate")
        private String startDate;

        @Expose
        @SerializedName("endDate")
        private String endDate;

        @Expose
        @SerializedName("prices")
        private ArrayList<Price> prices;

        @Expose
        @SerializedName("optionalArticles")
        private ArrayList<OptionalArticle> optionalArticles;

        public String getName() {
            return name;
        }

        public ArrayList<Article> getArticles() {
            return articles;
        }

        public Boolean getAllowOverbooking() {
            return allowOverbooking;
        }

        public int getMaxVisitorsPerGroup() {
            return maxVisitorsPerGroup;
        }

        public int getMaxVisitorsPerPeriod() {
            return maxVisitorsPerPeriod;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public ArrayList<Price> getPrices() {
            return prices;
        }

        public ArrayList<OptionalArticle> getOptionalArticles() {
            return optionalArticles;
        }
    }
}
