/*
 * Shows the sale items of one order as rows of name, quantity, unit price and total. Any item with
 * sale details gets an info icon. Tapping such a row opens an OrdersModifierListDialog listing
 * those details under the item's name.
 */
package com.renvanor.mpos.adapters;

import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.controls.OrdersModifierListDialog;
import com.renvanor.mpos.entities.NonHorecaItemType;
import com.renvanor.mpos.entities.SalesItem;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;

public class CreditSalesChildAdapter extends RecyclerView.Adapter<CreditSalesChildAdapter.CreditSalesHolder> {
    private ArrayList<SalesItem> items;

    public CreditSalesChildAdapter(ArrayList<SalesItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(CreditSalesHolder holder, int position) {
        final SalesItem item = items.get(position);

        // An item of type OTHER keeps its own name when it has null or empty sale details, or when
        // its first detail is also OTHER. Otherwise the first detail's name is written into the
        // item and used. For example, an OTHER item whose first detail has another type shows that
        // detail's name.
        String name;

        // Other Item
        if (item.getType() == NonHorecaItemType.OTHER && item.getSaleDetails() == null) {
            name = item.getName();
        } else if (item.getType() == NonHorecaItemType.OTHER && item.getSaleDetails() != null && item.getSaleDetails().size() == 0) {
            name = item.getName();
        } else if (item.getType() == NonHorecaItemType.OTHER && item.getSaleDetails() != null && item.getSaleDetails().size() > 0 && item.getSaleDetails().get(0).getType() == NonHorecaItemType.OTHER) {
            name = item.getName();
        } else {
            // This changes the SalesItem itself, so the new name is also the dialog title below.
            item.setName(item.getSaleDetails().get(0).getName());
            name = item.getName();
        }

        holder.nameText.setText(name);
        holder.quantityText.setText(Utils.formatAmount(item.getQuantity()));
        holder.unitPriceText.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(item.getUnitPrice()));
        holder.totalPriceText.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(item.getTotalAmount()));

        // Modifier list
        if (item.getSaleDetails() == null || item.getSaleDetails().size() == 0) {
            holder.nameText.setText(name);
            // The click listener is cleared for rows without details, because a recycled holder
            // may still carry the dialog listener of an earlier row.
            holder.itemRow.setOnClickListener(null);
        } else {
            // There are two leading spaces: the ImageSpan over index 0 to 1 draws the info icon in
            // place of the first space, and the second keeps a gap before the name.
            SpannableString span = new SpannableString("  " + name);
            ImageSpan imageSpan = new ImageSpan(holder.nameText.getContext(), R.drawable.info_icon);
            span.setSpan(imageSpan, 0, 1, 0);

            holder.nameText.setText(span);
            holder.itemRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrdersModifierListDialog dialog = new OrdersModifierListDialog(holder.nameText.getContext(), item.getSaleDetails(), item.getName());
                    dialog.show();
                }
            });
        }
    }

    @Override
    public CreditSalesHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_credit_sales_list_child, viewGroup, false);
        return new CreditSalesHolder(v);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public static class CreditSalesHolder extends RecyclerView.ViewHolder {
        public TextView nameText, quantityText, unitPriceText, totalPriceText;
        public LinearLayout itemRow;

        public CreditSalesHolder(View v) {
            super(v);

            this.nameText = v.findViewById(R.id.txtCreditItemName);
            this.quantityText = v.findViewById(R.id.txtCreditItemQuantity);
            this.unitPriceText = v.findViewById(R.id.txtCreditItemUnitPrice);
            this.totalPriceText = v.findViewById(R.id.txtCreditItemTotalPrice);
            // The row's root view is cast to LinearLayout, so the item layout's root must be one
            // or this throws ClassCastException.
            this.itemRow = (LinearLayout) v;
        }
    }
}
