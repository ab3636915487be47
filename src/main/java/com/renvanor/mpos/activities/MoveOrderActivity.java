/*
 * Lets the user move some or all of a source table's sales onto another table through server
 * requests. onCreate reads the origin screen and source table from the intent. Opened from the
 * dashboard, it fetches the sales asynchronously and swaps in a new list adapter when they arrive;
 * otherwise it reads them from the order held in OrderManager. validateAndMove picks a plain
 * confirm, a split-or-add dialog or a toast, and each accepted path ends in moveTable, after a
 * split when one is chosen. tableTaskHandler receives every task result and carries state between
 * steps in newTableId, originalOrder and selectedTable.
 */
package com.renvanor.mpos.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.adapters.DividerItemDecoration;
import com.renvanor.mpos.adapters.MoveOrderTableSalesAdapter;
import com.renvanor.mpos.adapters.TableAutoCompleteAdapter;
import com.renvanor.mpos.asynctasks.DeleteTableAsync;
import com.renvanor.mpos.asynctasks.GetCurrentStatusAsync;
import com.renvanor.mpos.asynctasks.MoveTableAsync;
import com.renvanor.mpos.asynctasks.SplitTableAsync;
import com.renvanor.mpos.controls.CommonConfirmDialog;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.CustomAutoCompleteTextView;
import com.renvanor.mpos.controls.DialogForThreeOption;
import com.renvanor.mpos.controls.RippleView;
import com.renvanor.mpos.controls.SplitTableDialog;
import com.renvanor.mpos.controls.TextEditorCallback;
import com.renvanor.mpos.controls.TextEditorListener;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.entities.Table;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.entities.TableSaleType;
import com.renvanor.mpos.entities.TableStatus;
import com.renvanor.mpos.entities.TableType;
import com.renvanor.mpos.entities.reqres.CommonResponse;
import com.renvanor.mpos.entities.reqres.DeleteTableRequest;
import com.renvanor.mpos.entities.reqres.DeleteTableResponse;
import com.renvanor.mpos.entities.reqres.GetSalesZoneOverviewRequest;
import com.renvanor.mpos.entities.reqres.GetSalesZoneStatusRequest;
import com.renvanor.mpos.entities.reqres.GetSalesZoneStatusResponse;
import com.renvanor.mpos.entities.reqres.MoveTableSalesRequest;
import com.renvanor.mpos.entities.reqres.SplitTableRequest;
import com.renvanor.mpos.entities.reqres.SplitTableResponse;
import com.renvanor.mpos.interfaces.MoveOrderSelectionListener;
import com.renvanor.mpos.managers.CacheOrderManager;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Screen for moving the sales of sourceTable to another table. All server calls run as AsyncTasks
 * that report back through tableTaskHandler by message code. A free target is moved into directly. An
 * occupied target offers a split into a new table, or adding to it as is.
 */
public class MoveOrderActivity extends BaseNfcActionbarActivity implements MoveOrderSelectionListener {

    @BindView(R.id.txtHome)
    TextView txtHome;

    @BindView(R.id.txtTitle)
    TextView txtTitle;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.imgToolbar)
    ImageView imgToolbar;

    @BindView(R.id.autoTableNumber)
    CustomAutoCompleteTextView autoTableNumber;

    @BindView(R.id.rvTableSales)
    RecyclerView rvTableSales;

    @BindView(R.id.rplMoveOrder)
    RippleView rplMoveOrder;

    @BindView(R.id.chkSelectAll)
    CheckBox chkSelectAll;

    @BindView(R.id.llSelectAll)
    View llSelectAll;

    @BindView(R.id.txtTotal)
    TextView txtTotal;

    @BindView(R.id.txtBasket)
    TextView txtBasket;

    @BindView(R.id.txtTotalAmount)
    TextView txtTotalAmount;

    private TableAutoCompleteAdapter tableAdapter;
    private MoveOrderTableSalesAdapter salesAdapter;
    /**
     * Sales offered for moving. On the dashboard path it is still unset when setupViews first
     * builds the adapter, and is filled only when message 55 arrives.
     */
    private List<TableSale> tableSales;
    private Handler tableTaskHandler;
    /**
     * Id of the table created by a split; empty means the move targets selectedTable. Cases 40 and
     * 41 read it, and case 41 resets it to empty after asking for that table's deletion.
     */
    private String fromScreen, newTableId = "";
    /**
     * selectedTable is set only by picking an entry from the autocomplete list, so typed text
     * alone leaves it null. sourceTable comes from the intent extras.
     */
    private SectionTable selectedTable, sourceTable;
    /**
     * Snapshot of the source order taken in moveTable before the request is sent, so that message
     * 40 can carry its voucher state over to the target order; cleared after that.
     */
    private OrderEntity originalOrder;
    /**
     * Kept so it can be detached and reattached around programmatic checkbox changes without
     * triggering selectAll.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private List<SectionTable> sectionTables;

    /**
     * Number of entries in sectionTables when setupViews ran; used only as the loop bound there.
     */
    private int sectionCount = 0;

    /**
     * Looks up the split-created table by newTableId, so it must run before newTableId is cleared,
     * as case 41 does.
     */
    private void deleteNewTable() {
        DeleteTableRequest req = OrderManager.getInstance().createDeleteTableRequest(SectionManager.getInstance().getTable(newTableId));
        DeleteTableAsync task = new DeleteTableAsync(this, tableTaskHandler);
        task.execute(req);
    }

    /**
     * Returns the resource id that a theme attribute points to. An attribute of 0 returns 0
     * straight away, and an attribute the theme does not resolve leaves the TypedValue default of
     * 0.
     */
    private int resolveThemeAttribute(Activity activity, int attribute) {
        if (attribute == 0) return 0;

        TypedValue outValue = new TypedValue();
        activity.getTheme().resolveAttribute(attribute, outValue, true);
        return outValue.resourceId;
    }

    /**
     * The target is movingId when given, as after a split, otherwise the picked selectedTable. The
     * move, zone overview and target status requests are all handed to one MoveTableAsync, whose
     * result arrives as message 40, 23 or 41.
     */
    private void moveTable(String movingId) {
        String id;
        if (movingId != null)
            id = movingId;
        else
            id = selectedTable.getId();

        // Taken before the network check, so the snapshot is replaced even when no request is
        // sent.
        originalOrder = OrderManager.getInstance().getEntity(sourceTable.getId());
        MoveTableSalesRequest request = OrderManager.getInstance().createMoveTableSalesRequest(salesAdapter.getSelectedSales(), id);
        GetSalesZoneOverviewRequest request2 = OrderManager.getInstance().createSalesZoneOverviewRequest();
        GetSalesZoneStatusRequest request3 = OrderManager.getInstance().createSalesZoneStatusRequest(id);
        // When offline, only the alert is shown and nothing is sent.
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            new CommonDialog(this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNetworkError(), null).show();
        } else {
            MoveTableAsync task = new MoveTableAsync(this, sourceTable.getId(), tableTaskHandler);
            // executeOnExecutor with the thread pool lets this run in parallel rather than queue
            // on AsyncTask's default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request, request2, request3);
        }
    }

    /**
     * The original voucher map goes from voucher code to sale id. For each moved sale that some
     * voucher points at, the matching sale in the target order is found and every such voucher is
     * re-keyed to the new sale id. Example: original {V1: s7}, moved sale s7 matched to target
     * sale n3, so the target gains {V1: n3}.
     */
    private void copyVoucherCodes(OrderEntity currentOrder) {
        for (TableSale tableSale : salesAdapter.getSelectedSales()) {
            if (originalOrder.getVoucherCodes().containsValue(tableSale.getId())) {

                // The map is created only once at least one voucher needs carrying.
                if (currentOrder.getVoucherCodes() == null)
                    currentOrder.setVoucherCodes(new HashMap<String, String>());

                TableSale sale = OrderManager.getInstance().findMatchingSale(tableSale, currentOrder.getTableSales());
                // With no matching sale in the target order, that voucher is not carried over.
                if (sale != null) {
                    for (String voucher : originalOrder.getVoucherCodes().keySet()) {
                        if (originalOrder.getVoucherCodes().get(voucher).equalsIgnoreCase(tableSale.getId()))
                            currentOrder.getVoucherCodes().put(voucher, sale.getId());
                    }
                }
            }
        }
    }

    private void setupToolbar() {

        setSupportActionBar(toolbar);

        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_bg));

        if (imgToolbar != null)
            imgToolbar.setVisibility(View.GONE);

        // txtHome shows no text but still acts as a back button, the same as the navigation icon
        // below.
        txtHome.setText("");
        txtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        txtHome.setBackgroundColor(Color.TRANSPARENT);
        txtTitle.setText(LanguageManager.getInstance().getMoveOrder());

        // The navigation icon is whatever drawable the current theme assigns to homeAsUpIndicator.
        toolbar.setNavigationIcon(resolveThemeAttribute(this, com.google.android.material.R.attr.homeAsUpIndicator));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * addShown controls whether the third, add, button appears. Split asks for a description and
     * sends a SplitTableRequest, and message 22 then moves the sales into the new table. Add moves
     * them straight into the occupied selectedTable. Cancel does nothing.
     */
    private void showSplitDialog(boolean addShown) {

        String msg = String.format(getString(R.string.move_split_confirmation), selectedTable.getTrimmedName());
        DialogForThreeOption dialog = new DialogForThreeOption(this);
        dialog.setAlertText(LanguageManager.getInstance().getConfirmation())
                .setMessageText(msg)
                .setSecondText(getString(R.string.cancel))
                .setThirdText(getString(R.string.add))
                .setFirstText(getString(R.string.split))
                .setThirdVisible(addShown)
                .setListener(new DialogForThreeOption.DialogForThreeListener() {

                    @Override
                    public void onFirstClick() {

                        SplitTableDialog splitTableDialog = new SplitTableDialog(MoveOrderActivity.this, selectedTable.getTrimmedName(), new SplitTableDialog.SplitTableDialogListener() {

                            @Override
                            public void onSplit(String tableDescription) {

                                // The split is based on the occupied target table, described with
                                // the text the user entered.
                                SplitTableRequest request = OrderManager.getInstance().createSplitTableRequest(selectedTable, tableDescription);

                                if (!NetworkManager.getInstance().isNetworkConnected()) {
                                    new CommonDialog(MoveOrderActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNetworkError(), null).show();
                                } else {

                                    SplitTableAsync splitTableAsync = new SplitTableAsync(MoveOrderActivity.this, tableTaskHandler);
                                    splitTableAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
                                }
                            }
                        });
                        splitTableDialog.show();
                    }

                    @Override
                    public void onThirdClick() {

                        moveTable(null);
                    }

                    @Override
                    public void onSecondClick() {

                    }
                });
        dialog.show();
    }

    /**
     * Horizontal center
     */
    private void centerTitle() {

        // Posted 5 ms later so the title has been measured. The margin is the centred x on screen
        // minus txtHome's x in the window. Example: display 1080, title 300 gives 540 - 150 = 390,
        // and with txtHome at 48 the margin is 342.
        Runnable r = new Runnable() {
            public void run() {

                int txtTitleWidth = txtTitle.getMeasuredWidth();

                Display display = getWindowManager().getDefaultDisplay();

                int pos = (display.getWidth() / 2 - txtTitleWidth / 2);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();
                int[] location = new int[2];

                txtHome.getLocationInWindow(location);
                pos = pos - location[0];
                params.leftMargin = pos;
                txtTitle.setLayoutParams(params);
            }
        };

        new Handler().postDelayed(r, 5);
    }

    private void setupViews() {

        txtTotal.setText(LanguageManager.getInstance().getTotal());
        txtBasket.setText(LanguageManager.getInstance().getBasket());

        // Suggestions appear after a single typed character.
        autoTableNumber.setThreshold(1);
        autoTableNumber.setHint(LanguageManager.getInstance().getSelectTable());

        // Employees allowed to edit orders may pick from getTables(true); others only from
        // available tables or their own.
        if (UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().isEmployeeAllowedEditOrder()) {
            sectionTables = SectionManager.getInstance().getTables(true);
        } else {
            sectionTables = SectionManager.getInstance().getAvailableOrOwnTables();
        }

        sectionCount = sectionTables.size();
        boolean isDescriptionShown = Prefs.getBoolean("setting_disp_table_name");


        // Display name is the trimmed name or the description, depending on the setting, plus a
        // suffix. The suffix is the page name when one is set. When the page name is null or the
        // literal "null", VIRTUAL tables get the virtual-table label and other tables get no
        // suffix. Example: name "12" on page "Terrace" shows as "12 Terrace".
        for (int i = 0; i < sectionCount; i++) {
            SectionTable table = sectionTables.get(i);

            String appendedName = "";
            if (table.getPageName() == null || table.getPageName().equalsIgnoreCase("null")) {
                if (table.getTableType() == TableType.VIRTUAL)
                    appendedName = " " + LanguageManager.getInstance().getVirtual_Table();
            } else
                appendedName = " " + table.getPageName();

            if (!isDescriptionShown)
                table.setMoveTableDisplayName(table.getTrimmedName() + appendedName);
            else
                table.setMoveTableDisplayName(table.getDescription() + appendedName);
        }

        tableAdapter = new TableAutoCompleteAdapter(this, autoTableNumber, R.layout.autocomplete, sectionTables, new TableAutoCompleteAdapter.TableAutoCompleteListener() {
        });

        autoTableNumber.setAdapter(tableAdapter);
        // This is the only place selectedTable gets set; it comes from the filtered adapter
        // position.
        autoTableNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                selectedTable = tableAdapter.getTable(i);
            }
        });

        // Both the Done and Next keyboard actions try the move.
        autoTableNumber.setOnEditorActionListener(new TextEditorListener(new TextEditorCallback() {
            @Override
            public void onDone() {

                validateAndMove();
            }

            @Override
            public void onNext() {

                validateAndMove();
            }
        }));

        rvTableSales.setNestedScrollingEnabled(false);

        rvTableSales.addItemDecoration(
                new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.exhibition_price_group_list_divider)));
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        rvTableSales.setLayoutManager(lm);

        // The activity is the adapter's selection listener, so every selection change reaches
        // onMoveOrderSelected; all sales start selected.
        salesAdapter = new MoveOrderTableSalesAdapter(this, tableSales, this);
        rvTableSales.setAdapter(salesAdapter);
        salesAdapter.selectAll(true);

        rplMoveOrder.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                validateAndMove();
            }
        });

        // Ticking or unticking the checkbox directly selects or clears every sale.
        checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                salesAdapter.selectAll(b);
            }
        };

        chkSelectAll.setOnCheckedChangeListener(checkedChangeListener);

        // A click on the row inverts the selection from the checkbox's current state with the
        // listener detached. The checkbox is not changed here; onMoveOrderSelected is where the
        // activity sets it.
        llSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                chkSelectAll.setOnCheckedChangeListener(null);
                salesAdapter.selectAll(!chkSelectAll.isChecked());
                chkSelectAll.setOnCheckedChangeListener(checkedChangeListener);
            }
        });

        centerTitle();
    }

    /**
     * Checks run in order: some text typed, at least one sale selected, a table picked from the
     * list; each failure shows a toast. Example: text typed but no entry picked gives the
     * select-table toast. An AVAILABLE target gets a simple confirmation, and any other status
     * gets the split dialog.
     */
    protected void validateAndMove() {

        if (!autoTableNumber.getText().toString().trim().equalsIgnoreCase("")) {

            if (salesAdapter.getSelectedSales().size() != 0) {

                if (selectedTable != null) {

                    if (selectedTable.getTableStatus() != TableStatus.AVAILABLE) {

                        // Add is offered only when the target has no main table id, null or empty;
                        // otherwise only split or cancel remain.
                        if (selectedTable.getMainTableId() == null || selectedTable.getMainTableId().length() <= 0) {

                            showSplitDialog(true); // Show Add button
                        } else {
                            showSplitDialog(false);
                        }

                    } else {

                        String question = LanguageManager.getInstance().getMoveOrder() + "?";

                        CommonConfirmDialog confirmDialog = new CommonConfirmDialog(this, LanguageManager.getInstance().getConfirmation(), question, new CommonConfirmDialog.CommonConfirmDialogListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onOk() {

                                moveTable(null);
                            }
                        });
                        confirmDialog.show();
                    }
                } else {
                    Utils.showToast(LanguageManager.getInstance().getPleaseSelectTable());
                }
            } else {
                Utils.showToast(LanguageManager.getInstance().getPleaseSelectItemsToMove());
            }
        } else {
            Utils.showToast(LanguageManager.getInstance().getPleaseSelectTable());
        }
    }

    @Override
    public void onMoveOrderSelected() {

        // Stays 0 when the adapter does not exist yet, so the label then shows a zero amount.
        double totalAmount = 0;

        if (salesAdapter != null) {

            List<TableSale> list = salesAdapter.getSelectedSales();
            int size = list.size();

            // The checkbox is ticked when any sale is selected and cleared when none is. The
            // listener is detached so that setChecked does not call selectAll and override single
            // picks.
            if (list.size() == 0) {

                chkSelectAll.setOnCheckedChangeListener(null);
                chkSelectAll.setChecked(false);
                chkSelectAll.setOnCheckedChangeListener(checkedChangeListener);
            } else {
                chkSelectAll.setOnCheckedChangeListener(null);
                chkSelectAll.setChecked(true);
                chkSelectAll.setOnCheckedChangeListener(checkedChangeListener);
            }

            // Sums only the entries whose isSelected is true. Example: selected amounts 4.50 and
            // 2.00 give 6.50.
            for (int i = 0; i < size; i++) {
                if (list.get(i).isSelected())
                    totalAmount += list.get(i).getAmount();
            }
        }
        txtTotalAmount.setText(LanguageManager.getInstance().getLabelWithSpace() + " " + Utils.formatAmount(totalAmount));
    }

    @Override
    public void onBackPressed() {

        // Finishes without setting a result, unlike the handler's exits.
        finish();
        Global.overrideFinishTransition(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Screen metrics are refreshed before re-centring, because centerTitle reads the display
        // width.
        Utils.refreshScreenMetrics();
        centerTitle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate so the window is set up before the content is inflated.
        Utils.enableEdgeToEdgeIntoScreen(this, false);

        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_move_order);

        ButterKnife.bind(this);

        EventLogManager.getInstance(this).logEvent(4, MoveOrderActivity.class.getSimpleName());


        // The extras must exist and contain "from", otherwise the equals calls here and in
        // onDestroy throw.
        fromScreen = getIntent().getExtras().getString("from");
        sourceTable = (SectionTable) getIntent().getExtras().getSerializable(Global.SELECTED_TABLE_KEY);

        setupToolbar();

        // The handler must exist before any task starts, because each task is given
        // tableTaskHandler.
        initHandler();

        // The dashboard path loads the source sales from the server; message 55 later installs
        // them.
        if (fromScreen.equals("dashboard")) {

            GetSalesZoneStatusRequest request = OrderManager.getInstance().createSalesZoneStatusRequest(sourceTable.getId());

            GetCurrentStatusAsync task = new GetCurrentStatusAsync(this, tableTaskHandler);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        } else {

            // Other callers already hold the source order in OrderManager, so its sales are read
            // synchronously.
            tableSales = OrderManager.getInstance().getEntity(sourceTable.getId()).getTableSales();
        }

        setupViews();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The order loaded for the dashboard path is dropped from OrderManager when the screen
        // goes away.
        if (fromScreen.equals("dashboard")) {
            OrderManager.getInstance().removeOrder(sourceTable.getId());
        }

        EventLogManager.getInstance(this).logEvent(5, MoveOrderActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Re-centres 10 ms after resume; centerTitle itself waits a further 5 ms before measuring.
        Runnable r = new Runnable() {
            public void run() {

                centerTitle();
            }
        };

        new Handler().postDelayed(r, 10);
    }

    private void initHandler() {

        // Created in onCreate, so it handles messages on the main thread's looper and may touch
        // views directly.
        tableTaskHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {

                    case 55:

                        // Only the first returned table is used, and an empty or missing result
                        // leaves the current list unchanged.
                        GetSalesZoneStatusResponse response = (GetSalesZoneStatusResponse) msg.obj;

                        if (response.getData() != null && response.getData().getTables().size() > 0) {

                            Table table = response.getData().getTables().get(0);

                            tableSales = table.getTableSale();


                            // TEXT lines are removed through Iterator.remove, since removing from
                            // the list inside the loop would throw
                            // ConcurrentModificationException.
                            Iterator<TableSale> iterator = tableSales.iterator();
                            while (iterator.hasNext()) {
                                TableSale sales = iterator.next();
                                if (sales.getTableSaleType().equals(TableSaleType.findByAbbr(TableSaleType.TEXT))) {
                                    iterator.remove();
                                }
                            }

                            // A new adapter replaces the one built over the unset list in
                            // setupViews, and all sales start selected again.
                            salesAdapter = new MoveOrderTableSalesAdapter(MoveOrderActivity.this, tableSales, MoveOrderActivity.this);
                            rvTableSales.setAdapter(salesAdapter);
                            salesAdapter.selectAll(true);
                        }


                        break;

                    case 56:

                        new CommonDialog(MoveOrderActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getCspServerError(), null).show();

                        break;

                    case 22:

                        // On success the new table's id is kept and the sales are moved into it.
                        // On failure, connection and internal error codes get their own messages,
                        // and any other code gets the generic split failure.
                        SplitTableResponse splitRes = (SplitTableResponse) msg.obj;

                        if (splitRes.isResult()) {

                            newTableId = splitRes.getTable().getId();
                            moveTable(newTableId);
                        } else {

                            if (splitRes.getErrorCode().equals("CSP_SERVICE_CONNECTION_ERROR")) {

                                new CommonDialog(MoveOrderActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getWebServiceError(), null).show();
                            } else {
                                if (splitRes.getErrorCode().equals("CSP_SERVICE_INTERNAL_SYSTEM_ERROR")) {
                                    new CommonDialog(MoveOrderActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getInternalSystemError(), null).show();
                                } else {
                                    new CommonDialog(MoveOrderActivity.this, LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getSplitTableFail(), null).show();
                                }
                            }
                        }


                        break;

                    case 20:

                        if (msg.obj != null) {

                            DeleteTableResponse deleteTableResponse = (DeleteTableResponse) msg.obj;

                            if (deleteTableResponse.isResult()) {

                            }

                        }
                        break;

                    case 40:

                        // Result of the move. On success, voucher state goes from the snapshot to
                        // the target order, and the source order is dropped from
                        // CacheOrderManager. OK on the dialog then closes the screen with result
                        // 1005, or 1008 on failure.
                        CommonResponse response2 = (CommonResponse) msg.obj;
                        if (response2.isResult()) {

                            if (originalOrder != null) {

                                // The target order is looked up under the split table's id when a
                                // split happened, otherwise under selectedTable's id.
                                OrderEntity currentOrder = OrderManager.getInstance().getEntity(newTableId.isEmpty() ? selectedTable.getId() : newTableId);

                                if (originalOrder.isVoucherCodeApplied())
                                    copyVoucherCodes(currentOrder);

                                // The applied flag is copied even when no voucher was applied, so
                                // the target ends up with the source's value.
                                currentOrder.setVoucherCodeApplied(originalOrder.isVoucherCodeApplied());
                                originalOrder = null;
                            }

                            CacheOrderManager.getInstance().removeOrder(sourceTable.getId());

                            new CommonDialog(MoveOrderActivity.this, LanguageManager.getInstance().getSuccess(), LanguageManager.getInstance().getMoveOrderSuccess(), new CommonDialog.CommonDialogListener() {
                                @Override
                                public void onOk() {

                                    setResult(1005);
                                    finish();
                                    Global.overrideFinishTransition(MoveOrderActivity.this);
                                }
                            }).show();
                        } else {

                            new CommonDialog(MoveOrderActivity.this, LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getMoveOrderFail(), new CommonDialog.CommonDialogListener() {
                                @Override
                                public void onOk() {

                                    setResult(1008);
                                    finish();
                                    Global.overrideFinishTransition(MoveOrderActivity.this);
                                }
                            }).show();
                        }

                        break;

                    case 23:

                        new CommonDialog(MoveOrderActivity.this, LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getCspServerError(), null).show();

                        break;

                    case 41:

                        // A table created by a split is deleted before newTableId is cleared,
                        // because deleteNewTable reads it. The success dialog and result 1007
                        // follow either way.
                        if (!newTableId.equalsIgnoreCase("")) {
                            deleteNewTable();
                            newTableId = "";
                        }

                        new CommonDialog(MoveOrderActivity.this, LanguageManager.getInstance().getSuccess(), LanguageManager.getInstance().getMoveOrderSuccess(), new CommonDialog.CommonDialogListener() {
                            @Override
                            public void onOk() {


                                setResult(1007);
                                finish();
                                Global.overrideFinishTransition(MoveOrderActivity.this);
                            }
                        }).show();

                        break;

                }
            }
        };
    }
}
