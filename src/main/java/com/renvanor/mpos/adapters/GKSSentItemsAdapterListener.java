/*
 * Declares the callbacks a sent-items list reports to its host: menu-button clicks with table,
 * order and position, position and order selection, select-all and check toggles, printed orders
 * and sent POS order requests.
 */
package com.renvanor.mpos.adapters;

import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.entities.reqres.SendPosOrderRequest;

public interface GKSSentItemsAdapterListener {

    void onMenuButtonClicked(MenuButton item, TableSale table, OrderEntity selectedOrder,int pos);

    void onItemPositionChanged(int position);

    void onOrderSelected(OrderEntity order);

    void onSelectAllChanged(boolean checked);

    void onOrderPrinted(OrderEntity order);

    void onCheckedChanged(boolean checked);

    void onPosOrderSent(SendPosOrderRequest request);
}
