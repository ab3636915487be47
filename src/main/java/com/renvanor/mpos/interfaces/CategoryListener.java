/*
 * Callback that passes the id of a selected category to its implementer.
 */
package com.renvanor.mpos.interfaces;

public interface CategoryListener {
    void onCategorySelected(String id);
}
