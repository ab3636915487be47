/*
 * Shows a list of TableSale entries as rows with description, joined modifier text, price and
 * quantity, and lets the user raise, lower or remove each entry. The adapter keeps the list
 * reference it is given, so quantity changes and removals act on that same list object. After a
 * removal it notifies the ArticlesAdapterListener.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Utils;

import java.util.List;

public class ArticlesRecyclerAdapter extends RecyclerView.Adapter<ArticlesRecyclerAdapter.ViewHolder> {
    private List<TableSale> sales;
    private final ArticlesAdapterListener listener;

    public ArticlesRecyclerAdapter(Context context, List<TableSale> sales, ArticlesAdapterListener listener) {
        this.sales = sales;
        this.listener = listener;
    }

    /**
     * Returns null for a negative index or an empty list. A negative index covers
     * RecyclerView.NO_POSITION (-1), which a click on a row that is no longer bound can produce.
     */
    private TableSale getSale(int index) {
        if(index < 0 || sales.size() <=0)
            return null;
        return sales.get(index);
    }

    /**
     * Ignores -1 (NO_POSITION) and an empty list. After removing, rows from this position to the
     * end are rebound so they show their new places.
     */
    private void removeSale(int position) {
        if(position <= -1 || sales.size() <=0)
            return;
        sales.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, sales.size());
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final TableSale sale = getSale(position);
        holder.nameText.setText(sale.getDescription());
        // Modifier descriptions are joined with ", ". For example, "Large" and "No ice" give
        // "Large, No ice". With null or no modifiers the text stays empty.
        String options = "";
        if(sale.getModifiers() != null){
            int optionCount = sale.getModifiers().size();
            for(int i = 0; i < optionCount; i++){
                if(i != 0){
                    options += ", ";
                }
                options += sale.getModifiers().get(i).getArticleModifierValueDescription();
            }
        }
        // The options line is hidden when empty and set visible otherwise, because a recycled
        // holder may carry the visibility of an earlier row.
        if (options.length() == 0){
            holder.optionsText.setVisibility(View.GONE);
        }else{
            holder.optionsText.setVisibility(View.VISIBLE);
        }
        holder.optionsText.setText(options);
        holder.priceText.setText(LanguageManager.getInstance().getLabelWithSpace()+ Utils.formatAmount(sale.getTotalPriceOfSelectedQuantity(true)));
        holder.quantityText.setText(String.valueOf(sale.getQuantity()));
        // Clicks read the holder's current adapter position instead of the bound position, since
        // rows shift after removals. The whole list is then redrawn so price and quantity update.
        holder.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TableSale sale = getSale(holder.getAdapterPosition());
                if (sale != null) {
                    sale.increaseNumOfItemByOne();
                    notifyDataSetChanged();
                }
            }
        });
        holder.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TableSale sale = getSale(holder.getAdapterPosition());
                if (sale != null) {
                    sale.decreaseNumOfItemByOne();
                    notifyDataSetChanged();
                }
            }
        });
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is changed before the listener is told, so the listener already sees
                // the entry gone.
                removeSale(holder.getAdapterPosition());
                if(listener != null){
                    listener.onArticleRemoved();
                }
            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_articles_items_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return sales.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, optionsText, priceText, quantityText;
        View increaseButton, decreaseButton, removeButton;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtItemName);
            quantityText = itemView.findViewById(R.id.txtQuantity);
            priceText = itemView.findViewById(R.id.txtItemPrice);
            optionsText = itemView.findViewById(R.id.txtItemOptions);
            increaseButton = itemView.findViewById(R.id.imgIncrease);
            decreaseButton = itemView.findViewById(R.id.imgDecrease);
            removeButton = itemView.findViewById(R.id.imgRemove);
        }
    }
}
