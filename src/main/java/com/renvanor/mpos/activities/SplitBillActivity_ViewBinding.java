/*
 * Connects SplitBillActivity's four annotated fields to views found by id in the given source
 * view. Each lookup fails with an exception if the view is absent or of the wrong type. unbind
 * clears the fields and the stored target.
 */
package com.renvanor.mpos.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.utils.CustomTextView;

public class SplitBillActivity_ViewBinding implements Unbinder {
  private SplitBillActivity target;

  @UiThread
  public SplitBillActivity_ViewBinding(SplitBillActivity target, View source) {
    this.target = target;

    target.txtHome = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'txtHome'", CustomTextView.class);
    target.imageTv = Utils.findRequiredViewAsType(source, R.id.imgToolbar, "field 'imageTv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'titleTv'", CustomTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplitBillActivity target = this.target;
    // A second unbind finds the target already null and throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtHome = null;
    target.imageTv = null;
    target.titleTv = null;
    target.toolbar = null;
  }
}
