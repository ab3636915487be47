/*
 * Carries the outcome of sending an order from one step of the code to the next. It holds the
 * server's SendPosOrderResponse, the OrderOperationType performed, an item name, the TableSale
 * lines newly added and a printing data string. It has no Gson annotations and only the default
 * constructor, so every field starts null and is filled through setters.
 */
package com.renvanor.mpos.entities;

import com.quavarel.order.OrderOperationType;
import com.renvanor.mpos.entities.reqres.SendPosOrderResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class SendOrderEntity implements Serializable {

    private SendPosOrderResponse sendPosOrderResponse;

    private OrderOperationType orderOperationType;

    private String itemName;

    /**
     * This list is stored as passed, so later changes the caller makes to it are visible through
     * getNewlyAddedItems.
     */
    private ArrayList<TableSale> newlyAddedItems;

    private String printingData;

    public SendPosOrderResponse getSendPosOrderResponse() {
        return sendPosOrderResponse;
    }

    public void setSendPosOrderResponse(SendPosOrderResponse sendPosOrderResponse) {
        this.sendPosOrderResponse = sendPosOrderResponse;
    }

    public OrderOperationType getOrderOperationType() {
        return orderOperationType;
    }

    public void setOrderOperationType(OrderOperationType orderOperationType) {
        this.orderOperationType = orderOperationType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public ArrayList<TableSale> getNewlyAddedItems() {
        return newlyAddedItems;
    }

    public void setNewlyAddedItems(ArrayList<TableSale> newlyAddedItems) {
        this.newlyAddedItems = newlyAddedItems;
    }

    public String getPrintingData() {
        return printingData;
    }

    public void setPrintingData(String printingData) {
        this.printingData = printingData;
    }
}
