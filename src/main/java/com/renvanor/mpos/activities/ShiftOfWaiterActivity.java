/*
 * Shows the current employee's shift: its list of shift entries, opening and closing balance, and
 * shift total, fetched by logging the stored cashier in again when the screen opens. A share
 * button lets another cashier who is allowed at the active point of sale take over the shift. That
 * cashier's login, an optional cash report print, the switch-shift request and a second login are
 * chained through responseHandler, which receives the async results by message code. Once the
 * switch is accepted, loadShiftData saves the new cashier's PIN and id and loads tables, and the
 * order screen then replaces this one. Printing goes straight to a Bluetooth socket, through a
 * dispatcher task, or is skipped, depending on a stored preference.
 */
package com.renvanor.mpos.activities;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.adapters.ShiftOfWaiterListAdapter;
import com.renvanor.mpos.asynctasks.GetTableStructureAsync;
import com.renvanor.mpos.asynctasks.LoginCashierAsync;
import com.renvanor.mpos.asynctasks.PrintAsynTask;
import com.renvanor.mpos.asynctasks.PrintCashReportAsync;
import com.renvanor.mpos.asynctasks.SwitchShiftEmployeeAsync;
import com.renvanor.mpos.asynctasks.TableSalesWithoutTableAsync;
import com.renvanor.mpos.controls.CashierSelectionDialog;
import com.renvanor.mpos.controls.ChangeSettingsDialog;
import com.renvanor.mpos.controls.CommonConfirmDialog;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.RippleImageView;
import com.renvanor.mpos.entities.CashierCollection;
import com.renvanor.mpos.entities.ConfigureDeviceData;
import com.renvanor.mpos.entities.PointOfSaleCollection;
import com.renvanor.mpos.entities.reqres.GetSalesZoneTablesRequest;
import com.renvanor.mpos.entities.reqres.LoginCashierRequest;
import com.renvanor.mpos.entities.reqres.LoginCashierResponse;
import com.renvanor.mpos.entities.reqres.PrintTicketRequest;
import com.renvanor.mpos.entities.reqres.SwitchShiftEmployeeRequest;
import com.renvanor.mpos.entities.reqres.SwitchShiftEmployeeResponse;
import com.renvanor.mpos.entities.reqres.TableSalesWithoutTableReq;
import com.renvanor.mpos.entities.reqres.TableSalesWithoutTableResp;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.PrintingManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.TypefaceSpan;
import com.renvanor.mpos.utils.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as the listener to PrintCashReportAsync, so this activity receives the cash report
 * through printTicket.
 */
public class ShiftOfWaiterActivity extends BaseNfcActionbarActivity implements PrintCashReportAsync.PrintCashReportListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.txtToolbarTitle)
    CustomTextView tvToolbarTitle;

    @BindView(R.id.txtHome)
    CustomTextView tvHome;

    @BindView(R.id.lvShiftWaiter)
    RecyclerView lvShiftWaiter;

    @BindView(R.id.tvOpeningBalance)
    CustomTextView tvOpeningBalance;

    @BindView(R.id.lblOpeningBalance)
    CustomTextView lblOpeningBalance;

    @BindView(R.id.tvClosingBalance)
    CustomTextView tvClosingBalance;

    @BindView(R.id.lblClosingBalance)
    CustomTextView lblClosingBalance;

    @BindView(R.id.viewBalanceDiv)
    View viewBalanceDiv;

    @BindView(R.id.tvWaiter)
    CustomTextView tvWaiter;

    @BindView(R.id.lblShiftHistory)
    CustomTextView lblShiftHistory;

    @BindView(R.id.lblSalesAmount)
    CustomTextView lblSalesAmount;

    @BindView(R.id.tvShiftTotalCollection)
    CustomTextView tvShiftTotalCollection;

    @BindView(R.id.llClosingBalance)
    LinearLayout llClosingBalance;

    @BindView(R.id.lblTotal)
    CustomTextView lblTotal;

    @BindView(R.id.llShiftTotalAmount)
    LinearLayout llShiftTotalAmount;

    @BindView(R.id.ivShiftShare)
    RippleImageView ivShiftShare;

    /**
     * Holds the "from" extra; onBackPressed uses it to choose which screen to reopen.
     */
    private String sourceScreen;
    /**
     * Forwarded unchanged to that screen by startActivityWithExtras.
     */
    private Bundle intentExtras;
    /**
     * At most one selection dialog is kept; a showing one is dismissed before a new one is built.
     */
    private CashierSelectionDialog cashierDialog;
    /**
     * Latest login response, overwritten by every message 1 whether it is for the stored cashier
     * or a chosen one; loadShiftData dereferences it, so it must be set before any reload.
     */
    protected LoginCashierResponse loginResponse;
    private ShiftOfWaiterListAdapter shiftListAdapter;
    /**
     * cashierSelectedManually is true from a pick in the dialog until the switch is accepted, and
     * makes the next login response ask about printing instead of showing data; pendingTableLoad
     * makes the next loadShiftData save the new cashier and load tables, once.
     */
    private boolean cashierSelectedManually = false, pendingTableLoad = false;
    /**
     * Taken from the selection dialog, reused for the login after the switch, and written to prefs
     * in loadShiftData.
     */
    private String cashierPin, selectedCashierId;
    /**
     * Set when the user answers yes to printing the shift report, and consumed by message 121.
     */
    private boolean printReportPending = false;
    /**
     * While true, a non-manual login response does not reload the screen; it is cleared when the
     * Bluetooth print ends, when the switch fails, when no printing instance is set, or when the
     * user declines printing.
     */
    private boolean shiftReportPrinted = false;
    protected SwitchShiftEmployeeResponse switchShiftResponse;

    /**
     * Kept in a field so the payload survives the trip through BluetoothWrapperActivity before
     * printToBluetooth writes it.
     */
    private byte[] printBytes;
    private OutputStream printStream;
    /**
     * Sent as the n of ESC ! n ahead of every payload.
     */
    private byte printModeByte;

    /**
     * Needs a network connection; the report is requested for the sales shift id of the user
     * UserManager currently holds, and the result comes back through this activity as listener.
     */
    private void printCashReport() {
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            new CommonDialog(ShiftOfWaiterActivity.this,
                    LanguageManager.getInstance().getAlert(),
                    LanguageManager.getInstance().getNetworkError(),
                    null).show();
        } else {
            PrintCashReportAsync printCashReport = new PrintCashReportAsync(ShiftOfWaiterActivity.this, UserManager.getInstance().getCurrentUser().getSalesShiftId(), ShiftOfWaiterActivity.this);
            printCashReport.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Serializes the print data, expects a JSON array whose first object holds a "data" array of
     * integers, and returns them as bytes; for example [{"data":[27,64,10]}] gives {27, 64, 10}.
     */
    private byte[] convertToPrintBytes(PrintTicketRequest response) {
        byte[] bytes = null;
        String jsonString = toJsonString(response.getPrintData());
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            JSONObject object = jsonArray.getJSONObject(0);
            JSONArray jsonByteArray = object.getJSONArray("data");

            bytes = new byte[jsonByteArray.length()];
            for (int index = 0; index < jsonByteArray.length(); ++index) {
                // The cast keeps the low eight bits, so 255 becomes -1 and is sent as the same
                // byte value.
                bytes[index] = (byte) jsonByteArray.getInt(index);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return bytes;
    }

    private String toJsonString(Object object) {
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(object);
    }

    /**
     * Resolves a theme attribute, following references, to the resource id it points at; zero in
     * gives zero out, and an attribute that is not a reference also yields zero.
     */
    private int resolveThemeResourceId(Activity activity, int resourceId) {
        if (resourceId == 0)
            return 0;

        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(resourceId, value, true);
        return value.resourceId;
    }

    private void setupViews() {
        tvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvToolbarTitle.setTextColor(ContextCompat.getColor(ShiftOfWaiterActivity.this, R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.header_1_grey_bg));
        // The theme's up-indicator is used as the navigation icon, which, like tvHome, goes back
        // through onBackPressed.
        final int indicatorResId = resolveThemeResourceId(this, com.google.android.material.R.attr.homeAsUpIndicator);
        toolbar.setNavigationIcon(indicatorResId);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final boolean allowShiftSharing = Prefs.getBoolean("allow_shift_sharing");
        // The share button appears only when shift sharing is allowed in prefs, so the cashier
        // switch can only start then.
        ivShiftShare.setVisibility(allowShiftSharing ? View.VISIBLE : View.GONE);

        tvWaiter.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvOpeningBalance.setTextColor(ContextCompat.getColor(this, R.color.white));
        lblOpeningBalance.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvClosingBalance.setTextColor(ContextCompat.getColor(this, R.color.white));
        lblClosingBalance.setTextColor(ContextCompat.getColor(this, R.color.white));
        lblShiftHistory.setTextColor(ContextCompat.getColor(this, R.color.roboto_light));
        lblSalesAmount.setTextColor(ContextCompat.getColor(this, R.color.roboto_light));
        lblTotal.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvShiftTotalCollection.setTextColor(ContextCompat.getColor(this, R.color.white));

        // With the closing balance setting off, its row and divider are hidden; loadShiftData
        // still writes the value, but it is not visible.
        if (!Prefs.getBoolean("setting_show_closing_balance")) {
            viewBalanceDiv.setVisibility(View.GONE);
            llClosingBalance.setVisibility(View.GONE);
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvShiftWaiter.setLayoutManager(layoutManager);

        llShiftTotalAmount.setBackgroundColor(ContextCompat.getColor(ShiftOfWaiterActivity.this, R.color.table_title_bg));

        // Touching the root hides the keyboard; returning false lets the touch carry on to normal
        // handling.
        findViewById(R.id.rootLayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View currentFocus = findViewById(R.id.rootLayout);
                Utils.hideKeyboard(currentFocus);

                return false;
            }
        });

        ivShiftShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final List<CashierCollection> availableCashiers = getAvailableCashiers();
                // The dialog opens only when at least one other allowed cashier exists; otherwise
                // an alert says there is none.
                if (availableCashiers.size() == 0) {
                    new CommonDialog(ShiftOfWaiterActivity.this,
                            LanguageManager.getInstance().getAlert(),
                            LanguageManager.getInstance().getNoOtherCashier(),
                            null).show();
                } else {
                    showCashierSelectionDialog();
                }
            }
        });

        lvShiftWaiter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Same keyboard hiding for the list; returning false keeps scrolling working.
                View currentFocus = findViewById(R.id.rootLayout);
                Utils.hideKeyboard(currentFocus);

                return false;
            }
        });

        if (!Prefs.getBoolean("setting_show_closing_balance")) {
            tvClosingBalance.setText("-");
        }
    }

    private void loginCashier(String id, String pinStr) {
        // Combines the chosen cashier id and PIN with the stored point of sale and sales zone; the
        // response arrives as message 1 without a progress indicator.
        LoginCashierRequest request = UserManager.getInstance().createLoginCashierRequest(pinStr,
                Prefs.getEncryptedString("selected_point_of_sale"), id, Prefs.getEncryptedString("selected_sales_zone"));
        LoginCashierAsync loginCashierAsync = new LoginCashierAsync(ShiftOfWaiterActivity.this, responseHandler, false, true);
        loginCashierAsync.setShowProgress(false);
        loginCashierAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    private void switchShiftToCurrentCashier() {
        // At this point loginResponse holds the chosen cashier's login, so that employee takes
        // over the shift id UserManager currently holds.
        final String id = loginResponse.getData().getEmployeeConfiguration().getId();
        final String salesShiftId = UserManager.getInstance().getCurrentUser().getSalesShiftId();
        switchShiftEmployee(id, salesShiftId);
    }

    private void switchShiftEmployee(String cashierId, String salesShiftId) {
        SwitchShiftEmployeeRequest request = UserManager.getInstance().createSwitchShiftEmployeeRequest(cashierId, salesShiftId);
        // The response arrives as message 121.
        SwitchShiftEmployeeAsync switchShiftEmployeeAsync = new SwitchShiftEmployeeAsync(ShiftOfWaiterActivity.this, responseHandler);
        switchShiftEmployeeAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    private void printToBluetooth() {
        try {
            // Expects WaiterPadApplication.bluetoothSocket to be non-null; both callers check it
            // before calling.
            printStream = WaiterPadApplication.bluetoothSocket.getOutputStream();
            // ESC ! n: select print mode
            byte[] format = {27, 33, printModeByte};
            // Sequence sent: ESC ! with the mode byte, the payload, then five carriage-return
            // bytes, and a flush so nothing stays buffered.
            printStream.write(format);
            printStream.write(printBytes);
            printStream.write(0x0D);
            printStream.write(0x0D);
            printStream.write(0x0D);
            printStream.write(0x0D);
            printStream.write(0x0D);
            printStream.flush();

            // refresh shift data after print
            loadShiftData();
            // Cleared after the reload, so later login responses reload the screen again.
            shiftReportPrinted = false;
        } catch (IOException e) {
            e.printStackTrace();
            // showPrintError also reloads the shift data, so the screen is refreshed after a
            // failed write as well.
            showPrintError(null);
        }
    }

    private void updateLabels() {
        // Re-read from LanguageManager in onResume and on configuration changes so the current
        // language is shown; the waiter name comes from UserManager's current user.
        tvHome.setText(LanguageManager.getInstance().getHome());
        tvToolbarTitle.setText(LanguageManager.getInstance().getShiftOfTheEmployee());
        tvWaiter.setText(UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().getName());
        lblOpeningBalance.setText(LanguageManager.getInstance().getOpeningBalance());
        lblClosingBalance.setText(LanguageManager.getInstance().getClosingBalance());
        lblTotal.setText(LanguageManager.getInstance().getTotal());
        lblShiftHistory.setText(LanguageManager.getInstance().getShiftHistory());
        lblSalesAmount.setText(LanguageManager.getInstance().getSalesAmount());
    }

    private void showChangeSettingsDialog() {
        // Shown when no printing instance is selected; OK leads to the settings PIN dialog, and
        // only a confirmed PIN opens PrintingInstanceActivity; the report itself is not printed
        // from this path.
        CommonDialog commonDialog = new CommonDialog(ShiftOfWaiterActivity.this,
                LanguageManager.getInstance().getAlert(),
                LanguageManager.getInstance().getPrintingInstanceSelect(),
                new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        new ChangeSettingsDialog(ShiftOfWaiterActivity.this, true, new ChangeSettingsDialog.ChangeSettingsDialogListener() {
                            @Override
                            public void onSettingsPinConfirmed() {
                                final Intent intent = new Intent(ShiftOfWaiterActivity.this, PrintingInstanceActivity.class);
                                intent.putExtra("from", "side_setting");
                                startActivity(intent);
                                Global.overrideStartTransition(ShiftOfWaiterActivity.this);
                            }

                            @Override
                            public void onSettingsPinCancelled() {

                            }
                        }).show();
                    }
                });
        commonDialog.show();
    }

    private void showCashierSelectionDialog() {
        if (cashierDialog != null && cashierDialog.isShowing()) {
            cashierDialog.dismiss();
            cashierDialog = null;
        }

        // The cashier list is computed when the dialog opens; a pick records id and PIN, marks the
        // selection as manual and starts that cashier's login.
        cashierDialog = new CashierSelectionDialog(ShiftOfWaiterActivity.this, getAvailableCashiers(), new CashierSelectionDialog.CashierSelectionDialogListener() {
            @Override
            public void onCashierSelected(String id, String pinStr) {
                selectedCashierId = id;
                cashierPin = pinStr;
                cashierSelectedManually = true;
                loginCashier(id, pinStr);
            }

            @Override
            public void onCashierSelectionCancelled() {
            }
        });
        cashierDialog.show();
    }

    private void showPrintError(String message) {
        // A null message falls back to the generic shift print failure text.
        if (message == null) {
            message = LanguageManager.getInstance().getShiftPrintFail();
        }

        // Show a confirm (ok) dialog if popups are enabled, otherwise a timed message
        boolean doConfirm = Prefs.getBoolean("setting_enable_popup");
        // Both branches reload the shift data; the dialog path waits until the user presses OK.
        if (doConfirm) {
            CommonDialog commonDialog = new CommonDialog(ShiftOfWaiterActivity.this, LanguageManager.getInstance().getAlert(), message, new CommonDialog.CommonDialogListener() {
                @Override
                public void onOk() {
                    loadShiftData();
                }
            });
            commonDialog.show();
        } else {
            // The toast stays for the time stored under confirm_popup_timeout.
            Utils.showToastWithDuration(message, Prefs.getLong("confirm_popup_timeout"));
            loadShiftData();
        }
    }

    private void startActivityWithExtras(Class<?> activityClass) {
        // The previous screen receives the same extras this activity was started with.
        Intent nextIntent = new Intent(this, activityClass);
        nextIntent.putExtras(intentExtras);
        startActivity(nextIntent);
    }

    /**
     * Sets the left margin so the title sits at the display's center: with a display width of
     * 1080, a title width of 300 and tvHome at x 40, the margin is 540 - 150 - 40 = 350; the
     * measured width is zero until layout, so early calls place it too far right.
     */
    private void centerToolbarTitle() {
        //Measure the width of the text view
        int textViewWidth = tvToolbarTitle.getMeasuredWidth();

        //Find out the empty space I need on the left to align the text view at the center
        int leftMargin = (getWindowManager().getDefaultDisplay().getWidth() / 2) - (textViewWidth / 2);

        //Subtract the x position of tvHome in the window
        int location[] = new int[2];
        tvHome.getLocationInWindow(location);
        int space = location[0];

        RelativeLayout.LayoutParams parms =
                (RelativeLayout.LayoutParams) tvToolbarTitle.getLayoutParams();

        //Setting the left margin
        parms.leftMargin = leftMargin - space;
        tvToolbarTitle.setLayoutParams(parms);
    }

    @Override
    public void printTicket(PrintTicketRequest response) {
        // A null report is shown as a print failure and stops here.
        if (response == null) {
            // no response
            showPrintError(null);
            return;
        }

        // The print route comes from the printing_pref_co preference; a value that matches none of
        // the three routes does nothing.
        if (Prefs.getEncryptedString("printing_pref_co").equals("direct_printing_co")) {
            // Direct to mPOS
            byte[] mPOSPrintBytes = convertToPrintBytes(response);
            // Unparsable data and payloads of 20 bytes or fewer are both treated as a failed
            // print.
            if (mPOSPrintBytes == null || mPOSPrintBytes.length <= 20) {
                showPrintError(null);
                return;
            }

            sendToPrinter(mPOSPrintBytes);
        } else if (Prefs.getEncryptedString("printing_pref_co").equals("no_printing_co")) {
            // No printing
            loadShiftData();
        } else if (Prefs.getEncryptedString("printing_pref_co").equals("dispatcher_printing_co")) {
            // Dispatcher
            PrintAsynTask printAsync = new PrintAsynTask(ShiftOfWaiterActivity.this, responseHandler);
            // The task reports back through responseHandler: message 99 shows a print error and
            // message 98 reloads the screen.
            printAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
        }
    }

    public List<CashierCollection> getAvailableCashiers() {
        // Returns cashiers allowed at the selected point of sale, excluding the cashier currently
        // stored; the list is empty when the device config has no points of sale or none match.
        List<CashierCollection> availableCashiers = new ArrayList<>();
        List<CashierCollection> cashiers = UserManager.getInstance().getCashiers();
        ConfigureDeviceData configData = new Gson().fromJson(Prefs.getEncryptedString("configure_device"), ConfigureDeviceData.class);
        List<PointOfSaleCollection> posCollection = configData.getPointOfSaleCollection();
        if (posCollection != null && posCollection.size() > 0) {
            PointOfSaleCollection activePos = null;
            String activePosId = Prefs.getEncryptedString("selected_point_of_sale");
            for (PointOfSaleCollection pos : posCollection) {
                // No break, so if several entries share the id, the last one wins.
                if (pos.getId().equals(activePosId)) {
                    activePos = pos;
                }
            }

            if (activePos != null) {

                // Add cashiers to results list
                for (int j = 0; j < cashiers.size(); j++) {
                    String currentCashierId = Prefs.getEncryptedString("selected_cashier");
                    // Excluding the stored cashier keeps a cashier from handing the shift to
                    // themselves.
                    if (activePos.getAllowedCashiers().contains(cashiers.get(j).getId())
                            && !cashiers.get(j).getId().equals(currentCashierId)) {
                        availableCashiers.add(cashiers.get(j));
                    }

                }
            }
        }

        return availableCashiers;
    }

    protected void loadShiftData() {
        // Stores loginResponse in UserManager before reading balances, so the current user below
        // reflects it.
        UserManager.getInstance().setLoginResponse(loginResponse);
        // show the shift collection in reverse order
        ArrayList employeeShifts = new ArrayList<>(loginResponse.getData().getEmployeeConfiguration().getCurrentEmployeeShiftConfiguration().getEmployeeShiftCollection());
        // Reversing a copy leaves the response's own collection untouched; entries [A, B, C]
        // appear as C, B, A.
        Collections.reverse(employeeShifts);
        shiftListAdapter = new ShiftOfWaiterListAdapter(this,
                employeeShifts,
                loginResponse.getData().getEmployeeConfiguration().getCurrentEmployeeShiftConfiguration().getShiftNumber());
        lvShiftWaiter.setAdapter(shiftListAdapter);

        // The opening balance comes from UserManager's current user, and the closing balance is
        // cash on hand from the login response.
        double openBalance = UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().getCurrentEmployeeShiftConfiguration().getOpeningBalance();
        tvOpeningBalance.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(openBalance));
        double closeBalance = loginResponse.getData().getEmployeeConfiguration().getCurrentEmployeeShiftConfiguration().getCashOnHand();
        tvClosingBalance.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(closeBalance));

        tvShiftTotalCollection.setText(LanguageManager.getInstance().getLabelWithSpace() + UserManager.getInstance().getShiftTotalCollection());

        if (pendingTableLoad) {
            // Cleared first so later reloads, such as after a print or a rotation, do not repeat
            // the table load.
            pendingTableLoad = false;

            // Saving the chosen cashier's PIN and id makes them the stored cashier for later
            // screens and logins.
            Prefs.putEncryptedString("selected_cashier_pin", cashierPin);
            Prefs.putEncryptedString("selected_cashier", selectedCashierId);

            if (Prefs.getBoolean("without_table_preference")) {
                TableSalesWithoutTableReq request = OrderManager.getInstance().createTableSalesWithoutTableRequest();
                // Without tables, the response comes back as message 82; otherwise the table
                // structure task runs with no handler from this activity.
                new TableSalesWithoutTableAsync(ShiftOfWaiterActivity.this, responseHandler).execute(request);
            } else {
                GetSalesZoneTablesRequest request = OrderManager.getInstance().createSalesZoneTablesRequest();
                new GetTableStructureAsync(ShiftOfWaiterActivity.this).execute(request);
            }
        }
    }

    protected void sendToPrinter(byte[] printBytes) {
        // Stored before branching, so the payload is still there if the Bluetooth screen has to
        // run first.
        this.printBytes = printBytes;
        BluetoothSocket bluetoothSocket = WaiterPadApplication.bluetoothSocket;
        if (bluetoothSocket == null) {
            // Request code 8960 is matched in onActivityResult, which prints once a socket exists.
            startActivityForResult(new Intent(getApplicationContext(), BluetoothWrapperActivity.class), 8960);
        } else {
            OutputStream stream = null;
            try {
                stream = bluetoothSocket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // printToBluetooth fetches the stream again itself, so a failure here only shows up
            // there.
            printStream = stream;

            printToBluetooth();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the Bluetooth request is handled; any other request code does nothing here.
        switch (requestCode) {
            case 8960:
                try {
                    if (WaiterPadApplication.bluetoothSocket != null) {
                        // Waits 100 ms on the main thread before writing; a still-missing socket,
                        // or any exception, is reported as a print failure.
                        Thread.sleep(100);
                        printToBluetooth();
                    } else {
                        showPrintError(null);
                    }
                } catch (Exception ex) {
                    showPrintError(null);
                }
                break;
        }
    }

    // region [Overrides]

    @Override
    public void onBackPressed() {
        // Reopens the screen named by sourceScreen with the forwarded extras; for any other value
        // it only goes back through the superclass.
        switch (sourceScreen) {
            case "dashboard":
                startActivityWithExtras(DashboardActivity.class);
                break;
            case "split_bill":
                startActivityWithExtras(SplitBillActivity.class);
                break;
            case "checkout":
                startActivityWithExtras(CheckoutActivity.class);
                break;
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.refreshScreenMetrics();
        centerToolbarTitle();
        updateLabels();

        // loadShiftData dereferences loginResponse, so it is skipped until the first login
        // response has arrived.
        if (loginResponse != null) {
            loadShiftData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.enableEdgeToEdgeIntoScreen(this, false);
        initContent(R.layout.activity_shift_of_waiter);
        ButterKnife.bind(this);
        EventLogManager.getInstance(ShiftOfWaiterActivity.this).logEvent(4, ShiftOfWaiterActivity.class.getSimpleName());

        // Requires extras with a "from" value; they are kept to be forwarded on back.
        sourceScreen = getIntent().getExtras().getString("from");
        intentExtras = getIntent().getExtras();

        setupViews();

        // Logs in the stored cashier again to get fresh shift data; because no manual pick is
        // pending, message 1 then fills the screen.
        LoginCashierRequest request = UserManager.getInstance().createLoginCashierRequest(Prefs.getEncryptedString("selected_cashier_pin"),
                Prefs.getEncryptedString("selected_point_of_sale"), Prefs.getEncryptedString("selected_cashier"),
                Prefs.getEncryptedString("selected_sales_zone"));
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            new CommonDialog(ShiftOfWaiterActivity.this,
                    LanguageManager.getInstance().getAlert(),
                    LanguageManager.getInstance().getNetworkError(),
                    null).show();
        } else {
            LoginCashierAsync loginCashierAsync = new LoginCashierAsync(ShiftOfWaiterActivity.this, responseHandler, false, true);
            loginCashierAsync.setShowProgress(false);
            loginCashierAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SpannableString myString = new SpannableString(LanguageManager.getInstance().getShiftOfWaiter());
        myString.setSpan(new TypefaceSpan(ShiftOfWaiterActivity.this, "din_engschrif_regular.ttf"), 0, myString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventLogManager.getInstance(ShiftOfWaiterActivity.this).logEvent(5, ShiftOfWaiterActivity.class.getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home item takes the same back path as tvHome.
        if (id == android.R.id.home) //back key
        {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //centering of a centered textview inside a relative layout (to the center of a parent layout)
        Runnable updateToolbarTitle = new Runnable() {
            @Override
            public void run() {
                centerToolbarTitle();
            }
        };
        // The immediate call may use a title that has not been measured yet; the run posted after
        // 10 ms repeats the centering with a measured width.
        Handler handler = new Handler();
        handler.postDelayed(updateToolbarTitle, 10);

        updateLabels();
        centerToolbarTitle();
        // Records this intent as the application's last intent.
        WaiterPadApplication.getInstance().setLastIntent(getIntent());
    }

    // endregion

    private Handler responseHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every async task started here reports to this callback on the looper of the thread
            // that built the activity, keyed by msg.what.
            switch (msg.what) {
                case 1:
                    // login cashier response
                    if (msg.obj != null) {
                        // Stored before the result check, so a failed login also replaces the
                        // previous response.
                        loginResponse = (LoginCashierResponse) msg.obj;
                        if (loginResponse.isResult()) {
                            // After a manual pick, the user is asked whether to print the shift
                            // report; both answers go on to switch the shift.
                            if (cashierSelectedManually) {
                                final CommonConfirmDialog confirmDialog = new CommonConfirmDialog(ShiftOfWaiterActivity.this);
                                confirmDialog
                                        .setTitleText(LanguageManager.getInstance().getShiftReport())
                                        .setMessageText(LanguageManager.getInstance().getShiftPrint())
                                        .setOkText(getString(R.string.yes))
                                        .setCancelText(getString(R.string.no))
                                        .setListener(new CommonConfirmDialog.CommonConfirmDialogListener() {
                                            @Override
                                            public void onCancel() {
                                                printReportPending = false;
                                                shiftReportPrinted = false;
                                                switchShiftToCurrentCashier();
                                            }

                                            @Override
                                            public void onOk() {
                                                printReportPending = true;
                                                switchShiftToCurrentCashier();
                                            }
                                        }).show();
                            } else {
                                // skip reloading while a shift report print is pending
                                if (!shiftReportPrinted) {
                                    loadShiftData();
                                }
                            }
                        } else {
                            // Known service error codes get their own messages; otherwise the
                            // message depends on whether a manual pick or the initial load failed.
                            if (loginResponse.getErrorCode() != null && loginResponse.getErrorCode().equals("CSP_SERVICE_CONNECTION_ERROR")) {
                                new CommonDialog(ShiftOfWaiterActivity.this,
                                        LanguageManager.getInstance().getAlert(),
                                        LanguageManager.getInstance().getWebServiceError(),
                                        null).show();
                            } else if (loginResponse.getErrorCode() != null && loginResponse.getErrorCode().equals("CSP_SERVICE_INTERNAL_SYSTEM_ERROR")) {
                                new CommonDialog(ShiftOfWaiterActivity.this,
                                        LanguageManager.getInstance().getAlert(),
                                        LanguageManager.getInstance().getInternalSystemError(),
                                        null).show();
                            } else if (cashierSelectedManually) {
                                new CommonDialog(ShiftOfWaiterActivity.this,
                                        LanguageManager.getInstance().getAlert(),
                                        LanguageManager.getInstance().getAuthenticateFailed(),
                                        null).show();
                            } else {
                                new CommonDialog(ShiftOfWaiterActivity.this,
                                        LanguageManager.getInstance().getAlert(),
                                        LanguageManager.getInstance().getShiftOfWaiterFail(),
                                        null).show();
                            }
                        }
                    }
                    break;

                case 121:
                    // switch shift employee response
                    if (msg.obj != null) {
                        switchShiftResponse = (SwitchShiftEmployeeResponse) msg.obj;
                        if (switchShiftResponse.isResult()) {
                            if (switchShiftResponse.getValidationResult().getIsValid()) {
                                // Once accepted, the manual flag is cleared so the next login
                                // response reloads the screen, and pendingTableLoad makes that
                                // reload save the cashier and load tables.
                                cashierSelectedManually = false;
                                pendingTableLoad = true;

                                // switch shift
                                if (printReportPending) {
                                    shiftReportPrinted = true;
                                    printReportPending = false;
                                    // With no printing instance selected, the flag is cleared
                                    // again so the upcoming login response still reloads the
                                    // screen.
                                    if (!PrintingManager.getInstance().isPrintingInstanceSelected()) {
                                        shiftReportPrinted = false;
                                        showChangeSettingsDialog();
                                    } else {
                                        printCashReport();
                                    }
                                }

                                // A second login of the chosen cashier fetches their data; its
                                // message 1 takes the non-manual branch.
                                loginCashier(selectedCashierId, cashierPin);
                            } else {
                                // A rejected switch shows the server's validation message and
                                // leaves the current cashier in place.
                                shiftReportPrinted = false;
                                new CommonDialog(ShiftOfWaiterActivity.this,
                                        LanguageManager.getInstance().getAlert(),
                                        switchShiftResponse.getValidationResult().getMessage(),
                                        null).show();
                            }
                        } else {
                            // A failed response shows the validation message only when an error
                            // code is present; with no error code nothing is shown.
                            if (switchShiftResponse.getErrorCode() != null) {
                                shiftReportPrinted = false;
                                new CommonDialog(ShiftOfWaiterActivity.this,
                                        LanguageManager.getInstance().getAlert(),
                                        switchShiftResponse.getValidationResult().getMessage(),
                                        null).show();
                            }
                        }
                    }
                    break;

                case 99:
                    // print error
                    if (msg.obj != null) {
                        // Shows the task's message text if one is attached, otherwise the generic
                        // print failure.
                        showPrintError(msg.obj.toString());
                    } else {
                        showPrintError(null);
                    }
                    break;

                case 82:
                    // table sales without table response
                    TableSalesWithoutTableResp response = (TableSalesWithoutTableResp) msg.obj;
                    if (response != null) {
                        // Without-table sales are cleared only for a successful response with at
                        // least one sale; a null response skips both steps but still falls
                        // through.
                        if (response.isResult() && response.getTableSales().size() > 0) {
                            OrderManager.getInstance().clearWithoutTableSales(response, false);
                        }
                        Utils.hideProgress();
                    }
                    // fall through
                case 83:
                    // open the order screen
                    Intent intent = new Intent(ShiftOfWaiterActivity.this, OrderActivity.class);
                    // Both 82 and 83 open the order screen as after a login and finish this
                    // activity.
                    intent.putExtra("from", "login");
                    startActivity(intent);
                    finish();
                    Global.overrideStartTransition(ShiftOfWaiterActivity.this);
                    break;

                case 98:
                    // Reloads the shift data from the current loginResponse.
                    loadShiftData();
                    break;

                // Both codes show the same server error alert.
                case 2:
                case 122:
                    new CommonDialog(ShiftOfWaiterActivity.this,
                            LanguageManager.getInstance().getAlert(),
                            LanguageManager.getInstance().getCspServerError(),
                            null).show();
                    break;
            }

            // Returning false lets the Handler's own handleMessage run too, which does nothing for
            // a plain Handler.
            return false;
        }
    });
}
