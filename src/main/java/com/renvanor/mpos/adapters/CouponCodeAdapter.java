/*
 * Lists coupon code strings with a delete button per row. A tap passes the row's position to a
 * CouponAdapterListener. The adapter itself leaves the list unchanged, so removing the code and
 * notifying the adapter falls to the listener.
 */
package com.renvanor.mpos.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;

import java.util.List;

public class CouponCodeAdapter extends RecyclerView.Adapter<CouponCodeAdapter.ViewHolder> {

    private List<String> coupons;
    private CouponAdapterListener listener;

    public CouponCodeAdapter(List<String> couponCodes, CouponAdapterListener listener) {
        this.coupons = couponCodes;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        String coupon = getCoupon(position);
        holder.codeText.setText(coupon);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // The position is read at click time and can be RecyclerView.NO_POSITION (-1)
                    // if the row is being removed. It is passed on as is.
                    listener.onCouponDeleted(holder.getAdapterPosition());
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_coupon_items_list, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Plain indexed lookup; a position outside the list throws IndexOutOfBoundsException from
     * List.get.
     */
    private String getCoupon(int position){
        return coupons.get(position);
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView codeText;
        View deleteButton;
        public ViewHolder(View itemView) {
            super(itemView);
            codeText = itemView.findViewById(R.id.txtCouponCode);
            deleteButton = itemView.findViewById(R.id.imgDelete);
        }
    }
}
