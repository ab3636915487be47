/*
 * Runs the order basket screen for one table. A ViewPager holds a sent (confirmed) page and an
 * unsent (non-confirmed) page, a second pager shows their tabs, and a shared footer shows the
 * total and the action buttons. The child pages report edits through listener callbacks, which
 * this fragment turns into writes to OrderManager and CacheOrderManager, total refreshes and
 * checkout-icon changes. Send, checkout, split bill and delete actions are passed to the hosting
 * OrderActivity. onCreateView must run first to read the table id and bind views; onResume then
 * builds both adapters and registers a broadcast receiver that onPause removes.
 */
package com.renvanor.mpos.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gantner.recreatex.mpos.adyen.R;
import com.quavarel.order.OrderOperationType;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.activities.PrintingInstanceActivity;
import com.renvanor.mpos.adapters.OrderBasketPagerAdapter;
import com.renvanor.mpos.adapters.TabsAdapter;
import com.renvanor.mpos.controls.ChangeSettingsDialog;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.MenuModifierDialog;
import com.renvanor.mpos.controls.OnCreateOptionMenuListener;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.Modifier;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.entities.TableStatus;
import com.renvanor.mpos.entities.reqres.SendPosOrderRequest;
import com.renvanor.mpos.managers.CacheOrderManager;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.PrintingManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the listener interfaces of both child pages and of the tab adapter, so the pager
 * adapter and tab adapter are built with this instance and call back into it.
 */
public class OrderBasketFragment extends Fragment implements OrderBasketUnsentFragment.NotConfirmItemsListener,
        OrderBasketSentFragment.ConfirmItemsListener, TabsAdapter.TabClickListener {

    /**
     * Quantity of each sent item keyed by item id, captured from the order each time the sent page
     * is shown; updateCheckoutIcon compares current quantities against it. Being static, it is
     * shared by every instance of this fragment and must be filled by showSelection(SENT) before
     * it is read.
     */
    public static HashMap<String, Integer> itemQuantities;
    private OrderBasketPagerAdapter pagerAdapter;
    private ViewPager orderViewPager, tabPager;
    private ArrayList<String> tabTitles;
    private TabsAdapter tabsAdapter;
    private View rootView;
    private TextView totalText, totalLabelText;
    private ImageView sendOrderButton, deleteAllButton, splitBillButton, viewItemsButton, checkoutButton,
            deleteAllSentButton, unsentViewItemsButton;
    /**
     * Last known table status, read in onCreateView; the receivers raise it to OCCUPIED and treat
     * any other reported status that differs from it as the table having been freed.
     */
    private TableStatus tableStatus;
    private String tableId;
    /**
     * currentOrder is the sent order shown and edited on the sent page; unsentOrder is the cached
     * order whose items are not yet sent and whose total the footer shows on the unsent page.
     */
    private OrderEntity currentOrder, unsentOrder;
    private BroadcastReceiver updateReceiver;
    private CommonDialog dialog;
    private OnCreateOptionMenuListener optionMenuListener;
    /**
     * Decides which order's total the footer shows; it starts as SENT in onCreateView and follows
     * the selected page.
     */
    private OrderActivity.CurrentSelection currentSelection;
    /**
     * While true, the checkout button starts the checkout flow; once quantities change or items
     * are checked, it is false and the button sends the modified order instead, after which it is
     * reset to true.
     */
    private boolean canCheckout = true;
    private MenuButton selectedMenuButton;
    private MenuModifierDialog modifierDialog;
    /**
     * Kept so that a modifier dialog rebuilt after a configuration change can pass its result to
     * the same listener.
     */
    private MenuModifierDialog.MenuModifierListener modifierListener;
    /**
     * Sale that the open modifier dialog edits, set by either onButtonClicked variant and reused
     * when the dialog is rebuilt.
     */
    private TableSale selectedSale;

    /**
     * Binds the footer views and wires their click handlers; it needs rootView and tableId to be
     * set already, which onCreateView does.
     */
    private void initViews() {
        orderViewPager = rootView.findViewById(R.id.OrderViewPager);
        tabPager = rootView.findViewById(R.id.OrderTabPager);
        totalText = rootView.findViewById(R.id.txtOrderTotal);
        totalLabelText = rootView.findViewById(R.id.txtOrderTotalLabel);
        deleteAllButton = rootView.findViewById(R.id.imgDeleteAll);
        splitBillButton = rootView.findViewById(R.id.imgSplitBill);
        sendOrderButton = rootView.findViewById(R.id.btnSendOrder);
        viewItemsButton = rootView.findViewById(R.id.imgViewItems);
        checkoutButton = rootView.findViewById(R.id.btnCheckout);
        deleteAllSentButton = rootView.findViewById(R.id.imgDeleteAllSent);
        unsentViewItemsButton = rootView.findViewById(R.id.unsentImgViewItems);

        // Each button's starting drawable is stored in its view tag before any later icon swap
        // replaces the image.
        checkoutButton.setTag(checkoutButton.getDrawable());
        splitBillButton.setTag(splitBillButton.getDrawable());
        deleteAllSentButton.setTag(deleteAllSentButton.getDrawable());
        deleteAllButton.setTag(deleteAllButton.getDrawable());
        sendOrderButton.setTag(sendOrderButton.getDrawable());

        // Tab order matters: index 0 is the confirmed (sent) page and index 1 the non-confirmed
        // (unsent) page, matching the pager positions used in onPageSelected.
        tabTitles = new ArrayList<>();
        tabTitles.add(LanguageManager.getInstance().getConfirmed());
        tabTitles.add(LanguageManager.getInstance().getNonConfirmed());

        // In table mode, an AVAILABLE table has nothing sent, so the sent-order actions start
        // disabled. getTable is dereferenced directly here, so a table must exist for tableId in
        // this mode.
        if (!Prefs.getBoolean("without_table_preference")) {
            if (SectionManager.getInstance().getTable(tableId).getTableStatus() == TableStatus.AVAILABLE) {
                Utils.setDisabled(checkoutButton, true);
                Utils.setDisabled(splitBillButton, true);
                Utils.setDisabled(deleteAllSentButton, true);
            }
        }

        sendOrderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a selected printing instance the user is sent to pick one; otherwise the
                // activity is told the send came from the unsent page before it sends to the
                // kitchen.
                if (!PrintingManager.getInstance().isPrintingInstanceSelected()) {
                    showPrintingDialog();
                } else {
                    ((OrderActivity) getActivity()).setSendOrderCalledFrom(OrderActivity.SendOrderCalledFrom.UNSENT);
                    ((OrderActivity) getActivity()).sendOrderToKitchen();
                }
            }
        });

        deleteAllSentButton.setOnClickListener(v -> {
            // Deleting the whole sent order requires the edit-order permission; without it only an
            // alert is shown, whose OK does nothing.
            if (UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().isEmployeeAllowedEditOrder()) {
                ((OrderActivity) getActivity()).confirmDeleteOrder();
            } else {
                new com.renvanor.mpos.controls.CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(),
                        LanguageManager.getInstance().getModificationNotAllowed(), new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onOk() {

                    }
                }).show();
            }
        });

        checkoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!PrintingManager.getInstance().isPrintingInstanceSelected())
                    showPrintingDialog();
                else {
                    // When canCheckout is false, the sent page's extra sales (such as originals
                    // zeroed by a modifier edit) are appended to currentOrder, the merged order is
                    // stored, and a deep copy is sent as SEND_ORDER. With 2 such sales,
                    // currentOrder gains 2 entries before sending.
                    if (canCheckout) {
                        ((OrderActivity) getActivity()).startCheckoutFlow();
                    } else {
                        if (Prefs.getBoolean("without_table_preference")) {
                            OrderBasketSentFragment fragment = pagerAdapter.getSentFragment();
                            for (int i = 0; i < fragment.getSales().size(); i++) {
                                currentOrder.getTableSales().add(fragment.getSales().get(i));
                            }
                            // The deep copy means later changes to currentOrder cannot alter the
                            // object passed on for sending.
                            OrderManager.getInstance().putEntity(tableId, currentOrder);
                            ((OrderActivity) getActivity()).sendOrderEntity(Utils.deepCopy(currentOrder), true,
                                    OrderOperationType.SEND_ORDER);
                        } else {
                            OrderBasketSentFragment fragment = pagerAdapter.getSentFragment();
                            for (int i = 0; i < fragment.getSales().size(); i++) {
                                currentOrder.getTableSales().add(fragment.getSales().get(i));
                            }
                            OrderManager.getInstance().putEntity(tableId, currentOrder);
                            ((OrderActivity) getActivity()).sendOrderEntity(Utils.deepCopy(currentOrder), true,
                                    OrderOperationType.SEND_ORDER);
                        }
                    }
                    // Reset after either path, so the next press starts checkout unless another
                    // edit clears the flag again.
                    canCheckout = true;
                }
            }
        });

        // Both view-items buttons switch the activity's main pager back to its first page.
        viewItemsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((OrderActivity) getActivity()).viewPager.setCurrentItem(0);
            }
        });

        unsentViewItemsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((OrderActivity) getActivity()).viewPager.setCurrentItem(0);
            }
        });

        // Clearing the unsent items is confirmed by the activity, not here.
        deleteAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((OrderActivity) getActivity()).confirmClearUnsentOrder();
            }
        });

        // Split bill has the same printing-instance precondition as send and checkout.
        splitBillButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!PrintingManager.getInstance().isPrintingInstanceSelected())
                    showPrintingDialog();
                else
                    ((OrderActivity) getActivity()).openSplitBill();
            }
        });
    }

    /**
     * Enables delete-all and send only while OrderManager holds sales for this table, and disables
     * both otherwise.
     */
    private void updateActionButtons() {
        if (OrderManager.getInstance().hasTableSales(tableId)) {
            Utils.setDisabled(deleteAllButton, false);
            Utils.setDisabled(sendOrderButton, false);
        } else {
            Utils.setDisabled(deleteAllButton, true);
            Utils.setDisabled(sendOrderButton, true);
        }
    }

    /**
     * Two-step prompt: an alert, then a settings PIN dialog; a confirmed PIN opens
     * PrintingInstanceActivity with from=order, and cancelling does nothing.
     */
    private void showPrintingDialog() {
        new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(),
                LanguageManager.getInstance().getPrintingInstanceSelect(), new CommonDialog.CommonDialogListener() {

            @Override
            public void onOk() {
                new ChangeSettingsDialog(getActivity(), true,
                        new ChangeSettingsDialog.ChangeSettingsDialogListener() {

                            @Override
                            public void onSettingsPinConfirmed() {
                                Intent i = new Intent(getActivity(), PrintingInstanceActivity.class);
                                i.putExtra("from", "order");
                                startActivity(i);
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
     * Shows the unsent order's total whatever page is selected, using the unsentOrder last loaded
     * by updateTotalAmount or showSelection; nothing changes while it is null.
     */
    private void updateTotal() {
        if (unsentOrder != null)
            totalText.setText(LanguageManager.getInstance().getLabelWithSpace() +
                    Utils.formatAmount(OrderManager.getInstance().calculateTotalForTable(unsentOrder.getId(), true)));
    }

    /**
     * The isShowing guard keeps repeated section broadcasts from stacking dialogs.
     */
    private void showTableFreedDialog() {
        if (dialog == null || !dialog.isShowing()) {

            dialog = new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(),
                    LanguageManager.getInstance().getAlreadyCheckout(), new CommonDialog.CommonDialogListener() {

                @Override
                public void onOk() {
                    // Without tables, OrderActivity restarts as if coming from login; with tables,
                    // the local order for the table is removed and the dashboard opens. Either way
                    // the current activity finishes.
                    if (Prefs.getBoolean("without_table_preference")) {
                        Intent i = new Intent(getActivity(), OrderActivity.class);
                        i.putExtra("from", "login");
                        startActivity(i);
                        getActivity().finish();
                    } else {
                        OrderManager.getInstance().removeOrder(tableId);
                        Intent i = new Intent(getActivity(), DashboardActivity.class);
                        i.putExtra("from", "order");
                        startActivity(i);
                        getActivity().finish();
                        Global.overrideStartTransition(getActivity());
                    }
                }
            });
            dialog.show();
        }
    }

    // Checkout stays available only while every sent item keeps its original quantity.
    private void updateCheckoutIcon(List<TableSale> selectedItems, boolean checkedAll) {
        // With no select-all, a size difference between the snapshot and the selected list counts
        // as a change: a snapshot of 3 items against 2 selected disables checkout.
        if (!checkedAll) {
            boolean updateIcon = false;
            if (itemQuantities.size() != selectedItems.size()) {
                checkoutButton.setImageResource(R.drawable.confirmed);
                canCheckout = false;
            } else {
                // Same size: each selected item whose id is in the snapshot is compared with its
                // saved quantity, and the first mismatch disables checkout. Snapshot {A:2, B:1}
                // with A now 1 stops at A. Ids missing from the snapshot are skipped.
                for (int i = 0; i < selectedItems.size(); i++) {
                    if (itemQuantities.containsKey(selectedItems.get(i).getId())) {
                        if (itemQuantities.get(selectedItems.get(i).getId()) !=
                                selectedItems.get(i).getQuantity()) {
                            canCheckout = false;
                            updateIcon = true;
                            checkoutButton.setImageResource(R.drawable.confirmed);
                            break;
                        }
                    }
                }
                if (!updateIcon) {
                    checkoutButton.setImageResource(R.drawable.footer_overview_checkout);
                    canCheckout = true;
                }
            }

        } else {
            // Select-all always disables direct checkout; selectedItems is not read on this path,
            // which is why callers pass null here.
            canCheckout = false;
            checkoutButton.setImageResource(R.drawable.confirmed);
        }
    }

    /**
     * Rebuilds the tab adapter so that the given index is highlighted, then scrolls the tab strip:
     * indexes 0 and 1 both show item 0, and index n of 2 or more shows n-1 (3 shows 2).
     */
    private void setSelection(int index) {
        tabsAdapter = null;
        tabsAdapter = new TabsAdapter(getActivity(), tabTitles, index, this);
        tabPager.setAdapter(tabsAdapter);
        if (index < 2) {
            tabPager.setCurrentItem(0);
        } else
            tabPager.setCurrentItem(index - 1);
    }

    /**
     * The sent page reports its edited order; it becomes currentOrder so the sent total reflects
     * it.
     */
    @Override
    public void onOrderChanged(OrderEntity updatedOrder) {
        currentOrder = updatedOrder;
        updateTotalAmount();
    }

    /**
     * Unsent selection re-reads the cached order and totals it with calculateTotalForTable(id,
     * true); sent selection totals currentOrder with calculateOrderTotal(order, false). A null
     * order leaves the previous text in place.
     */
    public void updateTotalAmount() {
        if (currentSelection == OrderActivity.CurrentSelection.UNSENT) {
            unsentOrder = OrderManager.getInstance().findCachedOrder(tableId);
            if (unsentOrder != null)
                totalText.setText(LanguageManager.getInstance().getLabelWithSpace() +
                        Utils.formatAmount(OrderManager.getInstance().calculateTotalForTable(unsentOrder.getId(), true)));
        } else {
            if (currentOrder != null) {
                double totalAmount = OrderManager.getInstance().calculateOrderTotal(currentOrder, false);
                totalText.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(totalAmount));
            }
        }
    }

    /**
     * Reloads the unsent page and its total; it only ever disables the unsent buttons when no
     * sales remain, and re-enabling them is left to updateActionButtons and refreshUnsentOrder.
     */
    public void refreshSentItems() {
        pagerAdapter.getUnsentFragment().reloadAfterItemRemoved();
        updateTotal();

        if (!OrderManager.getInstance().hasTableSales(tableId)) {
            Utils.setDisabled(deleteAllButton, true);
            Utils.setDisabled(sendOrderButton, true);
        }
    }

    /**
     * Needs pagerAdapter, which onResume creates. The unsent page is refreshed first, then the
     * sent page; both are skipped if the unsent fragment is not available.
     */
    public void refreshData() {
        EventLogManager.getInstance(getActivity()).logEvent(11,
                OrderBasketFragment.class.getSimpleName() + " - refreshData : " + Utils.getCurrentTime());
        OrderBasketUnsentFragment fragment = pagerAdapter.getUnsentFragment();
        if (fragment != null) {
            fragment.refreshData();
            refreshSendOrder();
        }
    }

    /**
     * Refreshes the sent page, then sets the sent-side buttons from the table status. AVAILABLE
     * disables all three; any other status enables checkout and split bill, ties delete-sent to
     * the delete-articles permission and restores the icon that matches canCheckout. A missing
     * table or status leaves the buttons as they are.
     */
    public void refreshSendOrder() {
        EventLogManager.getInstance(getActivity()).logEvent(11,
                OrderBasketFragment.class.getSimpleName() + " - refreshSendOrder : " + Utils.getCurrentTime());
        if (pagerAdapter != null && pagerAdapter.getSentFragment() != null) {
            OrderBasketSentFragment fragment = pagerAdapter.getSentFragment();
            fragment.refreshData();
            SectionTable table = SectionManager.getInstance().getTable(tableId);
            if (table != null && table.getTableStatus() != null) {
                if (SectionManager.getInstance().getTable(tableId).getTableStatus() == TableStatus.AVAILABLE) {
                    Utils.setDisabled(checkoutButton, true);
                    Utils.setDisabled(splitBillButton, true);
                    Utils.setDisabled(deleteAllSentButton, true);
                } else {
                    Utils.setDisabled(checkoutButton, false);
                    Utils.setDisabled(splitBillButton, false);
                    Utils.setDisabled(deleteAllSentButton,
                            !UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().isCanDeleteArticles());
                    if (canCheckout) {
                        checkoutButton.setImageResource(R.drawable.footer_overview_checkout);
                    } else
                        checkoutButton.setImageResource(R.drawable.confirmed);
                }
            }
            updateTotalAmount();
        }
    }

    /**
     * Unsent-page variant: the chosen modifiers are set directly on the sale, then the unsent
     * total and list are refreshed.
     */
    @Override
    public void onButtonClicked(MenuButton menuButton, TableSale menuAmountTableSale) {
        selectedMenuButton = menuButton;
        selectedSale = menuAmountTableSale;
        modifierDialog = new MenuModifierDialog(getActivity(), selectedMenuButton,
                menuAmountTableSale, modifierListener = new MenuModifierDialog.MenuModifierListener() {

            @Override
            public void onModifiersSelected(ArrayList<Modifier> modifiers) {
                menuAmountTableSale.setModifiers(modifiers);
                updateTotal();
                OrderBasketUnsentFragment fragment = pagerAdapter.getUnsentFragment();
                if (fragment != null) {
                    fragment.notifyDataChanged();
                }
            }
        });
        modifierDialog.show();
    }

    /**
     * Switches the footer to the unsent holder and recomputes the unsent buttons from
     * OrderManager; called by the receiver on an unsent update broadcast.
     */
    public synchronized void refreshUnsentOrder() {
        EventLogManager.getInstance(getActivity()).logEvent(11,
                OrderBasketFragment.class.getSimpleName() + " - refreshUnsentOrder : " + Utils.getCurrentTime());
        rootView.findViewById(R.id.rlSentHolder).setVisibility(View.GONE);
        rootView.findViewById(R.id.rlUnsentHolder).setVisibility(View.VISIBLE);

        if (OrderManager.getInstance().hasTableSales(tableId)) {
            Utils.setDisabled(deleteAllButton, false);
            Utils.setDisabled(sendOrderButton, false);
        } else {
            Utils.setDisabled(deleteAllButton, true);
            Utils.setDisabled(sendOrderButton, true);
        }
        OrderBasketUnsentFragment fragment = pagerAdapter.getUnsentFragment();
        if (fragment != null) {
            fragment.notifyDataChanged();
        }
    }

    /**
     * Sent-page variant: the order is stored in both managers before the dialog opens, so the edit
     * starts from a saved copy.
     */
    @Override
    public void onButtonClicked(MenuButton menuButton, TableSale menuAmountTableSale,
                                final OrderEntity tableOrder, final int index) {
        selectedMenuButton = menuButton;
        selectedSale = menuAmountTableSale;
        currentOrder = tableOrder;
        OrderManager.getInstance().putEntity(tableId, tableOrder);
        CacheOrderManager.getInstance().addOrder(tableOrder);

        modifierDialog = new MenuModifierDialog(getActivity(), selectedMenuButton,
                selectedSale, modifierListener = new MenuModifierDialog.MenuModifierListener() {

            @Override
            public void onModifiersSelected(ArrayList<Modifier> modifiers) {
                // Only with edit permission: a deep copy of the sale with its item id removed and
                // the new modifiers becomes a separate line placed right after the original.
                if (UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().isEmployeeAllowedEditOrder()) {
                    TableSale newSale = Utils.deepCopy(selectedSale);
                    newSale.removeItemId();
                    newSale.setModifiers(modifiers);

                    // With 3 sales, index 1 inserts at 2; index 2 gives 3, which is not below the
                    // size, so the copy is appended. Inserting after the original keeps index
                    // pointing at it.
                    if ((index + 1) >= tableOrder.getTableSales().size())
                        currentOrder.getTableSales().add(newSale);
                    else
                        currentOrder.getTableSales().add(index + 1, newSale);
                    // The original is zeroed; if it was already sent (has an id), it is kept on
                    // the sent page so that the checkout merge sends it back with the order, and
                    // it is then removed from the order.
                    selectedSale.setNumOfItemWithZero();
                    if (currentOrder.getTableSales().get(index).getId() != null) {
                        OrderBasketSentFragment fragment = pagerAdapter.getSentFragment();
                        fragment.addSale(selectedSale);
                    }
                    currentOrder.removeTableSalesItem(index);

                    pagerAdapter.getSentFragment().refreshData();
                    // Forces the next checkout press to send the modified order instead of
                    // starting checkout.
                    updateCheckoutIcon(null, true);
                }
            }
        });

        modifierDialog.show();
    }

    /**
     * SENT loads the stored order and refreshes the quantity snapshot used by updateCheckoutIcon;
     * UNSENT recomputes the unsent buttons and shows the cached order's total.
     */
    public void showSelection(OrderActivity.CurrentSelection selection) {
        currentSelection = selection;
        if (currentSelection == OrderActivity.CurrentSelection.SENT) {
            EventLogManager.getInstance(getActivity()).logEvent(11,
                    OrderBasketFragment.class.getSimpleName() + " - setAdapter : SENT : " + Utils.getCurrentTime());
            rootView.findViewById(R.id.rlSentHolder).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rlUnsentHolder).setVisibility(View.GONE);
            currentOrder = OrderManager.getInstance().getEntity(tableId);
            if (currentOrder != null) {
                itemQuantities = currentOrder.getAllItemsQuantity();
                updateTotalAmount();
            }
        } else {
            EventLogManager.getInstance(getActivity()).logEvent(11,
                    OrderBasketFragment.class.getSimpleName() + " - setAdapter : UNSENT : " + Utils.getCurrentTime());
            rootView.findViewById(R.id.rlSentHolder).setVisibility(View.GONE);
            rootView.findViewById(R.id.rlUnsentHolder).setVisibility(View.VISIBLE);
            updateActionButtons();
            unsentOrder = OrderManager.getInstance().findCachedOrder(tableId);
            if (unsentOrder != null)
                totalText.setText(LanguageManager.getInstance().getLabelWithSpace()
                        + Utils.formatAmount(OrderManager.getInstance().calculateTotalForTable(unsentOrder.getId(), true)));
        }
    }

    /**
     * The order's total is set before caching; it is stored in OrderManager only without tables,
     * while CacheOrderManager always receives it. Checkout then depends on whether its quantities
     * still match the snapshot.
     */
    @Override
    public void onOrderSelected(OrderEntity selectedOrder) {
        currentOrder = selectedOrder;
        currentOrder.setTotalAmount(OrderManager.getInstance().calculateOrderTotal(selectedOrder, false));
        if (Prefs.getBoolean("without_table_preference")) {
            OrderManager.getInstance().putEntity(tableId, currentOrder);
        }
        CacheOrderManager.getInstance().addOrder(selectedOrder);
        updateTotalAmount();
        updateCheckoutIcon(selectedOrder.getTableSales(), false);
    }

    /**
     * Moves to the unsent page, which also fires onPageSelected, then reloads it and its buttons.
     */
    public void showUnsentItems() {
        orderViewPager.setCurrentItem(1);
        pagerAdapter.getUnsentFragment().refreshData();
        updateActionButtons();
    }

    /**
     * Saves the checked state in both managers before refreshing the total and the checkout icon.
     */
    @Override
    public void onItemChecked(OrderEntity updatedOrder, boolean checkedAll) {
        OrderManager.getInstance().putEntity(tableId, updatedOrder);
        CacheOrderManager.getInstance().addOrder(updatedOrder);
        updateTotalAmount();
        updateCheckoutIcon(null, checkedAll);
    }

    /**
     * Forwards the page's request to the activity as a DELETE_ITEM operation.
     */
    @Override
    public void onSendRequested(SendPosOrderRequest request, TableSale sale) {
        ((OrderActivity) getActivity()).sendOrder(request, true, OrderOperationType.DELETE_ITEM);
    }

    /**
     * Registers a receiver for section updates only, and does nothing if any receiver exists, so
     * whichever of this and onResume registers first decides which actions are heard. This
     * receiver only ever shows the freed dialog and never refreshes.
     */
    public void registerSectionReceiver() {
        if (updateReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(getString(R.string.broadcast_section_update));

            updateReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equalsIgnoreCase(getString(
                            R.string.broadcast_section_update))) {

                        // A change to OCCUPIED is adopted quietly; any other status that differs
                        // from the stored one, such as OCCUPIED turning back to AVAILABLE, opens
                        // the freed dialog.
                        final TableStatus status = SectionManager.getInstance().getTableStatus(tableId);
                        if (status == TableStatus.OCCUPIED)
                            tableStatus = status;

                        if (status != tableStatus) {
                            showTableFreedDialog();
                        }
                    }
                }
            };
            getActivity().registerReceiver(updateReceiver, filter);
        }
    }

    /**
     * Clears the field after unregistering so that registration can happen again later.
     */
    public void unregisterSectionReceiver() {
        if (updateReceiver != null) {
            getActivity().unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    /**
     * Only the request 0 / result 1 pair closes the host activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 1) {
            getActivity().finish();
            Global.overrideStartTransition(getActivity());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The menu button is read from the old dialog before the reference is dropped. The rebuilt
        // dialog hands the chosen modifiers to the listener of the dialog it replaces.
        if (modifierDialog != null && modifierDialog.isShowing()) {
            modifierDialog.dismiss();
            MenuButton m = modifierDialog.getMenuButton();
            modifierDialog = null;
            // The rebuilt dialog edits the same selectedSale as the one it replaces.
            modifierDialog = new MenuModifierDialog(getActivity(), m,
                    selectedSale, new MenuModifierDialog.MenuModifierListener() {

                @Override
                public void onModifiersSelected(ArrayList<Modifier> modifiers) {
                    modifierListener.onModifiersSelected(modifiers);
                }
            });
            modifierDialog.show();
        }
    }

    /**
     * The listener, when set, fills the menu with the basket-page options.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (optionMenuListener != null)
            optionMenuListener.setupOptionsMenu(Global.BASKET_PAGE_OPTIONS, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The arguments must carry the table id; it and the starting table status are read before
     * initViews, which needs tableId.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_overview, container,
                false);
        EventLogManager.getInstance(getActivity()).logEvent(9,
                OrderBasketFragment.class.getSimpleName());
        tableId = getArguments().getString(Global.TABLE_ID_KEY);
        currentSelection = OrderActivity.CurrentSelection.SENT;
        tableStatus = SectionManager.getInstance().getTableStatus(tableId);
        initViews();

        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventLogManager.getInstance(getActivity()).logEvent(10,
                OrderBasketFragment.class.getSimpleName());
    }

    /**
     * Removes whichever receiver is registered so that none outlives the visible screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (updateReceiver != null) {
            getActivity().unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    /**
     * Registers a receiver for both section and unsent updates unless one is already registered,
     * then builds the adapters and refreshes everything.
     */
    @Override
    public void onResume() {
        super.onResume();
        WaiterPadApplication.getInstance().logScreenView(getClass().getSimpleName(), getActivity());
        if (updateReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(getString(R.string.broadcast_section_update));
            filter.addAction(getString(R.string.broadcast_unsent_update));

            updateReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equalsIgnoreCase(getString(
                            R.string.broadcast_section_update))) {

                        final TableStatus status = SectionManager.getInstance().getTableStatus(tableId);
                        if (status == TableStatus.OCCUPIED)
                            tableStatus = status;

                        // Without tables, any section update only refreshes the sent page. With
                        // tables, an unchanged status refreshes both pages, while a changed one
                        // opens the freed dialog unless the activity has navigation pending.
                        if (Prefs.getBoolean("without_table_preference")) {
                            refreshSendOrder();
                        } else if (status == tableStatus)
                            refreshData();
                        else {
                            if (!(((OrderActivity) getActivity()).navigationPending))
                                showTableFreedDialog();
                        }
                    } else if (intent.getAction().equalsIgnoreCase(getString(
                            R.string.broadcast_unsent_update))) {
                        refreshUnsentOrder();
                    }
                }
            };
            getActivity().registerReceiver(updateReceiver, filter);
        }

        // showSelection uses only views and managers, so it can run before the pager adapter
        // exists.
        showSelection(currentSelection);

        tabsAdapter = new TabsAdapter(getActivity(), tabTitles, 0, this);
        tabPager.setAdapter(tabsAdapter);

        // Both adapters are rebuilt on each resume, so references to child pages come from this
        // new adapter.
        pagerAdapter = new OrderBasketPagerAdapter(getChildFragmentManager(),
                tabTitles, tableId, this, this);
        orderViewPager.setAdapter(pagerAdapter);
        // A limit of 4 covers both pages, so neither is destroyed while the other is shown and the
        // adapter's fragment references stay usable.
        orderViewPager.setOffscreenPageLimit(4);
        orderViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                // Keeps the tab highlight in step with swipes as well as tab clicks.
                setSelection(position);
                if (position == 0) {
                    currentSelection = OrderActivity.CurrentSelection.SENT;
                    rootView.findViewById(R.id.rlSentHolder).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.rlUnsentHolder).setVisibility(View.GONE);
                    updateTotalAmount();
                } else {
                    currentSelection = OrderActivity.CurrentSelection.UNSENT;
                    showSelection(currentSelection);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // The total is shown first, then both pages are reloaded and the button states recomputed,
        // then the label text is set.
        updateTotalAmount();
        refreshData();
        updateTotalLabel();
    }

    /**
     * Forwards a price change from a page to the activity as an ITEM_PRICE_CHANGE operation.
     */
    @Override
    public void onSendResult(SendPosOrderRequest request, TableSale tableSale) {
        ((OrderActivity) getActivity()).sendOrder(request, true,
                OrderOperationType.ITEM_PRICE_CHANGE);
    }

    /**
     * Once the page's list is empty, the unsent total is refreshed and the activity updates its
     * parking menu items.
     */
    @Override
    public void onItemsEmpty() {
        updateTotal();
        ((OrderActivity) getActivity()).updateParkingMenuItems();
    }

    private void updateTotalLabel() {
        totalLabelText.setText(LanguageManager.getInstance().getTotal());
    }

    public void refreshTotal() {
        updateTotalAmount();
    }

    @Override
    public void onOrderSent() {
        updateTotal();
    }

    /**
     * Setting the pager item fires onPageSelected, which updates the highlight and the selection.
     */
    @Override
    public void onTabClick(int index) {
        orderViewPager.setCurrentItem(index);
    }

    /**
     * Recomputes the unsent total from the cached order instead of using the passed amount.
     */
    @Override
    public void onAmountChanged(final double totalAmount) {
        updateTotal();
    }

    public void setOptionMenuListener(OnCreateOptionMenuListener listener) {
        optionMenuListener = listener;
    }

    /**
     * Passes null because the select-all path of updateCheckoutIcon does not read the list; with
     * checkAll false, itemQuantities is compared against a null list.
     */
    @Override
    public void onSelectAllChanged(boolean checkAll) {
        updateCheckoutIcon(null, checkAll);
    }

    @Override
    public void onRefreshRequested() {
        updateTotal();
    }

    /**
     * Moves to the sent page, which also fires onPageSelected.
     */
    public void showSentPage() {
        orderViewPager.setCurrentItem(0);
    }

    @Override
    public void onCloseRequested() {
        updateTotal();
    }
}
