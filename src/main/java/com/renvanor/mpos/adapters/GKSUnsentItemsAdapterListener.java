/*
 * Callbacks through which the unsent-items list reports total changes, modifier needs, checkout
 * requests, selection and list changes.
 */
package com.renvanor.mpos.adapters;

import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.TableSale;

public interface GKSUnsentItemsAdapterListener {
    void onTotalChanged(double total);
    void onModifierRequired(MenuButton button, TableSale sale);
    void onCheckoutRequested();
    void onItemSelected(int lastItemPosition);
    void onListChanged();
}
