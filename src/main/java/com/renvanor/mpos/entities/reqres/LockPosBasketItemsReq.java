/*
 * Request to lock basket items. It is built empty, then filled through setters with the basket
 * items, the waiter pad context and the customer's card id, id and name. Any setter left uncalled
 * leaves its field null.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.WaiterPadContext;

import java.util.List;

public class LockPosBasketItemsReq extends CommonRequest {

    /**
     * Typed as List<Object>, so items of different classes can be mixed in one list.
     */
    @Expose
    @SerializedName("basketItems")
    private List<Object> basketItems;

    @Expose
    @SerializedName("waiterPadContext")
    private WaiterPadContext waiterPadContext;

    @Expose
    @SerializedName("customerCardId")
    private String customerCardId;

    @Expose
    @SerializedName("customerId")
    private String customerId;

    @Expose
    @SerializedName("customerName")
    private String customerName;

    public void setBasketItems(List<Object> basketItems) {
        this.basketItems = basketItems;
    }

    public void setWaiterPadContext(WaiterPadContext waiterPadContext) {
        this.waiterPadContext = waiterPadContext;
    }

    public void setCustomerCardId(String customerCardId) {
        this.customerCardId = customerCardId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
