/*
 * Implements the ButterKnife binding for BluetoothWrapperActivity. The constructor, run through
 * ButterKnife.bind in onCreate, looks up the RecyclerView, toolbar and title view by id and
 * assigns them to the activity's fields. unbind nulls those fields and the stored target.
 */
package com.renvanor.mpos.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.utils.CustomTextView;

public class BluetoothWrapperActivity_ViewBinding implements Unbinder {
    private BluetoothWrapperActivity target;

    @UiThread
    public BluetoothWrapperActivity_ViewBinding(BluetoothWrapperActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name is used in that error message.
        target.bluetoothRv = Utils.findRequiredViewAsType(source, R.id.bluetoothRv, "field 'bluetoothRv'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'titleTv'", CustomTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BluetoothWrapperActivity target = this.target;
        // A second unbind finds target null and throws, so bindings can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.bluetoothRv = null;
        target.toolbar = null;
        target.titleTv = null;
    }
}
