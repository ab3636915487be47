/*
 * Shows and edits printer preferences: a printing-confirmation switch, the selected bluetooth
 * printer model, and a row that opens the printing-instance screen. onCreateView binds the views,
 * loads stored values into them, disables the rows when the app config turns on common settings,
 * attaches listeners that write changes back to Prefs, and then fills in translated labels. The
 * listeners are attached after loadSettingState, so the initial setChecked does not trigger the
 * change listener and rewrite the preference. Bound views are valid only between ButterKnife.bind
 * in onCreateView and unbind in onDestroyView.
 */
package com.renvanor.mpos.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.activities.PrintingInstanceActivity;
import com.renvanor.mpos.controls.BluetoothPrinterDialog;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;

public class PrinterSettingFragment extends Fragment {

    @BindView(R.id.txtPrintingInstance)
    TextView txtPrintingInstance;
    @BindView(R.id.txtSettingsEnablePopup)
    TextView txtEnablePopup;
    @BindView(R.id.lblSettingEnablePopup)
    TextView lblEnablePopup;
    @BindView(R.id.lblBluetoothPrinter)
    TextView lblBluetoothPrinter;
    @BindView(R.id.txtBluetoothPrinters)
    TextView txtBluetoothPrinters;
    @BindView(R.id.tbSettingEnablePopup)
    SwitchCompat tbEnablePopup;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView; after that the bound fields are
     * null until the next onCreateView.
     */
    private Unbinder unbinder;

    @BindView(R.id.llBluetooth)
    View llBluetooth;

    //region Lock views

    private void lockCommonSettingViews(View view) {

        // Every link of the config chain is null-checked, so a missing user or config leaves all
        // rows enabled instead of throwing.
        if (UserManager.getInstance() != null && UserManager.getInstance().getAppConfig() != null && UserManager.getInstance().getAppConfig().getConfig() != null) {
            if (UserManager.getInstance().getAppConfig().getConfig().isCommonSettingEnable()) {
                view.findViewById(R.id.llPrintingInstance).setEnabled(false);
                view.findViewById(R.id.llSettingEnablePopup).setEnabled(false);
                view.findViewById(R.id.llBluetooth).setEnabled(false);

                // The switch is disabled on its own because setEnabled on a parent row does not
                // pass down to its children.
                view.findViewById(R.id.tbSettingEnablePopup).setEnabled(false);
            }
        }
    }

    //endregion

    //region Load setting state

    private void loadSettingState() {

        if (!Prefs.getBoolean("setting_enable_popup")) {
            tbEnablePopup.setChecked(false);
        } else {
            tbEnablePopup.setChecked(true);
        }

        // Normalizes the stored printer so that afterwards it always holds one of the two codes
        // written below: an empty value or the default code (compared case-insensitively) stores
        // the default, and anything else stores the alternative. Example: an empty preference
        // shows the default label and saves the default code; a lowercase spelling of the default
        // code is saved back in its canonical case; any unknown string becomes the alternative
        // code.
        String printer = Prefs.getEncryptedString("selected_bluetooth_printer");
        if (!printer.equalsIgnoreCase("") && !printer.equalsIgnoreCase("TM-P80")) {
            Prefs.putEncryptedString("selected_bluetooth_printer", "TM-P60");
            lblBluetoothPrinter.setText(getString(R.string.epson_tm60));
        } else {
            lblBluetoothPrinter.setText(getString(R.string.epson_tm80));
            Prefs.putEncryptedString("selected_bluetooth_printer", "TM-P80");
        }
    }

    //endregion

    //region set Language

    private void refreshLabels() {
        txtPrintingInstance.setText(LanguageManager.getInstance().getPrintingInstance());
        txtEnablePopup.setText(LanguageManager.getInstance().getPrintingConfirmation());
        lblEnablePopup.setText(LanguageManager.getInstance().getEnablePrintingConfirmation());
        txtBluetoothPrinters.setText(LanguageManager.getInstance().getBluetoothPrinters());
    }

    //endregion

    //region listener
    private void bindClickListeners(View view) {

        // performClick toggles the switch just as a direct tap would, so the checked-change
        // listener below still persists the new state.
        view.findViewById(R.id.llSettingEnablePopup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tbEnablePopup.performClick();
            }
        });

        view.findViewById(R.id.llPrintingInstance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PrintingInstanceActivity.class);
                // The extra tells the opened screen where it was launched from; what it does with
                // it is decided there.
                intent.putExtra("from", "side_setting");
                startActivity(intent);
                Global.overrideStartTransition(getActivity());
            }
        });
        tbEnablePopup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each toggle is written at once; there is no separate save step.
                if (b) {
                    Prefs.putBoolean("setting_enable_popup", true);
                } else {
                    Prefs.putBoolean("setting_enable_popup", false);
                }
            }
        });
        llBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built for each tap; onCancel leaves both the label and the
                // stored printer unchanged.
                new BluetoothPrinterDialog(getActivity(), new BluetoothPrinterDialog.BluetoothPrinterDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onPrinterSelected(String printerName) {
                        // This is an exact, case-sensitive match, unlike the case-insensitive
                        // check on load; any other name is stored as the alternative code.
                        if (printerName.equals("TM-P80")) {
                            lblBluetoothPrinter.setText(getString(R.string.epson_tm80));
                            Prefs.putEncryptedString("selected_bluetooth_printer", "TM-P80");
                        } else {
                            lblBluetoothPrinter.setText(getString(R.string.epson_tm60));
                            Prefs.putEncryptedString("selected_bluetooth_printer", "TM-P60");
                        }
                        // Clears the application-wide socket field after every selection, even
                        // when the same model is picked again, so no connection from the earlier
                        // choice stays in that field.
                        WaiterPadApplication.bluetoothSocket = null;
                    }

                }).show();
            }
        });

    }
    //endregion

    //region lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_printer_settings, container, false);

        // Must come before loadSettingState and the other helpers, since they all use the bound
        // fields.
        unbinder = ButterKnife.bind(this, view);

        // Save screen landing log
        EventLogManager.getInstance(getActivity()).logEvent(9, PrinterSettingFragment.class.getSimpleName());

        loadSettingState();

        // Runs before the listeners are attached; disabled rows still get listeners but do not
        // respond to taps while disabled.
        lockCommonSettingViews(view);

        bindClickListeners(view);

        refreshLabels();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; they stay null until onCreateView binds a new view.
        unbinder.unbind();
        // Save exit screen logs
        EventLogManager.getInstance(getActivity()).logEvent(10, PrinterSettingFragment.class.getSimpleName());
    }
    //endregion
}
