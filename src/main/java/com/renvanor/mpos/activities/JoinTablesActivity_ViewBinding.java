/*
 * Fills JoinTablesActivity's view fields from the given source view by id, and each lookup checks
 * that the view exists and has the declared type. unbind nulls every field and drops the activity
 * reference, so a second call is refused.
 */
package com.renvanor.mpos.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.controls.RippleView;

public class JoinTablesActivity_ViewBinding implements Unbinder {
  private JoinTablesActivity target;

  @UiThread
  public JoinTablesActivity_ViewBinding(JoinTablesActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.homeTv = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'homeTv'", TextView.class);
    target.mImageTv = Utils.findRequiredViewAsType(source, R.id.imgToolbar, "field 'mImageTv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'mTitleTv'", TextView.class);
    target.vpTables = Utils.findRequiredViewAsType(source, R.id.vpTables, "field 'vpTables'", ViewPager.class);
    target.vpPageNames = Utils.findRequiredViewAsType(source, R.id.vpPageNames, "field 'vpPageNames'", ViewPager.class);
    target.rplJoinTable = Utils.findRequiredViewAsType(source, R.id.rplJoinTable, "field 'rplJoinTable'", RippleView.class);
    target.txtJoinTable = Utils.findRequiredViewAsType(source, R.id.txtJoinTable, "field 'txtJoinTable'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinTablesActivity target = this.target;
    // Clearing target here makes a repeated unbind fail with IllegalStateException instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.homeTv = null;
    target.mImageTv = null;
    target.mTitleTv = null;
    target.vpTables = null;
    target.vpPageNames = null;
    target.rplJoinTable = null;
    target.txtJoinTable = null;
  }
}
