/*
 * Login reply: parse maps the "data" object into Data, which carries the employee configuration,
 * the sales shift id and the menu configuration.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.EmployeeConfiguration;
import com.renvanor.mpos.entities.MenuConfiguration;

public class LoginCashierResponse extends CommonResponse {

    @Expose
    @SerializedName("data")
    private Data data;

    /**
     * Null when the JSON has no "data" key; check it before reading its getters.
     */
    public Data getData() {
        return data;
    }

    public static LoginCashierResponse parse(String data) {
        return new Gson().fromJson(data, LoginCashierResponse.class);
    }

    /**
     * Filled only by Gson, with no setters, so its values change only by parsing again.
     */
    public static class Data {

        @Expose
        @SerializedName("employeeConfiguration")
        private EmployeeConfiguration employeeConfiguration;

        @Expose
        @SerializedName("salesShiftId")
        private String salesShiftId;

        @Expose
        @SerializedName("menuConfiguration")
        private MenuConfiguration menuConfiguration;

        public EmployeeConfiguration getEmployeeConfiguration() {
            return employeeConfiguration;
        }

        public String getSalesShiftId() {
            return salesShiftId;
        }

        public MenuConfiguration getMenuConfiguration() {
            return menuConfiguration;
        }
    }
}
