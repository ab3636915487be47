/*
 * Lists employee shift collections in a RecyclerView; each row shows the shift number, the payment
 * total after a label prefix, and the shift's time span. The row whose shift number equals
 * currentShiftNumber gets view type 2, which inflates the selected layout and shows only the start
 * time with an open label. Other rows use view type 1 and show start and close times. Timestamps
 * arrive as "yyyy-MM-dd'T'HH:mm:ss" strings and are rewritten with a space in place of the T.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.EmployeeShiftCollection;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShiftOfWaiterListAdapter extends RecyclerView.Adapter<ShiftViewHolder> {

    private Context context;
    private long currentShiftNumber;
    private List<EmployeeShiftCollection> collections;

    public ShiftOfWaiterListAdapter(Context context, List<EmployeeShiftCollection> collections, long currentShiftNumber) {
        this.context = context;
        this.collections = collections;
        this.currentShiftNumber = currentShiftNumber;
    }

    @Override
    public int getItemViewType(int positions) {
        // Only two view type values exist; onCreateViewHolder maps 1 to the plain layout and
        // anything else to the selected one.
        if (collections.get(positions).getShiftNumber() == currentShiftNumber) {
            return 2;
        }
        return 1;
    }

    @Override
    public ShiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout;
        // Because the two types use different layouts, RecyclerView only reuses a holder for rows
        // of the same kind.
        if (viewType == 1) {
            layout = LayoutInflater.from(context).
                    inflate(R.layout.shift_of_waiter_list_item, parent, false);
        } else {
            layout = LayoutInflater.from(context).
                    inflate(R.layout.shift_of_waiter_list_item_selected, parent, false);
        }
        return new ShiftViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(ShiftViewHolder holder, int position) {
        EmployeeShiftCollection collection = collections.get(position);
        holder.shiftNumberText.setText(String.valueOf(collection.getShiftNumber()));
        // The amount text is the language manager's label, then the amount formatted by
        // Utils.formatAmount.
        String amount = LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(collection.getTotalPaymentAmount());
        holder.amountText.setText(amount);

        String shiftStartTime = collection.getShiftStartTimestamp();
        String shiftCloseTime = collection.getShiftCloseTimestamp();
        // A null or empty start time becomes "", so the string concatenations further down never
        // print "null".
        if (shiftStartTime != null && shiftStartTime.length() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                Date date = sdf.parse(shiftStartTime);
                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                shiftStartTime = timeFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            shiftStartTime = "";
        }
        // The close time goes through the same parse and reformat as the start time.
        if (shiftCloseTime != null && shiftCloseTime.length() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                Date date = sdf.parse(shiftCloseTime);
                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                shiftCloseTime = timeFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            shiftCloseTime = "";
        }
        // Reset on every bind because holders are reused; only the current-shift branch hides the
        // second line.
        holder.toTimeText.setVisibility(View.VISIBLE);
        if (collection.getShiftNumber() == currentShiftNumber) {
            holder.fromTimeText.setText(shiftStartTime + "  (" + LanguageManager.getInstance().getOpen() + ")");
            holder.toTimeText.setVisibility(View.GONE);
        } else {
            // A past shift without a close time still shows the "to" word, with a "not specified"
            // label in parentheses on the second line.
            if (shiftCloseTime.length() > 0) {
                holder.fromTimeText.setText(shiftStartTime + " " + LanguageManager.getInstance().getTo());
                holder.toTimeText.setText(shiftCloseTime);
            } else {
                holder.fromTimeText.setText(shiftStartTime + " " + LanguageManager.getInstance().getTo());
                holder.toTimeText.setText("(" + LanguageManager.getInstance().getNotSpecified() + ")");
            }
        }

    }

    @Override
    public int getItemCount() {
        return collections.size();
    }
}
