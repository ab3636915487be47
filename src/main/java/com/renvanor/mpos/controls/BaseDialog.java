/*
 * Base for the app's dialogs. It keeps the Context for subclasses and cancels the application lock
 * timer on every touch dispatched to the dialog.
 */
package com.renvanor.mpos.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

import com.renvanor.mpos.WaiterPadApplication;

public abstract class BaseDialog extends Dialog {
    protected Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context=context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before normal dispatch, so any touch inside a dialog resets the lock timer even
        // when no view consumes the event.
        WaiterPadApplication.getInstance().cancelLockTimer();
        return super.dispatchTouchEvent(ev);
    }
}
