/*
 * Recalculation request: the constructor takes the context, the basket and the calling flow, while
 * the waiter pad context and table id are set afterwards.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.Basket;
import com.renvanor.mpos.entities.ServiceContext;
import com.renvanor.mpos.entities.WaiterPadContext;

/**
 * recalculateCalledFrom is sent so that the response can return it. tableId stays on the device.
 */
public class RecalculateBasketRequest extends CommonRequest {

    @Expose
    @SerializedName("basket")
    private Basket basket;

    @Expose
    @SerializedName("recalculateCalledFrom")
    private RecalculateBasketResponse.RecalculateCalledFrom recalculateCalledFrom;

    @Expose
    @SerializedName("waiterPadContext")
    private WaiterPadContext waiterPadContext;

    /**
     * Carries no Expose or SerializedName annotation, unlike the fields sent; it is read back
     * through getTableId.
     */
    private String tableId;

    public RecalculateBasketRequest(ServiceContext context, Basket basket,
            RecalculateBasketResponse.RecalculateCalledFrom recalculateCalledFrom) {
        this.context = context;
        this.basket = basket;
        this.recalculateCalledFrom = recalculateCalledFrom;
    }

    /**
     * Returns the same Basket object given to the constructor, not a copy.
     */
    public Basket getBasket() {
        return basket;
    }

    public void setWaiterPadContext(WaiterPadContext waiterPadContext) {
        this.waiterPadContext = waiterPadContext;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }
}
