/*
 * Binds ConfigureActivity's view fields (version label, connect and save buttons, scan card, three
 * text inputs, root layout and toolbar) to widgets found by id, and nulls them on unbind. Missing
 * ids or mismatched classes make the constructor throw. A repeated unbind throws because the
 * activity reference is cleared on the first call.
 */
package com.renvanor.mpos.activities;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomTextView;

public class ConfigureActivity_ViewBinding implements Unbinder {
    private ConfigureActivity activity;

    @UiThread
    public ConfigureActivity_ViewBinding(ConfigureActivity activity, View view) {
        this.activity = activity;
        activity.tvRCXVersion = Utils.findRequiredViewAsType(view, R.id.tvRCXVersion, "field 'tvRCXVersion'", CustomTextView.class);
        activity.btnConnect = Utils.findRequiredViewAsType(view, R.id.btnConnect, "field 'btnConnect'", CustomButton.class);
        activity.btnSave = Utils.findRequiredViewAsType(view, R.id.btnSave, "field 'btnSave'", CustomButton.class);
        // The scan trigger is a CardView, not a button, so the activity can only treat it through
        // View or CardView methods.
        activity.btnScanQr = Utils.findRequiredViewAsType(view, R.id.btnScanQr, "field 'btnScanQr'", CardView.class);
        activity.edtUrl = Utils.findRequiredViewAsType(view, R.id.edtUrl, "field 'edtUrl'", EditText.class);
        activity.edtShopId = Utils.findRequiredViewAsType(view, R.id.edtShopId, "field 'edtShopId'", EditText.class);
        // The id rootLayout fills relRootLayout untyped, so the field receives a plain View with
        // no class check.
        activity.relRootLayout = Utils.findRequiredView(view, R.id.rootLayout, "field 'relRootLayout'");
        activity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        activity.edtPassword = Utils.findRequiredViewAsType(view, R.id.edtPassword, "field 'edtPassword'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfigureActivity activity = this.activity;
        if (activity == null) {
            // The first unbind sets the reference to null, so every later call ends here.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            activity.tvRCXVersion = null;
            activity.btnConnect = null;
            activity.btnSave = null;
            activity.btnScanQr = null;
            activity.edtUrl = null;
            activity.edtShopId = null;
            activity.relRootLayout = null;
            activity.toolbar = null;
            activity.edtPassword = null;
        }
    }
}
