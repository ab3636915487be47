/*
 * Reply carrying the common result and errorCode and one DigitalWallet object, which parse reads
 * from the "digitalWallet" key.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.DigitalWallet;

public class GetDigitalWalletResponse extends CommonResponse {

    @Expose
    @SerializedName("digitalWallet")
    private DigitalWallet digitalWallet;

    /**
     * Null when the reply has no "digitalWallet" key.
     */
    public DigitalWallet getDigitalWallet() {
        return digitalWallet;
    }

    public static GetDigitalWalletResponse parse(String data) {
        return new Gson().fromJson(data, GetDigitalWalletResponse.class);
    }
}
