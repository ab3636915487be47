/*
 * Connects a MoveOrderActivity's view fields to views in its inflated layout, and later clears
 * them again. The constructor looks up each id under the given source view, checks it against the
 * field's declared type and assigns it. ButterKnife's required lookups throw if a view is missing
 * or has the wrong type, so no field is left null by a bad layout. unbind releases the same fields
 * so the activity no longer holds its views, and it may run only once per binding.
 */
package com.renvanor.mpos.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.controls.CustomAutoCompleteTextView;
import com.renvanor.mpos.controls.RippleView;

public class MoveOrderActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; a null value marks this binding as already cleared.
   */
  private MoveOrderActivity target;

  @UiThread
  public MoveOrderActivity_ViewBinding(MoveOrderActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtHome = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'txtHome'", TextView.class);
    target.imgToolbar = Utils.findRequiredViewAsType(source, R.id.imgToolbar, "field 'imgToolbar'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txtTotal, "field 'txtTotal'", TextView.class);
    target.txtBasket = Utils.findRequiredViewAsType(source, R.id.txtBasket, "field 'txtBasket'", TextView.class);
    target.txtTotalAmount = Utils.findRequiredViewAsType(source, R.id.txtTotalAmount, "field 'txtTotalAmount'", TextView.class);
    target.rvTableSales = Utils.findRequiredViewAsType(source, R.id.rvTableSales, "field 'rvTableSales'", RecyclerView.class);
    target.rplMoveOrder = Utils.findRequiredViewAsType(source, R.id.rplMoveOrder, "field 'rplMoveOrder'", RippleView.class);
    target.autoTableNumber = Utils.findRequiredViewAsType(source, R.id.autoTableNumber, "field 'autoTableNumber'", CustomAutoCompleteTextView.class);
    // Bound with findRequiredView and no type argument, so llSelectAll stays a plain View rather
    // than a specific widget type.
    target.llSelectAll = Utils.findRequiredView(source, R.id.llSelectAll, "field 'llSelectAll'");
    target.chkSelectAll = Utils.findRequiredViewAsType(source, R.id.chkSelectAll, "field 'chkSelectAll'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoveOrderActivity target = this.target;
    // A second unbind fails here instead of silently nulling fields on an activity this binding no
    // longer owns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so a field added there must also be
    // cleared here.
    target.toolbar = null;
    target.txtHome = null;
    target.imgToolbar = null;
    target.txtTitle = null;
    target.txtTotal = null;
    target.txtBasket = null;
    target.txtTotalAmount = null;
    target.rvTableSales = null;
    target.rplMoveOrder = null;
    target.autoTableNumber = null;
    target.llSelectAll = null;
    target.chkSelectAll = null;
  }
}
