/*
 * Reply whose "fullCard" key holds an array, which parse reads as a list of PersonCard entries
 * rather than a single card, next to the common result and errorCode.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.PersonCard;

import java.util.ArrayList;

public class GetFullCardResponse extends CommonResponse {

    @Expose
    @SerializedName("fullCard")
    private ArrayList<PersonCard> fullCard;

    /**
     * Null when the key is absent.
     */
    public ArrayList<PersonCard> getFullCard() {
        return fullCard;
    }

    public static GetFullCardResponse parse(String data) {
        return new Gson().fromJson(data, GetFullCardResponse.class);
    }
}
