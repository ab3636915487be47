/*
 * Shows a list of strings, one per row, each in the title text view of the item_table_list layout.
 * The holder looks that view up once, and binding only sets its text.
 */
package com.renvanor.mpos.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;

import java.util.ArrayList;

public class TableAdapter extends RecyclerView.Adapter<TableAdapter.TableViewHolder> {

    /**
     * The list passed to the constructor is kept as given; row count and text are read from it on
     * every call.
     */
    private ArrayList<String> items;

    public TableAdapter(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_table_list, parent, false);
        return new TableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TableViewHolder holder, int position) {
        holder.titleView.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TableViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        TableViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtTitle);
        }
    }
}
