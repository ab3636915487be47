/*
 * Request for locked basket items, whose criteria are set through setCriteria and sent under the
 * key "criteria".
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ListLockItemCriteria;

public class ListLockPosBasketItemRequest extends CommonRequest {

    @Expose
    @SerializedName("criteria")
    private ListLockItemCriteria criteria;

    public void setCriteria(ListLockItemCriteria criteria) {
        this.criteria = criteria;
    }
}
