/*
 * Binds EmployeeOrdersActivity's list, toolbar and total views through Butter Knife. The
 * constructor looks up each id under the source root and casts it to the stated class, throwing
 * IllegalStateException on a missing id or a wrong class. unbind nulls the same six fields, and
 * because it drops the activity reference first, calling it twice throws.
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

public class EmployeeOrdersActivity_ViewBinding implements Unbinder {
  private EmployeeOrdersActivity target;

  @UiThread
  public EmployeeOrdersActivity_ViewBinding(EmployeeOrdersActivity target, View source) {
    this.target = target;

    target.rvEmployeeOrders = Utils.findRequiredViewAsType(source, R.id.rvEmployeeOrders, "field 'rvEmployeeOrders'", RecyclerView.class);
    // tvHome and tvToolbarTitle come from the txtHome and txtToolbarTitle ids. Failure messages
    // show the quoted field name, not the id.
    target.tvHome = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'tvHome'", TextView.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txtToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.lblTotal = Utils.findRequiredViewAsType(source, R.id.lblTotal, "field 'lblTotal'", TextView.class);
    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txtTotal, "field 'txtTotal'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmployeeOrdersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvEmployeeOrders = null;
    target.tvHome = null;
    target.tvToolbarTitle = null;
    target.lblTotal = null;
    target.txtTotal = null;
    target.toolbar = null;
  }
}
