/*
 * Binds the six annotated fields of CollectDiagnosticsActivity to widgets found by id under a root
 * view, and clears them on unbind. Each lookup throws IllegalStateException if its id is missing
 * or the view has another class. Note that the id txtToolbarTitle fills the field tvToolbarTitle.
 */
package com.renvanor.mpos.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.utils.CustomButton;

public class CollectDiagnosticsActivity_ViewBinding implements Unbinder {
    private CollectDiagnosticsActivity activity;

    @UiThread
    public CollectDiagnosticsActivity_ViewBinding(CollectDiagnosticsActivity activity, View view) {
        this.activity = activity;
        activity.tvToolbarTitle = Utils.findRequiredViewAsType(view, R.id.txtToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
        activity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        activity.btnStart = Utils.findRequiredViewAsType(view, R.id.btnStart, "field 'btnStart'", CustomButton.class);
        activity.btnUpload = Utils.findRequiredViewAsType(view, R.id.btnUpload, "field 'btnUpload'", CustomButton.class);
        activity.tvMessage = Utils.findRequiredViewAsType(view, R.id.tvMessage, "field 'tvMessage'", TextView.class);
        activity.tvRestartDiagnostics = Utils.findRequiredViewAsType(view, R.id.tvRestartDiagnostics, "field 'tvRestartDiagnostics'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CollectDiagnosticsActivity activity = this.activity;
        if (activity == null) {
            // unbind nulls its activity reference before the fields, so any second call lands here
            // and throws.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            activity.tvToolbarTitle = null;
            activity.toolbar = null;
            activity.btnStart = null;
            activity.btnUpload = null;
            activity.tvMessage = null;
            activity.tvRestartDiagnostics = null;
        }
    }
}
