/*
 * Wires the activity's view fields to the views in a layout and clears them again. The constructor
 * looks up each id under source and writes the result straight into the activity's package-visible
 * fields. unbind sets all of them back to null and may run only once per binding.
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

public class TableStatusColorActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null marks the binding as already cleared.
   */
  private TableStatusColorActivity target;

  @UiThread
  public TableStatusColorActivity_ViewBinding(TableStatusColorActivity target, View source) {
    this.target = target;

    // findRequiredView throws IllegalStateException when the id is absent, and the quoted field
    // name goes into the message. The AsType variants also check that the found view has the
    // expected class.
    target.llStatusAvailable = Utils.findRequiredView(source, R.id.llStatusAvailable, "field 'llStatusAvailable'");
    target.llStatusAssigned = Utils.findRequiredView(source, R.id.llStatusAssigned, "field 'llStatusAssigned'");
    target.llStatusOthers = Utils.findRequiredView(source, R.id.llStatusOthers, "field 'llStatusOthers'");
    target.llStatusBillRequested = Utils.findRequiredView(source, R.id.llStatusBillRequested, "field 'llStatusBillRequested'");
    target.txtStatusAvailable = Utils.findRequiredViewAsType(source, R.id.txtStatusAvailable, "field 'txtStatusAvailable'", TextView.class);
    target.txtStatusAssigned = Utils.findRequiredViewAsType(source, R.id.txtStatusAssigned, "field 'txtStatusAssigned'", TextView.class);
    target.txtStatusOthers = Utils.findRequiredViewAsType(source, R.id.txtStatusOthers, "field 'txtStatusOthers'", TextView.class);
    target.txtBillRequest = Utils.findRequiredViewAsType(source, R.id.txtBillRequest, "field 'txtBillRequest'", TextView.class);
    target.vwAvailable = Utils.findRequiredView(source, R.id.vwAvailable, "field 'vwAvailable'");
    target.vwAssigned = Utils.findRequiredView(source, R.id.vwAssigned, "field 'vwAssigned'");
    target.vwOthers = Utils.findRequiredView(source, R.id.vwOthers, "field 'vwOthers'");
    target.vwBillRequest = Utils.findRequiredView(source, R.id.vwBillRequest, "field 'vwBillRequest'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txtToolbarTitle, "field 'txtToolbarTitle'", TextView.class);
    target.txtHome = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'txtHome'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TableStatusColorActivity target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of touching an
    // activity that has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llStatusAvailable = null;
    target.llStatusAssigned = null;
    target.llStatusOthers = null;
    target.llStatusBillRequested = null;
    target.txtStatusAvailable = null;
    target.txtStatusAssigned = null;
    target.txtStatusOthers = null;
    target.txtBillRequest = null;
    target.vwAvailable = null;
    target.vwAssigned = null;
    target.vwOthers = null;
    target.vwBillRequest = null;
    target.toolbar = null;
    target.txtToolbarTitle = null;
    target.txtHome = null;
  }
}
