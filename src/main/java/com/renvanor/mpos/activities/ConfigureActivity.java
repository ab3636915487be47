/*
 * Connects the device to a back-office web service and stores everything it returns in Prefs and
 * in the app-wide manager singletons. The user types a URL, shop id and password, or scans an
 * encrypted QR code that fills them in. saveConfiguration sends a load-configurations request
 * whose reply reaches loadConfigHandler. On success that handler parses the XML configuration into
 * an AppConfig, stores it in UserManager, then starts the device-configuration and payment-method
 * tasks whose replies reach configureHandler. configureHandler reads the AppConfig stored earlier,
 * so the configuration must load before the device is configured; after a successful reply it
 * resets the login selections and opens the login screen.
 */
package com.renvanor.mpos.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.asynctasks.ConfigureDeviceAsync;
import com.renvanor.mpos.asynctasks.GetJSONContextAsync;
import com.renvanor.mpos.asynctasks.ListPaymentMethodsAsync;
import com.renvanor.mpos.asynctasks.SendInfoToPortalAsync;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.entities.AppConfig;
import com.renvanor.mpos.entities.ConfigureDeviceData;
import com.renvanor.mpos.entities.Criteria;
import com.renvanor.mpos.entities.ListPaymentMethodResponse;
import com.renvanor.mpos.entities.MenuGridItem;
import com.renvanor.mpos.entities.PaymentMethod;
import com.renvanor.mpos.entities.PaymentMethods;
import com.renvanor.mpos.entities.PaymentTerminals;
import com.renvanor.mpos.entities.PointOfSaleCollection;
import com.renvanor.mpos.entities.PrinerSetup;
import com.renvanor.mpos.entities.QrData;
import com.renvanor.mpos.entities.SalesZoneCollection;
import com.renvanor.mpos.entities.ServiceContext;
import com.renvanor.mpos.entities.reqres.ConfigureDeviceRequest;
import com.renvanor.mpos.entities.reqres.ConfigureDeviceResponse;
import com.renvanor.mpos.entities.reqres.GetWsdlVersionResponse;
import com.renvanor.mpos.entities.reqres.ListPaymentMethodRequest;
import com.renvanor.mpos.entities.reqres.LoadConfigurationsRequest;
import com.renvanor.mpos.entities.reqres.LoadConfigurationsResponse;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.MenuManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.PrintingManager;
import com.renvanor.mpos.managers.ServiceUrlManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.managers.VersionManager;
import com.renvanor.mpos.utils.AESAppDetails;
import com.renvanor.mpos.utils.AES_QR;
import com.renvanor.mpos.utils.ConfigDeserializer;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.FileCreator;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the ConfigureView for ConfigurePresenter, handles clicks for the connect, save and scan
 * controls, and receives EasyPermissions callbacks.
 */
public class ConfigureActivity extends BaseActionbarActivity
        implements View.OnClickListener, ConfigureView, EasyPermissions.PermissionCallbacks {
    private static final String TAG = ConfigureActivity.class.getSimpleName();
    /**
     * These key and type strings are compared with equals against the key and type of each
     * PrinerSetup entry from the common setting. A match must be exact and case-sensitive, or the
     * entry is ignored.
     */
    public static String ticketPrintingKey = "TicketPrinting";
    public static String dispatcherKey = "Dispatcher";
    public static String directKey = "Direct";
    public static String noPrinterKey = "NoPrinter";
    public static String adyenKey = "Adyen";
    public static String eTicketKey = "ETicket";
    public static String mobileTicketKey = "MobileTicket";
    public static String orderKey = "Order";
    public static String checkoutKey = "Checkout";
    public static String requestBillKey = "RequestBill";
    public static String sendMessageKey = "SendMessage";
    @BindView(R.id.btnConnect)
    CustomButton btnConnect;
    @BindView(R.id.btnSave)
    CustomButton btnSave;
    @BindView(R.id.btnScanQr)
    CardView btnScanQr;
    @BindView(R.id.edtPassword)
    EditText edtPassword;
    @BindView(R.id.edtShopId)
    EditText edtShopId;
    @BindView(R.id.edtUrl)
    EditText edtUrl;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvRCXVersion)
    CustomTextView tvRCXVersion;
    @BindView(R.id.rootLayout)
    View relRootLayout;
    /**
     * Cached from Prefs in applyConfigureResponse and read later by loadStoredConfiguration. It
     * stays null until a successful response has been applied, and while null no point of sale
     * matches in the fallback.
     */
    private String selectedPointOfSaleId;
    /**
     * Holds the URL that was stored when the screen was filled in setupToolbar, before any edits.
     * onBackPressed puts it back into ServiceUrlManager, which undoes the URL switch that
     * saveConfiguration makes.
     */
    private String webBaseUrl;
    /**
     * Taken from the "from" intent extra; navigateToLogin and onBackPressed branch on the values
     * "splash" and "side_setting".
     */
    private String fromScreen;
    private ConfigurePresenter presenter;

    /**
     * Receives the replies of ConfigureDeviceAsync and ListPaymentMethodsAsync. It is built with
     * the no-argument Handler constructor while the activity field is initialised, so it binds to
     * the main looper and every case runs on the UI thread.
     */
    private final Handler configureHandler = new Handler() {
        @Override
        public void handleMessage(Message arg0) {
            super.handleMessage(arg0);
            switch (arg0.what) {
                // Code 11 carries a ConfigureDeviceResponse. A message with a null obj is ignored.
                case 11:
                    if (arg0.obj != null) {
                        Utils.log("Config Successful");
                        ConfigureDeviceResponse result = (ConfigureDeviceResponse) arg0.obj;
                        if (result.getResult() != null) {
                            // A true result starts a fresh login state: remember-me and PIN are
                            // cleared, the active service URL is persisted, and the device data is
                            // saved as JSON. is_first_time_connected is set back to true here
                            // after connect() had cleared it.
                            if (result.getResult()) {
                                Prefs.putBoolean("remember_me_checked", false);
                                Prefs.putEncryptedString("remember_pin", "");
                                Prefs.putEncryptedString("web_base_url", ServiceUrlManager.getInstance().getServiceUrl());
                                // Each selection key is deleted and then rewritten as an empty
                                // string at 158 and 159. The later lookups in
                                // applyConfigureResponse therefore compare ids against "" and, in
                                // the normal case, match no cashier, point of sale or sales zone.
                                Prefs.deleteKey("selected_cashier");
                                Prefs.deleteKey("selected_point_of_sale");
                                Prefs.deleteKey("selected_sales_zone");
                                Prefs.putEncryptedString("configure_device", new Gson().toJson(result.getData()));
                                Prefs.putBoolean("is_first_time_connected", true);
                                Prefs.putEncryptedString("selected_point_of_sale", "");
                                Prefs.putEncryptedString("selected_sales_zone", "");
                                Prefs.putEncryptedString("remember_pin", "");

                                // Reads the AppConfig that loadConfigHandler stored, so this reply
                                // must arrive after a configuration has loaded.
                                boolean common_setting_enabled = UserManager.getInstance().getAppConfig().getConfig().isCommonSettingEnable();
                                // When the common setting is off, the stored printing instance is
                                // dropped so that a previous shared setup does not linger.
                                if (!common_setting_enabled) {
                                    Prefs.deleteKey("setting_printing_instance_key");
                                    Prefs.deleteKey("setting_printing_instance_value");
                                }
                                // The language is applied either when none has been chosen yet or
                                // when the common setting forces its own language.
                                if (!LanguageManager.getInstance().hasIsoCode() || common_setting_enabled) {
                                    applyLanguage(common_setting_enabled);
                                }
                                // navigateToLogin calls finish(), but this handler keeps running,
                                // so applyConfigureResponse below still runs for this result.
                                navigateToLogin();
                            } else if ("CSP_SERVICE_CONNECTION_ERROR".equals(result.getErrorCode())) {
                                new CommonDialog(ConfigureActivity.this,
                                        LanguageManager.getInstance().getAlert(),
                                        LanguageManager.getInstance().getWebServiceError(), null).show();
                            } else if ("CSP_SERVICE_INTERNAL_SYSTEM_ERROR".equals(result.getErrorCode())) {
                                new CommonDialog(ConfigureActivity.this,
                                        LanguageManager.getInstance().getAlert(),
                                        LanguageManager.getInstance().getInternalSystemError(), null).show();
                            } else {
                                new CommonDialog(ConfigureActivity.this,
                                        LanguageManager.getInstance().getAlert(),
                                        LanguageManager.getInstance().getCspServerError(), null).show();
                            }
                            // Runs for both the true and false results. For a false result,
                            // applyConfigureResponse goes straight to loadStoredConfiguration, so
                            // the device keeps its last saved data.
                            applyConfigureResponse(result);
                        } else {
                            if (result.getErrorCode() != null) {
                                new CommonDialog(ConfigureActivity.this,
                                        LanguageManager.getInstance().getAlert(),
                                        result.getErrorCode(), null).show();
                            } else {
                                new CommonDialog(ConfigureActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getCspServerError(), null).show();
                            }
                            loadStoredConfiguration();
                        }
                    }
                    return;
                // Codes 226 and 227 share one path and only 226 logs. Either way a non-null
                // ListPaymentMethodResponse replaces the terminal payment methods, passed here as
                // the second argument of setPaymentMethodIds.
                case 227:
                case 226:
                    if (arg0.what == 226) {
                        Utils.log("LIST_PAYMENT_METHOD_FAIL");
                    }
                    ListPaymentMethodResponse listPaymentMethodResponse = (ListPaymentMethodResponse) arg0.obj;
                    if (listPaymentMethodResponse != null) {
                        OrderManager.getInstance().clearTerminalPaymentMethods();
                        OrderManager.getInstance().setPaymentMethodIds(null, listPaymentMethodResponse.getPaymentMethods());
                        // The flag is reset first so that a list with no digital wallet turns the
                        // option off. The break keeps the first match: for [card, walletA,
                        // walletB], walletA is set.
                        Prefs.putBoolean("setting_show_digital_wallet", false);
                        for (PaymentMethod method : listPaymentMethodResponse.getPaymentMethods()) {
                            if (method.isDigitalWalletPaymentMethod()) {
                                Prefs.putBoolean("setting_show_digital_wallet", true);
                                OrderManager.getInstance().setDigitalWalletMethod(method);
                                break;
                            }
                        }
                    }
                    return;
                // Code 12 only shows the generic server error; no stored data is touched.
                case 12:
                    new CommonDialog(ConfigureActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getCspServerError(), null).show();
                    return;
            }
        }
    };

    /**
     * Receives the replies to the LoadConfigurationsRequest sent from saveConfiguration, plus the
     * web service version reply handled under code 116.
     */
    private final Handler loadConfigHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    new CommonDialog(ConfigureActivity.this,
                            LanguageManager.getInstance().getAlert(),
                            LanguageManager.getInstance().getConfigurationNotFound(), null).show();
                    break;
                case 38:
                    // Code 38 carries a LoadConfigurationsResponse. Only the first application
                    // configuration in the list is used.
                    LoadConfigurationsResponse configurationsResponse = (LoadConfigurationsResponse) msg.obj;
                    if (configurationsResponse.getApplicationConfigurations().size() > 0) {
                        String xmlString = configurationsResponse.getApplicationConfigurations().get(0).getConfiguration();
                        // The raw XML is appended to a file before parsing, so a configuration
                        // that fails to parse is still on record.
                        saveAppConfigToFile(xmlString);
                        AppConfig appConfig = null;
                        try {
                            // org.json turns the XML into JSON, which Gson maps to AppConfig
                            // through ConfigDeserializer. Any exception leaves appConfig null,
                            // which leads to the error dialog and stops this branch.
                            JSONObject json = XML.toJSONObject(xmlString);
                            GsonBuilder builder = new GsonBuilder();
                            builder.registerTypeAdapter(AppConfig.class, new ConfigDeserializer());
                            Gson gson = builder.create();
                            appConfig = gson.fromJson(json.toString(), AppConfig.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (appConfig == null) {
                            new CommonDialog(ConfigureActivity.this,
                                    LanguageManager.getInstance().getAlert(),
                                    LanguageManager.getInstance().getCspServerError(), null).show();
                            break;
                        }

                        // The QR image encodes the URL, password and shop id as they stand in
                        // Prefs at this moment. The typed shop id and password are only written to
                        // Prefs further down, at 275 and 276.
                        generateWsdlQrCode();

                        UserManager.getInstance().setAppConfig(appConfig);

                        UserManager.getInstance().getAppConfig().setConfig(appConfig.getConfig());

                        UserManager.getInstance().getAppConfig().getConfig().setNFCScanType(appConfig.getConfig().getNFCScanType());

                        // If the stored payment terminal is the type whose data lives in the
                        // common setting's terminal block, but that block or its terminal entry is
                        // missing, the preference falls back to the default type passed to
                        // getIntOrDefault.
                        if (Prefs.getIntOrDefault("setting_payment_terminal", PaymentTerminals.INGENICO.getValue()) == PaymentTerminals.ADYEN.getValue()) {
                            if (appConfig.getConfig().getCommonSetting().getAdyenData() == null || appConfig.getConfig().getCommonSetting().getAdyenData().getAdyenTerminal() == null) {
                                Prefs.putInt("setting_payment_terminal", PaymentTerminals.INGENICO.getValue());
                            }
                        }

                        presenter.onConnectClicked();
                        LanguageManager.getInstance().setLabel(appConfig.getConfig().getCurrency());
                        // The configured sync time is multiplied by 1000 before storing: a value
                        // of 30 is stored as 30000.
                        Prefs.putInt("auto_sync_time", appConfig.getConfig().getAutoSyncTime() * 1000);

                        // The typed credentials are persisted here and read straight back to build
                        // the ServiceContext that the tasks below use.
                        Prefs.putEncryptedString("shopid", edtShopId.getText().toString());
                        Prefs.putEncryptedString("ws_password", edtPassword.getText().toString());

                        String language = Prefs.getEncryptedString("selected_language");
                        if (language.equals("")) {
                            language = "EN";
                        }
                        // The ServiceContext is published app-wide before the tasks start, and the
                        // payment-method request reads it back from there.
                        ServiceContext serviceContext = new ServiceContext(null, language,
                                Prefs.getEncryptedString("shopid"), Prefs.getEncryptedString("ws_password"));
                        WaiterPadApplication.setServiceContext(serviceContext);
                        ConfigureDeviceRequest request = new ConfigureDeviceRequest(serviceContext, Utils.getDeviceId(), null);

                        // Filters payment methods by the stored point of sale, which may still be
                        // empty on a first configuration.
                        String pointOfSale = Prefs.getEncryptedString("selected_point_of_sale");
                        Criteria criteria = new Criteria();
                        criteria.setPointOfSaleId(pointOfSale);
                        ListPaymentMethodRequest techniqueRequest = new ListPaymentMethodRequest(WaiterPadApplication.getServiceContext(), criteria);
                        // Offline, only a network dialog appears and no device or payment-method
                        // request is sent, yet applyCommonSettings below still runs.
                        if (!NetworkManager.getInstance().isNetworkConnected()) {
                            final CommonDialog dialog = new CommonDialog(ConfigureActivity.this,
                                    LanguageManager.getInstance().getAlert(),
                                    LanguageManager.getInstance().getNetworkError(), null);
                            dialog.show();
                        } else {
                            // Both tasks run on the thread-pool executor, so they run in parallel
                            // and their replies can reach configureHandler in either order.
                            new ConfigureDeviceAsync(ConfigureActivity.this, configureHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
                            new ListPaymentMethodsAsync(ConfigureActivity.this, configureHandler)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, techniqueRequest);
                            // execute() uses AsyncTask's default serial executor, unlike the two
                            // tasks above.
                            new SendInfoToPortalAsync().execute();
                        }
                        // Copies the common settings of the AppConfig stored above into Prefs.
                        applyCommonSettings();
                        break;

                    } else {
                        // An empty configuration list with a null or true result shows the generic
                        // server error; a false result shows the server's error code text.
                        if (configurationsResponse.isResult() == null || configurationsResponse.isResult()) {
                            new CommonDialog(ConfigureActivity.this,
                                    LanguageManager.getInstance().getAlert(),
                                    LanguageManager.getInstance().getCspServerError(), null).show();
                        } else {
                            new CommonDialog(ConfigureActivity.this, LanguageManager.getInstance().getAlert(), configurationsResponse.getErrorCode(), null).show();
                        }
                        break;

                    }
                // Every path of code 38 ends in break, so it never falls through into this case.
                case 39:
                    new CommonDialog(ConfigureActivity.this,
                            LanguageManager.getInstance().getAlert(),
                            LanguageManager.getInstance().getCspServerError(), null).show();
                    break;
                case 116: {
                    // Code 116 carries a web service version response. One exact server message
                    // about a malformed id is swapped for the localized invalid webshop id text;
                    // any other message is shown verbatim.
                    GetWsdlVersionResponse wsdlResp = (GetWsdlVersionResponse) msg.obj;
                    String errorMessage = wsdlResp.getMessage();
                    if (errorMessage.equals("An error occured before invokation of the method. Your request may be malformed, or the method may not exist. Inner exception: Could not cast or convert from System.String to System.Guid.")) {
                        errorMessage = getString(R.string.invalid_webshop_id);
                    }
                    final CommonDialog dialog = new CommonDialog(ConfigureActivity.this,
                            LanguageManager.getInstance().getAlert(),
                            errorMessage, null);
                    dialog.show();
                    break;
                }
            }
        }
    };

    static {
        // Loads the native iconv library when the class is first loaded. If it is missing,
        // System.loadLibrary throws UnsatisfiedLinkError before any instance exists.
        System.loadLibrary("iconv");
    }

    /**
     * Stores the device configuration and applies payment, point of sale and printing settings,
     * falling back to the stored configuration when the response failed.
     */
    private void applyConfigureResponse(ConfigureDeviceResponse result) {
        // A null response or a false result goes to the stored fallback instead of the steps
        // below.
        if (result == null || !result.getResult()) {
            Utils.log("Config Fail : Stored data will be used");
            loadStoredConfiguration();
            return;
        }
        // Finds the stored cashier and copies its show-calculated-shift-amount flag. The break
        // stops at the first matching id.
        for (int i = 0; i < result.getData().getCashierCollection().size(); i++) {
            if (result.getData().getCashierCollection().get(i).getId().equals(Prefs.getEncryptedString("selected_cashier"))) {
                Prefs.putBoolean("setting_show_closing_balance", result.getData().getCashierCollection().get(i).getShowCalculatedShiftAmount());
                break;
            }
        }

        // Copies the isFdmActive flag of the stored point of sale into GKS_PREF.
        for (int i = 0; i < result.getData().getPointOfSaleCollection().size(); i++) {
            if (result.getData().getPointOfSaleCollection().get(i).getId().equals(Prefs.getEncryptedString("selected_point_of_sale"))) {
                Prefs.putBoolean("GKS_PREF", result.getData().getPointOfSaleCollection().get(i).isFdmActive());
                break;
            }
        }

        // Re-saves the device data so that loadStoredConfiguration has the latest copy.
        Prefs.putEncryptedString("configure_device", new Gson().toJson(result.getData()));
        String defaultCustomerId;
        defaultCustomerId = result.getData().getDefaultCustomerId();
        OrderManager.getInstance().clearTerminalPaymentMethods();
        // Here the mobile payment methods fill the first argument of setPaymentMethodIds, while
        // the payment-method list reply fills the second.
        OrderManager.getInstance().setPaymentMethodIds(result.getData().getMobilePaymentMethods(), null);
        Prefs.putBoolean("setting_show_digital_wallet", false);
        // As in configureHandler, the first digital wallet method wins and the flag is false when
        // there is none. The next loop picks the first wallet method as the e-purse method.
        for (PaymentMethod method : result.getData().getPaymentMethods()) {
            if (method.isDigitalWalletPaymentMethod()) {
                Prefs.putBoolean("setting_show_digital_wallet", true);
                OrderManager.getInstance().setDigitalWalletMethod(method);
                break;
            }
        }
        for (PaymentMethod method : result.getData().getPaymentMethods()) {
            if (method.isWalletPaymentMethod()) {
                OrderManager.getInstance().setEPurseMethod(method);
                break;
            }
        }
        OrderManager.getInstance().setDefaultCustomerId(defaultCustomerId);

        // Caches the point of sale selection for loadStoredConfiguration, which reads this field
        // rather than Prefs.
        selectedPointOfSaleId = Prefs.getEncryptedString("selected_point_of_sale");

        for (PointOfSaleCollection element : result.getData().getPointOfSaleCollection()) {
            if (element.getId().equals(selectedPointOfSaleId)) {
                UserManager.getInstance().getCurrentUser().setUsesStartingBalance(element.isUsesStartingBalance());
                break;
            }
        }
        // For the selected point of sale, an empty or null printing agent URI removes any
        // dispatcher choice in the four printing areas, so no area stays on dispatcher printing
        // without an agent. Choices other than dispatcher are kept.
        for (PointOfSaleCollection element : result.getData().getPointOfSaleCollection()) {
            if (element.getId().equals(Prefs.getEncryptedString("selected_point_of_sale"))) {
                Log.i("Home", "Previous URL : " + Prefs.getEncryptedString("printing_url") + "\nCurrent URL : " + element.getPrintingAgentUri());
                if (element.getPrintingAgentUri() == null || element.getPrintingAgentUri().equals("")) {
                    if (Prefs.getEncryptedString("printing_pref_so").equals("dispatcher_printing_so")) {
                        Prefs.deleteKey("printing_pref_so");
                    }
                    if (Prefs.getEncryptedString("printing_pref_skm").equals("dispatcher_printing_skm")) {
                        Prefs.deleteKey("printing_pref_skm");
                    }
                    if (Prefs.getEncryptedString("printing_pref_rb").equals("dispatcher_printing_rb")) {
                        Prefs.deleteKey("printing_pref_rb");
                    }
                    if (Prefs.getEncryptedString("printing_pref_co").equals("dispatcher_printing_co")) {
                        Prefs.deleteKey("printing_pref_co");
                    }
                }

                Prefs.putBoolean("allow_shift_sharing", element.isAllowSalesShiftSharing());
                // The same agent URI is copied to the general key and to each per-area key, and
                // also pushed to PrintingManager.
                Prefs.putEncryptedString("printing_url", element.getPrintingAgentUri());
                Prefs.putEncryptedString("printing_url_so", element.getPrintingAgentUri());
                Prefs.putEncryptedString("printing_url_skm", element.getPrintingAgentUri());
                Prefs.putEncryptedString("printing_url_rb", element.getPrintingAgentUri());
                Prefs.putEncryptedString("printing_url_co", element.getPrintingAgentUri());
                PrintingManager.getInstance().setPrintingAgentUri(element.getPrintingAgentUri());
                break;
            }
        }
        // There is no break here, so if several sales zones share the stored id, the last one sets
        // multiple_time_printing.
        for (SalesZoneCollection element : result.getData().getSalesZoneCollection()) {
            if (element.getId().equals(Prefs.getEncryptedString("selected_sales_zone"))) {
                Prefs.putBoolean("multiple_time_printing", element.getMultipleIntermediateTicketPrint());
            }
        }
    }

    /**
     * A method to parse qr data to predefined object which contain data to fill url,
     * shop-id and password edit box
     *
     * @param value result data from qrscanner activity
     */
    private Boolean parseQrData(String value) {
        // The QR payload is AES_QR-encrypted JSON of QrData. On success the fields are filled and
        // a connect follows at once. Any exception is logged and the scan reported as failed.
        try {
            AES_QR aesQr = new AES_QR();
            // The scanned text is trimmed before decryption, because stray whitespace would
            // otherwise break the decrypted JSON.
            String key = aesQr.decrypt(value.trim());
            Gson gson = new Gson();
            QrData qrData = gson.fromJson(key, QrData.class);
            edtUrl.setText(qrData.getWebShopUrl());
            edtPassword.setText(qrData.getWebShopPassword());
            edtShopId.setText(qrData.getWebShopId());
            presenter.saveConfiguration();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the resource id that a theme attribute points to, for example the up-arrow drawable.
     * Attribute 0 short-circuits to 0, and an attribute that resolves to a literal value gives
     * resourceId 0.
     */
    private int resolveThemeAttribute(final Activity context, final int attribute) {
        if (attribute == 0) {
            return 0;
        } else {
            final TypedValue typedvalueattr = new TypedValue();
            context.getTheme().resolveAttribute(attribute, typedvalueattr, true);
            return typedvalueattr.resourceId;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is switched on before super.onCreate and before the content view is set.
        Utils.enableEdgeToEdgeIntoScreen(this, true);
        super.onCreate(savedInstanceState);
        EventLogManager.getInstance(this).logEvent(4, TAG + " : " + Utils.getCurrentTime());
        setContentView(R.layout.activity_config);
        // ButterKnife.bind must come before setupToolbarAndPasswordField, because that method uses
        // the bound toolbar and edit fields.
        ButterKnife.bind(this);
        fromScreen = getIntent().getStringExtra("from");
        setupToolbarAndPasswordField();

        // Hide virtual keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // ConfigureView methods such as setupToolbar and setupListeners touch bound views, so the
        // presenter is built last, after binding.
        presenter = new ConfigurePresenter(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (hasCamera()) {
            getMenuInflater().inflate(R.menu.menu_activity_config, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventLogManager.getInstance(this).logEvent(5, TAG + " : " + Utils.getCurrentTime());
    }

    private boolean hasCamera() {
        return WaiterPadApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Follows the same flow as the scan button. Request code 1026 is matched in
            // onActivityResult, and 126 matches the @AfterPermissionGranted method.
            case R.id.camera:
                String[] perms = Global.REQUIRED_PERMISSIONS;
                if (EasyPermissions.hasPermissions(this, perms)) {
                    Utils.hideKeyboard(findViewById(R.id.edtUrl));
                    Utils.hideKeyboard(findViewById(R.id.edtShopId));
                    WaiterPadApplication.getInstance().setLastIntent(getIntent());
                    startActivityForResult(new Intent(this, QRCodeScannerActivity.class), 1026);
                } else {
                    EasyPermissions.requestPermissions(this,
                            getString(R.string.msg_additional_permission),
                            126, perms);
                }
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Every item is reported as handled, including ids not listed above.
        return true;
    }

    // Generates a QR code image of the encrypted web service details
    private void generateWsdlQrCode() {
        // The QR text joins three separately encrypted values with the "S|S" separator, in the
        // order URL, password, shop id. ZXing encodes it into a 512 by 512 matrix, each module
        // becomes a black or white pixel in an RGB_565 bitmap, and the bitmap is written as a JPEG
        // at quality 100. Any exception is only logged.
        File logFile = FileCreator.getFile(this, "_wsdl_qr_code.jpg");
        String shopId = AESAppDetails.encrypt(Prefs.getEncryptedString("web_base_url"))
                + "S|S"
                + AESAppDetails.encrypt(Prefs.getEncryptedString("ws_password"))
                + "S|S"
                + AESAppDetails.encrypt(Prefs.getEncryptedString("shopid"));
        QRCodeWriter writer = new QRCodeWriter();
        try {
            FileOutputStream out = new FileOutputStream(logFile);
            BitMatrix bitMatrix = writer.encode(shopId, BarcodeFormat.QR_CODE, 512, 512);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the common settings of the loaded configuration to the preferences
     */
    private void applyCommonSettings() {


        // With the common setting disabled, nothing here runs and the local preferences stay as
        // they are.
        if (UserManager.getInstance().getAppConfig().getConfig().isCommonSettingEnable()) {
            String selected_language = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getLanguage();
            // Application View Mode
            int navigate_to = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getNavigateTo();
            int menu_layout = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getMenuLayout();

            boolean app_lock_exit = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getLockAppExit();
            boolean auto_exit_lock = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getAutoLock();
            boolean printing_confirmation = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getPrintingConfirmation();
            boolean available_table = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getShowAvailableTable();
            boolean show_table_name = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().isShowTableName();

            // Applicatin Table View Mode
            int table_dashboard_layout = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getTableDashboardLayout();
            int table_selection_mode = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getTableSelectionType();

            //POS Settings
            UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().isShowEPursePayment();
            String defaultCardMethod = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getDefaultCardMethod();
            String articleViewMode = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getArticleViewMode();
            String defaultPaymentMethod = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getDefaultPaymentMethod();
            boolean is_change_payment_enabled = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getChangePaymentAmount();
            String selectedBluetoothPrinter = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getBluetoothPrinter();
            List<PrinerSetup> printing_list = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getSelectedPrintingInstance().getPrinterSetup();
            // Each printer setup entry is sent to its area handler by key. Entries with other keys
            // are ignored, and so are types that the handler does not know.
            for (int i = 0; i < printing_list.size(); i++) {
                if (printing_list.get(i).getKey().equals(orderKey)) {
                    applyOrderPrinting(printing_list.get(i).getType());
                } else if (printing_list.get(i).getKey().equals(checkoutKey)) {
                    applyCheckoutPrinting(printing_list.get(i).getType());
                } else if (printing_list.get(i).getKey().equals(requestBillKey)) {
                    applyRequestBillPrinting(printing_list.get(i).getType());
                } else if (printing_list.get(i).getKey().equals(sendMessageKey)) {
                    applySendMessagePrinting(printing_list.get(i).getType());
                } else if (printing_list.get(i).getKey().equals(ticketPrintingKey)) {
                    applyTicketPrinting(printing_list.get(i).getType());

                }


            }


            Prefs.putEncryptedString("selected_language", selected_language);
            Prefs.putBoolean("setting_lock_exit", app_lock_exit);
            Prefs.putBoolean("setting_auto_lock", auto_exit_lock);
            Prefs.putBoolean("setting_disp_avail", available_table);
            Prefs.putBoolean("setting_enable_popup", printing_confirmation);
            Prefs.putBoolean("setting_disp_table_name", show_table_name);
            // display_all is removed every time the common settings apply.
            Prefs.deleteKey("display_all");
            // Mode 1 selects tables from the dashboard; any other value selects them by entry.
            if (table_selection_mode == 1) {
                Prefs.putEncryptedString("setting_table_selection", "table_selection_dashboard");
            } else {
                Prefs.putEncryptedString("setting_table_selection", "table_selection_entry");
            }
            // Values 1 to 4 choose the start page; any other value leaves SELECTED_PAGE as it was.
            if (navigate_to == 1) {
                Prefs.putEncryptedString("SELECTED_PAGE", "HOME_PAGE");
            } else if (navigate_to == 2) {
                Prefs.putEncryptedString("SELECTED_PAGE", "MENU_PAGE");
            } else if (navigate_to == 3) {
                Prefs.putEncryptedString("SELECTED_PAGE", "SENT_ITEM_PAGE");
            } else if (navigate_to == 4) {
                Prefs.putEncryptedString("SELECTED_PAGE", "CHECKOUT_PAGE");
            }
            // Layout 1 is the grid dashboard; any other value gives the list.
            if (table_dashboard_layout == 1) {
                Prefs.putEncryptedString("setting_dashboard_type", "setting_dashboard_type_grid");
            } else {
                Prefs.putEncryptedString("setting_dashboard_type", "setting_dashboard_type_list");
            }
            // Menu layouts 0 to 3 map to the four menu styles; any other value keeps the current
            // style.
            switch (menu_layout) {
                case 0:
                    Prefs.putEncryptedString("setting_menu_type", "grid_with_price");
                    break;
                case 1:
                    Prefs.putEncryptedString("setting_menu_type", "grid_without_price");
                    break;
                case 2:
                    Prefs.putEncryptedString("setting_menu_type", "list_with_price");
                    break;
                case 3:
                    Prefs.putEncryptedString("setting_menu_type", "list");
                    break;
                default:
                    break;
            }

            // The default menu becomes the ids of all main categories that MenuManager holds at
            // this moment. When it holds none, the stored list is left unchanged.
            ArrayList<MenuGridItem> menus = MenuManager.getInstance().getMainCategoryItems();
            if (menus.size() > 0) {
                ArrayList<String> strings = new ArrayList<>();
                for (int i = 0; i < menus.size(); i++) {
                    strings.add(String.valueOf(menus.get(i).getId()));
                }

                Prefs.putStringList("setting_default_menu", strings);
            }


            //POS Settings Data
            if (defaultCardMethod.equalsIgnoreCase("") || defaultCardMethod.equalsIgnoreCase("Manual")) {
                Prefs.putEncryptedString("DEFAULT_CARD_METHOD", "MANUAL_CARD_METHOD");
            } else if (defaultCardMethod.equalsIgnoreCase("Barcode")) {
                Prefs.putEncryptedString("DEFAULT_CARD_METHOD", "BARCODE_CARD_METHOD");
            } else if (defaultCardMethod.equalsIgnoreCase("NFC")) {
                NfcManager manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
                NfcAdapter adapter = manager.getDefaultAdapter();
                if (adapter != null) {
                    Prefs.putEncryptedString("DEFAULT_CARD_METHOD", "NFC_CARD_METHOD");
                } else {
                    Prefs.putEncryptedString("DEFAULT_CARD_METHOD", "MANUAL_CARD_METHOD");
                }
            }
            // "4" and "5" select the column layouts; every other value, empty included, selects
            // the third mode.
            if (articleViewMode.equalsIgnoreCase("4")) {
                Prefs.putEncryptedString("ARTICLE_VIEW_MODE", "ARTICLE_VIEW_MODE_4_COLUMNS");
            } else if (articleViewMode.equalsIgnoreCase("5")) {
                Prefs.putEncryptedString("ARTICLE_VIEW_MODE", "ARTICLE_VIEW_MODE_5_COLUMNS");
            } else {
                Prefs.putEncryptedString("ARTICLE_VIEW_MODE", "ARTICLE_VIEW_MODE_RCX_POS");
            }
            // cash and card are matched ignoring case, and anything else becomes put-on-tab. The
            // matching boolean pref is set to true, but the other two are never cleared here.
            if (defaultPaymentMethod.equalsIgnoreCase("cash")) {
                Prefs.putInt("default_payment_method", PaymentMethods.CASH.getId());
                Prefs.putBoolean("cash_pref", true);
            } else if (defaultPaymentMethod.equalsIgnoreCase("card")) {
                Prefs.putInt("default_payment_method", PaymentMethods.CARD.getId());
                Prefs.putBoolean("card_pref", true);
            } else {
                Prefs.putInt("default_payment_method", PaymentMethods.PUT_ON_TAB.getId());
                Prefs.putBoolean("put_on_tab_pref", true);
            }
            Prefs.putBoolean("CHANGE_PAYMENT_AMOUNT", is_change_payment_enabled);
            // Only a case-insensitive match of the first model name keeps it; any other value,
            // empty included, stores the second model.
            if (selectedBluetoothPrinter.equalsIgnoreCase("TM-P80")) {
                Prefs.putEncryptedString("selected_bluetooth_printer", "TM-P80");
            } else {
                Prefs.putEncryptedString("selected_bluetooth_printer", "TM-P60");
            }

        }
    }

    /**
     * From API 23 (M) write access is the special Settings.System.canWrite grant; below that it is
     * an ordinary WRITE_SETTINGS permission check.
     */
    private boolean canWriteSettings() {
        boolean settingsCanWrite;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            settingsCanWrite = Settings.System.canWrite(getApplicationContext());
        else {
            settingsCanWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
        }

        return settingsCanWrite;
    }

    private void saveAppConfigToFile(String config) {
        File logFile = FileCreator.getFile(this, "_app_config.txt");
        try {
            // The file is opened in append mode, so each configuration load adds a newline and the
            // full XML to the end of it.
            FileOutputStream fos = new FileOutputStream(logFile, true);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.append("\n");
            osw.append(config);
            osw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setHints() {
        edtUrl.setHint(LanguageManager.getInstance().getConfigureService());
        edtShopId.setHint(LanguageManager.getInstance().getWebshopId());
        edtPassword.setHint(LanguageManager.getInstance().getWebservicePassword());
    }

    /**
     * The language comes from Prefs when the common setting is off and from the common setting
     * when it is on; an empty value becomes EN. It is set on the app-wide ServiceContext, which
     * must already exist.
     */
    protected void applyLanguage(boolean common_setting_enabled) {
        String language;
        if (!common_setting_enabled) {
            language = Prefs.getEncryptedString("selected_language");
        } else {
            language = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getLanguage();
        }

        if (language.equals("")) {
            language = "EN";

        }

        WaiterPadApplication.getServiceContext().setLanguage(language);

    }

    // Restores payment and point of sale data from the stored device configuration
    protected void loadStoredConfiguration() {
        // Reads back the JSON saved by configureHandler or applyConfigureResponse and returns
        // early when nothing was parsed.
        ConfigureDeviceData data = new Gson().fromJson(Prefs.getEncryptedString("configure_device"), ConfigureDeviceData.class);
        if (data == null) {
            return;
        }
        String defaultCustomerId = data.getDefaultCustomerId();
        OrderManager.getInstance().clearTerminalPaymentMethods();
        OrderManager.getInstance().setPaymentMethodIds(data.getMobilePaymentMethods(), null);
        OrderManager.getInstance().setDefaultCustomerId(defaultCustomerId);
        for (PointOfSaleCollection element : data.getPointOfSaleCollection()) {
            // Uses the cached selectedPointOfSaleId, not Prefs. Until applyConfigureResponse has
            // run, the field is null and no point of sale matches.
            if (element.getId().equals(selectedPointOfSaleId)) {
                UserManager.getInstance().getCurrentUser().setUsesStartingBalance(element.isUsesStartingBalance());
                break;
            }
        }
    }

    protected void navigateToLogin() {
        // Coming from splash or from an unknown screen, the login screen is started on top and
        // this activity finishes. The side-settings route adds intent flags and uses the start
        // transition, and unknown callers get the finish transition.
        if ("splash".equals(fromScreen)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            Global.overrideStartTransition(this);
        } else if ("side_setting".equals(fromScreen)) {
            Intent intent = new Intent(this, LoginActivity.class);
            // single top, new task, clear top and clear task
            intent.setFlags(872448000);
            startActivity(intent);
            finish();
            Global.overrideStartTransition(this);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            Global.overrideFinishTransition(this);
        }
    }

    @Override
    public void onBackPressed() {
        // An empty stored URL skips the restore entirely. Otherwise the old URL is put back, and
        // the login screen starts on top only when the screen was not opened from side settings
        // and a first connection has completed. finish() then runs on every path.
        if (webBaseUrl.length() > 0) {
            ServiceUrlManager.getInstance().setServiceUrl(webBaseUrl);
            if (!"side_setting".equals(fromScreen) && Prefs.getBoolean("is_first_time_connected")) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                finish();
            }
        }
        finish();
        Global.overrideFinishTransition(ConfigureActivity.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // After a grant, the hints are refreshed and the current intent is recorded on the
        // application.
        setHints();
        WaiterPadApplication.getInstance().setLastIntent(getIntent());
        canWriteSettings();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial asks again at once through permissionRequest.
        permissionRequest();
    }

    /**
     * EasyPermissions calls this method itself once every permission for request code 126 is
     * granted. onResume also calls it, so the request repeats on each resume until the permissions
     * are held.
     */
    @AfterPermissionGranted(126)
    private void permissionRequest() {
        String[] perms = Global.REQUIRED_PERMISSIONS;
        if (EasyPermissions.hasPermissions(this, perms)) {
            setHints();
            WaiterPadApplication.getInstance().setLastIntent(getIntent());

        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.msg_additional_permission),
                    126, perms);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        permissionRequest();
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
        super.onRequestPermissionsResult(i, strings, ints);
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(i, strings, ints, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a scanner result with RESULT_OK and a data intent is read. Once the QR data has
        // been parsed, both buttons are hidden while the configuration request runs.
        if (requestCode == 1026) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }

                if (parseQrData(data.getStringExtra("QR_DATA"))) {
                    btnSave.setVisibility(View.GONE);
                    btnConnect.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen metrics are refreshed after rotation or a size change.
        Utils.refreshScreenMetrics();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Connect calls presenter.saveConfiguration and Save calls presenter.onConnectClicked,
            // so keep this pairing when rewiring the buttons.
            case R.id.btnConnect:
                EventLogManager.getInstance(this).logEvent(3,
                        TAG + " : Connect Button : " + Utils.getCurrentTime());
                presenter.saveConfiguration();
                break;
            case R.id.btnSave:
                EventLogManager.getInstance(this).logEvent(3,
                        TAG + " : Save Button : " + Utils.getCurrentTime());
                presenter.onConnectClicked();
                break;
            case R.id.btnScanQr:
                // Uses the same permission check and scanner launch as the camera menu item, with
                // the same request codes.
                String[] perms = Global.REQUIRED_PERMISSIONS;
                if (EasyPermissions.hasPermissions(this, perms)) {
                    Utils.hideKeyboard(findViewById(R.id.edtUrl));
                    Utils.hideKeyboard(findViewById(R.id.edtShopId));
                    WaiterPadApplication.getInstance().setLastIntent(getIntent());
                    startActivityForResult(new Intent(this, QRCodeScannerActivity.class), 1026);
                } else {
                    EasyPermissions.requestPermissions(this,
                            getString(R.string.msg_additional_permission),
                            126, perms);
                }
                break;
        }
    }

    /**
     * eTicket selects e-ticket printing and MobileTicket selects direct printing; any other type
     * leaves printing_pref_at unchanged.
     */
    public void applyTicketPrinting(String printingType) {
        if (printingType.equals(eTicketKey)) {
            Prefs.putEncryptedString("printing_pref_at", "eticket_printing_at");
        } else if (printingType.equals(mobileTicketKey)) {
            Prefs.putEncryptedString("printing_pref_at", "direct_printing_at");
        }
    }

    /**
     * Checkout has four types. The card-terminal receipt type is stored only when the shop version
     * check passes and otherwise falls back to no printing; unknown types keep the current pref.
     */
    private void applyCheckoutPrinting(String printingType) {
        if (printingType.equals(dispatcherKey)) {
            Prefs.putEncryptedString("printing_pref_co", "dispatcher_printing_co");
        } else if (printingType.equals(directKey)) {
            Prefs.putEncryptedString("printing_pref_co", "direct_printing_co");
        } else if (printingType.equals(noPrinterKey)) {
            Prefs.putEncryptedString("printing_pref_co", "no_printing_co");
        } else if (printingType.equals(adyenKey)) {
            if (VersionManager.isShopVersionAtLeast770()) {
                Prefs.putEncryptedString("printing_pref_co", "printing_adyen");
            } else {
                Prefs.putEncryptedString("printing_pref_co", "no_printing_co");
            }
        }
    }

    /**
     * Request bill accepts dispatcher, direct or none; any other type keeps the current pref.
     */
    private void applyRequestBillPrinting(String printingType) {
        if (printingType.equals(dispatcherKey)) {
            Prefs.putEncryptedString("printing_pref_rb", "dispatcher_printing_rb");
        } else if (printingType.equals(directKey)) {
            Prefs.putEncryptedString("printing_pref_rb", "direct_printing_rb");
        } else if (printingType.equals(noPrinterKey)) {
            Prefs.putEncryptedString("printing_pref_rb", "no_printing_rb");
        }
    }

    /**
     * Send message allows only dispatcher or none; a Direct type is ignored.
     */
    private void applySendMessagePrinting(String printingType) {
        if (printingType.equals(dispatcherKey)) {
            Prefs.putEncryptedString("printing_pref_skm", "dispatcher_printing_skm");
        } else if (printingType.equals(noPrinterKey)) {
            Prefs.putEncryptedString("printing_pref_skm", "no_printing_skm");
        }
    }

    /**
     * Order printing likewise allows only dispatcher or none.
     */
    private void applyOrderPrinting(String printingType) {
        if (printingType.equals(dispatcherKey)) {
            Prefs.putEncryptedString("printing_pref_so", "dispatcher_printing_so");
        } else if (printingType.equals(noPrinterKey)) {
            Prefs.putEncryptedString("printing_pref_so", "no_printing_so");
        }
    }

    private void setupToolbarAndPasswordField() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.screen_background_color));
        toolbar.setClickable(true);
        // The up icon is resolved from the theme and then tinted, which needs getNavigationIcon to
        // return a drawable.
        toolbar.setNavigationIcon(resolveThemeAttribute(this, com.google.android.material.R.attr.homeAsUpIndicator));
        toolbar.getNavigationIcon().setTint(getResources().getColor(R.color.back_button_icon_color));
        toolbar.setNavigationOnClickListener(this::onNavigateUpClicked);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The password cannot be selected, and the action mode callback returns false from
        // onCreateActionMode, so no copy or paste menu ever opens on it.
        edtPassword.setTextIsSelectable(false);

        edtPassword.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        // Hints are set last, using LanguageManager texts.
        setHints();
    }

    private void onNavigateUpClicked(View view) {
        onBackPressed();
    }

    // Hides the keyboard when the root layout is touched
    private boolean onRootTouch(View view, MotionEvent event) {
        // Returning false lets the touch continue to the views below after the keyboard is hidden.
        Utils.hideKeyboard(findViewById(R.id.rootLayout));
        return false;
    }

    // Hides the keyboard when the inner layout is touched
    private boolean onRelRootTouch(View view, MotionEvent event) {
        Utils.hideKeyboard(relRootLayout);
        return false;
    }

    @Override
    public void setupListeners() {
        // Both the root layout and the view bound as relRootLayout get a keyboard-hiding touch
        // listener.
        findViewById(R.id.rootLayout).setOnTouchListener(this::onRootTouch);
        relRootLayout.setOnTouchListener(this::onRelRootTouch);
        btnConnect.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnScanQr.setOnClickListener(this);
    }

    @Override
    public void setupToolbar() {
        // The fields are filled from Prefs. Connect submits the typed values (Save runs when the
        // configuration has loaded), and the version label appears only when a URL has been stored.
        edtUrl.setText(Prefs.getEncryptedString("web_base_url"));
        edtShopId.setText(Prefs.getEncryptedString("shopid"));
        edtPassword.setText(Prefs.getEncryptedString("ws_password"));
        webBaseUrl = Prefs.getEncryptedString("web_base_url");
        // Only the version label depends on a stored URL; in both cases Connect is shown and Save
        // is hidden.
        if (!Prefs.getEncryptedString("web_base_url").isEmpty()) {
            btnConnect.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);
            tvRCXVersion.setVisibility(View.VISIBLE);
            tvRCXVersion.setText(getString(R.string.rcx_version_is_connected, Prefs.getEncryptedString("wsdl_version")));
        } else {

            btnConnect.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);
            tvRCXVersion.setVisibility(View.GONE);
        }

    }

    @Override
    public void saveConfiguration(String url, String shopId, String password) {
        // The service URL is switched globally before the request is built, so GetJSONContextAsync
        // sends it to the new address. The typed shop id and password go only into this request,
        // and the reply reaches loadConfigHandler.
        ServiceUrlManager.getInstance().setServiceUrl(url);
        String language = Prefs.getEncryptedString("selected_language");
        if (language.equals("")) {
            language = "EN";
        }

        ServiceContext serviceContext = new ServiceContext(null, language, shopId, password);
        LoadConfigurationsRequest request = new LoadConfigurationsRequest(serviceContext);
        new GetJSONContextAsync(this, loadConfigHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    @Override
    public void connect() {
        // Stores the typed values and clears is_first_time_connected; configureHandler sets the
        // flag true again after a successful device configuration.
        Prefs.putEncryptedString("web_base_url", getUrl());
        Prefs.putEncryptedString("shopid", getShopId());
        Prefs.putEncryptedString("ws_password", getPassword());
        Prefs.putBoolean("is_first_time_connected", false);
    }

    @Override
    public String getUrl() {
        return edtUrl.getText().toString();
    }

    @Override
    public String getShopId() {
        return edtShopId.getText().toString();
    }

    @Override
    public String getPassword() {
        return edtPassword.getText().toString();
    }

    @Override
    public boolean isPasswordValid() {
        // Only emptiness is checked, so a password made of spaces counts as valid.
        return !getPassword().isEmpty();
    }

    @Override
    public void showUrlRequired() {
        final CommonDialog dialog = new CommonDialog(this,
                LanguageManager.getInstance().getAlert(),
                LanguageManager.getInstance().getConfigError(), null);
        dialog.show();
    }

    @Override
    public void showPasswordRequired() {
        final CommonDialog dialog = new CommonDialog(this,
                LanguageManager.getInstance().getAlert(),
                LanguageManager.getInstance().getEnterWS_URL(), null);
        dialog.show();
    }

    @Override
    public boolean isConnectionTested() {
        // Only local network connectivity is checked; no request is sent to the service.
        return NetworkManager.getInstance().isNetworkConnected();
    }

    @Override
    public void showShopIdRequired() {
        final CommonDialog dialog = new CommonDialog(this,
                LanguageManager.getInstance().getAlert(),
                LanguageManager.getInstance().getEnterWebshopId(), null);
        dialog.show();
    }

    @Override
    public void showConnectionRequired() {
        final CommonDialog dialog = new CommonDialog(this,
                LanguageManager.getInstance().getAlert(),
                LanguageManager.getInstance().getNetworkError(), null);
        dialog.show();
    }
}
