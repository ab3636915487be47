/*
 * Feeds cashier names to a spinner, with one layout for the open drop-down and another for the
 * closed field. Every call inflates a new view, without reusing convertView. setDarkTheme switches
 * the closed-field layout to a dark variant.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.CashierCollection;
import com.renvanor.mpos.utils.CustomTextView;

import java.util.List;

public class LoginCashierAdapter extends ArrayAdapter<CashierCollection> {

    private LayoutInflater inflater;
    private int layoutResId;
    private boolean darkTheme;

    public LoginCashierAdapter(Context context, int textViewResourceId, List<CashierCollection> objects) {
        super(context, textViewResourceId, objects);
        this.layoutResId = textViewResourceId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // The row layout comes from the constructor's resource id and must contain txtTitle and
        // lineView.
        View row = inflater.inflate(layoutResId, null);
        ((CustomTextView) row.findViewById(R.id.txtTitle)).setText(getItem(position).getName());

        // The separator line is hidden on the last row only, so the list does not end with a
        // divider.
        if (position == getCount()-1){
            row.findViewById(R.id.lineView).setVisibility(View.INVISIBLE);
        }
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView titleView;
        titleView = (TextView) inflater.inflate(R.layout.spinner_item, null);
        // The light layout is inflated first and then replaced when darkTheme is set. The dark
        // flag must be set before the spinner draws, because setDarkTheme does not refresh views.
        if (darkTheme){
            titleView = (TextView) inflater.inflate(R.layout.spinner_item_dark, null);
        }
        titleView.setText(getItem(position).getName());
        return titleView;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }


    public void setDarkTheme(boolean dark){
        this.darkTheme = dark;
    }
}
