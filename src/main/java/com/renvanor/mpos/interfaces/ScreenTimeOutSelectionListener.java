package com.renvanor.mpos.interfaces;

/**
 * Receives the screen time-out value that was selected.
 */
public interface ScreenTimeOutSelectionListener {
    public void onTimeOutSelected(int value);

    /**
     * The name the time-out list reports a selection under; it is the same selection.
     */
    default void onScreenTimeOutSelected(int value) {
        onTimeOutSelected(value);
    }
}
