/*
 * Fills the activity's seven view fields by id from the given root view and clears them again on
 * unbind. Each lookup throws, naming the field, when its view is missing or of another type, so
 * the layout must contain all seven ids.
 */
package com.renvanor.mpos.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomTextView;

public class PrintingInstanceActivity_ViewBinding implements Unbinder {
  private PrintingInstanceActivity target;

  @UiThread
  public PrintingInstanceActivity_ViewBinding(PrintingInstanceActivity target, View source) {
    this.target = target;

    target.txtHome = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'txtHome'", CustomTextView.class);
    target.txtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txtToolbarTitle, "field 'txtToolbarTitle'", CustomTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabPager = Utils.findRequiredViewAsType(source, R.id.SettingTabPager, "field 'tabPager'", ViewPager.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.cancelBtn, "field 'btnCancel'", CustomButton.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.okBtn, "field 'btnOk'", CustomButton.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.SettingViewPager, "field 'pager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintingInstanceActivity target = this.target;
    // A second unbind throws because target was cleared on the first; each field is then nulled so
    // the activity drops its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtHome = null;
    target.txtToolbarTitle = null;
    target.toolbar = null;
    target.tabPager = null;
    target.btnCancel = null;
    target.btnOk = null;
    target.pager = null;
  }
}
