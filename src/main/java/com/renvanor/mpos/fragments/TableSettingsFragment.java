/*
 * Shows the table settings screen. Three switches save booleans to Prefs, two rows open dialogs
 * that pick the dashboard type and the table selection type, and a status colour row opens
 * TableStatusColorActivity. onCreateView binds the views, logs an event, restores the switches
 * from Prefs, disables rows when common settings are on, and only then attaches the listeners.
 * Because the switches are restored before any listener exists, restoring them writes nothing back
 * to Prefs. refreshLabels runs on every resume and whenever a selection dialog closes. It reads
 * the stored choices, shows their names, and saves those names under separate keys.
 */
package com.renvanor.mpos.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.activities.TableStatusColorActivity;
import com.renvanor.mpos.controls.SelectDashboardTypeDialog;
import com.renvanor.mpos.controls.TableSelectionTypeDialog;
import com.renvanor.mpos.entities.MenuGridItem;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.MenuManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;

import java.util.ArrayList;

/**
 * The fragment itself is set as the dismiss listener of both selection dialogs, so closing either
 * one refreshes the labels.
 */
public class TableSettingsFragment extends Fragment implements DialogInterface.OnDismissListener {

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; the bound fields
     * are only valid between those two calls.
     */
    private Unbinder unbinder;

    @BindView(R.id.txtSettingsDisplayAvailableTables)
    TextView txtDisplayAvailableTables;

    @BindView(R.id.lblSettingTipDisplayAvailableTables)
    TextView lblTipDisplayAvailableTables;

    @BindView(R.id.txtSettignsDashboardType)
    TextView txtDashboardType;

    @BindView(R.id.lblSettingTipDashboardType)
    TextView lblTipDashboardType;

    @BindView(R.id.txtSettingsTableSelectionType)
    TextView txtTableSelection;

    @BindView(R.id.lblSettingTipTableSelectionType)
    TextView lblTipTableSelectionType;

    @BindView(R.id.lblDisplayTableName)
    TextView lblDisplayTableName;

    @BindView(R.id.txtDisplayTableName)
    TextView txtDisplayTableName;

    @BindView(R.id.txtStatusColor)
    TextView txtStatusColor;

    @BindView(R.id.lblStatusColor)
    TextView lblStatusColor;


    @BindView(R.id.tbSettingDisplayAvailableTables)
    SwitchCompat tbDispAvail;

    @BindView(R.id.tbDisplayTableName)
    SwitchCompat tbDisplayTableName;

    @BindView(R.id.tbStatusColor)
    SwitchCompat tbStatusColor;

    @BindView(R.id.llSettingDashboardType)
    LinearLayout dashboardLayout;

    @BindView(R.id.llSettingTableSelectionType)
    LinearLayout tableSelectionTypeLayout;

    @BindView(R.id.llDisplayTableName)
    LinearLayout llDisplayTableName;

    @BindView(R.id.llStatusColor)
    LinearLayout llStatusColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table_settings, container, false);
        // Every @BindView field is null until this call, so it must come before the helper calls
        // below that touch them.
        unbinder = ButterKnife.bind(this, view);

        // Logged with code 9 and the class name here, and with code 10 and the same name in
        // onDestroyView, so each view's creation and destruction form a pair.
        EventLogManager.getInstance(getActivity()).logEvent(9, TableSettingsFragment.class.getSimpleName());

        // Runs while no change listeners are attached yet, so setChecked only updates the UI and
        // does not rewrite the saved booleans.
        restoreSwitchStates();
        // Runs before the listeners are attached; a disabled row ignores taps even after its click
        // listener is set.
        disableCommonSettingRows(view);
        setupListeners(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call every bound field is null again.
        unbinder.unbind();
        EventLogManager.getInstance(getActivity()).logEvent(10, TableSettingsFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        WaiterPadApplication.getInstance().logScreenView(getClass().getSimpleName(), getActivity());
        // Refreshes the labels each time the screen returns to the front, including on return from
        // the activity started by the status colour row.
        refreshLabels();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        refreshLabels();
    }

    private void refreshLabels() {
        txtTableSelection.setText(LanguageManager.getInstance().getTableSelectionType());
        txtDisplayAvailableTables.setText(LanguageManager.getInstance().getDisplayAvailabeTables());
        txtDashboardType.setText(LanguageManager.getInstance().getDashboardType());
        lblTipDisplayAvailableTables.setText(LanguageManager.getInstance().getTipDisplayAvailabeTables());

        // Takes the first stored default menu id, or "" when the stored list is empty.
        String defaultMenu = Prefs.getStringList("setting_default_menu").isEmpty() ? "" : Prefs.getStringList("setting_default_menu").get(0);
        ArrayList<MenuGridItem> list = MenuManager.getInstance().getMainCategoryItems();
        String defaultMenuName = "";

        // With a stored id, the name comes from the main category item with the same id and stays
        // "" if none matches; with no stored id, it falls back to the first item's name, or ""
        // when the list is empty.
        if (!defaultMenu.equals("")) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId().equals(defaultMenu)) {
                    defaultMenuName = list.get(i).getName();
                    break;
                }
            }
        } else {
            if (list.size() > 0) {
                defaultMenuName = list.get(0).getName();
            }
        }

        // An empty stored value counts as the default choice in both checks below.
        String tableSelectionType = Prefs.getEncryptedString("setting_table_selection");
        String dashboardType = Prefs.getEncryptedString("setting_dashboard_type");
        // Empty or "table_selection_dashboard" shows the dashboard title; any other stored value
        // shows the table number text.
        if (tableSelectionType.equals("") || tableSelectionType.equals("table_selection_dashboard"))
            lblTipTableSelectionType.setText(LanguageManager.getInstance().getDashboardTitle());
        else
            lblTipTableSelectionType.setText(LanguageManager.getInstance().getTableNumber());
        // Saves the label text just shown, so the stored name matches both the current choice and
        // the current language text.
        Prefs.putEncryptedString("setting_table_selection_name", lblTipTableSelectionType.getText().toString());

        // Empty or "setting_dashboard_type_grid" shows the grid text; any other value shows the
        // list text.
        if (dashboardType.equals("") || dashboardType.equals("setting_dashboard_type_grid"))
            lblTipDashboardType.setText(LanguageManager.getInstance().getGrid());
        else
            lblTipDashboardType.setText(LanguageManager.getInstance().getList());
        Prefs.putEncryptedString("setting_dashboard_type_name", lblTipDashboardType.getText().toString());
    }

    private void setupListeners(View view) {

        dashboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss listener is set after show, which still works because dismissal only
                // happens later, when the dialog is closed.
                Dialog dialog = new SelectDashboardTypeDialog(getActivity());
                dialog.show();
                dialog.setOnDismissListener(TableSettingsFragment.this);
            }
        });

        tableSelectionTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new TableSelectionTypeDialog(getActivity());
                dialog.show();
                dialog.setOnDismissListener(TableSettingsFragment.this);
            }
        });

        // Each change is saved right away, so the stored value always matches the switch.
        tbDispAvail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.putBoolean("setting_disp_avail", isChecked);
            }
        });


        // This row has no bound field, so it is found by id. performClick toggles the switch and
        // fires its change listener, so tapping the row saves the value the same way as tapping
        // the switch.
        view.findViewById(R.id.llSettingAvailableTables).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbDispAvail.performClick();
            }
        });


        tbDisplayTableName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.putBoolean("setting_disp_table_name", isChecked);
            }
        });

        tbStatusColor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.putBoolean("setting_status_color", isChecked);
            }
        });

        llDisplayTableName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbDisplayTableName.performClick();
            }
        });

        llStatusColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the colour screen only while status colours are switched on; otherwise the
                // switch shakes as a hint that it must be turned on first.
                if (tbStatusColor.isChecked()) {
                    Intent intent = new Intent(getActivity(), TableStatusColorActivity.class);
                    startActivity(intent);
                    Global.overrideStartTransition(getActivity());
                } else {
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_anim);
                    tbStatusColor.startAnimation(shake);
                }
            }
        });
    }

    private void disableCommonSettingRows(View view) {
        // Requires the app configuration. When common settings are enabled, every editable
        // row and switch on this screen is disabled, and only the stored values are shown.
        if (UserManager.getInstance().getAppConfig().getConfig().isCommonSettingEnable()) {
            // Disabling a row stops its own click listener; the switches are disabled separately
            // because each one also takes touches directly.
            view.findViewById(R.id.llSettingAvailableTables).setEnabled(false);
            view.findViewById(R.id.tbSettingDisplayAvailableTables).setEnabled(false);
            view.findViewById(R.id.llSettingDashboardType).setEnabled(false);
            view.findViewById(R.id.llSettingTableSelectionType).setEnabled(false);
            view.findViewById(R.id.llStatusColor).setEnabled(false);
            tbStatusColor.setEnabled(false);
            llDisplayTableName.setEnabled(false);
            tbDisplayTableName.setEnabled(false);

        }
    }

    /**
     * Reads the same three keys that the switch listeners write, so the screen reopens with the
     * last saved states.
     */
    private void restoreSwitchStates() {
        boolean dispAvail = Prefs.getBoolean("setting_disp_avail");
        tbDispAvail.setChecked(dispAvail);

        boolean dispTableSetting = Prefs.getBoolean("setting_disp_table_name");
        tbDisplayTableName.setChecked(dispTableSetting);

        boolean statusColor = Prefs.getBoolean("setting_status_color");
        tbStatusColor.setChecked(statusColor);

    }


}
