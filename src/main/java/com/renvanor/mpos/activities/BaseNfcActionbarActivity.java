/*
 * Turns card scans into server requests and sends the asynchronous results back to the screen that
 * asked for them. A scan comes from NFC or from typed input. When a customer callback is
 * registered, it becomes a customer card lookup; otherwise it becomes a cashier login.
 * startCardLookup chooses the identifier to send, card number or CSN, from the configured scan
 * types. It then starts a task on the thread pool that reports back through cardHandler. The
 * handler reads the result and, for a miss, may retry with the next scan type, using the fields
 * csn, cardNumber, hasCardNumber, loginMode and scanIndex kept from the original call. The
 * activity also dims the screen after a configurable idle time, restores the brightness on
 * interaction, shows an app lock dialog on a lock broadcast and returns to login on a login
 * broadcast.
 */
package com.renvanor.mpos.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.asynctasks.GetCardTask;
import com.renvanor.mpos.asynctasks.GetFullCardTask;
import com.renvanor.mpos.asynctasks.LoginCashierAsync;
import com.renvanor.mpos.controls.AppLockDialogActionbar;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.DefaultExceptionHandler;
import com.renvanor.mpos.entities.PersonCard;
import com.renvanor.mpos.entities.ScreenTimeOut;
import com.renvanor.mpos.entities.reqres.GetCardRequest;
import com.renvanor.mpos.entities.reqres.GetCardResponse;
import com.renvanor.mpos.entities.reqres.GetFullCardResponse;
import com.renvanor.mpos.entities.reqres.LoginCashierRequest;
import com.renvanor.mpos.entities.reqres.LoginCashierResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;

/**
 * onCreate must run before any lookup, because it builds scanTypes, loads the point of sale and
 * sales zone ids and creates cardHandler, which every request relies on. A subclass chooses the
 * mode through setNfcCallback (customer lookups) or by leaving it null (cashier logins), and
 * receives login outcomes through setAppLockCallback.
 */
public class BaseNfcActionbarActivity extends BaseActionbarActivity {
    private boolean trackTasks = true;
    private Handler uiHandler;
    /**
     * The last real brightness on the 0–255 system scale. -1 means nothing has been saved yet, and
     * setScreenBrightness treats it as a request to read and save the current level.
     */
    private float savedBrightness = -1;
    /**
     * Receives the results of every card, full card and login task started here. It is created in
     * onCreate, so its callback runs on the UI thread, where showing dialogs and calling the
     * screen callbacks is allowed.
     */
    private Handler cardHandler;
    private DefaultExceptionHandler exceptionHandler;

    /**
     * Fires on the in-process "LOGIN_BROADCAST", which is registered in onCreate and removed in
     * onDestroy. Each live activity built on this base therefore returns to the login screen.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            returnToLogin();
        }
    };

    // Dims the screen once the configured screen timeout has passed
    private Runnable screenDimmer = new Runnable() {
        @Override
        public void run() {

            // 10f/20f is 0.5, the one value setScreenBrightness passes through unchanged. It sets
            // the window fraction to 0.5/255 and writes (int) 0.5 = 0 as the system brightness.
            // Later calls recognise that 0 as the dimmed state.
            setScreenBrightness(10f/20f);
            // Drops any other queued copy, so the screen dims once until resetScreenTimeout posts
            // the dimmer again.
            uiHandler.removeCallbacks(this);
        }
    };

    /**
     * When set, scans become customer card lookups and results go here. When null, startCardLookup
     * builds cashier login requests instead.
     */
    private BaseNFCReaderCallback nfcCallback;

    /**
     * Consulted only while readerActive is true. Scans then skip the server and are passed raw to
     * this callback.
     */
    private NFCReaderCallBack readerCallback;
    /**
     * csn and cardNumber keep both identifiers of the scan in progress, so the result handler can
     * retry with the other one after a miss.
     */
    private String csn, pointOfSaleId, salesZoneId, cardNumber,
            divisionId, cashierId;
    /**
     * True when the source is 0 or 2, or when a non-empty card number was given. It decides
     * whether an RCX_CardNR step can be tried.
     */
    private boolean hasCardNumber;
    /**
     * The login request most recently sent. On success the handler reads its authentication value,
     * so it has to still be the request whose result is arriving.
     */
    private LoginCashierRequest loginRequest;

    /**
     * Passed to every LoginCashierAsync started here. The app lock dialog sets it to true.
     */
    private boolean requireAuth;

    private BaseNFCReaderAppLockCallback appLockCallback;

    private boolean readerActive;
    private boolean autoLockEnabled;

    /**
     * The AppLockDialog which is displayed when the phone is "locked" and requires user input to
     * authenticate again.
     */
    protected AppLockDialogActionbar appLockDialog;

    /**
     * Receives customer card outcomes: a single card found, a customer resolved from a full card
     * lookup, several cards to choose from, or cancellation from the not-found dialog.
     */
    public interface BaseNFCReaderCallback {
        void onCardFound(GetCardResponse response, String nfc, String cardId);

        void onCustomerSelected(String name, String id, String customerCardId, String email);

        void onCancelled();

        void onMultipleCards(ArrayList<PersonCard> fullCard);

    }

    /**
     * Receives raw scans while the reader is active. onReaderRestart is called just before each
     * onCardScanned.
     */
    public interface NFCReaderCallBack {
        void onReaderRestart();
        void onCardScanned(String cardNumber, String csn);

    }

    /**
     * Receives the outcome of cashier logins started when no customer callback is set, including
     * each failure after the scan type fallback gives up.
     */
    public interface BaseNFCReaderAppLockCallback {
        void onCashierLoggedIn(LoginCashierResponse response, String authValue);

        void onCashierLoginFailed(LoginCashierResponse response);
    }

    private ArrayList<String> recentCardIds = new ArrayList<>();
    private ArrayList<String> recentScanValues = new ArrayList<>();
    private ArrayList<String> recentReadValues = new ArrayList<>();
    private GetCardTask getCardTask;
    /**
     * The source id of the current scan. Retries with the next scan type happen only when it is 1.
     */
    private int loginMode;

    /**
     * The ordered identifier kinds from the configured NFC scan type, split on ";", for example
     * "RCX_CardNR;CSN". scanIndex is the position being tried in the current lookup.
     */
    private String[] scanTypes;
    private int scanIndex;
    protected boolean ready;

    static {
        // Loads the native iconv library once, when the class is first initialised, before any
        // instance exists.
        System.loadLibrary("iconv");
    }

    /**
     * The language captured by initContent. onResume restarts the activity when the stored
     * selection no longer matches it.
     */
    String language = "";

    /**
     * Tells the customer callback that the lookup ended without a usable card.
     */
    private void notifyReaderCallback() {
        if (nfcCallback != null) {
            nfcCallback.onCancelled();
        }
    }

    private void showCancelDialog() {
        // Skipping the dialog while finishing avoids attaching a window to an activity that is
        // being torn down.
        if(isFinishing())
            return;

        new CommonDialog(BaseNfcActionbarActivity.this, LanguageManager.getInstance().getAlert(),
                LanguageManager.getInstance().getCardNotFound(), () -> {

            notifyReaderCallback();
        }).show();

    }

    private void showCardNotFound() {
        Utils.showToast(LanguageManager.getInstance().getCardNotFound());
    }

    /**
     * These flags make LoginActivity the root of a fresh task and clear every activity above it.
     * Cached user and order data is cleared after the switch, and the lock timer is stopped so it
     * cannot fire on the login screen.
     */
    private void returnToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        Global.overrideStartTransition(this);
        finish();
        Utils.clearUserData();
        Utils.clearCachedData();
        WaiterPadApplication.getInstance().stopLockTimer();
    }

    /**
     * Only the first two scan types can be reached. For ["RCX_CardNR","CSN"], index 0 gives
     * RCX_CardNR, index 1 gives CSN and index 2 gives null. For a single entry ["CSN"], index 0
     * gives CSN and any positive index gives null. Callers use null as "no more types to try".
     */
    public String getScanType(int sourceIndex){
        if(scanTypes.length > 1) {
            if (sourceIndex == 0) {
                return scanTypes[0];
            } else if (sourceIndex == 1) {
                return scanTypes[1];
            } else {
                return null;
            }
        }else{
            if(sourceIndex > 0){
                return null;
            }
            return scanTypes[0];
        }
    }

    /**
     * Asks the server for a full card record by card number only, with no fallback to the CSN. The
     * result is handled in cardHandler's case that casts to GetFullCardResponse. Depending on how
     * many cards come back, it then calls onCustomerSelected, onMultipleCards or the not-found
     * dialog. Without a network, only a dialog is shown and no state changes.
     */
    public void fetchFullCard(String cardNo, String csnVal, int sourceId) {

        if (!NetworkManager.getInstance().isNetworkConnected()) {
            CommonDialog offlineDialog = new CommonDialog(BaseNfcActionbarActivity.this,
                    LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNetworkError(),
                    null);
            offlineDialog.show();
        } else {
            csn = csnVal;
            // cardNo must be non-null unless sourceId is 0 or 2, because otherwise its length is
            // read.
            hasCardNumber = (sourceId == 2 || sourceId == 0 || cardNo.length() > 0 ) ? true : false;
            loginMode = sourceId;

            GetFullCardTask getFullCardTask = new GetFullCardTask(this, cardHandler);
            getFullCardTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, UserManager.getInstance().createGetCardRequest(cardNo));
        }
    }

    /**
     * Starts a card lookup or cashier login for one scan. The identifier to send is chosen from
     * the source id, whether a card number exists and the first configured scan type. The result
     * later arrives at cardHandler, which may retry with the next scan type using the fields set
     * here.
     */
    public void startCardLookup(String cardNo, String csnVal, int sourceId) {

        cardNumber = cardNo;
        csn = csnVal;

        // While the reader is active, no request is made. The scan is handed over raw, but
        // cardNumber and csn have already been recorded.
        if(readerActive && readerCallback != null){
            readerCallback.onReaderRestart();
            readerCallback.onCardScanned(cardNo, csnVal);
            return;
        }

        GetCardRequest req = null;
        // A source of 0 or 2 always counts as having a card number, even when cardNo is empty. Any
        // other source needs a non-empty cardNo, which must not be null.
        hasCardNumber = (sourceId == 2 || sourceId == 0 || cardNo.length() > 0 ) ? true : false;
        // Cleared so that at most one of req and loginRequest is set below; that one decides which
        // task starts.
        loginRequest = null;
        loginMode = sourceId;

        if (!NetworkManager.getInstance().isNetworkConnected()) {
            CommonDialog offlineDialog = new CommonDialog(BaseNfcActionbarActivity.this,
                    LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNetworkError(),
                    null);
            offlineDialog.show();
        } else {
            // Each new lookup starts at the first scan type, and the handler moves scanIndex
            // forward on every miss.
            scanIndex = 0;
            // Sources 0 and 2 always send the card number. Source 1 with config "RCX_CardNR;CSN"
            // and card number "123" also lands here and sends "123" first.
            if (sourceId == 2 || sourceId == 0 || (getScanType(0).equals("RCX_CardNR") && hasCardNumber)) {
                // load from number /NFC on cardProfile or numpad.
                if (nfcCallback != null) {
                    req = UserManager.getInstance().createGetCardRequest(cardNo);
                } else {
                    loginRequest = UserManager.getInstance().createLoginCashierRequest(pointOfSaleId,
                            salesZoneId, cardNo, true);
                    loginRequest.setSalesZoneId(salesZoneId);

                }
            } else if (getScanType(scanIndex).equals("RCX_CardNR") && getScanType(scanIndex + 1) == null && !hasCardNumber) {
                // show card not found
                CommonDialog msgDialog = new CommonDialog(BaseNfcActionbarActivity.this,
                        LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getCardNotFound(), null);
                // Reached with a config of only "RCX_CardNR" and no card number: there is nothing
                // to send, so neither request is built.
                msgDialog.show();
            } else if (getScanType(scanIndex).equals("CSN")) {
                // start with the CSN
                if (nfcCallback != null) {
                    // The first configured type is CSN, so the chip serial is tried first even
                    // when a card number is known. A miss can then fall back to the number.
                    req = UserManager.getInstance().createGetCardRequest(csn);
                } else {
                    loginRequest = UserManager.getInstance().createLoginCashierRequest(pointOfSaleId,
                            salesZoneId, csn, true);
                    loginRequest.setSalesZoneId(salesZoneId);
                }
            } else {
                // Card lookups use the CSN; logins use the card number if provided, else the CSN
                if (nfcCallback != null) {
                    // Source 1 with config "RCX_CardNR;CSN" and no card number reaches this
                    // branch, so a customer lookup starts with the CSN.
                    req = UserManager.getInstance().createGetCardRequest(csn);
                } else {
                    if (hasCardNumber) {
                        loginRequest = UserManager.getInstance().createLoginCashierRequest(pointOfSaleId,
                                salesZoneId, cardNo, true);
                        loginRequest.setSalesZoneId(salesZoneId);
                    } else {
                        loginRequest = UserManager.getInstance().createLoginCashierRequest(pointOfSaleId,
                                salesZoneId, csn, true);
                        loginRequest.setSalesZoneId(salesZoneId);
                    }
                }
            }


            // The thread pool executor lets the task run alongside other AsyncTasks rather than
            // waiting behind them on the default serial executor.
            if (req != null) {
                getCardTask = new GetCardTask(this, cardHandler);
                getCardTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req);
            } else if (loginRequest != null) {
                loginRequest.setSalesZoneId(salesZoneId);
                LoginCashierAsync loginTask = new LoginCashierAsync(
                        this, cardHandler, requireAuth, true
                );
                loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginRequest);

            }
        }
    }

    /**
     * Login results from cardHandler are delivered to this callback. requireAuth is applied to
     * every later LoginCashierAsync.
     */
    public void setAppLockCallback(BaseNFCReaderAppLockCallback callback, boolean requireAuth) {

        appLockCallback = callback;
        this.requireAuth = requireAuth;
    }

    public void initContent(int layoutId){
        setContentView(layoutId);
        // Recording the language here gives onResume a baseline for detecting a language change
        // made elsewhere.
        language = Prefs.getEncryptedString("selected_language");
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before any child view sees the touch, so every touch counts as activity for the
        // lock timer even when a view consumes it.
        WaiterPadApplication.getInstance().cancelLockTimer();
        return super.dispatchTouchEvent(ev);
    }


    public void enableAutoLock() {
        autoLockEnabled = true;
        // Also routes scans back to the server, because startCardLookup hands scans to
        // readerCallback only while readerActive is true.
        readerActive = false;
    }

    public void setReaderActive(boolean active) {

        autoLockEnabled = true;
        readerActive = active;

    }

    @Override
    void resetScreenTimeout() {

        // A missing preference counts as NEVER, so the screen is not dimmed by default.
        int timeoutId = Prefs.getIntOrDefault("default_screen_timeout",
                ScreenTimeOut.NEVER.getId());

        // The timeout value is in seconds; for example, 30 becomes 30000 ms for postDelayed.
        int timeId = ScreenTimeOut.Companion.findById(timeoutId).getValue() * 1000;
        // Removing the pending dimmer first keeps at most one queued, so each interaction restarts
        // the countdown rather than adding to it.
        uiHandler.removeCallbacks(screenDimmer);
        if (timeoutId != ScreenTimeOut.NEVER.getId()) {
            uiHandler.postDelayed(screenDimmer, timeId);
        }

        // Restores the level saved before dimming. While savedBrightness is still -1, this reads
        // and saves the current level instead.
        setScreenBrightness(savedBrightness);
    }

    /**
     * Decides which level to apply, then writes it only when the app may change system settings.
     * -1 reads and saves the current level. If the current system level is 0, the saved level is
     * restored. Any value other than the dim value 0.5 is replaced by the current level, which is
     * saved. 0.5 passes through unchanged. For example, with 120 saved and the system at 0 after
     * dimming, any call other than 0.5 writes 120 again.
     */
    @Override
    public void setScreenBrightness(float brightness) {

        if (brightness == -1) {
            brightness = getScreenBrightness();
            savedBrightness = brightness;
        } else if (getScreenBrightness() == 0) {
            brightness = savedBrightness;
        } else if (brightness != (float) 10 / 20) {
            brightness = getScreenBrightness();
            savedBrightness = brightness;
        }

        if (canWriteSettings()) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // The window needs a 0–1 fraction while the system setting uses 0–255, so 128 becomes
            // about 0.5 for the window and stays 128 for the system.
            layoutParams.screenBrightness = brightness / 255;
            getWindow().setAttributes(layoutParams);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int) brightness);
        }
    }

   @Override
   float getScreenBrightness() {
        // If the system setting cannot be found, full brightness 255 is assumed.
        int brightness = 255;
        try {
            brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightness;
    }

    private boolean canWriteSettings() {
        // From API 23 on, WRITE_SETTINGS is granted through the special canWrite check rather than
        // a runtime permission. Older versions use a plain permission check. Without it,
        // brightness calls change nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(getApplicationContext());
        } else {
            return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Finishes directly instead of calling super, so the custom exit transition from Global is
     * applied.
     */
    @Override
    public void onBackPressed() {
        // Call if the native back-button is pressed
        finish();
        Global.overrideFinishTransition(this);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.refreshScreenMetrics();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Installed before super.onCreate so that exceptions thrown during setup are handled too.
        // The handler is process wide, not limited to this activity.
        exceptionHandler = new DefaultExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        // Registered before the layout exists, so a login broadcast is handled for the whole life
        // of the activity until onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter("LOGIN_BROADCAST"));

        super.onCreate(savedInstanceState);

        String nfcScanType = null;

        try {
            if (UserManager.getInstance() != null) {
                if (UserManager.getInstance().getAppConfig() != null && UserManager.getInstance().getAppConfig().getConfig() != null) {
                    if (UserManager.getInstance().getAppConfig().getConfig().getNFCScanType() != null) {
                        nfcScanType = UserManager.getInstance().getAppConfig().getConfig().getNFCScanType();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The default tries the card number first and then the CSN.
        if (nfcScanType == null) {
            nfcScanType = "RCX_CardNR;CSN";
        }

        // Each segment becomes one step of the fallback order used by getScanType.
        scanTypes = nfcScanType.split(";");

        // Set here for subclasses, once the scan types exist and before the handler is built.
        ready = true;
        uiHandler = new Handler();
        // These ids come from the encrypted preferences chosen earlier. The setters below can
        // replace them before the next request is built.
        pointOfSaleId = Prefs.getEncryptedString("selected_point_of_sale");
        divisionId = Prefs.getEncryptedString("selected_point_of_sale_division_id");
        cashierId = Prefs.getEncryptedString("selected_cashier");
        salesZoneId = Prefs.getEncryptedString("selected_sales_zone");

        try {
            if (UserManager.getInstance() != null) {
                if (UserManager.getInstance().getAppConfig() != null && UserManager.getInstance().getAppConfig().getConfig() != null) {
                    UserManager.getInstance().getAppConfig().getConfig().getNFCScanType();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        // Returns false after each message, so Handler then also runs its own handleMessage, which
        // does nothing by default.
        cardHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                GetCardRequest req = null;
                switch (msg.what) {

                    case 70: // full card lookup result

                        GetFullCardResponse resp = (GetFullCardResponse) msg.obj;
                        // The response and its card list are used without a null check, so the
                        // full card task must deliver a non-null list here.
                        ArrayList<PersonCard> cards = resp.getFullCard();
                        int cardsCount = cards.size();

                        if (cardsCount > 0) {
                            // One card resolves a customer, several go to onMultipleCards to
                            // choose from, and none shows the cancel dialog, whose confirm calls
                            // onCancelled.
                            if (cardsCount == 1) {
                                if (!NetworkManager.getInstance().isNetworkConnected()) {
                                    CommonDialog offlineDialog = new CommonDialog(
                                            BaseNfcActionbarActivity.this,
                                            LanguageManager.getInstance().getAlert(),
                                            LanguageManager.getInstance().getNetworkError(),
                                            null);
                                    offlineDialog.show();
                                } else {

                                    if (nfcCallback != null) {

                                        String customerName = "";
                                        // First "Ann" and last "Lee" give "Ann Lee". Only last
                                        // gives " Lee", with a leading space. Neither gives the
                                        // localised anonymous text.
                                        if (cards.get(0).getPerson() != null && cards.get(0).getPerson().getName() != null &&
                                                cards.get(0).getPerson().getName().getFirst() != null) {
                                            customerName = cards.get(0).getPerson().getName().getFirst();
                                        }
                                        if (cards.get(0).getPerson() != null && cards.get(0).getPerson().getName() != null &&
                                                cards.get(0).getPerson().getName().getLast() != null) {
                                            customerName += " " + cards.get(0).getPerson().getName().getLast();
                                        }

                                        if (customerName.equals("")) {
                                            customerName = LanguageManager.getInstance().getAnonymous();
                                        }

                                        // default person ID when the card has no person cards
                                        String personId = OrderManager.getInstance().getDefaultCustomerId();
                                        // When the card has person cards, the id passed to
                                        // onCustomerSelected is the person id of the first one,
                                        // not the card id.
                                        String personCardId = personId;
                                        if (cards.get(0).getCard().getPersonCards().size() > 0) {
                                            personCardId = cards.get(0).getCard().getPersonCards().get(0)
                                                    .getPersonId();
                                        }

                                        // The email may be null when the record has no person.
                                        String customerEmail = cards.get(0).getPerson() != null
                                                ? cards.get(0).getPerson().getEmail() : null;

                                        String cardId = cards.get(0).getCard().getId();
                                        nfcCallback.onCustomerSelected(customerName, personCardId, cardId, customerEmail);
                                    }
                                }
                            } else {
                                if (nfcCallback != null) {
                                    nfcCallback.onMultipleCards(cards);
                                }
                            }
                        } else {
                            showCancelDialog();
                        }
                        break;
                    case 71: // lookup failures
                    case 2:
                        // Message 71 and message 2 both end the attempt with the same server error
                        // dialog; no fallback is tried.
                        CommonDialog msgDialog = new CommonDialog(
                                BaseNfcActionbarActivity.this,
                                LanguageManager.getInstance().getAlert(),
                                LanguageManager.getInstance().getCspServerError(),
                                null);
                        msgDialog.show();
                        break;

                    case 15: // card lookup result
                        if (msg.obj != null) {
                            GetCardResponse getCardResponse = (GetCardResponse) msg.obj;
                            // A card with no person cards counts as a miss and goes into the scan
                            // type fallback below.
                            if (getCardResponse.getCard() != null
                                    && getCardResponse.getCard().getPersonCards().size() > 0) {
                                String customerCardId = getCardResponse.getCard().getId();
                                // Stored before the network check, so the email is kept even when
                                // the offline dialog is shown instead of the callback.
                                Prefs.putEncryptedString("customer_email",
                                        getCardResponse.getCard().getPersonCards().get(0).
                                                getPerson().getEmail());
                                if (!NetworkManager.getInstance().isNetworkConnected()) {
                                    CommonDialog offlineDialog = new CommonDialog(
                                            BaseNfcActionbarActivity.this,
                                            LanguageManager.getInstance().getAlert(),
                                            LanguageManager.getInstance().getNetworkError(),
                                            null);
                                    offlineDialog.show();
                                } else {
                                    if (nfcCallback != null) {
                                        nfcCallback.onCardFound(getCardResponse, "", customerCardId);
                                    }

                                }
                            } else {
                                // try the next configured scan type
                                scanIndex++;

                                // Only source 1 advances to the next scan type; for other sources
                                // a miss shows the not-found toast right away.
                                if (loginMode == 1 && getScanType(scanIndex) != null) {

                                    if(getScanType(scanIndex).equals("RCX_CardNR") && !hasCardNumber){
                                        showCardNotFound();
                                        // Exits the switch without starting another request.
                                        break;
                                    }

                                    // With config "CSN;RCX_CardNR" and card number "123", a CSN
                                    // miss moves scanIndex to 1 and retries here with "123". A
                                    // further miss makes getScanType(2) null and shows not-found.
                                    if (getScanType(scanIndex).equals("RCX_CardNR") && hasCardNumber) {
                                        req = UserManager.getInstance().createGetCardRequest(cardNumber);
                                    } else if (getScanType(scanIndex-1).equals("CSN")) {
                                        // The step just tried was CSN and the next is not a usable
                                        // card number step, so the fallback stops here.
                                        showCardNotFound();
                                    } else if (getScanType(scanIndex-1).equals("RCX_CardNR") && !hasCardNumber && getScanType(scanIndex).equals("CSN")) {
                                        showCardNotFound();
                                    } else {
                                        // With config "RCX_CardNR;CSN" and card number "123", a
                                        // miss on the number retries with the CSN.
                                        req = UserManager.getInstance().createGetCardRequest(csn);
                                    }

                                    // req stays null after the not-found branches, so no further
                                    // task starts.
                                    if (req != null) {
                                        getCardTask = new GetCardTask(
                                                BaseNfcActionbarActivity.this,
                                                cardHandler
                                        );
                                        getCardTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req);
                                    }

                                } else {
                                    showCardNotFound();
                                }
                            }
                        }
                        break;

                    case 16: // card lookup failure
                        // Reuses the dialog variable declared under case 71, since the cases share
                        // one switch scope.
                        msgDialog = new CommonDialog(
                                BaseNfcActionbarActivity.this,
                                LanguageManager.getInstance().getAlert(),
                                LanguageManager.getInstance().getCspServerError(),
                                null);
                        msgDialog.show();
                        break;

                    case 1: // cashier login result
                        LoginCashierResponse loginResp = (LoginCashierResponse) msg.obj;
                        if (loginResp.isResult()) {
                            if (appLockCallback != null) {
                                // loginRequest is the request whose result this is, so its
                                // authentication value is passed along as the value that logged
                                // the cashier in.
                                appLockCallback.onCashierLoggedIn(loginResp, loginRequest.getAuthenticationValue());
                            }
                        } else {
                            // try the next configured scan type
                            scanIndex++;

                            // Follows the same fallback rules as the card lookup above, but each
                            // point where the card path shows a toast reports onCashierLoginFailed
                            // instead.
                            if (loginMode == 1 && getScanType(scanIndex) != null ) {

                                if(getScanType(scanIndex).equals("RCX_CardNR") && !hasCardNumber){
                                    if (appLockCallback != null) {
                                        appLockCallback.onCashierLoginFailed(loginResp);
                                    }
                                    break;
                                }

                                // Cleared so that only the retry branches leave a request to send.
                                // After a failure report, nothing is started.
                                loginRequest = null;
                                if (getScanType(scanIndex).equals("RCX_CardNR") && hasCardNumber) {
                                    loginRequest = UserManager.getInstance().createLoginCashierRequest(pointOfSaleId,
                                            salesZoneId, cardNumber, true);
                                    loginRequest.setSalesZoneId(salesZoneId);
                                } else if (getScanType(scanIndex-1).equals("CSN")) {
                                    if (appLockCallback != null) {
                                        appLockCallback.onCashierLoginFailed(loginResp);
                                    }
                                } else if (getScanType(scanIndex-1).equals("RCX_CardNR") && !hasCardNumber && getScanType(scanIndex).equals("CSN")) {
                                    if (appLockCallback != null) {
                                        appLockCallback.onCashierLoginFailed(loginResp);
                                    }
                                }else{
                                    loginRequest = UserManager.getInstance().createLoginCashierRequest(pointOfSaleId,
                                            salesZoneId, csn, true);
                                    loginRequest.setSalesZoneId(salesZoneId);

                                }

                                if (loginRequest != null) {
                                    LoginCashierAsync loginTask = new LoginCashierAsync(
                                            BaseNfcActionbarActivity.this, cardHandler, requireAuth, true
                                    );
                                    loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginRequest);

                                }

                            } else {

                                if(appLockCallback != null){
                                    appLockCallback.onCashierLoginFailed(loginResp);
                                }

                            }
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(trackTasks){
            ActivityManager mngr = (ActivityManager) getApplicationContext().
                    getSystemService( ACTIVITY_SERVICE );
        }

        // The unlock receiver is removed on pause and rebuilt on resume, so lock broadcasts reach
        // only the activity in the foreground.
        if (unlockReceiver != null) {
            unregisterReceiver(unlockReceiver);
            unlockReceiver = null;
        }

        // Restores the saved brightness and drops the pending dimmer, so leaving the screen does
        // not leave it dim.
        cancelScreenTimeout();
    }

    private BroadcastReceiver unlockReceiver;

    @Override
    protected void onResume() {

        super.onResume();

        // Stores this activity's intent in the application, where it can be reused to reopen the
        // current screen.
        WaiterPadApplication.getInstance().setLastIntent(getIntent());

        if(!language.equals(Prefs.getEncryptedString("selected_language"))){
            // Restart the activity
            Intent intent = getIntent();
            // Finishing and restarting with the same intent rebuilds the screen so text is
            // reloaded in the newly selected language.
            finish();
            startActivity(intent);
        }

        if (unlockReceiver == null) {
            IntentFilter unlockIntentFilter = new IntentFilter();
            unlockIntentFilter.addAction(getString(R.string.broadcast_app_lock));
            unlockReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equalsIgnoreCase(getString(R.string.broadcast_app_lock))) {
                        // Only one lock dialog is shown at a time. A broadcast that arrives while
                        // one is showing is ignored.
                        if (appLockDialog == null || (appLockDialog != null && !appLockDialog.isShowing())) {
                            appLockDialog = new AppLockDialogActionbar(BaseNfcActionbarActivity.this,
                                    new AppLockDialogActionbar.AppLockDialogListener() {
                                        @Override
                                        public void onSuccess() {
                                            WaiterPadApplication.getInstance()
                                                    .startLockTimer(BaseNfcActionbarActivity.class.getSimpleName());
                                            autoLockEnabled = false;
                                        }
                                    });

                            // Routes cashier login results from cardHandler to the dialog and
                            // forces authentication for those logins.
                            setAppLockCallback(appLockDialog.getAppLockCallback(), true);

                            // Clearing the field on dismiss lets the next lock broadcast create a
                            // new dialog.
                            appLockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                                   @Override
                                                                   public void onDismiss(DialogInterface dialog) {
                                                                       appLockDialog = null;
                                                                   }
                                                               }
                            );

                            autoLockEnabled = true;

                            if(!isFinishing()) {
                                appLockDialog.show();
                            }
                        }
                    }
                }
            };
            // Not exported, so only broadcasts sent from inside the app can trigger the lock
            // dialog.
            ContextCompat.registerReceiver(this, unlockReceiver, unlockIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        // Saves the current level as the baseline before resetScreenTimeout restarts the dimmer
        // and reapplies brightness.
        savedBrightness = getScreenBrightness();
        resetScreenTimeout();
    }

    @Override
    public void onNewIntent(Intent intent) {}


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        // Reset timers and handlers, we have fresh user interaction.
        WaiterPadApplication.getInstance().cancelLockTimer();
        // Restarts the dim countdown and brings the screen back to its saved brightness if it was
        // dimmed.
        resetScreenTimeout();
    }

    @Override
    void cancelScreenTimeout() {

        // Removes the pending dimmer and restores the saved level. It runs from onPause.
        uiHandler.removeCallbacks(screenDimmer);
        setScreenBrightness(savedBrightness);
    }

    public String getPointOfSaleId(){
        return pointOfSaleId;
    }

    public String getDivisionId(){
        return divisionId;
    }

    public String getSalesZoneId(){
        return  salesZoneId;
    }


    /**
     * Passing null switches later scans from customer card lookups to cashier logins.
     */
    public void setNfcCallback(BaseNFCReaderCallback callback) {
        nfcCallback = callback;
    }

    public void setReaderCallback(NFCReaderCallBack callback) {
        readerCallback = callback;
    }


    /**
     * The new id takes effect from the next request built here.
     */
    public void setCashierId(String id) {
        this.cashierId = id;
    }

    public void setPointOfSaleId(String id) {
        this.pointOfSaleId = id;
    }

    public void setDivisionId(String id) {
        this.divisionId = id;
    }

    public void setSalesZoneId(String id) {
        this.salesZoneId = id;
    }


    public void setAutoLockSuspended(boolean suspended){
        // Suspending sets autoLockEnabled to false; resuming sets it back to true.
        autoLockEnabled = !suspended;
    }

    public void disableAutoLock(){
        autoLockEnabled = false;
    }

    public void setTrackTasks(boolean trackTasks){
        this.trackTasks = trackTasks;
    }
}
