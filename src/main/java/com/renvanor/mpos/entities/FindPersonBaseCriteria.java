/*
 * Person search criteria serialized by Gson. Name and address fields come from the four-argument
 * constructor, while id and paging are set afterwards. Unset strings stay null, and Gson's default
 * settings omit them.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FindPersonBaseCriteria implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("lastName")
    private String lastName;

    @Expose
    @SerializedName("zipCode")
    private String zipCode;

    @Expose
    @SerializedName("street")
    private String street;

    @Expose
    @SerializedName("paging")
    private Paging paging;

    /**
     * Leaves every field null, for searches that set only id or paging through the setters.
     */
    public FindPersonBaseCriteria() {
    }

    public FindPersonBaseCriteria(String firstName, String lastName, String zipCode, String street) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.zipCode = zipCode;
        this.street = street;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
