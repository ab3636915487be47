package com.renvanor.mpos.interfaces;

import com.renvanor.mpos.entities.TableSale;

/**
 * Menu fragment callbacks; applySale returns the TableSale that results from the given one.
 */
public interface MenuFragmentListener {
    void onRefresh();

    void onDone();

    void onReset();

    TableSale applySale(TableSale newItem);
}
