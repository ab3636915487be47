/*
 * Shows and edits the device's general settings, keeping each choice in Prefs and showing a
 * summary of it beside its row. onCreateView binds the views, copies the stored values into
 * switches and labels, wires the listeners, then disables some rows when the app config turns on
 * common settings. Most dialogs register this fragment as their dismiss listener, so closing one
 * re-runs updateLabels, which reads Prefs again; onResume does the same after other activities
 * return. Background tasks post their results to a Handler whose callback, handleMessage, switches
 * on message.what. A force sync result there starts device configuration, payment method listing
 * and ticket message requests, and a translation result updates the service context and locale.
 * Each summary label's text is also written back to Prefs under a key ending in "_name" or
 * "_NAME".
 */
package com.renvanor.mpos.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.Gson;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.activities.CollectDiagnosticsActivity;
import com.renvanor.mpos.activities.ConfigureActivity;
import com.renvanor.mpos.activities.DimScreenConfigurationActivity;
import com.renvanor.mpos.activities.SelectPaymentMethodActivity;
import com.renvanor.mpos.activities.SettingsActivity;
import com.renvanor.mpos.asynctasks.ConfigureDeviceAsync;
import com.renvanor.mpos.asynctasks.GetTicketMessagesAsync;
import com.renvanor.mpos.asynctasks.GetTranslationsAsync;
import com.renvanor.mpos.asynctasks.ListPaymentMethodsAsync;
import com.renvanor.mpos.asynctasks.LoginCashierAsync;
import com.renvanor.mpos.controls.ChangePinDialog;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.DefaultCardMethodDialog;
import com.renvanor.mpos.controls.DigitalReceiptDialog;
import com.renvanor.mpos.controls.DigitalReceiptMode;
import com.renvanor.mpos.controls.NavigateToDialog;
import com.renvanor.mpos.controls.SelectArticleViewModeDialog;
import com.renvanor.mpos.controls.SelectDefaultMenuSelectionDialog;
import com.renvanor.mpos.controls.SelectLanguageDialog;
import com.renvanor.mpos.controls.SelectMenuTypeDialog;
import com.renvanor.mpos.controls.SelectPosSelectionDialog;
import com.renvanor.mpos.controls.ShowAppTracingDialog;
import com.renvanor.mpos.entities.Criteria;
import com.renvanor.mpos.entities.GetTranslationsCriteria;
import com.renvanor.mpos.entities.Language;
import com.renvanor.mpos.entities.ListPaymentMethodResponse;
import com.renvanor.mpos.entities.MenuGridItem;
import com.renvanor.mpos.entities.PaymentMethod;
import com.renvanor.mpos.entities.PaymentMethods;
import com.renvanor.mpos.entities.PointOfSaleCollection;
import com.renvanor.mpos.entities.SalesZoneCollection;
import com.renvanor.mpos.entities.ScreenTimeOut;
import com.renvanor.mpos.entities.ServiceContext;
import com.renvanor.mpos.entities.reqres.CommonResponse;
import com.renvanor.mpos.entities.reqres.ConfigureDeviceRequest;
import com.renvanor.mpos.entities.reqres.ConfigureDeviceResponse;
import com.renvanor.mpos.entities.reqres.GetTicketMessagesRequest;
import com.renvanor.mpos.entities.reqres.GetTranslationsRequest;
import com.renvanor.mpos.entities.reqres.LanguageResponse;
import com.renvanor.mpos.entities.reqres.ListPaymentMethodRequest;
import com.renvanor.mpos.entities.reqres.LogResponse;
import com.renvanor.mpos.entities.reqres.LoginCashierRequest;
import com.renvanor.mpos.entities.reqres.LoginCashierResponse;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.MenuManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.FileCreator;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.ObjectPreferences;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.UploadFirebaseFilesManager;
import com.renvanor.mpos.utils.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * Implements OnDismissListener so any dialog given setOnDismissListener(this) refreshes all
 * summary labels through onDismiss when it closes.
 */
public class GeneralSettingsFragment extends Fragment implements DialogInterface.OnDismissListener {

    /**
     * Created at the end of onCreateView from handleMessage and handed to each async task, so task
     * results reach handleMessage. It is still null while bindSettingValues runs, but nothing uses
     * it until the user acts.
     */
    private Handler handler;
    /**
     * Set only when a language is picked in the language dialog. The translation result handler
     * calls reloadTabs on it, so it stays null until that dialog has been used.
     */
    private SettingsActivity languageScreen;

    @BindView(R.id.txtSettingChangePaymentAmount)
    TextView txtChangePaymentAmount;

    @BindView(R.id.tbSettingChangePaymentAmount)
    SwitchCompat tbChangePaymentAmount;

    @BindView(R.id.tbStartEventTracking)
    SwitchCompat tbStartEventTracking;

    @BindView(R.id.txtStartEventTracking)
    TextView txtStartEventTracking;

    @BindView(R.id.lblStartEventTracking)
    TextView lblStartEventTracking;

    @BindView(R.id.llStartEventTracking)
    View llStartEventTracking;

    @BindView(R.id.txtSettingsChangePin)
    TextView txtChangePin;

    @BindView(R.id.txtSettingLockApplicationExit)
    TextView txtLockApplicationExit;
    @BindView(R.id.tbSettingLockApplicationExit)
    SwitchCompat tbLockApplicationExit;
    @BindView(R.id.txtSettingsAutoLock)
    TextView txtAutoLock;
    @BindView(R.id.tbSettingAutoLock)
    SwitchCompat tbAutoLock;

    @BindView(R.id.llSettingDefaultDigitalWalletMode)
    View llSettingDefaultDigitalWalletMode;

    @BindView(R.id.txtSettingMenuSelection)
    TextView txtMenuSelection;

    @BindView(R.id.lblSettingTipMenuSelection)
    TextView lblTipMenuSelection;

    @BindView(R.id.lblSettingTipChangePin)
    TextView lblTipChangePin;

    @BindView(R.id.lblSettingTipForceSync)
    TextView lblTipForceSync;

    @BindView(R.id.txtSettingLanguages)
    TextView txtLanguages;

    @BindView(R.id.txtSettignsForceSync)
    TextView txtForceSync;

    @BindView(R.id.txtDigitalReceipt)
    TextView txtDigitalReceipt;

    @BindView(R.id.lblSelectedDigitalReceiptMode)
    TextView lblSelectedDigitalReceiptMode;

    @BindView(R.id.txtSettingMenuType)
    TextView txtMenuType;

    @BindView(R.id.txtSettingMoveTo)
    TextView txtMoveTo;

    @BindView(R.id.lblSettingMoveTo)
    TextView lblSettingMoveTo;


    @BindView(R.id.lblSettingTipMenuType)
    TextView lblTipMenuType;
    @BindView(R.id.lblSettingTipLanguages)
    TextView lblTipLanguages;
    @BindView(R.id.txtSettingsDigitalWalletMode)
    TextView txtSettingsDigitalWalletMode;
    @BindView(R.id.lblSettingsDigitalWalletMode)
    TextView lblSettingsDigitalWalletMode;
    @BindView(R.id.lblSettingsShopId)
    TextView lblSettingsShopId;
    @BindView(R.id.txtSettignsConfigureService)
    TextView txtConfigureService;
    @BindView(R.id.lblSettingTipConfigureService)
    TextView lblTipConfigureService;

    @BindView(R.id.lblSettingDefaultPaymentMethod)
    TextView lblDefaultPaymentMethod;
    @BindView(R.id.txtSettingDefaultPaymentMethod)
    TextView txtDefaultPaymentMethod;

    @BindView(R.id.lblSettingTipPosSelection)
    TextView lblSettingTipPosSelection;

    @BindView(R.id.lblCurrencySymbol)
    TextView lblCurrencySymbol;

    @BindView(R.id.txtSettingsDefaultCardMethod)
    TextView txtDefaultCardMethod;
    @BindView(R.id.llSettingDefaultCardMethod)
    View llDefaultCardMethod;
    @BindView(R.id.lblSettingsDefaultCardMethod)
    TextView lblDefaultCardMethod;

    @BindView(R.id.llSettingDigitalReceipt)
    LinearLayout llSettingDigitalReceipt;

    @BindView(R.id.tbSettingShowClosingBalance)
    SwitchCompat tbShowClosingBalance;

    @BindView(R.id.lblSettingShowClosingBalance)
    TextView lblShowClosingBalance;

    @BindView(R.id.txtSettingsShowClosingBalance)
    TextView txtShowClosingBalance;

    @BindView(R.id.llSettingMoveTo)
    LinearLayout settingMoveToLayout;

    @BindView(R.id.txtSettingArticleViewMode)
    TextView txtArticleViewMode;

    @BindView(R.id.lblSettingTipArticleViewMode)
    TextView lblArticleViewMode;

    @BindView(R.id.lblDimScreenValue)
    TextView lblDimScreenValue;

    /**
     * Return value of ButterKnife.bind. It is kept here and is the handle for releasing the
     * bindings.
     */
    private Unbinder unbinder;
    /**
     * Holds the last force sync task started by forceSync; each new sync replaces the reference.
     */
    private LoginCashierAsync loginCashierAsync;
    /**
     * Set in onCreateView and read by the translation result handler to reach the application's
     * ObjectPreferences.
     */
    private WaiterPadApplication waiterPadApplication;
    /**
     * Created in onCreateView; the event tracking switch starts its upload when tracking is
     * confirmed and stops it when tracking is turned off.
     */
    UploadFirebaseFilesManager uploadFirebaseFilesManager;

    /**
     * The listener saves the chosen mode first and then shows it. For example
     * "ARTICLE_VIEW_MODE_5_COLUMNS" gives the label "5 " plus the localized columns word. An empty
     * string or the 4-column key gives "4 ...", and any other value falls back to the
     * R.string.rcx_pos text.
     */
    private void openArticleViewModeDialog(View view) {

        Dialog dialog = new SelectArticleViewModeDialog(getActivity(), new SelectArticleViewModeDialog.SelectArticleViewModeListener() {
            @Override
            public void onArticleViewModeSelected(String articleViewMode) {

                Prefs.putEncryptedString("ARTICLE_VIEW_MODE", articleViewMode);
                if (articleViewMode.equalsIgnoreCase("") || articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_4_COLUMNS")) {
                    lblArticleViewMode.setText("4 " + LanguageManager.getInstance().getColumns());
                } else if (articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_5_COLUMNS")) {
                    lblArticleViewMode.setText("5 " + LanguageManager.getInstance().getColumns());
                } else
                    lblArticleViewMode.setText(getString(R.string.rcx_pos));
                // The shown label text, not the key, is stored as the display name, so it is in
                // whatever language LanguageManager held when it was saved.
                Prefs.putEncryptedString("ARTICLE_VIEW_MODE_NAME", lblArticleViewMode.getText().toString());
            }

            @Override
            public void onArticleViewModeDialogDismissed() {

            }
        });

        dialog.show();
        // Dialog.setOnDismissListener keeps a single listener, so this replaces any the dialog set
        // itself. Closing the dialog then calls onDismiss, which re-runs updateLabels.
        dialog.setOnDismissListener(this);
    }

    /**
     * Launches the configuration activity with the extra "from" set to "side_setting". That
     * activity reads the extra to know this screen opened it.
     */
    private void openConfigureActivity(View view) {

        Intent intent = new Intent(getActivity(), ConfigureActivity.class);
        intent.putExtra("from", "side_setting");
        startActivity(intent);
        Global.overrideStartTransition(getActivity());
    }

    /**
     * This dialog gets no result listener. Its choice shows here only because onDismiss re-runs
     * updateLabels, which reads the menu type from Prefs again. The default menu and POS selection
     * dialogs below work the same way.
     */
    private void openMenuTypeDialog(View view) {

        Dialog dialog = new SelectMenuTypeDialog(getActivity());
        dialog.show();
        dialog.setOnDismissListener(this);
    }

    private void openDefaultMenuSelectionDialog(View view) {

        Dialog dialog = new SelectDefaultMenuSelectionDialog(getActivity());
        dialog.show();
        dialog.setOnDismissListener(this);
    }

    private void openPosSelectionDialog(View view) {

        Dialog dialog = new SelectPosSelectionDialog(getActivity());
        dialog.show();
        dialog.setOnDismissListener(this);
    }

    /**
     * Long-press handler for the event tracking row. The stored "event_log_file_path" acts only as
     * a check: when it is non-empty, the file opened is the one FileCreator returns for
     * "_app_tracing.txt". The method returns false in every case, so the long press is reported as
     * not consumed.
     */
    private boolean openEventLogFile(View view) {

        if (!Prefs.getEncryptedString("event_log_file_path").isEmpty()) {

            File file = FileCreator.getFile(requireActivity(), "_app_tracing.txt");
            // FileProvider needs an authority that matches a provider in the manifest. Here it is
            // the package name plus ".provider". The resulting content URI lets the viewer app
            // read the file without file-path access.
            Uri uri = FileProvider.getUriForFile(requireActivity(), requireActivity().getApplicationContext().getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // Without this flag the receiving app could resolve the content URI but would be
            // refused read access to the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Checks that some installed app can handle ACTION_VIEW for this URI before launching.
            // When none can, a toast is shown instead of starting an activity that cannot resolve.
            if (intent.resolveActivityInfo(requireActivity().getPackageManager(), 0) != null) {
                startActivity(intent);
            } else {
                Utils.showToast(getString(R.string.cannot_open_file));
            }
        }
        return false;
    }

    /**
     * Re-logs the current cashier to pull fresh data from the server. The request is built from
     * the current user's PIN and the stored POS, cashier and sales zone before the network check,
     * so a current user must exist even when offline. The result reaches handleMessage, whose case
     * 1 reads it as a LoginCashierResponse.
     */
    private void forceSync(View view) {

        LoginCashierRequest loginCashierRequest = UserManager.getInstance().createLoginCashierRequest(UserManager.getInstance().getCurrentUser().getEmployeePin(), Prefs.getEncryptedString("selected_point_of_sale"), Prefs.getEncryptedString("selected_cashier"), Prefs.getEncryptedString("selected_sales_zone"));

        if (!NetworkManager.getInstance().isNetworkConnected()) {
            new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNetworkError(), null).show();
        } else {
            loginCashierAsync = new LoginCashierAsync(getActivity(), handler, false, true);
            // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind other
            // AsyncTasks on the default serial executor.
            loginCashierAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginCashierRequest);
        }
    }

    /**
     * Saves the switch state and starts or stops the application's lock timer to match. The timer
     * is started with SettingsActivity's simple class name as its argument.
     */
    private static void onAutoLockChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Prefs.putBoolean("setting_auto_lock", true);
            WaiterPadApplication.getInstance().startLockTimer(SettingsActivity.class.getSimpleName());
        } else {
            Prefs.putBoolean("setting_auto_lock", false);
            WaiterPadApplication.getInstance().stopLockTimer();
        }
    }

    /**
     * Rebuilds every summary label from Prefs and LanguageManager. It runs from onResume and from
     * onDismiss of each registered dialog. Each derived text is saved back to Prefs as the display
     * name for that setting.
     */
    private void updateLabels() {

        txtLanguages.setText(LanguageManager.getInstance().getLanguages());
        txtForceSync.setText(LanguageManager.getInstance().getForceSync());
        txtMenuType.setText(LanguageManager.getInstance().getCategoryType());

        txtMenuSelection.setText(LanguageManager.getInstance().getMenuSelection());
        txtChangePin.setText(LanguageManager.getInstance().getChangePin());

        txtLockApplicationExit.setText(LanguageManager.getInstance().getLockApplicationExit());
        txtAutoLock.setText(LanguageManager.getInstance().getAutoLock());
        txtMoveTo.setText(LanguageManager.getInstance().getNavigateTo());
        txtArticleViewMode.setText(LanguageManager.getInstance().getArticleViewMode());

        lblTipChangePin.setText(LanguageManager.getInstance().getChangePinTip());
        lblTipForceSync.setText(LanguageManager.getInstance().getForceSyncTip());
        txtShowClosingBalance.setText(LanguageManager.getInstance().getShowClosingBalance());
        lblShowClosingBalance.setText(LanguageManager.getInstance().getShowClosingBalanceAmount());
        txtDefaultCardMethod.setText(LanguageManager.getInstance().getDefaultScanningMode());
        txtDefaultPaymentMethod.setText(LanguageManager.getInstance().getDefaultPaymentMethods());
        txtChangePaymentAmount.setText(LanguageManager.getInstance().getChangePaymentAmount());

        // Language
        String language = Prefs.getEncryptedString("selected_language");

        // An empty or "EN" code shows English, "NL" Dutch and "FR" French; "DE" uses the
        // R.string.german resource. Any other code leaves the label's earlier text, and that text
        // is then saved as the language name.
        if (language.equalsIgnoreCase("") || language.equalsIgnoreCase("EN"))
            lblTipLanguages.setText(LanguageManager.getInstance().getEnglish());
        else if (language.equalsIgnoreCase("NL"))
            lblTipLanguages.setText(LanguageManager.getInstance().getDutch());
        else if (language.equalsIgnoreCase("FR"))
            lblTipLanguages.setText(LanguageManager.getInstance().getFrench());
        else if (language.equalsIgnoreCase("DE")) {
            lblTipLanguages.setText(WaiterPadApplication.getContext().getResources().getString(R.string.german));
        }
        Prefs.putEncryptedString("selected_language_name", lblTipLanguages.getText().toString());

        // Defaults to "ALWAYS" when nothing is stored, and an empty string also shows "always". An
        // unknown mode leaves the label unchanged.
        String digitalReceiptMode = Prefs.getEncryptedStringOrDefault("selected_digital_receipt_mode", "ALWAYS");

        if (digitalReceiptMode.equalsIgnoreCase("") || digitalReceiptMode.equalsIgnoreCase(DigitalReceiptMode.ALWAYS.toString()))
            lblSelectedDigitalReceiptMode.setText(WaiterPadApplication.getContext().getResources().getString(R.string.always));
        else if (digitalReceiptMode.equalsIgnoreCase(DigitalReceiptMode.NEVER.toString()))
            lblSelectedDigitalReceiptMode.setText(WaiterPadApplication.getContext().getResources().getString(R.string.never));
        else if (digitalReceiptMode.equalsIgnoreCase(DigitalReceiptMode.ASK.toString()))
            lblSelectedDigitalReceiptMode.setText(WaiterPadApplication.getContext().getResources().getString(R.string.ask));

        Prefs.putEncryptedString("selected_digital_receipt_mode_name", lblSelectedDigitalReceiptMode.getText().toString());

        // Default Menu Selection

        ArrayList<MenuGridItem> items = MenuManager.getInstance().getMainCategoryItems();
        // Sorts the list MenuManager returns, in place and by name, so the summary lists selected
        // categories alphabetically.
        Collections.sort(items, (menuGridItem1, menuGridItem2) -> compareMenuItems(menuGridItem1, menuGridItem2));

        ArrayList<String> selectedDefaultMenu = Prefs.getStringList("setting_default_menu");

        // Builds a comma-separated list of the selected category names. Example: items "Drinks"
        // (id "1"), "Food" (id "2") and "Wine" (id "3") with stored ids ["1", "3"] build "Drinks,
        // Wine, ". The trim below cuts the last two characters to give "Drinks, Wine".
        String defaultStateMenu = "";
        for (int index = 0; index < items.size(); index++) {

            if (selectedDefaultMenu.contains(items.get(index).getId()))
                defaultStateMenu += items.get(index).getName() + ", ";
        }

        // The length check keeps substring from going negative when nothing is selected; the label
        // and stored name are then the empty string.
        if (defaultStateMenu.length() > 0)
            defaultStateMenu = defaultStateMenu.substring(0, defaultStateMenu.length() - 2);

        lblTipMenuSelection.setText(defaultStateMenu);
        Prefs.putEncryptedString("setting_default_menu_name", defaultStateMenu);

        // Pos Selection

        SalesZoneCollection salesZoneCollection = UserManager.getInstance().getSalesZone(Prefs.getEncryptedString("selected_sales_zone"));
        PointOfSaleCollection pointOfSaleCollection = UserManager.getInstance().getPointOfSale(Prefs.getEncryptedString("selected_point_of_sale"));
        // Both lookups must find their entry, or the label keeps its earlier text. Example: zone
        // "Terrace" and POS "Bar 1" show "Terrace > Bar 1".
        if (salesZoneCollection != null && pointOfSaleCollection != null) {
            String strSalesZone = salesZoneCollection.getName();
            String strPos = pointOfSaleCollection.getName();
            lblSettingTipPosSelection.setText(strSalesZone + " > " + strPos);
        }

        // Menu Type
        String menuType = Prefs.getEncryptedString("setting_menu_type");

        // "grid_without_price" and the empty string both show the grid without price. "list" shows
        // the list without price and "list_with_price" the list with price. Any other stored value
        // falls into default and shows the grid with price.
        switch (menuType) {
            case "grid_without_price":
            case "":
                lblTipMenuType.setText(LanguageManager.getInstance().getGridWithoutPrice());
                break;
            case "list":
                lblTipMenuType.setText(LanguageManager.getInstance().getMenuListWithoutPrice());
                break;
            case "list_with_price":
                lblTipMenuType.setText(LanguageManager.getInstance().getMenuList());
                break;
            default:
                lblTipMenuType.setText(LanguageManager.getInstance().getGridWithPrice());
                break;
        }

        Prefs.putEncryptedString("setting_menu_type_name", lblTipMenuType.getText().toString());

        txtConfigureService.setText(LanguageManager.getInstance().getConfigureService());
        // The service URL and shop id are shown exactly as stored, with no formatting.
        String strWebUrl = Prefs.getEncryptedString("web_base_url");
        lblTipConfigureService.setText(strWebUrl);

        String strShopID = Prefs.getEncryptedString("shopid");
        lblSettingsShopId.setText(strShopID);

        // The stored int id is turned back into a PaymentMethods entry, and its title resource
        // gives the localized name shown and saved.
        PaymentMethods paymentMethod = PaymentMethods.Companion.findById(Prefs.getInt("default_payment_method"));
        String dpm = WaiterPadApplication.getResourceString(paymentMethod.getTitle());
        lblDefaultPaymentMethod.setText(dpm);
        Prefs.putEncryptedString("default_payment_method_name", dpm);

        // Dim screen configuration
        int timeout_prefs = Prefs.getIntOrDefault("default_screen_timeout", ScreenTimeOut.NEVER.getId());
        ScreenTimeOut screenTimeOut = ScreenTimeOut.Companion.findById(timeout_prefs);
        String st = WaiterPadApplication.getResourceString(screenTimeOut.getTitle());
        lblDimScreenValue.setText(st);
        Prefs.putEncryptedString("default_screen_timeout_name", st);
    }

    /**
     * String.compareTo is case-sensitive and orders by character code. So "Zebra" sorts before
     * "apple", and names differing only in case are not treated as equal.
     */
    private static int compareMenuItems(MenuGridItem menuGridItem1, MenuGridItem menuGridItem2) {
        return menuGridItem1.getName().compareTo(menuGridItem2.getName());
    }

    /**
     * Returns false so the touch is not consumed; the touch is not used up while the keyboard is
     * hidden.
     */
    private static boolean hideKeyboardOnTouch(View view, MotionEvent event) {
        Utils.hideKeyboard(view);
        return false;
    }

    /**
     * Choosing a language requests its translations, switches the service context and locale, and
     * rebuilds the settings tabs. The server's answer comes back later through handleMessage.
     */
    private void openLanguageDialog(View view) {

        Dialog dialog = new SelectLanguageDialog(getActivity(), new SelectLanguageDialog.SelectLaguageDialogListener() {

            @Override
            public void onLanguageSelected(String language) {

                // The request takes the service context as it is now, before the new one is built
                // below. The criteria ask for the "mPos" application texts in the chosen language.
                GetTranslationsRequest getTranslationsRequest = new GetTranslationsRequest();
                getTranslationsRequest.setContext(WaiterPadApplication.getServiceContext());
                GetTranslationsCriteria getTranslationsCriteria = new GetTranslationsCriteria();
                getTranslationsCriteria.setApplication("mPos");
                getTranslationsCriteria.setLanguage(language);
                getTranslationsRequest.setGetTranslationsCriteria(getTranslationsCriteria);
                // No progress: the tabs are reloaded below, and the answer (26/27) may reach
                // this fragment after it has left the screen, so the screen is kept for it.
                languageScreen = (SettingsActivity) getActivity();
                // Runs on AsyncTask's default serial executor, not the thread pool the other
                // requests here use.
                new GetTranslationsAsync(null, handler).execute(getTranslationsRequest);
                // Saved before updateLocale runs below, because updateLocale reads this preference
                // to pick the locale.
                Prefs.putEncryptedString("selected_language", language);
                // Only the service context gets "EN" for an empty choice; the preference keeps the
                // empty string, which the label code also reads as English.
                if (language.equals("")) {
                    language = "EN";
                }
                UUID uuid = UUID.randomUUID();
                // A new random UUID with the new language replaces the application's service
                // context, so later requests carry the chosen language.
                WaiterPadApplication.setServiceContext(new ServiceContext(uuid.toString(), language, Prefs.getEncryptedString("shopid"), Prefs.getEncryptedString("ws_password")));
                EventLogManager.getInstance(getActivity()).logEvent(6, "selected_language : " + language);

                // An exception from clearing the cache, recreating the activity or changing the
                // locale is printed and skipped. It also cuts off the remaining steps in the
                // block, but reloadTabs below still runs.
                try {
                    Utils.clearCachedData();
                    getActivity().recreate();
                    updateLocale();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((SettingsActivity) getActivity()).reloadTabs();
            }

            @Override
            public void onLanguageDialogDismissed() {

            }
        });

        dialog.show();
        dialog.setOnDismissListener(this);
    }

    // Applies the selected language to the system configuration through reflection
    final void updateLocale() throws ClassNotFoundException, IllegalAccessException,
            NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        // "en_US" is the fallback for any stored value other than NL, FR or DE, including the
        // empty string. The three checks are separate ifs, but only one can match a given value.
        String lang_code = "en_US";

        if (Prefs.getEncryptedString("selected_language").equalsIgnoreCase("NL")) {
            lang_code = "nl";
        }
        if (Prefs.getEncryptedString("selected_language").equalsIgnoreCase("FR")) {
            lang_code = "fr";
        }
        if (Prefs.getEncryptedString("selected_language").equalsIgnoreCase("DE")) {
            lang_code = "de";
        }

        Locale myLocale = new Locale(lang_code);
        // Every lookup and invoke up to the final update throws a checked exception straight to
        // the caller. Both callers catch Exception, so a failure here skips the locale change
        // without stopping them.
        Class<?> activityManagerNative = Class.forName("android.app.ActivityManagerNative");
        Method getDefault = activityManagerNative.getMethod("getDefault");
        getDefault.setAccessible(true);
        // getDefault is static, so the Class object passed as receiver is ignored. The call
        // returns the system activity manager, and the next calls read and update its
        // configuration.
        Object iactmag = getDefault.invoke(activityManagerNative);
        Method getConfiguration = activityManagerNative.getMethod("getConfiguration");
        getConfiguration.setAccessible(true);
        Configuration config = (Configuration) getConfiguration.invoke(iactmag);

        // Marking userSetLocale tells the system this locale came from the user, and the new
        // locale is set on the same Configuration object before it is sent back.
        Field mLocale = config.getClass().getField("userSetLocale");
        mLocale.setBoolean(config, true);
        config.locale = myLocale;
        Method updateConfiguration = activityManagerNative.getMethod("updateConfiguration", android.content.res.Configuration.class);
        updateConfiguration.setAccessible(true);
        // Only the final update call is guarded here. Its failure is printed and swallowed, so the
        // caller cannot tell whether the locale changed.
        try {

            updateConfiguration.invoke(iactmag, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler for the event tracking row. It only opens the diagnostics collection activity;
     * turning tracking on or off is done by the switch listener.
     */
    private void startEventTracking() {
        Intent intent = new Intent(requireActivity(), CollectDiagnosticsActivity.class);
        startActivity(intent);
        Global.overrideStartTransition(requireActivity());
    }

    private static void onLockExitChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.putBoolean("setting_lock_exit", isChecked);
    }

    /**
     * Logs every change with event type 6, the same type the other logged setting changes here
     * use.
     */
    private void onShowClosingBalanceChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.putBoolean("setting_show_closing_balance", isChecked);
        EventLogManager.getInstance(getActivity()).logEvent(6, "setting_show_closing_balance : " + isChecked);
    }

    /**
     * The digital receipt dialog's listener saves the mode and refreshes the label at once, and
     * its dismiss also refreshes every label.
     */
    private void openDigitalReceiptDialog(View view) {

        Dialog dialog = new DigitalReceiptDialog(getActivity(), new DigitalReceiptDialog.DigitalReceiptDialogListener() {
            @Override
            public void onModeSelected(String dRMode) {

                // An empty selection is saved as ALWAYS, so the stored value is never the empty
                // string. The value read back just below is therefore the one just written.
                String digitalMode = dRMode.equals("") ? DigitalReceiptMode.ALWAYS.toString() : dRMode;
                Prefs.putEncryptedString("selected_digital_receipt_mode", digitalMode);
                String digitalReceiptMode = Prefs.getEncryptedStringOrDefault("selected_digital_receipt_mode", "ALWAYS");

                // Maps the mode to a localized label through getResources. An unknown mode leaves
                // the label unchanged, and its text is still saved as the mode name.
                if (digitalReceiptMode.equalsIgnoreCase("") || digitalReceiptMode.equalsIgnoreCase(DigitalReceiptMode.ALWAYS.toString()))
                    lblSelectedDigitalReceiptMode.setText(getResources().getText(R.string.always));
                else if (digitalReceiptMode.equalsIgnoreCase(DigitalReceiptMode.NEVER.toString()))
                    lblSelectedDigitalReceiptMode.setText(getResources().getText(R.string.never));
                else if (digitalReceiptMode.equalsIgnoreCase(DigitalReceiptMode.ASK.toString()))
                    lblSelectedDigitalReceiptMode.setText(getResources().getText(R.string.ask));

                Prefs.putEncryptedString("selected_digital_receipt_mode_name", lblSelectedDigitalReceiptMode.getText().toString());
            }

            @Override
            public void onCancel() {

            }
        });

        dialog.show();
        dialog.setOnDismissListener(this);
    }

    private void openNavigateToDialog(View view) {
        Dialog dialog = new NavigateToDialog(getActivity(), new NavigateToDialog.NavigateToDialogListener() {
            @Override
            public void onNavigateToPageSelected(String page) {

                // The page is saved and read back before logging and mapping. An empty string or
                // "HOME_PAGE" shows the table dashboard, "MENU_PAGE" the menu dashboard,
                // "SENT_ITEM_PAGE" the basket and "CHECKOUT_PAGE" checkout. Any other page leaves
                // the label unchanged.
                Prefs.putEncryptedString("SELECTED_PAGE", page);
                String defaultPage = Prefs.getEncryptedString("SELECTED_PAGE");
                EventLogManager.getInstance(getActivity()).logEvent(6, "SELECTED_PAGE : " + defaultPage);
                if (defaultPage.equalsIgnoreCase("") || defaultPage.equalsIgnoreCase("HOME_PAGE")) {
                    lblSettingMoveTo.setText(LanguageManager.getInstance().getTableDashboard());
                } else if (defaultPage.equalsIgnoreCase("MENU_PAGE")) {
                    lblSettingMoveTo.setText(LanguageManager.getInstance().getMenuDashboard());
                } else if (defaultPage.equalsIgnoreCase("SENT_ITEM_PAGE")) {
                    lblSettingMoveTo.setText(LanguageManager.getInstance().getBasket());
                } else if (defaultPage.equalsIgnoreCase("CHECKOUT_PAGE")) {
                    lblSettingMoveTo.setText(LanguageManager.getInstance().getCheckout());
                }
                Prefs.putEncryptedString("SELECTED_PAGE_NAME", lblSettingMoveTo.getText().toString());
            }

            @Override
            public void onNavigateToDialogDismissed() {

            }
        });

        dialog.show();
        dialog.setOnDismissListener(this);
    }

    /**
     * Turning the switch on does not enable tracking by itself. Tracking starts only from the
     * dialog's onCancel callback, which saves true, starts EventLogManager tracking and starts the
     * upload.
     */
    private void onStartEventTrackingChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            new ShowAppTracingDialog(getContext(), false, new ShowAppTracingDialog.ShowAppTracingDialogListener() {
                @Override
                public void onCancel() {
                    Prefs.putBoolean("START_EVENT_TRACKING", true);
                    lblStartEventTracking.setVisibility(View.GONE);
                    EventLogManager.getInstance(getActivity()).startTracking();
                    uploadFirebaseFilesManager.startUpload();
                }

                @Override
                public void onTurnOff() {
                    // setChecked(false) fires this same listener again with isChecked false. That
                    // run goes through the else branch and stops the upload and tracking, then
                    // stores false. So after onTurnOff the preference ends false and tracking is
                    // stopped.
                    tbStartEventTracking.setChecked(false);
                    Prefs.putBoolean("START_EVENT_TRACKING", false);
                    lblStartEventTracking.setVisibility(View.GONE);
                }
            }).show();
        } else {
            // Turning the switch off stops the upload before saving false and stopping
            // EventLogManager tracking.
            lblStartEventTracking.setVisibility(View.GONE);
            uploadFirebaseFilesManager.stopUpload();
            Prefs.putBoolean("START_EVENT_TRACKING", false);
            EventLogManager.getInstance(getActivity()).stopTracking();
        }
    }

    private void onChangePaymentAmountChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.putBoolean("CHANGE_PAYMENT_AMOUNT", isChecked);
        EventLogManager.getInstance(getActivity()).logEvent(6, "CHANGE_PAYMENT_AMOUNT : " + isChecked);
    }

    /**
     * No dismiss listener is set on this dialog, so closing it does not re-run updateLabels.
     */
    private void openChangePinDialog(View view){
        new ChangePinDialog(getActivity()).show();
    }

    /**
     * performClick toggles the switch and fires its checked-change listener, so tapping the text
     * saves the setting just like tapping the switch.
     */
    private void toggleLockApplicationExit(View view) {
        tbLockApplicationExit.performClick();
    }

    private void toggleAutoLock(View view) {
        tbAutoLock.performClick();
    }

    /**
     * The chosen method is saved and logged first. An empty string or "MANUAL_CARD_METHOD" shows
     * manual, "BARCODE_CARD_METHOD" barcode and "NFC_CARD_METHOD" NFC. Any other value leaves the
     * label, whose text is then saved as the method name.
     */
    private void openDefaultCardMethodDialog(View view) {

        Dialog scanningModeDialog = new DefaultCardMethodDialog(getActivity(), new DefaultCardMethodDialog.SelectDefaultCardMethodListener() {
            @Override
            public void onSelect(String selectedMethod) {

                Prefs.putEncryptedString("DEFAULT_CARD_METHOD", selectedMethod);
                EventLogManager.getInstance(getActivity()).logEvent(6, "DEFAULT_CARD_METHOD : " + selectedMethod);

                if (selectedMethod.equalsIgnoreCase("") || selectedMethod.equalsIgnoreCase("MANUAL_CARD_METHOD"))
                    lblDefaultCardMethod.setText(LanguageManager.getInstance().getManual());
                else if (selectedMethod.equalsIgnoreCase("BARCODE_CARD_METHOD"))
                    lblDefaultCardMethod.setText(LanguageManager.getInstance().getBarcode());
                else if (selectedMethod.equalsIgnoreCase("NFC_CARD_METHOD"))
                    lblDefaultCardMethod.setText(LanguageManager.getInstance().getNfc());

                Prefs.putEncryptedString("DEFAULT_CARD_METHOD_NAME", lblDefaultCardMethod.getText().toString());

            }

            @Override
            public void onCancel() {}

        });
        scanningModeDialog.show();
        scanningModeDialog.setOnDismissListener(this);
    }

    /**
     * The chosen default payment method is shown when this fragment resumes, since onResume
     * re-runs updateLabels.
     */
    private void openPaymentMethodSelection(View view) {
        Intent intent = new Intent(getActivity(), SelectPaymentMethodActivity.class);
        startActivity(intent);
    }

    /**
     * Called once from onCreateView. The switches are set here before setupListeners runs at the
     * end. Restoring the stored states therefore does not fire the change listeners, so nothing is
     * re-saved or logged.
     */
    private void bindSettingValues(View view) {

        boolean lockExit = Prefs.getBoolean("setting_lock_exit");
        tbLockApplicationExit.setChecked(lockExit);
        boolean autoLock = Prefs.getBoolean("setting_auto_lock");
        tbAutoLock.setChecked(autoLock);
        boolean showClosingBalance = Prefs.getBoolean("setting_show_closing_balance");
        tbShowClosingBalance.setChecked(showClosingBalance);

        // Same page mapping as the navigate-to dialog, except that "MENU_PAGE" shows the
        // categories text here.
        String defaultPage = Prefs.getEncryptedString("SELECTED_PAGE");
        if (defaultPage.equalsIgnoreCase("") || defaultPage.equalsIgnoreCase("HOME_PAGE")) {
            lblSettingMoveTo.setText(LanguageManager.getInstance().getTableDashboard());
        } else if (defaultPage.equalsIgnoreCase("MENU_PAGE")) {
            lblSettingMoveTo.setText(LanguageManager.getInstance().getCategories());
        } else if (defaultPage.equalsIgnoreCase("SENT_ITEM_PAGE")) {
            lblSettingMoveTo.setText(LanguageManager.getInstance().getBasket());
        } else if (defaultPage.equalsIgnoreCase("CHECKOUT_PAGE")) {
            lblSettingMoveTo.setText(LanguageManager.getInstance().getCheckout());
        }
        Prefs.putEncryptedString("SELECTED_PAGE_NAME", lblSettingMoveTo.getText().toString());

        String SELECTED_SCANNING_MODE = Prefs.getEncryptedString("DEFAULT_CARD_METHOD");

        if (SELECTED_SCANNING_MODE.equalsIgnoreCase("") || SELECTED_SCANNING_MODE.equalsIgnoreCase("MANUAL_CARD_METHOD")) {
            lblDefaultCardMethod.setText(LanguageManager.getInstance().getManual());
        } else if (SELECTED_SCANNING_MODE.equalsIgnoreCase("BARCODE_CARD_METHOD")) {
            lblDefaultCardMethod.setText(LanguageManager.getInstance().getBarcode());
        } else if (SELECTED_SCANNING_MODE.equalsIgnoreCase("NFC_CARD_METHOD")) {
            lblDefaultCardMethod.setText(LanguageManager.getInstance().getNfc());
        }
        Prefs.putEncryptedString("DEFAULT_CARD_METHOD_NAME", lblDefaultCardMethod.getText().toString());

        boolean changePaymentAmount = Prefs.getBoolean("CHANGE_PAYMENT_AMOUNT");
        tbChangePaymentAmount.setChecked(changePaymentAmount);

        boolean startEventTracking = Prefs.getBoolean("START_EVENT_TRACKING");
        tbStartEventTracking.setChecked(startEventTracking);

        String articleViewMode = Prefs.getEncryptedString("ARTICLE_VIEW_MODE");

        // The currency symbol comes from the app config's currency, read through UserManager
        // without any null check.
        lblCurrencySymbol.setText(UserManager.getInstance().getAppConfig().getConfig().getCurrency());
        if (articleViewMode.equalsIgnoreCase("") || articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_4_COLUMNS")) {
            lblArticleViewMode.setText("4 " + LanguageManager.getInstance().getColumns());
        } else if (articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_5_COLUMNS")) {
            lblArticleViewMode.setText("5 " + LanguageManager.getInstance().getColumns());
        } else {
            lblArticleViewMode.setText(getString(R.string.rcx_pos));
        }
        Prefs.putEncryptedString("ARTICLE_VIEW_MODE_NAME", lblArticleViewMode.getText().toString());

        if (startEventTracking) {
            lblStartEventTracking.setVisibility(View.GONE);
        } else {
            lblStartEventTracking.setVisibility(View.GONE);
        }

        // Must stay after all setChecked calls above. Moving it earlier would let the restore fire
        // the switch listeners, which write Prefs, log events and start or stop tracking.
        setupListeners(view);
    }

    /**
     * Wires each row and switch to its handler. Row views without a bound field are found through
     * rootView.
     */
    private void setupListeners(View rootView) {
        rootView.findViewById(R.id.rootLayout).setOnTouchListener((clickedView, motionEvent) -> hideKeyboardOnTouch(clickedView, motionEvent));
        rootView.findViewById(R.id.llSettingLanguages).setOnClickListener(clickedView -> openLanguageDialog(clickedView));
        rootView.findViewById(R.id.llSettingMenuType).setOnClickListener(clickedView -> openMenuTypeDialog(clickedView));
        rootView.findViewById(R.id.llSettingMenuSelection).setOnClickListener(clickedView -> openDefaultMenuSelectionDialog(clickedView));
        rootView.findViewById(R.id.llSettingPosSelection).setOnClickListener(clickedView -> openPosSelectionDialog(clickedView));
        llStartEventTracking.setOnClickListener(clickedView -> startEventTracking());
        llStartEventTracking.setOnLongClickListener(clickedView -> openEventLogFile(clickedView));
        rootView.findViewById(R.id.llSettingForceSync).setOnClickListener(clickedView -> forceSync(clickedView));
        tbLockApplicationExit.setOnCheckedChangeListener((compoundButton, b) -> onLockExitChanged(compoundButton, b));
        tbAutoLock.setOnCheckedChangeListener((compoundButton, b) -> onAutoLockChanged(compoundButton, b));
        tbShowClosingBalance.setOnCheckedChangeListener((compoundButton, b) -> onShowClosingBalanceChanged(compoundButton, b));
        rootView.findViewById(R.id.llSettingDigitalReceipt).setOnClickListener(clickedView -> openDigitalReceiptDialog(clickedView));
        rootView.findViewById(R.id.llSettingChangePin).setOnClickListener(clickedView -> openChangePinDialog(clickedView));
        settingMoveToLayout.setOnClickListener(clickedView -> openNavigateToDialog(clickedView));
        txtLockApplicationExit.setOnClickListener(clickedView -> toggleLockApplicationExit(clickedView));
        txtAutoLock.setOnClickListener(clickedView -> toggleAutoLock(clickedView));
        llDefaultCardMethod.setOnClickListener(clickedView -> openDefaultCardMethodDialog(clickedView));
        // Collects the localized title of every PaymentMethods value, in enum order, and saves it
        // as "selected_payment_methods". Each view creation overwrites that list with all methods.
        ArrayList<String> selectedPaymentMethods = new ArrayList<>();
        for(PaymentMethods paymentMethod : PaymentMethods.values()){
            String name = getString(paymentMethod.getTitle());
            selectedPaymentMethods.add(name);
        }
        Prefs.putStringList("selected_payment_methods", selectedPaymentMethods);
        rootView.findViewById(R.id.llSettingDefaultPaymentMethod).setOnClickListener(clickedView -> openPaymentMethodSelection(clickedView));
        rootView.findViewById(R.id.llDimScreenSelection).setOnClickListener(clickedView -> openDimScreenConfiguration(clickedView));
        tbChangePaymentAmount.setOnCheckedChangeListener((compoundButton, b) -> onChangePaymentAmountChanged(compoundButton, b));
        tbStartEventTracking.setOnCheckedChangeListener((compoundButton, b) -> onStartEventTrackingChanged(compoundButton, b));
        txtChangePaymentAmount.setOnClickListener(clickedView -> toggleChangePaymentAmount(clickedView));
        rootView.findViewById(R.id.llSettingArticleViewMode).setOnClickListener(clickedView -> openArticleViewModeDialog(clickedView));
        rootView.findViewById(R.id.llSettingConfiguration).setOnClickListener(clickedView -> openConfigureActivity(clickedView));
    }

    private void openDimScreenConfiguration(View view){
        Intent intent = new Intent(getActivity(), DimScreenConfigurationActivity.class);
        startActivity(intent);
    }

    /**
     * Same as the other text toggles: performClick flips the switch and runs its checked-change
     * listener, which saves and logs the value.
     */
    private void toggleChangePaymentAmount(View view) {
        tbChangePaymentAmount.performClick();
    }

    /**
     * Dispatches async task results on message.what. Always returns false, so Handler then also
     * runs its own handleMessage, which does nothing by default.
     */
    private boolean handleMessage(Message message) {

        switch (message.what) {

            case 17: {

                // A valid log result shows the success toast. An invalid result or a null response
                // shows the failure toast.
                LogResponse logResponse = (LogResponse) message.obj;
                if (logResponse != null) {
                    if (logResponse.getResult().getIsValid()) {
                        Utils.showToast(LanguageManager.getInstance().getLogSuccess());
                    } else {
                        Utils.showToast(LanguageManager.getInstance().getLogFail());
                    }
                } else {
                    Utils.showToast(LanguageManager.getInstance().getLogFail());
                }
            }
            break;

            case 29:
                new CommonDialog(getActivity(), LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getPrintingInstanceFailMsg(), null).show();
                break;

            // Force sync result. On success it starts device configuration and payment method
            // listing in parallel, shows the success dialog and fetches ticket messages. On
            // failure it maps the error code to a dialog. A null response shows nothing.
            case 1: {
                CommonResponse forceSyncResponse = (LoginCashierResponse) message.obj;
                if (forceSyncResponse != null) {

                    if (forceSyncResponse.isResult()) {
                        Utils.log("Force Sync Successful");
                        // Requests configuration for this device id. The case 11 branch below
                        // reads a ConfigureDeviceResponse, storing its data and refreshing payment
                        // method settings.
                        ConfigureDeviceRequest configureDeviceRequest = new ConfigureDeviceRequest(WaiterPadApplication.getServiceContext(), Utils.getDeviceId(), null);
                        ConfigureDeviceAsync configureDeviceAsync = new ConfigureDeviceAsync(null, handler);
                        configureDeviceAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, configureDeviceRequest);

                        // Lists payment methods for the stored POS. The case 226 and 227 branches
                        // below read a ListPaymentMethodResponse and update the terminal payment
                        // methods.
                        String pointOfSaleId = Prefs.getEncryptedString("selected_point_of_sale");
                        Criteria criteria = new Criteria();
                        criteria.setPointOfSaleId(pointOfSaleId);
                        ListPaymentMethodRequest listPaymentMethodRequest = new ListPaymentMethodRequest(WaiterPadApplication.getServiceContext(), criteria);
                        ListPaymentMethodsAsync listPaymentMethodsAsync = new ListPaymentMethodsAsync(null, handler);
                        listPaymentMethodsAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, listPaymentMethodRequest);

                        new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getForceSyncSuccess(), null).show();
                        GetTicketMessagesRequest getTicketMessagesRequest = OrderManager.getInstance().createTicketMessagesRequest(null);
                        // This task gets the activity and runs on the default serial executor,
                        // unlike the two requests above, which get no activity and use the thread
                        // pool.
                        GetTicketMessagesAsync getTicketMessagesAsync = new GetTicketMessagesAsync(getActivity(), handler, true);
                        getTicketMessagesAsync.execute(getTicketMessagesRequest);

                    } else {
                        Utils.log("Force Sync Fail");
                        // Only two error codes get their own text: connection error shows the web
                        // service message and internal system error its own message. Any other
                        // code gets the generic force sync failure.
                        if (forceSyncResponse.getErrorCode().equals("CSP_SERVICE_CONNECTION_ERROR"))
                            new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getWebServiceError(), null).show();
                        else if (forceSyncResponse.getErrorCode().equals("CSP_SERVICE_INTERNAL_SYSTEM_ERROR"))
                            new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getInternalSystemError(), null).show();
                        else
                            new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getForceSyncFail(), null).show();
                    }
                }
            }
            break;

            case 2:
                new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getCspServerError(), null).show();
                break;

            // Translation failure. This answer can arrive after the fragment has left its
            // activity, so it does nothing then.
            case 27: {
                if (getActivity() == null) {
                    break;
                }
                LanguageResponse languageResponse = (LanguageResponse) message.obj;
                // The server's own message is shown only when the response exists and its success
                // flag is explicitly false. A null response or a null or true flag shows the
                // generic server error.
                if (languageResponse != null && languageResponse.getSuccess() != null && languageResponse.getSuccess() == false) {
                    new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), languageResponse.getMessage(), null).show();
                } else {
                    new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getCspServerError(), null).show();
                }
            }
            break;

            // Translation success. The stored language code comes from LanguageManager's current
            // ISO code, while the null checks only test the Language carried by the message.
            case 26:
                Language language = (Language) message.obj;
                if (language != null && language.getIsoCode() != null) {
                    Prefs.putEncryptedString("selected_language", LanguageManager.getInstance().getIsoCode());
                    String selectedLang = Prefs.getEncryptedString("selected_language");
                    if (selectedLang.equals("")) {
                        selectedLang = "EN";
                    }
                    UUID uuid = UUID.randomUUID();
                    // A new random UUID with the language (empty becomes "EN") replaces the
                    // service context. This matches what the language dialog does when a language
                    // is chosen.
                    WaiterPadApplication.setServiceContext(new ServiceContext(uuid.toString(), selectedLang, Prefs.getEncryptedString("shopid"), Prefs.getEncryptedString("ws_password")));

                    try {
                        updateLocale();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The received Language is saved as an object under "LANGUAGE_CLASS" and
                    // committed. The tabs are then reloaded on the activity captured when the
                    // language was picked.
                    ObjectPreferences objectPreferences = waiterPadApplication.getPreferences();
                    if (objectPreferences != null) {
                        objectPreferences.putObject("LANGUAGE_CLASS", language);
                        objectPreferences.commit();
                    }
                    languageScreen.reloadTabs();
                } else if (getActivity() != null) {
                    new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getLanguageFail(), null).show();
                }
                break;

            // 226 logs a failure line and then runs the same code as 227, so both cases apply a
            // non-null response in the same way.
            case 226:
                Utils.log("LIST_PAYMENT_METHOD_FAIL");
                // falls through to the payment method handling
            case 227: {

                ListPaymentMethodResponse listPaymentMethodResponse = (ListPaymentMethodResponse) message.obj;
                if (listPaymentMethodResponse != null) {
                    // The terminal payment methods are cleared, then refilled from the response
                    // (with null for the mobile list). The digital wallet flag is reset to false
                    // and set true only when a digital wallet method is found. Example: [cash,
                    // card, walletA, walletB], where both wallets are digital wallets, sets the
                    // flag and picks walletA, the first match.
                    OrderManager.getInstance().clearTerminalPaymentMethods();
                    OrderManager.getInstance().setPaymentMethodIds(null, listPaymentMethodResponse.getPaymentMethods());
                    Prefs.putBoolean("setting_show_digital_wallet", false);
                    for (PaymentMethod paymentMethod : listPaymentMethodResponse.getPaymentMethods()) {
                        if (paymentMethod.isDigitalWalletPaymentMethod()) {
                            Prefs.putBoolean("setting_show_digital_wallet", true);
                            OrderManager.getInstance().setDigitalWalletMethod(paymentMethod);
                            break;
                        }
                    }
                }
            }
            break;

            case 11: {

                // configure device
                if (message.obj != null) {
                    ConfigureDeviceResponse loginCashierResponse = (ConfigureDeviceResponse) message.obj;

                    if (loginCashierResponse != null && loginCashierResponse.getResult()) {

                        // The configuration data is saved as JSON with Gson, under
                        // "configure_device" in Prefs.
                        Prefs.putEncryptedString("configure_device", new Gson().toJson(loginCashierResponse.getData()));

                        loginCashierResponse.getData().getDefaultCustomerId();

                        OrderManager.getInstance().clearTerminalPaymentMethods();
                        // Here only the mobile payment method list is passed, with null for the
                        // other list. This is the reverse of the payment method listing branch
                        // above.
                        OrderManager.getInstance().setPaymentMethodIds(loginCashierResponse.getData().getMobilePaymentMethods(), null);
                        Prefs.putBoolean("setting_show_digital_wallet", false);
                        // Two separate scans of the same list. The first digital wallet method
                        // becomes the digital wallet method, and the first wallet method becomes
                        // the e-purse method. A list without either leaves that one unset after
                        // the clear above.
                        for (PaymentMethod paymentMethod : loginCashierResponse.getData().getPaymentMethods()) {
                            if (paymentMethod.isDigitalWalletPaymentMethod()) {
                                Prefs.putBoolean("setting_show_digital_wallet", true);
                                OrderManager.getInstance().setDigitalWalletMethod(paymentMethod);
                                break;
                            }
                        }
                        for (PaymentMethod paymentMethod : loginCashierResponse.getData().getPaymentMethods()) {
                            if (paymentMethod.isWalletPaymentMethod()) {
                                OrderManager.getInstance().setEPurseMethod(paymentMethod);
                                break;
                            }
                        }

                        String dpm = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getDefaultPaymentMethod();

                        // If the stored default is the digital wallet but the new configuration
                        // has none, the default is reset. A toast shown for 5000 ms names the
                        // digital wallet and the common setting's default method.
                        if (Prefs.getInt("default_payment_method") == PaymentMethods.DIGITAL_WALLET.getId() && !Prefs.getBoolean("setting_show_digital_wallet")) {
                            PaymentMethods.Companion.resetDefaultMethod();
                            Utils.showToastWithDuration(getResources().getString(R.string.payment_method_changed, getResources().getString(R.string.digital_wallet), dpm), 5000L);
                        }

                        // Read again after a possible reset, so the label and saved name show the
                        // default actually in effect.
                        PaymentMethods paymentMethod = PaymentMethods.Companion.findById(Prefs.getInt("default_payment_method"));
                        String paymentMethodName = WaiterPadApplication.getResourceString(paymentMethod.getTitle());

                        lblDefaultPaymentMethod.setText(paymentMethodName);
                        Prefs.putEncryptedString("default_payment_method_name", paymentMethodName);
                    }

                }
            }
            break;
        }
        return false;
    }

    /**
     * When the app config turns on common settings, these rows and toggles are disabled. Android
     * sends no click to a disabled view, so their listeners stop firing, but the stored values
     * stay as they are. A null config or inner config counts as off. Rows such as POS selection,
     * force sync, digital receipt, dim screen and configuration stay usable.
     */
    private void applyCommonSettingRestrictions(View rootView) {
        final boolean isCommonSettingEnable = UserManager.getInstance().getAppConfig() != null && UserManager.getInstance().getAppConfig().getConfig() != null
                && UserManager.getInstance().getAppConfig().getConfig().isCommonSettingEnable();
        if (isCommonSettingEnable) {
            rootView.findViewById(R.id.llSettingLanguages).setEnabled(false);
            rootView.findViewById(R.id.llSettingMenuSelection).setEnabled(false);
            rootView.findViewById(R.id.llSettingMenuType).setEnabled(false);
            rootView.findViewById(R.id.llSettingMoveTo).setEnabled(false);
            rootView.findViewById(R.id.txtSettingLockApplicationExit).setEnabled(false);
            rootView.findViewById(R.id.tbSettingLockApplicationExit).setEnabled(false);
            rootView.findViewById(R.id.txtSettingsAutoLock).setEnabled(false);
            rootView.findViewById(R.id.tbSettingAutoLock).setEnabled(false);
            rootView.findViewById(R.id.llSettingDefaultCardMethod).setEnabled(false);
            rootView.findViewById(R.id.rlChangePaymentAmount).setEnabled(false);
            rootView.findViewById(R.id.llSettingDefaultPaymentMethod).setEnabled(false);
            rootView.findViewById(R.id.llSettingChangePin).setEnabled(false);
            rootView.findViewById(R.id.llSettingArticleViewMode).setEnabled(false);

            txtChangePaymentAmount.setEnabled(false);
            tbChangePaymentAmount.setEnabled(false);
        }
    }

    /**
     * Order matters here. Views must be bound before bindSettingValues touches them, and
     * bindSettingValues restores values before it wires the listeners. The handler and upload
     * manager are created last, which works because no listener can run before the view is
     * returned and shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_general_setting, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        EventLogManager.getInstance(getActivity()).logEvent(9, GeneralSettingsFragment.class.getSimpleName());

        bindSettingValues(rootView);
        applyCommonSettingRestrictions(rootView);

        waiterPadApplication = (WaiterPadApplication) getActivity().getApplication();
        uploadFirebaseFilesManager = new UploadFirebaseFilesManager(getContext());

        handler = new Handler(this::handleMessage);

        return rootView;
    }

    /**
     * Logs the view's destruction with event type 10, paired with type 9 logged when the view is
     * created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventLogManager.getInstance(getActivity()).logEvent(10, GeneralSettingsFragment.class.getSimpleName());
    }

    /**
     * Runs updateLabels each time the fragment resumes. This picks up changes made in the
     * activities opened from here, such as payment method, dim screen and configuration.
     */
    @Override
    public void onResume() {

        super.onResume();
        WaiterPadApplication.getInstance().logScreenView(this.getClass().getSimpleName(), getActivity());
        updateLabels();
        if (Prefs.getBooleanOrDefault("START_EVENT_TRACKING", false)) {
            lblStartEventTracking.setVisibility(View.GONE);
        } else {
            lblStartEventTracking.setVisibility(View.GONE);
        }
    }

    /**
     * Every dialog opened with setOnDismissListener(this) lands here when it closes, whether a
     * value was chosen or not.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        updateLabels();
    }
}
