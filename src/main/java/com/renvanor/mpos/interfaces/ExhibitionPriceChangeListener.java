/*
 * Single callback, onExhibitionPriceChanged, that passes no data to implementers.
 */
package com.renvanor.mpos.interfaces;

public interface ExhibitionPriceChangeListener {
    void onExhibitionPriceChanged();
}
