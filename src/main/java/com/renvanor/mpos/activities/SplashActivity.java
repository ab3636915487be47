/*
 * Decides at startup whether the app can go straight to login or must be configured first, and
 * prepares shared state on the way. It fetches Firebase Remote Config and seeds default
 * preferences in Prefs. If an encrypted base URL exists and the device has connected before, it
 * asks the server for the app configuration and reacts through a Handler. That handler parses the
 * configuration into UserManager, starts the configure-device and payment-method requests with the
 * same handler, and updates OrderManager and the service context as results arrive. Otherwise a
 * background thread waits two seconds and opens ConfigureActivity or LoginActivity.
 */
package com.renvanor.mpos.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.asynctasks.ConfigureDeviceAsync;
import com.renvanor.mpos.asynctasks.GetJSONContextAsync;
import com.renvanor.mpos.asynctasks.ListPaymentMethodsAsync;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.entities.AppConfig;
import com.renvanor.mpos.entities.Criteria;
import com.renvanor.mpos.entities.Language;
import com.renvanor.mpos.entities.ListPaymentMethodResponse;
import com.renvanor.mpos.entities.PaymentMethod;
import com.renvanor.mpos.entities.PaymentTerminals;
import com.renvanor.mpos.entities.ServiceContext;
import com.renvanor.mpos.entities.reqres.ConfigureDeviceRequest;
import com.renvanor.mpos.entities.reqres.ConfigureDeviceResponse;
import com.renvanor.mpos.entities.reqres.ListPaymentMethodRequest;
import com.renvanor.mpos.entities.reqres.LoadConfigurationsRequest;
import com.renvanor.mpos.entities.reqres.LoadConfigurationsResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.ServiceUrlManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.ConfigDeserializer;
import com.renvanor.mpos.utils.FileCreator;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class SplashActivity extends AppCompatActivity {
    /**
     * Read once in onCreate from "is_first_time_connected"; the server path and the delayed login
     * path both need it true together with a non-empty URL.
     */
    private boolean firstTimeConnected;
    private String baseUrl;
    /**
     * Used only by the delayed-navigation branch in onCreate.
     */
    private final int splashDelayMs = 2000;

    /**
     * Shared Remote Config instance; onRemoteConfigFetched reads from it after fetchAndActivate
     * completes.
     */
    private FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    /**
     * Moves every plain String entry into Prefs.putEncryptedString storage and deletes the original, then
     * points ServiceUrlManager at the stored web_base_url. The entry whose name equals the derived
     * device key, entries already stored encrypted and plain JSON lists are left untouched. If the
     * key cannot be derived, this throws IllegalStateException and the caller never navigates.
     */
    private void applyWebBaseUrl() {
        Map<String, ?> allKeyValue = Prefs.getAllPrefs();

        // Re-stores every plain string entry (except the key entry and the lists) through Prefs and
        // removes the original
        for (String record : allKeyValue.keySet()) {
            Object value = allKeyValue.get(record);
            String aesKey;
            try {
                // The key is derived again on every iteration; if derivation fails partway,
                // entries already re-stored stay encrypted and their plain copies stay removed.
                aesKey = Prefs.deriveDeviceKey(this);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Example: a String entry "shopid" = "12" is moved, an entry whose value is "[...]" is
            // skipped, and Boolean or Integer entries are skipped because they are not Strings.
            if (value instanceof String && !record.equalsIgnoreCase(aesKey) && !Prefs.isEncryptedName(record)
                    && !((String) value).startsWith("[")) {
                Prefs.putEncryptedString(record, String.valueOf(value));
                Prefs.removeKey(record);
            }
        }

        // Read after the loop, so a URL that was only in plain storage before this call is found
        // in encrypted storage now.
        String storedUrl = Prefs.getEncryptedString("web_base_url");
        ServiceUrlManager.getInstance().setServiceUrl(storedUrl);
    }

    /**
     * On failure nothing is written, so any password stored on an earlier launch stays in place.
     */
    private void onRemoteConfigFetched(Task task) {
        if(task.isSuccessful())
            Prefs.putEncryptedString("RCX_MPOS_HTTP_TRACING_PASSWORD", remoteConfig.getString("RCX_MPOS_HTTP_TRACING_PASSWORD"));
    }

    /**
     * Opens the file in append mode and adds a newline before each configuration, so every
     * successful configuration load adds one more entry; an IOException is only printed and
     * loading continues.
     */
    private void appendConfigToFile(String config) {
        File file = FileCreator.getFile(this, "_app_config.txt");
        try {
            FileOutputStream fOut = new FileOutputStream(file, true);
            OutputStreamWriter outWriter = new OutputStreamWriter(fOut);
            outWriter.append("\n");
            outWriter.append(config);
            outWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.enableEdgeToEdgeIntoScreen(this, true);
        setContentView(R.layout.activity_splash);
        // A 10-second minimum fetch interval lets nearly every launch fetch fresh values; until a
        // fetch activates, the XML defaults set next are used.
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(10L).build();
        remoteConfig.setConfigSettingsAsync(settings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The listener is bound to this activity, so the Tasks API drops it once the activity
        // stops; a fetch finishing after navigation stores nothing.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> onRemoteConfigFetched(task));
        // Restored before any request so that the handler's hasIsoCode check sees a previously
        // chosen language.
        Language storedLanguage = WaiterPadApplication.getInstance().getPreferences().getObject("LANGUAGE_CLASS", Language.class);
        if (storedLanguage != null)
            LanguageManager.getInstance().setLanguage(storedLanguage);

        // Seeds the menu layout only while no value is stored; a user's later choice is never
        // overwritten.
        if (Prefs.getEncryptedString("setting_menu_type").equals("")){
            Prefs.putEncryptedString("setting_menu_type", "grid_without_price");
        }

        // "CHANGE_PAYMENT_AMOUNT" acts as the first-run marker for all three switches: they are
        // set to true once, and after that the stored values are left alone.
        if(!Prefs.containsKey("CHANGE_PAYMENT_AMOUNT")){
            Prefs.putBoolean("CHANGE_PAYMENT_AMOUNT",true);
            Prefs.putBoolean("article_show_camera",true);
            Prefs.putBoolean("setting_lock_exit",true);
        }

        // First-launch flags are set only when the URL exists in neither encrypted nor plain
        // storage.
        if(!Prefs.hasEncryptedValue("web_base_url") && !Prefs.containsKey("web_base_url")){
            Prefs.putBoolean("first_time_launch", true);
            Prefs.putBoolean("display_all", true);
        }

        if(!Prefs.hasEncryptedValue("room_or_status")){
            Prefs.putEncryptedString("room_or_status", "room");
        }

        // Assigned before any request is started, because the async tasks below get this handler
        // and post their results back to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Cases 11, 26, 27 and 12 fall through on purpose; only they and 39 reach the navigation below
                switch (msg.what) {
                    case 11:
                        ConfigureDeviceResponse mRes = (ConfigureDeviceResponse) msg.obj;

                        // A null or unsuccessful response skips storing device data, but control
                        // still goes on to the language block and the navigation.
                        if (mRes != null && mRes.getResult()) {
                            Gson gson = new Gson();
                            Prefs.putEncryptedString("configure_device", gson.toJson(mRes.getData()));
                            String defaultCustomerId = mRes.getData().getDefaultCustomerId();

                            // Mobile methods go in the first argument here, while the
                            // payment-method result below passes its list as the second argument.
                            OrderManager.getInstance().setPaymentMethodIds(mRes.getData().getMobilePaymentMethods(), null);
                            // Reset to false first, so the flag is true only if this response has
                            // a digital-wallet method; the break keeps the first such method.
                            Prefs.putBoolean("setting_show_digital_wallet", false);
                            for (PaymentMethod method : mRes.getData().getPaymentMethods()) {
                                if (method.isDigitalWalletPaymentMethod()) {

                                    Prefs.putBoolean("setting_show_digital_wallet", true);
                                    OrderManager.getInstance().setDigitalWalletMethod(method);
                                    break;
                                }

                            }


                            OrderManager.getInstance().setDefaultCustomerId(defaultCustomerId);
                        }


                        //block for setting language
                        boolean useCommonSetting = UserManager.getInstance().getAppConfig().getConfig().isCommonSettingEnable();

                        // Example: with no ISO code loaded and common settings off, the language
                        // falls back to "selected_language" or "EN".
                        if (!LanguageManager.getInstance().hasIsoCode() || useCommonSetting) {// If no language found in app, set default language
                            applyLanguage(useCommonSetting);
                        }

                    case 26:
                        Utils.trackEvent("GET_LANGUAGES_SUCCESSFULL");

                        // When control falls through from case 11, msg.obj is a
                        // ConfigureDeviceResponse, so this check skips the block and no second
                        // service context is created.
                        if (msg.obj instanceof Language) {
                            Language language = (Language) msg.obj;
                            if (language != null && language.getIsoCode() != null) {
                                // The current LanguageManager code is saved and then read back, so
                                // an empty code becomes "EN" in the new context.
                                String iso = LanguageManager.getInstance().getIsoCode();
                                Prefs.putEncryptedString("selected_language", iso);
                                String language1 = Prefs.getEncryptedString("selected_language");
                                if (language1.equals(""))
                                    language1 = "EN";

                                // Each context built here gets a fresh random identifier.
                                UUID uuid = UUID.randomUUID();
                                ServiceContext objServiceContext = new ServiceContext(uuid.toString(), language1, Prefs.getEncryptedString("shopid"), Prefs.getEncryptedString("ws_password"));
                                WaiterPadApplication.setServiceContext(objServiceContext);
                            }
                        }

                    case 27:
                        // Entering at case 11 therefore records this event, the success event
                        // above and the config-failure event below, all for the same message.
                        Utils.trackEvent("GET_LANGUAGES_FAIL");

                    case 12:
                        Utils.trackEvent("CONFIG_FAIL");

                    case 39:
                        break;

                    case 226:
                        // The failure message is logged and then handled exactly like 227, so any
                        // response object it carries still updates the payment methods.
                        Utils.trackEvent("LIST_PAYMENT_METHOD_FAIL");
                    case 227:
                        ListPaymentMethodResponse listPaymentMethodResponse = (ListPaymentMethodResponse) msg.obj;


                        if (listPaymentMethodResponse != null) {
                            // Cleared before setting, so methods from an earlier response do not
                            // stay alongside the new list.
                            OrderManager.getInstance().clearTerminalPaymentMethods();
                            OrderManager.getInstance().setPaymentMethodIds(null, listPaymentMethodResponse.getPaymentMethods());
                            Prefs.putBoolean("setting_show_digital_wallet", false);
                            for (PaymentMethod method : listPaymentMethodResponse.getPaymentMethods()) {
                                if (method.isDigitalWalletPaymentMethod()) {

                                    Prefs.putBoolean("setting_show_digital_wallet", true);
                                    OrderManager.getInstance().setDigitalWalletMethod(method);
                                    break;
                                }

                            }

                        }

                        // Payment-method results never trigger navigation; only the
                        // configure-device path leads to the screen change below.
                        return;

                    case 38:
                        LoadConfigurationsResponse res = (LoadConfigurationsResponse) msg.obj;
                        String config_string;
                        // Only the first configuration in the list is used; an empty list returns
                        // without a dialog or navigation, and the splash screen stays open.
                        if (res.getApplicationConfigurations().size() > 0) {
                            config_string = res.getApplicationConfigurations().get(0).getConfiguration();
                            appendConfigToFile(config_string);
                            AppConfig appConfig = null;
                            try {
                                // The XML configuration is turned into JSON by org.json and then
                                // mapped to AppConfig by Gson with the custom deserializer.
                                JSONObject jsonObject = XML
                                        .toJSONObject(config_string);
                                GsonBuilder builder = new GsonBuilder();
                                builder.registerTypeAdapter(AppConfig.class, new ConfigDeserializer());
                                Gson gson = builder.create();
                                appConfig = gson.fromJson(jsonObject.toString(), AppConfig.class);
                                Log.e("TAG", "handleMessage: " + appConfig.getConfig());

                            } catch (JSONException je) {
                                je.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Any parse error leaves appConfig null, so the user sees a
                            // "configuration not found" alert and no device requests are sent.
                            if (appConfig == null) {
                                CommonDialog configDialog = new CommonDialog(SplashActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getConfigurationNotFound(), null);
                                configDialog.show();
                                return;
                            }

                            LanguageManager.getInstance().setLabel(appConfig.getConfig().getCurrency());
                            UserManager.getInstance().setAppConfig(appConfig);
                            UserManager.getInstance().getAppConfig().setConfig(appConfig.getConfig());
                            UserManager.getInstance().getAppConfig().getConfig().setNFCScanType(appConfig.getConfig().getNFCScanType());

                            // If the stored terminal type (default INGENICO) is ADYEN but the
                            // common settings have no ADYEN data or terminal, the setting is reset
                            // to INGENICO.
                            if(Prefs.getIntOrDefault(
                                    "setting_payment_terminal",
                                    PaymentTerminals.INGENICO.getValue()) == PaymentTerminals.ADYEN.getValue()){

                                if(appConfig.getConfig().getCommonSetting().getAdyenData() == null ||
                                        appConfig.getConfig().getCommonSetting().getAdyenData().getAdyenTerminal() == null){


                                    Prefs.putInt("setting_payment_terminal",
                                            PaymentTerminals.INGENICO.getValue());
                                }

                            }

                            // Both requests use the service context set in onCreate, which was
                            // built with a null identifier.
                            ConfigureDeviceRequest configureDeviceRequest = new ConfigureDeviceRequest(WaiterPadApplication.getServiceContext(), Utils.getDeviceId(), null);

                            String selectedPOS = Prefs.getEncryptedString("selected_point_of_sale");
                            Criteria criteria = new Criteria();
                            criteria.setPointOfSaleId(selectedPOS);

                            ListPaymentMethodRequest listPaymentMethodRequest = new ListPaymentMethodRequest(WaiterPadApplication.getServiceContext(), criteria);
                            // Without a network only an alert is shown (if the activity is not
                            // finishing); nothing else moves the user on from here.
                            if (!NetworkManager.getInstance().isNetworkConnected()) { //no internet connection
                                if (!isFinishing()) {
                                    CommonDialog commonDialog = new CommonDialog(SplashActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNetworkError(), null);
                                    commonDialog.show();
                                }
                            } else { //internet connection is available
                                // Both requests run at once on the thread pool, so their results
                                // can reach this handler in either order.
                                new ConfigureDeviceAsync(null, handler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, configureDeviceRequest);

                                new ListPaymentMethodsAsync(null, handler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, listPaymentMethodRequest);
                            }
                        }
                        return;
                    case 100:
                        CommonDialog commonDialog = new CommonDialog(SplashActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getConfigurationNotFound(), null);
                        commonDialog.show();
                        return;

                    default:
                        return;
                }

                // Example: encrypted URL empty but plain URL set means the entries are migrated
                // first and the user goes to login; both empty means the configure screen.
                if (Prefs.getEncryptedString("web_base_url").equals("")) {
                    if (Prefs.getString("web_base_url").equals("")) {


                        Intent intent = new Intent(SplashActivity.this, ConfigureActivity.class);
                        intent.putExtra("from", "splash");
                        startActivity(intent);
                        finish();
                        Global.overrideStartTransition(SplashActivity.this);
                    } else {
                        // Migration runs before the service context is built, so "shopid" and
                        // "ws_password" can be read from encrypted storage.
                        applyWebBaseUrl();

                        //Create service context config
                        String language = Prefs.getEncryptedString("selected_language");
                        if (language.equals(""))
                            language = "EN";

                        UUID uuid = UUID.randomUUID();
                        ServiceContext objServiceContext = new ServiceContext(uuid.toString(), language, Prefs.getEncryptedString("shopid"), Prefs.getEncryptedString("ws_password"));
                        WaiterPadApplication.setServiceContext(objServiceContext);

                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        Global.overrideStartTransition(SplashActivity.this);
                    }
                } else {
                    //Create service context config
                    String language = Prefs.getEncryptedString("selected_language");
                    if (language.equals(""))
                        language = "EN";

                    UUID uuid = UUID.randomUUID();
                    ServiceContext objServiceContext = new ServiceContext(uuid.toString(), language, Prefs.getEncryptedString("shopid"), Prefs.getEncryptedString("ws_password"));
                    WaiterPadApplication.setServiceContext(objServiceContext);

                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    Global.overrideStartTransition(SplashActivity.this);
                }


            }

        };


        // The branch choice uses the encrypted URL only; a URL still in plain storage leads to the
        // delayed path.
        baseUrl = Prefs.getEncryptedString("web_base_url");
        firstTimeConnected = Prefs.getBoolean("is_first_time_connected");
        // Initialized before any request so that the handler's UserManager calls have an instance
        // to work with.
        UserManager.getInstance().initialize();
        if (!baseUrl.equals("") && firstTimeConnected) {

            ServiceUrlManager.getInstance().setServiceUrl(baseUrl);
            String language = Prefs.getEncryptedString("selected_language");
            if (language.equals(""))
                language = "EN";

            // Unlike the handler's contexts, this one has no identifier; applyLanguage later
            // updates its language in place.
            ServiceContext objServiceContext = new ServiceContext(null, language, Prefs.getEncryptedString("shopid"), Prefs.getEncryptedString("ws_password"));
            WaiterPadApplication.setServiceContext(objServiceContext);

                LoadConfigurationsRequest loadConfigurationsRequest = new LoadConfigurationsRequest(WaiterPadApplication.getServiceContext());
                if (!NetworkManager.getInstance().isNetworkConnected()) { //no internet connection
                    CommonDialog commonDialog = new CommonDialog(SplashActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNetworkError(), null);
                    commonDialog.show();
                } else { //internet connection is available
                    // Runs on AsyncTask's default executor, unlike the thread-pool requests the
                    // handler starts.
                    new GetJSONContextAsync(null, handler).execute(loadConfigurationsRequest);
                }
                JsonObject raw_json = new JsonObject();
                raw_json.addProperty("Language", language);

        } else {
            // Sleeps off the main thread, then switches back to it to start the next activity; an
            // interrupt only prints the trace and no navigation follows.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(splashDelayMs);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Here the URL is read with getString, unlike the
                                // getEncryptedString read that chose this branch.
                                baseUrl = Prefs.getString("web_base_url");
                                // Example: URL only in plain storage and first connection already
                                // done means migration and then login; any other case opens the
                                // configure screen.
                                if (!baseUrl.equals("") && firstTimeConnected) {
                                    applyWebBaseUrl();

                                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                    Global.overrideStartTransition(SplashActivity.this);
                                } else {
                                    Intent intent = new Intent(SplashActivity.this, ConfigureActivity.class);
                                    intent.putExtra("from", "splash");
                                    startActivity(intent);
                                    finish();
                                    Global.overrideStartTransition(SplashActivity.this);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        ActivityManager activityManager;
        activityManager =
                (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Records this activity's launch intent in the application object each time it returns to
        // the foreground.
        WaiterPadApplication.getInstance().setLastIntent(getIntent());
    }

    /**
     * Needs an existing service context, since it changes only the language of the context already
     * held by WaiterPadApplication.
     */
    protected void applyLanguage(boolean useCommonSetting) {
        String languageCode = "EN";
        if (!useCommonSetting) {
            languageCode = Prefs.getEncryptedString("selected_language");
            if (languageCode.equals(""))
                languageCode = "EN";

        } else {
            // With common settings on, the server-configured language wins over the user's stored
            // selection; an empty value still becomes "EN".
            languageCode = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getLanguage();
            if (languageCode.equals(""))
                languageCode = "EN";

        }

        WaiterPadApplication.getServiceContext().setLanguage(languageCode);
    }


    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the splash screen
    }

    /**
     * Public wrapper so other code holding this activity can close it.
     */
    public void finishActivity() {
        this.finish();
    }

}
