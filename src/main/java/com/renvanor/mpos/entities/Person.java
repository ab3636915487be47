/*
 * Gson-mapped person with an id, a Name, an email and a nested Address made of a zip code and a
 * street; PersonCard embeds it. All values are read-only and come from JSON, so any of them,
 * nested objects included, is null when its key is absent.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Person implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private Name name;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("address")
    private Address address;

    public String getId() {
        return id;
    }

    public Name getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public Address getAddress() {
        return address;
    }

    public static class Address implements Serializable {

        @Expose
        @SerializedName("zipCode")
        private String zipCode;

        @Expose
        @SerializedName("street")
        private String street;

        public String getZipCode() {
            return zipCode;
        }

        public String getStreet() {
            return street;
        }
    }
}
