/*
 * Callbacks that an order-item adapter reports to its host: menu-button presses on a sale,
 * selection clearing and select-all changes, order status and printing, send and print requests,
 * and item removal by sale ID.
 */
package com.renvanor.mpos.adapters;

import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.entities.reqres.SendPosOrderRequest;

public interface SentItemAdapterListener {
    void onMenuButtonPressed(MenuButton button, TableSale sale, OrderEntity entity, int position);
    void onOrderPrinted(OrderEntity entity);
    void onSelectionCleared();
    void onAllSelectedChanged(boolean value);
    void onOrderStatusChanged(OrderEntity orderEntity, boolean orderPrinted);
    void onSendRequested(SendPosOrderRequest request, TableSale sale);
    void onItemRemoved(int saleId);
    void onPrintRequested(SendPosOrderRequest request, TableSale sale);
}
