/*
 * Implements the ButterKnife binding for CanvasActivity. It assigns the toolbar and title view
 * found by id when constructed, and unbind clears both fields and the target.
 */
package com.renvanor.mpos.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.utils.CustomTextView;

public class CanvasActivity_ViewBinding implements Unbinder {
    private CanvasActivity target;

    @UiThread
    public CanvasActivity_ViewBinding(CanvasActivity target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", CustomTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CanvasActivity target = this.target;
        // Calling unbind twice throws, because the target was nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolbar = null;
        target.txtTitle = null;
    }
}
