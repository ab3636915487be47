/*
 * Renders a room's tables as a dashboard, one item per entry in the room's table list. Separators
 * span the full width of a staggered grid. The view type picks the layout: split tables and other
 * tables get their own grid layouts, separators get a group layout, and list mode shares one
 * layout for all non-separators. Binding colors each table's state view from its status, its
 * printed ticket and whether the current employee holds it. These colors are fixed resource colors
 * or custom colors that the constructor reads once from preferences. Clicks and long clicks travel
 * through the view holder to the listener as adapter positions.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.DashboardRoomEntity;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.entities.TableType;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

public class DashboardRecyclerAdapter extends RecyclerView.Adapter<DashboardRecyclerAdapter.DashboardTableViewHolder>
{
    private Context context;
    private DashboardRoomEntity room;
    private DashboardTableViewHolder.DashboardTableAdapterClickListener clickListener;
    private final boolean showTableName;
    private final boolean showStatusColor;
    /**
     * Custom colors are stored as strings and later passed to Color.parseColor; each default is
     * the string form of a built-in color resource.
     */
    private final String availableColor;
    private final String occupiedColor;
    private final String conflictColor;
    private final String billRequestColor;

    public DashboardRecyclerAdapter(Context context, DashboardRoomEntity room, DashboardTableViewHolder.DashboardTableAdapterClickListener
            listener)
    {
        this.context = context;
        this.room = room;
        clickListener = listener;
        // Read once here, so a change to these settings shows only in adapters created afterwards.
        showTableName = Prefs.getBoolean("setting_disp_table_name");
        showStatusColor = Prefs.getBoolean("setting_status_color");
        availableColor = Prefs.getEncryptedStringOrDefault("custom_table_color_available", context.getString(R.color.table_color_3));
        occupiedColor = Prefs.getEncryptedStringOrDefault("custom_table_color_occupied", context.getString(R.color.table_color_9));
        conflictColor = Prefs.getEncryptedStringOrDefault("custom_table_color_conflict", context.getString(R.color.table_color_6));
        billRequestColor = Prefs.getEncryptedStringOrDefault("custom_table_color_bill_request", context.getString(R.color.table_color_4));
    }

    @Override
    public void onBindViewHolder(DashboardTableViewHolder holder, int position)
    {
        SectionTable table = getTable(position);
        // Ordinal and split tables share this branch; split ones only add the split badge in
        // typeView.
        if (table.getTableType() == TableType.ORDINAL || table.getTableType() == TableType.SPLIT)
        {
            if (table.getTableType() == TableType.SPLIT)
            {
                holder.typeView.setBackgroundResource(R.drawable.split_table);
                holder.typeView.setVisibility(View.VISIBLE);
            }

            if (!showTableName)
                holder.numberView.setText(table.getTrimmedName());
            else
                holder.numberView.setText(table.getDescription());

            // Only AVAILABLE and OCCUPIED set a color or amount here; other statuses change
            // neither.
            switch (table.getTableStatus())
            {
                case AVAILABLE:
                    // With status colors off, the built-in resource color is used; with them on,
                    // the custom preference color is used. The same choice repeats for every state
                    // below.
                    if (!showStatusColor)
                        holder.stateView.setBackgroundColor(ContextCompat.getColor(context, R.color.available));
                    else
                        holder.stateView.setBackgroundColor(Color.parseColor(availableColor));

                    // A free table shows no amount; INVISIBLE keeps the view's space in the
                    // layout.
                    holder.amountView.setVisibility(View.INVISIBLE);
                    break;
                case OCCUPIED:
                    // Precedence: a printed ticket wins (bill-requested color), then a table held
                    // by the current employee (own color). Anything else, including a null
                    // employee id, gets the conflict color.
                    if (table.isTicketPrinted())
                    {
                        if (!showStatusColor)
                            holder.stateView.setBackgroundColor(ContextCompat.getColor(context, R.color.bill_requested));
                        else
                            holder.stateView.setBackgroundColor(Color.parseColor(billRequestColor));
                    }
                    else if (table.getEmployeeId() != null && table.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId()))
                    {
                        if (!showStatusColor)
                            holder.stateView.setBackgroundColor(ContextCompat.getColor(context, R.color.own_occupied));
                        else
                            holder.stateView.setBackgroundColor(Color.parseColor(occupiedColor));
                    }
                    else
                    {
                        if (!showStatusColor)
                            holder.stateView.setBackgroundColor(ContextCompat.getColor(context, R.color.red_table));
                        else
                            holder.stateView.setBackgroundColor(Color.parseColor(conflictColor));
                    }

                    // The text is always set with the localized label in front, but the amount is
                    // shown only when formatAmount returned non-null.
                    String amount = Utils.formatAmount(table.getAmount());

                    holder.amountView.setText(LanguageManager.getInstance().getLabelWithSpace() + amount);

                    if (amount != null)
                        holder.amountView.setVisibility(View.VISIBLE);
                    else
                        holder.amountView.setVisibility(View.INVISIBLE);

                    break;
            }
        }
        else if (table.getTableType() == TableType.VIRTUAL)
        {
            if (!showTableName)
                holder.numberView.setText(table.getTrimmedName());
            else
                holder.numberView.setText(table.getDescription());

            // Virtual tables differ from ordinal ones only when available. Instead of the
            // available color, they are colored as own when the current employee holds them and as
            // conflict otherwise, with no amount shown.
            switch (table.getTableStatus())
            {
                case AVAILABLE:
                    if (table.getEmployeeId() != null && table.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId()))
                    {
                        if (!showStatusColor)
                            holder.stateView.setBackgroundColor(ContextCompat.getColor(context, R.color.own_occupied));
                        else
                            holder.stateView.setBackgroundColor(Color.parseColor(occupiedColor));
                    }
                    else
                    {
                        if (!showStatusColor)
                            holder.stateView.setBackgroundColor(ContextCompat.getColor(context, R.color.red_table));
                        else
                            holder.stateView.setBackgroundColor(Color.parseColor(conflictColor));
                    }

                    holder.amountView.setVisibility(View.INVISIBLE);
                    break;
                case OCCUPIED:
                    // An occupied virtual table follows the same precedence as an occupied ordinal
                    // one.
                    if (table.isTicketPrinted())
                    {
                        if (!showStatusColor)
                            holder.stateView.setBackgroundColor(ContextCompat.getColor(context, R.color.bill_requested));
                        else
                            holder.stateView.setBackgroundColor(Color.parseColor(billRequestColor));
                    }
                    else if (table.getEmployeeId() != null && table.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId()))
                    {
                        if (!showStatusColor)
                            holder.stateView.setBackgroundColor(ContextCompat.getColor(context, R.color.own_occupied));
                        else
                            holder.stateView.setBackgroundColor(Color.parseColor(occupiedColor));
                    }
                    else
                    {
                        if (!showStatusColor)
                            holder.stateView.setBackgroundColor(ContextCompat.getColor(context, R.color.red_table));
                        else
                            holder.stateView.setBackgroundColor(Color.parseColor(conflictColor));
                    }

                    String amount = Utils.formatAmount(table.getAmount());

                    holder.amountView.setText(LanguageManager.getInstance().getLabelWithSpace() + amount);

                    if (amount != null)
                        holder.amountView.setVisibility(View.VISIBLE);
                    else
                        holder.amountView.setVisibility(View.INVISIBLE);

                    break;
            }
        }
        else if (table.getTableType() == TableType.SEPARATOR)
        {
            // Separators show their trimmed name in amountView and get no state color.
            holder.amountView.setText(table.getTrimmedName());

            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

            // Only a StaggeredGridLayoutManager can stretch an item across all columns; under any
            // other layout manager, the separator keeps its normal size.
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams)
            {
                StaggeredGridLayoutManager.LayoutParams sglLayoutParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                sglLayoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(sglLayoutParams);
            }
        }
    }

    @Override
    public DashboardTableViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;

        // Types 0 and 2 are tables; type 1, the separator, always gets the group layout.
        if (viewType == 0 || viewType == 2)
        {
            // An empty dashboard type setting counts as grid
            if (Prefs.getEncryptedString("setting_dashboard_type").equals("") || Prefs.getEncryptedString("setting_dashboard_type").equals("setting_dashboard_type_grid"))
            {
                // In grid mode, split tables get their own item layout; in list mode, both table
                // types share one layout.
                if (viewType == 0)
                    view = LayoutInflater.from(context).inflate(R.layout.table_ordinal_item_layout, parent, false);
                else
                    view = LayoutInflater.from(context).inflate(R.layout.table_split_item_layout, parent, false);
            }
            else
                view = LayoutInflater.from(context).inflate(R.layout.dashboard_list_item_layout, parent, false);
        }
        else
            view = LayoutInflater.from(context).inflate(R.layout.dashboard_group_item_layout, parent, false);

        return new DashboardTableViewHolder(view, clickListener);
    }

    // 0 = ordinal/virtual table, 1 = separator, 2 = split table
    @Override
    public int getItemViewType(int position)
    {
        // Virtual and ordinal tables both map to 0, as does any other type that is neither split
        // nor separator.
        if (room.getTables().get(position).getTableType() == TableType.SPLIT)
            return 2;
        else if (room.getTables().get(position).getTableType() == TableType.SEPARATOR)
            return 1;

        return 0;
    }

    /**
     * Reads straight from the room's list, which getItemCount and getItemViewType also read, so
     * all three agree on positions.
     */
    public SectionTable getTable(int position)
    {
        return room.getTables().get(position);
    }

    @Override
    public int getItemCount()
    {
        return room.getTables().size();
    }

    /**
     * Looks up the state, type, number and amount views once per inflated item and forwards
     * touches to the listener as adapter positions.
     */
    public static class DashboardTableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {

        View stateView;
        TextView typeView;
        TextView numberView;
        TextView amountView;
        DashboardTableAdapterClickListener clickListener;

        public DashboardTableViewHolder(View itemView, DashboardTableAdapterClickListener listener)
        {
            super(itemView);
            stateView = itemView.findViewById(R.id.RlTableState);
            typeView = itemView.findViewById(R.id.txtTableType);
            numberView = itemView.findViewById(R.id.txtTableNumber);
            amountView = itemView.findViewById(R.id.txtTableAmount);
            clickListener = listener;
            // The whole item view is the touch target for both click and long click.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // During adapter updates, getAdapterPosition can return RecyclerView.NO_POSITION (-1);
            // that value is passed to the listener as is.
            if (clickListener != null)
                clickListener.onItemClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v)
        {
            if (clickListener != null)
                clickListener.onItemLongClick(getAdapterPosition(), v);

            // The long press is consumed, so no normal click follows when the finger lifts.
            return true;
        }

        public interface DashboardTableAdapterClickListener
        {
            void onItemClick(int position);

            void onItemLongClick(int position, View view);
        }
    }


}
