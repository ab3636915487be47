/*
 * Callbacks through which the unsent-items adapter reports removals, quantity, price and discount
 * changes, modifier requests and selection of the last row.
 */
package com.renvanor.mpos.adapters;

import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.TableSale;

public interface UnsentItemAdapterListener {
    void onItemRemoved(int position);
    void onItemsChanged();
    void onModifiedItemChanged();
    void onPriceChanged();
    void onModifiersRequested(MenuButton menuButton, TableSale sale);
    void onDiscountApplied(double discountPercent);
    void onLastItemSelected(int position);
}
