/*
 * Callback through which an articles list reports that one row was removed.
 */
package com.renvanor.mpos.adapters;

public interface ArticlesAdapterListener {
    public void onArticleRemoved();
}
