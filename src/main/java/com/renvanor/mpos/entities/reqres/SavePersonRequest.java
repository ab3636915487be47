/*
 * Request to save a person: the constructor sets the context, first and last name, email and
 * whether email is allowed, sent under the matching keys. There are no setters, so the values are
 * fixed once built.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ServiceContext;

public class SavePersonRequest extends CommonRequest {

    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("lastName")
    private String lastName;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("allowEmail")
    private boolean allowEmail;

    public SavePersonRequest(ServiceContext context, String firstName, String lastName, String email, boolean allowEmail) {
        this.context = context;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.allowEmail = allowEmail;
    }
}
