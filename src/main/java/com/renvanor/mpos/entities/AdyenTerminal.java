/*
 * One payment terminal entry from the AdyenData terminal list, holding serial number, display name
 * and an "accounts" value kept as a single string; Gson sets all three and they are only read
 * afterwards.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdyenTerminal implements Serializable {

    @Expose
    @SerializedName("terminalSerialNo")
    private String terminalSerialNo;

    @Expose
    @SerializedName("terminalName")
    private String terminalName;

    @Expose
    @SerializedName("accounts")
    private String accounts;

    public String getTerminalSerialNo() {
        return terminalSerialNo;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public String getAccounts() {
        return accounts;
    }
}
