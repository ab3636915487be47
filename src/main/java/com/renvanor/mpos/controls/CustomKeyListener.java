/*
 * TextWatcher whose only work is in onTextChanged. It holds no state, so it can sit beside other
 * watchers and each field gets its own instance.
 */
package com.renvanor.mpos.controls;

import android.text.Editable;
import android.text.TextWatcher;

import com.renvanor.mpos.WaiterPadApplication;

/**
 * Counts typing in a field as user activity: every text change cancels the app lock timer, the
 * way a touch does in BaseDialog and the activities.
 */
public class CustomKeyListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, including text set by code through setText, not only on
        // keystrokes.
        WaiterPadApplication.getInstance().cancelLockTimer();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
