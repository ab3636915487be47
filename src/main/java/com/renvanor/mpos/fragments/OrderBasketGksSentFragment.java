/*
 * Shows the sent items of a table's order in a vertical list and passes the list adapter's events
 * on to a GKSConfirmItemsListener, refreshing the list after most of them. The table id comes from
 * the arguments bundle in onCreateView. Each onResume fetches the order from OrderManager and
 * builds a new GKSSentItemsRecyclerAdapter. createSendRequest groups the order's sales that
 * isSameSale treats as equal and builds a request with one negated sale for each group whose
 * quantities don't cancel out. The listener must be set before any adapter callback arrives.
 */
package com.renvanor.mpos.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.adapters.GKSSentItemsAdapterListener;
import com.renvanor.mpos.adapters.GKSSentItemsRecyclerAdapter;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.Modifier;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.entities.reqres.SendPosOrderRequest;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderBasketGksSentFragment extends Fragment implements GKSSentItemsAdapterListener {

    /**
     * Replaced on each loadOrder that finds an order, and null until the first one does.
     */
    public GKSSentItemsRecyclerAdapter adapter;
    private OrderEntity order;
    private String tableId;
    private GKSConfirmItemsListener listener;
    private RecyclerView recyclerView;
    private CustomTextView noItemsLabel;
    private View rootView;

    /**
     * Two sales count as the same when the first has an article id equal to the second's and
     * either side has no modifier list, or both lists have the same size and each modifier of the
     * first finds a match in the second. Matching is not one-to-one: modifiers [X, X] against [X,
     * Y] give true, since each X finds the X in the second list.
     */
    private boolean isSameSale(TableSale firstSale, TableSale secondSale) {
        if (firstSale.getArticleId() != null && firstSale.getArticleId().equals(secondSale.getArticleId())) {
            // A null modifier list on either side is enough to match, whatever the other side
            // holds.
            if (firstSale.getModifiers() == null || secondSale.getModifiers() == null) {
                return true;
            } else {
                if (firstSale.getModifiers().size() == secondSale.getModifiers().size()) {
                    for (Modifier modifier : firstSale.getModifiers()) {
                        boolean containsModifier = false;
                        for (Modifier otherModifier : secondSale.getModifiers()) {
                            // Modifiers match by article id, ignoring case, when both have one;
                            // otherwise both description texts must match, ignoring case.
                            if ((modifier.getArticleId() != null && otherModifier.getArticleId() != null && modifier.getArticleId().equalsIgnoreCase(otherModifier.getArticleId())) ||
                                    (modifier.getArticleModifierDescription().equalsIgnoreCase(otherModifier.getArticleModifierDescription()) &&
                                            modifier.getArticleModifierValueDescription().equalsIgnoreCase(otherModifier.getArticleModifierValueDescription()))) {
                                containsModifier = true;
                                break;
                            }
                        }

                        if (!containsModifier) return false;
                    }
                    return true;
                }
            }
        }
        // Reached when the article ids differ, the first id is null or the modifier list sizes
        // differ.
        return false;
    }

    /**
     * Needs rootView, so it runs only after onCreateView has inflated the layout.
     */
    private void setupViews() {
        noItemsLabel = rootView.findViewById(R.id.lblNoItems);
        noItemsLabel.setText(LanguageManager.getInstance().getNoUnsentItems());

        recyclerView = rootView.findViewById(R.id.rvSentItems);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * The listener is held only in a field and not in the arguments bundle. The callbacks below
     * use it without a null check, so it must be set through here or setListener; a fragment the
     * system recreates takes it from the parent fragment in onCreateView.
     */
    public static OrderBasketGksSentFragment newInstance(String tableId, GKSConfirmItemsListener listener) {
        Bundle args = new Bundle();
        args.putString("SelectedTableId", tableId);

        OrderBasketGksSentFragment fragment = new OrderBasketGksSentFragment();
        fragment.setListener(listener);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reads order without a null check; loadOrder calls it only after it has found an order.
     */
    private void updateEmptyView() {
        if (noItemsLabel != null) {
            if (order.getTableSales().isEmpty()) {
                noItemsLabel.setVisibility(View.VISIBLE);
            } else {
                noItemsLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Works on a copy of the order's sale list, so removing grouped sales from it leaves the order
     * unchanged. Example: sales of article A with quantities 2, 1 and -1 and no modifiers form one
     * group; the total is 2, so one copy of the first sale is added with quantity 2, made negative
     * and with its id cleared. With quantities 2, 1 and -3, the total is 0 and nothing is sent for
     * A.
     */
    public SendPosOrderRequest createSendRequest() {
        ArrayList<TableSale> items = new ArrayList<>(order.getTableSales());
        List<TableSale> toRemove = new ArrayList<>();
        Map<String, List<TableSale>> itemsHashMap = new HashMap<>();

        // Group equal sales by article and modifiers
        while (items.size() != 0) {
            // The first sale left in the list starts a new group. Its id must be non-null, because
            // it is compared with equals below.
            TableSale mainSale = items.get(0);
            toRemove.add(mainSale);
            // The key joins the article id with each modifier's two description texts, in list
            // order.
            String key = mainSale.getArticleId();
            if (mainSale.getModifiers() != null && mainSale.getModifiers().size() > 0) {
                for (Modifier modifier : mainSale.getModifiers()) {
                    key = key + modifier.getArticleModifierDescription() + modifier.getArticleModifierValueDescription();
                }
                while (itemsHashMap.containsKey(key)) key = key + mainSale.getId();
                itemsHashMap.put(key, new ArrayList<>());
                itemsHashMap.get(key).add(mainSale);
            } else {
                while (itemsHashMap.containsKey(key)) key = key + mainSale.getId();
                itemsHashMap.put(key, new ArrayList<>());
                itemsHashMap.get(key).add(mainSale);
            }

            // This scan also visits mainSale itself; the id comparison keeps it from being added
            // twice.
            for (int i = 0; i < items.size(); i++) {
                TableSale secondSale = items.get(i);
                if (!mainSale.getId().equals(secondSale.getId()) && isSameSale(mainSale, secondSale)) {
                    itemsHashMap.get(key).add(secondSale);
                    toRemove.add(secondSale);
                }
            }

            // Takes the whole group out of the working list, so the loop ends once every sale has
            // a group; the emptied list is then reused for the output.
            items.removeAll(toRemove);
            toRemove.clear();
        }

        // One negated sale per group with a non-zero total quantity
        for (String key : itemsHashMap.keySet()) {
            int totalQuantity = 0;
            for (TableSale sale : itemsHashMap.get(key)) {
                totalQuantity = totalQuantity + sale.getQuantity();
            }
            if (totalQuantity != 0) {
                // Each group is represented by a copy of its first sale, so the order's own sale
                // is not changed.
                TableSale tempSale = (TableSale) Utils.deepCopy(itemsHashMap.get(key).get(0));
                tempSale.setQuantity(totalQuantity);
                tempSale.makeAllQuantityNegative();
                // The id is cleared on the copy, so the request carries it as a new sale.
                tempSale.setId(null);
                items.add(tempSale);
            }
        }

        // The sales follow HashMap key order, not the order of the original sales.
        return OrderManager.getInstance().createSendRequest(items, tableId);
    }

    /**
     * Returns the adapter's zero-quantity items, or an empty list before any adapter exists.
     */
    public ArrayList<TableSale> getSentItems() {
        ArrayList<TableSale> salesList = new ArrayList<>();
        if (adapter != null) {
            salesList = adapter.getZeroQuantityItems();
        }
        return salesList;
    }

    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the cached order so the list is rebuilt from the entity OrderManager holds now.
     */
    public void resetOrder() {
        order = null;
        loadOrder();
    }

    /**
     * Needs recyclerView from onCreateView. When OrderManager has no entity for the table, the
     * current adapter and empty label stay as they are.
     */
    public void loadOrder() {
        EventLogManager.getInstance(getActivity()).logEvent(11, OrderBasketGksSentFragment.class.getSimpleName() + " - setAdapter : " + Utils.getCurrentTime());
        order = OrderManager.getInstance().getEntity(tableId);
        if (order != null) {
            updateEmptyView();
            adapter = null;
            adapter = new GKSSentItemsRecyclerAdapter(getActivity(), (OrderActivity) getActivity(), order, this, tableId);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Each adapter event below is passed to the listener first and the list is then redrawn in
     * full; listener must be non-null.
     */
    @Override
    public void onMenuButtonClicked(MenuButton menuButton, TableSale sale, OrderEntity order, int itemPosition) {
        listener.onItemButtonClicked(menuButton, sale, order, itemPosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onOrderSelected(OrderEntity order) {
        listener.onOrderUpdated(order);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectAllChanged(boolean isChecked) {
        listener.onStatusChanged(isChecked);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onOrderPrinted(OrderEntity order) {
        listener.onOrderSaved(order);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        listener.onEditModeChanged(isChecked);
        adapter.notifyDataSetChanged();
    }

    /**
     * Request code 0 with result code 1 closes the host activity and then applies the transition
     * from Global.overrideStartTransition.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            if (resultCode == 1) {
                getActivity().finish();
                Global.overrideStartTransition(getActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order, container, false);

        // getArguments must be non-null here; newInstance sets it, and the system restores it when
        // it recreates the fragment.
        tableId = getArguments().getString("SelectedTableId");
        // Without a listener, the parent fragment is cast to the interface; a parent that doesn't
        // implement it causes a ClassCastException.
        if (listener == null) listener = (GKSConfirmItemsListener) getParentFragment();
        // Event 9 is logged when the view is created, 10 when it is destroyed and 11 when the
        // adapter is set.
        EventLogManager.getInstance(getActivity()).logEvent(9, OrderBasketGksSentFragment.class.getSimpleName());
        setupViews();
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventLogManager.getInstance(getActivity()).logEvent(10, OrderBasketGksSentFragment.class.getSimpleName());
    }

    /**
     * The order is reloaded on every resume, so changes made while the fragment was away are
     * shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        WaiterPadApplication.getInstance().logScreenView(this.getClass().getSimpleName(),getActivity());
        loadOrder();
        notifyAdapter();
    }

    /**
     * The system recreates the fragment through this, with its saved arguments; onCreateView then
     * takes the listener from the parent fragment. Use newInstance otherwise.
     */
    public OrderBasketGksSentFragment() {}

    public void setListener(GKSConfirmItemsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemPositionChanged(int position) {
        // Scrolls the list to the position the adapter reports.
        recyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void onPosOrderSent(SendPosOrderRequest request) {
        // Passed on without a list refresh, unlike the other adapter events.
        listener.onSendOrderRequested(request);
    }

    /**
     * Implemented by the parent fragment when the system recreates this fragment, because
     * onCreateView then casts the parent to it.
     */
    public interface GKSConfirmItemsListener {
        void onItemButtonClicked(MenuButton menuButton, TableSale sale, OrderEntity order, int itemPosition);

        void onOrderUpdated(OrderEntity order);

        void onStatusChanged(boolean isChecked);

        void onOrderSaved(OrderEntity order);

        void onEditModeChanged(boolean isChecked);

        void onSendOrderRequested(SendPosOrderRequest request);
    }
}
