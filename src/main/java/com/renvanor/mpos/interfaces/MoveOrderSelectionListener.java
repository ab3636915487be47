/*
 * Single callback, onMoveOrderSelected, that passes no data to implementers.
 */
package com.renvanor.mpos.interfaces;

public interface MoveOrderSelectionListener {
    void onMoveOrderSelected();
}
