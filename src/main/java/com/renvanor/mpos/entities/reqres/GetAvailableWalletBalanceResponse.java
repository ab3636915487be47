/*
 * Reply carrying the common result and errorCode and the available balance as a double.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAvailableWalletBalanceResponse extends CommonResponse {

    /**
     * A primitive double, so a missing key reads as 0.0, the same as a real zero balance.
     */
    @Expose
    @SerializedName("availableWalletBalance")
    private double availableWalletBalance;

    public double getAvailableWalletBalance() {
        return availableWalletBalance;
    }

    public static GetAvailableWalletBalanceResponse parse(String data) {
        return new Gson().fromJson(data, GetAvailableWalletBalanceResponse.class);
    }
}
