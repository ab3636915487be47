/*
 * Shows credit sales grouped by order: each row is one order key with its date, a nested list of
 * its SalesItem entries and their subtotal. Order keys are copied from the map once in the
 * constructor, so row order follows the map's iteration order at that moment. Each bind builds a
 * fresh CreditSalesChildAdapter for the nested list.
 */
package com.renvanor.mpos.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.SalesItem;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.DateUtils;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

public class CreditSalesAdapter extends RecyclerView.Adapter<CreditSalesAdapter.CreditSalesHolder> {
    private Map<String, ArrayList<SalesItem>> salesByOrder;
    private final ArrayList<String> orderKeys;

    public CreditSalesAdapter(Map<String, ArrayList<SalesItem>> salesByOrder) {
        this.salesByOrder = salesByOrder;
        orderKeys = new ArrayList<>(salesByOrder.keySet());
    }

    @Override
    public void onBindViewHolder(CreditSalesHolder holder, int position) {
        String orderKey = orderKeys.get(position);
        ArrayList<SalesItem> sales = salesByOrder.get(orderKey);


        holder.orderNumText.setText(LanguageManager.getInstance().getOrder() + " " + ": " + orderKey);
        // The order's date is taken from its first sale item.
        holder.orderDateText.setText(DateUtils.formatDate(sales.get(0).getDate()));


        // The nested list gets a new vertical layout manager and adapter on every bind. These
        // replace those of any order the holder showed before.
        LinearLayoutManager manager = new LinearLayoutManager(holder.orderNumText.getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        holder.childList.setLayoutManager(manager);


        int size = salesByOrder.get(orderKey).size();
        double subTotal = 0.0;
        // calculateTotalAmount runs on each item before getTotalAmount is read and summed, so the
        // child rows show the same recalculated totals. For example, totals of 2.50 and 4.00 give
        // a subtotal of 6.50.
        for (int i = 0; i < size; i++) {
            salesByOrder.get(orderKey).get(i).calculateTotalAmount();
            subTotal += salesByOrder.get(orderKey).get(i).getTotalAmount();
        }

        holder.childAdapter = new CreditSalesChildAdapter(sales);
        holder.childList.setAdapter(holder.childAdapter);
        holder.subTotalText.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(subTotal));
    }

    @Override
    public CreditSalesHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_credit_sales_list, viewGroup, false);
        return new CreditSalesHolder(v);
    }

    @Override
    public int getItemCount() {
        if (salesByOrder != null) {
            return salesByOrder.size();
        }
        return 0;
    }

    static class CreditSalesHolder extends RecyclerView.ViewHolder {
        TextView orderNumText, subTotalText, orderDateText;
        RecyclerView childList;
        CreditSalesChildAdapter childAdapter;

        CreditSalesHolder(View v) {
            super(v);
            this.orderNumText = v.findViewById(R.id.txtOrderNum);
            this.subTotalText = v.findViewById(R.id.txtSubTotal);
            this.orderDateText = v.findViewById(R.id.txtOrderDate);
            this.childList = v.findViewById(R.id.rvChildSales);
        }
    }
}
