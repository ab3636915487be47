/*
 * Turns a list of OrderSheetItem into rows inflated from dashboard_bottom_item_layout, each
 * showing the item's title and icon. Each view holder registers itself as its row's click handler
 * and forwards the tapped adapter position to an OrderSheetAdapterClickListener. That listener
 * uses getItem to look the row up again in the same list.
 */
package com.quavarel.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;

import java.util.ArrayList;

public class OrderSheetRecyclerAdapter extends RecyclerView.Adapter<OrderSheetRecyclerAdapter.BottomSheetViewHolder> {
    private ArrayList<OrderSheetItem> items;
    private Context context;
    private BottomSheetViewHolder.OrderSheetAdapterClickListener clickListener;

    /**
     * Keeps a reference to the caller's list, so getItemCount and getItem read whatever that list
     * holds.
     */
    public OrderSheetRecyclerAdapter(Context mContext,
                                     ArrayList<OrderSheetItem> mBottomSheetItems,
                                     BottomSheetViewHolder.OrderSheetAdapterClickListener mOrderSheetRecyclerAdapterListener) {
        this.context = mContext;
        this.items = mBottomSheetItems;
        this.clickListener = mOrderSheetRecyclerAdapterListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final BottomSheetViewHolder holder, int position) {
        OrderSheetItem item = getItem(position);
        holder.titleView.setText(item.getTitle());
        holder.iconView.setImageResource(item.getImageResource());
    }

    @Override
    public BottomSheetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to the RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.dashboard_bottom_item_layout, parent, false);
        return new BottomSheetViewHolder(v, clickListener);
    }

    /**
     * Uses ArrayList.get, so a position outside the list throws IndexOutOfBoundsException.
     */
    public OrderSheetItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the title and icon views of one row and turns a tap on the whole row into a position
     * callback.
     */
    public static class BottomSheetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        ImageView iconView;
        OrderSheetAdapterClickListener clickListener;

        public interface OrderSheetAdapterClickListener {
            void onItemClick(int position);
        }

        public BottomSheetViewHolder(final View itemView, final OrderSheetAdapterClickListener clickListener) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.txtBottomTitle);
            this.iconView = itemView.findViewById(R.id.imgBottom);
            this.clickListener = clickListener;

            // The whole row view is the click target, not only its text or icon.
            itemView.setOnClickListener(this);
        }

        /**
         * Reads the adapter position at tap time and does nothing when no listener was supplied.
         */
        @Override
        public void onClick(View v) {
            if (this.clickListener != null) {
                clickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
