/*
 * Fills the @BindView fields of TableSettingsFragment from an inflated settings layout and nulls
 * them again on unbind. The constructor resolves each id under the source view, checks its type
 * and assigns it to the matching field, so the fragment can use every field once construction
 * returns. ButterKnife.bind in the fragment returns this object as its Unbinder. The fragment's
 * onDestroyView calls unbind, which must run only once.
 */
package com.renvanor.mpos.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;

public class TableSettingsFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value means the fields were already
     * released.
     */
    private TableSettingsFragment target;

    @UiThread
    public TableSettingsFragment_ViewBinding(TableSettingsFragment target, View source) {
        this.target = target;

        // A missing id or a view of another type makes ButterKnife throw, naming the field from
        // the quoted text, so the layout must contain all seventeen views.
        target.txtDisplayAvailableTables = Utils.findRequiredViewAsType(source, R.id.txtSettingsDisplayAvailableTables, "field 'txtDisplayAvailableTables'", TextView.class);
        target.lblTipDisplayAvailableTables = Utils.findRequiredViewAsType(source, R.id.lblSettingTipDisplayAvailableTables, "field 'lblTipDisplayAvailableTables'", TextView.class);
        target.txtDashboardType = Utils.findRequiredViewAsType(source, R.id.txtSettignsDashboardType, "field 'txtDashboardType'", TextView.class);
        target.lblTipDashboardType = Utils.findRequiredViewAsType(source, R.id.lblSettingTipDashboardType, "field 'lblTipDashboardType'", TextView.class);
        target.txtTableSelection = Utils.findRequiredViewAsType(source, R.id.txtSettingsTableSelectionType, "field 'txtTableSelection'", TextView.class);
        target.lblTipTableSelectionType = Utils.findRequiredViewAsType(source, R.id.lblSettingTipTableSelectionType, "field 'lblTipTableSelectionType'", TextView.class);
        target.lblDisplayTableName = Utils.findRequiredViewAsType(source, R.id.lblDisplayTableName, "field 'lblDisplayTableName'", TextView.class);
        target.txtDisplayTableName = Utils.findRequiredViewAsType(source, R.id.txtDisplayTableName, "field 'txtDisplayTableName'", TextView.class);
        target.txtStatusColor = Utils.findRequiredViewAsType(source, R.id.txtStatusColor, "field 'txtStatusColor'", TextView.class);
        target.lblStatusColor = Utils.findRequiredViewAsType(source, R.id.lblStatusColor, "field 'lblStatusColor'", TextView.class);
        // These three switch fields use different id names from the fields themselves, for example
        // tbDispAvail is the view with id tbSettingDisplayAvailableTables that the fragment also
        // looks up by id when disabling rows.
        target.tbDispAvail = Utils.findRequiredViewAsType(source, R.id.tbSettingDisplayAvailableTables, "field 'tbDispAvail'", SwitchCompat.class);
        target.tbDisplayTableName = Utils.findRequiredViewAsType(source, R.id.tbDisplayTableName, "field 'tbDisplayTableName'", SwitchCompat.class);
        target.tbStatusColor = Utils.findRequiredViewAsType(source, R.id.tbStatusColor, "field 'tbStatusColor'", SwitchCompat.class);
        // The four row layouts bound here are the ones the fragment gives click listeners; two of
        // them, llSettingDashboardType and llSettingTableSelectionType, are also looked up by id
        // there and return these same views.
        target.dashboardLayout = Utils.findRequiredViewAsType(source, R.id.llSettingDashboardType, "field 'dashboardLayout'", LinearLayout.class);
        target.tableSelectionTypeLayout = Utils.findRequiredViewAsType(source, R.id.llSettingTableSelectionType, "field 'tableSelectionTypeLayout'", LinearLayout.class);
        target.llDisplayTableName = Utils.findRequiredViewAsType(source, R.id.llDisplayTableName, "field 'llDisplayTableName'", LinearLayout.class);
        target.llStatusColor = Utils.findRequiredViewAsType(source, R.id.llStatusColor, "field 'llStatusColor'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is nulled before its fields are cleared, so a second unbind call fails the
        // null check and throws instead of clearing again.
        TableSettingsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field set in the constructor, so after this the fragment holds no reference
        // to the destroyed view tree.
        target.txtDisplayAvailableTables = null;
        target.lblTipDisplayAvailableTables = null;
        target.txtDashboardType = null;
        target.lblTipDashboardType = null;
        target.txtTableSelection = null;
        target.lblTipTableSelectionType = null;
        target.lblDisplayTableName = null;
        target.txtDisplayTableName = null;
        target.txtStatusColor = null;
        target.lblStatusColor = null;
        target.tbDispAvail = null;
        target.tbDisplayTableName = null;
        target.tbStatusColor = null;
        target.dashboardLayout = null;
        target.tableSelectionTypeLayout = null;
        target.llDisplayTableName = null;
        target.llStatusColor = null;
    }
}
