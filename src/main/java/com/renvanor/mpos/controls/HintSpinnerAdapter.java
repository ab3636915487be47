/*
 * Wraps another SpinnerAdapter and puts a hint row at position 0, so every wrapped item moves down
 * by one position. Every position from 1 up maps to wrapped position minus one in getView,
 * getDropDownView, getItem and getItemId, while isEnabled and areAllItemsEnabled keep row 0 from
 * being picked. getCount adds the hint row only when the wrapped adapter has items, so an empty
 * wrapped adapter shows no hint at all. Data-set observers go straight to the wrapped adapter, so
 * its change notifications refresh the spinner.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class HintSpinnerAdapter implements SpinnerAdapter, ListAdapter {
    /**
     * A drop-down hint layout of -1 means there is none, and getDropDownView then returns a blank
     * View for row 0.
     */
    protected int hintLayoutResId, dropDownHintLayoutResId;
    protected LayoutInflater inflater;
    protected String hintText;
    protected SpinnerAdapter wrappedAdapter;
    protected Context context;

    /**
     * Passes -1 as the drop-down hint layout, so the open list shows an empty view at row 0.
     * hintText is assigned after the other constructor runs and is read later by createHintView.
     */
    public HintSpinnerAdapter(SpinnerAdapter spinnerAdapter,
                              int hintResourceId,
                              Context context, String hintText) {
        this(spinnerAdapter, hintResourceId, -1, context);
        this.hintText = hintText;
    }

    /**
     * The root of the hint layout must be a TextView, because the inflated view is cast to one
     * before the text is set.
     */
    protected View createHintView(ViewGroup parent) {
        View newView = inflater.inflate(hintLayoutResId, parent, false);
        TextView textView = (TextView) newView;
        textView.setText(hintText);
        return newView;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return dropDownHintLayoutResId == -1 ? new
                    View(context) : createDropDownHintView(parent);
        }
        // convertView is not passed on. getViewTypeCount reports one type, so a recycled view
        // handed in here could be the hint row, which the wrapped adapter would not expect.
        return wrappedAdapter.getDropDownView(position - 1, null,
                parent);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return createHintView(parent);
        }
        return wrappedAdapter.getView(position - 1, null, parent);
    }

    public HintSpinnerAdapter(SpinnerAdapter spinnerAdapter, int hintLayoutResId,
                              int dropDownHintLayoutResId, Context context) {
        this.wrappedAdapter = spinnerAdapter;
        this.context = context;
        this.hintLayoutResId = hintLayoutResId;
        this.dropDownHintLayoutResId = dropDownHintLayoutResId;
        this.inflater = LayoutInflater.from(context);
    }

    protected View createDropDownHintView(ViewGroup parent) {
        return inflater.inflate(dropDownHintLayoutResId, parent, false);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        int count = wrappedAdapter.getCount();
        // Example: 3 wrapped items give 4 rows (hint plus 3); 0 wrapped items give 0, not a lone
        // hint row.
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : wrappedAdapter.getCount() == 0 ? null : wrappedAdapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The hint row gets the id -1 (0 minus 1), which cannot clash with the ids returned for
        // the wrapped items at positions 1 and up.
        return position >= 1 ? wrappedAdapter.getItemId(position - 1) :
                position - 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // Matches getCount, which reports 0 exactly when the wrapped adapter has no items.
        return wrappedAdapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        wrappedAdapter.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver
                                                  dataSetObserver) {
        wrappedAdapter.unregisterDataSetObserver(dataSetObserver);
    }

}
