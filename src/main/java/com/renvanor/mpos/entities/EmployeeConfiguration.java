/*
 * Holds an employee's settings as parsed from JSON: id, name, permission flags and the current
 * shift figures in the nested EmployeeShiftConfiguration. That nested object in turn lists
 * EmployeeShiftCollection entries. No setters exist, so every value is read-only once Gson fills
 * it. Primitive flags read false and amounts read 0.0 when their keys are absent, while the nested
 * object and the list stay null.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EmployeeConfiguration implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Kept apart from employeeAllowDiscounts. Nothing in this class combines the two, so each
     * caller decides how the point-of-sale flag and the employee flag interact.
     */
    @Expose
    @SerializedName("posAllowDiscounts")
    private boolean posAllowDiscounts;

    @Expose
    @SerializedName("employeeAllowDiscounts")
    private boolean employeeAllowDiscounts;

    /**
     * A primitive boolean, so a missing key reads as false, the same as an explicit denial.
     */
    @Expose
    @SerializedName("canDeleteArticles")
    private boolean canDeleteArticles;

    @Expose
    @SerializedName("employeeAllowedOpenOrder")
    private boolean employeeAllowedOpenOrder;

    @Expose
    @SerializedName("employeeAllowedEditOrder")
    private boolean employeeAllowedEditOrder;

    /**
     * Null when the JSON lacks this key, so callers must check it before reading any shift figure.
     */
    @Expose
    @SerializedName("currentEmployeeShiftConfiguration")
    private EmployeeShiftConfiguration currentEmployeeShiftConfiguration;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isPosAllowDiscounts() {
        return posAllowDiscounts;
    }

    public boolean isEmployeeAllowDiscounts() {
        return employeeAllowDiscounts;
    }

    public boolean isCanDeleteArticles() {
        return canDeleteArticles;
    }

    /**
     * The employee may open tables assigned to another employee.
     */
    public boolean isEmployeeAllowedOpenOrder() {
        return employeeAllowedOpenOrder;
    }

    /**
     * The employee may change orders of tables assigned to another employee.
     */
    public boolean isEmployeeAllowedEditOrder() {
        return employeeAllowedEditOrder;
    }

    public EmployeeShiftConfiguration getCurrentEmployeeShiftConfiguration() {
        return currentEmployeeShiftConfiguration;
    }

    /**
     * A static nested type, so it can be created and deserialized without an enclosing
     * EmployeeConfiguration instance. It reports the shift number as a long and every balance as a
     * double.
     */
    public static class EmployeeShiftConfiguration implements Serializable {

        @Expose
        @SerializedName("shiftNumber")
        private long shiftNumber;

        @Expose
        @SerializedName("openingBalance")
        private double openingBalance;

        @Expose
        @SerializedName("cashOnHand")
        private double cashOnHand;

        @Expose
        @SerializedName("endBalanceCard")
        private double endBalanceCard;

        @Expose
        @SerializedName("endBalanceInvoice")
        private double endBalanceInvoice;

        @Expose
        @SerializedName("endBalanceCredit")
        private double endBalanceCredit;

        /**
         * Null when absent. Each element is an EmployeeShiftCollection carrying its own shift
         * number, separate from shiftNumber above.
         */
        @Expose
        @SerializedName("employeeShiftCollection")
        private List<EmployeeShiftCollection> employeeShiftCollection;

        public long getShiftNumber() {
            return shiftNumber;
        }

        public double getOpeningBalance() {
            return openingBalance;
        }

        public double getCashOnHand() {
            return cashOnHand;
        }

        public double getEndBalanceCard() {
            return endBalanceCard;
        }

        public double getEndBalanceInvoice() {
            return endBalanceInvoice;
        }

        public double getEndBalanceCredit() {
            return endBalanceCredit;
        }

        public List<EmployeeShiftCollection> getEmployeeShiftCollection() {
            return employeeShiftCollection;
        }
    }
}
