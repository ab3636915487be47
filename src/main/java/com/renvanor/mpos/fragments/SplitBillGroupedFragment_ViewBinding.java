/*
 * Assigns the fragment's rvTables from the inflated root by id, failing if that view is missing or
 * not a RecyclerView, and clears it on unbind, which throws on a second call.
 */
package com.renvanor.mpos.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;

public class SplitBillGroupedFragment_ViewBinding implements Unbinder {
  private SplitBillGroupedFragment target;

  @UiThread
  public SplitBillGroupedFragment_ViewBinding(SplitBillGroupedFragment target, View source) {
    this.target = target;

    target.rvTables = Utils.findRequiredViewAsType(source, R.id.rvTables, "field 'rvTables'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplitBillGroupedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before clearing so a repeated unbind hits the check above.
    this.target = null;

    target.rvTables = null;
  }
}
