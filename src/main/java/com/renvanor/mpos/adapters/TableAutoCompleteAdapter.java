/*
 * Supplies table suggestions to an autocomplete field, where each suggestion row and item text is
 * a table's move-table display name. The filter scans the full table list for a case-insensitive
 * substring of the typed text and skips grouped tables. It publishes the matches into the list
 * that getCount, getView, getItem and getTable all read. Row views are inflated with the layout
 * inflater of whichever of three activities is currently on top.
 */
package com.renvanor.mpos.adapters;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.MoveOrderActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.controls.CustomAutoCompleteTextView;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.entities.TableType;
import com.renvanor.mpos.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

public class TableAutoCompleteAdapter extends ArrayAdapter<String> {

    private int resourceId;
    private Context context;
    private List<SectionTable> tables;
    /**
     * Rows currently offered. The list starts as a copy of every table and is replaced by each
     * published filter result. It becomes null when a filter runs on empty text, and getCount
     * reports that as zero rows.
     */
    private ArrayList<SectionTable> filteredTables = new ArrayList<>();
    private final boolean displayTableName;

    public TableAutoCompleteAdapter(Context context, CustomAutoCompleteTextView autoCompleteView, int resource, List<SectionTable> tables, TableAutoCompleteListener listener) {
        super(context, resource);
        this.context = context;
        this.resourceId = resource;
        this.tables = tables;
        // get all the tables
        filteredTables.addAll(tables);
        displayTableName = Prefs.getBoolean("setting_disp_table_name");
    }

    /**
     * Reads the top activity of the most recent running task; get(0) throws if the returned task
     * list is empty.
     */
    private String getTopActivityClassName() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
        return componentInfo.getClassName();
    }

    @Override
    public int getCount(){
        if (filteredTables == null)
            return 0;
        return filteredTables.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // New rows use the inflater of the activity on top, and the context is cast to that
        // activity type, so the adapter must be built with that same activity as its context.
        if (view == null) {
            String topActivity = getTopActivityClassName();
            LayoutInflater inflater = null;
            if (topActivity.equals(DashboardActivity.class.getName())) {
                DashboardActivity activity = (DashboardActivity)context;
                inflater = activity.getLayoutInflater();
            }
            else if (topActivity.equals(OrderActivity.class.getName())) {
                OrderActivity activity = (OrderActivity)context;
                inflater = activity.getLayoutInflater();
            }
            else if (topActivity.equals(MoveOrderActivity.class.getName())) {
                MoveOrderActivity activity = (MoveOrderActivity)context;
                inflater = activity.getLayoutInflater();
            }
            view = inflater.inflate(resourceId, viewGroup, false);
        }

        final SectionTable table = filteredTables.get(position);
        TextView nameTV = view.findViewById(R.id.textTv);
        nameTV.setText(table.getMoveTableDisplayName());

        return view;
    }

    @Override
    public String getItem(int position) {
        return filteredTables.get(position).getMoveTableDisplayName();
    }

    /**
     * The index is into the filtered list, so a dropdown position maps to the table that row
     * shows.
     */
    public SectionTable getTable(int index) {
        return filteredTables.get(index);
    }

    @Override
    public Filter getFilter() {
        return tableFilter;
    }

    private Filter tableFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults oReturn = new FilterResults();
            ArrayList<SectionTable> results = new ArrayList<SectionTable>();
            // Empty text leaves values null and count zero. Example: typing "T1" gives "t1", which
            // matches "Table T12" but not a GROUPED table with the same name.
            if (constraint.length() > 0 && tables != null) {
                String filterString = constraint.toString().toLowerCase();
                int max = tables.size();
                for (int i = 0; i < max; i++) {
                    SectionTable table = tables.get(i);
                    String displayName = table.getMoveTableDisplayName().toLowerCase();
                    if (displayName.contains(filterString) && table.getTableType() != TableType.GROUPED)
                        results.add(table);
                }

                oReturn.values = results;
                oReturn.count = results.size();
            }
            return oReturn;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // A count above zero refreshes the dropdown; zero, including the empty-text case,
            // marks the data invalidated instead.
            filteredTables = (ArrayList<SectionTable>) results.values;

            if (results.count > 0)
                notifyDataSetChanged();
            else
                notifyDataSetInvalidated();
        }

    };

    public interface TableAutoCompleteListener {
    }
}
