/*
 * Shows each coupon detail of a voucher as a checkbox and writes the choice straight into the
 * detail's quantity, so the list passed in is the selection state. getSelectedDetails reads that
 * state back, and the listener only learns that something changed, not what.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.CouponDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists what a validated voucher can be redeemed for. Checking a row selects that detail with a
 * quantity of 1, unchecking sets it back to 0; every change is reported to the listener.
 */
public class VoucherItemsRecyclerAdapter extends RecyclerView.Adapter<VoucherItemsRecyclerAdapter.ViewHolder> {

    private final Context context;
    /**
     * The same list the caller passed; quantities are changed on these objects, not on copies.
     */
    private final List<CouponDetail> details;
    private final VoucherAdapterListener listener;

    public VoucherItemsRecyclerAdapter(Context context, List<CouponDetail> details, VoucherAdapterListener listener) {
        this.context = context;
        this.details = details;
        this.listener = listener;
    }

    /**
     * The details with a quantity above zero, in list order.
     */
    public ArrayList<CouponDetail> getSelectedDetails() {
        ArrayList<CouponDetail> selected = new ArrayList<>();
        for (CouponDetail detail : details) {
            // A quantity set elsewhere above 1 also counts; e.g. quantities 0, 1, 2 select the
            // second and third details.
            if (detail.getQuantity() > 0) selected.add(detail);
        }
        return selected;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_voucher_items_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final CouponDetail detail = details.get(position);
        // A recycled holder still has the previous row's listener; removing it first keeps
        // setChecked below from changing that other detail's quantity and firing the listener.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(detail.getDescription());
        holder.checkBox.setChecked(detail.getQuantity() > 0);
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The quantity is only ever 1 or 0 from here, whatever it was before; unchecking a
            // detail that had 2 sets it to 0.
            detail.setQuantity(isChecked ? 1 : 0);
            if (listener != null) listener.onVoucherUpdated();
        });
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.chkVoucherItem);
        }
    }
}
