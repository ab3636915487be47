/*
 * Binds the print report screen's toolbar, home button, title and four report TextViews to the
 * activity's fields by view id, and clears them again on unbind.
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

public class PrintReportActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private PrintReportActivity target;

  /**
   * Each lookup throws if no view has the id or the view is of another type, so the layout must
   * contain all seven views.
   */
  @UiThread
  public PrintReportActivity_ViewBinding(PrintReportActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtHome = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'txtHome'", TextView.class);
    target.txtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txtToolbarTitle, "field 'txtToolbarTitle'", TextView.class);
    target.txtXUserReport = Utils.findRequiredViewAsType(source, R.id.txtXUserReport, "field 'txtXUserReport'", TextView.class);
    target.txtXFinancialReport = Utils.findRequiredViewAsType(source, R.id.txtXFinancialReport, "field 'txtXFinancialReport'", TextView.class);
    target.txtZUserReport = Utils.findRequiredViewAsType(source, R.id.txtZUserReport, "field 'txtZUserReport'", TextView.class);
    target.txtZFinancialReport = Utils.findRequiredViewAsType(source, R.id.txtZFinancialReport, "field 'txtZFinancialReport'", TextView.class);
  }

  /**
   * Clears target before nulling the fields, so a second call throws instead of running twice;
   * afterwards the activity no longer references these views.
   */
  @Override
  @CallSuper
  public void unbind() {
    PrintReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.txtHome = null;
    target.txtToolbarTitle = null;
    target.txtXUserReport = null;
    target.txtXFinancialReport = null;
    target.txtZUserReport = null;
    target.txtZFinancialReport = null;
  }
}
