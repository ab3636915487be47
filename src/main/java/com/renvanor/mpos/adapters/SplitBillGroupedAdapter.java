/*
 * Shows table sales in a split-bill list where each row has a checkbox and plus and minus buttons
 * for the selected quantity. The handlers change the TableSale objects in the list the caller
 * passed in, then report the row index to the SplitBillGroupedClickListener. Each row's position
 * is stored as a view tag at bind time and read back by the handlers. Quantity changes rebind
 * every row, which refreshes both the tags and the button states.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.utils.CustomTextView;

import java.util.List;

public class SplitBillGroupedAdapter extends RecyclerView.Adapter<SplitBillGroupedAdapter.SplitBillGroupedViewHolder> {

    private Context context;
    private List<TableSale> sales;
    private SplitBillGroupedViewHolder.SplitBillGroupedClickListener clickListener;

    public SplitBillGroupedAdapter(Context context,
                                   List<TableSale> sales,
                                   SplitBillGroupedViewHolder.SplitBillGroupedClickListener clickListener) {
        this.context = context;
        this.sales = sales;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(SplitBillGroupedAdapter.SplitBillGroupedViewHolder holder, int position) {
        TableSale sale = sales.get(position);
        holder.itemNameView.setText(sale.getDescription());
        holder.totalQuantityView.setText(String.valueOf(sale.getQuantity()));
        holder.selectedQuantityView.setText(String.valueOf(sale.getSelectedQuantity()));
        // Handlers cast these tags back to int, so they must hold the position that was bound most
        // recently.
        holder.selectCheckBox.setTag(position);
        holder.addButton.setTag(position);
        holder.removeButton.setTag(position);
        holder.itemNameView.setTag(position);

        // The old listener is removed before setChecked; otherwise restoring a recycled row's
        // state would fire the listener set on the holder's previous binding and change that row's
        // sale.
        holder.selectCheckBox.setOnCheckedChangeListener(null);
        holder.selectCheckBox.setChecked(sale.isSelected());
        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                int position = (int) compoundButton.getTag();
                TableSale sale = getSale(position);
                sale.setSelected(compoundButton.isChecked());
                if (clickListener != null) {
                    clickListener.onSaleChanged(position);
                }
            }
        };
        holder.selectCheckBox.setOnCheckedChangeListener(checkedListener);

        // Plus stays enabled until the selected quantity reaches the total quantity, for example
        // quantity 3 with 3 selected disables it.
        boolean plusEnabled = sale.getSelectedQuantity() != sale.getQuantity();
        if (plusEnabled) {
            holder.addButton.setEnabled(true);
            holder.addButton.setImageResource(R.drawable.increase_number);
        } else {
            holder.addButton.setEnabled(false);
            holder.addButton.setImageResource(R.drawable.increase_number_disable);
        }

        // Minus needs more than one unit selected and no rental header, so this button never takes
        // a selection below 1, and rental sales cannot be reduced with it.
        boolean minusEnabled = sale.getSelectedQuantity() > 1 && sale.getRentalHeaderId() == null;
        if (minusEnabled) {
            holder.removeButton.setEnabled(true);
            holder.removeButton.setImageResource(R.drawable.split_bill_minus_button_selector);
        } else {
            holder.removeButton.setEnabled(false);
            holder.removeButton.setImageResource(R.drawable.decrease_number_disable);
        }

        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                TableSale sale = getSale(position);
                // notifyDataSetChanged rebinds all rows, so the quantity text and both buttons'
                // enabled states reflect the new count before the listener is told.
                sale.increaseSelectedQuantityByOne();
                notifyDataSetChanged();
                if (clickListener != null) {
                    clickListener.onSaleChanged(position);
                }
            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                TableSale sale = getSale(position);
                sale.decreaseSelectedQuantityByOne();
                notifyDataSetChanged();
                if (clickListener != null) {
                    clickListener.onSaleChanged(position);
                }
            }
        });
    }

    @Override
    public SplitBillGroupedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_split_bill_list, parent, false);
        return new SplitBillGroupedViewHolder(view, clickListener);
    }

    /**
     * Handlers go through this method, so they see the same list object that the adapter binds
     * from.
     */
    public TableSale getSale(int position) {
        return sales.get(position);
    }

    /**
     * Bound handlers read this field when they fire, so a replacement takes effect for rows that
     * are already on screen.
     */
    public void setClickListener(SplitBillGroupedViewHolder.SplitBillGroupedClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return sales.size();
    }

    /**
     * Views of one split-bill row; the fields are package-private so the outer adapter's
     * onBindViewHolder sets them directly.
     */
    public static class SplitBillGroupedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CheckBox selectCheckBox;
        TextView itemNameView;
        TextView totalQuantityView;
        TextView selectedQuantityView;
        ImageView addButton;
        ImageView removeButton;
        SplitBillGroupedClickListener clickListener;

        public SplitBillGroupedViewHolder(View itemView, SplitBillGroupedClickListener clickListener) {
            super(itemView);
            selectCheckBox = itemView.findViewById(R.id.chkSplitBill);
            itemNameView = itemView.findViewById(R.id.txtItemName);
            totalQuantityView = itemView.findViewById(R.id.txtTotalQuantity);
            selectedQuantityView = itemView.findViewById(R.id.txtSelectedQuantity);
            addButton = itemView.findViewById(R.id.imgAdd);
            removeButton = itemView.findViewById(R.id.imgRemove);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }

        /**
         * Receives the index of the row whose selection or quantity just changed.
         */
        public interface SplitBillGroupedClickListener {
            void onSaleChanged(int position);
        }
    }


}
