/*
 * Copies views out of an inflated layout into the fields of an ExhibitionViewActivity and later
 * clears them. The constructor looks up each view by resource id, checks it against the expected
 * widget type and assigns it to the matching field on the activity. unbind nulls every one of
 * those fields and drops its own reference to the activity, so it may run once per binding.
 */
package com.renvanor.mpos.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;

public class ExhibitionViewActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; it is set to null by unbind, and a null value marks the
     * binding as already released.
     */
    private ExhibitionViewActivity target;

    @UiThread
    public ExhibitionViewActivity_ViewBinding(ExhibitionViewActivity target, View source) {
        this.target = target;

        // A required lookup throws if the id is absent from the source view or the view is not of
        // the given class; the quoted field name is used in that error message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tv_customer = Utils.findRequiredViewAsType(source, R.id.tv_customer, "field 'tv_customer'", TextView.class);
        target.tv_pricing = Utils.findRequiredViewAsType(source, R.id.tv_pricing, "field 'tv_pricing'", TextView.class);
        target.tv_details = Utils.findRequiredViewAsType(source, R.id.tv_details, "field 'tv_details'", TextView.class);
        target.tv_period = Utils.findRequiredViewAsType(source, R.id.tv_period, "field 'tv_period'", TextView.class);
        target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
        target.tv_customer_name = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tv_customer_name'", TextView.class);
        // The field names here differ from the ids: the view with id txtHome goes into tvBack, and
        // txtToolbarTitle goes into tvTitle.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.txtToolbarTitle, "field 'tvTitle'", TextView.class);
        target.ll_pricegroup = Utils.findRequiredViewAsType(source, R.id.ll_pricegroup, "field 'll_pricegroup'", LinearLayout.class);
        target.ll_details = Utils.findRequiredViewAsType(source, R.id.ll_details, "field 'll_details'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExhibitionViewActivity target = this.target;
        // A second unbind call fails here instead of silently nulling fields a new binding might
        // own.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so this binding no longer holds the activity
        // once unbind returns.
        this.target = null;

        target.toolbar = null;
        target.tv_customer = null;
        target.tv_pricing = null;
        target.tv_details = null;
        target.tv_period = null;
        target.tv_date = null;
        target.tv_time = null;
        target.tv_title = null;
        target.tv_amount = null;
        target.tv_customer_name = null;
        target.tvBack = null;
        target.tvTitle = null;
        target.ll_pricegroup = null;
        target.ll_details = null;
    }
}
