/*
 * Shows payment methods as a single-choice radio list and tracks the chosen row in
 * selectedPosition, which getSelectedMethod turns back into a PaymentMethod. The constructor
 * preselects the row matching a given method. When none is given, it falls back to OrderManager's
 * unknown payment method.
 */
package com.renvanor.mpos.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.PaymentMethod;
import com.renvanor.mpos.managers.OrderManager;

import java.util.ArrayList;

public class CardPaymentSelectionAdapter extends RecyclerView.Adapter<CardPaymentSelectionAdapter.ViewHolder> {
    /**
     * -1 means nothing is selected. It stays -1 only when there is no method to match or the list
     * is empty.
     */
    private int selectedPosition = -1;
    private ArrayList<PaymentMethod> methods;

    public CardPaymentSelectionAdapter(PaymentMethod selectedMethod, ArrayList<PaymentMethod> methods) {
        this.methods = methods;
        if (selectedMethod == null) {
            selectedMethod = OrderManager.getInstance().getUnknownPaymentMethod();
        }
        if(selectedMethod != null) {
            for (int i=0; i<methods.size(); i++) {
                // A match needs the same non-null id and the same isMyPayDeskMethod flag. Each
                // non-matching pass sets position 0, so with no match the first row ends up
                // chosen. For example, with a match at index 1, pass 0 sets 0, then pass 1 sets 1
                // and stops.
                if (methods.get(i).getId() != null && methods.get(i).getId().equals(selectedMethod.getId()) && methods.get(i).isMyPayDeskMethod() == selectedMethod.isMyPayDeskMethod()) {
                    selectedPosition = i;
                    break;
                }
                selectedPosition = 0;
            }
        }
    }

    public PaymentMethod getSelectedMethod() {
        return selectedPosition != -1 ? methods.get(selectedPosition) : null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PaymentMethod paymentMethod = methods.get(position);
        holder.titleText.setText(paymentMethod.getName());
        holder.radioButton.setChecked(position == selectedPosition ? true : false);
    }

    @Override
    public CardPaymentSelectionAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card_payment_selection, viewGroup, false);
        return new CardPaymentSelectionAdapter.ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return methods.size();
    }

    /**
     * The holder is inner (non-static) so taps on the radio button or the title can write
     * selectedPosition. Redrawing every row then unchecks the previously chosen one.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText;
        RadioButton radioButton;
        LinearLayout terminalsLayout;

        public ViewHolder(View v) {
            super(v);

            this.titleText = v.findViewById(R.id.txtTitle);
            this.radioButton = v.findViewById(R.id.rbCard);
            this.terminalsLayout = v.findViewById(R.id.llAdyenTerminals);

            this.radioButton.setOnClickListener(this);
            this.titleText.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            selectedPosition = getAdapterPosition();
            notifyDataSetChanged();
        }
    }
}
