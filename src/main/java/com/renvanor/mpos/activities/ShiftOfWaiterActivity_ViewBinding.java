/*
 * Connects the seventeen view fields of ShiftOfWaiterActivity to the views in its inflated layout
 * by resource id, and releases them again on unbind. The constructor fills every field once, and
 * unbind clears the same seventeen fields. The two steps are used as a pair: bind once while the
 * layout exists, then unbind once when the views are no longer needed. Field names do not always
 * match ids; for example, tvHome and tvToolbarTitle are read from txtHome and txtToolbarTitle.
 */
package com.renvanor.mpos.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.controls.RippleImageView;
import com.renvanor.mpos.utils.CustomTextView;

public class ShiftOfWaiterActivity_ViewBinding implements Unbinder {
  private ShiftOfWaiterActivity target;

  @UiThread
  public ShiftOfWaiterActivity_ViewBinding(ShiftOfWaiterActivity target, View source) {
    this.target = target;

    target.tvHome = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'tvHome'", CustomTextView.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txtToolbarTitle, "field 'tvToolbarTitle'", CustomTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvWaiter = Utils.findRequiredViewAsType(source, R.id.tvWaiter, "field 'tvWaiter'", CustomTextView.class);
    target.tvOpeningBalance = Utils.findRequiredViewAsType(source, R.id.tvOpeningBalance, "field 'tvOpeningBalance'", CustomTextView.class);
    target.lblOpeningBalance = Utils.findRequiredViewAsType(source, R.id.lblOpeningBalance, "field 'lblOpeningBalance'", CustomTextView.class);
    // The divider is looked up without a type check and stored as a plain View, unlike the other
    // sixteen fields, which are cast to CustomTextView, LinearLayout, RecyclerView,
    // RippleImageView or Toolbar.
    target.viewBalanceDiv = Utils.findRequiredView(source, R.id.viewBalanceDiv, "field 'viewBalanceDiv'");
    target.tvClosingBalance = Utils.findRequiredViewAsType(source, R.id.tvClosingBalance, "field 'tvClosingBalance'", CustomTextView.class);
    target.lblClosingBalance = Utils.findRequiredViewAsType(source, R.id.lblClosingBalance, "field 'lblClosingBalance'", CustomTextView.class);
    target.llClosingBalance = Utils.findRequiredViewAsType(source, R.id.llClosingBalance, "field 'llClosingBalance'", LinearLayout.class);
    target.lblShiftHistory = Utils.findRequiredViewAsType(source, R.id.lblShiftHistory, "field 'lblShiftHistory'", CustomTextView.class);
    target.lblSalesAmount = Utils.findRequiredViewAsType(source, R.id.lblSalesAmount, "field 'lblSalesAmount'", CustomTextView.class);
    // The shift list is a RecyclerView even though its field name starts with lv.
    target.lvShiftWaiter = Utils.findRequiredViewAsType(source, R.id.lvShiftWaiter, "field 'lvShiftWaiter'", RecyclerView.class);
    target.lblTotal = Utils.findRequiredViewAsType(source, R.id.lblTotal, "field 'lblTotal'", CustomTextView.class);
    target.tvShiftTotalCollection = Utils.findRequiredViewAsType(source, R.id.tvShiftTotalCollection, "field 'tvShiftTotalCollection'", CustomTextView.class);
    // The share icon is a RippleImageView from the app's own controls package rather than a
    // platform view.
    target.ivShiftShare = Utils.findRequiredViewAsType(source, R.id.ivShiftShare, "field 'ivShiftShare'", RippleImageView.class);
    target.llShiftTotalAmount = Utils.findRequiredViewAsType(source, R.id.llShiftTotalAmount, "field 'llShiftTotalAmount'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShiftOfWaiterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHome = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.tvWaiter = null;
    target.tvOpeningBalance = null;
    target.lblOpeningBalance = null;
    target.viewBalanceDiv = null;
    target.tvClosingBalance = null;
    target.lblClosingBalance = null;
    target.llClosingBalance = null;
    target.lblShiftHistory = null;
    target.lblSalesAmount = null;
    target.lvShiftWaiter = null;
    target.lblTotal = null;
    target.tvShiftTotalCollection = null;
    target.ivShiftShare = null;
    target.llShiftTotalAmount = null;
  }
}
