/*
 * Keeps the signed-in employee's session data: picture, employee record and configuration, PIN,
 * permission flags, sales shift id, exit PIN, log path and the starting balance setting. There is
 * no constructor with arguments, so every field starts null or false and is filled through the
 * setters one at a time. Getters exist here for the discount permission, configuration, PIN, exit
 * PIN, shift id and starting balance flag.
 */
package com.renvanor.mpos.entities;

import android.graphics.Bitmap;

public class UserEntity {

    private Bitmap userPicture;
    private Employee employeeInformation;
    private String employeePin;
    private EmployeeConfiguration employeeConfiguration;
    private boolean canApplyDiscount;
    private boolean canDeleteArticles;
    private String salesShiftId;
    private String exitPin;
    private String rootLogPath;
    private boolean usesStartingBalance;

    public boolean getCanApplyDiscount() {
        return canApplyDiscount;
    }

    public EmployeeConfiguration getEmployeeConfiguration() {
        return employeeConfiguration;
    }

    public String getEmployeePin() {
        return employeePin;
    }

    public String getExitPin() {
        return exitPin;
    }

    public String getSalesShiftId() {
        return salesShiftId;
    }

    /**
     * Whether the point of sale asks for a starting balance when a new shift starts.
     */
    public boolean isUsesStartingBalance() {
        return usesStartingBalance;
    }

    public void setUsesStartingBalance(boolean usesStartingBalance) {
        this.usesStartingBalance = usesStartingBalance;
    }

    /**
     * getCanApplyDiscount returns false until this is called with true.
     */
    public void setCanApplyDiscount(boolean val) {
        this.canApplyDiscount = val;
    }

    public void setCanDeleteArticles(boolean canDeleteArticles) {
        this.canDeleteArticles = canDeleteArticles;
    }

    public void setEmployeeConfiguration(EmployeeConfiguration employeeConfiguration) {
        this.employeeConfiguration = employeeConfiguration;
    }

    public void setEmployeeInformation(Employee employeeInformation) {
        this.employeeInformation = employeeInformation;
    }

    public void setExitPin(String val) {
        this.exitPin = val;
    }

    public void setRootLogPath(String rootLogPath) {
        this.rootLogPath = rootLogPath;
    }

    public void setSalesShiftId(String salesShiftId) {
        this.salesShiftId = salesShiftId;
    }

    /**
     * Stores the PIN in employeePin, which getEmployeePin returns.
     */
    public void setWaiterPin(String waiterPin) {
        this.employeePin = waiterPin;
    }
}
