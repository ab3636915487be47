/*
 * Holds the views of one shift row, looked up once when the holder is created so binding does not
 * search the layout again. The fields are package-private so ShiftOfWaiterListAdapter, in the same
 * package, sets their text and visibility directly.
 */
package com.renvanor.mpos.adapters;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.utils.CustomTextView;

public class ShiftViewHolder extends RecyclerView.ViewHolder {
    CustomTextView shiftNumberText;
    CustomTextView fromTimeText;
    CustomTextView toTimeText;
    CustomTextView amountText;
    RelativeLayout itemContainer;

    public ShiftViewHolder(View itemView) {
        super(itemView);
        this.itemContainer = itemView.findViewById(R.id.rl_SOW_ListItemContainer);
        this.shiftNumberText = itemView.findViewById(R.id.tvWaiterShiftNumber);
        this.fromTimeText = itemView.findViewById(R.id.tvFromTime);
        this.toTimeText = itemView.findViewById(R.id.tvToTime);
        this.amountText = itemView.findViewById(R.id.tvAmount);
    }
}
