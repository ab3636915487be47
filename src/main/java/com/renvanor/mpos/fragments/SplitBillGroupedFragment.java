/*
 * Shows the sales passed in for a table as a list and tracks which of them are selected for a
 * split bill. onCreateView reads the table id and the serialized sales from the arguments, then
 * builds the layout manager and adapter. It then broadcasts a total-update intent. The host
 * activity must be a SplitBillGroupedActivity, because onSaleChanged casts to it to refresh its
 * select-all icon and amount. getSelectedSales hands out copies of the selected sales, carrying
 * each one's selected quantity as its quantity.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.activities.SplitBillGroupedActivity;
import com.renvanor.mpos.adapters.SplitBillGroupedAdapter;
import com.renvanor.mpos.adapters.SplitBillGroupedPageAdapter;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SplitBillGroupedFragment extends Fragment implements
        SplitBillGroupedAdapter.SplitBillGroupedViewHolder.SplitBillGroupedClickListener {

    @BindView(R.id.rvTables)
    RecyclerView rvTables;
    private Unbinder unbinder;
    private List<TableSale> sales;
    private String tableId;
    /**
     * True only when every sale is selected. updateAllSelected and setAllSelected keep it current.
     */
    private boolean allSelected;
    private SplitBillGroupedPageAdapter pageAdapter;
    private SplitBillGroupedAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View rootView;

    private void setupLayoutManager() {
        layoutManager = new LinearLayoutManager(getActivity());
        rvTables.setLayoutManager(layoutManager);
        setupAdapter();
    }

    /**
     * The broadcast is sent only after the adapter is attached, so receivers that recompute the
     * total see the list already in place.
     */
    private void setupAdapter() {
        adapter = new SplitBillGroupedAdapter(getActivity(), sales, this);
        rvTables.setAdapter(adapter);
        Intent intent = new Intent(WaiterPadApplication.getContext().getString(R.string.broadcast_split_bill_total_update));
        WaiterPadApplication.getContext().sendBroadcast(intent);
    }

    /**
     * The click listener is removed while flags are rewritten and the adapter rebinds. Any adapter
     * callback in that window then cannot reach onSaleChanged, and the listener is restored
     * afterwards.
     */
    public void setAllSelected(boolean allSelected) {
        adapter.setClickListener(null);
        for (TableSale sale : sales) {
            sale.setSelected(allSelected);
        }
        this.allSelected = allSelected;
        adapter.notifyDataSetChanged();
        adapter.setClickListener(this);
    }

    /**
     * Each selected sale is deep-copied before its quantity is overwritten. For example, a sale of
     * quantity 5 with 2 selected yields a copy of quantity 2, while the listed sale keeps 5.
     */
    public ArrayList<TableSale> getSelectedSales() {
        ArrayList<TableSale> sales = new ArrayList<>();
        for (TableSale sale : this.sales) {
            if (sale.isSelected()) {
                TableSale tmp = (TableSale) Utils.deepCopy(sale);
                tmp.setQuantity(sale.getSelectedQuantity());
                sales.add(tmp);
            }
        }
        return sales;
    }

    @Override
    public void onSaleChanged(int position) {
        // The flag must be recomputed before it is passed to the activity, or the select-all icon
        // would show the previous state.
        updateAllSelected();
        ((SplitBillGroupedActivity)getActivity()).updateSelectAllIcon(allSelected);
        ((SplitBillGroupedActivity)getActivity()).updateSplitBillAmount();
    }

    /**
     * Stops at the first unselected sale. An empty list leaves the flag true.
     */
    public void updateAllSelected() {
        allSelected = true;
        for (TableSale sale : sales) {
            if (!sale.isSelected()) {
                allSelected = false;
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_join_table, container, false);
        unbinder = ButterKnife.bind(SplitBillGroupedFragment.this, rootView);

        EventLogManager.getInstance(getActivity()).logEvent(9, SplitBillGroupedFragment.class.getSimpleName());
        // getArguments must be non-null. The sales list arrives through an unchecked cast of the
        // serialized value.
        tableId = getArguments().getString(Global.SELECTED_TABLE_KEY);
        sales = (List<TableSale>) getArguments().getSerializable(Global.TABLE_SALES_KEY);
        allSelected = false;
        setupLayoutManager();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls rvTables through the ButterKnife unbinder.
        unbinder.unbind();
        EventLogManager.getInstance(getActivity()).logEvent(10, SplitBillGroupedFragment.class.getSimpleName());
    }


    @Override
    public void onResume() {
        super.onResume();
        WaiterPadApplication.getInstance().logScreenView(getClass().getSimpleName(), getActivity());
    }

    public List<TableSale> getSales() {
        return sales;
    }

    public String getTableId() {
        return tableId;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setPageAdapter(SplitBillGroupedPageAdapter pageAdapter) {
        this.pageAdapter = pageAdapter;
    }
}
