/*
 * Runs the ordering screen: a two-page ViewPager shows a menu fragment on page 0 and a basket
 * fragment on page 1 (the GKS variant when GKS_PREF is set), and this activity turns their
 * callbacks into sends, checkouts and prints. Each server call runs in an AsyncTask that reports
 * back by message code to recalculateHandler, checkoutHandler or serviceHandler. The
 * without_table_preference flag switches between table mode, with tableId from the launching
 * intent, and a tableless mode with a sliding drawer and shift handling. Fields tableId,
 * sectionTable, currentSelection, printData and logoutResponse carry state from a request to the
 * handler case that finishes it.
 */
package com.renvanor.mpos.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.SearchManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.asynctasks.AllInOneCheckoutBasketAsync;
import com.renvanor.mpos.asynctasks.DeleteAllSentOrderAsync;
import com.renvanor.mpos.asynctasks.DeleteTableAsync;
import com.renvanor.mpos.asynctasks.GetTicketMessagesAsync;
import com.renvanor.mpos.asynctasks.LogoutCashierAsync;
import com.renvanor.mpos.asynctasks.PrintAsynTask;
import com.renvanor.mpos.asynctasks.PrintAsyncTaskAdyen;
import com.renvanor.mpos.asynctasks.RecalculateBasketAsync;
import com.renvanor.mpos.asynctasks.RequestBillAsync;
import com.renvanor.mpos.asynctasks.SalesZoneTableResetZeroAsync;
import com.renvanor.mpos.asynctasks.SendKitchenMessageAsync;
import com.renvanor.mpos.asynctasks.SendOrderAsync;
import com.renvanor.mpos.asynctasks.SplitTableAsync;
import com.renvanor.mpos.asynctasks.StartNewShiftAsync;
import com.renvanor.mpos.controls.ChangeSettingsDialog;
import com.renvanor.mpos.controls.CommonConfirmDialog;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.ConfirmCheckoutDialog;
import com.renvanor.mpos.controls.DialogForThreeOption;
import com.renvanor.mpos.controls.ExitDialog;
import com.renvanor.mpos.controls.InformationDialog;
import com.renvanor.mpos.controls.LogoutDialog;
import com.renvanor.mpos.controls.OnCreateOptionMenuListener;
import com.renvanor.mpos.controls.SendMessageDialog;
import com.renvanor.mpos.controls.SendOrderFailDialog;
import com.renvanor.mpos.controls.SplitTableDialog;
import com.renvanor.mpos.controls.StartNewShiftDialog;
import com.renvanor.mpos.drawer.ResideMenu;
import com.renvanor.mpos.drawer.ResideMenuItem;
import com.renvanor.mpos.entities.ErrorCollection;
import com.renvanor.mpos.entities.MenuGridItem;
import com.renvanor.mpos.entities.NonHorecaItem;
import com.renvanor.mpos.entities.OrderEntity;
import com.quavarel.order.OrderOperationType;
import com.renvanor.mpos.entities.PaymentType;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.entities.SendOrderEntity;
import com.renvanor.mpos.entities.ShiftType;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.entities.TableStatus;
import com.renvanor.mpos.entities.TableType;
import com.renvanor.mpos.entities.WaiterPadContext;
import com.renvanor.mpos.entities.reqres.CheckoutBasketResponse;
import com.renvanor.mpos.entities.reqres.CommonResponse;
import com.renvanor.mpos.entities.reqres.CreateVirtualTableResponse;
import com.renvanor.mpos.entities.reqres.DeleteTableRequest;
import com.renvanor.mpos.entities.reqres.DeleteTableResponse;
import com.renvanor.mpos.entities.reqres.GetTicketMessagesRequest;
import com.renvanor.mpos.entities.reqres.GetTicketMessagesResponse;
import com.renvanor.mpos.entities.reqres.LoginCashierRequest;
import com.renvanor.mpos.entities.reqres.LogoutCashierResponse;
import com.renvanor.mpos.entities.reqres.PrintInterTicketMessageRequest;
import com.renvanor.mpos.entities.reqres.PrintInterTicketMessageResponse;
import com.renvanor.mpos.entities.reqres.PrintTicketRequest;
import com.renvanor.mpos.entities.reqres.RecalculateBasketRequest;
import com.renvanor.mpos.entities.reqres.RecalculateBasketResponse;
import com.renvanor.mpos.entities.reqres.SendPosOrderRequest;
import com.renvanor.mpos.entities.reqres.SendPosOrderResponse;
import com.renvanor.mpos.entities.reqres.ShiftResponse;
import com.renvanor.mpos.entities.reqres.SplitTableRequest;
import com.renvanor.mpos.entities.reqres.SplitTableResponse;
import com.renvanor.mpos.entities.reqres.StartNewShiftRequest;
import com.renvanor.mpos.entities.reqres.ValidateBasketResponse;
import com.renvanor.mpos.entities.reqres.cashreportadyen.Criteria;
import com.renvanor.mpos.entities.reqres.cashreportadyen.GetCashReportJsonRequest;
import com.renvanor.mpos.fragments.MenuFragment;
import com.renvanor.mpos.fragments.OrderBasketFragment;
import com.renvanor.mpos.fragments.OrderBasketGksFragment;
import com.renvanor.mpos.interfaces.MenuFragmentListener;
import com.renvanor.mpos.managers.CacheOrderManager;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.PrintingManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.managers.VersionManager;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Activity that holds the menu items and basket fragments
 * and takes orders from customers.
 */
public class OrderActivity extends BaseNfcActionbarActivity implements
        OnCreateOptionMenuListener,
        View.OnClickListener,
        ResideMenu.OnMenuListener, MenuFragmentListener, LogoutCashierAsync.LogoutListener {

    /**
     * The three handlers are created in onCreate and handed to the async tasks as their reply
     * channel. recalculateHandler is passed only to RecalculateBasketAsync, checkoutHandler (built
     * last, in initCheckoutHandler) only to AllInOneCheckoutBasketAsync, and serviceHandler to
     * every other task started here. Each handler switches on msg.what and casts msg.obj to the
     * result type expected for that code, so a task must post the matching object type with each
     * code.
     */
    private Handler recalculateHandler;
    private Handler checkoutHandler;
    private Handler serviceHandler;

    /**
     * Menu handed in by the fragments through setupOptionsMenu. It stays null until a fragment has
     * made that call, and updateMenuItems, updateInfoMenuItem, updateParkingMenuItems and
     * serviceHandler codes 32 and 49 read it directly, so those paths may only run after a
     * fragment has supplied it.
     */
    private Menu optionsMenu;
    private MenuFragment menuFragment;
    /**
     * Most recent send task. sendOrder and sendOrderToKitchen start a new one only when this is
     * null or its status is no longer RUNNING, so a second send requested while one is in flight
     * is dropped without any message to the user.
     */
    private SendOrderAsync sendOrderTask;
    /**
     * Set to true whenever sendOrder, sendOrderToKitchen or deleteAllSentOrders starts its task.
     * serviceHandler code 30 clears it and then falls into code 31, whose successful branch shows
     * the order-placed message only while this is still true and the
     * order-succeeded-but-print-failed message otherwise. So a plain 31 after a started send shows
     * success, while a 30 always ends on the print-failed wording.
     */
    private boolean sendOrderPending;
    /**
     * Set when the activity hands control to another screen, by confirmSelectTable and the
     * move-table action, and cleared by the move-order results 1005 and 1008 in onActivityResult.
     */
    public boolean navigationPending;
    /**
     * Kept so onConfigurationChanged can detect a showing send-failure dialog and rebuild it with
     * the same message, detail and item list.
     */
    protected SendOrderFailDialog sendOrderFailDialog;
    /**
     * Refreshed from setting_enable_popup on every onResume. When true, results appear as dialogs
     * and most follow-up steps (page restore, logout, table selection) wait for the user's OK;
     * when false, a toast is shown and the follow-up step runs immediately.
     */
    private boolean popupEnabled;
    /**
     * Toast duration read once in onCreate from confirm_popup_timeout and passed to
     * Utils.showToastWithDuration wherever a result is shown without a popup.
     */
    private long confirmPopupTimeout;
    /**
     * Action view of the search item, assigned only when setupOptionsMenu runs for
     * Global.MENU_PAGE_OPTIONS. The scroll listener, refreshPageChrome, clearSearchQuery and the
     * width update read it, so they rely on the menu page's options having been set up first.
     */
    private SearchView searchView;
    /**
     * Guards deleteAllSentOrders the same way sendOrderTask guards sends: a new delete-all task
     * starts only when this is null or not RUNNING.
     */
    private AsyncTask<Object, String, Object> deleteAllTask;
    /**
     * Kept so onConfigurationChanged can close a showing message dialog and reopen it for the same
     * table.
     */
    private SendMessageDialog sendMessageDialog;
    /**
     * The request of the last recalculation. recalculateHandler code 96 replaces it with a copy
     * carrying the response's sale ids, and buildPaymentsAndCheckout then attaches payments to it
     * and passes it to the checkout task, so it must belong to the response being handled.
     */
    private RecalculateBasketRequest recalculateRequest;
    private RecalculateBasketAsync recalculateTask;
    private AllInOneCheckoutBasketAsync checkoutTask;

    /**
     * Dialog built by showRetryDialog; the field only keeps the latest one.
     */
    private CommonDialog commonDialog;

    // sliding drawer
    private ResideMenu resideMenu;
    /**
     * Drawer entries, created only in tableless mode by setupResideMenu. onClick compares the
     * clicked view to each of them by identity, so in table mode they stay null and no drawer
     * branch can match. shiftMenuItem exists only when shifts are enabled and printReportMenuItem
     * only with GKS_PREF.
     */
    private ResideMenuItem homeMenuItem;
    private ResideMenuItem shiftMenuItem;
    private ResideMenuItem orderHistoryMenuItem;
    private ResideMenuItem settingsMenuItem;
    private ResideMenuItem printReportMenuItem;
    private ResideMenuItem aboutMenuItem;
    private ResideMenuItem helpMenuItem;
    private ResideMenuItem logoutMenuItem;

    private ResideMenuItem employeeOrdersMenuItem;

    /**
     * toolbar is looked up and set as the action bar by setupToolbar, which must run before any
     * page or drawer code that changes its icons or visibility.
     */
    private Toolbar toolbar;

    /**
     * homeButton is the toolbar's text view used as a button; updateToolbarForPage and
     * setupResideMenu switch it between a drawer icon and an empty transparent view.
     */
    private CustomTextView homeButton;
    /**
     * Profile image in the toolbar; it only exists in tableless mode, where it opens the drawer
     * when clicked.
     */
    private ImageView toolbarImage;
    /**
     * Points at txtTitle in tableless mode and txtToolbarTitle in table mode; centerToolbarTitle
     * moves it with a left margin so it sits centred on the screen.
     */
    private CustomTextView titleView;

    /**
     * Key for every SectionManager, OrderManager and CacheOrderManager lookup in this class. It is
     * set in onCreate and replaced only when a virtual table is created (serviceHandler code 18);
     * the pager builds no pages while it is null.
     */
    private String tableId;

    /**
     * Non-null while the settings PIN dialog opened from the drawer is showing. onMenuOpened
     * returns early while it shows so the shift dialog does not open on top of it; both of its
     * listener callbacks reset it to null.
     */
    private ChangeSettingsDialog settingsDialog;
    /**
     * Stored by onLogoutCashierResult and onLogoutFailed. While it is non-null, the bluetooth
     * result 8960 and serviceHandler code 99 treat a print as part of logging out and continue
     * through handleLogoutResult instead of the ordering flow.
     */
    private LogoutCashierResponse logoutResponse;

    /**
     * Snapshot of the current table from SectionManager. It is refreshed in onCreate, by code 18
     * and by the parked-order restore, and updateMenuItems re-reads it; openBasket,
     * handlePrintResult, buildPaymentsAndCheckout and the customer results use its id.
     */
    private SectionTable sectionTable;
    /**
     * Current shift dialog; showStartShiftDialog dismisses a showing one before creating another,
     * and code 99 drops the reference when the shift result arrives.
     */
    private StartNewShiftDialog startShiftDialog;
    /**
     * Cached status and type of the current table, read from SectionManager in onCreate and again
     * at the start of every inflateTableMenu. confirmUnsentOrder and confirmClearUnsentOrder
     * choose between delete-and-checkout and plain send by this status, and updateMenuItems uses
     * tableType for the delete-table rule.
     */
    private TableStatus tableStatus;
    private TableType tableType;

    /**
     * Records where the last send was requested from. sendOrderFromMenu sets MENU and
     * setSendOrderCalledFrom lets fragments set the others; onActivityResult only tests for
     * UNSENT, rebuilding the pager on page 1 when a screen returns result code 2.
     */
    public enum SendOrderCalledFrom
    {
        MENU, UNSENT, SENT
    }

    /**
     * Which basket list is on screen. After a successful send, SENT with page 1 open rebuilds the
     * pager and stays on the basket, while UNSENT goes to restoreSelectedPage; updateInfoMenuItem
     * shows the info item only for SENT.
     */
    public enum CurrentSelection {
        UNSENT, SENT
    }

    /**
     * Set by onCreate from the table state and updated whenever the activity switches the basket
     * list, so it mirrors what the basket fragment shows.
     */
    private CurrentSelection currentSelection;

    /**
     * The pager creates only the basket fragment matching GKS_PREF and the other stays null. Code
     * on GKS branches therefore uses gksBasketFragment and code on the other branches
     * basketFragment; paths that call one without a null check depend on that matching fragment
     * already existing.
     */
    protected OrderBasketGksFragment gksBasketFragment;
    protected OrderBasketFragment basketFragment;

    /**
     * Two pages, 0 for the menu and 1 for the basket. Many result paths replace its adapter with a
     * new OrderPagerAdapter and then select a page, which discards the old fragments and creates
     * fresh ones that reload their data.
     */
    public ViewPager viewPager;
    private OrderPagerAdapter pagerAdapter;

    /**
     * Last value set by sendOrderFromMenu or setSendOrderCalledFrom; read only by the
     * result-code-2 branch of onActivityResult.
     */
    private SendOrderCalledFrom sendOrderCalledFrom;

    /**
     * Static output stream of the shared bluetooth socket; every print path fetches it again from
     * WaiterPadApplication.bluetoothSocket before writing.
     */
    private static OutputStream printerStream;

    /**
     * Code of the operation whose bytes are being printed: serviceHandler codes 48, 49 and 50 set
     * it to their own value and checkout code 51 sets it from a non-zero msg.arg1.
     * handlePrintResult switches on it for the message and next step, and any value other than 48
     * to 52 produces no reaction there.
     */
    public static int lastPrintResult = 0;
    /**
     * Result code a launched screen returns to ask for a basket refresh. onActivityResult tests it
     * right after the 0 and 8960 request codes, so it is honoured whatever request started that
     * screen.
     */
    public static int refreshResultCode = 2222;

    private boolean shiftStarted = false;

    /**
     * bluetoothPending, when true, makes the 8960 result skip printing. printModeByte is the third
     * byte of the header written before each print job, printData holds the bytes of the current
     * job, set by the handlers just before a print starts, and printReceipt writes only while
     * printAttempt is 0, which every print path resets before printing.
     */
    private boolean bluetoothPending = false;
    byte printModeByte;
    int printAttempt = 0;
    byte[] printData = null;

    public interface OrderListener {
        void onSaleItemSelected(TableSale tableSale, MenuGridItem menuGridItem);
    }

    /**
     * Refreshes whichever basket fragment exists; since the pager creates only one kind, the null
     * checks keep the call valid in both modes and before page 1 has been built.
     */
    private void refreshBaskets() {
        if (basketFragment != null) basketFragment.refreshSendOrder();
        if (gksBasketFragment != null) gksBasketFragment.refreshSentOrder();
    }

    /**
     * Writes printData over the shared bluetooth socket: a three-byte header ending in
     * printModeByte, the data, then five bytes of value 13, and a flush. A completed write reports
     * success and an IOException reports failure to handlePrintResult, which picks the message
     * from lastPrintResult. When printAttempt is not 0 nothing is written and no result is
     * reported. Only IOException is caught, so the socket must be non-null before this runs.
     */
    private void printReceipt() {
        try {
            printerStream = WaiterPadApplication.bluetoothSocket.getOutputStream();
            if (printAttempt == 0) {
                printerStream.write(new byte[]{0x1b, '!', printModeByte});
                printerStream.write(printData);
                printerStream.write(13);
                printerStream.write(13);
                printerStream.write(13);
                printerStream.write(13);
                printerStream.write(13);
                printerStream.flush();
                handlePrintResult(true);
            }
        } catch (IOException e) {
            handlePrintResult(false);
        }
    }

    /**
     * Same byte sequence as printReceipt, used for the cash report printed during logout. A
     * completed write continues the logout through handleLogoutResult; an IOException shows the
     * generic error first through showErrorThenLogout(null), which then continues the logout as
     * well, so a failed print never stops the user from logging out.
     */
    private void writePrintDataThenLogout(boolean failOnPrintData) {
        try {
            printerStream = WaiterPadApplication.bluetoothSocket.getOutputStream();
            printerStream.write(new byte[]{0x1b, '!', printModeByte});
            printerStream.write(printData);
            printerStream.write(13);
            printerStream.write(13);
            printerStream.write(13);
            printerStream.write(13);
            printerStream.write(13);
            printerStream.flush();
            handleLogoutResult();
        } catch (IOException e) {
            e.printStackTrace();
            showErrorThenLogout(null);
        }
    }

    /**
     * Applies the toolbar look for a pager page. Page 0 shows the categories title; in tableless
     * mode it shows the profile image and a drawer icon on the home button with no navigation
     * icon, in table mode an up arrow that calls onBackPressed. Any other page shows the basket
     * title and an up arrow that returns to page 0 in tableless mode and calls onBackPressed in
     * table mode.
     */
    private void updateToolbarForPage(int position) {
        if (position == 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(LanguageManager.getInstance().getCategories());

            if (Prefs.getBoolean("without_table_preference")) {
                toolbarImage.setVisibility(View.VISIBLE);
                homeButton.setBackgroundResource(R.drawable.ic_drawer);
                homeButton.setText("");
                toolbar.setNavigationIcon(null);
            } else {
                homeButton.setText("");
                homeButton.setBackgroundColor(Color.TRANSPARENT);
                toolbar.setNavigationIcon(resolveThemeAttribute(
                        this, com.google.android.material.R.attr.homeAsUpIndicator));
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        } else {
            // Re-shows the toolbar 300 ms after switching to the basket page.
            // setToolbarVisible(true) only animates when the toolbar is GONE, so nothing happens
            // if it is already visible.
            Runnable runnable = new Runnable() {
                public void run() {
                    setToolbarVisible(true);
                }
            };

            new Handler().postDelayed(runnable, 300);
            homeButton.setText("");
            homeButton.setBackgroundColor(Color.TRANSPARENT);
            if (Prefs.getBoolean("without_table_preference"))
                toolbarImage.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(LanguageManager.getInstance().getBasket());
            toolbar.setNavigationIcon(resolveThemeAttribute(
                    this, com.google.android.material.R.attr.homeAsUpIndicator));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Prefs.getBoolean("without_table_preference"))
                        viewPager.setCurrentItem(0);
                    else
                        onBackPressed();
                }
            });
            // With GKS_PREF the menu fragment's recent-items strip is hidden whenever the basket
            // page is shown.
            if (Prefs.getBoolean("GKS_PREF")) {
                if (menuFragment != null) menuFragment.hideRecentItemHolder();
            }
            Utils.animateTitle(titleView);
        }
    }

    /**
     * Centres the title on the whole screen instead of within the toolbar: it measures the title,
     * takes half the display width minus half the title width, and subtracts the home button's x
     * position in the window. Example: a 1080 px display, a 300 px title and the button at x 40
     * give leftPadding 540 - 150 = 390 and leftMargin 390 - 40 = 350. It also sets viewBottom's
     * height to the navigation bar height when that view exists.
     */
    private void centerToolbarTitle() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                titleView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                int titleWidth = titleView.getMeasuredWidth();
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int screenWidth = size.x;
                int leftPadding = (screenWidth / 2) - (titleWidth / 2);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();

                int[] buttonPos = new int[2];
                homeButton.getLocationInWindow(buttonPos);
                lp.leftMargin = leftPadding - buttonPos[0];
                titleView.setLayoutParams(lp);

                View bottomView = findViewById(R.id.viewBottom);

                if (bottomView != null) {
                    RelativeLayout.LayoutParams bottomViewParams = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
                    bottomViewParams.height = getNavigationBarHeight();
                    bottomView.setLayoutParams(bottomViewParams);
                }
            }

        };

        // The work is posted 10 ms later rather than done inline, so getLocationInWindow and the
        // measurement read the views after the current layout pass; callers (onCreate, onResume,
        // page changes, configuration changes) can therefore call it at any time.
        new Handler().postDelayed(runnable, 10);
    }


    /**
     * Re-reads the table's status and type, then inflates one of six options resources for the
     * menu page (Global.MENU_PAGE_OPTIONS) or one of six overview resources for any other id,
     * chosen by the pair AVAILABLE/OCCUPIED and ORDINAL/SPLIT/VIRTUAL. A pair outside these, such
     * as a null status, inflates nothing and only the item updates below run. The info item is
     * always hidden on the menu page and follows currentSelection on the overview.
     */
    private void inflateTableMenu(int tableFunctionId) {

        tableStatus = SectionManager.getInstance().getTableStatus(tableId);
        tableType = SectionManager.getInstance().getTableType(tableId);

        if (tableFunctionId == Global.MENU_PAGE_OPTIONS) {
            if (tableStatus == TableStatus.AVAILABLE && tableType == TableType.ORDINAL) {
                getMenuInflater().inflate(R.menu.menu_order_menu_ordinal_available, optionsMenu);
            } else if (tableStatus == TableStatus.OCCUPIED && tableType == TableType.ORDINAL) {
                getMenuInflater().inflate(R.menu.menu_order_menu_ordinal_occupied, optionsMenu);
            } else if (tableStatus == TableStatus.AVAILABLE && tableType == TableType.SPLIT) {
                getMenuInflater().inflate(R.menu.menu_order_menu_split_available, optionsMenu);
            } else if (tableStatus == TableStatus.OCCUPIED && tableType == TableType.SPLIT) {
                getMenuInflater().inflate(R.menu.menu_order_menu_split_occupied, optionsMenu);
            } else if (tableStatus == TableStatus.AVAILABLE && tableType == TableType.VIRTUAL) {
                getMenuInflater().inflate(R.menu.menu_order_menu_virtual_available, optionsMenu);
            } else if (tableStatus == TableStatus.OCCUPIED && tableType == TableType.VIRTUAL) {
                getMenuInflater().inflate(R.menu.menu_order_menu_virtual_occupied, optionsMenu);
            }

            updateInfoMenuItem(true);
        } else {
            if (tableStatus == TableStatus.AVAILABLE && tableType == TableType.ORDINAL) {
                getMenuInflater().inflate(R.menu.menu_order_overview_ordinal_available, optionsMenu);
            } else if (tableStatus == TableStatus.OCCUPIED && tableType == TableType.ORDINAL) {
                getMenuInflater().inflate(R.menu.menu_order_overview_ordinal_occupied, optionsMenu);
            } else if (tableStatus == TableStatus.AVAILABLE && tableType == TableType.SPLIT) {
                getMenuInflater().inflate(R.menu.menu_order_overview_split_available, optionsMenu);
            } else if (tableStatus == TableStatus.OCCUPIED && tableType == TableType.SPLIT) {
                getMenuInflater().inflate(R.menu.menu_order_overview_split_occupied, optionsMenu);
            } else if (tableStatus == TableStatus.AVAILABLE && tableType == TableType.VIRTUAL) {
                getMenuInflater().inflate(R.menu.menu_order_overview_virtual_available, optionsMenu);
            } else if (tableStatus == TableStatus.OCCUPIED && tableType == TableType.VIRTUAL) {
                getMenuInflater().inflate(R.menu.menu_order_overview_virtual_occupied, optionsMenu);
            }
            updateInfoMenuItem(false);
        }

        // A table whose ticket has already been printed hides Request bill unless
        // multiple_time_printing allows repeated printing; updateMenuItems applies the same rule
        // again when it sets the title.
        if (SectionManager.getInstance().getTable(tableId).isTicketPrinted()) {
            MenuItem requestBill = optionsMenu.findItem(R.id.action_request_bill);

            if (requestBill != null && !Prefs.getBoolean("multiple_time_printing")) {
                requestBill.setVisible(false);
            }
        }

        updateMenuItems();
    }

    /**
     * Sets titles and visibility for whichever items the inflated resource contains; each item is
     * null-checked because it may be absent from that resource. Requires optionsMenu and a table
     * for tableId, since sectionTable is read from SectionManager here and used for the rights
     * checks. Every branch also hides table actions in tableless mode. It ends by updating the
     * park-order items.
     */
    private void updateMenuItems() {
        MenuItem splitTableItem = optionsMenu.findItem(R.id.action_split_table);
        MenuItem checkoutItem = optionsMenu.findItem(R.id.action_overflow_checkout);
        MenuItem requestBillItem = optionsMenu.findItem(R.id.action_request_bill);
        MenuItem splitBillItem = optionsMenu.findItem(R.id.action_split_bill);
        MenuItem sendMessageItem = optionsMenu.findItem(R.id.action_send_message);
        MenuItem deleteTableItem = optionsMenu.findItem(R.id.action_delete_table);
        MenuItem infoMenuItem = optionsMenu.findItem(R.id.action_info);
        MenuItem moveTableItem = optionsMenu.findItem(R.id.action_move_table);
        MenuItem customerOrderItem = optionsMenu.findItem(R.id.action_credit_sales);
        MenuItem voucherCodeItem = optionsMenu.findItem(R.id.action_voucher_code);

        MenuItem digitalMenuitem = optionsMenu.findItem(R.id.action_digital_wallet);
        MenuItem ePurseOptionMenuItem = optionsMenu.findItem(R.id.action_epurse);

        sectionTable = SectionManager.getInstance().getTable(tableId);
        // The rights expression reads the table's own status and employee id, compares that id
        // with the current employee and falls back to the isEmployeeAllowedEditOrder configuration
        // flag, and always requires table mode.
        if (splitTableItem != null) {
            // the logged in user will have a rights to perform table manipulation if:
            // * if table status is available - all can split table
            // * if table status is occupied - only user that opened the table or has corresponding
            // * table right can split table
            if ((sectionTable.getTableStatus() == TableStatus.AVAILABLE || ((sectionTable.getTableStatus() == TableStatus.OCCUPIED) && ((sectionTable.getEmployeeId() != null && sectionTable.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId())) || UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().isEmployeeAllowedEditOrder()))) && !Prefs.getBoolean("without_table_preference")) {
                splitTableItem.setVisible(true);
            } else {
                splitTableItem.setVisible(false);
            }

            splitTableItem.setTitle(LanguageManager.getInstance().getSplitTable());
        }

        if (checkoutItem != null) {
            checkoutItem.setTitle(LanguageManager.getInstance().getCheckout());
        }

        // Request bill never shows in tableless mode; in table mode it is hidden only when the
        // ticket was printed and repeated printing is off, otherwise it is visible.
        if (requestBillItem != null) {
            requestBillItem.setTitle(LanguageManager.getInstance().getRequestBill());

            if (Prefs.getBoolean("without_table_preference")) {
                requestBillItem.setVisible(false);
            } else {
                if (SectionManager.getInstance().getTable(tableId).isTicketPrinted() && !Prefs.getBoolean("multiple_time_printing")) {
                    requestBillItem.setVisible(false);
                } else {
                    requestBillItem.setVisible(true);
                }
            }
        }

        if (splitBillItem != null) {
            splitBillItem.setTitle(LanguageManager.getInstance().getSplitBill());
        }

        if (sendMessageItem != null) {
            if (Prefs.getBoolean("without_table_preference")) {
                sendMessageItem.setVisible(false);
            } else {
                sendMessageItem.setVisible(true);
            }
            sendMessageItem.setTitle(LanguageManager.getInstance().getSendMessage());
        }

        // Uses the tableType field rather than sectionTable, so it reflects the most recent
        // inflateTableMenu or onCreate read; ordinal tables never get the delete item, whatever
        // the user's rights.
        if (deleteTableItem != null) {
            /*
             * only allow delete table (for virtual and split) if the logged in user
             * either is the user that created/updated the table or he has the right
             * to edit order of other employees
             */

            if (((tableType == TableType.VIRTUAL
                    || tableType == TableType.SPLIT)
                    && (((sectionTable.getEmployeeId() != null && sectionTable.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId()))
                    || UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().isEmployeeAllowedEditOrder())))
                    && !Prefs.getBoolean("without_table_preference")) {
                deleteTableItem.setVisible(true);
            } else {
                deleteTableItem.setVisible(false);
            }
            deleteTableItem.setTitle(LanguageManager.getInstance().getDeleteTable());

        }

        if (infoMenuItem != null) {
            infoMenuItem.setTitle(LanguageManager.getInstance().getInformation());
            if (!Prefs.getBoolean("without_table_preference")) {
                infoMenuItem.setVisible(true);
            } else {
                infoMenuItem.setVisible(false);
            }
        }

        // Moving shares the ownership-or-edit-right rule with delete, but additionally requires an
        // occupied table and ignores the table type.
        if (moveTableItem != null) {

            /*
             * only allow move table if the logged in user
             * either is the user that created/updated the table or he has the right
             * to edit order of other employees
             */
            if (sectionTable.getTableStatus() == TableStatus.OCCUPIED && ((sectionTable.getEmployeeId() != null && sectionTable.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId())) || UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().isEmployeeAllowedEditOrder()) && !Prefs.getBoolean("without_table_preference")) {
                moveTableItem.setVisible(true);
            } else {
                moveTableItem.setVisible(false);
            }
            moveTableItem.setTitle(LanguageManager.getInstance().getMoveOrder());
        }

        // Split table, checkout and split bill end hidden in every case once this method finishes;
        // the checks above still set their titles.
        if (splitTableItem != null) {
            splitTableItem.setVisible(false);
        }

        if (checkoutItem != null) {
            checkoutItem.setVisible(false);
        }

        if (splitBillItem != null) {
            splitBillItem.setVisible(false);
        }

        if (customerOrderItem != null) {
            customerOrderItem.setTitle(LanguageManager.getInstance().getCredit_Balance());
        }
        if (voucherCodeItem != null)
            voucherCodeItem.setTitle(LanguageManager.getInstance().getVoucherCode());
        // Digital wallet visibility is changed only when setting_show_digital_wallet has been
        // stored; without the key the visibility from the menu resource stays.
        if (digitalMenuitem != null && Prefs.containsKey("setting_show_digital_wallet")) {

            digitalMenuitem.setVisible(Prefs.getBoolean("setting_show_digital_wallet"));

        }
        // The e-purse item defaults to visible when e-purse_pref has never been stored.
        if (ePurseOptionMenuItem != null) {
            ePurseOptionMenuItem.setVisible(Prefs.getBooleanOrDefault("e-purse_pref", true));
        }
        updateParkingMenuItems();
    }

    /**
     * In tableless mode builds the drawer: user name and point of sale from encrypted prefs, the
     * profile image url, the background, and items added in the order home, shift (only when
     * shifts are enabled), shift history, credit balance, settings, print report (only with
     * GKS_PREF), about, help and logout. All items report to onClick. Table mode builds no drawer;
     * it blanks the home button and gives the toolbar an up arrow that calls onBackPressed.
     */
    private void setupResideMenu(String url) {
        if (Prefs.getBoolean("without_table_preference")) {
            resideMenu = new ResideMenu(this);
            resideMenu.setMenuListener(this);
            resideMenu.setUserInfo(Prefs.getEncryptedString("selected_cashier_name"), Prefs.getEncryptedString("selected_point_of_sale_name"));
            resideMenu.showUserInfo();
            resideMenu.setProfile(url);
            resideMenu.setBackground(R.drawable.login_bg);
            resideMenu.attachToActivity(this);
            resideMenu.setScaleValue(0.6f);

            homeMenuItem = new ResideMenuItem(this, R.drawable.drawer_home, LanguageManager.getInstance().getHome());
            orderHistoryMenuItem = new ResideMenuItem(this, R.drawable.drawer_order_history, LanguageManager.getInstance().getCredit_Balance());
            settingsMenuItem = new ResideMenuItem(this, R.drawable.drawer_setting, LanguageManager.getInstance().getSettings());
            aboutMenuItem = new ResideMenuItem(this, R.drawable.drawer_about_us, LanguageManager.getInstance().getAboutUs());
            helpMenuItem = new ResideMenuItem(this, R.drawable.drawer_help, LanguageManager.getInstance().getHelp());
            logoutMenuItem = new ResideMenuItem(this, R.drawable.drawer_logout, LanguageManager.getInstance().getLogout());
            employeeOrdersMenuItem = new ResideMenuItem(this, R.drawable.ic_event_note_white_18dp, LanguageManager.getInstance().getShiftHistory());

            homeMenuItem.setOnClickListener(this);
            orderHistoryMenuItem.setOnClickListener(this);
            settingsMenuItem.setOnClickListener(this);
            aboutMenuItem.setOnClickListener(this);
            helpMenuItem.setOnClickListener(this);
            logoutMenuItem.setOnClickListener(this);
            employeeOrdersMenuItem.setOnClickListener(this);

            resideMenu.addMenuItem(homeMenuItem, 0);
            if (UserManager.getInstance().isShiftEnabled()) {
                shiftMenuItem = new ResideMenuItem(this, R.drawable.drawer_shift_of_employee, LanguageManager.getInstance().getShiftOfTheEmployee());
                shiftMenuItem.setOnClickListener(this);
                resideMenu.addMenuItem(shiftMenuItem, 0);
            }

            resideMenu.addMenuItem(employeeOrdersMenuItem, 0);
            resideMenu.addMenuItem(orderHistoryMenuItem, 0);
            resideMenu.addMenuItem(settingsMenuItem, 0);
            if (Prefs.getBoolean("GKS_PREF")) {
                printReportMenuItem = new ResideMenuItem(this, R.drawable.drawer_print_report, LanguageManager.getInstance().getPrintReport());
                printReportMenuItem.setOnClickListener(this);
                resideMenu.addMenuItem(printReportMenuItem, 0);
            }
            resideMenu.addMenuItem(aboutMenuItem, 0);
            resideMenu.addMenuItem(helpMenuItem, 0);
            resideMenu.addMenuItem(logoutMenuItem, 0);

            // Swipe is disabled for both direction values, so the drawer opens only from code
            // through openMenu(0), from the profile image and from a cancelled shift dialog.
            resideMenu.setSwipeDirectionDisable(1);
            resideMenu.setSwipeDirectionDisable(0);
        } else {
            homeButton.setText("");
            homeButton.setBackgroundColor(Color.TRANSPARENT);

            toolbar.setNavigationIcon(resolveThemeAttribute(
                    this, com.google.android.material.R.attr.homeAsUpIndicator));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Looks up the toolbar views for the current mode, sets the title to categories, loads the
     * profile image in tableless mode and finally builds the drawer. setupResideMenu is called
     * last because its table-mode branch changes homeButton and toolbar, which are assigned here.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_bg));

        homeButton = toolbar.findViewById(R.id.txtHome);

        homeButton.setOnClickListener(this);

        if (Prefs.getBoolean("without_table_preference")) {
            titleView = toolbar.findViewById(R.id.txtTitle);
        } else {
            titleView = toolbar.findViewById(R.id.txtToolbarTitle);
        }

        titleView.setText(LanguageManager.getInstance().getCategories());

        String profileUrl = Utils.getProfileImageUrl(UserManager.getInstance().getCurrentEmployeeId());

        if (Prefs.getBoolean("without_table_preference")) {
            toolbarImage = toolbar.findViewById(R.id.imgToolbar);

            toolbarImage.setOnClickListener(this);

            // Picasso loads the employee's profile picture into the toolbar image, scaled to fit;
            // on any load error the default picture is shown instead, and success needs no further
            // action.
            Picasso.get().load(profileUrl).fit().into(toolbarImage, new Callback() {
                @Override
                public void onError(Exception e) {
                    toolbarImage.setImageResource(R.drawable.default_pic);
                }

                @Override
                public void onSuccess() {

                }

            });
        }

        setupResideMenu(profileUrl);
    }

    /**
     * Shows the given text under a success title and, on OK, continues with confirmSelectTable
     * when retryType is 52 and with confirmUnsentOrder for any other value including null. Callers
     * pass the checkout handler's msg.arg1, which is boxed into the Integer.
     */
    private void showRetryDialog(String message, final Integer retryType) {
        commonDialog = new CommonDialog(
                this, LanguageManager.getInstance().getSuccess(),
                message, new CommonDialog.CommonDialogListener() {
            @Override
            public void onOk() {
                if (retryType != null && retryType.intValue() == 52)
                    confirmSelectTable();
                else
                    confirmUnsentOrder();
            }
        });
        commonDialog.show();
    }

    /**
     * Decides where to go after a checkout. Tableless GKS mode skips straight to
     * confirmUnsentOrder. When the table exists, a dialog offers continue, which restarts
     * OrderActivity for the same tableId and finishes this one, or select table, which returns to
     * the dashboard. Without a table it returns to the dashboard directly. navigationPending is
     * set at once, even while the dialog is still open.
     */
    private void confirmSelectTable() {

        if (Prefs.getBoolean("without_table_preference") && Prefs.getBoolean("GKS_PREF")) {
            confirmUnsentOrder();
            return;
        }
        if (SectionManager.getInstance().getTable(tableId) != null) {
            (new CommonConfirmDialog(this)).setTitleText(LanguageManager.getInstance().getConfirmation()).setMessageText(getString(R.string.prompt_select_table)).setOkText(getString(R.string.continuee)).setCancelText(getString(R.string.select_table)).setListener(new CommonConfirmDialog.CommonConfirmDialogListener() {
                @Override
                public void onOk() {

                    Intent goToOrderIntent = new Intent(OrderActivity.this, OrderActivity.class);
                    goToOrderIntent.putExtra(Global.TABLE_ID_KEY, tableId);
                    goToOrderIntent.setFlags(4194304);
                    startActivity(goToOrderIntent);
                    finish();
                }

                @Override
                public void onCancel() {
                    returnToDashboard();
                }

            }).show();
        } else {
            returnToDashboard();
        }
        navigationPending = true;
    }

    /**
     * A null argument means the generic something-went-wrong text. With popups the logout
     * continues through handleLogoutResult only after the user presses OK; without popups the text
     * is shown as a toast for confirmPopupTimeout and the logout continues immediately.
     */
    private void showErrorThenLogout(String errorOccurred) {
        String errorText = errorOccurred == null ? LanguageManager.getInstance().getSomethingWentWrong() : errorOccurred;
        if (popupEnabled) {
            new CommonDialog(this, LanguageManager.getInstance().getAlert(), errorText, new CommonDialog.CommonDialogListener() {
                @Override
                public void onOk() {
                    handleLogoutResult();
                }
            }).show();
        } else {
            Utils.showToastWithDuration(errorText, confirmPopupTimeout);
            handleLogoutResult();
        }
    }

    /**
     * On first launch the help screen replaces this activity. The launching intent must carry
     * extras, because startActivityWithExtras writes into that bundle.
     */
    private void showHelpIfFirstLaunch() {
        if (Prefs.getBoolean("first_time_launch")) {
            startActivityWithExtras(HelpActivity.class, getIntent().getExtras(), true);
        }
    }

    /**
     * The two chosen message lines become an inter-ticket message request for messageTableId,
     * which may differ from tableId when it comes from a ticket-messages response.
     * SendKitchenMessageAsync runs it with serviceHandler as the reply channel.
     */
    private void showSendMessageDialog(final String messageTableId) {
        sendMessageDialog = new SendMessageDialog(this, new SendMessageDialog.SendMessageDialogCallback() {
            @Override
            public void onMessageSelected(String message1, String message2) {
                PrintInterTicketMessageRequest request = PrintingManager.getInstance().createInterTicketMessageRequest(messageTableId, message1, message2);

                SendKitchenMessageAsync sendAsync = new SendKitchenMessageAsync(OrderActivity.this, serviceHandler);

                sendAsync.execute(request);
            }
        });
        sendMessageDialog.show();
    }

    /**
     * Dismisses any showing shift dialog first so only one is on screen. Confirm starts the shift
     * with the entered balance as text, so 25.0 becomes "25.0". Cancel marks the shift as handled
     * and opens the drawer, which exists only in tableless mode, the only mode in which this
     * dialog is shown.
     */
    private void showStartShiftDialog() {
        if (startShiftDialog != null && startShiftDialog.isShowing()) {
            startShiftDialog.dismiss();
            startShiftDialog = null;
        }
        startShiftDialog = new StartNewShiftDialog(OrderActivity.this, new StartNewShiftDialog.StartNewShiftDialogListener() {
            @Override
            public void onConfirm(double startingBalance) {
                startShift(String.valueOf(startingBalance));
            }

            @Override
            public void onCancel() {
                shiftStarted = true;
                resideMenu.openMenu(0);
            }

        });
        startShiftDialog.show();
    }

    /**
     * Adds from=order to the given bundle, so the caller's bundle is changed as well, then starts
     * the target class with it. When finish is true this activity closes; the start transition is
     * applied in both cases.
     */
    private void startActivityWithExtras(Class<?> cls, Bundle extras, boolean finish) {
        Intent i = new Intent(OrderActivity.this, cls);

        extras.putString("from", "order");

        i.putExtras(extras);
        startActivity(i);

        if (finish) finish();

        Global.overrideStartTransition(OrderActivity.this);
    }

    /**
     * Without network only an alert is shown. With no order for tableId it returns silently.
     * Otherwise OrderManager builds the request for the reason given, a WaiterPadContext with
     * cashier, device MAC id and point of sale is attached (the sales zone table only in table
     * mode), the request is kept in recalculateRequest for the handler, and the task runs on the
     * thread pool executor. recalculateHandler finishes the flow.
     */
    private void recalculateBasket(RecalculateBasketResponse.RecalculateCalledFrom calledFrom) {
        if (NetworkManager.getInstance().isNetworkConnected()) {
            OrderEntity order = OrderManager.getInstance().getEntity(tableId);
            if (order == null) return;

            recalculateRequest = OrderManager.getInstance().createRecalculateForOrder(order, calledFrom);

            WaiterPadContext wpc = new WaiterPadContext();
            wpc.setEmployeeId(Prefs.getEncryptedString("selected_cashier"));
            wpc.setMacId(Utils.getMacId());
            wpc.setPointOfSaleId(Prefs.getEncryptedString("selected_point_of_sale"));

            if (!Prefs.getBoolean("without_table_preference")) {
                wpc.setSalesZoneTableId(tableId);
            }

            recalculateRequest.setWaiterPadContext(wpc);

            recalculateTask = new RecalculateBasketAsync(OrderActivity.this, recalculateHandler, tableId, null);
            recalculateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recalculateRequest);
        } else {
            new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNetworkError(), null).show();
        }
    }

    /**
     * Decides what leaving the table does, using a send request built from the cached order (null
     * when there are no unsent lines). GKS with unsent lines offers basket, delete or send. GKS
     * with an occupied express table and nothing unsent asks before leaving. A non-GKS,
     * non-express available table with unsent lines asks to drop them. Non-GKS express tables ask
     * before deleting (available) or leaving (occupied). Everything else returns to the dashboard.
     */
    private void confirmUnsentOrder() {
        SendPosOrderRequest request = OrderManager.getInstance().createSendRequestForCachedOrder(tableId);
        if (Prefs.getBoolean("GKS_PREF") && request != null) {
            DialogForThreeOption twg = (new DialogForThreeOption(this));
            twg.setAlertText(LanguageManager.getInstance().getAlert() + " - GKS").setMessageText(getString(R.string.gks_back_send_order)).setFirstText(getString(R.string.basket)).setSecondText(getString(R.string.delete)).setThirdText(getString(R.string.send)).setThirdVisible(true).setListener(new DialogForThreeOption.DialogForThreeListener() {
                @Override
                public void onFirstClick() {
                    openBasket();
                }

                @Override
                public void onSecondClick() {
                    // Deleting in this dialog still sends: an available table goes through
                    // DELETE_SEND_CHECKOUT_GKS, an occupied one through SEND_ORDER_GKS, and the
                    // list returned by getUnsentSales is not used.
                    currentSelection = CurrentSelection.UNSENT;
                    gksBasketFragment.getUnsentSales();
                    if (tableStatus == TableStatus.AVAILABLE) {
                        sendOrder(OrderManager.getInstance().createSendRequestForCachedOrder(tableId), true, OrderOperationType.DELETE_SEND_CHECKOUT_GKS);
                    } else {
                        sendOrder(OrderManager.getInstance().createSendRequestForCachedOrder(tableId), true, OrderOperationType.SEND_ORDER_GKS);
                    }
                }

                @Override
                public void onThirdClick() {
                    sendOrderToKitchen();
                }
            });
            twg.show();
        } else {
            if (Prefs.getBoolean("GKS_PREF") && SectionManager.getInstance().getTable(tableId) != null && SectionManager.getInstance().getTable(tableId).isExpressTable() && tableStatus == TableStatus.OCCUPIED && request == null) {
                // The message's first placeholder gets the virtual_table text only when table
                // names are not displayed, and the second gets the description or the generated
                // trimmed name depending on setting_disp_table_name.
                String message = String.format(getString(R.string.msg_express_occupied), !Prefs.getBoolean("setting_disp_table_name") ? getString(R.string.virtual_table) : "", Prefs.getBoolean("setting_disp_table_name") ? SectionManager.getInstance().getTable(tableId).getDescription() : SectionManager.getInstance().getTable(tableId).getGeneratedTrimmedName());
                (new CommonConfirmDialog(this)).setTitleText(LanguageManager.getInstance().getConfirmation()).setMessageText(message).setOkText(getString(R.string.continuee)).setCancelText(getString(R.string.cancel)).setListener(new CommonConfirmDialog.CommonConfirmDialogListener() {
                    @Override
                    public void onOk() {
                        returnToDashboard();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            } else {
                // Only an available, non-express table outside GKS mode with unsent lines reaches
                // this dialog; OK discards the cached order before returning to the dashboard, and
                // cancel stays on the screen.
                if (tableStatus == TableStatus.AVAILABLE && request != null && !Prefs.getBoolean("GKS_PREF") && !SectionManager.getInstance().getTable(tableId).isExpressTable()) {
                    (new CommonConfirmDialog(this, LanguageManager.getInstance().getConfirmation(), LanguageManager.getInstance().getAvailableTableConfirmation(), new CommonConfirmDialog.CommonConfirmDialogListener() {
                        @Override
                        public void onOk() {
                            OrderManager.getInstance().removeOrder(tableId);
                            returnToDashboard();
                        }

                        @Override
                        public void onCancel() {

                        }
                    })).show();
                } else {
                    // An express table outside GKS: when available, OK drops the cached order and
                    // deletes the table on the server, and serviceHandler code 20 returns to the
                    // dashboard on success; when occupied, OK only leaves.
                    if (SectionManager.getInstance().getTable(tableId) != null && SectionManager.getInstance().getTable(tableId).isExpressTable() && !Prefs.getBoolean("GKS_PREF")) {
                        if (tableStatus == TableStatus.AVAILABLE) {
                            (new CommonConfirmDialog(this)).setTitleText(LanguageManager.getInstance().getConfirmation()).setMessageText(getString(R.string.msg_express_available)).setOkText(getString(R.string.continuee)).setCancelText(getString(R.string.cancel)).setListener(new CommonConfirmDialog.CommonConfirmDialogListener() {
                                @Override
                                public void onOk() {
                                    OrderManager.getInstance().removeOrder(tableId);
                                    deleteTable();
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                        } else {
                            String message = String.format(getString(R.string.msg_express_occupied), !Prefs.getBoolean("setting_disp_table_name") ? getString(R.string.virtual_table) : "", Prefs.getBoolean("setting_disp_table_name") ? SectionManager.getInstance().getTable(tableId).getDescription() : SectionManager.getInstance().getTable(tableId).getGeneratedTrimmedName());
                            (new CommonConfirmDialog(this)).setTitleText(LanguageManager.getInstance().getConfirmation()).setMessageText(message).setOkText(getString(R.string.continuee)).setCancelText(getString(R.string.cancel)).setListener(new CommonConfirmDialog.CommonConfirmDialogListener() {
                                @Override
                                public void onOk() {
                                    returnToDashboard();
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                        }
                    } else {
                        returnToDashboard();
                    }
                }
            }
        }
    }

    /**
     * The flags clear the whole task, so back cannot return to any ordering screen. finish() only
     * requests that the activity close, so the user data, cached data and lock timer are still
     * cleared by the lines after it.
     */
    private void returnToLogin() {
        Intent i = new Intent(OrderActivity.this, LoginActivity.class);
        i.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        Global.overrideStartTransition(OrderActivity.this);
        finish();
        Utils.clearUserData();
        Utils.clearCachedData();
        WaiterPadApplication.getInstance().stopLockTimer();
    }

    /**
     * Walks the SearchView and its nested LinearLayouts recursively. The edit field gets white
     * text, a gray hint and the localized search hint; any other text view gets white text; image
     * views are left unchanged. The index argument is passed down unchanged.
     */
    private void applyTextColors(View view, int index) {
        // if view is search view, look for its children
        if (view instanceof SearchView) {
            SearchView searchView = (SearchView) view;
            for (int i = 0; i < searchView.getChildCount(); i++) {
                applyTextColors(searchView.getChildAt(i), i);
            }
        } else if (view instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) view;
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                applyTextColors(linearLayout.getChildAt(i), i);
            }
        } else if (view instanceof EditText) {
            EditText textView = (EditText) view;
            textView.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            textView.setHintTextColor(ContextCompat.getColor(this, R.color.app_gray));
            textView.setHint(LanguageManager.getInstance().getSearch());
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(Color.WHITE);
        } else if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
        }
    }

    /**
     * Builds the pager and its page listener only when tableId is known; with a null id no adapter
     * is set and the pager stays empty. onCreate calls it again in tableless mode after the table
     * exists, and code 18 calls it after creating a virtual table.
     */
    private void setupViewPager() {
        viewPager = findViewById(R.id.vpOrder);
        if (tableId != null) {
            pagerAdapter = new OrderPagerAdapter(
                    getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    updateToolbarForPage(position);
                    pagerAdapter.notifyDataSetChanged();
                    centerToolbarTitle();
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Any scroll state change collapses an open search, clears its query and
                    // restores the full menu, then re-applies the toolbar for the current page.
                    // Nothing happens before a fragment has supplied optionsMenu.
                    if (optionsMenu != null) {
                        if (optionsMenu.findItem(R.id.action_search) != null)
                            if (!searchView.isIconified()) {
                                searchView.setIconified(true);
                                searchView.setQuery("", false);
                                if (menuFragment != null)
                                    menuFragment.refreshCurrentMenu();
                            }
                        updateToolbarForPage(viewPager.getCurrentItem());
                    }
                }
            });
        }
    }

    /**
     * Two pages: 0 is always a new MenuFragment and 1 a new basket fragment of the GKS or plain
     * kind. FragmentStatePagerAdapter calls getItem whenever it needs a page, and each call
     * replaces the activity's fragment field, so menuFragment and the basket fields point to the
     * most recently created instances.
     */
    public class OrderPagerAdapter extends FragmentStatePagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // The menu fragment gets the table id under the key it reads and both listener roles
            // set to this activity; the basket fragments get it through putTableIdArgument.
            if (index == 0) {
                menuFragment = new MenuFragment();
                if (tableId != null) {
                    Bundle bundle = new Bundle();
                    // The menu fragment reads the table from "selected_table_id", while the basket
                    // fragments read it from Global.TABLE_ID_KEY.
                    bundle.putString("selected_table_id", tableId);

                    menuFragment.setArguments(bundle);
                }
                menuFragment.setMenuListeners(OrderActivity.this, OrderActivity.this);
                setTitle(LanguageManager.getInstance().getMenu());
                return menuFragment;
            } else {

                // GKS_PREF is checked each time the page is created, so the basket kind follows
                // the preference value at that moment.
                if (Prefs.getBoolean("GKS_PREF")) {
                    gksBasketFragment = new OrderBasketGksFragment();
                    gksBasketFragment.setOptionMenuListener(OrderActivity.this);
                    putTableIdArgument(gksBasketFragment);
                    return gksBasketFragment;
                } else {
                    basketFragment = new OrderBasketFragment();
                    basketFragment.setOptionMenuListener(OrderActivity.this);
                    putTableIdArgument(basketFragment);
                    return basketFragment;
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return LanguageManager.getInstance().getMenu();
                case 1:
                    return LanguageManager.getInstance().getOverview();
                default:
                    return null;
            }

        }

        @Override
        public int getCount() {
            // Fixed at two pages; getPageTitle returns null for any other position.
            return 2;
        }

    }

    /**
     * Replaces any arguments the fragment already has with a new bundle holding only tableId under
     * Global.TABLE_ID_KEY; it must be called before the fragment is added, as the pager does.
     */
    public void putTableIdArgument(Fragment fragment) {
        Bundle args = new Bundle();
        args.putString(Global.TABLE_ID_KEY, tableId);
        fragment.setArguments(args);
    }

    /**
     * Stores the failed response so handleLogoutResult, which runs next, shows the message that
     * matches its error code.
     */
    @Override
    public void onLogoutFailed(LogoutCashierResponse result) {
        logoutResponse = result;
        handleLogoutResult();
    }

    /**
     * On success the cash report is printed according to printing_pref_co before returning to
     * login. Without print data the generic error is shown and the logout continues. Direct
     * printing sends the bytes over bluetooth, no printing continues at once, dispatcher printing
     * runs PrintAsynTask, and the fourth value sends a JSON cash-report request for the current
     * sales shift when VersionManager.isShopVersionAtLeast830() allows it, otherwise a
     * not-supported dialog continues the logout on OK.
     */
    @Override
    public void onLogoutCashierResult(LogoutCashierResponse result, PrintTicketRequest printTicketRequest) {
        logoutResponse = result;

        if (result != null) {
            if (result.getResult()) {
                if (printTicketRequest == null) {
                    showErrorThenLogout(null);
                } else if (Prefs.getEncryptedString("printing_pref_co").equals("direct_printing_co")) {
                    // Direct printing needs more than 20 bytes of extracted data; 20 bytes or
                    // fewer, or data that could not be parsed (null), show the generic error and
                    // then continue the logout.
                    byte[] printData = getPrintBytes(printTicketRequest);
                    if (printData != null && printData.length > 20) {
                        printBytesViaBluetooth(printData);
                    } else {
                        showErrorThenLogout(null);
                    }
                } else if (Prefs.getEncryptedString("printing_pref_co").equals("no_printing_co")) {
                    handleLogoutResult();
                } else if (Prefs.getEncryptedString("printing_pref_co").equals("dispatcher_printing_co")) {
                    PrintAsynTask printAsynTask = new PrintAsynTask(this, serviceHandler);
                    printAsynTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, printTicketRequest);
                } else if (Prefs.getEncryptedString("printing_pref_co").equals("printing_adyen")) {
                    if (VersionManager.isShopVersionAtLeast830())
                    {
                        GetCashReportJsonRequest request = new GetCashReportJsonRequest();
                        Criteria criteria = new Criteria();
                        criteria.setSalesShiftId(UserManager.getInstance().getCurrentUser().getSalesShiftId());
                        request.setContext(WaiterPadApplication.getServiceContext());
                        request.setCriteria(criteria);
                        Log.d("TAG", "printAdyenCashReport: " + new Gson().toJson(request));
                        String inputString = new Gson().toJson(request);
                        new PrintAsyncTaskAdyen(OrderActivity.this, serviceHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputString);
                    }
                    else
                    {
                        new CommonDialog(this, LanguageManager.getInstance().getAlert(),
                                getString(R.string.adyen_printing_is_not_supported_for_cash_report_yet), new CommonDialog.CommonDialogListener() {
                            @Override
                            public void onOk() {
                                handleLogoutResult();
                            }
                        }).show();
                    }

                }
            } else {
                // A refused logout never reaches the login screen: BLOCKED_OPEN_TABLES opens
                // LogoutDialog with the response, and each other code shows its message while the
                // user stays on this screen.
                switch (result.getErrorCode()) {
                    case "CSP_SERVICE_CONNECTION_ERROR":
                        new CommonDialog(
                                this, LanguageManager.getInstance().getAlert(),
                                LanguageManager.getInstance().getWebServiceError(), null).show();
                        break;
                    case "BLOCKED_OPEN_TABLES":
                        (new LogoutDialog(this, result)).show();
                        break;
                    case "CSP_SERVICE_INTERNAL_SYSTEM_ERROR":
                        new CommonDialog(
                                this, LanguageManager.getInstance().getAlert(),
                                LanguageManager.getInstance().getInternalSystemError(), null).show();
                        break;
                    default:
                        new CommonDialog(this, LanguageManager.getInstance().getFail(),
                                LanguageManager.getInstance().getLogoutFail(), null).show();
                        break;
                }
            }
        }
    }

    /**
     * Final step of every logout path. Success returns to login; a failure shows the same
     * code-specific message as onLogoutCashierResult. Nothing happens while logoutResponse is
     * null.
     */
    private void handleLogoutResult() {
        if (logoutResponse != null) {
            if (logoutResponse.getResult()) {
                returnToLogin();
            } else {
                switch (logoutResponse.getErrorCode()) {
                    case "CSP_SERVICE_CONNECTION_ERROR":
                        new CommonDialog(this, LanguageManager.getInstance().getAlert(),
                                LanguageManager.getInstance().getWebServiceError(), null).show();
                        break;
                    case "BLOCKED_OPEN_TABLES":
                        new LogoutDialog(this, logoutResponse).show();
                        break;
                    case "CSP_SERVICE_INTERNAL_SYSTEM_ERROR":
                        new CommonDialog(this, LanguageManager.getInstance().getAlert(),
                                LanguageManager.getInstance().getInternalSystemError(), null).show();
                        break;
                    default:
                        new CommonDialog(this, LanguageManager.getInstance().getFail(),
                                LanguageManager.getInstance().getLogoutFail(), null).show();
                        break;
                }
            }
        }
    }

    /**
     * Builds the shift request from the balance (null when no starting balance is used) and a
     * login request whose credential depends on LOGIN_WITH: card number, RFID, or employee pin
     * with the current employee id. selected_cashier_pin fills the credential in all three, and
     * table mode adds the sales zone. Without network an alert reopens the shift dialog on OK;
     * otherwise StartNewShiftAsync runs both requests and serviceHandler code 99 handles the
     * result.
     */
    private void startShift(String startingBalance) {
        StartNewShiftRequest shiftRequest = UserManager.getInstance().createStartShiftRequest(startingBalance);
        LoginCashierRequest loginRequest;
        if (Prefs.getEncryptedString("LOGIN_WITH").equals("LOGIN_WITH_CARD_NO")) {
            if (Prefs.getBoolean("without_table_preference")) {
                loginRequest = new LoginCashierRequest(WaiterPadApplication.getServiceContext(), Prefs.getEncryptedString("selected_cashier_pin"), Utils.getMacId(),
                        Prefs.getEncryptedString("selected_point_of_sale"), null);
            } else {
                loginRequest = new LoginCashierRequest(WaiterPadApplication.getServiceContext(), Prefs.getEncryptedString("selected_cashier_pin"), Utils.getMacId(),
                        Prefs.getEncryptedString("selected_point_of_sale"), null, Prefs.getEncryptedString("selected_sales_zone"));
            }
            loginRequest.setCardNo(Prefs.getEncryptedString("selected_cashier_pin"));
        } else if (Prefs.getEncryptedString("LOGIN_WITH").equals("LOGIN_WITH_CARD_RFID")) {
            if (Prefs.getBoolean("without_table_preference")) {
                loginRequest = new LoginCashierRequest(WaiterPadApplication.getServiceContext(), Prefs.getEncryptedString("selected_cashier_pin"), Utils.getMacId(),
                        Prefs.getEncryptedString("selected_point_of_sale"), null);
            } else {
                loginRequest = new LoginCashierRequest(WaiterPadApplication.getServiceContext(), Prefs.getEncryptedString("selected_cashier_pin"), Utils.getMacId(),
                        Prefs.getEncryptedString("selected_point_of_sale"), null, Prefs.getEncryptedString("selected_sales_zone"));
            }
            loginRequest.setRFID(Prefs.getEncryptedString("selected_cashier_pin"));
        } else {
            if (Prefs.getBoolean("without_table_preference")) {
                loginRequest = new LoginCashierRequest(WaiterPadApplication.getServiceContext(), Prefs.getEncryptedString("selected_cashier_pin"), Utils.getMacId(),
                        Prefs.getEncryptedString("selected_point_of_sale"), UserManager.getInstance().getCurrentEmployeeId());
            } else {
                loginRequest = new LoginCashierRequest(WaiterPadApplication.getServiceContext(), Prefs.getEncryptedString("selected_cashier_pin"), Utils.getMacId(),
                        Prefs.getEncryptedString("selected_point_of_sale"), UserManager.getInstance().getCurrentEmployeeId(), Prefs.getEncryptedString("selected_sales_zone"));
            }
            loginRequest.setEmployeePin(Prefs.getEncryptedString("selected_cashier_pin"));
        }
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            new CommonDialog(this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNetworkError(),
                    new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onOk() {
                            showStartShiftDialog();
                        }
                    }).show();
        } else {
            new StartNewShiftAsync(this, serviceHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, shiftRequest, loginRequest);
        }
    }

    /**
     * Unregisters both fragments' section receivers before sending the delete request.
     * serviceHandler code 20 registers them again when the delete fails, and code 21 does the same
     * on a server error.
     */
    public void deleteTable() {
        if (menuFragment != null)
            menuFragment.unregisterSectionReceiver();
        if (basketFragment != null)
            basketFragment.unregisterSectionReceiver();
        DeleteTableRequest request = OrderManager.getInstance().createDeleteTableRequest(SectionManager.getInstance().getTable(tableId));
        new DeleteTableAsync(this, serviceHandler).execute(request);
    }

    /**
     * Opens page 1 and chooses its list: the unsent items when isTableEmpty reports the table
     * empty, the sent list otherwise, recording the choice in currentSelection. It requires
     * sectionTable and the basket fragment of the current mode to exist.
     */
    @Override
    public void openBasket() {
        viewPager.setCurrentItem(1);
        if (OrderManager.getInstance().isTableEmpty(sectionTable.getId())) {
            if (Prefs.getBoolean("GKS_PREF")) {
                gksBasketFragment.showUnsentPage();
                gksBasketFragment.setCurrentSelection(CurrentSelection.UNSENT);
            } else {
                basketFragment.showUnsentItems();
                basketFragment.showSelection(CurrentSelection.UNSENT);
            }
            currentSelection = CurrentSelection.UNSENT;

        } else {
            if (Prefs.getBoolean("GKS_PREF")) {
                gksBasketFragment.setCurrentSelection(CurrentSelection.SENT);
            } else {
                basketFragment.showSentPage();
                basketFragment.showSelection(CurrentSelection.SENT);
            }
            currentSelection = CurrentSelection.SENT;
        }
    }

    /**
     * In tableless mode a NEW_SHIFT prompts for a starting balance when the user uses one, and
     * otherwise starts the shift at once with a null balance; while the settings PIN dialog shows
     * nothing is done. onResume and a cancelled settings PIN run the same check.
     */
    @Override
    public void onMenuOpened() {
        centerToolbarTitle();
        if (Prefs.getBoolean("without_table_preference")) {
            if (settingsDialog != null && settingsDialog.isShowing()) {
                return;
            }
            ShiftType shiftType = UserManager.getInstance().getShiftType();
            if (shiftType != null) {
                if (UserManager.getInstance().getCurrentUser().isUsesStartingBalance() && shiftType == ShiftType.NEW_SHIFT) {
                    showStartShiftDialog();
                } else if (shiftType == ShiftType.NEW_SHIFT && !UserManager.getInstance().getCurrentUser().isUsesStartingBalance()) {
                    startShift(null);
                }
            }
        }
    }

    /**
     * Opens the basket page on its unsent list and records UNSENT before switching, so code
     * reading currentSelection during the page change already sees the new value.
     */
    @Override
    public void showUnsentBasket() {
        currentSelection = CurrentSelection.UNSENT;
        viewPager.setCurrentItem(1);
        if (Prefs.getBoolean("GKS_PREF")) {
            gksBasketFragment.showUnsentPage();
        } else {
            basketFragment.showUnsentItems();
        }
    }

    /**
     * Records MENU as the origin, then sends the cached unsent order through the same path as any
     * other send.
     */
    @Override
    public void sendOrderFromMenu() {
        sendOrderCalledFrom = SendOrderCalledFrom.MENU;
        sendOrderToKitchen();
    }

    /**
     * Animates only on a real change between GONE and VISIBLE; an INVISIBLE toolbar matches
     * neither case and is left as it is.
     */
    public void setToolbarVisible(boolean visible) {
        if (visible) {
            if (toolbar.getVisibility() == View.GONE) {
                Utils.showWithAnimation(toolbar);
            }
        } else {
            if (toolbar.getVisibility() == View.VISIBLE) {
                Utils.hideWithAnimation(toolbar);
            }
        }
    }

    /**
     * Without a connected socket, BluetoothWrapperActivity is started with request 8960 and
     * onActivityResult resumes the print once it returns; with a socket, printReceipt writes
     * printData. The stream fetched here is replaced by the one printReceipt fetches itself.
     */
    protected void printViaBluetooth() {
        BluetoothSocket socket = WaiterPadApplication.bluetoothSocket;
        if (socket == null) {
            Intent i = new Intent(getApplicationContext(), BluetoothWrapperActivity.class);
            startActivityForResult(i, 8960);
        } else {
            OutputStream os = null;
            try {
                os = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            printerStream = os;
            printReceipt();
        }
    }

    /**
     * Logout variant of printViaBluetooth. It stores the data in printData first, so the 8960
     * result can still write it after a connection is made, and onActivityResult chooses the
     * logout path there because logoutResponse is already set.
     */
    protected void printBytesViaBluetooth(byte[] data) {
        printData = data;
        BluetoothSocket socket = WaiterPadApplication.bluetoothSocket;
        if (socket == null) {
            Intent i = new Intent(getApplicationContext(), BluetoothWrapperActivity.class);
            startActivityForResult(i, 8960);
        } else {
            OutputStream os = null;
            try {
                os = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            printerStream = os;
            writePrintDataThenLogout(false);
        }
    }

    /**
     * The fragments call this with their menu function. onConfigurationChanged calls it with -1,
     * which keeps the current items and only resizes the search view. Menus for the menu page
     * (Global.MENU_PAGE_OPTIONS) must contain action_search, because its action view is used without a null
     * check.
     */
    @Override
    public void setupOptionsMenu(int tableFunctionId, Menu optionsMenu) {
        this.optionsMenu = optionsMenu;

        if (tableFunctionId != -1) {
            // Clearing before inflating keeps items from piling up over repeated calls, because
            // inflating adds to whatever the menu already holds.
            optionsMenu.clear();
            inflateTableMenu(tableFunctionId);
        }

        // The search wiring runs only for the menu page. Opening the search hides the title and
        // saves and collapses the menu fragment's state, closing restores both, and each query
        // change filters the menu fragment's items; a submit is consumed without further action.
        MenuItem searchMenuItem = optionsMenu.findItem(R.id.action_search);
        if (tableFunctionId == Global.MENU_PAGE_OPTIONS) {
            setTitle(LanguageManager.getInstance().getMenu());
            searchView = (SearchView) searchMenuItem.getActionView();
            applyTextColors(searchView, 0);
            searchView.setQueryHint(LanguageManager.getInstance().getSearch());

            // Get the SearchView and set the searchable configuration
            SearchManager searchManager = (SearchManager) getSystemService(Context
                    .SEARCH_SERVICE);
            // Assumes current activity is the searchable activity
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            searchView.setOnSearchClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    titleView.setVisibility(View.GONE);
                    menuFragment.saveStateAndCollapse();
                }
            });

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {

                @Override
                public boolean onClose() {
                    menuFragment.restoreMenuState();
                    titleView.setVisibility(View.VISIBLE);
                    return false;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    menuFragment.filterItems(newText);
                    return true;
                }
            });
        }

        // The search view's maximum width is reapplied from resources for the current orientation,
        // and a search that was expanded stays expanded afterwards.
        if (searchMenuItem != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {

                boolean open = searchMenuItem.isActionViewExpanded();

                searchView
                        .setMaxWidth(getResources().getInteger(R.integer.search_view_width));

                if (open) searchMenuItem.expandActionView();

            } else {

                boolean open = searchMenuItem.isActionViewExpanded();

                searchView.setMaxWidth(getResources().getInteger(R.integer.search_view_land_width));

                if (open) searchMenuItem.expandActionView();
            }
        }

        super.onCreateOptionsMenu(optionsMenu);
    }

    /**
     * true always hides the info item. false shows it for the sent list only in table mode and
     * hides it for the unsent list; when currentSelection is still null the item is left as it is.
     */
    public void updateInfoMenuItem(boolean disableInfo) {
        MenuItem infoMenuItem = optionsMenu.findItem(R.id.action_info);

        if (!disableInfo) {
            if (currentSelection == CurrentSelection.SENT) {
                if (Prefs.getBoolean("without_table_preference")) {
                    if (infoMenuItem != null) infoMenuItem.setVisible(false);
                } else {
                    if (infoMenuItem != null) infoMenuItem.setVisible(true);
                }
            } else if (currentSelection == CurrentSelection.UNSENT) {
                if (infoMenuItem != null) infoMenuItem.setVisible(false);
            }
        } else {
            if (infoMenuItem != null) infoMenuItem.setVisible(false);
        }
    }

    /**
     * Routes results by request code and then by result code, in a fixed order: request 0 with
     * result 1, request 8960, refreshResultCode, result 2, then requests 1004, 1000, 1009, 1012,
     * 1013 and 1016 with 1017. Because the refresh and result-2 checks come before the later
     * request codes, a screen returning 2222 or 2 is handled by those checks whatever request
     * started it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 0 is used by CheckoutActivity (from recalculateHandler code 96) and
        // SplitBillActivity; result 1 from either treats the table as being left.
        if (requestCode == 0 && resultCode == 1) {

            confirmUnsentOrder();

        } else if (requestCode == 8960) {
            try {
                if (WaiterPadApplication.bluetoothSocket != null) {
                    // With bluetoothPending set nothing is printed, and during a logout the error
                    // path continues the logout.
                    if (!bluetoothPending) {
                        // After the connect screen returns, a 100 ms pause comes before writing;
                        // the logout print or the order print is chosen by whether logoutResponse
                        // is set.
                        Thread.sleep(100);
                        if (logoutResponse != null) {
                            writePrintDataThenLogout(false);
                        } else {
                            printReceipt();
                        }
                    } else {
                        if (logoutResponse != null) showErrorThenLogout(null);
                    }
                } else {
                    // Still no socket after the connect screen: a logout continues through the
                    // error path, and any other print reports failure to handlePrintResult.
                    if (logoutResponse != null) {
                        showErrorThenLogout(null);
                    } else {
                        handlePrintResult(false);
                    }
                }
            } catch (Exception e) {
                if (logoutResponse != null) showErrorThenLogout(null);
                else handlePrintResult(false);
            }
        } else if (resultCode == refreshResultCode) {
            // Posted 100 ms later, the refresh reloads both baskets and then routes by
            // SELECTED_PAGE: CHECKOUT_PAGE starts checkout, MENU_PAGE stays where it is, and any
            // other value opens the basket page with animation.
            Runnable runnable = new Runnable() {
                public void run() {
                    refreshBaskets();
                    if (Prefs.getEncryptedString("SELECTED_PAGE").equals("CHECKOUT_PAGE")) {
                        startCheckoutFlow();
                    } else if (!(Prefs.getEncryptedString("SELECTED_PAGE").equals("MENU_PAGE"))) {
                        viewPager.setCurrentItem(1, true);
                    }
                }
            };
            new Handler().postDelayed(runnable, 100);
        } else if (resultCode == 2) {
            // Result 2 rebuilds the pager and opens the basket only when the last send came from
            // the unsent list.
            if (sendOrderCalledFrom != null && sendOrderCalledFrom == SendOrderCalledFrom.UNSENT) {
                pagerAdapter = new OrderPagerAdapter(
                        getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(1);
            }
        } else if (requestCode == 1004) {
            // Move-order results: 1005 treats the table as being left, 1006 and 1007 show the
            // refreshed unsent list on page 1, and 1008 only clears navigationPending.
            if (resultCode == 1005) {
                confirmUnsentOrder();
                navigationPending = false;
            } else if (resultCode == 1007 || resultCode == 1006) {
                currentSelection = CurrentSelection.UNSENT;
                if (Prefs.getBoolean("GKS_PREF")) {
                    gksBasketFragment.showUnsentPage();
                    gksBasketFragment.setCurrentSelection(CurrentSelection.UNSENT);
                    gksBasketFragment.refreshSentOrder();
                } else {
                    basketFragment.showUnsentItems();
                    basketFragment.showSelection(CurrentSelection.UNSENT);
                    basketFragment.refreshUnsentOrder();
                }
                viewPager.setCurrentItem(1);
            } else if (resultCode == 1008) {
                navigationPending = false;
            }
        } else if (requestCode == 1000) {
            // Customer chosen for an NFC put-on-tab send; data and its extras must be present.
            // With put-on-tab an empty card id keeps the order unsent and shows an alert.
            // Otherwise the customer is stored on the cached order only if none was chosen before,
            // the customer id is copied onto its sales, and sendOrderToKitchen runs again, which
            // now passes its customer check. The order must exist in the cache.
            if (resultCode == 1001) {
                OrderEntity order = OrderManager.getInstance().findCachedOrder(sectionTable.getId());
                String customerCardId = data.getExtras().getString(Global.PERSON_CARD_ID_KEY);
                if (OrderManager.getInstance().isNfcPutOnTab() && customerCardId.equals("")) {
                    new CommonDialog(this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getPleaseSelectCustomerCard(), null).show();
                    return;
                }

                if (!order.isCustomerSelected()) {
                    order.setCustomerSelected(true);
                    order.setCustomerId(data.getExtras().getString(Global.CUSTOMER_ID_KEY));
                    order.setCustomerName(data.getExtras().getString(Global.PERSON_NAME_KEY));
                    order.setCustomerCardId(data.getExtras().getString(Global.PERSON_CARD_ID_KEY));

                    EventLogManager.getInstance(this).logEvent(7, "Name : " + order.getCustomerName() + " Id : " + order.getCustomerId());
                }

                OrderManager.getInstance().setCustomerIdOnSales(sectionTable.getId(), data.getExtras().getString(Global.CUSTOMER_ID_KEY));
                sendOrderToKitchen();

                Utils.showToast(data.getExtras().getString(Global.PERSON_NAME_KEY) + " " + LanguageManager.getInstance().getIsSelected());
            }
        } else if (requestCode == 1009) {
            // Customer chosen because a sale requires one. The entity from getEntity is updated
            // too when it exists, and only it logs the event; then the cached order gets the
            // customer if none was set, the id goes onto its sales and the send is retried.
            if (resultCode == 1001) {
                OrderEntity order = OrderManager.getInstance().findCachedOrder(sectionTable.getId());
                OrderEntity parkedOrderEntity = OrderManager.getInstance().getEntity(sectionTable.getId());
                if (parkedOrderEntity != null) {
                    if (!parkedOrderEntity.isCustomerSelected()) {
                        parkedOrderEntity.setCustomerSelected(true);
                        parkedOrderEntity.setCustomerId(data.getExtras().getString(Global.CUSTOMER_ID_KEY));
                        parkedOrderEntity.setCustomerName(data.getExtras().getString(Global.PERSON_NAME_KEY));
                        parkedOrderEntity.setCustomerCardId(data.getExtras().getString(Global.PERSON_CARD_ID_KEY));

                        EventLogManager.getInstance(this).logEvent(7, "Name : " + parkedOrderEntity.getCustomerName() + " Id : " + parkedOrderEntity.getCustomerId());
                    }
                }

                if (!order.isCustomerSelected()) {
                    order.setCustomerSelected(true);
                    order.setCustomerId(data.getExtras().getString(Global.CUSTOMER_ID_KEY));
                    order.setCustomerName(data.getExtras().getString(Global.PERSON_NAME_KEY));
                    order.setCustomerCardId(data.getExtras().getString(Global.PERSON_CARD_ID_KEY));
                }

                OrderManager.getInstance().setCustomerIdOnSales(sectionTable.getId(), data.getExtras().getString(Global.CUSTOMER_ID_KEY));
                sendOrderToKitchen();

                Utils.showToast(data.getExtras().getString(Global.PERSON_NAME_KEY) + " " + LanguageManager.getInstance().getIsSelected());

            } else if (resultCode == 1002) {
                // Customer selection failed: a toast lasts 8 * 1000 = 8000 ms, and the posted
                // runnable then clears the table's customer and shows the refreshed unsent list on
                // page 1, after this callback has returned.
                Utils.showToastWithDuration(LanguageManager.getInstance().getSendOrderCustFailNote(), 8 * 1000);

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        OrderManager.getInstance().clearCustomerForTable(sectionTable.getId());
                        currentSelection = CurrentSelection.UNSENT;
                        if (Prefs.getBoolean("GKS_PREF")) {
                            gksBasketFragment.showUnsentPage();
                            gksBasketFragment.setCurrentSelection(CurrentSelection.UNSENT);
                            gksBasketFragment.refreshSentOrder();
                        } else {
                            basketFragment.showUnsentItems();
                            basketFragment.showSelection(CurrentSelection.UNSENT);
                            basketFragment.refreshUnsentOrder();
                        }
                        viewPager.setCurrentItem(1);
                    }
                };
                new Handler().postDelayed(runnable, 1);
            }
        } else if (requestCode == 1012) {
            // A voucher code applied on the voucher screen returns 1010, which shows a toast and
            // routes to the page saved in SELECTED_PAGE.
            if (resultCode == 1010) {
                Utils.showToast(LanguageManager.getInstance().getCouponCodeApplied());
                restoreSelectedPage();
            }
        } else if (requestCode == 1013) {
            // The barcode screen returns a prepared send request as a serializable extra; it is
            // sent as SEND_ORDER with the loading handler.
            if (resultCode == 1014) {
                SendPosOrderRequest sendPosOrderRequest = (SendPosOrderRequest) data.getExtras().getSerializable("send_pos_order_request");
                sendOrder(sendPosOrderRequest, true, OrderOperationType.SEND_ORDER);
            }
        } else if (requestCode == 1016 && resultCode == 1017) {
            // Restores a parked order onto a newly created virtual table: the parked sales and
            // customer are copied into a new order for that table, which is cached only if the
            // table has no cached order yet. The park items are updated, and 100 ms later the
            // refreshed unsent list is shown on page 1.
            OrderEntity parkedOrder = (OrderEntity) data.getExtras().getSerializable("parked_order_id");
            sectionTable = SectionManager.getInstance().createTable();
            OrderManager.getInstance().createVirtualTable(sectionTable);
            tableStatus = SectionManager.getInstance().getTableStatus(tableId);
            tableType = SectionManager.getInstance().getTableType(tableId);

            OrderEntity order = new OrderEntity();
            order.setId(sectionTable.getId());
            order.setName(sectionTable.getTrimmedName());
            order.setEmployeeId(Prefs.getEncryptedString("selected_cashier"));
            order.setTableSales(parkedOrder.getTableSales());
            order.setCustomerId(parkedOrder.getCustomerId());
            order.setCustomerName(parkedOrder.getCustomerName());
            order.setCustomerSelected(parkedOrder.isCustomerSelected());

            if (CacheOrderManager.getInstance().isOrderEmpty(sectionTable.getId())) {
                CacheOrderManager.getInstance().putOrder(order);
            }

            Utils.showToast(getString(R.string.order_restored));

            updateParkingMenuItems();

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    currentSelection = CurrentSelection.UNSENT;
                    if (Prefs.getBoolean("GKS_PREF")) {
                        gksBasketFragment.showUnsentPage();
                        gksBasketFragment.setCurrentSelection(CurrentSelection.UNSENT);
                        gksBasketFragment.refreshSentOrder();
                    } else {
                        basketFragment.showUnsentItems();
                        basketFragment.showSelection(CurrentSelection.UNSENT);
                        basketFragment.refreshUnsentOrder();
                    }
                    viewPager.setCurrentItem(1);
                }
            };
            new Handler().postDelayed(runnable, 100);
        }
    }

    /**
     * An open search is closed first. In tableless mode back leaves the basket for the menu; on
     * the menu, unless setting_lock_exit is set, an order with sales blocks exit with a toast and
     * an empty one asks to exit, which unregisters the receivers and finishes. Table mode hands
     * over to confirmUnsentOrder.
     */
    @Override
    public void onBackPressed() {
        if (searchView != null && !searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            if (Prefs.getBoolean("without_table_preference") && viewPager.getCurrentItem() != 0)
                viewPager.setCurrentItem(0);
            else {
                if (Prefs.getBoolean("without_table_preference")) {
                    if (!Prefs.getBoolean("setting_lock_exit")) {
                        OrderEntity order = OrderManager.getInstance().getEntity(tableId);
                        List<TableSale> tableSaleList = order != null ? order.getTableSales() : null;
                        if (tableSaleList != null && tableSaleList.size() > 0)
                            Utils.showToast(LanguageManager.getInstance().getPleaseCheckoutBeforeExit());
                        else {
                            new ExitDialog(OrderActivity.this, true, new ExitDialog.ExitDialogListener() {
                                @Override
                                public void onExitConfirmed() {

                                    if (menuFragment != null)
                                        menuFragment.unregisterSectionReceiver();
                                    if (basketFragment != null)
                                        basketFragment.unregisterSectionReceiver();

                                    if (Prefs.getBoolean("without_table_preference"))
                                        finish();
                                    else {
                                        DeleteTableRequest tableRequest = OrderManager.getInstance().createDeleteTableRequest(SectionManager.getInstance().getTable(tableId));
                                        new DeleteTableAsync(OrderActivity.this, serviceHandler).execute(tableRequest);
                                    }
                                }
                            }).show();
                        }
                    }
                } else confirmUnsentOrder();
            }
        }
    }

    /**
     * The hardware menu key is consumed by returning true, so it does not open the options menu;
     * every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches by view identity over the toolbar image, the home button and the drawer items.
     * args carries from=order to the screens started here.
     */
    @Override
    public void onClick(View v) {
        final Bundle args = new Bundle();
        args.putString("from", "order");

        if (v == toolbarImage) {
            WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            // Display.getRotation returns 0 to 3, and an odd value is a 90 or 270 degree rotation,
            // so a turned device uses scale 0.74 and an upright one 0.6 before the drawer opens.
            if ((window.getDefaultDisplay().getRotation() % 2) != 0)
                resideMenu.setScaleValue(0.74f);
            else resideMenu.setScaleValue(0.6f);

            resideMenu.openMenu(0);
        } else if (v == homeButton) {
            // In tableless mode the home button acts as back on the basket page and as the drawer
            // button on the menu page; in table mode it always acts as back.
            if (Prefs.getBoolean("without_table_preference")) {
                if (viewPager.getCurrentItem() == 1) {
                    onBackPressed();
                } else {
                    toolbarImage.performClick();
                }
            } else onBackPressed();
        } else if (v == homeMenuItem) {
            resideMenu.closeMenu();
        } else if (v == shiftMenuItem) {
            // getTopActivityClassName keeps the shift screen from being started again when it is
            // already on top.
            if (!getTopActivityClassName().equals(ShiftOfWaiterActivity.class.getName())) {
                Intent i = new Intent(OrderActivity.this, ShiftOfWaiterActivity.class);
                i.putExtras(args);
                startActivity(i);

                Global.overrideStartTransition(OrderActivity.this);
            }
            resideMenu.closeMenu();
        } else if (v == orderHistoryMenuItem) {
            if (!getTopActivityClassName().equals(CreditSalesActivity.class.getName())) {
                args.putBoolean(Global.FROM_ORDER, true);
                startActivityWithExtras(CreditSalesActivity.class, args, true);

                Global.overrideStartTransition(OrderActivity.this);
            }
            resideMenu.closeMenu();
        } else if (v == settingsMenuItem) {
            if (!getTopActivityClassName().equals(SettingsActivity.class.getName())) {
                // Settings need a PIN. Cancel repeats the tableless shift check, which the
                // settings dialog held back in onMenuOpened; confirm opens SettingsActivity and
                // finishes this activity.
                settingsDialog = new ChangeSettingsDialog(OrderActivity.this, true, new ChangeSettingsDialog.ChangeSettingsDialogListener() {
                    @Override
                    public void onSettingsPinCancelled() {
                        if (Prefs.getBoolean("without_table_preference")) {
                            ShiftType shiftType = UserManager.getInstance().getShiftType();
                            if (shiftType != null) {
                                if (UserManager.getInstance().getCurrentUser().isUsesStartingBalance() && shiftType == ShiftType.NEW_SHIFT) {
                                    showStartShiftDialog();
                                } else if (shiftType == ShiftType.NEW_SHIFT && !UserManager.getInstance().getCurrentUser().isUsesStartingBalance()) {
                                    startShift(null);
                                }
                            }
                        }
                        settingsDialog = null;
                    }

                    @Override
                    public void onSettingsPinConfirmed() {
                        Intent intent = new Intent(OrderActivity.this, SettingsActivity.class);
                        args.putString("from", "order");
                        intent.putExtras(args);

                        startActivity(intent);
                        finish();
                        Global.overrideStartTransition(OrderActivity.this);

                        settingsDialog = null;
                    }
                });
                settingsDialog.show();
            }

            resideMenu.closeMenu();
        } else if (v == printReportMenuItem) {
            Intent i = new Intent(this, PrintReportActivity.class);
            startActivity(i);
            Global.overrideStartTransition(this);
            resideMenu.closeMenu();
        } else if (v == aboutMenuItem) {
            Intent i = new Intent(this, AboutUsActivity.class);
            startActivity(i);

            Global.overrideStartTransition(OrderActivity.this);
            resideMenu.closeMenu();
        } else if (v == helpMenuItem) {
            startActivityWithExtras(HelpActivity.class, args, true);
            resideMenu.closeMenu();
        } else if (v == logoutMenuItem) {
            startActivity(new Intent(this, LogoutActivity.class));
            Global.overrideStartTransition(OrderActivity.this);
            resideMenu.closeMenu();
        } else if (v == employeeOrdersMenuItem) {
            startActivity(new Intent(OrderActivity.this, EmployeeOrdersActivity.class));
            Global.overrideStartTransition(OrderActivity.this);
            resideMenu.closeMenu();
        }
    }

    /**
     * Shows the outcome of a direct (bluetooth) print, depending on which operation printed.
     */
    private void handlePrintResult(boolean printSuccess) {
        // Success first runs SalesZoneTableResetZeroAsync for the table, so sectionTable must be
        // set. lastPrintResult then chooses the reaction: 50 message sent, 49 bill requested, 48
        // order placed with a basket rebuild or page restore, 51 return to the dashboard, 52
        // confirmSelectTable. For 48 a popup waits for OK before moving on, while toasts move on
        // at once. Other values show nothing.
        Utils.logDebug("directPrintSuccess");
        if (printSuccess) {
            // new Object[]{null} passes one null argument instead of an empty varargs array.
            new SalesZoneTableResetZeroAsync(null, serviceHandler, sectionTable.getId()).execute(new Object[]{null});
            if (popupEnabled) {
                switch (lastPrintResult) {
                    case 50:
                        new CommonDialog(this, LanguageManager.getInstance().getSuccess(),
                                LanguageManager.getInstance().getMessageSuccess(), null).show();
                        break;

                    case 49:
                        new CommonDialog(this, LanguageManager.getInstance().getAlert(),
                                LanguageManager.getInstance().getRequestBillSuccess(), null).show();
                        break;

                    case 48:
                        new CommonDialog(this, LanguageManager.getInstance().getSuccess(),
                                LanguageManager.getInstance().getOrderPlacedSuccessfully(), new CommonDialog.CommonDialogListener() {
                            @Override
                            public void onOk() {
                                // A sent-list view on page 1 is rebuilt with a fresh adapter and
                                // stays; otherwise the saved page is restored. Nothing happens
                                // when the table no longer has a type.
                                if (SectionManager.getInstance().getTableType(tableId) != null) {
                                    if (currentSelection != CurrentSelection.UNSENT) {
                                        if (viewPager.getCurrentItem() == 1) {
                                            pagerAdapter = new OrderPagerAdapter(
                                                    getSupportFragmentManager());
                                            viewPager.setAdapter(pagerAdapter);
                                            viewPager.setCurrentItem(1);

                                        } else restoreSelectedPage();
                                    } else restoreSelectedPage();
                                }
                            }
                        }).show();
                        break;

                    case 51:
                        returnToDashboard();
                        break;
                    case 52:
                        confirmSelectTable();
                        break;

                }
            } else {
                switch (lastPrintResult) {
                    case 50:
                        Utils.showToast(LanguageManager.getInstance().getMessageSuccess());
                        break;

                    case 49:
                        Utils.showToast(LanguageManager.getInstance().getRequestBillSuccess());
                        break;

                    case 48:
                        Utils.showToastWithDuration(LanguageManager.getInstance().getOrderPlacedSuccessfully(), confirmPopupTimeout);
                        if (SectionManager.getInstance().getTableType(tableId) != null) {
                            if (currentSelection != CurrentSelection.UNSENT) {
                                if (viewPager.getCurrentItem() == 1) {
                                    pagerAdapter = new OrderPagerAdapter(
                                            getSupportFragmentManager());
                                    viewPager.setAdapter(pagerAdapter);
                                    viewPager.setCurrentItem(1);

                                } else restoreSelectedPage();
                            } else restoreSelectedPage();
                        }
                        break;

                    case 51:
                        returnToDashboard();
                        break;
                    case 52:
                        confirmSelectTable();
                        break;

                }
            }
        } else {
            // Failure mirrors success with failure texts. For 48 the order is reported as placed
            // but not printed, and 51 and 52 take the same next step as on success.
            if (popupEnabled) {
                switch (lastPrintResult) {
                    case 50:
                        new CommonDialog(this, LanguageManager.getInstance().getFail(),
                                LanguageManager.getInstance().getMessageFail(), null).show();
                        break;

                    case 49:
                        new CommonDialog(this, LanguageManager.getInstance().getAlert(),
                                LanguageManager.getInstance().getRequestBillFail(), null).show();
                        break;

                    case 48:
                        new CommonDialog(this, LanguageManager.getInstance().getFail(),
                                LanguageManager.getInstance().getOrderSuccessPrintFailMsg(), new CommonDialog.CommonDialogListener() {
                            @Override
                            public void onOk() {
                                if (currentSelection != CurrentSelection.UNSENT) {
                                    if (viewPager.getCurrentItem() == 1) {
                                        pagerAdapter = new OrderPagerAdapter(
                                                getSupportFragmentManager());
                                        viewPager.setAdapter(pagerAdapter);
                                        viewPager.setCurrentItem(1);

                                    } else restoreSelectedPage();
                                } else restoreSelectedPage();
                            }
                        }).show();
                        break;

                    case 51:
                        returnToDashboard();
                        break;
                    case 52:
                        confirmSelectTable();
                        break;
                }

            } else {
                switch (lastPrintResult) {
                    case 50:
                        Utils.showToast(LanguageManager.getInstance().getMessageFail());
                        break;

                    case 49:
                        Utils.showToast(LanguageManager.getInstance().getRequestBillFail());
                        break;

                    case 48:
                        Utils.showToastWithDuration(LanguageManager.getInstance().getOrderSuccessPrintFailMsg(), confirmPopupTimeout);
                        if (SectionManager.getInstance().getTableType(tableId) != null) {
                            if (currentSelection != CurrentSelection.UNSENT) {
                                if (viewPager.getCurrentItem() == 1) {
                                    pagerAdapter = new OrderPagerAdapter(
                                            getSupportFragmentManager());
                                    viewPager.setAdapter(pagerAdapter);
                                    viewPager.setCurrentItem(1);

                                } else restoreSelectedPage();
                            } else restoreSelectedPage();
                        }
                        break;

                    case 51:
                        returnToDashboard();
                        break;
                    case 52:
                        confirmSelectTable();
                        break;
                }
            }
        }
    }

    /**
     * ActivityManager.getRunningTasks(1) returns the front task, whose topActivity names the
     * screen shown; the platform restricts the result to the caller's own tasks.
     */
    private String getTopActivityClassName() {
        ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
        return am.getRunningTasks(1).get(0).topActivity.getClassName();
    }

    /**
     * Extracts the raw printer bytes from the "data" array of the first print data entry.
     */
    private byte[] getPrintBytes(PrintTicketRequest request) {
        // The print data is serialized with only @Expose fields, then element 0's data array is
        // read and each int is narrowed to a byte, so 200 becomes -56. A malformed JSON string or
        // an empty array raises JSONException and returns null.
        String json = toExposedJson(request.getPrintData());
        try {
            JSONArray dataArray = new JSONArray(json).getJSONObject(0).getJSONArray("data");
            byte[] bytes = new byte[dataArray.length()];
            for (int i = 0; i < dataArray.length(); i++) {
                bytes[i] = (byte) dataArray.getInt(i);
            }
            return bytes;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String toExposedJson(Object object) {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(object);
    }

    /**
     * Returns the resource id the theme maps the attribute to. An attribute id of 0, or an
     * attribute that resolves to a plain value rather than a resource, gives 0.
     */
    private int resolveThemeAttribute(Activity activity, int attributeResId) {
        if (attributeResId == 0)
            return 0;
        TypedValue typedvalueattr = new TypedValue();
        activity.getTheme().resolveAttribute(attributeResId, typedvalueattr, true);
        return typedvalueattr.resourceId;
    }

    /**
     * Real display height minus usable height: a real height of 2400 px and a usable height of
     * 2274 px give 126 px. When the heights are equal, for example when the bar is on the side in
     * landscape, it returns 0.
     */
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The platform calls this instead of recreating the activity only for changes the activity
        // declares it handles, so the state rebuilt below survives rotation.
        super.onConfigurationChanged(newConfig);

        Utils.refreshScreenMetrics();

        // In tableless mode the drawer shadow scale is 0.02 in landscape and 0.035 in portrait,
        // and the shadow image's parent is invalidated so it redraws with the new values.
        if (Prefs.getBoolean("without_table_preference")) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                resideMenu.shadowScaleX = 0.02f;
                resideMenu.shadowScaleY = 0.02f;
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                resideMenu.shadowScaleX = 0.035f;
                resideMenu.shadowScaleY = 0.035f;
            }
            ImageView image = resideMenu.findViewById(R.id.iv_shadow);
            ViewGroup layout = (ViewGroup) image.getParent();
            layout.invalidate();
        }

        centerToolbarTitle();

        // An open send-failure dialog is recreated with its own message, detail and item list. In
        // the new dialog confirm does nothing and cancel shows the refreshed unsent list on page
        // 1; unlike the dialog from handleSendOrderResponse it saves no errors.
        if (sendOrderFailDialog != null && sendOrderFailDialog.isShowing()) {
            sendOrderFailDialog.dismiss();

            String message = sendOrderFailDialog.getMessage();
            String detail = sendOrderFailDialog.getDetail();
            String itemList = sendOrderFailDialog.getItemList();

            sendOrderFailDialog = null;

            sendOrderFailDialog = new SendOrderFailDialog(OrderActivity.this, LanguageManager.getInstance().getFail(), message, detail, itemList, new SendOrderFailDialog.SendOrderFailDialogListener() {

                @Override
                public void onConfirm() {
                    // nothing to do
                }

                @Override
                public void onCancel() {
                    currentSelection = CurrentSelection.UNSENT;
                    if (Prefs.getBoolean("GKS_PREF")) {
                        gksBasketFragment.showUnsentPage();
                        gksBasketFragment.setCurrentSelection(CurrentSelection.UNSENT);
                        gksBasketFragment.refreshSentOrder();
                    } else {
                        basketFragment.showUnsentItems();
                        basketFragment.showSelection(CurrentSelection.UNSENT);
                        basketFragment.refreshUnsentOrder();
                    }
                    viewPager.setCurrentItem(1);
                }
            });
            sendOrderFailDialog.show();
        }

        // An open message dialog is closed and reopened for tableId, without the chosen message
        // lines.
        if (sendMessageDialog != null && sendMessageDialog.isShowing()) {
            sendMessageDialog.dismiss();
            showSendMessageDialog(tableId);
        }

        // Reapplies the search width for the new orientation without reinflating, so a fragment
        // must have supplied optionsMenu before the first configuration change.
        setupOptionsMenu(-1, optionsMenu);
    }

    /**
     * Setup order matters. The layout and toolbar depend on without_table_preference. The table
     * id, status and type must be known before the pager is built, and the handlers must exist
     * before any task posts to them. Without a table, tableId is always Global.EMPTY_GUID.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edge-to-edge drawing and an event-log entry (id 4) come before the layout is chosen;
        // onDestroy logs id 5.
        Utils.enableEdgeToEdgeIntoScreen(this, false);
        EventLogManager.getInstance(this).logEvent(4, OrderActivity.class.getSimpleName());

        // Tableless mode and table mode use different layouts, which setupToolbar relies on when
        // it picks the title view ids.
        if (Prefs.getBoolean("without_table_preference"))
            initContent(R.layout.activity_order);
        else
            initContent(R.layout.activity_order_with_table);

        setupToolbar();
        centerToolbarTitle();

        if (!Prefs.getBoolean("without_table_preference")) {
            // Table mode requires the launching intent to carry Global.TABLE_ID_KEY in its extras.
            tableId = this.getIntent().getExtras().getString(Global.TABLE_ID_KEY);
            tableStatus = SectionManager.getInstance().getTableStatus(tableId);
            tableType = SectionManager.getInstance().getTableType(tableId);
            sectionTable = SectionManager.getInstance().getTable(tableId);
        } else
            tableId = Global.EMPTY_GUID;

        // Read once here; later changes to confirm_popup_timeout apply only after the activity is
        // created again.
        confirmPopupTimeout = Prefs.getLong("confirm_popup_timeout");

        setupViewPager();

        showHelpIfFirstLaunch();

        // Code 96 copies the response's sale ids into recalculateRequest. Unless NFC put-on-tab is
        // active or the reason is DELETE_SEND_ORDER_GKS, the reasons SENT_CHECKOUT_ORDER and
        // SEND_ORDER_CHECKOUT_GKS open CheckoutActivity with the request and response under
        // request code 0; every other case checks out directly through buildPaymentsAndCheckout.
        // Code 97 shows the checkout failure.
        recalculateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 96:
                        RecalculateBasketResponse result = (RecalculateBasketResponse) msg.obj;
                        recalculateRequest = OrderManager.getInstance().applyResponseSaleIds(recalculateRequest, result);
                        if (!OrderManager.getInstance().isNfcPutOnTab() && result.getRecalculateCalledFrom() != RecalculateBasketResponse.RecalculateCalledFrom.DELETE_SEND_ORDER_GKS) {
                            if (result.getRecalculateCalledFrom() == RecalculateBasketResponse.RecalculateCalledFrom.SENT_CHECKOUT_ORDER || result.getRecalculateCalledFrom() == RecalculateBasketResponse.RecalculateCalledFrom.SEND_ORDER_CHECKOUT_GKS) {
                                Intent i = new Intent(OrderActivity.this, CheckoutActivity.class);
                                i.putExtra(Global.TABLE_ID_KEY, tableId);
                                i.putExtra(Global.RECALCULATE_BASKET_REQUEST_KEY, recalculateRequest);
                                i.putExtra(Global.RECALCULATE_BASKET_RESPONSE_KEY, result);
                                i.putExtra("from", "order");
                                startActivityForResult(i, 0);
                                Global.overrideStartTransition(OrderActivity.this);
                            } else buildPaymentsAndCheckout(result);
                        } else buildPaymentsAndCheckout(result);
                        break;
                    case 97:
                        new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getCheckoutFail(), null).show();
                        break;
                }
            }
        };

        // Single reply channel for every task except recalculation and checkout: msg.what selects
        // the case and msg.obj carries that task's result object, cast per case.
        serviceHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // Send failed: the baskets refresh if the table still has a type, then a
                    // message is shown, using the delete-failed text for the two GKS delete
                    // operations and the order-not-placed text otherwise.
                    case 7: {
                        if (SectionManager.getInstance().getTableType(tableId) != null) {
                            refreshBaskets();
                        }
                        SendOrderEntity sendOrderEntityFail = (SendOrderEntity) msg.obj;
                        String resultMessageFail = LanguageManager.getInstance().getkOrderNotPlaced();
                        switch (sendOrderEntityFail.getOrderOperationType()) {
                            case DELETE_ITEM_GKS:
                                resultMessageFail = LanguageManager.getInstance().getOrderDeleteFail();
                                break;
                            case DELETE_ORDER_GKS:
                                resultMessageFail = LanguageManager.getInstance().getOrderDeleteFail();
                                break;
                            default:
                                break;
                        }
                        if (popupEnabled) {
                            new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getAlert(), resultMessageFail, null).show();
                        } else {
                            Utils.showToastWithDuration(resultMessageFail, confirmPopupTimeout);
                        }
                        break;
                    }
                    // Send succeeded without printing. The message depends on the operation: the
                    // deleted item's name for item deletes, order deleted for DELETE_ORDER_GKS,
                    // order placed otherwise. A promotional discount on the newly added items is
                    // rounded to two places, so 1.234 shows as 1.23.
                    case 10: {
                        Utils.logDebug("NO_PRINTING_SENDORDER_SUCCESS");
                        SendOrderEntity sendOrderEntity = (SendOrderEntity) msg.obj;
                        String resultMessage = LanguageManager.getInstance().getOrderPlacedSuccessfully();
                        switch (sendOrderEntity.getOrderOperationType()) {
                            case DELETE_ITEM:
                            case DELETE_ITEM_GKS:
                                resultMessage = sendOrderEntity.getItemName() + " " + LanguageManager.getInstance().getDeleted();
                                break;
                            case DELETE_ORDER_GKS:
                                resultMessage = LanguageManager.getInstance().getOrderDeleted();
                                break;
                            default:
                                break;
                        }
                        OrderEntity order = OrderManager.getInstance().getEntity(tableId);
                        double promotionalDiscount = Utils.round(OrderManager.getInstance().getPromotionDiscountTotal(sendOrderEntity.getNewlyAddedItems()), 2);
                        if (promotionalDiscount > 0) {
                            if (popupEnabled) {
                                // %1$s is replaced by the label with space followed by the amount;
                                // a popup puts it in a new paragraph and a toast keeps it on the
                                // same line.
                                resultMessage += "\n\n" + LanguageManager.getInstance().getPromotionalDiscount().replace("%1$s", LanguageManager.getInstance().getLabelWithSpace() + promotionalDiscount);
                            } else {
                                resultMessage += " " + LanguageManager.getInstance().getPromotionalDiscount().replace("%1$s", LanguageManager.getInstance().getLabelWithSpace() + promotionalDiscount);
                            }
                        }
                        // Checkout follows the send when the response succeeded, an order exists,
                        // and either a put-on-tab customer with a card sent SEND_ORDER or
                        // SEND_ORDER_GKS, or the operation was SEND_ORDER_RECALCULATE or
                        // DELETE_SEND_CHECKOUT_GKS. && binds tighter than ||, so those last two
                        // operations qualify without any customer.
                        if (sendOrderEntity.getSendPosOrderResponse() != null && sendOrderEntity.getSendPosOrderResponse().isResult()
                                && order != null && (order.isCustomerSelected() && order.getCustomerCardId() != null && !order.getCustomerCardId().equals("")
                                && OrderManager.getInstance().isNfcPutOnTab() && (sendOrderEntity.getOrderOperationType() == OrderOperationType.SEND_ORDER
                                || sendOrderEntity.getOrderOperationType() == OrderOperationType.SEND_ORDER_GKS)
                                || sendOrderEntity.getOrderOperationType() == OrderOperationType.SEND_ORDER_RECALCULATE
                                || sendOrderEntity.getOrderOperationType() == OrderOperationType.DELETE_SEND_CHECKOUT_GKS)) {
                            // The kitchen and bar print data is kept on the order so
                            // buildPaymentsAndCheckout can hand it to the checkout task, and the
                            // recalculation reason tells recalculateHandler whether to open the
                            // checkout screen.
                            OrderManager.getInstance().setKitchenBarPrintData(tableId, sendOrderEntity.getPrintingData());
                            if (sendOrderEntity.getOrderOperationType() == OrderOperationType.DELETE_SEND_CHECKOUT_GKS) {
                                recalculateBasket(RecalculateBasketResponse.RecalculateCalledFrom.DELETE_SEND_ORDER_GKS);
                            } else if (sendOrderEntity.getOrderOperationType() == OrderOperationType.SEND_ORDER_RECALCULATE) {
                                recalculateBasket(RecalculateBasketResponse.RecalculateCalledFrom.SEND_ORDER_CHECKOUT_GKS);
                            } else {
                                recalculateBasket(RecalculateBasketResponse.RecalculateCalledFrom.MENU_SEND_ORDER);
                            }
                        } else if (popupEnabled) {
                            new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getSuccess(), resultMessage, new CommonDialog.CommonDialogListener() {
                                @Override
                                public void onOk() {
                                    // A sent-list view on page 1 is rebuilt and stays there;
                                    // otherwise the table is marked OCCUPIED in SectionManager and
                                    // the saved page is restored.
                                    if (currentSelection != CurrentSelection.UNSENT) {
                                        if (viewPager.getCurrentItem() == 1) {
                                            pagerAdapter = new OrderPagerAdapter(
                                                    getSupportFragmentManager());
                                            viewPager.setAdapter(pagerAdapter);
                                            viewPager.setCurrentItem(1);
                                            return;
                                        }
                                    }
                                    SectionManager.getInstance().setTableStatus(sectionTable.getId(), TableStatus.OCCUPIED);
                                    restoreSelectedPage();
                                }
                            }).show();
                        } else {
                            Utils.showToastWithDuration(resultMessage, confirmPopupTimeout);
                            SectionManager.getInstance().setTableStatus(sectionTable.getId(), TableStatus.OCCUPIED);
                            restoreSelectedPage();
                        }
                        break;
                    }
                    // A refused or partly refused send goes to handleSendOrderResponse with the
                    // operation, which needs a non-null response in msg.obj.
                    case 66: {
                        SendOrderEntity sendOrderEntity = (SendOrderEntity) msg.obj;
                        SendPosOrderResponse response = sendOrderEntity.getSendPosOrderResponse();
                        handleSendOrderResponse(response, sendOrderEntity.getOrderOperationType());
                        break;
                    }
                    // The logout's cash report was printed.
                    case 98:
                        handleLogoutResult();
                        break;
                    // During a logout (logoutResponse set) 99 is a failed cash report print: an
                    // error text in msg.obj is shown and the logout still continues. With a
                    // null obj nothing is shown and the logout does not continue.
                    // Otherwise it is the shift result. The dialog reference is dropped first.
                    // Success reveals the order pager on OK. An OPEN_SHIFT failure is silent; any
                    // other failure returns to the login screen after OK. A null obj is ignored.
                    case 99: {
                        if (logoutResponse != null) {
                            Object obj = msg.obj;
                            if (obj != null) {
                                showErrorThenLogout(obj.toString());
                            }
                            break;
                        }
                        startShiftDialog = null;
                        Object objAdd = msg.obj;
                        if (objAdd != null) {

                            ShiftResponse shiftResponse = (ShiftResponse) objAdd;
                            if (shiftResponse.getResult()) {

                                new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getSuccess(),
                                        LanguageManager.getInstance().getShiftSuccess(), new CommonDialog.CommonDialogListener() {
                                    @Override
                                    public void onOk() {
                                        shiftStarted = true;
                                        (findViewById(R.id.vpOrder)).setVisibility(View.VISIBLE);
                                    }
                                }).show();
                            } else if (!shiftResponse.getErrorCode().equals("OPEN_SHIFT")) {
                                new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getAlert(),
                                        LanguageManager.getInstance().getShiftFail(), new CommonDialog.CommonDialogListener() {
                                    @Override
                                    public void onOk() {
                                        returnToLogin();
                                    }
                                }).show();
                            }
                        }
                        break;
                    }
                    // Virtual table created: every table field switches to the new id, an empty
                    // cached order is created for it, and the pager is built, which needed tableId
                    // to create its pages.
                    case 18: {
                        CreateVirtualTableResponse virtualTableResponse = (CreateVirtualTableResponse) msg.obj;
                        if (virtualTableResponse.isResult()) {
                            tableId = virtualTableResponse.getTable().getId();
                            tableStatus = SectionManager.getInstance().getTableStatus(tableId);
                            tableType = SectionManager.getInstance().getTableType(tableId);
                            sectionTable = SectionManager.getInstance().getTable(tableId);
                            createOrderEntity();
                            setupViewPager();
                        } else {

                            switch (virtualTableResponse.getErrorCode()) {
                                case "CSP_SERVICE_CONNECTION_ERROR":
                                    new CommonDialog(
                                            OrderActivity.this, LanguageManager.getInstance().getAlert(),
                                            LanguageManager.getInstance().getWebServiceError(), null).show();
                                    break;
                                case "MISSING_DESCRIPTION":
                                    new CommonDialog(
                                            OrderActivity.this, LanguageManager.getInstance().getFail(),
                                            LanguageManager.getInstance().getMissingDescription(), null).show();
                                    break;
                                case "CSP_SERVICE_INTERNAL_SYSTEM_ERROR":
                                    new CommonDialog(
                                            OrderActivity.this, LanguageManager.getInstance().getAlert(),
                                            LanguageManager.getInstance().getInternalSystemError(), null).show();
                                    break;
                                default:
                                    new CommonDialog(
                                            OrderActivity.this, LanguageManager.getInstance().getFail(),
                                            LanguageManager.getInstance().getCreate_Virtual_Table_Fail(), null).show();
                                    break;
                            }
                        }

                        break;
                    }
                    // These three codes share the server error dialog.
                    case 19:
                    case 23:
                    case 35:
                        new CommonDialog(
                                OrderActivity.this, LanguageManager.getInstance().getFail(),
                                LanguageManager.getInstance().getCspServerError(), null).show();
                        break;
                    // Delete result. Success finishes the activity in tableless mode and, in table
                    // mode, confirms and returns to the dashboard on OK. Failure registers again
                    // the section receivers that deleteTable unregistered, then shows a
                    // code-specific error. A null result does nothing.
                    case 20: {
                        if (msg.obj != null) {
                            DeleteTableResponse deleteTable = (DeleteTableResponse) msg.obj;
                            if (deleteTable.isResult()) {
                                if (Prefs.getBoolean("without_table_preference")) {
                                    finish();
                                } else {
                                    if (menuFragment != null)
                                        menuFragment.unregisterSectionReceiver();

                                    if (basketFragment != null)
                                        basketFragment.unregisterSectionReceiver();

                                    new CommonDialog(OrderActivity.this,
                                            LanguageManager.getInstance().getSuccess(),
                                            LanguageManager.getInstance().getDeleteTableSuccess(),
                                            new CommonDialog.CommonDialogListener() {
                                                @Override
                                                public void onOk() {
                                                    returnToDashboard();
                                                }
                                            }).show();
                                }

                            } else {

                                if (menuFragment != null)
                                    menuFragment.registerSectionReceiver();

                                if (basketFragment != null)
                                    basketFragment.registerSectionReceiver();

                                switch (deleteTable.getErrorCode()) {
                                    case "CSP_SERVICE_CONNECTION_ERROR":
                                        new CommonDialog(
                                                OrderActivity.this, LanguageManager.getInstance().getAlert(),
                                                LanguageManager.getInstance().getWebServiceError(), null).show();
                                        break;
                                    case "CSP_SERVICE_INTERNAL_SYSTEM_ERROR":
                                        new CommonDialog(
                                                OrderActivity.this, LanguageManager.getInstance().getAlert(),
                                                LanguageManager.getInstance().getInternalSystemError(), null).show();
                                        break;
                                    default:
                                        new CommonDialog(
                                                OrderActivity.this, LanguageManager.getInstance().getFail(),
                                                LanguageManager.getInstance().getDeleteTableFail(), null).show();
                                        break;
                                }


                            }
                        }
                        break;
                    }

                    // Server error during a delete: the section receivers are registered again
                    // before the error shows.
                    case 21:
                        if (menuFragment != null)
                            menuFragment.registerSectionReceiver();

                        if (basketFragment != null)
                            basketFragment.registerSectionReceiver();

                        new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getCspServerError(), null).show();
                        break;

                    // Split result: success names the new table in quotes, by description or
                    // generated trimmed name depending on setting_disp_table_name; failures show a
                    // code-specific message.
                    case 22: {
                        SplitTableResponse splitTableResponse = (SplitTableResponse) msg.obj;
                        if (splitTableResponse.isResult()) {
                            String resultMessage;
                            if (Prefs.getBoolean("setting_disp_table_name")) {
                                resultMessage = LanguageManager.getInstance().getNewSplitTable() + " \"" + splitTableResponse.getTable().getDescription() + "\" " + LanguageManager.getInstance().getCreatedSuccessfully();
                            } else {
                                resultMessage = LanguageManager.getInstance().getNewSplitTable() + " \"" + splitTableResponse.getTable().getGeneratedTrimmedName() + "\" " + LanguageManager.getInstance().getCreatedSuccessfully();
                            }
                            new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getSuccess(), resultMessage, null).show();
                        } else {
                            switch (splitTableResponse.getErrorCode()) {
                                case "CSP_SERVICE_CONNECTION_ERROR":
                                    new CommonDialog(
                                            OrderActivity.this, LanguageManager.getInstance().getAlert(),
                                            LanguageManager.getInstance().getWebServiceError(), null).show();
                                    break;
                                case "CSP_SERVICE_INTERNAL_SYSTEM_ERROR":
                                    new CommonDialog(
                                            OrderActivity.this, LanguageManager.getInstance().getAlert(),
                                            LanguageManager.getInstance().getInternalSystemError(), null).show();
                                    break;
                                default:
                                    new CommonDialog(
                                            OrderActivity.this, LanguageManager.getInstance().getFail(),
                                            LanguageManager.getInstance().getSplitTableFail(), null).show();
                                    break;
                            }
                        }
                        break;
                    }

                    // Clears sendOrderPending before falling into code 31, so a successful
                    // response there ends on the print-failed wording.
                    case 30:
                        sendOrderPending = false;
                        if (SectionManager.getInstance().getTableType(tableId) != null) {
                            refreshBaskets();
                        }
                        // falls through to the send order result handling
                    case 31: {
                        // Acts only while the table still has a type. A successful response builds
                        // the same message as code 10; a false or missing response goes to
                        // handleSendOrderResponse.
                        if (SectionManager.getInstance().getTableType(tableId) != null) {
                            refreshBaskets();
                            Object obj = msg.obj;
                            if (obj != null) {
                                SendOrderEntity sendOrderEntity = (SendOrderEntity) obj;

                                SendPosOrderResponse response = sendOrderEntity.getSendPosOrderResponse();

                                String resultMessage = LanguageManager.getInstance().getOrderPlacedSuccessfully();

                                switch (sendOrderEntity.getOrderOperationType()) {
                                    case DELETE_ITEM:
                                        resultMessage = sendOrderEntity.getItemName() + " " + LanguageManager.getInstance().getDeleted();
                                        break;
                                    case DELETE_ITEM_GKS:
                                        resultMessage = sendOrderEntity.getItemName() + " " + LanguageManager.getInstance().getDeleted();
                                        break;
                                    case DELETE_ORDER_GKS:
                                        resultMessage = LanguageManager.getInstance().getOrderDeleted();
                                        break;
                                    default:
                                        break;
                                }

                                if (response != null && response.isResult()) {
                                    OrderEntity order = OrderManager.getInstance().getEntity(tableId);
                                    double promotionalDiscount = Utils.round(OrderManager.getInstance().getPromotionDiscountTotal(sendOrderEntity.getNewlyAddedItems()), 2);
                                    if (promotionalDiscount > 0) {
                                        if (popupEnabled) {
                                            resultMessage += "\n\n" + LanguageManager.getInstance().getPromotionalDiscount().replace("%1$s", LanguageManager.getInstance().getLabelWithSpace() + promotionalDiscount);
                                        } else {
                                            resultMessage += " " + LanguageManager.getInstance().getPromotionalDiscount().replace("%1$s", LanguageManager.getInstance().getLabelWithSpace() + promotionalDiscount);
                                        }
                                    }
                                    // Same checkout test as code 10: with the && and ||
                                    // precedence, SEND_ORDER_RECALCULATE and
                                    // DELETE_SEND_CHECKOUT_GKS always lead to a recalculation.
                                    if (order.isCustomerSelected() && order.getCustomerCardId() != null && !order.getCustomerCardId().equals("") && OrderManager.getInstance().isNfcPutOnTab() && (sendOrderEntity.getOrderOperationType() == OrderOperationType.SEND_ORDER || sendOrderEntity.getOrderOperationType() == OrderOperationType.SEND_ORDER_GKS) || sendOrderEntity.getOrderOperationType() == OrderOperationType.SEND_ORDER_RECALCULATE || sendOrderEntity.getOrderOperationType() == OrderOperationType.DELETE_SEND_CHECKOUT_GKS) {
                                        EventLogManager.getInstance(OrderActivity.this).logEvent(11, OrderActivity.class.getSimpleName() + " - SEND_POS_SUCCESS_PRINT_SUCCESS - directCheckout : " + Utils.getCurrentTime());

                                        OrderManager.getInstance().setKitchenBarPrintData(tableId, sendOrderEntity.getPrintingData());
                                        if (sendOrderEntity.getOrderOperationType() == OrderOperationType.DELETE_SEND_CHECKOUT_GKS) {
                                            recalculateBasket(RecalculateBasketResponse.RecalculateCalledFrom.DELETE_SEND_ORDER_GKS);
                                        } else if (sendOrderEntity.getOrderOperationType() == OrderOperationType.SEND_ORDER_RECALCULATE) {
                                            recalculateBasket(RecalculateBasketResponse.RecalculateCalledFrom.SEND_ORDER_CHECKOUT_GKS);
                                        } else {
                                            recalculateBasket(RecalculateBasketResponse.RecalculateCalledFrom.MENU_SEND_ORDER);
                                        }
                                    } else {
                                        // With sendOrderPending still set, the order counts as
                                        // placed; popups restore the page after OK, toasts mark
                                        // the table OCCUPIED and restore the page at once.
                                        if (sendOrderPending) {
                                            if (popupEnabled) {
                                                new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getSuccess(), resultMessage, new CommonDialog.CommonDialogListener() {
                                                    @Override
                                                    public void onOk() {
                                                        if (currentSelection != CurrentSelection.UNSENT) {
                                                            if (viewPager.getCurrentItem() == 1) {
                                                                pagerAdapter = new OrderPagerAdapter(
                                                                        getSupportFragmentManager());
                                                                viewPager.setAdapter(pagerAdapter);
                                                                viewPager.setCurrentItem(1);

                                                            } else {
                                                                EventLogManager.getInstance(OrderActivity.this).logEvent(11, OrderActivity.class.getSimpleName() + " - SEND_POS_SUCCESS_PRINT_SUCCESS - onOkButtonPressed : " + Utils.getCurrentTime());
                                                                restoreSelectedPage();
                                                            }
                                                        } else {
                                                            EventLogManager.getInstance(OrderActivity.this).logEvent(11, OrderActivity.class.getSimpleName() + " - SEND_POS_SUCCESS_PRINT_SUCCESS - onOkButtonPressed : " + Utils.getCurrentTime());
                                                            restoreSelectedPage();
                                                        }
                                                    }
                                                }).show();
                                            } else {
                                                EventLogManager.getInstance(OrderActivity.this).logEvent(11, OrderActivity.class.getSimpleName() + " - SEND_POS_SUCCESS_PRINT_SUCCESS - displayConfirmationPopup false : " + Utils.getCurrentTime());

                                                Utils.showToastWithDuration(resultMessage, confirmPopupTimeout);
                                                SectionManager.getInstance().setTableStatus(sectionTable.getId(), TableStatus.OCCUPIED);
                                                restoreSelectedPage();
                                            }
                                        } else {
                                            // With dispatcher_printing_so the shorter print-failed
                                            // text is used, and the GKS delete operations report
                                            // the deletion instead of a print problem.
                                            String resultMessage2text = LanguageManager.getInstance().getOrderSuccessPrintFailMsg();
                                            if (Prefs.getEncryptedString("printing_pref_so").equals("dispatcher_printing_so")) {
                                                resultMessage2text = LanguageManager.getInstance().getOrderSuccessPrintFailShort();
                                                switch (sendOrderEntity.getOrderOperationType()) {
                                                    case DELETE_ITEM_GKS:
                                                        resultMessage2text = sendOrderEntity.getItemName() + " " + LanguageManager.getInstance().getDeleted();
                                                        break;
                                                    case DELETE_ORDER_GKS:
                                                        resultMessage2text = LanguageManager.getInstance().getOrderDeleted();
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                            if (popupEnabled) {
                                                new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getSuccess(), resultMessage2text, new CommonDialog.CommonDialogListener() {
                                                    @Override
                                                    public void onOk() {

                                                        restoreSelectedPage();
                                                    }
                                                }).show();
                                            } else {
                                                Utils.showToastWithDuration(resultMessage2text, confirmPopupTimeout);
                                                restoreSelectedPage();
                                            }
                                        }
                                    }
                                } else {
                                    handleSendOrderResponse(response, sendOrderEntity.getOrderOperationType());
                                }
                            }
                        }
                        break;
                    }
                    // Bill requested: after the message, Request bill is hidden unless repeated
                    // printing is allowed, and in GKS mode the sent items refresh.
                    case 32: {
                        if (popupEnabled) {
                            new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getRequestBillSuccess(), null).show();
                        } else {
                            Utils.showToast(LanguageManager.getInstance().getRequestBillSuccess());
                        }
                        MenuItem requestBill = optionsMenu
                                .findItem(R.id.action_request_bill);

                        if (requestBill != null && !Prefs.getBoolean("multiple_time_printing")) {
                            requestBill.setVisible(false);
                        }

                        if (Prefs.getBoolean("GKS_PREF")) {
                            if (gksBasketFragment != null)
                                gksBasketFragment.refreshSentItems();
                        }
                        break;
                    }
                    // Bill request failed; the toast uses confirmPopupTimeout.
                    case 33:
                        if (popupEnabled) {
                            new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getRequestBillFail(), null).show();
                        } else {
                            Utils.showToastWithDuration(LanguageManager.getInstance().getRequestBillFail(), confirmPopupTimeout);
                        }
                        break;
                    // Ticket messages loaded: the dialog opens for the table named in the
                    // response; failures show a code-specific message.
                    case 34: {
                        GetTicketMessagesResponse messagesResponse = (GetTicketMessagesResponse) msg.obj;
                        if (messagesResponse.isResult()) {
                            showSendMessageDialog(messagesResponse.getTableId());
                        } else if (messagesResponse.getErrorCode().equals("CSP_SERVICE_CONNECTION_ERROR")) {
                            new CommonDialog(
                                    OrderActivity.this, LanguageManager.getInstance().getAlert(),
                                    LanguageManager.getInstance().getWebServiceError(), null).show();
                        } else if (messagesResponse.getErrorCode().equals("CSP_SERVICE_INTERNAL_SYSTEM_ERROR")) {
                            new CommonDialog(
                                    OrderActivity.this, LanguageManager.getInstance().getAlert(),
                                    LanguageManager.getInstance().getInternalSystemError(), null).show();
                        } else {
                            new CommonDialog(
                                    OrderActivity.this, LanguageManager.getInstance().getFail(),
                                    LanguageManager.getInstance().getMessageFail(), null).show();
                        }
                        break;
                    }
                    // Sending a message to the kitchen failed.
                    case 36:
                        if (popupEnabled) {
                            new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getMessageFail(), null).show();
                        } else {
                            Utils.showToast(LanguageManager.getInstance().getMessageFail());
                        }
                        break;
                    // With no_printing_skm the message counts as sent without reading the
                    // response; otherwise the response's printing result decides between the
                    // success and failure texts.
                    case 37:
                        if (Prefs.getEncryptedString("printing_pref_skm").equals("no_printing_skm")) {

                            if (popupEnabled) {
                                new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getSuccess(), LanguageManager.getInstance().getMessageSuccess(), null).show();
                            } else {
                                Utils.showToast(LanguageManager.getInstance().getMessageSuccess());
                            }
                        } else {
                            PrintInterTicketMessageResponse tmRes = (PrintInterTicketMessageResponse) msg.obj;
                            if (tmRes.isPrintingSuccess()) {

                                if (popupEnabled) {
                                    new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getSuccess(), LanguageManager.getInstance().getMessageSuccess(), null).show();
                                } else {
                                    Utils.showToast(LanguageManager.getInstance().getMessageSuccess());
                                }
                            } else {
                                if (popupEnabled) {
                                    new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getMessageFail(), null).show();
                                } else {
                                    Utils.showToast(LanguageManager.getInstance().getMessageFail());
                                }
                            }
                        }
                        break;
                    // Kitchen print bytes after a send: when the table still has a type, the
                    // baskets refresh and the bytes become the current job for handlePrintResult,
                    // and the print then starts over bluetooth.
                    case 48:
                        if (SectionManager.getInstance().getTableType(tableId) != null) {
                            refreshBaskets();
                            lastPrintResult = 48;
                            printData = (byte[]) msg.obj;
                            printAttempt = 0;
                        }
                        printViaBluetooth();
                        break;
                    // Bill bytes: more than 20 bytes are printed, 20 or fewer show the
                    // message-failed text. Either way Request bill is hidden unless repeated
                    // printing is allowed, and GKS refreshes the sent items.
                    case 49: {
                        lastPrintResult = 49;
                        printData = (byte[]) msg.obj;
                        printAttempt = 0;
                        if (printData.length > 20) {
                            printViaBluetooth();
                        } else if (popupEnabled) {
                            new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getMessageFail(), null).show();
                        } else {
                            Utils.showToast(LanguageManager.getInstance().getMessageFail());
                        }
                        MenuItem requestBill = optionsMenu.findItem(R.id.action_request_bill);
                        if (requestBill != null && !Prefs.getBoolean("multiple_time_printing")) {
                            requestBill.setVisible(false);
                        }
                        if (Prefs.getBoolean("GKS_PREF")) {
                            if (gksBasketFragment != null)
                                gksBasketFragment.refreshSentItems();
                        }
                        break;
                    }
                    // Message bytes: more than 20 are printed over bluetooth, shorter data shows
                    // the failure text.
                    case 50:
                        lastPrintResult = 50;
                        printData = (byte[]) msg.obj;
                        printAttempt = 0;
                        if (printData.length > 20) {
                            printViaBluetooth();
                        } else if (popupEnabled) {
                            new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getMessageFail(), null).show();
                        } else {
                            Utils.showToast(LanguageManager.getInstance().getMessageFail());
                        }
                        break;
                    // Order delete failed.
                    case 92:
                        if (popupEnabled) {
                            new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getOrderDeleteFail(), null).show();
                        } else {
                            Utils.showToast(LanguageManager.getInstance().getOrderDeleteFail());
                        }
                        break;
                    // A missing delete response shows the delete failure; a present one is treated
                    // as a refused DELETE_ORDER.
                    case 93: {
                        SendPosOrderResponse deleteResponse = (SendPosOrderResponse) msg.obj;
                        if (deleteResponse == null) {
                            if (popupEnabled) {
                                new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getOrderDeleteFail(), null).show();
                            } else {
                                Utils.showToast(LanguageManager.getInstance().getOrderDeleteFail());
                            }
                        } else {
                            handleSendOrderResponse(deleteResponse, OrderOperationType.DELETE_ORDER);
                        }
                        break;
                    }
                    // Order deleted: returns to the dashboard and then runs
                    // Utils.resetAfterOrderDeleted, after OK with popups and immediately
                    // otherwise.
                    case 94:
                    case 95:
                        if (popupEnabled) {
                            new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getSuccess(), LanguageManager.getInstance().getOrderDeleted(), new CommonDialog.CommonDialogListener() {
                                @Override
                                public void onOk() {
                                    returnToDashboard();
                                    Utils.resetAfterOrderDeleted();
                                }
                            }).show();
                        } else {
                            Utils.showToast(LanguageManager.getInstance().getOrderDeleted());
                            returnToDashboard();
                            Utils.resetAfterOrderDeleted();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Tableless mode: the EMPTY_GUID table is reused when it is occupied; otherwise a new
        // table is created, registered as virtual and given an empty order. The pager is then
        // built again now that the table exists.
        boolean withoutTable = Prefs.getBoolean("without_table_preference");
        if (withoutTable) {
            tableId = Global.EMPTY_GUID;
            tableStatus = SectionManager.getInstance().getTableStatus(tableId);
            if (tableStatus != TableStatus.OCCUPIED) {
                sectionTable = SectionManager.getInstance().createTable();
                OrderManager.getInstance().createVirtualTable(sectionTable);
                tableStatus = SectionManager.getInstance().getTableStatus(tableId);
                tableType = SectionManager.getInstance().getTableType(tableId);
                createOrderEntity();
            } else {
                sectionTable = SectionManager.getInstance().getTable(tableId);
                tableStatus = SectionManager.getInstance().getTableStatus(tableId);
                tableType = SectionManager.getInstance().getTableType(tableId);
            }
            setupViewPager();
        } else {
            // Table mode: an available table gets an empty cached order (in GKS only when
            // hasTableSales is false) and the sent list. An occupied table shows the unsent list
            // when isTableEmpty is true, otherwise the sent list with an order created when
            // hasTableSales is false.
            if (tableStatus == TableStatus.AVAILABLE) {
                if (Prefs.getBoolean("GKS_PREF")) {
                    if (!OrderManager.getInstance().hasTableSales(tableId)) {
                        createOrderEntity();
                    }
                } else {
                    createOrderEntity();
                }
                currentSelection = CurrentSelection.SENT;
            } else {
                if (OrderManager.getInstance().isTableEmpty(tableId)) {
                    currentSelection = CurrentSelection.UNSENT;
                } else {
                    if (!OrderManager.getInstance().hasTableSales(tableId)) {
                        createOrderEntity();
                    }
                    currentSelection = CurrentSelection.SENT;
                }
            }
        }

        // The checkout handler is created last; nothing in onCreate starts a checkout, so it
        // exists before any checkout task can need it.
        initCheckoutHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume repeats the tableless shift check, so a new shift is handled on return from
        // another screen.
        if (Prefs.getBoolean("without_table_preference")) {
            ShiftType shiftType = UserManager.getInstance().getShiftType();
            if (shiftType != null) {
                if (UserManager.getInstance().getCurrentUser().isUsesStartingBalance() && shiftType == ShiftType.NEW_SHIFT) {
                    showStartShiftDialog();
                } else if (shiftType == ShiftType.NEW_SHIFT && !UserManager.getInstance().getCurrentUser().isUsesStartingBalance()) {
                    startShift(null);
                }
            }
        }
        Runnable runnable = new Runnable() {
            public void run() {
                centerToolbarTitle();
            }
        };
        // Centres the title 5 ms after resuming; centerToolbarTitle posts its own work as well.
        new Handler().postDelayed(runnable, 5);

        // Refreshed on each resume, so a popup setting changed on another screen applies once the
        // user is back here.
        popupEnabled = Prefs.getBoolean("setting_enable_popup");
    }

    /**
     * Logs the destruction with event id 5, paired with id 4 from onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventLogManager.getInstance(this).logEvent(5, OrderActivity.class.getSimpleName());
    }

    /**
     * Each action opens a dialog, starts a screen whose result code onActivityResult handles, or
     * starts a task replying to serviceHandler; the item is then always passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Split needs a note from the dialog and network access; SplitTableAsync replies with code
        // 22.
        if (id == R.id.action_split_table) {
            SplitTableDialog splitDialog = new SplitTableDialog(this, SectionManager.getInstance().getTable(tableId).getTrimmedName(), new SplitTableDialog.SplitTableDialogListener() {
                @Override
                public void onSplit(String note) {
                    SplitTableRequest splitTableRequest = OrderManager.getInstance().createSplitTableRequest(SectionManager.getInstance().getTable(tableId), note);
                    if (!NetworkManager.getInstance().isNetworkConnected()) {
                        new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNetworkError(), null).show();
                    } else {
                        SplitTableAsync splitTableAsync = new SplitTableAsync(OrderActivity.this, serviceHandler);
                        splitTableAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, splitTableRequest);
                    }
                }
            });
            splitDialog.show();
        } else if (id == R.id.action_overflow_checkout) {
            startCheckoutFlow();
        } else if (id == R.id.action_move_table) {
            // The move screen returns through request 1004, and navigationPending stays set until
            // a 1005 or 1008 result.
            Intent i = new Intent(OrderActivity.this, MoveOrderActivity.class);
            i.putExtra("from", "order");
            i.putExtra(Global.SELECTED_TABLE_KEY, SectionManager.getInstance().getTable(tableId));
            startActivityForResult(i, 1004);

            Global.overrideStartTransition(OrderActivity.this);
            navigationPending = true;
        } else if (id == R.id.action_request_bill)
            requestBill();
        else if (id == R.id.action_split_bill) {
            openSplitBill();
        } else if (id == R.id.action_send_message) {
            // Ticket messages are loaded from the server only while OrderManager holds none;
            // afterwards the dialog opens directly.
            if (OrderManager.getInstance().getTicketMessages() == null) {
                GetTicketMessagesRequest getTicketMessagesRequest = OrderManager.getInstance().createTicketMessagesRequest(tableId);
                GetTicketMessagesAsync async = new GetTicketMessagesAsync(this, serviceHandler, true);
                async.execute(getTicketMessagesRequest);
            } else {
                showSendMessageDialog(tableId);
            }
        } else if (id == R.id.action_delete_table) {

            // The dialog title names the table by description or trimmed name depending on
            // setting_disp_table_name; OK runs deleteTable.
            String strBuilder = Prefs.getBoolean("setting_disp_table_name") ?
                    LanguageManager.getInstance().getDeleteTable() + ": " + SectionManager.getInstance().getTable(tableId).getDescription() :
                    LanguageManager.getInstance().getDeleteTable() + ": " + SectionManager.getInstance().getTable(tableId).getTrimmedName();

            (new CommonConfirmDialog(this, strBuilder, LanguageManager.getInstance().getTableWillBeDeleted(), LanguageManager.getInstance().getDelete(), new CommonConfirmDialog.CommonConfirmDialogListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onOk() {
                    deleteTable();
                }

            })).show();
        } else if (id == R.id.action_info) {
            // The info dialog prefers the entity from getEntity and falls back to the cached
            // order; with neither nothing opens.
            if (OrderManager.getInstance().getEntity(tableId) != null)
                (new InformationDialog(OrderActivity.this, OrderManager.getInstance().getEntity(tableId))).show();
            else if (OrderManager.getInstance().findCachedOrder(tableId) != null)
                (new InformationDialog(OrderActivity.this, OrderManager.getInstance().findCachedOrder(tableId))).show();

        } else if (id == R.id.action_credit_sales) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "order");
            bundle.putBoolean(Global.FROM_ORDER, true);

            // In tableless mode the credit sales screen replaces this one; in table mode this
            // activity stays underneath.
            if (!Prefs.getBoolean("without_table_preference"))
                startActivityWithExtras(CreditSalesActivity.class, bundle, false);
            else
                startActivityWithExtras(CreditSalesActivity.class, bundle, true);
            Global.overrideFinishTransition(this);
        } else if (id == R.id.action_voucher_code) {
            // Voucher and barcode screens receive the table under selected_table_id and reply
            // through 1012 and 1013.
            Intent i = new Intent(OrderActivity.this, VoucherCodeActivity.class);
            i.putExtra("from", "order");
            i.putExtra("selected_table_id", tableId);
            startActivityForResult(i, 1012);
            Global.overrideStartTransition(OrderActivity.this);
        } else if (id == R.id.action_barcode) {
            Intent i = new Intent(OrderActivity.this, ArticleBarcodeActivity.class);
            i.putExtra("from", "order");
            i.putExtra("selected_table_id", tableId);
            startActivityForResult(i, 1013);
            Global.overrideStartTransition(OrderActivity.this);
        } else if (id == R.id.action_digital_wallet) {
            Intent intent = new Intent(OrderActivity.this, DigitalWalletActivity.class);
            intent.putExtra("from", "order");
            intent.putExtra("selected_table_id", tableId);
            startActivityForResult(intent, 109);
            Global.overrideStartTransition(OrderActivity.this);
        } else if (id == R.id.action_change_category) {
            if (menuFragment != null)
                menuFragment.expandCategories();
        } else if (id == R.id.action_park_order) {
            new CommonConfirmDialog(
                    OrderActivity.this, getString(R.string.confirmTitle),
                    getString(R.string.msg_park_order_confirmation),
                    getString(R.string.yes), getString(R.string.no),
                    new CommonConfirmDialog.CommonConfirmDialogListener() {
                        @Override
                        public void onOk() {

                            // holdOrder decides the outcome: on success the recent-items strip is
                            // hidden, the park items update and the unsent list of the current
                            // basket refreshes.
                            if (CacheOrderManager.getInstance().holdOrder(tableId)) {
                                Utils.showToast(getString(R.string.msg_order_parked_success));
                                menuFragment.hideRecentItemHolder();
                                updateParkingMenuItems();

                                if (Prefs.getBoolean("GKS_PREF")) {
                                    gksBasketFragment.refreshUnsentItems();
                                } else {
                                    basketFragment.refreshUnsentOrder();

                                }

                            } else Utils.showToast(getString(R.string.msg_order_parked_fail));
                        }

                        @Override
                        public void onCancel() {
                            // do nothing
                        }
                    }).show();
        } else if (id == R.id.action_parked_orders) {
            // The parked-orders screen replies through 1016, and result 1017 restores the chosen
            // order.
            Intent parkedOrdersIntent = new Intent(OrderActivity.this, ParkedOrdersActivity.class);
            startActivityForResult(parkedOrdersIntent, 1016);
            Global.overrideStartTransition(OrderActivity.this);

        } else if (id == R.id.action_epurse) {
            // The e-purse screen starts with from=e_purse and returns no result to this activity.
            Intent intent = new Intent(OrderActivity.this, CustomerSelectionActivity.class);
            intent.putExtra("from", "e_purse");
            startActivity(intent);
            Global.overrideStartTransition(OrderActivity.this);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the payment map for a direct checkout. The full price goes to TO_GO_ACCOUNT with NFC
     * put-on-tab and to CASH otherwise; every other type is 0 and TOTAL_AMOUNT is the price.
     * Example: price 12.50 on a tab gives TO_GO_ACCOUNT 12.50, CASH 0 and TOTAL_AMOUNT 12.50. It
     * needs recalculateRequest from the same recalculation, sectionTable and an order entity for
     * it.
     */
    private void buildPaymentsAndCheckout(RecalculateBasketResponse recalculateBasketResponse) {
        HashMap<Integer, Double> payments = new HashMap<>();

        payments.put(PaymentType.CARD.getValue(), 0.0);

        if (OrderManager.getInstance().isNfcPutOnTab()) {
            payments.put(PaymentType.TO_GO_ACCOUNT.getValue(), recalculateBasketResponse.getPrice());
            payments.put(PaymentType.CASH.getValue(), 0.0);
        } else {
            payments.put(PaymentType.TO_GO_ACCOUNT.getValue(), 0.0);
            payments.put(PaymentType.CASH.getValue(), recalculateBasketResponse.getPrice());
        }
        payments.put(PaymentType.INVOICE.getValue(), 0.0);
        payments.put(PaymentType.DIGITAL_WALLET.getValue(), 0.0);
        payments.put(PaymentType.E_PURSE.getValue(), 0.0);
        payments.put(PaymentType.TO_BE_RETURNED.getValue(), 0.0);
        payments.put(PaymentType.REMAINING_AMOUNT.getValue(), 0.0);
        payments.put(PaymentType.TOTAL_AMOUNT.getValue(), recalculateBasketResponse.getPrice());

        // The payments are attached to the request before the network check, so they are on it
        // whichever branch follows.
        recalculateRequest.getBasket().setPayments(OrderManager.getInstance().buildBasketPayments(payments));

        if (!NetworkManager.getInstance().isNetworkConnected()) {
            new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNetworkError(), null).show();
        } else {
            OrderEntity orderEntity = OrderManager.getInstance().getEntity(sectionTable.getId());
            String kitchenData = orderEntity.getKitchenBarPrintData();

            // The task gets the recalculation response, the table id, the basket's customer id,
            // the payment map and the order's card id, and runs the request with the kitchen data
            // stored by serviceHandler; its results arrive on checkoutHandler.
            checkoutTask = new AllInOneCheckoutBasketAsync(OrderActivity.this, checkoutHandler,
                    recalculateBasketResponse, sectionTable.getId(), recalculateBasketResponse.getBasket().getCustomerId(), payments, orderEntity.getCustomerCardId());

            checkoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recalculateRequest, kitchenData);
        }
    }

    /**
     * Checkout results: 65 success, 72 refusal with the server's message, 17 recalculation
     * failure, 51 receipt bytes, 16 success without a printed receipt, 13 basket validation. For
     * 65, 51 and 16, msg.arg1 of 52 continues with confirmSelectTable and any other value with
     * confirmUnsentOrder.
     */
    private void initCheckoutHandler() {
        checkoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 65: {
                        String resultMessage = LanguageManager.getInstance().getCheckoutSuccessfully();
                        if (popupEnabled) {
                            showRetryDialog(resultMessage, msg.arg1);
                        } else {
                            // Without popups the next step starts before the toast is shown, so
                            // the toast appears over whichever screen that step leads to.
                            if (msg.arg1 == 52) {
                                confirmSelectTable();
                            } else {
                                confirmUnsentOrder();
                            }
                            Utils.showToastWithDuration(resultMessage, confirmPopupTimeout);
                        }
                        break;
                    }
                    case 72: {
                        CheckoutBasketResponse checkoutResponse = (CheckoutBasketResponse) msg.obj;
                        if (popupEnabled) {
                            new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getCheckoutFail(), checkoutResponse.getMessage(), null).show();
                        } else if (checkoutResponse.getMessage() != null) {
                            Utils.showToast(LanguageManager.getInstance().getCheckoutFail() + "\n" + checkoutResponse.getMessage());
                        } else {
                            Utils.showToast(LanguageManager.getInstance().getCheckoutFail());
                        }
                        break;
                    }
                    // The result is cast to RecalculateBasketResponse and read as CommonResponse.
                    // A false result shows its error code as the text; a null response or null
                    // result shows the generic checkout failure. The basket page is then rebuilt
                    // and shown.
                    case 17: {
                        CommonResponse response = (RecalculateBasketResponse) msg.obj;
                        if (popupEnabled) {
                            if (response != null && response.isResult() != null && !response.isResult()) {
                                new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getFail(), response.getErrorCode(), null).show();
                            } else {
                                new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getCheckoutFail(), null).show();
                            }
                        } else {
                            if (response != null && response.isResult() != null && !response.isResult()) {
                                Utils.showToast(response.getErrorCode());
                            } else {
                                Utils.showToast(LanguageManager.getInstance().getCheckoutFail());
                            }
                        }
                        pagerAdapter = new OrderPagerAdapter(
                                getSupportFragmentManager());
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setCurrentItem(1);
                        break;
                    }
                    // Receipt bytes: more than 20 are printed, with a non-zero arg1 becoming
                    // lastPrintResult so handlePrintResult chooses the next step. Shorter or
                    // missing data opens the retry dialog even when popups are off.
                    case 51: {
                        printData = (byte[]) msg.obj;
                        if (printData != null && printData.length > 20) {
                            if (msg.arg1 != 0)
                                OrderActivity.lastPrintResult = msg.arg1;
                            printAttempt = 0;
                            printViaBluetooth();
                        } else {
                            String resultMsg = LanguageManager.getInstance().getCheckoutSuccessPrintFail();
                            showRetryDialog(resultMsg, msg.arg1);
                        }
                        break;
                    }
                    case 16: {
                        String resultMessage = LanguageManager.getInstance().getCheckoutSuccessPrintFail();
                        if (popupEnabled) {
                            showRetryDialog(resultMessage, msg.arg1);
                        } else {
                            if (msg.arg1 == 52) {
                                confirmSelectTable();
                            } else {
                                confirmUnsentOrder();
                            }
                            Utils.showToastWithDuration(resultMessage, confirmPopupTimeout);
                        }
                        break;
                    }

                    // Only an invalid basket reacts: a non-empty server message X is appended on a
                    // new line as "( X )", and OK rebuilds and shows the basket page. A valid
                    // result does nothing.
                    case 13: {
                        ValidateBasketResponse validateBasketResponse = (ValidateBasketResponse) msg.obj;
                        if (!validateBasketResponse.getValidateBasketResult().isIsValid()) {
                            String alertMessage = LanguageManager.getInstance().getCheckoutFail();
                            String err = validateBasketResponse.getValidateBasketResult().getMessage();
                            if (err.length() > 0) {
                                alertMessage += "\n" + "(" + " " + validateBasketResponse.getValidateBasketResult().getMessage() + " " + ")";
                            }
                            new CommonDialog(
                                    OrderActivity.this, LanguageManager.getInstance().getAlert(),
                                    alertMessage, new CommonDialog.CommonDialogListener() {
                                @Override
                                public void onOk() {
                                    pagerAdapter = new OrderPagerAdapter(
                                            getSupportFragmentManager());
                                    viewPager.setAdapter(pagerAdapter);
                                    viewPager.setCurrentItem(1);
                                }
                            }).show();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };

    }

    /**
     * Same search reset as the pager's scroll listener, but without refreshing the menu fragment,
     * followed by the toolbar update for the current page.
     */
    public void refreshPageChrome() {
        if (optionsMenu != null) {
            if (optionsMenu.findItem(R.id.action_search) != null)
                if (!searchView.isIconified()) {
                    searchView.setQuery("", false);
                    searchView.setIconified(true);
                }
            updateToolbarForPage(viewPager.getCurrentItem());
        }
    }

    /**
     * Lets a fragment record the origin of a send before it triggers one.
     */
    public void setSendOrderCalledFrom(SendOrderCalledFrom calledFrom) {
        sendOrderCalledFrom = calledFrom;
    }

    /**
     * When hasTableSales is true, GKS offers basket, delete or send, and both delete and send send
     * with SEND_ORDER_RECALCULATE, so serviceHandler continues into a recalculation and checkout.
     * Other modes ask for confirmation, drop the cached order and recalculate for checkout. When
     * hasTableSales is false the recalculation starts straight away.
     */
    public void startCheckoutFlow() {
        if (OrderManager.getInstance().hasTableSales(tableId)) {
            if (Prefs.getBoolean("GKS_PREF")) {
                DialogForThreeOption option = new DialogForThreeOption(this);
                option.setAlertText(LanguageManager.getInstance().getAlert() + " - GKS").setMessageText(this.getString(R.string.gks_back_send_order)).setFirstText(this.getString(R.string.basket)).setSecondText(this.getString(R.string.delete)).setThirdText(this.getString(R.string.send)).setThirdVisible(true).setListener(new DialogForThreeOption.DialogForThreeListener() {

                    @Override
                    public void onFirstClick() {
                        openBasket();
                    }

                    @Override
                    public void onSecondClick() {
                        currentSelection = CurrentSelection.UNSENT;
                        gksBasketFragment.getUnsentSales();
                        sendOrder(OrderManager.getInstance().createSendRequestForCachedOrder(tableId), true, OrderOperationType.SEND_ORDER_RECALCULATE);
                    }

                    @Override
                    public void onThirdClick() {
                        sendOrder(OrderManager.getInstance().createSendRequestForCachedOrder(tableId), true, OrderOperationType.SEND_ORDER_RECALCULATE);
                    }
                });
                option.show();
            } else {


                (new ConfirmCheckoutDialog(OrderActivity.this, new ConfirmCheckoutDialog.ConfirmCheckoutDialogListener() {
                    @Override
                    public void onConfirm() {
                        OrderManager.getInstance().removeOrder(tableId);
                        recalculateBasket(RecalculateBasketResponse.RecalculateCalledFrom.SENT_CHECKOUT_ORDER);
                    }

                    @Override
                    public void onCancel() {
                    }
                })).show();
            }
        } else {
            recalculateBasket(RecalculateBasketResponse.RecalculateCalledFrom.SENT_CHECKOUT_ORDER);
        }
    }

    /**
     * Acts only when isTableEmpty is false. In GKS mode without unsent sales, the sent order is
     * cleared and sent as DELETE_SEND_CHECKOUT_GKS, or only recalculated when clearSendOrder
     * returns null; with unsent sales both are cleared in one request. Other modes run
     * deleteAllSentOrders after confirmation.
     */
    public void confirmDeleteOrder() {
        if (!(OrderManager.getInstance().isTableEmpty(tableId))) {
            if (Prefs.getBoolean("GKS_PREF")) {
                if (!(OrderManager.getInstance().hasTableSales(tableId))) {
                    (new CommonConfirmDialog(this, LanguageManager.getInstance().getDeleteOrderTitle(), LanguageManager.getInstance().getConfirmClearAllSent(), LanguageManager.getInstance().getDelete(), new CommonConfirmDialog.CommonConfirmDialogListener() {

                        @Override
                        public void onOk() {
                            SendPosOrderRequest request = gksBasketFragment.clearSendOrder();
                            if (request != null)
                                sendOrder(request, true, OrderOperationType.DELETE_SEND_CHECKOUT_GKS);
                            else
                                recalculateBasket(RecalculateBasketResponse.RecalculateCalledFrom.DELETE_SEND_ORDER_GKS);
                        }

                        @Override
                        public void onCancel() {
                        }
                    })).show();
                } else {
                    if (gksBasketFragment != null) {
                        (new CommonConfirmDialog(this, LanguageManager.getInstance().getDeleteOrderTitle(), this.getString(R.string.prompt_delete_all_unsent_present), LanguageManager.getInstance().getDelete(), new CommonConfirmDialog.CommonConfirmDialogListener() {

                            @Override
                            public void onOk() {
                                // The unsent sales are appended to the clearing request, so a
                                // single send removes sent and unsent lines; without a clearing
                                // request the cached order is sent with the same operation.
                                List<TableSale> tableSales = gksBasketFragment.getUnsentSales();
                                SendPosOrderRequest request = gksBasketFragment.clearSendOrder();
                                if (request != null) {
                                    request.getTableSales().addAll(tableSales);
                                    sendOrder(request, true, OrderOperationType.DELETE_SEND_CHECKOUT_GKS);
                                } else {
                                    sendOrder(OrderManager.getInstance().createSendRequestForCachedOrder(tableId), true, OrderOperationType.DELETE_SEND_CHECKOUT_GKS);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        })).show();
                    }
                }
            } else {
                (new CommonConfirmDialog(this, LanguageManager.getInstance().getDeleteOrderTitle(), LanguageManager.getInstance().getConfirmClearAllSent(), LanguageManager.getInstance().getDelete(), new CommonConfirmDialog.CommonConfirmDialogListener() {

                    @Override
                    public void onOk() {
                        // The total refreshes right away, before the delete-all task has replied.
                        deleteAllSentOrders();
                        basketFragment.refreshTotal();
                    }

                    @Override
                    public void onCancel() {
                    }
                })).show();
            }
        }
    }

    /**
     * Builds the send request from the given order instead of the cached one, passing false where
     * deleteAllSentOrders passes true, then uses the common send path.
     */
    public void sendOrderEntity(OrderEntity order, boolean showLoading, OrderOperationType orderOperationType) {
        SendPosOrderRequest request = OrderManager.getInstance().createSendRequestForOrder(tableId, order, false);

        sendOrder(request, showLoading, orderOperationType);
    }

    /**
     * RequestBillAsync runs on the default serial executor through execute(), unlike sends, which
     * use the thread pool.
     */
    public void requestBill() {
        new RequestBillAsync(OrderActivity.this, serviceHandler, tableId).execute();
    }

    /**
     * Dropped when request is null or a send is still running. Kitchen and bar data is a sales
     * zone status request in table mode and a tableless sales request otherwise. GKS clears the
     * sale ids first, item deletes do not update table status, and showLoading false passes a null
     * handler, so no result reaches serviceHandler.
     */
    public void sendOrder(SendPosOrderRequest request, boolean showLoading, OrderOperationType orderOperationType) {

        Object kitchenBarPrintData = !Prefs.getBoolean("without_table_preference")
                ? OrderManager.getInstance().createSalesZoneStatusRequest(tableId)
                : OrderManager.getInstance().createTableSalesWithoutTableRequest();

        if (request != null) {
            if (sendOrderTask == null || sendOrderTask.getStatus() != AsyncTask.Status.RUNNING) {
                if (!NetworkManager.getInstance().isNetworkConnected()) {
                    new CommonDialog(OrderActivity.this,
                            LanguageManager.getInstance().getAlert(),
                            LanguageManager.getInstance().getNetworkError(), null).show();
                } else {
                    sendOrderPending = true;
                    if (Prefs.getBoolean("GKS_PREF")) {
                        OrderManager.getInstance().clearSaleIds(request);
                    }

                    boolean updateTableStatus = orderOperationType != OrderOperationType.DELETE_ITEM && orderOperationType != OrderOperationType.DELETE_ITEM_GKS;

                    sendOrderTask = new SendOrderAsync(this, showLoading ? serviceHandler : null,
                            tableId, false, false, orderOperationType, updateTableStatus);
                    sendOrderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request, kitchenBarPrintData);
                }
            }
        }
    }

    /**
     * Park order shows only in tableless mode when hasTableSales is true for the current table;
     * the parked list shows only in tableless mode while at least one order is held. Both items
     * are hidden otherwise.
     */
    public void updateParkingMenuItems() {
        MenuItem parkOrderMenuItem = optionsMenu.findItem(R.id.action_park_order);
        MenuItem parkedOrdersMenuItem = optionsMenu.findItem(R.id.action_parked_orders);

        if (OrderManager.getInstance().hasTableSales(sectionTable.getId()) && (parkOrderMenuItem != null) && Prefs.getBoolean("without_table_preference"))
            parkOrderMenuItem.setVisible(true);
        else if (parkOrderMenuItem != null) parkOrderMenuItem.setVisible(false);

        if (CacheOrderManager.getInstance().getHeldOrderCount() > 0 && parkedOrdersMenuItem != null && Prefs.getBoolean("without_table_preference"))
            parkedOrdersMenuItem.setVisible(true);
        else if (parkedOrdersMenuItem != null) parkedOrdersMenuItem.setVisible(false);
    }

    /**
     * An empty table shows an alert; otherwise the split-bill screen opens for the table through
     * request 0 when an entity exists.
     */
    public void openSplitBill() {
        if (OrderManager.getInstance().isTableEmpty(tableId)) {
            new CommonDialog(
                    OrderActivity.this, LanguageManager.getInstance().getAlert(),
                    LanguageManager.getInstance().getNoItemsOrdered(), null).show();
            return;
        }
        if (OrderManager.getInstance().getEntity(sectionTable.getId()) != null) {
            Intent i = new Intent(OrderActivity.this, SplitBillActivity.class);
            i.putExtra(Global.TABLE_ID_KEY, sectionTable.getId());
            startActivityForResult(i, 0);
            Global.overrideStartTransition(OrderActivity.this);
        }
    }

    /**
     * Returns null outside GKS mode, where no GKS basket exists; in GKS the fragment's
     * addOrIncrementSale supplies the result.
     */
    public TableSale findGksSale(TableSale sale) {

        if (gksBasketFragment != null) {
            return gksBasketFragment.addOrIncrementSale(sale);
        }

        return null;
    }

    @Override
    public TableSale resolveSale(TableSale tableSale) {
        return findGksSale(tableSale);
    }

    /**
     * Requires searchView, which exists only after the menu page's options have been set up.
     */
    public void clearSearchQuery() {
        if (!searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }
    }

    /**
     * Shows the outcome of a failed or partly refused send. response must be non-null; without an
     * error code the order-not-placed message is shown. Whichever branch runs, the basket then
     * switches to the sent list on page 1, even while the dialog is still open.
     */
    public void handleSendOrderResponse(final SendPosOrderResponse response, OrderOperationType orderOperationType) {
        if ("ITEM_LEDGER_UNDER_MINIMUM".equals(response.getErrorCode()) || "ITEM_LEDGER_NEGATIVE".equals(response.getErrorCode()) || "INACTIVE_ITEM".equals(response.getErrorCode()) || "ONLY_RECREATEX".equals(response.getErrorCode())) {
            List<ErrorCollection> errorCollection = response.getErrorCollection();
            // The minimum-capacity code gets its own title and text; the three other listed codes
            // share the stock-unavailable title and unavailable-item text.
            String unableToOrder = response.getErrorCode().equals("ITEM_LEDGER_UNDER_MINIMUM") ? getString(R.string.error_minimum_capacity) : LanguageManager.getInstance().getUnavailableItemError();

            int size = errorCollection.size();
            StringBuilder strBuilder = new StringBuilder();

            // Each refused sale becomes " - description", separated by new lines, so two refusals
            // read " - A\n - B".
            for (int i = 0; i < size; i++) {
                if (i != 0) strBuilder.append("\n");
                strBuilder.append(" - ").append(errorCollection.get(i).getTableSale().getDescription());
            }
            String errorTitle = LanguageManager.getInstance().getStockUnavailable();
            if (response.getErrorCode().equals("ITEM_LEDGER_UNDER_MINIMUM")) {
                errorTitle = getString(R.string.stock_minimum);
            }
            sendOrderFailDialog = new SendOrderFailDialog(OrderActivity.this, errorTitle, unableToOrder, "", strBuilder.toString(), new SendOrderFailDialog.SendOrderFailDialogListener() {
                @Override
                public void onCancel() {
                    // Cancel keeps the refused sales and saves the errors on the table, then shows
                    // the refreshed unsent list.
                    OrderManager.getInstance().saveErrors(sectionTable.getId(), response.getErrorCollection());

                    currentSelection = CurrentSelection.UNSENT;
                    if (Prefs.getBoolean("GKS_PREF")) {
                        gksBasketFragment.showUnsentPage();
                        gksBasketFragment.setCurrentSelection(CurrentSelection.UNSENT);
                        gksBasketFragment.refreshSentOrder();
                    } else {
                        basketFragment.showUnsentItems();
                        basketFragment.showSelection(CurrentSelection.UNSENT);

                        basketFragment.refreshUnsentOrder();
                    }

                    viewPager.setCurrentItem(1);
                }

                @Override
                public void onConfirm() {
                    // Confirm drops the refused sales (through the fragment in GKS, from the cache
                    // otherwise), removes an order left without sales, and sends the rest again.
                    if (Prefs.getBoolean("GKS_PREF")) {
                        gksBasketFragment.applyErrors(response.getErrorCollection());
                    } else {
                        CacheOrderManager.getInstance().removeOutOfStockSales(sectionTable.getId(), response.getErrorCollection());
                    }

                    if (!OrderManager.getInstance().hasTableSales(sectionTable.getId()))
                        OrderManager.getInstance().removeOrder(sectionTable.getId());
                    sendOrderToKitchen();
                }
            });
            sendOrderFailDialog.show();
        } else if ("RIGHTS_CHANGE_OTHER_EMPLOYEE_TABLE".equals(response.getErrorCode()) || ("RIGHTS_CHANGE_OTHER_EMPLOYEE_ORDERS".equals(response.getErrorCode()))) {
            // Rights errors and negative sales are reported, then the saved page is restored on
            // OK.
            new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getModificationNotAllowed(), new CommonDialog.CommonDialogListener() {
                @Override
                public void onOk() {
                    restoreSelectedPage();
                }
            }).show();
        } else if ("NEGATIVE_SALES_NOT_ALLOWED".equals(response.getErrorCode())) {
            new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNegativeSalesNotAllowed(), new CommonDialog.CommonDialogListener() {
                @Override
                public void onOk() {
                    restoreSelectedPage();
                }
            }).show();
        } else if ("CSP_SERVICE_CONNECTION_ERROR".equals(response.getErrorCode())) {
            if (popupEnabled) {
                new CommonDialog(
                        OrderActivity.this, LanguageManager.getInstance().getAlert(),
                        LanguageManager.getInstance().getWebServiceError(), null).show();
            } else {
                Utils.showToastWithDuration(LanguageManager.getInstance().getWebServiceError(), confirmPopupTimeout);
            }
        } else if ("CSP_SERVICE_INTERNAL_SYSTEM_ERROR".equals(response.getErrorCode())) {
            if (popupEnabled) {
                new CommonDialog(
                        OrderActivity.this, LanguageManager.getInstance().getAlert(),
                        LanguageManager.getInstance().getInternalSystemError(), null).show();
            } else {
                Utils.showToastWithDuration(LanguageManager.getInstance().getInternalSystemError(), confirmPopupTimeout);
            }
        } else if (!response.isResult() && response.getErrorCode() != null) {
            // The raw error code is shown as text only when isResult is false; a code with
            // isResult true falls to the operation-based message below.
            new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getAlert(), response.getErrorCode(), null).show();
        } else {
            String resultMessage = LanguageManager.getInstance().getkOrderNotPlaced();
            switch (orderOperationType) {
                case DELETE_ITEM_GKS:
                    resultMessage = LanguageManager.getInstance().getOrderDeleteFail();
                    break;
                case DELETE_ORDER_GKS:
                    resultMessage = LanguageManager.getInstance().getOrderDeleteFail();
                    break;
                default:
                    break;
            }
            if (popupEnabled) {
                new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getAlert(), resultMessage, null).show();
            } else {
                Utils.showToastWithDuration(resultMessage, confirmPopupTimeout);
            }
        }

        if (Prefs.getBoolean("GKS_PREF")) {
            gksBasketFragment.setCurrentSelection(CurrentSelection.SENT);
            gksBasketFragment.refreshSentOrder();
        } else {
            basketFragment.showSelection(CurrentSelection.SENT);
            basketFragment.refreshSendOrder();
        }

        viewPager.setCurrentItem(1);

    }

    /**
     * Clearing unsent items in GKS still sends: an available table goes through
     * DELETE_SEND_CHECKOUT_GKS and an occupied one through SEND_ORDER_GKS. In other modes the
     * unsent lines are dropped, the basket refreshes and the menu page opens.
     */
    public void confirmClearUnsentOrder() {
        // Acts only when hasTableSales is true; the confirmation uses the no-items-ordered text.
        if (OrderManager.getInstance().hasTableSales(tableId)) {
            (new CommonConfirmDialog(this, LanguageManager.getInstance().getDeleteOrderTitle(), LanguageManager.getInstance().getNoItemsOrdered(), LanguageManager.getInstance().getDelete(), new CommonConfirmDialog.CommonConfirmDialogListener() {

                @Override
                public void onOk() {
                    if (Prefs.getBoolean("GKS_PREF")) {
                        if (gksBasketFragment != null) {
                            gksBasketFragment.getUnsentSales();
                            if (tableStatus == TableStatus.AVAILABLE) {
                                sendOrder(OrderManager.getInstance().createSendRequestForCachedOrder(tableId), true, OrderOperationType.DELETE_SEND_CHECKOUT_GKS);
                            } else {
                                sendOrder(OrderManager.getInstance().createSendRequestForCachedOrder(tableId), true, OrderOperationType.SEND_ORDER_GKS);
                            }
                        }
                    } else {
                        // Outside GKS the cached order is dropped, the sent items refresh and the
                        // menu page opens.
                        OrderManager.getInstance().removeOrder(tableId);
                        if (basketFragment != null) {
                            basketFragment.refreshSentItems();
                        }
                        viewPager.setCurrentItem(0);
                    }
                }

                @Override
                public void onCancel() {
                }
            })).show();
        }
    }

    /**
     * Customer checks come first, and the cached order must exist. NFC put-on-tab without a chosen
     * customer opens customer selection for request 1000 with the default customer; a sale that
     * requires a customer opens it for 1009. Both results call this again once the customer is
     * set. Otherwise the send runs as SEND_ORDER with table status update, the loading handler
     * and, in GKS, isBalanced's value as needRecalculate.
     */
    public void sendOrderToKitchen() {
        SendPosOrderRequest sendPosOrderRequest = OrderManager.getInstance().createSendRequestForCachedOrder(tableId);

        if (sendPosOrderRequest != null) {
            OrderEntity orderEntity = OrderManager.getInstance().findCachedOrder(sectionTable.getId());
            if (OrderManager.getInstance().isNfcPutOnTab() && !orderEntity.isCustomerSelected()) {
                Intent intent = new Intent(OrderActivity.this, CustomerSelectionActivity.class);
                intent.putExtra("from", "order");
                intent.putExtra(Global.CUSTOMER_ID_KEY, OrderManager.getInstance().getDefaultCustomerId());
                startActivityForResult(intent, 1000);
                Global.overrideStartTransition(OrderActivity.this);
            } else if (OrderManager.getInstance().hasCustomerMandatorySale(sendPosOrderRequest) && !orderEntity.isCustomerSelected()) {
                Intent intent = new Intent(OrderActivity.this, CustomerSelectionActivity.class);
                intent.putExtra("from", "order");
                intent.putExtra("data", "");
                startActivityForResult(intent, 1009);
                Global.overrideStartTransition(OrderActivity.this);
            } else {
                Object kitchenBarPrintData = !Prefs.getBoolean("without_table_preference")
                        ? OrderManager.getInstance().createSalesZoneStatusRequest(tableId)
                        : OrderManager.getInstance().createTableSalesWithoutTableRequest();

                boolean needRecalculate = false;
                if (Prefs.getBoolean("GKS_PREF")) {
                    Boolean returnVal = OrderManager.getInstance().isBalanced(sendPosOrderRequest);
                    needRecalculate = returnVal;
                }

                if (sendOrderTask == null || sendOrderTask.getStatus() != AsyncTask.Status.RUNNING) {
                    if (!NetworkManager.getInstance().isNetworkConnected()) {
                        new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNetworkError(), null).show();
                    } else {
                        sendOrderPending = true;
                        OrderManager.getInstance().clearSaleIds(sendPosOrderRequest);
                        sendOrderTask = new SendOrderAsync(this, serviceHandler, tableId, true, needRecalculate,
                                OrderOperationType.SEND_ORDER, true);
                        sendOrderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                sendPosOrderRequest, kitchenBarPrintData);
                    }
                }
            }
        } else {
            // Nothing unsent: an alert asks the user to select an item.
            new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getPleaseSelectItem(), null).show();
        }
    }

    /**
     * Tableless mode has no dashboard, so a fresh OrderActivity is started with from=login; table
     * mode opens DashboardActivity. In both cases this instance finishes.
     */
    public void returnToDashboard() {
        if (Prefs.getBoolean("without_table_preference")) {
            Intent i = new Intent(OrderActivity.this, OrderActivity.class);
            i.putExtra("from", "login");
            startActivity(i);
            finish();
            Global.overrideFinishTransition(OrderActivity.this);
        } else {
            Intent i = new Intent(OrderActivity.this, DashboardActivity.class);
            i.putExtra("from", "order");
            startActivity(i);
            finish();
            Global.overrideFinishTransition(OrderActivity.this);
        }
    }

    @Override
    public void onMenuClosed() {
    }

    /**
     * Caches an empty order for sectionTable, named by its trimmed name and owned by the selected
     * cashier, only when the cache has no order for that id, so existing unsent lines survive.
     * Without sectionTable nothing happens.
     */
    private void createOrderEntity() {
        if (sectionTable != null) {
            OrderEntity order = new OrderEntity();
            order.setId(sectionTable.getId());
            order.setName(sectionTable.getTrimmedName());
            order.setEmployeeId(Prefs.getEncryptedString("selected_cashier"));
            order.setTableSales(new ArrayList<>());
            order.setCustomerId(null);
            order.setCustomerName(null);
            order.setCustomerSelected(false);

            if (CacheOrderManager.getInstance().isOrderEmpty(sectionTable.getId())) {
                CacheOrderManager.getInstance().putOrder(order);
            }
        }
    }

    /**
     * Routes to the page saved in SELECTED_PAGE after a send. Table mode: CHECKOUT_PAGE or any
     * express table starts checkout, an empty value or HOME_PAGE returns to the dashboard, and
     * MENU_PAGE and SENT_ITEM_PAGE rebuild the pager on that page. Tableless mode: empty,
     * HOME_PAGE and SENT_ITEM_PAGE show the sent list, MENU_PAGE the menu, CHECKOUT_PAGE checkout.
     * Other values do nothing.
     */
    private void restoreSelectedPage() {


        if (!(Prefs.getBoolean("without_table_preference"))) {
            String pageId = Prefs.getEncryptedString("SELECTED_PAGE");

            // The express check reads the table from SectionManager, so a table must exist for
            // tableId in table mode.
            if (pageId.equalsIgnoreCase("CHECKOUT_PAGE") || SectionManager.getInstance().getTable(tableId).isExpressTable()) {
                startCheckoutFlow();
            } else if (pageId.equalsIgnoreCase("") || pageId.equalsIgnoreCase("HOME_PAGE"))
                returnToDashboard();
            else if (pageId.equalsIgnoreCase("MENU_PAGE")) {
                pagerAdapter = new OrderPagerAdapter(
                        getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);

                viewPager.setCurrentItem(0, false);
                updateToolbarForPage(0);
                centerToolbarTitle();
            } else if (pageId.equalsIgnoreCase("SENT_ITEM_PAGE")) {
                pagerAdapter = new OrderPagerAdapter(
                        getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);

                viewPager.setCurrentItem(1, false);

                if (Prefs.getBoolean("GKS_PREF")) {
                    gksBasketFragment.setCurrentSelection(CurrentSelection.SENT);
                } else {
                    basketFragment.showSelection(CurrentSelection.SENT);
                }
                currentSelection = CurrentSelection.SENT;

            }
        } else {

            String pageId = Prefs.getEncryptedString("SELECTED_PAGE");

            if (pageId.equalsIgnoreCase("") || pageId.equalsIgnoreCase("HOME_PAGE") || pageId.equalsIgnoreCase("SENT_ITEM_PAGE")) {
                pagerAdapter = new OrderPagerAdapter(
                        getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);

                viewPager.setCurrentItem(1, false);

                if (Prefs.getBoolean("GKS_PREF")) {
                    gksBasketFragment.setCurrentSelection(CurrentSelection.SENT);
                } else {
                    basketFragment.showSelection(CurrentSelection.SENT);
                }
                currentSelection = CurrentSelection.SENT;

            } else if (pageId.equalsIgnoreCase("MENU_PAGE")) {
                pagerAdapter = new OrderPagerAdapter(
                        getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);

                viewPager.setCurrentItem(0, false);

                updateToolbarForPage(0);

                centerToolbarTitle();
            } else if (pageId.equalsIgnoreCase("CHECKOUT_PAGE")) {
                startCheckoutFlow();
            }
        }
    }

    /**
     * Needs an order for tableId. Every sale that isNotVisitSale accepts gets quantity 0 and every
     * sale loses its customer id; the order is saved to the cache and a request built with the
     * true flag is sent together with lock items and kitchen data through DeleteAllSentOrderAsync.
     * With neither a request nor any non-horeca item an order-not-placed alert is shown.
     */
    protected void deleteAllSentOrders() {
        ArrayList<NonHorecaItem> nonHorecaItems = OrderManager.getInstance().getNonHorecaItems(tableId);

        OrderEntity orderEntity = OrderManager.getInstance().getEntity(tableId);

        for (int i = 0, size = orderEntity.getTableSales().size(); i < size; i++) {
            TableSale tableSale = (TableSale) orderEntity.getTableSales().get(i);
            if (OrderManager.getInstance().isNotVisitSale(tableSale)) {
                tableSale.setQuantity(0);
            }

            tableSale.setCustomerId(null);
        }
        CacheOrderManager.getInstance().putOrder(orderEntity);
        SendPosOrderRequest request = OrderManager.getInstance().createSendRequestForOrder(tableId, orderEntity, true);

        Object kitchenBarPrintData = !Prefs.getBoolean("without_table_preference")
                ? OrderManager.getInstance().createSalesZoneStatusRequest(tableId)
                : OrderManager.getInstance().createTableSalesWithoutTableRequest();

        if (request == null && nonHorecaItems.size() == 0) {
            new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getkOrderNotPlaced(), null).show();
        } else {
            if (deleteAllTask == null || deleteAllTask.getStatus() != AsyncTask.Status.RUNNING) {
                if (!NetworkManager.getInstance().isNetworkConnected()) {
                    new CommonDialog(OrderActivity.this, LanguageManager.getInstance().getAlert(),
                            LanguageManager.getInstance().getNetworkError(), null).show();
                } else {
                    sendOrderPending = true;
                    // Sets sendOrderPending like a send, and the task replies to serviceHandler.
                    deleteAllTask = new DeleteAllSentOrderAsync(this, serviceHandler, nonHorecaItems, tableId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, OrderManager.getInstance().createListLockItemsRequest(tableId), request, kitchenBarPrintData);
                }
            }
        }
    }
}
