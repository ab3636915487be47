/*
 * Request that sends the service context and a sales shift id taken from a UserEntity.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ServiceContext;
import com.renvanor.mpos.entities.UserEntity;

public class EmployeeOrdersRequest extends CommonRequest {

    @Expose
    @SerializedName("salesShiftId")
    private String salesShiftId;

    /**
     * Asks for the sales of the given user's current shift.
     */
    public EmployeeOrdersRequest(ServiceContext context, UserEntity user) {
        this.context = context;
        // Copies the id once, at construction. A null user throws NullPointerException, and later
        // changes to the user's shift are not seen.
        this.salesShiftId = user.getSalesShiftId();
    }
}
