/*
 * Feeds sales-zone names to a spinner and tags each inflated view with its SalesZoneCollection, so
 * code handling a selected view can read the zone object directly. The drop-down layout comes from
 * the constructor. The closed-field layout defaults to spinner_item and can be swapped with
 * setSpinnerLayoutId.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.SalesZoneCollection;
import com.renvanor.mpos.utils.CustomTextView;

import java.util.List;

public class LoginSalesZoneAdapter extends ArrayAdapter<SalesZoneCollection> {

    private LayoutInflater inflater;
    private int dropDownLayoutId;
    private List<SalesZoneCollection> salesZones;
    private int spinnerLayoutId;

    public LoginSalesZoneAdapter(Context context, int textViewResourceId, List<SalesZoneCollection> objects) {
        super(context, textViewResourceId, objects);
        this.dropDownLayoutId = textViewResourceId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.salesZones = objects;
        spinnerLayoutId = R.layout.spinner_item;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        View row = inflater.inflate(dropDownLayoutId, null);
        CustomTextView titleView = row.findViewById(R.id.txtTitle);
        titleView.setText(salesZones.get(position).getName());
        // Both the row and its title carry the zone as their tag, so a listener gets the entity
        // whichever of the two views it receives.
        row.setTag(salesZones.get(position));
        titleView.setTag(salesZones.get(position));
        // getCount here is the size of salesZones, so only the final zone loses its divider.
        if (position == getCount()-1){
            row.findViewById(R.id.lineView).setVisibility(View.INVISIBLE);
        }
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomTextView titleView;
        // Whatever layout is set must have a CustomTextView as its root, or this cast fails.
        titleView = (CustomTextView) inflater.inflate(spinnerLayoutId, null);
        titleView.setText(salesZones.get(position).getName());
        titleView.setTag(salesZones.get(position));
        return titleView;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getCount() {
        // The count is taken from the held list rather than from ArrayAdapter's copy, so it
        // follows that list directly.
        return salesZones.size();
    }

    public void setSpinnerLayoutId(int layoutId){
        this.spinnerLayoutId = layoutId;
    }
}
