/*
 * Reply to a person search, parsed into the common result and errorCode plus the "personList"
 * array of Person objects.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.Person;

import java.util.ArrayList;

public class FindPersonBaseResponse extends CommonResponse {

    @Expose
    @SerializedName("personList")
    private ArrayList<Person> personList;

    /**
     * Null when the key is absent; callers get the response's own list.
     */
    public ArrayList<Person> getPersonList() {
        return personList;
    }

    public static FindPersonBaseResponse parse(String data) {
        return new Gson().fromJson(data, FindPersonBaseResponse.class);
    }
}
