/*
 * Shows the unsent sales of a table's cached order in a single-column staggered grid, with views
 * bound by Butter Knife in onCreateView and released in onDestroyView. On each resume it passes
 * the cached order's sale list to a new adapter. applyErrorQuantities and getAdjustedTableSales
 * append negated copies to the list returned by getTableSales and then notify that adapter.
 * Adapter events go on to a GKSNotConfirmItemsListener. The empty label's visibility follows
 * OrderManager's lock state for the table rather than the number of sales.
 */
package com.renvanor.mpos.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.adapters.GKSUnsentItemsAdapterListener;
import com.renvanor.mpos.adapters.GKSUnsentItemsRecyclerAdapter;
import com.renvanor.mpos.entities.ErrorCollection;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hamcrest.Matcher;
import org.hamcrest.Matchers;

public class OrderBasketGksUnsentFragment extends Fragment implements GKSUnsentItemsAdapterListener {

    /**
     * Package-private so the binding class can set it; it is null before onCreateView and after
     * onDestroyView.
     */
    @BindView(R.id.lblNoItems)
    CustomTextView lblNoItems;

    @BindView(R.id.rvUnsent)
    RecyclerView unsentRecyclerView;

    private GKSUnsentItemsRecyclerAdapter adapter;
    private OrderEntity order;
    private String tableId;
    private Unbinder unbinder;
    private View rootView;
    private GKSNotConfirmItemsListener listener;

    /**
     * tableId is also put into the arguments bundle, so a fragment the system recreates through
     * the no-argument constructor gets it back in onCreateView; the listener is then taken from
     * the parent fragment.
     */
    public OrderBasketGksUnsentFragment(String tableId, GKSNotConfirmItemsListener listener) {
        // tableId is set at once, but onCreateView reads it again from the arguments.
        this.tableId = tableId;
        this.listener = listener;
        Bundle args = new Bundle();
        args.putString("SelectedTableId", tableId);
        setArguments(args);
    }

    public OrderBasketGksUnsentFragment() {}

    /**
     * Must run after ButterKnife.bind, because lblNoItems and unsentRecyclerView are set there.
     */
    private void setupViews() {
        lblNoItems.setText(LanguageManager.getInstance().getNoUnsentItems());

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        unsentRecyclerView.setLayoutManager(staggeredGridLayoutManager);
    }

    /**
     * Returns the first item whose table sale's article id the matcher accepts, or null when items
     * is null or nothing matches. Each item is cast to ErrorCollection, so the iterable must hold
     * only those. Being static and synchronized, calls lock on the class.
     */
    public static synchronized <T> T findMatching(Matcher<?> matcher, Iterable<T> items) {
        if (items == null)
            return null;

        Iterator<T> iterator = items.iterator();
        if (iterator == null)
            return null;

        while (iterator.hasNext()) {
            T item = iterator.next();
            if (matcher.matches(((ErrorCollection) item).getTableSale().getArticleId()))
                return item;
        }

        return null;
    }

    /**
     * Sums quantities per article id over the cached order's sales. For each id whose first sale
     * also appears in the error collections, it appends a copy with the total quantity made
     * negative. Example: sales of A with quantities 2 and 1, and an error collection whose sale's
     * article id contains "A", give one appended copy of the first A sale with quantity 3, then
     * negated. The order must exist and the adapter must be set.
     */
    public void applyErrorQuantities(List<ErrorCollection> errorCollections) {
        order = OrderManager.getInstance().findCachedOrder(tableId);
        List<TableSale> sales = order.getTableSales();

        Map<String, Integer> hashMap = new HashMap<>();
        // Size is taken before any copies are added, so the loops below never visit the appended
        // sales.
        int size = sales.size();

        for (int i = 0; i < size; i++) {
            if (hashMap.containsKey(sales.get(i).getArticleId())) {
                hashMap.put(sales.get(i).getArticleId(), hashMap.get(sales.get(i).getArticleId()) + sales.get(i).getQuantity());
            } else {
                hashMap.put(sales.get(i).getArticleId(), sales.get(i).getQuantity());
            }
        }

        for (String key : hashMap.keySet()) {
            TableSale tempSale = null;
            for (int i = 0; i < size; i++) {
                // A sale qualifies when some error collection's article id contains this sale's
                // article id as a substring, not only when the two are equal.
                if (sales.get(i).getArticleId() != null && findMatching(Matchers.containsString(sales.get(i).getArticleId()), errorCollections) != null) {
                    if (sales.get(i).getArticleId().equals(key)) {
                        tempSale = sales.get(i);
                        break;
                    }
                }
            }
            // An id with no qualifying sale, or with a total of zero, adds nothing.
            if (tempSale != null) {
                if (hashMap.get(key) > 0) {
                    TableSale clonedSale = (TableSale) Utils.deepCopy(tempSale);
                    clonedSale.setQuantity(hashMap.get(key));
                    clonedSale.makeAllQuantityNegative();
                    sales.add(clonedSale);
                } else if (hashMap.get(key) < 0) {
                    TableSale clonedSale = (TableSale) Utils.deepCopy(tempSale);
                    clonedSale.setQuantity(hashMap.get(key));
                    clonedSale.makeAllQuantityNegative();
                    sales.add(clonedSale);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Same as applyErrorQuantities, but it groups by sale id and skips the error filter. It
     * returns the order's own sale list, with the copies appended. Example: two sales with id s1
     * and quantities 2 and 3 add one copy with quantity 5, then negated. Each call appends again
     * to the list it extends.
     */
    public List<TableSale> getAdjustedTableSales() {
        order = OrderManager.getInstance().findCachedOrder(tableId);
        List<TableSale> sales = order.getTableSales();

        Map<String, Integer> hashMap = new HashMap<>();
        int size = sales.size();

        for (int i = 0; i < size; i++) {
            if (hashMap.containsKey(sales.get(i).getId())) {
                hashMap.put(sales.get(i).getId(), hashMap.get(sales.get(i).getId()) + sales.get(i).getQuantity());
            } else {
                hashMap.put(sales.get(i).getId(), sales.get(i).getQuantity());
            }
        }

        for (String key : hashMap.keySet()) {
            TableSale tempSale = null;
            for (int i = 0; i < size; i++) {
                // Sales with a null id are skipped here, so a null key never yields a copy.
                if (sales.get(i).getId() != null && sales.get(i).getId().equals(key)) {
                    tempSale = sales.get(i);
                    break;
                }
            }
            if (tempSale != null) {
                if (hashMap.get(key) > 0) {
                    TableSale clonedSale = (TableSale) Utils.deepCopy(tempSale);
                    clonedSale.setQuantity(hashMap.get(key));
                    clonedSale.makeAllQuantityNegative();
                    sales.add(clonedSale);
                } else if (hashMap.get(key) < 0) {
                    TableSale clonedSale = (TableSale) Utils.deepCopy(tempSale);
                    clonedSale.setQuantity(hashMap.get(key));
                    clonedSale.makeAllQuantityNegative();
                    sales.add(clonedSale);
                }
            }
        }

        adapter.notifyDataSetChanged();

        return sales;
    }

    /**
     * Needs an adapter, so it should follow a loadAdapter that found an order.
     */
    public void refreshUnsentOrder() {
        EventLogManager.getInstance(getActivity()).logEvent(11, OrderBasketGksUnsentFragment.class.getSimpleName() + " - refreshUnsentOrder : " + Utils.getCurrentTime());
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * When no cached order exists for the table, the previous adapter stays in place.
     */
    public void loadAdapter() {
        EventLogManager.getInstance(getActivity()).logEvent(11, OrderBasketGksUnsentFragment.class.getSimpleName() + " - setAdapter : " + Utils.getCurrentTime());
        order = OrderManager.getInstance().findCachedOrder(tableId);
        if (order != null) {
            adapter = null;
            adapter = new GKSUnsentItemsRecyclerAdapter(getActivity(), order.getTableSales(), this);
            unsentRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * The label is hidden while the table's order is not locked and shown while it is locked.
     */
    public void updateEmptyView() {
        if (lblNoItems != null) {
            if (!OrderManager.getInstance().isOrderLocked(tableId)) {
                lblNoItems.setVisibility(View.GONE);
            } else {
                lblNoItems.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each adapter event below is passed to the listener and the list is then redrawn; listener
     * must be non-null.
     */
    @Override
    public void onListChanged() {
        listener.onDeleteAll();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTotalChanged(double total) {
        listener.onAmountChanged(total);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckoutRequested() {
        listener.onSplitBill();
        adapter.notifyDataSetChanged();
    }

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
        rootView = inflater.inflate(R.layout.fragment_unsent_order, container, false);
        // Bound before tableId and setupViews, which need the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        tableId = getArguments().getString("SelectedTableId");
        // Without a listener, the parent fragment is cast to the interface; a parent that doesn't
        // implement it causes a ClassCastException.
        if (listener == null) listener = (GKSNotConfirmItemsListener) getParentFragment();

        EventLogManager.getInstance(getActivity()).logEvent(9, OrderBasketGksUnsentFragment.class.getSimpleName());
        setupViews();
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, so updateEmptyView's null check covers calls made after this.
        unbinder.unbind();
        EventLogManager.getInstance(getActivity()).logEvent(10, OrderBasketGksUnsentFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        WaiterPadApplication.getInstance().logScreenView(this.getClass().getSimpleName(),getActivity());
        // A new adapter on every resume shows the cached order as it is now.
        loadAdapter();
    }

    /**
     * Can run before the view exists; updateEmptyView then does nothing, because lblNoItems is
     * still null.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateEmptyView();
    }

    @Override
    public void onModifierRequired(MenuButton menuButton, TableSale tableSale) {
        // Passed on without a list refresh.
        listener.onItemAction(menuButton, tableSale);
    }

    @Override
    public void onItemSelected(int position) {
        unsentRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * Implemented by the parent fragment when the system recreates this fragment through the
     * no-argument constructor.
     */
    public interface GKSNotConfirmItemsListener {

        void onDeleteAll();

        void onItemAction(MenuButton menuButton, TableSale tableSale);

        void onAmountChanged(double total);

        void onSplitBill();
    }
}
