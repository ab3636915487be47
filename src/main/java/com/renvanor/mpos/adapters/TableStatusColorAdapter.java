/*
 * Shows a set of color swatches and keeps one of them selected. Each entry of the colors list is
 * set as an image resource, and the selected swatch gets a grey rectangle background and padding.
 * Tapping a swatch moves the selection and redraws every item, and getSelectedColor reads back the
 * chosen entry.
 */
package com.renvanor.mpos.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;

import java.util.List;

/**
 * This is table's status color.
 */
public class TableStatusColorAdapter extends RecyclerView.Adapter<TableStatusColorAdapter.ViewHolder> {
    private List<Integer> colors;
    private int selectedPosition;

    public TableStatusColorAdapter(List<Integer> colors, int selectedPosition) {
        this.colors = colors;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Negative positions and an empty list fall back to the table_color_1 resource instead of
     * indexing the list.
     */
    private Integer getColor(int position) {
        if (position < 0 || colors.size() <= 0)
            return R.color.table_color_1;
        return colors.get(position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Integer backColor = getColor(position);
        holder.colorImage.setImageResource(backColor);
        if (selectedPosition == position) {
            holder.rootLayout.setBackgroundResource(R.drawable.rectangle_grey);
            holder.colorImage.setPadding(5, 5, 5, 5);
        } else {
            holder.rootLayout.setBackgroundResource(0);
            holder.colorImage.setPadding(0, 0, 0, 0);
        }
        holder.colorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the adapter position at tap time, not the bound position, so the selection
                // follows the swatch actually tapped; notifyDataSetChanged repaints both the old
                // and the new selected swatch.
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_table_status_color, parent, false);

        return new ViewHolder(itemView);
    }

    /**
     * Requires selectedPosition to be a valid index into colors; the value passed to the
     * constructor is used until a swatch is tapped.
     */
    public int getSelectedColor() {
        return colors.get(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView colorImage;
        View rootLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.colorImage = itemView.findViewById(R.id.imgColor);
            this.rootLayout = itemView.findViewById(R.id.rootLayout);
        }
    }
}
