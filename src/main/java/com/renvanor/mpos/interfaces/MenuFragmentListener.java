package com.renvanor.mpos.interfaces;

import com.renvanor.mpos.entities.TableSale;

/**
 * Menu fragment callbacks; resolveSale returns the TableSale that results from the given one.
 */
public interface MenuFragmentListener {
    void openBasket();

    void sendOrderFromMenu();

    void showUnsentBasket();

    TableSale resolveSale(TableSale newItem);
}
