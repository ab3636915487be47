/*
 * Lists table sales for splitting a bill: each row lets the user tick a sale and change how many
 * of its units are selected. Every change is written straight into the TableSale in the list and
 * reported through SplitBillItemListener.onSelectionChanged, which gets no position. The handlers
 * look up their sale from the holder's adapter position when they fire, not from a position
 * captured at bind time. The caller can then read calculateSelectedTotal through
 * formatSelectedTotal, and areAllSelected, from the same list to show a total or a select-all
 * state.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;

public class SplitBillItemAdapter extends RecyclerView.Adapter<SplitBillItemAdapter.SplitBillViewHolder> {

    private Context context;
    private ArrayList<TableSale> sales;
    private SplitBillItemAdapter.SplitBillItemListener listener;

    public SplitBillItemAdapter(Context context, ArrayList<TableSale> sales, SplitBillItemAdapter.SplitBillItemListener listener) {
        this.context = context;
        this.sales = sales;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SplitBillViewHolder holder, int position) {
        TableSale sale = getSale(position);
        // Detaching first keeps setChecked on a recycled row from firing the listener set on the
        // holder's previous binding.
        holder.selectCheckBox.setOnCheckedChangeListener(null);
        holder.selectCheckBox.setChecked(sale.isSelected());

        holder.itemNameView.setText(sale.getDescription());
        holder.totalQuantityView.setText(String.valueOf(sale.getQuantity()));
        // Final copy so the anonymous handlers can reach the holder and ask for its position when
        // clicked rather than when bound.
        final SplitBillViewHolder itemViewHolder = holder;

        holder.selectCheckBox.setChecked(sale.isSelected());
        holder.selectedQuantityView.setText(String.valueOf(sale.getSelectedQuantity()));

        // Plus stays enabled until every unit is selected; for quantity 2 with 2 selected it is
        // disabled.
        boolean plusEnabled = sale.getSelectedQuantity() != sale.getQuantity();
        if (plusEnabled) {
            holder.addButton.setEnabled(true);
            holder.addButton.setImageResource(R.drawable.split_bill_plus_button_selector);
        } else {
            holder.addButton.setEnabled(false);
            holder.addButton.setImageResource(R.drawable.increase_number_disable);
        }

        // Minus needs more than one selected unit and no rental header, so it never lowers a
        // selection below 1 and never changes rental sales.
        boolean minusEnabled = sale.getSelectedQuantity() > 1 && sale.getRentalHeaderId() == null;
        if (minusEnabled) {
            holder.removeButton.setEnabled(true);
            holder.removeButton.setImageResource(R.drawable.split_bill_minus_button_selector);
        } else {
            holder.removeButton.setEnabled(false);
            holder.removeButton.setImageResource(R.drawable.decrease_number_disable);
        }

        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The sale comes from getAdapterPosition at click time, so the right sale is
                // changed even after rows have shifted since binding.
                TableSale compoundButtonSale = getSale(itemViewHolder.getAdapterPosition());
                compoundButtonSale.setSelected(compoundButton.isChecked());
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            }
        };
        holder.selectCheckBox.setOnCheckedChangeListener(checkedListener);

        //Quantity add button
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TableSale itemSale = getSale(itemViewHolder.getAdapterPosition());
                itemSale.increaseSelectedQuantityByOne();
                // A full rebind refreshes the quantity text and the enabled state of plus and
                // minus on every row.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            }
        });
        //Quantity remove button
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TableSale itemSale = getSale(itemViewHolder.getAdapterPosition());
                itemSale.decreaseSelectedQuantityByOne();
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            }
        });

    }

    @Override
    public SplitBillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_split_bill_list, parent, false);
        final SplitBillViewHolder holder = new SplitBillViewHolder(itemView);
        // A row tap flips the stored selection and rebinds only that row. The checkbox listener is
        // detached during that rebind, so the row tap calls onSelectionChanged itself.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TableSale tableSale = getSale(holder.getAdapterPosition());
                // The new selection is the opposite of what the checkbox shows, and
                // notifyItemChanged then rebinds the row to show it.
                tableSale.setSelected(!holder.selectCheckBox.isChecked());
                notifyItemChanged(holder.getAdapterPosition());
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            }
        });

        return holder;
    }

    public TableSale getSale(int i) {
        return sales.get(i);
    }

    private double calculateSelectedTotal() {
        // Both the starting value and the result go through Utils.formatAmount and
        // Double.parseDouble, so the total carries only the precision that formatAmount produces.
        double total = Double.parseDouble(Utils.formatAmount(0.0));
        for (TableSale sale : sales) {
            if (sale.isSelected()) {
                // Only ticked sales count, priced by selected units rather than total quantity:
                // unit price 2.5 with 3 selected adds 7.5; a null price adds 0.
                total = total + (sale.getUnitPrice() != null ? sale.getUnitPrice() * sale.getSelectedQuantity() : 0.0d);
            }
        }
        return Double.parseDouble(Utils.formatAmount(total));
    }

    /**
     * Stops at the first unticked sale; an empty list returns true.
     */
    public boolean areAllSelected() {
        boolean flag = true;
        for (TableSale sale : sales) {
            if (!sale.isSelected()) {
                flag = false;
                break;
            }
        }

        return flag;
    }

    public String formatSelectedTotal() {
        return Utils.formatAmount(calculateSelectedTotal());
    }

    @Override
    public int getItemCount() {
        return sales.size();
    }

    /**
     * Fired after every tick, row tap and quantity change; implementations read the adapter again,
     * for example through formatSelectedTotal or areAllSelected.
     */
    public interface SplitBillItemListener {
        public void onSelectionChanged();
    }

    /**
     * Nested inside the adapter, so the adapter can use even the private view fields when binding.
     */
    static class SplitBillViewHolder extends RecyclerView.ViewHolder {

        CheckBox selectCheckBox;
        private CustomTextView itemNameView;
        private CustomTextView totalQuantityView;
        private CustomTextView selectedQuantityView;
        private ImageView addButton;
        private ImageView removeButton;

        SplitBillViewHolder(View itemView) {
            super(itemView);
            selectCheckBox = itemView.findViewById(R.id.chkSplitBill);
            itemNameView = itemView.findViewById(R.id.txtItemName);
            totalQuantityView = itemView.findViewById(R.id.txtTotalQuantity);
            selectedQuantityView = itemView.findViewById(R.id.txtSelectedQuantity);
            addButton = itemView.findViewById(R.id.imgAdd);
            removeButton = itemView.findViewById(R.id.imgRemove);
        }
    }
}
