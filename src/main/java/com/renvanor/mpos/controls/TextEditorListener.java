/*
 * Turns editor actions on a TextView into TextEditorCallback calls: done or the Enter key calls
 * onDone, and the next action calls onNext.
 */
package com.renvanor.mpos.controls;

import android.view.KeyEvent;
import android.widget.TextView;

public class TextEditorListener implements TextView.OnEditorActionListener {

    TextEditorCallback callback;

    public TextEditorListener(TextEditorCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
        // 6 = done action, 66 = enter key, 5 = next action
        if ((i == 6) || ((keyEvent != null) && (keyEvent.getKeyCode() == 66))) {
            // When a key event is present, only its down half calls onDone, so a single Enter
            // press does not fire it twice. An Enter key arriving with action 5 is checked first
            // and also counts as done.
            if ((callback != null) && ((keyEvent == null) || (keyEvent.getAction() == KeyEvent.ACTION_DOWN))) {
                callback.onDone();
            }
        } else if (i == 5) {
            if (callback != null) {
                callback.onNext();
            }
        }
        // Always reports the action as handled, even when no callback was called.
        return true;
    }

}
