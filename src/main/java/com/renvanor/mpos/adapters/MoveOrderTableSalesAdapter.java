/*
 * Shows table sales as a checkbox list for picking which lines to move. Selection is stored on
 * each TableSale through setSelected, so getSelectedSales just filters the backing list. Changes
 * from a checkbox, a row tap or selectAll are all reported through MoveOrderSelectionListener so
 * the host can react.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.interfaces.MoveOrderSelectionListener;

import java.util.ArrayList;
import java.util.List;

public class MoveOrderTableSalesAdapter extends RecyclerView.Adapter<MoveOrderTableSalesAdapter.CustomViewHolder> {

    private List<TableSale> sales;
    private Context context;
    private final MoveOrderSelectionListener selectionListener;

    public MoveOrderTableSalesAdapter(Context context, List<TableSale> sales, MoveOrderSelectionListener selectionListener) {
        this.sales = sales;
        this.context = context;
        this.selectionListener = selectionListener;
    }

    /**
     * Returns a new list of the sales flagged selected, in list order. It is empty when the list
     * is null or nothing is selected.
     */
    public List<TableSale> getSelectedSales() {
        final List<TableSale> selected = new ArrayList<>();

        if (sales != null) {
            for (int i = 0, size = sales.size(); i < size; i++) {
                if (sales.get(i).isSelected()) {
                    selected.add(sales.get(i));
                }
            }
        }

        return selected;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int i) {
        final TableSale sale = sales.get(i);
        customViewHolder.label.setText(sale.getDescription());

        // The listener is detached before setChecked so that restoring a recycled row's state
        // neither writes into the sale nor fires the selection callback. It is reattached
        // afterwards to handle user changes.
        customViewHolder.checkBox.setOnCheckedChangeListener(null);
        customViewHolder.checkBox.setChecked(sale.isSelected());
        customViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sale.setSelected(b);

                if (selectionListener != null) {
                    selectionListener.onMoveOrderSelected();
                }
            }
        });
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_move_order_list, viewGroup, false);
        final CustomViewHolder holder = new CustomViewHolder(view);

        // A tap anywhere on the row toggles the checkbox, which then runs the checked-change
        // listener set in onBindViewHolder, so row taps and checkbox taps share one path.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
            }
        });

        return holder;
    }

    /**
     * Sets every sale to the given value and refreshes each row; rebinding does not call back
     * because bind detaches the listener. The host is notified once per call, even when the list
     * is null.
     */
    public void selectAll(boolean value) {
        if (sales != null) {
            for (int i = 0, size = sales.size(); i < size; i++) {
                sales.get(i).setSelected(value);
                notifyItemChanged(i);
            }
        }

        if (selectionListener != null) {
            selectionListener.onMoveOrderSelected();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return (sales != null) ? sales.size() : 0;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView label;

        public CustomViewHolder(View view) {
            super(view);

            checkBox = view.findViewById(R.id.chkMoveOrder);
            label = view.findViewById(R.id.txtItemName);
        }
    }
}
