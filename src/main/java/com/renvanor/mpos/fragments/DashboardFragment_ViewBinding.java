/*
 * Binds the dashboard fragment's table grid, its status holder and the four text-and-icon pairs
 * for available, occupied, occupied-other and bill to the fragment's fields, then clears them in
 * unbind. Construction and unbind pair one-to-one. The held target is the only state, and it also
 * marks whether the bindings are live.
 */
package com.renvanor.mpos.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;

public class DashboardFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind treats null here as a second call.
   */
  private DashboardFragment target;

  @UiThread
  public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
    this.target = target;

    // Each lookup searches the source view tree by id. A missing view, or one of the wrong class,
    // fails here during construction rather than at first use, and the quoted field name appears
    // in the error message.
    target.rvTables = Utils.findRequiredViewAsType(source, R.id.rvTables, "field 'rvTables'", RecyclerView.class);
    // Bound as a plain View with no cast, so any view class at this id passes.
    target.mLlTableStatusHolder = Utils.findRequiredView(source, R.id.llTableStatusHolder, "field 'mLlTableStatusHolder'");
    target.txtAvailable = Utils.findRequiredViewAsType(source, R.id.txtAvailable, "field 'txtAvailable'", TextView.class);
    target.txtOccupied = Utils.findRequiredViewAsType(source, R.id.txtOccupied, "field 'txtOccupied'", TextView.class);
    target.txtOccupiedOther = Utils.findRequiredViewAsType(source, R.id.txtOccupiedOther, "field 'txtOccupiedOther'", TextView.class);
    target.txtBill = Utils.findRequiredViewAsType(source, R.id.txtBill, "field 'txtBill'", TextView.class);
    target.imgAvailable = Utils.findRequiredViewAsType(source, R.id.imgAvailable, "field 'imgAvailable'", ImageView.class);
    target.imgOccupied = Utils.findRequiredViewAsType(source, R.id.imgOccupied, "field 'imgOccupied'", ImageView.class);
    target.imgOccupiedOther = Utils.findRequiredViewAsType(source, R.id.imgOccupiedOther, "field 'imgOccupiedOther'", ImageView.class);
    target.imgBill = Utils.findRequiredViewAsType(source, R.id.imgBill, "field 'imgBill'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views are nulled, so a repeated unbind throws at the check above instead
    // of running again.
    this.target = null;

    target.rvTables = null;
    target.mLlTableStatusHolder = null;
    target.txtAvailable = null;
    target.txtOccupied = null;
    target.txtOccupiedOther = null;
    target.txtBill = null;
    target.imgAvailable = null;
    target.imgOccupied = null;
    target.imgOccupiedOther = null;
    target.imgBill = null;
  }
}
