/*
 * Reply to a gift certificate calculation: parse maps the JSON object under
 * "giftCertificateCalculateResult" into the nested class, which holds a status and the list of
 * gift discounts.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.GiftCertificateStatus;
import com.renvanor.mpos.entities.GiftDiscount;

import java.util.ArrayList;

public class GiftCertificateResponse extends CommonResponse {

    @Expose
    @SerializedName("giftCertificateCalculateResult")
    private GiftCertificateCalculateResult giftCertificateCalculateResult;

    public GiftCertificateCalculateResult getGiftCertificateCalculateResult() {
        return giftCertificateCalculateResult;
    }

    /**
     * Null or empty input makes Gson return null rather than an empty response, so callers must
     * check before reading the result.
     */
    public static GiftCertificateResponse parse(String data) {
        return new Gson().fromJson(data, GiftCertificateResponse.class);
    }

    public static class GiftCertificateCalculateResult {

        @Expose
        @SerializedName("status")
        private GiftCertificateStatus status;

        @Expose
        @SerializedName("giftDiscounts")
        private ArrayList<GiftDiscount> giftDiscounts;

        public GiftCertificateStatus getStatus() {
            return status;
        }

        /**
         * Null when the reply has no "giftDiscounts" key, while an empty JSON array gives an empty
         * list.
         */
        public ArrayList<GiftDiscount> getGiftDiscounts() {
            return giftDiscounts;
        }
    }
}
