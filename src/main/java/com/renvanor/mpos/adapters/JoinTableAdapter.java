/*
 * Shows the tables of one dining room as a selectable grid for joining tables, and colors each
 * cell by table type, status, ticket state and owning employee. The constructor reads the display
 * and color settings from Prefs once, so a settings change is only seen by a new adapter.
 * onBindViewHolder picks the label, the background and the selection overlay for each cell, with
 * selection state kept by the SelectableAdapter base class. Taps travel from the view holder to a
 * JoinTableAdapterClickListener as adapter positions, which map back to tables through getTable.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.DashboardRoomEntity;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.entities.TableType;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Prefs;

public class JoinTableAdapter extends SelectableAdapter<JoinTableAdapter.JoinTableViewHolder> {

    private Context context;
    private DashboardRoomEntity room;
    private final SectionTable section;
    private JoinTableViewHolder.JoinTableAdapterClickListener clickListener;
    /**
     * When true, cells show the table description; otherwise they show the trimmed name.
     */
    private final boolean showTableName;
    /**
     * When true, the four custom hex colors below are used instead of the built-in color
     * resources.
     */
    private final boolean showStatusColor;

    /**
     * These hold color strings for Color.parseColor. Each falls back to a color resource read as a
     * string, so the same parse path works whether or not the user has saved a custom color.
     */
    private final String availableColor;
    private final String occupiedColor;
    private final String conflictColor;
    private final String billRequestColor;

    public JoinTableAdapter(Context context,  DashboardRoomEntity room, SectionTable section, JoinTableViewHolder.JoinTableAdapterClickListener clickListener) {
        this.context = context;
        this.room = room;
        this.section = section;
        this.clickListener = clickListener;
        this.showTableName = Prefs.getBoolean("setting_disp_table_name");
        this.showStatusColor = Prefs.getBoolean("setting_status_color");
        this.availableColor = Prefs.getEncryptedStringOrDefault("custom_table_color_available", context.getString(R.color.table_color_3));
        this.occupiedColor = Prefs.getEncryptedStringOrDefault("custom_table_color_occupied", context.getString(R.color.table_color_9));
        this.conflictColor = Prefs.getEncryptedStringOrDefault("custom_table_color_conflict", context.getString(R.color.table_color_6));
        this.billRequestColor = Prefs.getEncryptedStringOrDefault("custom_table_color_bill_request", context.getString(R.color.table_color_4));
    }

    /**
     * Every cell uses the same layout whatever getItemViewType returns, so the view type has no
     * effect on inflation.
     */
    @NonNull
    @Override
    public JoinTableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_join_table,parent,false);
        return new JoinTableViewHolder(itemView, clickListener);
    }



    /**
     * Cells are colored from their status. ORDINAL and SPLIT tables only get a new label and
     * background when AVAILABLE or OCCUPIED, and VIRTUAL tables follow their own rules further
     * down.
     */
    @Override
    public void onBindViewHolder(@NonNull JoinTableViewHolder holder, int position) {

        // The table whose id matches the section this screen was opened for is passed to select on
        // every bind, so it starts out chosen. The overlay check at the end then reads that state
        // back through isSelected.
        SectionTable table = room.getTables().get(position);
        if (table.getId().equals(section.getId())){
            select(position);
        }

        if (room.getTables().get(position).getTableType() == TableType.ORDINAL
                || room.getTables().get(position).getTableType() == TableType.SPLIT){

            switch (table.getTableStatus()) {

                case AVAILABLE:
                case OCCUPIED:
                    // The split icon is cleared with resource 0 on ordinal tables, because a
                    // recycled holder may still carry the icon from a split table.
                    if (table.getTableType() == TableType.SPLIT) {
                        holder.typeView.setBackgroundResource(R.drawable.split_table);
                    } else {
                        holder.typeView.setBackgroundResource(0);
                    }

                    if(!showTableName) {
                        holder.numberView.setText(table.getTrimmedName());
                    } else {
                        holder.numberView.setText(table.getDescription());
                    }

                    switch (table.getTableStatus()){
                        case AVAILABLE:
                            if(!showStatusColor) {
                                holder.background.setBackgroundColor(ContextCompat.getColor(context, R.color.available));
                            } else {
                                holder.background.setBackgroundColor(Color.parseColor(availableColor));
                            }
                            break;
                        case OCCUPIED:
                            // A printed ticket takes priority over ownership, so an occupied table
                            // with a printed ticket gets the bill-request color whoever owns it.
                            if (table.isTicketPrinted()){
                                if(!showStatusColor) {
                                    holder.background.setBackgroundColor(ContextCompat.getColor(context, R.color.bill_requested));
                                } else {
                                    holder.background.setBackgroundColor(Color.parseColor(billRequestColor));
                                }
                            }else{
                                // The null check on the employee id comes first. An occupied table
                                // with no employee therefore falls through to the conflict or red
                                // color, and only the current employee's tables get the
                                // own-occupied color.
                                if (table.getEmployeeId() != null && table.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId())) {
                                    if(!showStatusColor) {
                                        holder.background.setBackgroundColor(ContextCompat.getColor(context, R.color.own_occupied));
                                    } else {
                                        holder.background.setBackgroundColor(Color.parseColor(occupiedColor));
                                    }
                                } else {
                                    if(!showStatusColor) {
                                        holder.background.setBackgroundColor(ContextCompat.getColor(context, R.color.red_table));
                                    } else {
                                        holder.background.setBackgroundColor(Color.parseColor(conflictColor));
                                    }
                                }
                            }
                            break;
                    }
                    break;
            }

        }else if (room.getTables().get(position).getTableType() == TableType.VIRTUAL){
            // Virtual tables never touch typeView, and an AVAILABLE virtual table is colored by
            // ownership like an occupied one. For example, an available virtual table whose
            // employee id is null is painted red, or painted in the conflict color when custom
            // colors are on.
            if(!showTableName) {
                holder.numberView.setText(table.getTrimmedName());
            } else {
                holder.numberView.setText(table.getDescription());
            }

            switch (table.getTableStatus()){
                case AVAILABLE:
                    if (table.getEmployeeId() != null && table.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId())) {
                        if(!showStatusColor) {
                            holder.background.setBackgroundColor(ContextCompat.getColor(context, R.color.own_occupied));
                        }else{
                            holder.background.setBackgroundColor(Color.parseColor(occupiedColor));
                        }
                    } else {
                        if(!showStatusColor){
                            holder.background.setBackgroundColor(ContextCompat.getColor(context, R.color.red_table));
                        } else {
                            holder.background.setBackgroundColor(Color.parseColor(conflictColor));
                        }
                    }
                    break;

                case OCCUPIED:
                    if (table.isTicketPrinted()){
                        if(!showStatusColor) {
                            holder.background.setBackgroundColor(ContextCompat.getColor(context, R.color.bill_requested));
                        }else{
                            holder.background.setBackgroundColor(Color.parseColor(billRequestColor));
                        }
                    }else{
                        if (table.getEmployeeId() != null && table.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId())) {
                            if(!showStatusColor){
                                holder.background.setBackgroundColor(ContextCompat.getColor(context, R.color.own_occupied));
                            } else {
                                holder.background.setBackgroundColor(Color.parseColor(occupiedColor));
                            }
                        } else {
                            if(!showStatusColor) {
                                holder.background.setBackgroundColor(ContextCompat.getColor(context, R.color.red_table));
                            } else {
                                holder.background.setBackgroundColor(Color.parseColor(conflictColor));
                            }
                        }
                    }

                    break;
            }
        }

        // The overlay is set on every bind, even when no color branch ran, so a recycled holder
        // never keeps a stale selection mark.
        holder.overlay.setVisibility(isSelected(position) ? View.VISIBLE :  View.INVISIBLE);
    }

    /**
     * Virtual tables return 1. Ordinal, split and any other type all return 0.
     */
    public int getItemViewType(int position) {
        if(room.getTables().get(position).getTableType() == TableType.ORDINAL
                || room.getTables().get(position).getTableType() == TableType.SPLIT) {
            return 0;
        } else if(room.getTables().get(position).getTableType() == TableType.VIRTUAL) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Turns a clicked adapter position back into the table it shows.
     */
    public SectionTable getTable(int position){
        return room.getTables().get(position);
    }

    @Override
    public int getItemCount() {
        if (room.getTables().isEmpty())
            return 0;
        return room.getTables().size();
    }


    /**
     * Looks up the cell views once, when the holder is created, and forwards item clicks to the
     * listener.
     */
    public static class JoinTableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View background;
        JoinTableAdapterClickListener listener;
        TextView typeView;
        TextView numberView;
        View overlay;

        JoinTableViewHolder(@NonNull View itemView, JoinTableAdapterClickListener listener) {
            super(itemView);
            background = itemView.findViewById(R.id.RlTableState);
            typeView = itemView.findViewById(R.id.txtTableType);
            numberView = itemView.findViewById(R.id.txtTableNumber);
            overlay = itemView.findViewById(R.id.imgOverlay);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }



        @Override
        public void onClick(View v) {
            // The position passed on is whatever getAdapterPosition returns, which is
            // RecyclerView.NO_POSITION (-1) while the holder has no adapter position.
            if (listener != null) {
                listener.onTableClick(getAdapterPosition());
            }
        }

        public interface JoinTableAdapterClickListener {
            void onTableClick(int position);
        }
    }
}
