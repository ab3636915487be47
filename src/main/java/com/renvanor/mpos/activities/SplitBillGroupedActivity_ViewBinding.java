/*
 * Binds the activity's annotated view fields by looking up each view in the given root by id and
 * casting it to the field's type, and clears all of them again on unbind. The constructor fills
 * every field at once; unbind nulls them and may be called only once per binding.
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

/**
 * Holds the activity until unbind so its fields can be cleared.
 */
public class SplitBillGroupedActivity_ViewBinding implements Unbinder {
    private SplitBillGroupedActivity target;

    @UiThread
    public SplitBillGroupedActivity_ViewBinding(SplitBillGroupedActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType fails when the id is missing or the view has the wrong type,
        // naming the field in the error message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.txtHome = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'txtHome'", TextView.class);
        target.mImageTv = Utils.findRequiredViewAsType(source, R.id.imgToolbar, "field 'mImageTv'", ImageView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        target.vpTableSales = Utils.findRequiredViewAsType(source, R.id.vpTableSales, "field 'vpTableSales'", ViewPager.class);
        target.vpTables = Utils.findRequiredViewAsType(source, R.id.vpTables, "field 'vpTables'", ViewPager.class);
        target.rplSplitBill = Utils.findRequiredViewAsType(source, R.id.rplSplitBill, "field 'rplSplitBill'", RippleView.class);
        target.txtSplitBill = Utils.findRequiredViewAsType(source, R.id.txtSplitBill, "field 'txtSplitBill'", TextView.class);
        target.lblTotalAmount = Utils.findRequiredViewAsType(source, R.id.lblTotalAmount, "field 'lblTotalAmount'", TextView.class);
        target.lblSplitBillAmount = Utils.findRequiredViewAsType(source, R.id.lblSplitBillAmount, "field 'lblSplitBillAmount'", TextView.class);
        target.txtSplitBillTotalAmount = Utils.findRequiredViewAsType(source, R.id.txtSplitBillTotalAmount, "field 'txtSplitBillTotalAmount'", TextView.class);
        target.txtSplitBillAmount = Utils.findRequiredViewAsType(source, R.id.txtSplitBillAmount, "field 'txtSplitBillAmount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplitBillGroupedActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The binding drops its reference first, so a second unbind cannot clear fields again.
            this.target = null;
            target.toolbar = null;
            target.txtHome = null;
            target.mImageTv = null;
            target.txtTitle = null;
            target.vpTableSales = null;
            target.vpTables = null;
            target.rplSplitBill = null;
            target.txtSplitBill = null;
            target.lblTotalAmount = null;
            target.lblSplitBillAmount = null;
            target.txtSplitBillTotalAmount = null;
            target.txtSplitBillAmount = null;
        }
    }


}
