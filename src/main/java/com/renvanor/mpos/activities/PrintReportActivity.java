/*
 * Lets a user print one of four reports (X or Z, user or financial) on a Bluetooth printer. A
 * button tap checks that a preferred printer is set, stores the two report flags and starts a
 * background report request whose results arrive as Handler messages. A message holding report
 * bytes leads to connectPrinter, which either writes straight to the application-wide Bluetooth
 * socket or first opens a reconnect activity and prints in onActivityResult. Write success or
 * failure is posted back to the same handler, which shows the outcome in a dialog. The toolbar
 * title is recentred after each resume and configuration change.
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
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.asynctasks.GetPrintReportDataAsynckTask;
import com.renvanor.mpos.controls.ChangeSettingsDialog;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.entities.EmployeeShiftCollection;
import com.renvanor.mpos.entities.Table;
import com.renvanor.mpos.entities.reqres.GetPrintReportData;
import com.renvanor.mpos.entities.reqres.GetSalesZoneOverviewResponse;
import com.renvanor.mpos.entities.reqres.LoginCashierResponse;
import com.renvanor.mpos.entities.reqres.PrintReportCriteria;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.PrintingManager;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class PrintReportActivity extends BaseNfcActionbarActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txtHome)
    TextView txtHome;
    @BindView(R.id.txtToolbarTitle)
    TextView txtToolbarTitle;

    @BindView(R.id.txtXUserReport)
    TextView txtXUserReport;
    @BindView(R.id.txtXFinancialReport)
    TextView txtXFinancialReport;
    @BindView(R.id.txtZUserReport)
    TextView txtZUserReport;
    @BindView(R.id.txtZFinancialReport)
    TextView txtZFinancialReport;

    /**
     * Passed to the report task as its callback target and reused by the print code for its
     * success (52) and failure (53) messages.
     */
    private Handler printReportHandler;
    /**
     * Report bytes taken from message 54; printReceipt sends them after the format header.
     */
    private byte[] receiptData;
    /**
     * Written as the third byte of the three-byte header that precedes each report.
     */
    private byte printMode;
    /**
     * Static, so the latest stream is shared by every instance of the activity; connectPrinter and
     * printReceipt both overwrite it.
     */
    private static OutputStream printStream;
    /**
     * printReceipt writes only while this is 0; message 54 resets it to 0 before connecting.
     */
    private int printStatus = 0;

    /**
     * Flags of the last accepted button tap; message 1 reuses them to repeat the report request.
     */
    private boolean finalReport = false;
    private boolean financialReport = false;

    /**
     * Edge-to-edge is set up before super.onCreate, and initContent must inflate the layout before
     * ButterKnife.bind, whose required lookups throw when a view is absent; setupToolbar then
     * relies on the bound fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utils.enableEdgeToEdgeIntoScreen(this, false);
        super.onCreate(savedInstanceState);

        initContent(R.layout.activity_print_report);
        ButterKnife.bind(this);
        EventLogManager.getInstance(this).logEvent(4, PrintReportActivity.class.getSimpleName());
        setupToolbar();

        // Created without an explicit Looper, so the callback runs on the thread that runs
        // onCreate, the main thread, where the dialogs can be shown.
        printReportHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        LoginCashierResponse loginResponse = (LoginCashierResponse) msg.obj;
                        // The request is repeated only when at least one shift has a close
                        // timestamp; an empty collection leaves isShiftClosed false and shows the
                        // shift-open alert.
                        List<EmployeeShiftCollection> allEmployeeShifts = loginResponse.getData().getEmployeeConfiguration().getCurrentEmployeeShiftConfiguration().getEmployeeShiftCollection();
                        boolean isShiftClosed = false;
                        for (int i = 0; i < allEmployeeShifts.size(); i++) {
                            if (allEmployeeShifts.get(i).getShiftCloseTimestamp() != null) {
                                isShiftClosed = true;
                            }
                        }

                        if (isShiftClosed == false) {
                            new CommonDialog(PrintReportActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getPrintReportShiftOpenError(), null).show();
                            return false;
                        }

                        // Uses the flags stored by handlePrintRequest, not values from the
                        // message.
                        requestPrintReport(finalReport, financialReport);
                        break;
                    case 2:
                        new CommonDialog(PrintReportActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getPrintReportFailError(), null).show();
                        break;
                    case 104:
                        // Shows the unsettled-table alert as soon as one table has an employee id
                        // and stops; if no table has one, nothing happens.
                        GetSalesZoneOverviewResponse response = (GetSalesZoneOverviewResponse) msg.obj;
                        int tableCount = response.getTables().size();
                        for (int i = 0; i < tableCount; i++) {
                            if (((Table) response.getTables().get(i)).getEmployeeId() != null) {
                                new CommonDialog(PrintReportActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getUnsettledTableError(), null).show();
                                return false;
                            }
                        }
                        break;
                    case 54:
                        // A null or zero-length payload counts as a failed report, and nothing
                        // reaches the printer.
                        receiptData = (byte[]) msg.obj;
                        if (receiptData == null || receiptData.length <= 0) {
                            new CommonDialog(PrintReportActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getPrintReportFailError(), null).show();
                            return false;
                        }

                        // Reset so printReceipt passes its printStatus check even after an earlier
                        // run.
                        printStatus = 0;
                        connectPrinter();

                        break;
                    case 52:
                        new CommonDialog(PrintReportActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getPrintReportSuccess(), null).show();
                        break;
                    case 53:
                        // The 53 messages from printReceipt and onActivityResult carry no obj and
                        // so always get the generic failure text; only an obj whose text contains
                        // OPEN_SHIFTS selects the shift-open alert.
                        if (msg.obj != null && msg.obj.toString().contains("OPEN_SHIFTS")) {
                            new CommonDialog(PrintReportActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getPrintReportShiftOpenError(), null).show();
                        } else {
                            new CommonDialog(PrintReportActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getPrintReportFailError(), null).show();
                        }
                        break;
                    case 103:
                        new CommonDialog(PrintReportActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getPrintReportFailError(), null).show();
                        break;
                    case 504:
                        new CommonDialog(PrintReportActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getPrintReportShiftOpenError(), null).show();
                        break;
                    case 505:
                        new CommonDialog(PrintReportActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getPrintXNoPermission(), null).show();
                        break;
                }
                // Returning false lets the Handler run its own handleMessage as well, which does
                // nothing for a plain Handler.
                return false;
            }
        });

        // X buttons pass finalReport false and Z buttons true; the Financial buttons pass
        // financialReport true, the User buttons false.
        txtXUserReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePrintRequest(false, false);
            }
        });

        txtXFinancialReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePrintRequest(false, true);
            }
        });

        txtZUserReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePrintRequest(true, false);
            }
        });

        txtZFinancialReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePrintRequest(true, true);
            }
        });


    }

    private void setupToolbar() {
        // toolbar
        txtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The toolbar title and the printTv label get the same localized text; txtHome and the
        // navigation icon both go back.
        txtToolbarTitle.setText(LanguageManager.getInstance().getPrintReport());
        ((CustomTextView) findViewById(R.id.printTv)).setText(LanguageManager.getInstance().getPrintReport());
        txtToolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.header_1_grey_bg));
        toolbar.setNavigationIcon(resolveThemeAttribute(this, com.google.android.material.R.attr.homeAsUpIndicator));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void requestPrintReport(boolean finalReport, boolean financialReport) {
        // Each value is read from encrypted preferences at request time, so settings changed since
        // the screen opened are used.
        String pointOfSale = Prefs.getEncryptedString("selected_point_of_sale");
        String cashier = Prefs.getEncryptedString("selected_cashier");
        String salesZone = Prefs.getEncryptedString("selected_sales_zone");
        String macid = Utils.getMacId();
        Prefs.getEncryptedString("userPin");

        PrintReportCriteria criteria = new PrintReportCriteria();
        criteria.setIsFinalReport(finalReport);
        criteria.setIsFinancialReport(financialReport);

        PrintingManager.getInstance().setPrintReportCriteria(criteria);

        criteria.setPointOfSaleId(pointOfSale);

        GetPrintReportData data = new GetPrintReportData();
        data.setCriteria(criteria);
        data.setPointOfSaleId(pointOfSale);
        data.setEmployeeId(cashier);
        // A sales zone preference of otherId means no zone is sent, leaving the request's sales
        // zone unset.
        if (!salesZone.equals("otherId")) {
            data.setSalesZoneId(salesZone);
        }
        data.setMacId(macid);
        data.setContext(WaiterPadApplication.getServiceContext());

        // Runs on the thread pool so several requests can run in parallel. Results come back
        // through printReportHandler.
        new GetPrintReportDataAsynckTask(this, printReportHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
    }


    /**
     * Returns the resource id the theme maps the attribute to, following references; attribute 0
     * returns 0 without a lookup.
     */
    private int resolveThemeAttribute(Activity context, int attribute) {
        if (attribute == 0) return 0;
        final TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(attribute, tv, true);
        return tv.resourceId;
    }

    /**
     * An empty printer preference blocks printing: an alert leads, on OK, to a settings dialog
     * and, once onSettingsPinConfirmed fires, to the printing instance screen; no report is
     * requested on that path, so the user taps again after choosing a printer. Otherwise the flags
     * are stored for message 1 and the request starts.
     */
    private void handlePrintRequest(final boolean finalReport, final boolean financialReport) {
        String preferredPrinter = Prefs.getEncryptedString("printing_pref_co");
        if (preferredPrinter.equals("")) {
            new CommonDialog(this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getPrintingInstanceSelect(), new CommonDialog.CommonDialogListener() {
                @Override
                public void onOk() {
                    new ChangeSettingsDialog(PrintReportActivity.this, true, new ChangeSettingsDialog.ChangeSettingsDialogListener() {
                        @Override
                        public void onSettingsPinConfirmed() {
                            Intent intent = new Intent(PrintReportActivity.this, PrintingInstanceActivity.class);
                            intent.putExtra("from", "side_setting");
                            startActivity(intent);
                            Global.overrideStartTransition(PrintReportActivity.this);
                        }

                        @Override
                        public void onSettingsPinCancelled() {
                        }
                    }).show();
                }
            }).show();
            return;
        } else {
            this.finalReport = finalReport;
            this.financialReport = financialReport;
            requestPrintReport(finalReport, financialReport);
        }
    }

    /**
     * (re-)connect to printer
     */
    protected void connectPrinter() {
        // Without a socket the reconnect activity starts with request code 8960 and printing
        // resumes in onActivityResult; with one, printing starts at once. An IOException from
        // getOutputStream is only logged and leaves printStream null, but printReceipt fetches the
        // stream again itself.
        BluetoothSocket socket = WaiterPadApplication.bluetoothSocket;
        if (socket == null) {
            // reconnect
            Intent intent = new Intent(getApplicationContext(), BluetoothWrapperActivity.class);
            startActivityForResult(intent, 8960);
        } else {
            OutputStream tmpOut = null;
            try {
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            printStream = tmpOut;
            printReceipt();
        }
    }

    /**
     * Writes the header built from printMode, the report bytes and five 0x0D bytes, flushes, then
     * posts 52 for the success alert; an IOException posts 53 with no obj, so the generic failure
     * alert shows. Nothing is written or posted while printStatus is not 0.
     */
    private void printReceipt() {
        try {
            OutputStream opstream = WaiterPadApplication.bluetoothSocket.getOutputStream();
            printStream = opstream;
            if (printStatus == 0) {
                byte[] printformat = new byte[]{0x1B, 0x21, printMode};
                opstream.write(printformat);
                opstream.write(receiptData);
                opstream.write(0x0D);
                opstream.write(0x0D);
                opstream.write(0x0D);
                opstream.write(0x0D);
                opstream.write(0x0D);
                opstream.flush();

                Message msg = Message.obtain();
                msg.what = 52;
                printReportHandler.sendMessage(msg);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = 53;
            printReportHandler.sendMessage(msg);
        }
    }

    /**
     * Only request code 8960 from connectPrinter is handled: a socket present after the reconnect
     * activity leads to printing after a 100 ms pause, otherwise message 53 is sent; any
     * exception, including an interrupted sleep, also ends in 53.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8960:
                try {
                    if (WaiterPadApplication.bluetoothSocket != null) {
                        Thread.sleep(100);
                        printReceipt();
                    } else {
                        //send print failed message
                        Message msg = Message.obtain();
                        msg.what = 53;
                        printReportHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    //send print failed message
                    Message msg = Message.obtain();
                    msg.what = 53;
                    printReportHandler.sendMessage(msg);
                }
                break;
        }
    }

    /**
     * Rotation changes the display width, so screen metrics are refreshed before the title margin
     * is recomputed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.refreshScreenMetrics();
        alignTitle();
    }

    /**
     * Sets the title's left margin so its centre lands on the display's centre, counted from the
     * home button's x position in the window. Example: display 1080, title 300 and button at 40
     * give 1080/2 - 300/2 = 390, minus 40, a margin of 350. The title's layout params must be
     * RelativeLayout.LayoutParams or the cast throws.
     */
    private void alignTitle() {
        int titleWidth = txtToolbarTitle.getMeasuredWidth();
        int Width = getWindowManager().getDefaultDisplay().getWidth() / 2 - titleWidth / 2;
        int buttonLocation[] = new int[2];
        txtHome.getLocationInWindow(buttonLocation);
        ViewGroup.LayoutParams params = txtToolbarTitle.getLayoutParams();
        ((RelativeLayout.LayoutParams) params).leftMargin = Width - buttonLocation[0];
        txtToolbarTitle.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // center the title once the layout has been measured
        final Runnable r = new Runnable() {
            public void run() {
                alignTitle();
            }
        };
        // The 10 ms delay is a fixed wait, not a layout callback; a title not yet measured reports
        // width 0, which would shift it right by half its width.
        new Handler().postDelayed(r, 10);

        WaiterPadApplication nfcApp = WaiterPadApplication.getInstance();
        // Hands this activity's launch intent to the application on every resume.
        nfcApp.setLastIntent(getIntent());
    }

    /**
     * Logs event code 5 after super.onDestroy, matching code 4 logged in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventLogManager.getInstance(this).logEvent(5, PrintReportActivity.class.getSimpleName());
    }
}
