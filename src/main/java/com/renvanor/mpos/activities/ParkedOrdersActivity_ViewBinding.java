/*
 * Connects a ParkedOrdersActivity's toolbar, title, home label, order list and empty-state label
 * to views in its layout, and clears them on unbind. Each lookup throws if its view is missing or
 * has the wrong type, and unbind may run only once.
 */
package com.renvanor.mpos.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;

public class ParkedOrdersActivity_ViewBinding implements Unbinder {
  private ParkedOrdersActivity target;

  @UiThread
  public ParkedOrdersActivity_ViewBinding(ParkedOrdersActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The txtTitle field is bound to R.id.txtToolbarTitle, so its name does not match its layout
    // id.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtToolbarTitle, "field 'txtTitle'", TextView.class);
    target.txtHome = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'txtHome'", TextView.class);
    target.rvParkedOrders = Utils.findRequiredViewAsType(source, R.id.rvParkedOrders, "field 'rvParkedOrders'", RecyclerView.class);
    target.lblNoItems = Utils.findRequiredViewAsType(source, R.id.lblNoItems, "field 'lblNoItems'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkedOrdersActivity target = this.target;
    // Throws on a second unbind, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These nulls mirror the constructor's assignments one for one.
    target.toolbar = null;
    target.txtTitle = null;
    target.txtHome = null;
    target.rvParkedOrders = null;
    target.lblNoItems = null;
  }
}
