/*
 * Runs the cashier logout screen: it loads the current shift balances, collects closing amounts
 * and the cashier PIN, submits the logout, can print a cash report, and then returns to the login
 * screen. On creation, a background login with the stored PIN reports to balanceHandler, which
 * prefills the closing fields and sets balancesLoaded. Submitting checks the PIN locally once
 * balances are loaded, or otherwise through a server login answered on resultHandler.
 * collectAndSubmitLogout then parses the amounts, and checkCashReportPrinting decides on the
 * report before submitLogout starts the logout task. Its answer reaches onLogoutCashierResult,
 * which stores logoutResponse and picks a print path from the printing preference; the direct and
 * no-printing paths end in showLogoutResult, and so do resultHandler cases 98 and 99.
 */
package com.renvanor.mpos.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.asynctasks.LoginCashierAsync;
import com.renvanor.mpos.asynctasks.LogoutCashierAsync;
import com.renvanor.mpos.asynctasks.PrintAsynTask;
import com.renvanor.mpos.asynctasks.PrintAsyncTaskAdyen;
import com.renvanor.mpos.controls.ChangeSettingsDialog;
import com.renvanor.mpos.controls.CommonConfirmDialog;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.CustomKeyListener;
import com.renvanor.mpos.controls.LogoutDialog;
import com.renvanor.mpos.controls.TextEditorCallback;
import com.renvanor.mpos.controls.TextEditorListener;
import com.renvanor.mpos.entities.ConfigureDeviceData;
import com.renvanor.mpos.entities.PointOfSaleCollection;
import com.renvanor.mpos.entities.reqres.LoginCashierRequest;
import com.renvanor.mpos.entities.reqres.LoginCashierResponse;
import com.renvanor.mpos.entities.reqres.LogoutCashierRequest;
import com.renvanor.mpos.entities.reqres.LogoutCashierResponse;
import com.renvanor.mpos.entities.reqres.PrintTicketRequest;
import com.renvanor.mpos.entities.reqres.cashreportadyen.Criteria;
import com.renvanor.mpos.entities.reqres.cashreportadyen.GetCashReportJsonRequest;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.PrintingManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.managers.VersionManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that both drives the logout and receives its outcome: as the LogoutListener given to
 * LogoutCashierAsync it gets onLogoutCashierResult or onLogoutFailed, and the app-lock callback
 * override supplies onCashierLoggedIn and onCashierLoginFailed.
 */
public class LogoutActivity extends BaseNfcActionbarActivity implements BaseNfcActionbarActivity.BaseNFCReaderAppLockCallback, LogoutCashierAsync.LogoutListener {

    @BindView(R.id.edtCash)
    EditText edtCash;

    @BindView(R.id.edtCard)
    EditText edtCard;

    @BindView(R.id.edtInvoice)
    EditText edtInvoice;

    @BindView(R.id.edtTab)
    EditText edtTab;

    @BindView(R.id.edtWaiterPin)
    EditText edtWaiterPin;

    @BindView(R.id.rbKeepShift)
    RadioButton rbKeepShift;

    @BindView(R.id.rbCloseShift)
    RadioButton rbCloseShift;

    @BindView(R.id.lblCash)
    TextView lblCash;

    @BindView(R.id.lblCard)
    TextView lblCard;

    @BindView(R.id.imgCash)
    ImageView imgCash;

    @BindView(R.id.imgCard)
    ImageView imgCard;

    @BindView(R.id.btnOk)
    Button btnOk;

    @BindView(R.id.btnCancel)
    Button btnCancel;

    @BindView(R.id.llCashHolder)
    View llCashHolder;

    @BindView(R.id.llCardHolder)
    View llCardHolder;

    @BindView(R.id.llInvoiceHolder)
    View llInvoiceHolder;

    @BindView(R.id.llTabHolder)
    View llTabHolder;

    @BindView(R.id.llClosingBalanceHolder)
    View llClosingBalanceHolder;

    @BindView(R.id.lblClosingBalance)
    TextView lblClosingBalance;

    @BindView(R.id.txtHome)
    TextView txtHome;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.txtToolbarTitle)
    TextView txtToolbarTitle;

    /**
     * Receives the result of the balance-loading login started in onCreate; it is created in
     * createHandlers, which must run before that task starts.
     */
    private Handler balanceHandler;
    /**
     * Shared by the PIN-check login task and the print tasks; each message is dispatched by its
     * what code in createHandlers.
     */
    private Handler resultHandler;
    /**
     * Report bytes kept between printViaBluetooth and sendPrintData, so they survive the round
     * trip through the Bluetooth device picker activity.
     */
    private byte[] printData;
    /**
     * Reassigned from the application's Bluetooth socket each time sendPrintData runs.
     */
    private OutputStream printStream;
    private byte printMode;

    private ChangeSettingsDialog settingsDialog;

    /**
     * Last logout answer, stored by onLogoutCashierResult or onLogoutFailed and read later by
     * showLogoutResult once any printing has finished.
     */
    private LogoutCashierResponse logoutResponse;

    /**
     * Becomes true only after balanceHandler receives a successful login that carries a current
     * shift configuration; while it is false, every PIN is checked against the server.
     */
    private boolean balancesLoaded = false;

    /**
     * Final step of a logout: a response whose result is Boolean true leaves for the login screen,
     * and anything else is explained in a dialog. A null result counts as failure.
     */
    private void showLogoutResult() {

        if (logoutResponse != null) {

            if (logoutResponse.getResult() != null && logoutResponse.getResult()) {

                returnToLogin();

            } else {

                // The constant is placed first so that a null error code compares false and falls
                // through to the generic logout-failed dialog rather than throwing.
                if ("CSP_SERVICE_CONNECTION_ERROR".equals(logoutResponse.getErrorCode())) {
                    new CommonDialog(LogoutActivity.this, LanguageManager.getInstance().getAlert(),
                            LanguageManager.getInstance().getWebServiceError(), null).show();
                } else if ("CSP_SERVICE_INTERNAL_SYSTEM_ERROR".equals(logoutResponse.getErrorCode())) {
                    new CommonDialog(LogoutActivity.this, LanguageManager.getInstance().getAlert(),
                            LanguageManager.getInstance().getInternalSystemError(), null).show();
                }else if("BLOCKED_OPEN_TABLES".equals(logoutResponse.getErrorCode())){
                    // An open-tables block shows a dialog built from the whole response, not only
                    // a message.
                    new com.renvanor.mpos.controls.LogoutDialog(this, logoutResponse).show();
                }else {
                    new CommonDialog(LogoutActivity.this, LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getLogoutFail(), null).show();
                }
            }
        } else if(logoutResponse == null) {
            new CommonDialog(LogoutActivity.this, LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getLogoutFail(), null).show();
        }
    }

    /**
     * Writes the buffered report to the Bluetooth socket, then shows the logout outcome. The
     * outcome is shown on success and, through showErrorMessage, on an IOException too.
     */
    private void sendPrintData() {
        try {
            printStream = WaiterPadApplication.bluetoothSocket.getOutputStream();

            // A three-byte header that carries printMode goes out before the report data.
            printStream.write(new byte[]{0x1B, 0x21, printMode});
            printStream.write(printData);

            // Five single 0x0D bytes follow the report, and flush pushes everything out before the
            // result screen.
            printStream.write(0x0D);
            printStream.write(0x0D);
            printStream.write(0x0D);
            printStream.write(0x0D);
            printStream.write(0x0D);
            printStream.flush();

            showLogoutResult();

        } catch (IOException e) {
            e.printStackTrace();
            showErrorMessage(null);
        }
    }

    /**
     * Builds both handlers on the thread that calls this method, which is the UI thread in
     * onCreate, so handleMessage can touch views and show dialogs.
     */
    private void createHandlers() {

        resultHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {

                    // Answer to the PIN-check login from submitCashierPin. A successful login
                    // moves straight on to collecting the amounts and submitting the logout.
                    case 1:
                        LoginCashierResponse response = (LoginCashierResponse) msg.obj;

                        if (response.isResult()) {

                            collectAndSubmitLogout();

                        } else {

                            // Known service error codes get their own messages; any other failure,
                            // including a null code, is reported as failed authentication.
                            if (response.getErrorCode() != null && response.getErrorCode().equals("CSP_SERVICE_CONNECTION_ERROR")) {
                                new CommonDialog(LogoutActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getWebServiceError(), null).show();
                            } else if (response.getErrorCode() != null && response.getErrorCode().equals("CSP_SERVICE_INTERNAL_SYSTEM_ERROR")) {
                                new CommonDialog(LogoutActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getInternalSystemError(), null).show();
                            } else {
                                new CommonDialog(LogoutActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getAuthenticateFailed(), null).show();
                            }
                        }
                        break;

                    // Shows the CSP server error alert; nothing else happens for this code.
                    case 2:

                        new CommonDialog(LogoutActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getCspServerError(), null).show();
                        break;

                    // Posted by a print task when it is done, so the stored logoutResponse can now
                    // be acted on.
                    case 98:
                        showLogoutResult();
                        break;

                    // A print failure, with an optional message. showErrorMessage still ends by
                    // showing the logout outcome.
                    case 99:
                        if (msg.obj != null)
                            showErrorMessage(msg.obj.toString());
                        else
                            showErrorMessage(null);
                        break;
                }
            }
        };

        // Only what == 1 with a successful result is acted on. Failures leave the fields empty and
        // balancesLoaded false, so later submits fall back to a server PIN check.
        balanceHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == 1) {
                    LoginCashierResponse response = (LoginCashierResponse) msg.obj;

                    if (response.isResult()) {

                        if (response.getData() != null && response.getData().getEmployeeConfiguration() != null
                                && response.getData().getEmployeeConfiguration().getCurrentEmployeeShiftConfiguration() != null) {
                            // Cash on hand goes through OrderManager so the cash field shows its
                            // formatted form rather than the raw number.
                            OrderManager.getInstance().setAccumulatedAmount(response.getData().getEmployeeConfiguration().getCurrentEmployeeShiftConfiguration().getCashOnHand());

                            // With the closing-balance setting off, the fields stay empty for the
                            // cashier to count, but balancesLoaded is still set below.
                            if (Prefs.getBoolean("setting_show_closing_balance")) {
                                edtCash.setText(String.valueOf(OrderManager.getInstance().formatAccumulatedAmount()));
                                edtCard.setText(String.valueOf(response.getData().getEmployeeConfiguration().getCurrentEmployeeShiftConfiguration().getEndBalanceCard()));
                                edtInvoice.setText(String.valueOf(response.getData().getEmployeeConfiguration().getCurrentEmployeeShiftConfiguration().getEndBalanceInvoice()));
                                edtTab.setText(String.valueOf(response.getData().getEmployeeConfiguration().getCurrentEmployeeShiftConfiguration().getEndBalanceCredit()));
                            }

                            balancesLoaded = true;
                        }
                    }
                }

            }
        };
    }

    /**
     * Reached when the cashier asks for a printed report but no printing instance is selected. The
     * logout is not submitted on this path, so the cashier must press Continue again after
     * choosing a printer.
     */
    private void showPrinterSettingsDialog() {

        CommonDialog confirmDialog = new CommonDialog(this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getPrintingInstanceSelect(), new CommonDialog.CommonDialogListener() {
            @Override
            public void onOk() {

                // The settings dialog is held in a field while it is open; confirming its PIN
                // opens the printing-instance screen, and cancelling drops the reference.
                settingsDialog = new ChangeSettingsDialog(LogoutActivity.this, true, new ChangeSettingsDialog.ChangeSettingsDialogListener() {

                    @Override
                    public void onSettingsPinConfirmed() {

                        Intent intent = new Intent(LogoutActivity.this, PrintingInstanceActivity.class).putExtra("from", "side_setting");
                        startActivity(intent);
                        Global.overrideStartTransition(LogoutActivity.this);
                    }

                    @Override
                    public void onSettingsPinCancelled() {
                        settingsDialog = null;
                    }
                });

                settingsDialog.show();

            }
        });

        confirmDialog.show();
    }

    /**
     * Both the home text and the toolbar navigation icon act as Back, which closes this screen
     * without logging out.
     */
    private void setupToolbar() {

        txtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Example: a logout label of "Logout" and the user "Anna" give the title "Logout: Anna".
        String title = LanguageManager.getInstance().getLogout() + ":" + " " + UserManager.getInstance().getUserName();


        txtToolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        txtToolbarTitle.setText(title);

        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.header_1_grey_bg));

        // The up-arrow drawable comes from the current theme, resolved through
        // resolveThemeResource.
        toolbar.setNavigationIcon(resolveThemeResource(this, com.google.android.material.R.attr.homeAsUpIndicator));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Reports a print problem and still goes on to the logout outcome, so a failed print never
     * leaves the cashier stuck on this screen.
     */
    private void showErrorMessage(String message) {

        // A null message means a generic shift-print failure.
        if (message == null) {
            message = LanguageManager.getInstance().getShiftPrintFail();
        }

        // With popups enabled, the outcome waits until the cashier taps OK; otherwise a toast is
        // shown for the configured timeout and the outcome follows at once.
        if (Prefs.getBoolean("setting_enable_popup")) {
            new CommonDialog(LogoutActivity.this, LanguageManager.getInstance().getAlert(), message, new CommonDialog.CommonDialogListener() {
                @Override
                public void onOk() {
                    showLogoutResult();
                }
            }).show();
        } else {
            Utils.showToastWithDuration(message, Prefs.getLong("confirm_popup_timeout"));
            showLogoutResult();
        }
    }

    /**
     * Leaves for a fresh login screen with the back stack cleared, so Back cannot return to the
     * logged-in screens. Session data is cleared and the lock timer stopped only after finish is
     * requested.
     */
    private void returnToLogin() {

        Intent intent = new Intent(LogoutActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        Global.overrideStartTransition(LogoutActivity.this);
        finish();
        Utils.clearUserData();
        Utils.clearCachedData();

        WaiterPadApplication.getInstance().stopLockTimer();
    }

    /**
     * Wires keyboard actions so Next walks through the visible balance fields in the order cash,
     * card, invoice, tab. Done submits through the same path as the Continue button.
     */
    private void setupEditorListeners() {

        edtCash.setOnEditorActionListener(new TextEditorListener(new TextEditorCallback() {
            @Override
            public void onNext() {

                // Hidden holders are skipped. When none of card, invoice or tab is visible, focus
                // stays on the cash field.
                if (llCardHolder.getVisibility() == View.VISIBLE) {
                    edtCard.requestFocus();
                } else if (llInvoiceHolder.getVisibility() == View.VISIBLE) {
                    edtInvoice.requestFocus();
                } else if (llTabHolder.getVisibility() == View.VISIBLE) {
                    edtTab.requestFocus();
                }
            }

            @Override
            public void onDone() {
                // Done only submits while the PIN field is enabled; otherwise the cashier is told
                // to enter a PIN or tap a card.
                if (edtWaiterPin.isEnabled())
                    submitCashierPin(false);
                else
                    Utils.showToast(LanguageManager.getInstance().getPinOrTap());
            }
        }));

        edtCard.setOnEditorActionListener(new TextEditorListener(new TextEditorCallback() {
            @Override
            public void onNext() {

                if (llInvoiceHolder.getVisibility() == View.VISIBLE) {
                    edtInvoice.requestFocus();
                } else if (llTabHolder.getVisibility() == View.VISIBLE) {
                    edtTab.requestFocus();
                } else {
                    edtWaiterPin.requestFocus();
                }

            }

            @Override
            public void onDone() {
                if (edtWaiterPin.isEnabled())
                    submitCashierPin(false);
                else
                    Utils.showToast(LanguageManager.getInstance().getPinOrTap());
            }
        }));

        edtInvoice.setOnEditorActionListener(new TextEditorListener(new TextEditorCallback() {
            @Override
            public void onNext() {
                if (llTabHolder.getVisibility() == View.VISIBLE) {
                    edtTab.requestFocus();
                } else {
                    edtWaiterPin.requestFocus();
                }
            }

            @Override
            public void onDone() {
                if (edtWaiterPin.isEnabled())
                    submitCashierPin(false);
                else
                    Utils.showToast(LanguageManager.getInstance().getPinOrTap());
            }

        }));

        // Tab is the last balance field, so Next does nothing here.
        edtTab.setOnEditorActionListener(new TextEditorListener(new TextEditorCallback() {
            @Override
            public void onNext() {

            }

            @Override
            public void onDone() {
                if (edtWaiterPin.isEnabled())
                    submitCashierPin(false);
                else
                    Utils.showToast(LanguageManager.getInstance().getPinOrTap());
            }
        }));

        // The two radio buttons are kept mutually exclusive by their change listeners rather than
        // by a group.
        rbCloseShift.setOnCheckedChangeListener(this::onCloseShiftChanged);
        rbKeepShift.setOnCheckedChangeListener(this::onKeepShiftChanged);

        edtWaiterPin.setOnEditorActionListener(new TextEditorListener(new TextEditorCallback() {
            @Override
            public void onNext() {

                // Next from the PIN moves on to the cash field only when closing the shift with
                // prefilled balances shown; in every other case it submits.
                if (rbCloseShift.isChecked() && Prefs.getBoolean("setting_show_closing_balance")) {
                    edtCash.requestFocus();
                } else {
                    submitCashierPin(false);
                }
            }

            @Override
            public void onDone() {
                submitCashierPin(false);
            }

        }));

        edtWaiterPin.addTextChangedListener(new CustomKeyListener());

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCashierPin(false);
            }
        });

        // Cancel closes the screen without logging out, the same as Back.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Global.overrideFinishTransition(LogoutActivity.this);
            }
        });
    }

    /**
     * Entry point for Continue, Done, and a matched card or cashier login. pinVerified true skips
     * both the empty-PIN check and every PIN verification, though a shift option must still be
     * chosen.
     */
    public void submitCashierPin(boolean pinVerified) {

        if (edtWaiterPin.getText().toString().trim().length() == 0 && !pinVerified) {
            Utils.showToast(LanguageManager.getInstance().getEnterWaiterPin());
            return;
        }

        // Both radio buttons start unchecked in setupFieldLabels, so the cashier must make an
        // explicit choice before anything is sent.
        if (!rbKeepShift.isChecked() && !rbCloseShift.isChecked()) {
            Utils.showToast(LanguageManager.getInstance().getLogoutValidation());
            return;
        }

        String pin = edtWaiterPin.getText().toString();

        if (pinVerified) {
            collectAndSubmitLogout();
            return;
        }

        // Local shortcut: once balances are loaded, a PIN equal to the stored cashier PIN needs no
        // server round trip. Before that, or on any mismatch, a login request checks it, and its
        // answer arrives as what 1 on resultHandler.
        if (balancesLoaded && pin.equals(Prefs.getEncryptedString("selected_cashier_pin"))) {
            collectAndSubmitLogout();
        } else {
            LoginCashierRequest request = UserManager.getInstance().createLoginCashierRequest(pin,
                    Prefs.getEncryptedString("selected_point_of_sale"), Prefs.getEncryptedString("selected_cashier"),
                    Prefs.getEncryptedString("selected_sales_zone"));

            // Offline, the alert is shown and nothing is submitted.
            if (!NetworkManager.getInstance().isNetworkConnected()) {
                new CommonDialog(LogoutActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNetworkError(), null).show();
            } else {
                loginCashierTask = new LoginCashierAsync(this, resultHandler, true, true);
                loginCashierTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
            }
        }
    }

    /**
     * Checking Close shift shows the closing-balance block and focuses cash; unchecking hides it
     * and returns focus to the PIN.
     */
    private void onCloseShiftChanged(CompoundButton b, boolean isChecked) {

        if (isChecked) {
            Utils.showView(llClosingBalanceHolder);
            edtCash.requestFocus();
            // Without prefilled balances, any earlier cash text is cleared so the cashier counts
            // from empty.
            if (!Prefs.getBoolean("setting_show_closing_balance")) {
                edtCash.setText("");
                edtCash.requestFocus();
            }
        } else {
            Utils.hideView(llClosingBalanceHolder);
            edtWaiterPin.requestFocus();
        }

        // Setting the other button to the opposite state keeps exactly one checked. Example:
        // checking Close sets Keep to false; Keep's listener then sets Close to true, which it
        // already is, so no further change event fires and the loop stops.
        rbKeepShift.setChecked(!isChecked);
    }

    private void onKeepShiftChanged(CompoundButton b, boolean isChecked) {
        rbCloseShift.setChecked(!isChecked);
    }

    /**
     * logoutCashier is true only when closing the shift. printCashReport is passed to the task,
     * which returns the report request used by onLogoutCashierResult.
     */
    private void submitLogout(double closingCash, double closingCard, double closingInvoice, double closingTab, boolean logoutCashier, boolean printCashReport) {

        LogoutCashierRequest request = UserManager.getInstance().createLogoutRequest(logoutCashier, closingCash, closingCard, closingInvoice, closingTab);

        if (!NetworkManager.getInstance().isNetworkConnected()) {
            new CommonDialog(LogoutActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNetworkError(), null).show();
        } else {
            // This activity is both the context and the listener, so the answer arrives in
            // onLogoutCashierResult or onLogoutFailed.
            LogoutCashierAsync logTask = new LogoutCashierAsync(this, printCashReport, this);
            logTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }

    /**
     * Turns the report request into raw printer bytes. The request's print data is serialized to
     * JSON, and the first element's "data" array supplies the bytes. A JSON error yields null,
     * which the caller treats as a print failure.
     */
    private byte[] extractPrintBytes(PrintTicketRequest request) {

        final StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(toJsonString(request.getPrintData()));
        byte[] dataByte = null;
        try {
            JSONArray jsonArray = new JSONArray(stringBuilder.toString());
            // Only element 0 is read; any further elements in the array are ignored.
            JSONObject printDataObject = jsonArray.getJSONObject(0);
            JSONArray byteArray = printDataObject.getJSONArray("data");

            dataByte = new byte[byteArray.length()];
            for (int i = 0; i < byteArray.length(); i++) {
                // The narrowing cast keeps the low eight bits, so an entry of 200 becomes the byte
                // -56 and 255 becomes -1.
                dataByte[i] = (byte) byteArray.getInt(i);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dataByte = null;
        }

        return dataByte;
    }

    /**
     * Only fields marked with Gson's Expose annotation are serialized, so unannotated fields never
     * reach the printer data.
     */
    private String toJsonString(Object data) {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(data);
    }

    /**
     * Sends the report straight to a Bluetooth printer. Without a socket, the device picker is
     * opened first, and onActivityResult resumes the print under the same request code.
     */
    protected void printViaBluetooth(byte[] cashBuffer) {

        printData = cashBuffer;

        if (WaiterPadApplication.bluetoothSocket == null) {
            //show bluetooth device selection dialog
            Intent intent = new Intent(getApplicationContext(), BluetoothWrapperActivity.class);
            startActivityForResult(intent, 8960);
        } else {
            OutputStream opstream = null;

            try {
                opstream = WaiterPadApplication.bluetoothSocket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // sendPrintData takes the stream from the socket again itself, so an IOException here
            // still reaches its error handling.
            printStream = opstream;
            sendPrintData();
        }
    }

    /**
     * Returns the resource id behind a theme attribute. An attribute id of 0 short-circuits to 0
     * without touching the theme.
     */
    private int resolveThemeResource(Activity activity, int attrRes) {
        if (attrRes == 0) {
            return 0;
        }
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(attrRes, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Sets the localized texts and hides each balance field whose payment method is not counted or
     * has the empty id. It then chooses Next or Done on each field's keyboard, based on which
     * later fields remain visible.
     */
    private void setupFieldLabels() {

        edtCash.setHint(LanguageManager.getInstance().getCashBalance());
        edtCard.setHint(LanguageManager.getInstance().getCardBalance());
        edtInvoice.setHint(getString(R.string.invoice_balance));
        edtTab.setHint(getString(R.string.put_on_tab_balance));
        edtWaiterPin.setHint(LanguageManager.getInstance().getPinOrTap());
        rbKeepShift.setText(LanguageManager.getInstance().getRemainShiftOpen());

        // Both shift options start unchecked, which makes the check in submitCashierPin force a
        // choice.
        rbKeepShift.setChecked(false);
        rbCloseShift.setText(LanguageManager.getInstance().getCloseShift());
        rbCloseShift.setChecked(false);

        lblCash.setText(LanguageManager.getInstance().getCash());
        lblCard.setText(LanguageManager.getInstance().getCard());
        lblClosingBalance.setText(LanguageManager.getInstance().getClosingBalance());

        btnOk.setText(LanguageManager.getInstance().getContinue());
        btnCancel.setText(LanguageManager.getInstance().getCancel());

        // A holder is hidden when its method is not counted or its id equals the empty GUID.
        // Example: a counted card method with the empty id is still hidden.
        if (!OrderManager.getInstance().isCountMoney(OrderManager.getInstance().getCashMethodId())||
                OrderManager.getInstance().getCashMethodId().equals(Global.EMPTY_GUID)) {
            llCashHolder.setVisibility(View.GONE);
        }

        if (!OrderManager.getInstance().isCountMoney(OrderManager.getInstance().getCardMethodId()) ||
                OrderManager.getInstance().getCardMethodId().equals(Global.EMPTY_GUID)) {
            llCardHolder.setVisibility(View.GONE);
        }

        if (!OrderManager.getInstance().isCountMoney(OrderManager.getInstance().getInvoiceMethodId()) ||
                OrderManager.getInstance().getInvoiceMethodId().equals(Global.EMPTY_GUID)) {
            llInvoiceHolder.setVisibility(View.GONE);
        }

        if (!OrderManager.getInstance().isCountMoney(OrderManager.getInstance().getToGoAccountMethodId()) ||
                OrderManager.getInstance().getToGoAccountMethodId().equals(Global.EMPTY_GUID)) {
            llTabHolder.setVisibility(View.GONE);
        }

        // With all four holders hidden, the closing-balance label instead says no payment method
        // is defined.
        if (llCashHolder.getVisibility() == View.GONE && llCardHolder.getVisibility() == View.GONE &&
                llInvoiceHolder.getVisibility() == View.GONE && llTabHolder.getVisibility() == View.GONE) {
            lblClosingBalance.setText(getString(R.string.no_payment_method_defined));
        }

        // Example: with only cash and tab visible, cash gets Next because tab follows; card and
        // invoice are hidden, but their listeners would move to tab.
        if (llCardHolder.getVisibility() == View.VISIBLE || llInvoiceHolder.getVisibility() == View.VISIBLE
                || llTabHolder.getVisibility() == View.VISIBLE) {
            edtCash.setImeOptions(edtCash.getImeOptions() | EditorInfo.IME_ACTION_NEXT);
        } else {
            edtCash.setImeOptions(edtCash.getImeOptions() | EditorInfo.IME_ACTION_DONE);
        }

        if (llInvoiceHolder.getVisibility() == View.VISIBLE || llTabHolder.getVisibility() == View.VISIBLE) {
            edtCard.setImeOptions(edtCard.getImeOptions() | EditorInfo.IME_ACTION_NEXT);
        } else {
            edtCard.setImeOptions(edtCard.getImeOptions() | EditorInfo.IME_ACTION_DONE);
        }

        if (llTabHolder.getVisibility() == View.VISIBLE) {
            edtInvoice.setImeOptions(edtInvoice.getImeOptions() | EditorInfo.IME_ACTION_NEXT);
        } else {
            edtInvoice.setImeOptions(edtInvoice.getImeOptions() | EditorInfo.IME_ACTION_DONE);
        }
    }

    /**
     * Logout task answer. On success, the printing preference picks how the cash report is
     * printed; on failure, the error code picks a dialog. A failed response with a null error code
     * shows nothing.
     */
    @Override
    public void onLogoutCashierResult(LogoutCashierResponse response, PrintTicketRequest request) {

        logoutResponse = response;

        if (logoutResponse != null) {

            if (logoutResponse.getResult() != null && logoutResponse.getResult()) {

                // A successful logout without a report request is reported as a print failure;
                // showErrorMessage then still shows the outcome, which returns to login.
                if (request == null) {
                    showErrorMessage(null);
                    return;
                }

                // Exactly four preference values are handled; any other value leaves the screen as
                // it is, with no dialog.
                if (Prefs.getEncryptedString("printing_pref_co").equals("direct_printing_co")) {

                    byte[] printBytes = extractPrintBytes(request);

                    // Reports of 20 bytes or fewer, or ones that could not be parsed, are treated
                    // as a failed print.
                    if (printBytes == null || printBytes.length <= 20) {
                        showErrorMessage(null);
                        return;
                    }

                    printViaBluetooth(printBytes);

                } else if (Prefs.getEncryptedString("printing_pref_co").equals("no_printing_co")) {

                    showLogoutResult();

                } else if (Prefs.getEncryptedString("printing_pref_co").equals("dispatcher_printing_co")) {

                    // The dispatcher print task reports through resultHandler, whose cases 98 and
                    // 99 lead to showLogoutResult.
                    new PrintAsynTask(this, resultHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);

                } else if (Prefs.getEncryptedString("printing_pref_co").equals("printing_adyen")) {
                    // Adyen report printing needs the shop version check to pass. The task
                    // receives a JSON string naming the current sales shift; otherwise the cashier
                    // is told it is unsupported and the outcome follows on OK.
                    if (VersionManager.isShopVersionAtLeast830()) {
                        GetCashReportJsonRequest request1 = new GetCashReportJsonRequest();
                        Criteria criteria = new Criteria();
                        criteria.setSalesShiftId(UserManager.getInstance().getCurrentUser().getSalesShiftId());
                        request1.setContext(WaiterPadApplication.getServiceContext());
                        request1.setCriteria(criteria);
                        Log.d("TAG", "printAdyenCashReport: " + new Gson().toJson(request1));
                        String jsonRequest = new Gson().toJson(request1);
                        new PrintAsyncTaskAdyen(this, resultHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonRequest);
                    } else {
                        new CommonDialog(this, LanguageManager.getInstance().getAlert(), getString(R.string.adyen_printing_is_not_supported_for_cash_report_yet), new CommonDialog.CommonDialogListener() {
                            @Override
                            public void onOk() {
                                showLogoutResult();
                            }
                        }).show();
                    }
                }

            } else {

                if (logoutResponse.getErrorCode() != null) {

                    if (logoutResponse.getErrorCode().equals("CSP_SERVICE_CONNECTION_ERROR")) {

                        new CommonDialog(LogoutActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getWebServiceError(), null).show();

                    } else if (logoutResponse.getErrorCode().equals("CSP_SERVICE_INTERNAL_SYSTEM_ERROR")) {

                        new CommonDialog(LogoutActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getInternalSystemError(), null).show();
                    } else if(logoutResponse.getErrorCode().equals("BLOCKED_OPEN_TABLES")){
                        new com.renvanor.mpos.controls.LogoutDialog(this, logoutResponse).show();
                    }else {

                        new CommonDialog(LogoutActivity.this, LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getLogoutFail(), null).show();
                    }
                }
            }
        }
    }

    /**
     * Failure callback from the logout task; the response is stored and then shown. A null
     * response gives the generic logout-failed dialog.
     */
    @Override
    public void onLogoutFailed(LogoutCashierResponse response) {
        logoutResponse = response;

        showLogoutResult();
    }

    /**
     * Decides whether a cash report is printed before the logout is sent. Keeping the shift open
     * never prints. Closing it prints when the selected point of sale requires it; otherwise the
     * cashier is asked.
     */
    public void checkCashReportPrinting(double closingCash, double closingCard, double closingInvoice, double closingTab, boolean closeStattion) {

        if (closeStattion) {
            // The device configuration is stored as encrypted JSON and parsed each time. The
            // selected point of sale is matched by id, ignoring case.
            ConfigureDeviceData configureData = new Gson().fromJson(Prefs.getEncryptedString("configure_device"), ConfigureDeviceData.class);
            List<PointOfSaleCollection> dataList = configureData.getPointOfSaleCollection();

            // If no point of sale matches, the loop ends without calling submitLogout, so nothing
            // is sent.
            for (int i = 0, len = dataList.size(); i < len; i++) {
                if (dataList.get(i).getId().equalsIgnoreCase(Prefs.getEncryptedString("selected_point_of_sale"))) {
                    // A mandatory report skips the question, and also skips the check for a
                    // selected printing instance.
                    if (dataList.get(i).getMustPrintCashReport()) {
                        submitLogout(closingCash, closingCard, closingInvoice, closingTab, closeStattion, true);
                    } else {
                        CommonConfirmDialog confirmDialog = new CommonConfirmDialog(this)
                                .setTitleText(LanguageManager.getInstance().getShiftReport())
                                .setMessageText(LanguageManager.getInstance().getShiftPrint())
                                .setOkText(getString(R.string.yes))
                                .setCancelText(getString(R.string.no))
                                .setListener(new CommonConfirmDialog.CommonConfirmDialogListener() {
                                    @Override
                                    public void onOk() {
                                        // Answering yes without a printing instance opens the
                                        // printer setup instead of logging out.
                                        if (!PrintingManager.getInstance().isPrintingInstanceSelected()) {
                                            showPrinterSettingsDialog();
                                            return;
                                        }
                                        submitLogout(closingCash, closingCard, closingInvoice, closingTab, closeStattion, true);
                                    }

                                    @Override
                                    public void onCancel() {
                                        // Answering no still closes the shift, only without a
                                        // report.
                                        submitLogout(closingCash, closingCard, closingInvoice, closingTab, closeStattion, false);
                                    }
                                });
                        confirmDialog.show();
                    }
                    // Stops at the first matching point of sale, so duplicate ids cannot submit
                    // twice.
                    break;
                }
            }

        } else {
            // Keep shift: the closing amounts are the zeros from collectAndSubmitLogout, and both
            // logoutCashier and printing are false.
            submitLogout(closingCash, closingCard, closingInvoice, closingTab, closeStattion, false);
        }

    }

    /**
     * Return from the Bluetooth device picker: print if a socket now exists, otherwise report the
     * failure, which still leads to the logout outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 8960) {

            try {

                if (WaiterPadApplication.bluetoothSocket != null) {
                    // A 100 ms pause before writing; any exception here, including an interrupted
                    // sleep, goes to the same failure path.
                    Thread.sleep(100);
                    sendPrintData();
                } else {
                    showErrorMessage(null);
                }
            } catch (Exception e) {
                showErrorMessage(null);
            }
        }
    }

    /**
     * Back only closes this screen; nothing is submitted and the session stays active.
     */
    @Override
    public void onBackPressed() {
        finish();
        Global.overrideFinishTransition(LogoutActivity.this);
    }

    /**
     * Setup order matters: views must be bound before setup touches them, and handlers must exist
     * before the balance task posts to balanceHandler.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // Secure mode is switched on before super.onCreate, so the window is flagged from the
        // start.
        Utils.setSecureMode(this, true);

        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_logout);

        ButterKnife.bind(this);

        // gain instance for event logger
        EventLogManager.getInstance(this).logEvent(4, LogoutActivity.class.getSimpleName());

        // Reset so a fresh screen never trusts a PIN before this screen's own balance load
        // succeeds.
        balancesLoaded = false;

        setupToolbar();
        setupFieldLabels();
        setupEditorListeners();
        createHandlers();
        enableAutoLock();
        // Auto-lock enabled here is disabled again in onStop.
        setAppLockCallback(this, true);

        // load the current shift balances of the selected cashier
        LoginCashierRequest request = UserManager.getInstance().createLoginCashierRequest(Prefs.getEncryptedString("selected_cashier_pin"),
                Prefs.getEncryptedString("selected_point_of_sale"), Prefs.getEncryptedString("selected_cashier"),
                Prefs.getEncryptedString("selected_sales_zone"));
        // The task uses the stored cashier PIN, so a success also proves that stored PIN is still
        // valid, which later allows the local PIN shortcut.
        LoginCashierAsync task = new LoginCashierAsync(this, balanceHandler, true, true);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // gain instance for event logger
        EventLogManager.getInstance(this).logEvent(5, LogoutActivity.class.getSimpleName());
    }

    /**
     * Leaving the screen turns off the auto-lock that onCreate enabled.
     */
    @Override
    protected void onStop() {
        super.onStop();

        disableAutoLock();
    }

    /**
     * Holds the latest PIN-check task started by submitCashierPin; each new server check replaces
     * it.
     */
    private LoginCashierAsync loginCashierTask;

    /**
     * Login from the app-lock callback: only the same employee as the selected cashier may finish
     * the logout, and then submitCashierPin(true) skips the PIN checks.
     */
    @Override
    public void onCashierLoggedIn(LoginCashierResponse response, String pin) {

        if (response.getData().getEmployeeConfiguration().getId().equals(Prefs.getEncryptedString("selected_cashier"))) {
            submitCashierPin(true);
        } else {
            new CommonDialog(this, LanguageManager.getInstance().getAlert(),
                    LanguageManager.getInstance().getAuthenticateFailed(), null).show();
        }
    }

    /**
     * Any failed callback login is shown as failed authentication, whatever the response holds.
     */
    @Override
    public void onCashierLoginFailed(LoginCashierResponse response) {

        new CommonDialog(this, LanguageManager.getInstance().getAlert(),
                LanguageManager.getInstance().getAuthenticateFailed(), null).show();
    }

    /**
     * Reads the four balance fields and hands the amounts to checkCashReportPrinting. When keeping
     * the shift, all amounts stay 0.0 whatever is typed.
     */
    protected void collectAndSubmitLogout() {

        final String closingCash = edtCash.getText().toString();
        final String closingCard = edtCard.getText().toString();
        final String closingInvoice = edtInvoice.getText().toString();
        final String closingTab = edtTab.getText().toString();
        double cashClosingAmount = 0.0;
        double cardClosingAmount = 0.0;
        double invoiceClosingAmount = 0.0;
        double tabClosingAmount = 0.0;

        try {

            // Amounts are parsed only when closing the shift, and an empty field counts as 0.0.
            if (rbCloseShift.isChecked()) {

                if (closingCash.length() > 0) {
                    // Double.parseDouble accepts "12.50" but throws on "12,50" or "abc"; the catch
                    // below then shows the closing-amount error and nothing is submitted.
                    cashClosingAmount = Double.parseDouble(closingCash);
                }
                if (closingCard.length() > 0) {
                    cardClosingAmount = Double.parseDouble(closingCard);
                }
                if (closingInvoice.length() > 0) {
                    invoiceClosingAmount = Double.parseDouble(closingInvoice);
                }
                if (closingTab.length() > 0) {
                    tabClosingAmount = Double.parseDouble(closingTab);
                }
            }

            // Exceptions raised while deciding on printing or starting the logout are caught by
            // the same block as the parse errors.
            checkCashReportPrinting(cashClosingAmount, cardClosingAmount, invoiceClosingAmount, tabClosingAmount, rbCloseShift.isChecked());

        } catch (Exception e) {

            // The toast appears only when closing the shift; in keep-shift mode an exception here
            // is swallowed silently.
            if (rbCloseShift.isChecked()) {
                Utils.showToast(LanguageManager.getInstance().getClosingAmountErrorMsg());
            }
        }
    }
}
