/*
 * Drives a settings screen for payments. It has a switch that turns payments on or off, an e-purse
 * switch, and a choice between the PaymentTerminals.INGENICO and PaymentTerminals.ADYEN options;
 * the ADYEN option also lists its terminals. onCreateView binds the views with ButterKnife, reads
 * adyenData from the app config, and calls refreshPaymentSettings, which copies the stored Prefs
 * values into the views and attaches their listeners; onDismiss runs it again. Every change the
 * user makes is written back to Prefs at once: the two flags, the terminal type and name, and the
 * chosen terminal's serial number and name. selectedTerminal holds the terminal currently chosen
 * in the list, and the list is rebuilt from adyenData each time it is shown.
 */
package com.renvanor.mpos.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.entities.AdyenData;
import com.renvanor.mpos.entities.AdyenTerminal;
import com.renvanor.mpos.entities.PaymentMethods;
import com.renvanor.mpos.entities.PaymentTerminals;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */

public class PaymentFragment extends Fragment implements DialogInterface.OnDismissListener {

    /**
     * Mirrors the serial stored under "selected_adyen_terminal"; createTerminalView checks each
     * row's radio button against it.
     */
    private AdyenTerminal selectedTerminal;
    /**
     * Null when the config has no data for this terminal type; every terminal helper starts from
     * getAdyenTerminals, which tests for that.
     */
    private AdyenData adyenData;

    @BindView(R.id.cvIngenico)
    CardView cvIngenico;
    @BindView(R.id.cvAdyen)
    CardView cvAdyen;
    @BindView(R.id.tbEPurse)
    SwitchCompat tbEPurse;
    @BindView(R.id.llEPurse)
    View llEPurse;
    @BindView(R.id.tbPaymentStatus)
    SwitchCompat tbPaymentStatus;
    @BindView(R.id.llAdyenTerminals)
    LinearLayout llAdyenTerminal;
    @BindView(R.id.rbAdyen)
    RadioButton rbAdyen;
    @BindView(R.id.rbIngenicoCard)
    RadioButton rbIngenicoCard;
    @BindView(R.id.llPaymentStatus)
    View llPaymentStatus;
    /**
     * Released in onDestroyView; the bound view fields are not valid between that call and the
     * next onCreateView.
     */
    private Unbinder unbinder;

    public PaymentFragment() {
    }

    /**
     * The row is inflated without a parent, so its XML root layout attributes are ignored and the
     * LinearLayout's default params apply when it is added. The title and the radio button both
     * carry the serial number as their tag, and onTerminalSelected matches against that tag.
     */
    private View createTerminalView(final AdyenTerminal adyenTerminal) {
        LayoutInflater inflater =
                (LayoutInflater) WaiterPadApplication.
                        getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View terminalView = inflater.inflate(R.layout.item_card_payment_selection, null);
        TextView tvTerminalSerialNo = terminalView.findViewById(R.id.txtTitle);
        RadioButton rbSelected = terminalView.findViewById(R.id.rbCard);
        tvTerminalSerialNo.setText(adyenTerminal.getTerminalName());
        tvTerminalSerialNo.setTag(adyenTerminal.getTerminalSerialNo());
        rbSelected.setTag(adyenTerminal.getTerminalSerialNo());

        if (selectedTerminal != null) {
            rbSelected.setChecked(selectedTerminal.getTerminalSerialNo() == adyenTerminal.getTerminalSerialNo());
        }

        // Tapping the title runs the selection; tapping the radio button performs a click on the
        // title, so both routes end in onTerminalSelected.
        tvTerminalSerialNo.setOnClickListener(view -> onTerminalSelected(terminalView, view));
        rbSelected.setOnClickListener(view ->
            clickTerminal(tvTerminalSerialNo, view)
        );
        return terminalView;
    }

    /**
     * When isCommonSettingEnable returns true, the payment status row and its switch are disabled;
     * nothing in this class enables them again, so the lock lasts as long as the view.
     */
    private void hasPaymentStatusLock() {
        boolean hasLocking = UserManager.getInstance().getAppConfig().getConfig().isCommonSettingEnable();
        if (hasLocking) {
            llPaymentStatus.setEnabled(false);
            tbPaymentStatus.setEnabled(false);
        }
    }

    /**
     * A null or empty serial selects the first terminal and saves its serial and name. Otherwise
     * it returns the terminal with an equal serial, or null if none matches or no terminals exist.
     * For example, with terminals A and B and no stored serial, A is saved and returned.
     */
    private AdyenTerminal findTerminal(String serialNo) {
        if (getAdyenTerminals() != null) {
            if (serialNo == null || serialNo.isEmpty()) {
                Prefs.putEncryptedString("selected_adyen_terminal",
                        getAdyenTerminals().get(0).getTerminalSerialNo());
                Prefs.putEncryptedString("selected_adyen_terminal_name",
                        getAdyenTerminals().get(0).getTerminalName());
                return getAdyenTerminals().get(0);
            }
            for (AdyenTerminal terminal : getAdyenTerminals()) {
                if (terminal.getTerminalSerialNo().equals(serialNo)) {
                    return terminal;
                }
            }
        }
        return null;
    }

    /**
     * Returns null both for missing data and for an empty list, so callers only need to test for
     * null and may then safely take element 0.
     */
    private ArrayList<AdyenTerminal> getAdyenTerminals() {
        ArrayList<AdyenTerminal> adyenTerminals = null;
        if (adyenData != null &&
                adyenData.getAdyenTerminal().getTerminals() != null &&
                !adyenData.getAdyenTerminal().getTerminals().isEmpty()) {
            adyenTerminals = adyenData.getAdyenTerminal().getTerminals();
        }
        return adyenTerminals;
    }

    /**
     * Clears the rows as well as hiding them, so showAdyenTerminals always starts from an empty
     * container.
     */
    private void hideTerminalList() {
        llAdyenTerminal.removeAllViews();
        llAdyenTerminal.setVisibility(View.GONE);
    }

    private void refreshPaymentSettings() {
        boolean isPaymentEnabled = Prefs.getBoolean("setting_payment_status");
        // When no terminal type has been stored yet, the INGENICO value is used.
        int selectedPaymentTerminal = Prefs.getIntOrDefault("setting_payment_terminal", PaymentTerminals.INGENICO.getValue());
        // The INGENICO name is written first and stays in place unless the ADYEN branch below
        // overwrites it.
        Prefs.putEncryptedString("setting_payment_terminal_name", PaymentTerminals.INGENICO.name());
        String methodDesc = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getDefaultPaymentMethod();

        tbPaymentStatus.setChecked(isPaymentEnabled);
        tbEPurse.setChecked(Prefs.getBooleanOrDefault("e-purse_pref", true));
        // The ADYEN card needs payments on and at least one terminal; the INGENICO card needs only
        // payments on.
        cvAdyen.setVisibility(isPaymentEnabled && hasTerminals() ? View.VISIBLE : View.GONE);
        cvIngenico.setVisibility(isPaymentEnabled ? View.VISIBLE : View.GONE);

        rbAdyen.setChecked(
                selectedPaymentTerminal == PaymentTerminals.ADYEN.getValue());
        rbIngenicoCard.setChecked(
                selectedPaymentTerminal == PaymentTerminals.INGENICO.getValue());

        // With ADYEN stored and terminals present, this restores the stored terminal, saves both
        // name prefs, and shows the list.
        if (selectedPaymentTerminal == PaymentTerminals.ADYEN.getValue()) {
            if (adyenData != null && getAdyenTerminals() != null) {
                String selectedAdyenTerminal = Prefs.getEncryptedString("selected_adyen_terminal");
                selectedTerminal = findTerminal(selectedAdyenTerminal);
                // findTerminal returns null when the stored serial matches none of the current
                // terminals, so the first terminal is used instead.
                if (selectedTerminal == null) {
                    selectedTerminal = getAdyenTerminals().get(0);
                }
                Prefs.putEncryptedString("setting_payment_terminal_name", PaymentTerminals.ADYEN.name());
                Prefs.putEncryptedString("selected_adyen_terminal_name", selectedTerminal.getTerminalName());
                showAdyenTerminals();
            }
        }

        // On the first run the listeners are attached after the initial setChecked calls, so
        // restoring values does not fire them. When onDismiss runs this method again, the
        // listeners from the first run are still attached and do fire.
        tbPaymentStatus.setOnCheckedChangeListener(
                this::onPaymentStatusChanged
        );

        // methodDesc is read when this listener is attached, so the toast names the default method
        // as it was at that time.
        tbEPurse.setOnCheckedChangeListener(
                (buttonView, isChecked) -> onEPurseChanged(methodDesc, buttonView, isChecked));

        cvIngenico.setOnClickListener(
                view -> onIngenicoClicked(view));

        cvAdyen.setOnClickListener(
                view -> onAdyenClicked(view));
        llPaymentStatus.setOnClickListener(
                view -> onPaymentStatusRowClicked(view));

        llEPurse.setOnClickListener(
                view -> onEPurseRowClicked(view));
        rbAdyen.setOnClickListener(
                view -> onAdyenRowClicked(view));
        rbIngenicoCard.setOnClickListener(
                view -> onIngenicoRowClicked(view));
    }

    /**
     * For each terminal it scans every row, treats the row's child at index 1 as its radio button,
     * and checks that button only for the tapped terminal, which becomes selectedTerminal and is
     * saved. The casts require each row to be a RelativeLayout with the radio button at that
     * index.
     */
    private void onTerminalSelected(View terminalView, View view1) {
        if (getAdyenTerminals() != null) {
            for (AdyenTerminal adyenTerminal : getAdyenTerminals()) {
                LinearLayout terminalParentLayout = (LinearLayout) terminalView.getParent();
                for (int i = 0; i < terminalParentLayout.getChildCount(); i++) {
                    RelativeLayout terminalLayout = (RelativeLayout) terminalParentLayout.getChildAt(i);
                    View viewRb = terminalLayout.getChildAt(1);
                    if (viewRb instanceof RadioButton && viewRb != null && viewRb.getTag().equals(adyenTerminal.getTerminalSerialNo())) {
                        RadioButton rb = (RadioButton) viewRb;
                        rb.setChecked(adyenTerminal.getTerminalSerialNo() == view1.getTag());
                        if (adyenTerminal.getTerminalSerialNo() == view1.getTag()) {
                            selectedTerminal = adyenTerminal;
                            Prefs.putEncryptedString("selected_adyen_terminal",
                                    adyenTerminal.getTerminalSerialNo());
                            Prefs.putEncryptedString("selected_adyen_terminal_name",
                                    selectedTerminal.getTerminalName());
                        }
                    }
                }

            }
        }
    }

    /**
     * Turning payments off hides both cards but keeps the stored terminal choice for when they are
     * turned on again.
     */
    private void onPaymentStatusChanged(CompoundButton view, boolean b) {
        Prefs.putBoolean("setting_payment_status", b);
        cvAdyen.setVisibility(b && hasTerminals() ? View.VISIBLE : View.GONE);
        cvIngenico.
                setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Saves the switch as e-purse_pref. Switching off, if e-purse was the default payment method,
     * also resets the default and tells the user.
     */
    private void onEPurseChanged(String methodDesc, CompoundButton compoundButton, boolean b) {

        Prefs.putBoolean("e-purse_pref", b);
        // The reset and the toast only happen when e-purse is switched off while it is the stored
        // default method; switching it on only saves the flag.
        if (Prefs.getInt("default_payment_method")
                == PaymentMethods.E_PURSE.getId() && !b) {
            PaymentMethods.Companion.resetDefaultMethod();
            Utils.showToastWithDuration(getResources().
                    getString(R.string.payment_method_changed,
                            getResources().
                                    getString(R.string.e_purse),
                            methodDesc), 5000L);
        }
    }

    /**
     * Also empties and hides the terminal list; selectedTerminal and the stored serial are kept
     * for a later switch back.
     */
    private void onIngenicoClicked(View view) {
        rbIngenicoCard.setChecked(true);
        rbAdyen.setChecked(false);
        Prefs.putInt("setting_payment_terminal",
                PaymentTerminals.INGENICO.getValue());
        Prefs.putEncryptedString("setting_payment_terminal_name",
                PaymentTerminals.INGENICO.name());
        hideTerminalList();
    }

    private void onAdyenClicked(View v) {
        List<AdyenTerminal> terminals = getAdyenTerminals();
        // Without terminals the radio buttons revert to INGENICO and nothing is written to Prefs.
        if (terminals == null || terminals.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.no_terminal_found)
                    , Toast.LENGTH_SHORT).show();
            rbIngenicoCard.setChecked(true);
            rbAdyen.setChecked(false);
            return;
        }
        rbIngenicoCard.setChecked(false);
        rbAdyen.setChecked(true);
        Prefs.putInt("setting_payment_terminal",
                PaymentTerminals.ADYEN.getValue());
        Prefs.putEncryptedString("setting_payment_terminal_name", PaymentTerminals.ADYEN.name());
        showAdyenTerminals();
    }

    /**
     * Clears the container before adding rows so that repeated calls do not duplicate them. If
     * nothing is selected yet, the first terminal becomes selectedTerminal, but only its name is
     * written to Prefs here.
     */
    private void showAdyenTerminals() {
        llAdyenTerminal.removeAllViews();
        llAdyenTerminal.setVisibility(View.VISIBLE);
        if (getAdyenTerminals() != null) {
            if (selectedTerminal == null) {
                selectedTerminal = getAdyenTerminals().get(0);
                Prefs.putEncryptedString("selected_adyen_terminal_name", selectedTerminal.getTerminalName());
            }

            for (AdyenTerminal adyenTerminal : getAdyenTerminals()) {
                View terminalView = createTerminalView(adyenTerminal);
                llAdyenTerminal.addView(terminalView);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment,
                container, false);
        unbinder = ButterKnife.bind(this, view);
        EventLogManager.
                getInstance(getActivity()).
                logEvent(9, PaymentFragment.class.
                        getSimpleName());

        // Loaded before refreshPaymentSettings because hasTerminals and getAdyenTerminals read it.
        adyenData = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getAdyenData();
        // adyenData must be set before this call, because the card visibility and the terminal
        // list depend on it.
        refreshPaymentSettings();
        // Runs last and only disables views, so the listeners attached just before remain in
        // place.
        hasPaymentStatusLock();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the view references that ButterKnife set in onCreateView.
        unbinder.unbind();
        EventLogManager.
                getInstance(getActivity()).
                logEvent(10, PaymentFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        WaiterPadApplication.getInstance().
                logScreenView(getClass().getSimpleName(), getActivity());
    }


    private boolean hasTerminals() {
        // True only for a non-null, non-empty terminal list, because getAdyenTerminals returns
        // null in both other cases.
        return getAdyenTerminals() != null;
    }

    private static void clickTerminal(TextView tvTerminalSerialNo, View view1) {
        // Routes a radio-button tap through the title's click listener, so the selection logic
        // lives in onTerminalSelected alone.
        tvTerminalSerialNo.performClick();
    }

    private void onPaymentStatusRowClicked(View v) {
        // Toggling the switch fires its change listener, which saves the new value, as long as
        // refreshPaymentSettings has attached that listener.
        tbPaymentStatus.setChecked(!tbPaymentStatus.isChecked());
    }

    private void onEPurseRowClicked(View v) {
        tbEPurse.setChecked(!tbEPurse.isChecked());
    }

    private void onAdyenRowClicked(View v) {
        // Delegates to the card's click listener, so the ADYEN radio runs the same checks as
        // tapping the card.
        cvAdyen.performClick();
    }

    private void onIngenicoRowClicked(View v) {
        cvIngenico.performClick();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Re-reads Prefs into the views; adyenData is not reloaded, so the terminal list still
        // comes from the data read in onCreateView.
        refreshPaymentSettings();
    }
}
