/*
 * Reply to unlocking basket items: one UnlockBasketItemsResult, read by parse.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.UnlockBasketItemsResult;

public class UnlockPosBasketResponse extends CommonResponse {

    @Expose
    @SerializedName("unlockBasketItemsResult")
    private UnlockBasketItemsResult unlockBasketItemsResult;

    public UnlockBasketItemsResult getUnlockBasketItemsResult() {
        return unlockBasketItemsResult;
    }

    /**
     * Gson fills the result only from the unlockBasketItemsResult key; any other spelling in the
     * reply leaves it null.
     */
    public static UnlockPosBasketResponse parse(String data) {
        return new Gson().fromJson(data, UnlockPosBasketResponse.class);
    }
}
