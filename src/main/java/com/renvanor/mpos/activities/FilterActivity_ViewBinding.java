/*
 * Copies the filter screen's views from an inflated layout into the fields of a FilterActivity and
 * later clears them. The constructor finds each view by resource id, checks it against the
 * declared widget type and assigns it to the activity's field of the same role. This includes the
 * labels, the four radio buttons, their row layouts, the zone container, the toolbar texts and the
 * two buttons. unbind clears the activity reference and then nulls each of those fields, so a
 * binding can be released only once.
 */
package com.renvanor.mpos.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.utils.CustomTextView;

public class FilterActivity_ViewBinding implements Unbinder {
    /**
     * Activity receiving the views; unbind sets it to null, and null means the binding is already
     * released.
     */
    private FilterActivity target;

    @UiThread
    public FilterActivity_ViewBinding(FilterActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing from the source view or the view has a
        // different class; the quoted field text identifies the field in that message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.lblByTable = Utils.findRequiredViewAsType(source, R.id.lblByTable, "field 'lblByTable'", CustomTextView.class);
        target.lblMyTable = Utils.findRequiredViewAsType(source, R.id.lblMyTable, "field 'lblMyTable'", CustomTextView.class);
        target.lblAllTable = Utils.findRequiredViewAsType(source, R.id.lblAllTable, "field 'lblAllTable'", CustomTextView.class);
        target.lblByZone = Utils.findRequiredViewAsType(source, R.id.lblByZone, "field 'lblByZone'", CustomTextView.class);
        target.lblSortBy = Utils.findRequiredViewAsType(source, R.id.lblSortBy, "field 'lblSortBy'", CustomTextView.class);
        target.lblRoomWise = Utils.findRequiredViewAsType(source, R.id.lblRoomWise, "field 'lblRoomWise'", CustomTextView.class);
        target.lblStatusWise = Utils.findRequiredViewAsType(source, R.id.lblStatusWise, "field 'lblStatusWise'", CustomTextView.class);
        target.rbMyTable = Utils.findRequiredViewAsType(source, R.id.rbMyTable, "field 'rbMyTable'", RadioButton.class);
        target.rbAllTable = Utils.findRequiredViewAsType(source, R.id.rbAllTable, "field 'rbAllTable'", RadioButton.class);
        target.rbRoomWise = Utils.findRequiredViewAsType(source, R.id.rbRoomWise, "field 'rbRoomWise'", RadioButton.class);
        target.rbStatusWise = Utils.findRequiredViewAsType(source, R.id.rbStatusWise, "field 'rbStatusWise'", RadioButton.class);
        target.rlMyTable = Utils.findRequiredViewAsType(source, R.id.rlMyTable, "field 'rlMyTable'", RelativeLayout.class);
        target.rlAllTable = Utils.findRequiredViewAsType(source, R.id.rlAllTable, "field 'rlAllTable'", RelativeLayout.class);
        target.rlRoomWise = Utils.findRequiredViewAsType(source, R.id.rlRoomWise, "field 'rlRoomWise'", RelativeLayout.class);
        target.rlStatusWise = Utils.findRequiredViewAsType(source, R.id.rlStatusWise, "field 'rlStatusWise'", RelativeLayout.class);
        // The zone container is a LinearLayout, and populateZones in the activity adds one
        // inflated row to it per zone.
        target.rlByZoneOptions = Utils.findRequiredViewAsType(source, R.id.rlByZoneOptions, "field 'rlByZoneOptions'", LinearLayout.class);
        // Field names differ from ids here: txtToolbarTitle goes into mTxtTitle and txtHome into
        // mTxtHome, which the activity uses for the title and its back action.
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txtToolbarTitle, "field 'mTxtTitle'", TextView.class);
        target.mTxtHome = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'mTxtHome'", TextView.class);
        // The okBtn and cancelBtn ids become mBtnOk and mBtnCancel; the activity's click handler
        // switches on these ids.
        target.mBtnOk = Utils.findRequiredViewAsType(source, R.id.okBtn, "field 'mBtnOk'", Button.class);
        target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.cancelBtn, "field 'mBtnCancel'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FilterActivity target = this.target;
        // A repeated unbind fails immediately instead of clearing fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped first, so this binding no longer holds the activity after
        // unbind, even though its fields are cleared afterwards.
        this.target = null;

        // After this point every bound field is null, so the activity must not touch these views
        // once unbound.
        target.toolbar = null;
        target.lblByTable = null;
        target.lblMyTable = null;
        target.lblAllTable = null;
        target.lblByZone = null;
        target.lblSortBy = null;
        target.lblRoomWise = null;
        target.lblStatusWise = null;
        target.rbMyTable = null;
        target.rbAllTable = null;
        target.rbRoomWise = null;
        target.rbStatusWise = null;
        target.rlMyTable = null;
        target.rlAllTable = null;
        target.rlRoomWise = null;
        target.rlStatusWise = null;
        target.rlByZoneOptions = null;
        target.mTxtTitle = null;
        target.mTxtHome = null;
        target.mBtnOk = null;
        target.mBtnCancel = null;
    }
}
