/*
 * Callback that TextEditorListener calls for next and done editor actions.
 */
package com.renvanor.mpos.controls;

public interface TextEditorCallback {
    void onNext();

    void onDone();
}
