/*
 * Single-method contract; the implementer fills optionsMenu itself, choosing items by
 * tableFunctionId.
 */
package com.renvanor.mpos.controls;

import android.view.Menu;

/**
 * Lets a fragment hand its options menu to the hosting activity, which shows the items that fit
 * the given function id.
 */
public interface OnCreateOptionMenuListener {
    void setupOptionsMenu(int tableFunctionId, Menu optionsMenu);
}
