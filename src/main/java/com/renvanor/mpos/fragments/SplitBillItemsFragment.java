/*
 * Lets the user choose items and quantities from a table's order and send the selection to
 * checkout. onCreateView loads a copy of the table's order, flattens it into sales and sets up the
 * list, the move-order button, the totals and select-all. The move-order button copies the
 * selected sales at their selected quantities into a basket. If the network is up, it runs a
 * recalculation task whose result returns through the handler. onResume registers a section-update
 * receiver and refreshes the items, and onPause unregisters it. A checkout result of 1 is passed
 * on to the host activity, which then finishes.
 */
package com.renvanor.mpos.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.activities.CheckoutActivity;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.adapters.SplitBillItemAdapter;
import com.renvanor.mpos.asynctasks.RecalculateBasketAsync;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.RippleView;
import com.renvanor.mpos.entities.Basket;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.entities.TableStatus;
import com.renvanor.mpos.entities.WaiterPadContext;
import com.renvanor.mpos.entities.reqres.RecalculateBasketRequest;
import com.renvanor.mpos.entities.reqres.RecalculateBasketResponse;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;

public class SplitBillItemsFragment extends Fragment implements SplitBillItemAdapter.SplitBillItemListener {

    @BindView(R.id.rvSplitBill)
    RecyclerView rvSplitBill;
    @BindView(R.id.checkBox)
    CheckBox chkSplitBillSelectAll;
    Unbinder unbinder;
    @BindView(R.id.llClosingBalance)
    LinearLayout llClosingBalance;
    @BindView(R.id.llSelectAll)
    LinearLayout llSelectAll;
    @BindView(R.id.rplMoveOrder)
    RippleView rplMoveOrder;
    private OrderEntity order;
    @BindView(R.id.txtSplitBillAmount)
    CustomTextView txtSplitBillAmount;
    @BindView(R.id.txtSplitBillTotalAmount)
    CustomTextView txtSplitBillTotalAmount;
    @BindView(R.id.viewBalanceDiv)
    View viewBalanceDiv;
    private String tableId;
    private ArrayList<TableSale> items;
    private SplitBillItemAdapter itemAdapter;
    private CommonDialog confirmDialog;
    private BroadcastReceiver broadcastReceiver;
    protected RecalculateBasketAsync recalculateTask;
    protected RecalculateBasketRequest recalculateRequest;
    protected Basket basket;
    @BindView(R.id.lblTotalAmount)
    CustomTextView lblTotalAmount;
    @BindView(R.id.lblSplitBillAmount)
    CustomTextView lblSplitBillAmount;
    @BindView(R.id.lblSelectItemToCheckout)
    CustomTextView lblSelectItemToCheckout;

    private View rootView;
    /**
     * A Handler built with no looper uses the looper of the creating thread. Results posted by the
     * recalculation task are therefore handled there, which allows the UI calls below. Code 96
     * opens checkout and code 97 shows an error dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 96:

                    RecalculateBasketResponse recalculateResponse = (RecalculateBasketResponse) msg.obj;
                    // The response's sale ids are applied to the request before both are passed to
                    // CheckoutActivity.
                    recalculateRequest = OrderManager.getInstance().applyResponseSaleIds(recalculateRequest, recalculateResponse);

                    Intent intent = new Intent(getActivity(), CheckoutActivity.class);
                    intent.putExtra(Global.TABLE_ID_KEY, tableId);
                    intent.putExtra(Global.RECALCULATE_BASKET_REQUEST_KEY, recalculateRequest);
                    intent.putExtra(Global.RECALCULATE_BASKET_RESPONSE_KEY, recalculateResponse);
                    intent.putExtra("from","split_bill");
                    // Request code 0 is the value onActivityResult checks for.
                    startActivityForResult(intent, 0);
                    Global.overrideStartTransition(getActivity());

                    break;
                case 97:
                    new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getSomethingWentWrong(), null).show();
                    break;
            }
        }
    };

    private void setupItemList() {

        // Every sale starts with its full quantity selected. refreshItems later corrects only
        // quantities of zero or ones above the total.
        for (TableSale sale : items) {
            sale.setSelectedQuantity(sale.getQuantity());
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvSplitBill.setLayoutManager(layoutManager);
        rvSplitBill.setNestedScrollingEnabled(false);
        itemAdapter = new SplitBillItemAdapter(getActivity(), items, this);
        rvSplitBill.setAdapter(itemAdapter);

        rplMoveOrder.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                // Deep copies keep the listed sales intact while the copy's quantity becomes the
                // selected quantity. For example, 4 ordered with 1 selected sends a copy of
                // quantity 1.
                ArrayList<TableSale> sales = new ArrayList<>();
                for (TableSale sale : items) {
                    if (sale.isSelected()) {
                        TableSale tmp = (TableSale) Utils.deepCopy(sale);
                        tmp.setQuantity(sale.getSelectedQuantity());
                        sales.add(tmp);
                    }
                }

                // With nothing selected, only a toast is shown and no basket or request is built.
                if (sales.size() > 0) {
                    basket = OrderManager.getInstance().buildBasketForTableSales(sales);

                    if (!NetworkManager.getInstance().isNetworkConnected()) {
                        new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNetworkError(), null).show();

                    } else {
                        // The request is built only when a connection exists. The employee and
                        // point-of-sale ids come from encrypted preferences, and the table id is
                        // added only outside the no-table mode.
                        recalculateRequest = OrderManager.getInstance().createRecalculateForBasket(basket, tableId);

                        WaiterPadContext context = new WaiterPadContext();

                        context.setEmployeeId(Prefs.getEncryptedString("selected_cashier"));
                        context.setMacId(Utils.getMacId());
                        context.setPointOfSaleId(Prefs.getEncryptedString("selected_point_of_sale"));

                        if (!Prefs.getBoolean("without_table_preference"))
                            context.setSalesZoneTableId(tableId);

                        recalculateRequest.setWaiterPadContext(context);

                        recalculateTask = new RecalculateBasketAsync(getActivity(), handler, tableId, null);
                        // The thread-pool executor lets this task run in parallel with other
                        // AsyncTasks instead of waiting on the serial executor.
                        recalculateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recalculateRequest);
                    }
                } else {
                    Utils.showToast(LanguageManager.getInstance().getSelectItemCheckout());
                }
            }
        });

        // The split amount starts at zero. refreshItems, which onResume calls, replaces it with
        // the adapter's selected total.
        txtSplitBillAmount.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(0.0));
        updateTotals();
        setupSelectAll();
    }

    private void refreshItems() {
        // Both the order and the item list are rebuilt from a fresh order copy, merged with the
        // current items, before quantities are checked.
        order = OrderManager.getInstance().getOrderCopy(tableId);
        items = OrderManager.getInstance().mergeSalesWithOrder(order, items);

        if (!Prefs.getBoolean("without_table_preference")) {

            // In table mode, a table that is now available triggers the already-checked-out
            // dialog.
            if (SectionManager.getInstance().getTable(tableId).getTableStatus() == TableStatus.AVAILABLE) {
                showConfirmDialog();
            }
        }

        for (TableSale sale : items) {
            // Clamps each selected quantity to the sale's quantity. If the quantity drops from 3
            // to 2 while 3 were selected, the selection becomes 2, and a selection of 0 is reset
            // to the full quantity.
            if (sale.getSelectedQuantity() == 0 || sale.getSelectedQuantity() > sale.getQuantity()) {
                sale.setSelectedQuantity(sale.getQuantity());
            }
        }
        itemAdapter.notifyDataSetChanged();

        txtSplitBillAmount.setText(LanguageManager.getInstance().getLabelWithSpace() + itemAdapter.formatSelectedTotal());
        updateTotals();
    }


    private void updateTotals() {
        // The total comes from OrderManager for the whole table, not from the adapter, so it does
        // not follow the current selection.
        txtSplitBillTotalAmount.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(OrderManager.getInstance().calculateSelectedTotalForTable(tableId, false).doubleValue()));
        lblSelectItemToCheckout.setText(LanguageManager.getInstance().getSelectItemCheckout());
        lblTotalAmount.setText(LanguageManager.getInstance().getTotalAmount());
        lblSplitBillAmount.setText(LanguageManager.getInstance().getSplitBillAmount());
    }

    private void setupSelectAll() {
        llSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // performClick toggles the checkbox, so a tap on the row runs the same
                // checked-change listener as a tap on the box.
                chkSplitBillSelectAll.performClick();
            }
        });

        chkSplitBillSelectAll.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        TableSale sale;
                        int size = items.size();
                        for (int i = 0; i < size; i++) {
                            sale = items.get(i);
                            sale.setSelected(isChecked);
                        }
                        itemAdapter.notifyDataSetChanged();
                        txtSplitBillAmount.setText(LanguageManager.getInstance().getLabelWithSpace() + itemAdapter.formatSelectedTotal());
                    }
                });
    }

    private void showConfirmDialog() {
        // A new dialog is made only when none is showing. Repeated section-update broadcasts
        // therefore do not stack dialogs.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(),
                    LanguageManager.getInstance().getAlreadyCheckout(), new CommonDialog.CommonDialogListener() {
                @Override
                public void onOk() {
                    // In no-table mode the screen closes and the order screen opens. Otherwise the
                    // table's order is removed and the dashboard opens.
                    if (Prefs.getBoolean("without_table_preference")) {
                        getActivity().finish();
                        Intent intent = new Intent(getActivity(), OrderActivity.class);
                        intent.putExtra("from","login");
                        startActivity(intent);
                    } else {
                        OrderManager.getInstance().removeOrder(tableId);
                        Intent intent = new Intent(getActivity(), DashboardActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                        Global.overrideStartTransition(getActivity());
                    }
                }
            });

            confirmDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only to the checkout started above with request code 0. A result of 1 is
        // forwarded so the host can react to a completed checkout.
        if (requestCode == 0 && resultCode == 1) {
            getActivity().setResult(1);
            getActivity().finish();
            Global.overrideStartTransition(getActivity());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.refreshScreenMetrics();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_split_bill_items, container, false);
        unbinder = ButterKnife.bind(SplitBillItemsFragment.this, rootView);
        EventLogManager.getInstance(getActivity()).logEvent(9, SplitBillItemsFragment.class.getSimpleName());

        tableId = getArguments().getString(Global.TABLE_ID_KEY);
        order = OrderManager.getInstance().getOrderCopy(tableId);

        if (order != null)
            items = OrderManager.getInstance().collectTableSales(order);
        else
            items = new ArrayList<>();

        setupItemList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventLogManager.getInstance(getActivity()).logEvent(10, SplitBillItemsFragment.class.getSimpleName());
        // Runs after logging, so the bound views are nulled last.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver that onResume registered. Nulling the field keeps the next
        // onResume from skipping registration.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WaiterPadApplication.getInstance().logScreenView(getClass().getSimpleName(), getActivity());

        if (broadcastReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getString(R.string.broadcast_section_update));

            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equalsIgnoreCase(getString(R.string.broadcast_section_update)))
                        refreshItems();
                }
            };
            // RECEIVER_NOT_EXPORTED means broadcasts from other apps are not delivered to this
            // receiver.
            ContextCompat.registerReceiver(getActivity(), broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        // Runs on every resume, including the first one right after onCreateView, so the list
        // reflects the current order.
        refreshItems();
    }

    @Override
    public void onSelectionChanged() {
        txtSplitBillAmount.setText(LanguageManager.getInstance().getLabelWithSpace() + itemAdapter.formatSelectedTotal());
        // Both listeners are removed first so that setChecked does not fire the select-all
        // listener, which would overwrite each item's own selection. setupSelectAll then
        // reattaches them.
        llSelectAll.setOnClickListener(null);
        chkSplitBillSelectAll.setOnCheckedChangeListener(null);

        if (itemAdapter.areAllSelected()) {
            chkSplitBillSelectAll.setChecked(true);
        } else {
            chkSplitBillSelectAll.setChecked(false);
        }
        setupSelectAll();
    }

}
