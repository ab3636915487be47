/*
 * Fills TableStatusDialog's annotated fields with views found by resource id in a source view, and
 * sets them back to null on unbind. findRequiredView and findRequiredViewAsType throw when an id
 * is missing or has the wrong type, so the layout must contain all six views.
 */
package com.renvanor.mpos.controls;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.utils.CustomButton;

public class TableStatusDialog_ViewBinding implements Unbinder {
  private TableStatusDialog target;

  @UiThread
  public TableStatusDialog_ViewBinding(TableStatusDialog target, View source) {
    this.target = target;

    target.vwAvailable = Utils.findRequiredView(source, R.id.vwAvailable, "field 'vwAvailable'");
    target.vwAssigned = Utils.findRequiredView(source, R.id.vwAssigned, "field 'vwAssigned'");
    target.vwOthers = Utils.findRequiredView(source, R.id.vwOthers, "field 'vwOthers'");
    target.vwBillRequest = Utils.findRequiredView(source, R.id.vwBillRequest, "field 'vwBillRequest'");
    target.lblTableStatus = Utils.findRequiredViewAsType(source, R.id.lblTableStatus, "field 'lblTableStatus'", TextView.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", CustomButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TableStatusDialog target = this.target;
    // A second unbind fails here, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vwAvailable = null;
    target.vwAssigned = null;
    target.vwOthers = null;
    target.vwBillRequest = null;
    target.lblTableStatus = null;
    target.btnOk = null;
  }
}
