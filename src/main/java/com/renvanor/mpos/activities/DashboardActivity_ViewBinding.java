/*
 * Binds DashboardActivity's single resideMenu field to a view under the given root with Butter
 * Knife. unbind clears that field, and a second call to unbind throws.
 */
package com.renvanor.mpos.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.drawer.ResideMenu;

public class DashboardActivity_ViewBinding implements Unbinder {
  private DashboardActivity target;

  @UiThread
  public DashboardActivity_ViewBinding(DashboardActivity target, View source) {
    this.target = target;

    // The lookup uses the toolbar id, so the view carrying that id must be a ResideMenu, or
    // binding throws IllegalStateException.
    target.resideMenu = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'resideMenu'", ResideMenu.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resideMenu = null;
  }
}
