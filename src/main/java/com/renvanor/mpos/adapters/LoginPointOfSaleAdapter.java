/*
 * Feeds point-of-sale names to a spinner. The drop-down rows use the layout passed to the
 * constructor, and the closed field uses spinner_item unless setSpinnerLayoutId swaps it. It keeps
 * its own reference to the list given to ArrayAdapter and reads names from it by position.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.PointOfSaleCollection;
import com.renvanor.mpos.utils.CustomTextView;

import java.util.List;

public class LoginPointOfSaleAdapter extends ArrayAdapter<PointOfSaleCollection> {

    private LayoutInflater inflater;
    private int layoutResId;
    private List<PointOfSaleCollection> pointsOfSale;
    private int spinnerLayoutId;

    public LoginPointOfSaleAdapter(Context context, int textViewResourceId, List<PointOfSaleCollection> objects) {
        super(context, textViewResourceId, objects);
        this.layoutResId = textViewResourceId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This is the same list handed to the superclass, so positions from ArrayAdapter line up
        // with this list.
        this.pointsOfSale = objects;
        spinnerLayoutId = R.layout.spinner_item;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        CustomTextView titleView;
        View row = inflater.inflate(layoutResId, null);
        titleView = row.findViewById(R.id.txtTitle);
        titleView.setText(pointsOfSale.get(position).getName());
        // The divider is hidden on the last entry only, measured against the held list.
        if (position == pointsOfSale.size()-1){
            row.findViewById(R.id.lineView).setVisibility(View.INVISIBLE);
        }
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView titleView;
        // The closed-field layout root must be a TextView, because it is cast directly.
        // setSpinnerLayoutId changes which layout that is.
        titleView = (TextView) inflater.inflate(spinnerLayoutId, null);
        titleView.setText(pointsOfSale.get(position).getName());
        return titleView;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Only views drawn after this call use the new layout, because it does not notify the adapter.
     */
    public void setSpinnerLayoutId(int layoutId){
        this.spinnerLayoutId = layoutId;
    }
}
