/*
 * Shows the waiter's tables as swipeable pages, one page for each checked section page that has
 * tables, and turns taps and long presses on a table into ordering, checkout, bill, split, move,
 * join, message and delete flows. reloadPages builds roomEntities from SectionManager and hands
 * one DashboardFragment per entry to the inner PagerAdapter. Server work runs in async tasks that
 * report back through one of three Handlers, keyed on msg.what. The main handler is built in
 * onCreateView, so onCreateView must run before any table action. Shared fields carry state
 * between steps: startRecalculate stores recalculateRequest for the handler's checkout step, and
 * the handler stores printData and printResultCode for the Bluetooth print path.
 */
package com.renvanor.mpos.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavarel.dashboard.DashboardSheetDialog;
import com.quavarel.dashboard.TableOperationType;
import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.activities.BluetoothWrapperActivity;
import com.renvanor.mpos.activities.CheckoutActivity;
import com.renvanor.mpos.activities.JoinTablesActivity;
import com.renvanor.mpos.activities.MoveOrderActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.activities.PrintingInstanceActivity;
import com.renvanor.mpos.activities.SplitBillActivity;
import com.renvanor.mpos.activities.SplitBillGroupedActivity;
import com.renvanor.mpos.asynctasks.DeleteTableAsync;
import com.renvanor.mpos.asynctasks.GetCurrentStatusAsync;
import com.renvanor.mpos.asynctasks.GetTicketMessagesAsync;
import com.renvanor.mpos.asynctasks.RecalculateBasketAsync;
import com.renvanor.mpos.asynctasks.RequestBillAsync;
import com.renvanor.mpos.asynctasks.SendKitchenMessageAsync;
import com.renvanor.mpos.asynctasks.SplitTableAsync;
import com.renvanor.mpos.controls.ChangeSettingsDialog;
import com.renvanor.mpos.controls.CommonConfirmDialog;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.ConfirmCheckoutDialog;
import com.renvanor.mpos.controls.GroupConfirmDialog;
import com.renvanor.mpos.controls.SendMessageDialog;
import com.renvanor.mpos.controls.SplitTableDialog;
import com.renvanor.mpos.entities.DashboardRoomEntity;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.PageDropDownEntity;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.entities.TableStatus;
import com.renvanor.mpos.entities.TableType;
import com.renvanor.mpos.entities.WaiterPadContext;
import com.renvanor.mpos.entities.reqres.DeleteTableRequest;
import com.renvanor.mpos.entities.reqres.DeleteTableResponse;
import com.renvanor.mpos.entities.reqres.GetSalesZoneStatusRequest;
import com.renvanor.mpos.entities.reqres.GetSalesZoneStatusResponse;
import com.renvanor.mpos.entities.reqres.GetTicketMessagesRequest;
import com.renvanor.mpos.entities.reqres.GetTicketMessagesResponse;
import com.renvanor.mpos.entities.reqres.PrintInterTicketMessageRequest;
import com.renvanor.mpos.entities.reqres.PrintInterTicketMessageResponse;
import com.renvanor.mpos.entities.reqres.RecalculateBasketRequest;
import com.renvanor.mpos.entities.reqres.RecalculateBasketResponse;
import com.renvanor.mpos.entities.reqres.SplitTableRequest;
import com.renvanor.mpos.entities.reqres.SplitTableResponse;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.PrintingManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;
import com.renvanor.mpos.viewpagerindicator.TitlePageIndicator;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashboardPageFragment extends Fragment implements DashboardFragment.DashboardExpandCallback,
        DashboardSheetDialog.BottomSheetItemListener {

    private View rootView;

    /**
     * Set again on every reloadPages, so it always points at the current SectionManager singleton.
     */
    private SectionManager sectionManager;

    /**
     * Stays null until the first reloadPages. After that it is replaced only when the number of
     * non-empty pages changes.
     */
    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TitlePageIndicator titleIndicator;

    /**
     * Holds one entry per checked page that has at least one table. reloadPages clears and refills
     * this list in place, so the adapter and its fragments keep the same list instance. The
     * adapter also reads page titles from it.
     */
    private ArrayList<DashboardRoomEntity> roomEntities;
    /**
     * Snapshot of the checked pages taken by the last reloadPages. refreshIfChanged compares the
     * current list from SectionManager against it.
     */
    private ArrayList<PageDropDownEntity> pageEntities;

    private final int pageIndex = 0;

    /**
     * Starts from the fragment arguments and is re-read from the display_all preference on each
     * resume and refreshDisplay. It is passed to getTablesForPage to choose which tables each page
     * gets.
     */
    private boolean displayAll;

    private Handler handler;

    /**
     * Both values are read once in onCreateView. Every result message uses them: a CommonDialog
     * when popups are on, otherwise a toast shown for popupTimeout.
     */
    private boolean popupEnabled;
    private long popupTimeout;

    /**
     * Written by startRecalculate and rewritten by handler case 96 with the response's sale ids.
     * Case 96 needs this field because the handler message only carries the response.
     */
    protected RecalculateBasketRequest recalculateRequest;

    protected RecalculateBasketAsync recalculateTask;

    /**
     * Non-null exactly while a receiver is registered. onResume registers one only when this is
     * null, and onPause unregisters it and resets it to null, so the two calls stay paired.
     */
    private BroadcastReceiver broadcastReceiver = null;

    /**
     * Static, so it outlives this fragment and is shared by every instance. It is keyed by page
     * id, and reloadPages copies a stored value onto a rebuilt page entity only when that page id
     * is present.
     */
    private static HashMap<String, Boolean> expandedStates = new HashMap<>();

    /**
     * Kept as a field so onConfigurationChanged can dismiss and re-show the dialog that is
     * currently open.
     */
    private SendMessageDialog sendMessageDialog;

    /**
     * onActivityResult starts the delayed print only while this is false.
     */
    private boolean printInProgress = false;

    /**
     * Handler cases 49 and 50 reset this to 0, and printDirect writes only when it is 0.
     */
    int printOffset = 0;
    /**
     * Sent as the third byte of the mode command that printDirect writes before the data.
     */
    byte printAlignment;
    /**
     * Receipt bytes taken from msg.obj in handler case 49 or 50. printDirect writes them to the
     * socket.
     */
    private byte[] printData = null;
    private static OutputStream printStream;
    /**
     * Set to 49 or 50 by the handler before printing, and read by showDirectPrintResult to choose
     * which texts to show.
     */
    public static int printResultCode = 0;

    /**
     * Maps a print outcome to user feedback. The flag chooses success or fail texts,
     * printResultCode 50 chooses the message texts, and 49 chooses the request-bill texts. Any
     * other code shows nothing. popupEnabled chooses between a dialog and a toast lasting
     * popupTimeout. Example: success true, code 49, popups off gives a toast of the request-bill
     * success text.
     */
    private void showDirectPrintResult(boolean directPrintSucess) {
        Utils.log("directPrintSucess : " + directPrintSucess);
        if(directPrintSucess) {
            if(popupEnabled) {
                if(printResultCode == 50){
                    new CommonDialog(getActivity(),
                            LanguageManager.getInstance().getSuccess(),
                            LanguageManager.getInstance().getMessageSuccess(), null).show();
                }else if(printResultCode == 49){
                    new CommonDialog(getActivity(),
                            LanguageManager.getInstance().getSuccess(),
                            LanguageManager.getInstance().getRequestBillSuccess(), null).show();
                }
            }
            else{
                if(printResultCode == 50){
                    Utils.showToastWithDuration(LanguageManager.getInstance().getMessageSuccess(),popupTimeout);
                }else if(printResultCode == 49){
                    Utils.showToastWithDuration(LanguageManager.getInstance().getRequestBillSuccess(),popupTimeout);
                }
            }
        }
        else{
            if(popupEnabled) {
                if(printResultCode == 50){
                    new CommonDialog(getActivity(),
                            LanguageManager.getInstance().getFail(),
                            LanguageManager.getInstance().getMessageFail(), null).show();
                }else if(printResultCode == 49){
                    new CommonDialog(getActivity(),
                            LanguageManager.getInstance().getFail(),
                            LanguageManager.getInstance().getRequestBillFail(), null).show();
                }
            }
            else{
                if(printResultCode == 50){
                    Utils.showToastWithDuration(LanguageManager.getInstance().getMessageFail(),popupTimeout);
                }else if(printResultCode == 49){
                    Utils.showToastWithDuration(LanguageManager.getInstance().getRequestBillFail(),popupTimeout);
                }
            }
        }
    }

    /**
     * Rebuilds the page model from SectionManager and either builds a new adapter or refreshes the
     * existing one. Both receivers and resume call it, so it must tolerate being called
     * repeatedly.
     */
    private void reloadPages() {
        // The old size is captured before the clear below, because the size comparison later
        // decides whether a new adapter is needed.
        int oldSize = roomEntities.size();
        sectionManager = SectionManager.getInstance();
        pageEntities = SectionManager.getInstance().getCheckedPageDropDowns();
        int size = pageEntities.size();
        roomEntities.clear();
        for (int i = 0; i < size; i++) {
            // Each checked page is copied into a fresh PageDropDownEntity from its name and id,
            // with false as the third argument, rather than reusing the checked entry.
            PageDropDownEntity pageDropDownEntity = new PageDropDownEntity(pageEntities.get(i).getPageName(),
                    pageEntities.get(i).getPageId(), false);


            // Copies the tables into a new list for this page, filtered by displayAll.
            ArrayList<SectionTable> sectionTables = new ArrayList<SectionTable>(sectionManager.getTablesForPage(displayAll, pageEntities.get(i).getPageId()));
            // Pages without tables are skipped, so pager positions can differ from pageEntities
            // indices. Example: checked pages A, B, C with B empty give two pager pages, and
            // position 1 is C.
            if (sectionTables.size() > 0) {
                DashboardRoomEntity entity = new DashboardRoomEntity(pageDropDownEntity,
                        sectionTables);
                // Restores the page's expanded flag only when one was recorded for this page id;
                // otherwise the entity keeps its own default.
                if (expandedStates.containsKey(pageDropDownEntity.getPageId())) {
                    entity.setExpanded(expandedStates.get(pageDropDownEntity.getPageId()));
                }
                roomEntities.add(entity);
            }
        }
        // A fresh fragment list is always built, but it reaches an adapter only when a new adapter
        // is created below. Otherwise the old fragments stay and receive roomEntities through
        // notifyDataSetChanged.
        List<DashboardFragment> fragments = new ArrayList<>();
        for (int i = 0; i < roomEntities.size(); i++)
            fragments.add(DashboardFragment.newInstance(roomEntities.get(i), this, i));

        // Example: going from 3 non-empty pages to 3 keeps the adapter, while 3 to 2 builds a new
        // adapter and re-binds the indicator.
        if (pagerAdapter == null || oldSize != roomEntities.size()) {
        // Uses the activity's support fragment manager, so the page fragments belong to the host
        // activity rather than to this fragment.
        pagerAdapter = new PagerAdapter(getActivity().getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
            titleIndicator.setSelectedColor(Color.WHITE);
        titleIndicator.setViewPager(viewPager);

        Typeface mCustomTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/din_engschrif_regular.ttf");
        titleIndicator.setTypeface(mCustomTypeface);
        titleIndicator.setFooterColor(Color.TRANSPARENT);
        titleIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.None);
            // Jumps back to the page index kept in Global, so a rebuilt pager returns to the page
            // last stored there.
            viewPager.setCurrentItem(Global.selectedDashboardPage);
        }

        // Runs on both paths. The adapter override pushes the refilled roomEntities into every
        // page fragment before the standard notify.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * The checks run in a fixed order. First a printing instance must be selected. Then only
     * OCCUPIED or AVAILABLE tables lead anywhere, and ownership and permission decide between
     * opening the order and showing an alert.
     */
    protected void handleTableClick(SectionTable sectionTable) {
        // No table action runs until a printing instance is chosen. The user is sent to the
        // settings flow instead.
        if (!PrintingManager.getInstance().isPrintingInstanceSelected()) {
            showPrintSettingsDialog();
            return;
        }
        // An occupied table with no employee id matches neither branch below, so the tap does
        // nothing.
        if (sectionTable.getTableStatus() == TableStatus.OCCUPIED && sectionTable.getEmployeeId() != null) {
            // Another employee's occupied table is blocked unless the current user's configuration
            // allows opening other orders.
            if (!sectionTable.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId())
                    && !UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().isEmployeeAllowedOpenOrder()) {
                final String message = String.format(getString(R.string.different_employee), UserManager.getInstance().getEmployeeName(sectionTable.getEmployeeId()));
                new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), message, null).show();
            } else {
                // Fetches the latest table status before opening. Handler case 55 opens the order
                // for the table id in the response.
                GetSalesZoneStatusRequest request = OrderManager.getInstance().createSalesZoneStatusRequest(sectionTable.getId());
                new GetCurrentStatusAsync(getActivity(), handler)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
            }
        } else if (sectionTable.getTableStatus() == TableStatus.AVAILABLE) {
            // The && binds tighter than ||, so this reads as: ordering allowed and the employee id
            // is null or empty. Such free tables open straight away.
            if (UserManager.getInstance().isOrderingAllowed() && (sectionTable.getEmployeeId() == null || sectionTable.getEmployeeId() != null && sectionTable.getEmployeeId().equals(""))) {
                openOrder(sectionTable.getId());
            } else if (UserManager.getInstance().isOrderingAllowed() && ((sectionTable.getEmployeeId() != null && sectionTable.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId()) || UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().isEmployeeAllowedOpenOrder()))) {
                openOrder(sectionTable.getId());
            } else {
                final String message = String.format(getString(R.string.different_employee), UserManager.getInstance().getEmployeeName(sectionTable.getEmployeeId()));
                new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), message, null).show();
            }
        }
    }

    /**
     * Applies the same printing-instance gate as a tap, then opens the operations sheet.
     */
    protected void handleTableLongClick(SectionTable sectionTable) {
        if (!PrintingManager.getInstance().isPrintingInstanceSelected()) {
            showPrintSettingsDialog();
            return;
        }
        showTableSheet(sectionTable);
    }

    /**
     * Both branches end in reloadPages. The else path goes through refreshDisplay, which re-reads
     * display_all first. List.equals compares element by element using PageDropDownEntity.equals.
     */
    private void refreshIfChanged() {
        List<PageDropDownEntity> currentPages = SectionManager.getInstance().getCheckedPageDropDowns();
        if (!currentPages.equals(pageEntities)) {
            reloadPages();
        } else {
            refreshDisplay();
        }
    }

    /**
     * Two-step gate: an alert asking for a printing instance, then a PIN-protected settings
     * dialog. PrintingInstanceActivity opens only after the PIN is confirmed; cancelling does
     * nothing.
     */
    private void showPrintSettingsDialog() {
        new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getPrintingInstanceSelect(), new CommonDialog.CommonDialogListener() {

            @Override
            public void onOk() {
                new ChangeSettingsDialog(getActivity(), true, new ChangeSettingsDialog.ChangeSettingsDialogListener() {

                    @Override
                    public void onSettingsPinConfirmed() {
                        final Intent intent = new Intent(getActivity(), PrintingInstanceActivity.class);
                        intent.putExtra("from", "dashboard");
                        startActivity(intent);
                        Global.overrideStartTransition(getActivity());
                    }

                    @Override
                    public void onSettingsPinCancelled() {
                    }
                }).show();
            }
        }).show();
    }

    /**
     * An occupied table without an employee id gets no sheet. Every other table does, and the
     * chosen operation comes back through onOperationSelected.
     */
    private void showTableSheet(SectionTable table){
        if(table.getTableStatus() == TableStatus.OCCUPIED){
            if(table.getEmployeeId() == null){
                return;
            }
        }
        DashboardSheetDialog dialog = new DashboardSheetDialog(getActivity(), table, this);
        dialog.show();
    }

    private void showSendMessageDialog(final String tableId){
        // Each message the user picks sends its own print request. The result arrives on the main
        // handler under case 37, or cases 35/36 for failures.
        sendMessageDialog = new SendMessageDialog(getActivity(), new SendMessageDialog.SendMessageDialogCallback(){
            @Override
            public void onMessageSelected(String ticketMessageCode, String ticketMessageText) {
                PrintInterTicketMessageRequest request = PrintingManager.getInstance().createInterTicketMessageRequest(tableId, ticketMessageCode, ticketMessageText);
                SendKitchenMessageAsync sendKitchenMessageAsync = new SendKitchenMessageAsync(getActivity(), handler);
                // execute runs on AsyncTask's serial executor, unlike the status and recalculate
                // tasks in this class, which use THREAD_POOL_EXECUTOR.
                sendKitchenMessageAsync.execute(request);
            }
        });
        sendMessageDialog.show();
    }

    /**
     * Re-reads the table from SectionManager rather than trusting the passed object, and proceeds
     * only when that copy is OCCUPIED. The request identifies point of sale, cashier and sales
     * zone from encrypted prefs, and the reply goes to splitBillHandler.
     */
    private void checkStatusForSplit(SectionTable table){
        if(SectionManager.getInstance().getTable(table.getId()).getTableStatus() == TableStatus.OCCUPIED){
            GetSalesZoneStatusRequest request = new GetSalesZoneStatusRequest(WaiterPadApplication.getServiceContext(), Utils.getMacId(),
                    Prefs.getEncryptedString("selected_point_of_sale"),
                    Prefs.getEncryptedString("selected_cashier"),
                    Prefs.getEncryptedString("selected_sales_zone"), table.getId());
            GetCurrentStatusAsync task = new GetCurrentStatusAsync(getActivity(), splitBillHandler);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }


    /**
     * Handles status replies for the split-bill flow. Case 55 opens SplitBillActivity only when
     * OrderManager still has items on the table; otherwise it reports that the table is already
     * checked out. Case 56 reports a server error.
     */
    private Handler splitBillHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 55:
                    final GetSalesZoneStatusResponse response = (GetSalesZoneStatusResponse) msg.obj;
                    if (OrderManager.getInstance().isTableEmpty(response.getSelectedTableId())) {
                        new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getAlreadyCheckout(), null).show();
                    } else if (!OrderManager.getInstance().isTableEmpty(response.getSelectedTableId())) {
                        final Intent intent = new Intent(getActivity(), SplitBillActivity.class);
                        intent.putExtra(Global.TABLE_ID_KEY, response.getSelectedTableId());
                        intent.putExtra("from", "dashboard");
                        startActivity(intent);
                        Global.overrideStartTransition(getActivity());
                    }
                    break;
                case 56:
                    new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getCspServerError(), null).show();
                    break;
            }
        }
    };

    /**
     * Builds a recalculate request for the table's order and runs it. The reply arrives on the
     * main handler as case 96, which opens checkout, or case 97 for a server error. Without a
     * network connection, only an alert is shown.
     */
    private void startRecalculate(String tableId) {
        if (NetworkManager.getInstance().isNetworkConnected()) {
            OrderEntity order = OrderManager.getInstance().getEntity(tableId);
            recalculateRequest = OrderManager.getInstance().createRecalculateForOrder(order, RecalculateBasketResponse.RecalculateCalledFrom.DASHBOARD_CHECKOUT_ORDER);
            recalculateRequest.setTableId(tableId);
            WaiterPadContext waiterPadContext = new WaiterPadContext();
            waiterPadContext.setEmployeeId(Prefs.getEncryptedString("selected_cashier"));
            waiterPadContext.setMacId(Utils.getMacId());
            waiterPadContext.setPointOfSaleId(Prefs.getEncryptedString("selected_point_of_sale"));
            // The sales-zone table id is sent only when the without_table_preference flag is off.
            if (!Prefs.getBoolean("without_table_preference")) {
                waiterPadContext.setSalesZoneTableId(tableId);
            }

            recalculateRequest.setWaiterPadContext(waiterPadContext);
            // The request is stored in a field before the task starts, because handler case 96
            // reads it back when the reply arrives.
            recalculateTask = new RecalculateBasketAsync(getActivity(), handler, tableId, null);
            recalculateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recalculateRequest);
        } else {
            new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNetworkError(), null).show();
        }
    }

    /**
     * Starts OrderActivity for the table and finishes the host activity, so the dashboard is not
     * left on the back stack. Every order-opening path in this class ends here.
     */
    private void openOrder(String tableId){
        Intent intent = new Intent(getActivity(), OrderActivity.class);
        intent.putExtra(Global.TABLE_ID_KEY, tableId);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
        getActivity().finish();
        Global.overrideStartTransition(getActivity());
    }

    /**
     * Dispatches the choice made in the table sheet. An operation type not listed here does
     * nothing.
     */
    @Override
    public void onOperationSelected(SectionTable table, TableOperationType operationType) {
        switch(operationType){
            case SPLIT_TABLE:
                splitTable(table);
                break;
            case DELETE_TABLE:
                deleteTable(table);
                break;
            case REQUEST_BILL:
                requestBill(table);
                break;
            case MOVE_TABLE:
                moveTable(table);
                break;
            case CHECKOUT:
                checkoutTable(table);
                break;
            case SPLIT_BILL:
                splitBill(table);
                break;
            case SEND_MESSAGE:
                showTicketMessages(table);
                break;
            case JOIN_TABLES:
                joinTables(table);
                break;
            case DISJOIN_TABLES:
                disjoinTables(table);
                break;
        }
    }

    /**
     * Shares JoinTablesActivity with joinTables and the grouped checkout. Only the
     * join_activity_purpose extra tells the three uses apart.
     */
    private void disjoinTables(SectionTable table) {
        final Intent intent = new Intent(getActivity(), JoinTablesActivity.class);
        intent.putExtra("from", "dashboard");
        intent.putExtra(Global.SELECTED_TABLE_KEY, table);
        intent.putExtra("join_activity_purpose", "disjoin_tables_purpose");
        startActivity(intent);
        Global.overrideStartTransition(getActivity());
    }

    private void joinTables(SectionTable table) {
        final Intent intent = new Intent(getActivity(), JoinTablesActivity.class);
        intent.putExtra("from", "dashboard");
        intent.putExtra(Global.SELECTED_TABLE_KEY, table);
        intent.putExtra("join_activity_purpose", "join_tables_purpose");
        startActivity(intent);
        Global.overrideStartTransition(getActivity());
    }

    /**
     * Started for result with request code 1004. onActivityResult refreshes the dashboard only
     * when the result code is 1007.
     */
    private void moveTable(SectionTable table){
        final Intent intent = new Intent(getActivity(), MoveOrderActivity.class);
        intent.putExtra("from", "dashboard");
        intent.putExtra(Global.SELECTED_TABLE_KEY, table);
        this.startActivityForResult(intent, 1004);
        Global.overrideStartTransition(getActivity());
    }

    /**
     * Outcome messages for this request arrive on the main handler.
     */
    private void requestBill(SectionTable table){
        RequestBillAsync requestBillAsync = new RequestBillAsync(getActivity(), handler, table.getId());
        requestBillAsync.execute();
    }

    /**
     * Ticket messages are cached in OrderManager. On first use they are fetched, and handler case
     * 34 opens the dialog for the response's table id. Later uses open the dialog directly.
     */
    private void showTicketMessages(SectionTable table){
        if(OrderManager.getInstance().getTicketMessages() == null){
            GetTicketMessagesRequest request = OrderManager.getInstance().createTicketMessagesRequest(table.getId());
            GetTicketMessagesAsync getTicketMessagesAsync = new GetTicketMessagesAsync(getActivity(), handler, true);
            getTicketMessagesAsync.execute(request);
        }
        else {
            showSendMessageDialog(table.getId());
        }
    }

    private void splitBill(SectionTable table){

        // An ORDINAL table with a non-empty main table id belongs to a group, so the user chooses
        // between splitting the whole group and splitting only this table.
        if(table.getTableType() == TableType.ORDINAL
                && table.getMainTableId() != null && table.getMainTableId().length() > 0) {
            new GroupConfirmDialog(getActivity(), LanguageManager.getInstance().getSplitBill(), new GroupConfirmDialog.GroupConfirmDialogListener() {

                @Override
                public void onGroupedTablesConfirmed() {
                    final Intent intent = new Intent(getActivity(), SplitBillGroupedActivity.class);
                    intent.putExtra("from", "dashboard");
                    intent.putExtra(Global.SELECTED_TABLE_KEY, table);
                    // The grouped split is started for result with request code 1000.
                    startActivityForResult(intent, 1000);
                    Global.overrideStartTransition(getActivity());
                }

                @Override
                public void onSelectedTableConfirmed() {
                    checkStatusForSplit(table);
                }
            }).show();
        } else {
            checkStatusForSplit(table);
        }
    }

    /**
     * Handles status replies for checkout. Case 55 has three paths: an empty table shows the
     * already-checked-out alert, a table without sales recalculates at once, and a table with
     * sales asks for confirmation first. Case 56 shows a server error.
     */
    private Handler checkoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 55:
                    final GetSalesZoneStatusResponse response = (GetSalesZoneStatusResponse) msg.obj;
                    if (OrderManager.getInstance().isTableEmpty(response.getSelectedTableId())) {
                        new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getAlreadyCheckout(), null).show();
                    } else if (!OrderManager.getInstance().hasTableSales(response.getSelectedTableId())) {
                        startRecalculate(response.getSelectedTableId());
                    } else {
                        new ConfirmCheckoutDialog(getActivity(), new ConfirmCheckoutDialog.ConfirmCheckoutDialogListener() {

                            @Override
                            public void onConfirm() {
                                startRecalculate(response.getSelectedTableId());
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show();
                    }
                    break;
                case 56:
                    new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getCspServerError(), null).show();
                    break;
            }
        }
    };

    /**
     * Acts only when SectionManager's copy of the table is OCCUPIED. Grouped tables with more than
     * one occupied linked table get a choice between group checkout and single-table checkout.
     * Example: a main table with two occupied linked tables shows the dialog; with only one, it
     * goes straight to the status request.
     */
    private void checkoutTable(SectionTable table){
        if(SectionManager.getInstance().getTable(table.getId()).getTableStatus() == TableStatus.OCCUPIED){
            if(table.getMainTableId() != null && table.getMainTableId().length() > 0
                    && SectionManager.getInstance().getOccupiedLinkedTables(table).size() > 1) {


                new GroupConfirmDialog(getActivity(), LanguageManager.getInstance().getCheckout(), new GroupConfirmDialog.GroupConfirmDialogListener() {

                    @Override
                    public void onGroupedTablesConfirmed() {
                        final Intent intent = new Intent(getActivity(), JoinTablesActivity.class);
                        intent.putExtra("from", "dashboard");
                        intent.putExtra(Global.SELECTED_TABLE_KEY, table);
                        // Group checkout is done inside JoinTablesActivity, chosen through its
                        // purpose extra.
                        intent.putExtra("join_activity_purpose", "checkout_tables_purpose");
                        startActivity(intent);
                        Global.overrideStartTransition(getActivity());
                    }

                    @Override
                    public void onSelectedTableConfirmed() {
                        // Single-table checkout in a group follows the same status-request path as
                        // an ungrouped table, with replies going to checkoutHandler.
                        GetSalesZoneStatusRequest request = new GetSalesZoneStatusRequest(WaiterPadApplication.getServiceContext(), Utils.getMacId(),
                                Prefs.getEncryptedString("selected_point_of_sale"),
                                Prefs.getEncryptedString("selected_cashier"),
                                Prefs.getEncryptedString("selected_sales_zone"), table.getId());
                        GetCurrentStatusAsync task = new GetCurrentStatusAsync(getActivity(), checkoutHandler);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
                    }
                }).show();
            } else {
                GetSalesZoneStatusRequest request = new GetSalesZoneStatusRequest(WaiterPadApplication.getServiceContext(), Utils.getMacId(),
                        Prefs.getEncryptedString("selected_point_of_sale"),
                        Prefs.getEncryptedString("selected_cashier"),
                        Prefs.getEncryptedString("selected_sales_zone"), table.getId());
                GetCurrentStatusAsync task = new GetCurrentStatusAsync(getActivity(), checkoutHandler);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
            }
        }
    }

    /**
     * The confirm dialog names the table by description or by generated trimmed name, depending on
     * setting_disp_table_name. Only a confirmed delete sends the request, and its result arrives
     * as handler case 20 or 21.
     */
    private void deleteTable(final SectionTable table){

        String message;
        if(Prefs.getBoolean("setting_disp_table_name")){
            message = LanguageManager.getInstance().getTable() + ": " + table.getDescription();
        }
        else{
            message = LanguageManager.getInstance().getTable() + ": " + table.getGeneratedTrimmedName();
        }
        new CommonConfirmDialog(getActivity(), message, LanguageManager.getInstance().getConfirmDeleteTable(), LanguageManager.getInstance().getDelete(), new CommonConfirmDialog.CommonConfirmDialogListener() {
            @Override
            public void onCancel() {}

            @Override
            public void onOk() {
                DeleteTableRequest request = OrderManager.getInstance().createDeleteTableRequest(table);
                DeleteTableAsync deleteTableAsync = new DeleteTableAsync(getActivity(),handler);
                deleteTableAsync.execute(request);
            }
        }).show();
    }

    private void splitTable(final SectionTable table){
        // The dialog is pre-filled with the table's trimmed name. The request is built before the
        // network check, so an offline split builds a request but never sends it.
        new SplitTableDialog(getActivity(), table.getTrimmedName(), new SplitTableDialog.SplitTableDialogListener(){

            @Override
            public void onSplit(String tableName) {
                SplitTableRequest request = OrderManager.getInstance().createSplitTableRequest(table, tableName);
                if (NetworkManager.getInstance().isNetworkConnected()) {
                    SplitTableAsync task = new SplitTableAsync(getActivity(), handler);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
                } else {
                    new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNetworkError(), null).show();
                }
            }
        }).show();
    }

    /**
     * Writes one receipt to the Bluetooth socket: the mode command, the data, then five 0x0D
     * bytes, followed by a flush. Success is reported right after the flush. Any IOException in
     * these writes reports failure instead.
     */
    private void printDirect(){
        try
        {
            // Fetches the stream from the socket again, even when printViaBluetooth has just
            // stored one.
            printStream = WaiterPadApplication.bluetoothSocket.getOutputStream();
            if(printOffset == 0){
                byte[] cc= new byte[]{0x1B,0x21,printAlignment};  // ESC ! n: select print mode
                printStream.write(cc);
                printStream.write(printData);
                printStream.write(0x0D);
                printStream.write(0x0D);
                printStream.write(0x0D);
                printStream.write(0x0D);
                printStream.write(0x0D);
                printStream.flush();
                showDirectPrintResult(true);
            }
        }
        catch (IOException ex)
        {
            Utils.log("Bluetooth Exception : directPrintSucess(false)");
            showDirectPrintResult(false);
            ex.printStackTrace();
        }
    }
    /**
     * Re-reads display_all before rebuilding, so a change to that preference takes effect here.
     */
    public void refreshDisplay() {
        displayAll = Prefs.getBoolean("display_all");
        reloadPages();
    }

    /**
     * Without a socket, BluetoothWrapperActivity is started with request code 8960, and printing
     * resumes in onActivityResult. With a socket, the receipt is printed at once.
     */
    protected void printViaBluetooth() {
        if (WaiterPadApplication.bluetoothSocket == null) {
            final Intent bluetoothIntent = new Intent(getActivity(), BluetoothWrapperActivity.class);
            startActivityForResult(bluetoothIntent, 8960);
        } else {
            OutputStream opstream = null;
            try
            {
                // If getting the stream fails, printStream becomes null and printDirect then tries
                // to get the stream again itself.
                opstream = WaiterPadApplication.bluetoothSocket.getOutputStream();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            printStream = opstream;
            printDirect();

        }
    }

    /**
     * Request 8960 resumes printing after the Bluetooth screen returns. Request 1004 follows the
     * move-table screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8960: {
                try
                {
                    // A socket still missing after the Bluetooth screen is reported as a failed
                    // print.
                    if(WaiterPadApplication.bluetoothSocket != null)
                    {
                        if(!printInProgress){
                            // Waits 100 ms on the calling thread before writing to the socket. Any
                            // exception in this block, including an interrupt during the sleep, is
                            // reported as a failed print.
                            Thread.sleep(100);
                            printDirect();
                        }

                    }
                    else
                    {
                        Utils.log("onActivityResult : directPrintSucess(false)");
                        showDirectPrintResult(false);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Utils.log("onActivityResult : directPrintSucess(false)");
                    showDirectPrintResult(false);
                }
                break;
            }
            case 1004:
                // Result codes 1005 and 1006 do nothing; only 1007 rebuilds the dashboard.
                if (resultCode == 1005) {

                } else if (resultCode == 1006) {
                } else if (resultCode == 1007) {
                    refreshDisplay();
                }
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismissing and showing the same instance again makes it go through show once more under
        // the new configuration. Only the send-message dialog is treated this way.
        if (sendMessageDialog != null && sendMessageDialog.isShowing()) {
            sendMessageDialog.dismiss();
            sendMessageDialog.show();
        }
    }

    /**
     * Sets up the views, settings and main handler. The fragment arguments must contain a
     * display_all boolean, since getArguments() is dereferenced directly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout parameters are not resolved against
        // the container.
        rootView = inflater.inflate(R.layout.dashboard_rooms_fragment, null, false);

        EventLogManager.getInstance(getActivity()).logEvent(9, DashboardPageFragment.class.getSimpleName());
        viewPager = rootView.findViewById(R.id.dashboardGridViewPager);
        titleIndicator = rootView.findViewById(R.id.indicator);

        // roomEntities is created here and must exist before reloadPages, which calls size() on it
        // first.
        displayAll = getArguments().getBoolean("display_all");
        roomEntities = new ArrayList<>();

        popupEnabled = Prefs.getBoolean("setting_enable_popup");
        popupTimeout = Prefs.getLong("confirm_popup_timeout");

        // Central callback for the async tasks. Each case casts msg.obj to the response type it
        // expects and shows a dialog or toast, opens an activity, refreshes, or prints.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Status reply for a plain table tap. The order opens without checking whether
                    // the table is empty.
                    case 55:
                        final GetSalesZoneStatusResponse response = (GetSalesZoneStatusResponse) msg.obj;
                        openOrder(response.getSelectedTableId());

                        break;
                    case 56:
                        new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getCspServerError(), null).show();
                        break;
                    // Request-bill success also refreshes the dashboard; the failure case 33 does
                    // not.
                    case 32:
                        if(popupEnabled){
                            new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getRequestBillSuccess(), null).show();
                        }
                        else{
                            Utils.showToastWithDuration(LanguageManager.getInstance().getRequestBillSuccess(), popupTimeout);
                        }
                        refreshDisplay();
                        break;
                    case 33:
                        if (popupEnabled){
                            new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getRequestBillFail(), null).show();
                        }
                        else{
                            Utils.showToastWithDuration(LanguageManager.getInstance().getRequestBillFail(), popupTimeout);
                        }
                        break;
                    // A null response shows nothing. A failed response maps two known error codes
                    // to specific texts, and any other code to the generic delete-failure text.
                    case 20:
                        DeleteTableResponse deleteTableResponse = (DeleteTableResponse) msg.obj;
                        if(deleteTableResponse != null && deleteTableResponse.isResult()){
                            new CommonDialog(getActivity(), LanguageManager.getInstance().getSuccess(), LanguageManager.getInstance().getDeleteTableSuccess(), null).show();
                        }
                        else if(deleteTableResponse != null && deleteTableResponse.getErrorCode().equals("CSP_SERVICE_CONNECTION_ERROR")){
                            new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getWebServiceError(), null).show();
                        }
                        else if(deleteTableResponse != null && deleteTableResponse.getErrorCode().equals("CSP_SERVICE_INTERNAL_SYSTEM_ERROR")){
                            new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getInternalSystemError(), null).show();
                        }
                        else if(deleteTableResponse != null){
                            new CommonDialog(getActivity(), LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getDeleteTableFail(), null).show();
                        }
                        break;
                    case 21:
                        new CommonDialog(getActivity(), LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getCspServerError(), null).show();
                        break;
                    // On success, a structure-update broadcast is sent, which the receiver
                    // registered in onResume turns into a full reloadPages.
                    case 22:
                        SplitTableResponse splitTableResponse = (SplitTableResponse) msg.obj;
                        if(splitTableResponse.isResult()){
                            String tableName;
                            if(Prefs.getBoolean("setting_disp_table_name")){
                                // The new table is named by description or by generated trimmed
                                // name, the same rule deleteTable uses.
                                tableName = LanguageManager.getInstance().getNewSplitTable() + " \"" + splitTableResponse.getTable().getDescription() + "\" " + LanguageManager.getInstance().getCreatedSuccessfully();
                            }
                            else{
                                tableName = LanguageManager.getInstance().getNewSplitTable() + " \"" + splitTableResponse.getTable().getGeneratedTrimmedName() + "\" " + LanguageManager.getInstance().getCreatedSuccessfully();
                            }
                            new CommonDialog(getActivity(), LanguageManager.getInstance().getSuccess() , tableName, null).show();
                            SectionManager.getInstance().broadcastTableStructureUpdate();
                        }
                        else if(splitTableResponse.getErrorCode().equals("CSP_SERVICE_CONNECTION_ERROR")){
                            new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getWebServiceError(), null).show();
                        }
                        else if(splitTableResponse.getErrorCode().equals("CSP_SERVICE_INTERNAL_SYSTEM_ERROR")){
                            new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getInternalSystemError(), null).show();
                        }
                        else{
                            new CommonDialog(getActivity(), LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getSplitTableFail(), null).show();
                        }
                        break;
                    case 23:
                        new CommonDialog(getActivity(), LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getCspServerError(), null).show();
                        break;
                    case 97:
                        new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getCspServerError(), null).show();
                        break;
                    case 96:
                        // Recalculate reply for checkout. The stored request gets the sale ids
                        // from the response, then request and response both go to
                        // CheckoutActivity.
                        RecalculateBasketResponse recalculateBasketResponse = (RecalculateBasketResponse) msg.obj;

                        recalculateRequest = OrderManager.getInstance().applyResponseSaleIds(recalculateRequest, recalculateBasketResponse);

                        final Intent intent = new Intent(getActivity(), CheckoutActivity.class);
                        intent.putExtra(Global.TABLE_ID_KEY, recalculateRequest.getTableId());
                        intent.putExtra(Global.RECALCULATE_BASKET_REQUEST_KEY, recalculateRequest);
                        intent.putExtra(Global.RECALCULATE_BASKET_RESPONSE_KEY, recalculateBasketResponse);
                        intent.putExtra("from", "dashboard");
                        startActivityForResult(intent, 0);
                        Global.overrideStartTransition(getActivity());
                        break;
                    // The messages were fetched because the cache was empty. On success, the
                    // dialog opens for the table id in the response; otherwise the error code
                    // picks the text.
                    case 34:
                        GetTicketMessagesResponse getTicketMessagesResponse = (GetTicketMessagesResponse) msg.obj;
                        if(getTicketMessagesResponse.isResult()){
                            showSendMessageDialog(getTicketMessagesResponse.getTableId());
                        }
                        else if(getTicketMessagesResponse.getErrorCode().equals("CSP_SERVICE_CONNECTION_ERROR")){
                            new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getWebServiceError(), null).show();
                        }
                        else if(getTicketMessagesResponse.getErrorCode().equals("CSP_SERVICE_INTERNAL_SYSTEM_ERROR")){
                            new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getInternalSystemError(), null).show();
                        }
                        else{
                            new CommonDialog(getActivity(), LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getMessageFail(), null).show();
                        }
                        break;
                    case 35:
                        new CommonDialog(getActivity(), LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getCspServerError(), null).show();
                        break;
                    case 36:
                        if (popupEnabled) {
                            new CommonDialog(getActivity(), LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getMessageFail(), null).show();
                        } else {
                            Utils.showToastWithDuration(LanguageManager.getInstance().getMessageFail(), popupTimeout);
                        }
                        break;
                    // Cases 49 and 50 differ only in the code stored in printResultCode, which
                    // later picks the texts. Empty data reports a failure through a plain toast
                    // without popupTimeout. The refresh below runs at once, even when printing
                    // waits for the Bluetooth screen.
                    case 49:
                        printResultCode = 49;
                        printData = (byte[]) msg.obj;
                        Utils.log("Print Data => "+printData);
                        // Reset so that printDirect writes, because it only writes when the offset
                        // is 0.
                        printOffset = 0;
                        if(printData.length > 0){
                            printViaBluetooth();
                        }
                        else{
                            if(popupEnabled){
                                new CommonDialog(getActivity(),LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getMessageFail(), null).show();
                            }else{
                                Utils.showToast(LanguageManager.getInstance().getMessageFail());
                            }
                        }
                        refreshDisplay();
                        break;
                    case 50:
                        printResultCode = 50;
                        printData = (byte[]) msg.obj;
                        Utils.log("Print Data => "+printData);
                        printOffset = 0;
                        if(printData.length > 0){
                            printViaBluetooth();
                        }
                        else{
                            if(popupEnabled){
                                new CommonDialog(getActivity(),LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getMessageFail(), null).show();
                            }else{
                                Utils.showToast(LanguageManager.getInstance().getMessageFail());
                            }
                        }
                        refreshDisplay();
                        break;
                    // When printing_pref_skm is no_printing_skm, success is shown without looking
                    // at msg.obj. Otherwise the response's isPrintingSuccess decides between the
                    // success and failure texts.
                    case 37:
                        if(Prefs.getEncryptedString("printing_pref_skm").equals("no_printing_skm")){
                            if (popupEnabled){
                                new CommonDialog(getActivity(), LanguageManager.getInstance().getSuccess(), LanguageManager.getInstance().getMessageSuccess(), null).show();
                            }else{
                                Utils.showToast(LanguageManager.getInstance().getMessageSuccess());
                            }
                        }
                        else{
                            if(((PrintInterTicketMessageResponse) msg.obj).isPrintingSuccess()){
                                if (popupEnabled) {
                                    new CommonDialog(getActivity(), LanguageManager.getInstance().getSuccess(), LanguageManager.getInstance().getMessageSuccess(), null).show();
                                } else {
                                    Utils.showToastWithDuration(LanguageManager.getInstance().getMessageSuccess(),popupTimeout);
                                }
                            }
                            else{
                                if (popupEnabled){
                                    new CommonDialog(getActivity(), LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getMessageFail(), null).show();
                                }else {
                                    Utils.showToastWithDuration(LanguageManager.getInstance().getMessageFail(),popupTimeout);
                                }
                            }
                        }
                        break;
                }
            }
        };
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Logged with event code 10, paired with code 9 logged in onCreateView.
        EventLogManager.getInstance(getActivity()).logEvent(10, DashboardPageFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering here and registering in onResume keeps broadcasts limited to the time the
        // fragment is resumed.
        if(broadcastReceiver != null){
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Registers the receiver, re-reads display_all, and rebuilds or refreshes the pages.
     * display_all is read before refreshIfChanged so the rebuild uses the current preference.
     */
    @Override
    public void onResume() {
        super.onResume();
        WaiterPadApplication.getInstance().logScreenView(this.getClass().getSimpleName(), getActivity());

        if(broadcastReceiver == null){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getString(R.string.broadcast_section_update));
            intentFilter.addAction(getString(R.string.broadcast_table_structure_update));
            // A section update only pushes roomEntities to the existing page fragments, while a
            // table-structure update rebuilds the pages. Actions are matched without regard to
            // case.
            broadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent.getAction().equalsIgnoreCase(getString(R.string.broadcast_section_update))){
                        // Broadcasts are delivered on the main thread after onResume returns, and
                        // onResume always ends in reloadPages, so the adapter exists by then.
                        pagerAdapter.notifyDataSetChanged();
                    }
                    if(intent.getAction().equalsIgnoreCase(getString(R.string.broadcast_table_structure_update))){
                        reloadPages();
                    }
                }
            };
            getActivity().registerReceiver(broadcastReceiver, intentFilter);
        }
        displayAll = Prefs.getBoolean("display_all");
        refreshIfChanged();
    }

    /**
     * Callback from a page fragment for a long press. The view, grid position and room index are
     * not used here.
     */
    @Override
    public void onTableStatusRequested(SectionTable table, View view, int gridPosition, int roomIndex) {
        handleTableLongClick(table);
    }

    @Override
    public void onTableSelected(SectionTable table) {
        handleTableClick(table);
    }

    /**
     * Holds a fixed list of page fragments. notifyDataSetChanged first pushes the shared
     * roomEntities into each fragment. Page titles come from roomEntities at the same position, so
     * titles follow the current list even when the old fragments are kept.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        private List<DashboardFragment> fragments;

        public PagerAdapter(FragmentManager fm, List<DashboardFragment> fragments){
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public void notifyDataSetChanged() {
            // FragmentStatePagerAdapter keeps existing pages in place on a notify by default, so
            // new room data reaches them only through this setRefreshRooms push.
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).setRefreshRooms(roomEntities);
            }

            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        // This method is called by adapter to get the label of tab at position "position"
        @Override
        public CharSequence getPageTitle(int position) {
            return roomEntities.get(position).getPageDropDownEntity().getPageName();
        }
    }


}
