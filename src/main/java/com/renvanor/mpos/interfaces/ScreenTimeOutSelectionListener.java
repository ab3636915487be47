package com.renvanor.mpos.interfaces;

/**
 * Receives the screen time-out value that was selected.
 */
public interface ScreenTimeOutSelectionListener {
    public void onTimeOutSelected(int value);
}
