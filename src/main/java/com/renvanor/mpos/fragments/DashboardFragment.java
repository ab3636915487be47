/*
 * Shows one room's tables in a RecyclerView as a grid, a staggered grid or a list, above a legend
 * that counts available tables, tables occupied by the current employee, tables occupied by
 * others, and tables whose ticket is printed. newInstance puts the room entity and page position
 * into the arguments. onCreateView reads them back, binds the views and colours the legend.
 * onActivityCreated fills the counts and inserts group separators on the page whose id equals
 * Global.GUID_G_SUFFIX, then builds the layout manager, decoration and adapter. Later,
 * setRefreshRooms swaps in fresh tables from a page list indexed by this fragment's position, and
 * taps or long presses on non-separator rows go to the DashboardExpandCallback.
 */
package com.renvanor.mpos.fragments;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.adapters.DashboardItemDecoration;
import com.renvanor.mpos.adapters.DashboardRecyclerAdapter;
import com.renvanor.mpos.adapters.SpacesItemDecoration;
import com.renvanor.mpos.controls.TableStatusDialog;
import com.renvanor.mpos.entities.DashboardRoomEntity;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.entities.TableStatus;
import com.renvanor.mpos.entities.TableType;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;

import java.util.ArrayList;
import java.util.Iterator;

public class DashboardFragment extends Fragment implements DashboardRecyclerAdapter.DashboardTableViewHolder.DashboardTableAdapterClickListener {


    /**
     * Starts as true but is always overwritten in onCreateView from the "setting_dashboard_type"
     * preference.
     */
    private boolean gridLayout = true;
    private DashboardRoomEntity roomEntity;
    /**
     * Index of this room in the page list that setRefreshRooms receives; it is read from the
     * arguments.
     */
    private int position;
    @BindView(R.id.rvTables)
    RecyclerView rvTables;
    @BindView(R.id.txtAvailable)
    TextView txtAvailable;
    @BindView(R.id.txtOccupied)
    TextView txtOccupied;
    @BindView(R.id.txtOccupiedOther)
    TextView txtOccupiedOther;
    @BindView(R.id.txtBill)
    TextView txtBill;
    @BindView(R.id.imgAvailable)
    ImageView imgAvailable;
    @BindView(R.id.imgOccupied)
    ImageView imgOccupied;
    @BindView(R.id.imgOccupiedOther)
    ImageView imgOccupiedOther;
    @BindView(R.id.imgBill)
    ImageView imgBill;
    @BindView(R.id.mLlTableStatusHolder)
    View mLlTableStatusHolder;
    private Unbinder unbinder;
    private DashboardRecyclerAdapter recyclerAdapter;
    /**
     * Set in onCreateView; onActivityCreated does nothing while this is still null.
     */
    private Context activity;
    /**
     * Kept with itemDecoration so that applyOrientation can change the span count and swap the
     * spacing decoration later.
     */
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Copy of the "display_all" preference, re-read on every refreshRooms call.
     */
    private boolean displayAll;

    /**
     * Rebuilds the table list with group headers. Old SEPARATOR rows are stripped first, so
     * repeated calls do not stack headers. The tables are then sorted, and a header goes before
     * the first table and before each table whose main table id differs from the previous row's.
     * Example: main ids A, A, B give [Group 1, A, A, Group 2, B].
     */
    private void addTableSeparators() {
        // Remove all previously added separators
        ArrayList<SectionTable> pureTables = roomEntity.getTables();
        // An explicit iterator lets rows be removed while traversing without a
        // ConcurrentModificationException.
        Iterator<SectionTable> iterator = pureTables.iterator();
        while (iterator.hasNext()) {
            SectionTable table = iterator.next();
            if (table.getTableType() == TableType.SEPARATOR) {
                iterator.remove();
            }
        }
        SectionManager.getInstance().sortTables(pureTables);

        ArrayList<SectionTable> tableWithSeparators = new ArrayList<>();
        // Header numbers start at 1 and rise once per inserted header.
        int sectionNumber = 1;
        for (int a = 0, size = pureTables.size(); a < size; a++) {
            SectionTable table = pureTables.get(a);
            // Add separator to start
            if (tableWithSeparators.size() == 0) {
                SectionTable separatorTable = new SectionTable();
                separatorTable.setTableType(TableType.SEPARATOR);
                separatorTable.setTrimmedName(LanguageManager.getInstance().getGroup() + " " + sectionNumber++);
                tableWithSeparators.add(separatorTable);
                tableWithSeparators.add(table);
            } else {
                // After a header the table is added at once, so the last entry is always a real
                // table. A null main id on that table starts a new group, which means each table
                // without a main id gets its own header.
                if (tableWithSeparators.get(tableWithSeparators.size() - 1).getMainTableId() != null && tableWithSeparators.get(tableWithSeparators.size() - 1).getMainTableId().equals(table.getMainTableId())) {
                    tableWithSeparators.add(table);
                } else {
                    SectionTable separatorTable = new SectionTable();
                    separatorTable.setTableType(TableType.SEPARATOR);
                    separatorTable.setTrimmedName(LanguageManager.getInstance().getGroup() + " " + sectionNumber++);
                    tableWithSeparators.add(separatorTable);
                    tableWithSeparators.add(table);
                }
            }
        }
        roomEntity.setTables(tableWithSeparators);
    }

    /**
     * Counts tables with AVAILABLE status, leaving out virtual tables and separator rows.
     */
    private int countAvailableTables(ArrayList<SectionTable> tables) {
        int result = 0;
        for (SectionTable table : tables) {
            if (table.getTableStatus() == TableStatus.AVAILABLE && table.getTableType() != TableType.VIRTUAL && table.getTableType() != TableType.SEPARATOR) {
                result++;
            }
        }
        return result;
    }

    /**
     * Counts tables that have a printed ticket and are either occupied or virtual; virtual tables
     * count whatever their status. This is the bill count shown when "display_all" is on.
     */
    private int countPrintedTickets(ArrayList<SectionTable> tables) {
        int result = 0;
        for (SectionTable table : tables) {
            if ((table.getTableStatus() == TableStatus.OCCUPIED || table.getTableType() == TableType.VIRTUAL) && table.isTicketPrinted()) {
                result++;
            }
        }
        return result;
    }

    /**
     * Same as countPrintedTickets but only for tables of the current employee; a table with a null
     * employee id never matches.
     */
    private int countPrintedTicketsForEmployee(ArrayList<SectionTable> tables) {
        int result = 0;
        for (SectionTable table : tables) {
            if ((table.getTableStatus() == TableStatus.OCCUPIED || table.getTableType() == TableType.VIRTUAL) && table.isTicketPrinted() && table.getEmployeeId() != null && table.getEmployeeId().equals( UserManager.getInstance().getCurrentEmployeeId())) {
                result++;
            }
        }
        return result;
    }

    /**
     * Counts the current employee's occupied or virtual tables whose ticket is not printed yet;
     * this feeds the "occupied by me" legend entry.
     */
    private int countUnprintedTicketsForEmployee(ArrayList<SectionTable> tables) {
        int result = 0;
        for (SectionTable table : tables) {
            if ((table.getTableStatus() == TableStatus.OCCUPIED || table.getTableType() == TableType.VIRTUAL) && !table.isTicketPrinted() && table.getEmployeeId() != null && table.getEmployeeId().equals( UserManager.getInstance().getCurrentEmployeeId())) {
                result++;
            }
        }
        return result;
    }

    /**
     * Counts every occupied or virtual table without a printed ticket; refreshRooms subtracts the
     * employee's share from this total.
     */
    private int countUnprintedTickets(ArrayList<SectionTable> tables) {
        int result = 0;
        for (SectionTable table : tables) {
            if ((table.getTableStatus() == TableStatus.OCCUPIED || table.getTableType() == TableType.VIRTUAL) && !table.isTicketPrinted()) {
                result++;
            }
        }
        return result;
    }

    /**
     * The custom colours from the encrypted preferences are used only when "setting_status_color"
     * is on and the available colour is non-blank. Otherwise all four legend swatches use the
     * resource defaults, which are also the fallback for each preference on its own.
     */
    private void applyTableColors() {
        String colorString1 = Prefs.getEncryptedStringOrDefault("custom_table_color_available", getString(R.color.table_color_3));
        String colorString2 = Prefs.getEncryptedStringOrDefault("custom_table_color_occupied", getString(R.color.table_color_9));
        String colorString3 = Prefs.getEncryptedStringOrDefault("custom_table_color_conflict", getString(R.color.table_color_6));
        String colorString4 = Prefs.getEncryptedStringOrDefault("custom_table_color_bill_request", getString(R.color.table_color_4));
        if (Prefs.getBoolean("setting_status_color") && colorString1.trim().length() > 0) {
            imgAvailable.setBackgroundColor(Color.parseColor(colorString1));
            imgOccupied.setBackgroundColor(Color.parseColor(colorString2));
            imgOccupiedOther.setBackgroundColor(Color.parseColor(colorString3));
            imgBill.setBackgroundColor(Color.parseColor(colorString4));
        } else {
            // default colors
            imgAvailable.setBackgroundColor(Color.parseColor(getString(R.color.table_color_3)));
            imgOccupied.setBackgroundColor(Color.parseColor(getString(R.color.table_color_9)));
            imgOccupiedOther.setBackgroundColor(Color.parseColor(getString(R.color.table_color_6)));
            imgBill.setBackgroundColor(Color.parseColor(getString(R.color.table_color_4)));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.dashboard_rooms_child_item, container, false);
        activity = requireActivity();;
        // The arguments are expected to be present, as newInstance always sets them.
        position = getArguments().getInt("position");
        roomEntity = (DashboardRoomEntity) getArguments().getSerializable("DashboardEntity");
        // An empty setting or the grid value selects a grid; any other value selects the linear
        // list.
        gridLayout = Prefs.getEncryptedString("setting_dashboard_type").equals("") || Prefs.getEncryptedString("setting_dashboard_type").equals("setting_dashboard_type_grid") ? true : false;
        // Binding must come before applyTableColors, which writes to the bound image views.
        unbinder = ButterKnife.bind(this, root);
        applyTableColors();
        // Logs event 9 under this class name each time the view is created; onDestroyView logs
        // event 10.
        EventLogManager.getInstance(getActivity()).logEvent(9, DashboardFragment.class.getSimpleName());
        return root;
    }

    /**
     * Implemented by the host. onTableSelected receives taps. onTableStatusRequested receives long
     * presses along with the row's status icon as anchor, the adapter position and the icon's
     * width.
     */
    public interface DashboardExpandCallback {
        void onTableSelected(SectionTable sectionTable);

        void onTableStatusRequested(SectionTable sectionTable, View anchorView, int position, int width);
    }

    /**
     * The room entity and position go into the arguments, but the callback is set straight on the
     * instance and not stored in the bundle.
     */
    public static DashboardFragment newInstance(DashboardRoomEntity roomEntity, DashboardExpandCallback expandCallBack, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DashboardEntity", roomEntity);
        bundle.putInt("position", position);
        DashboardFragment dashBoardFragment = new DashboardFragment();
        dashBoardFragment.setExpandCallback(expandCallBack);
        dashBoardFragment.setArguments(bundle);
        return dashBoardFragment;
    }

    public void setExpandCallback(DashboardExpandCallback expandCallBack) {
        this.expandCallback = expandCallBack;
    }

    private DashboardExpandCallback expandCallback;

    /**
     * Uses 4 columns in landscape and 3 otherwise. A grid also gets a spacing decoration rebuilt
     * for the new column count. The staggered grid keeps its DashboardItemDecoration, and a
     * LinearLayoutManager is left alone. StaggeredGridLayoutManager is not a GridLayoutManager, so
     * at most one branch runs.
     */
    private void applyOrientation(Configuration configuration) {
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ((StaggeredGridLayoutManager) layoutManager).setSpanCount(4);
            } else {
                ((StaggeredGridLayoutManager) layoutManager).setSpanCount(3);
            }
        }
        if (layoutManager instanceof GridLayoutManager) {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ((GridLayoutManager) layoutManager).setSpanCount(4);
                // The old decoration is removed before the new one is added; otherwise both would
                // apply and the gaps would add up.
                rvTables.removeItemDecoration(itemDecoration);
                // createSpacesDecoration assigns the field itself too, so this assignment stores
                // the same object.
                itemDecoration = createSpacesDecoration(4);
                rvTables.addItemDecoration(itemDecoration);
            } else {
                ((GridLayoutManager) layoutManager).setSpanCount(3);
                rvTables.removeItemDecoration(itemDecoration);
                itemDecoration = createSpacesDecoration(3);
                rvTables.addItemDecoration(itemDecoration);
            }
        }
    }

    private void refreshRooms() {
        // The available count shows when either "setting_disp_avail" or "display_all" is on.
        if (Prefs.getBoolean("setting_disp_avail") || Prefs.getBoolean("display_all") == true) {
            txtAvailable.setText(String.valueOf(countAvailableTables(roomEntity.getTables())));
            txtAvailable.setVisibility(VISIBLE);
            imgAvailable.setVisibility(VISIBLE);
        } else {
            txtAvailable.setVisibility(GONE);
            imgAvailable.setVisibility(GONE);
        }
        displayAll = Prefs.getBoolean("display_all");
        int occupiedByMeCount = countUnprintedTicketsForEmployee(roomEntity.getTables());
        // The employee's own occupied count is hidden when it is zero.
        if (occupiedByMeCount == 0) {
            txtOccupied.setVisibility(GONE);
            imgOccupied.setVisibility(GONE);
        } else {
            txtOccupied.setText(String.valueOf(occupiedByMeCount));
            txtOccupied.setVisibility(VISIBLE);
            imgOccupied.setVisibility(VISIBLE);
        }
        if (displayAll) {
            // Tables occupied by others are all unprinted tables minus the employee's own, e.g. 5
            // unprinted with 2 mine shows 3. Unlike the other counts, this one stays visible even
            // at zero.
            txtOccupiedOther.setText(String.valueOf(countUnprintedTickets(roomEntity.getTables()) - occupiedByMeCount));
            txtOccupiedOther.setVisibility(VISIBLE);
            imgOccupiedOther.setVisibility(VISIBLE);
        } else {
            txtOccupiedOther.setVisibility(GONE);
            imgOccupiedOther.setVisibility(GONE);
        }
        int billCount;
        // With "display_all" the bill count covers every printed ticket; otherwise only the
        // current employee's.
        if (displayAll) {
            billCount = countPrintedTickets(roomEntity.getTables());
        } else {
            billCount = countPrintedTicketsForEmployee(roomEntity.getTables());
        }
        if (billCount == 0) {
            txtBill.setVisibility(GONE);
            imgBill.setVisibility(GONE);
        } else {
            txtBill.setText(String.valueOf(billCount));
            txtBill.setVisibility(VISIBLE);
            imgBill.setVisibility(VISIBLE);
        }
    }

    /**
     * listOfPages must hold an entry at this fragment's position. The adapter is touched only once
     * onActivityCreated has created it. Headers are rebuilt for the grouped page because the
     * incoming tables replace the current list, and notifyDataSetChanged redraws the adapter built
     * on this roomEntity.
     */
    public void setRefreshRooms(ArrayList<DashboardRoomEntity> listOfPages) {
        if (recyclerAdapter != null) {
            this.roomEntity.setTables(listOfPages.get(position).getTables());
            this.roomEntity.setPageDropDownEntity(listOfPages.get(position).getPageDropDownEntity());
            // Expects the page drop-down entity to be non-null, as in onActivityCreated.
            if (this.roomEntity.getPageDropDownEntity().getPageId().equals(Global.GUID_G_SUFFIX)) {
                addTableSeparators();
            }
            recyclerAdapter.notifyDataSetChanged();
        }

        // ButterKnife's unbind nulls the bound fields, so this check also skips the legend after
        // onDestroyView.
        if (txtOccupied != null) {//Otherwise the call may come to this method before the fragment's views are bound.
            displayAll = Prefs.getBoolean("display_all");
            refreshRooms();
        }
    }

    //For Table details
    @Override
    public void onItemClick(int position) {
        try {
            // Separator rows occupy adapter positions too, so taps on them are dropped below.
            SectionTable destSectionTable = roomEntity.getTables().get(position);
            if (expandCallback != null && destSectionTable.getTableType() != TableType.SEPARATOR) {
                expandCallback.onTableSelected(destSectionTable);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityCreated(
            @androidx.annotation.Nullable Bundle savedInstanceState
    ) {
        // Runs after onCreateView, so roomEntity is loaded and the views are bound.
        super.onActivityCreated(savedInstanceState);
        if (activity != null) {
            refreshRooms();
            // Same column rule as applyOrientation: 3 in portrait, 4 in landscape.
            int columns = 3;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                columns = 4;
            }
            // Headers are inserted before the adapter is created so that the first layout already
            // shows them.
            if (roomEntity.getPageDropDownEntity().getPageId().equals(Global.GUID_G_SUFFIX)) {
                addTableSeparators();
            }
            if (gridLayout) {
                if (roomEntity.getPageDropDownEntity().getPageId().equals(Global.GUID_G_SUFFIX)) {
                    // The grouped page uses a vertical staggered grid with a thin item divider
                    // instead of the spacing decoration.
                    layoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
                    itemDecoration = new DashboardItemDecoration(getActivity(), R.dimen.dp_1);
                    rvTables.addItemDecoration(itemDecoration);
                } else {
                    layoutManager = new GridLayoutManager(getActivity(), columns);
                    itemDecoration = createSpacesDecoration(columns);
                    rvTables.addItemDecoration(itemDecoration);
                }
                rvTables.setLayoutManager(layoutManager);
                recyclerAdapter = new DashboardRecyclerAdapter(getActivity(), roomEntity, this);
                rvTables.setAdapter(recyclerAdapter);

            } else {
                // List mode uses one column of spacing, added after the adapter is set.
                layoutManager = new LinearLayoutManager(getActivity());
                rvTables.setLayoutManager(layoutManager);
                recyclerAdapter = new DashboardRecyclerAdapter(getActivity(), roomEntity, this);
                rvTables.setAdapter(recyclerAdapter);
                itemDecoration = createSpacesDecoration(1);
                rvTables.addItemDecoration(itemDecoration);
            }
            // Tapping the legend area opens a TableStatusDialog.
            mLlTableStatusHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new TableStatusDialog(getActivity()).show();
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called only when the host activity handles configuration changes itself; otherwise the
        // fragment is rebuilt.
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; see the null check in setRefreshRooms.
        unbinder.unbind();
        EventLogManager.getInstance(getActivity()).logEvent(10, DashboardFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        WaiterPadApplication.getInstance().logScreenView(getClass().getSimpleName(), getActivity());
        // Brings the span count back in line with the current orientation on each resume. If
        // onActivityCreated skipped setup, layoutManager is null, both instanceof checks fail and
        // nothing changes.
        applyOrientation(getResources().getConfiguration());
    }

    //For table Status
    @Override
    public void onItemLongClick(int position, View view) {
        // view is the row's item view; its status icon is looked up inside it and passed on as the
        // anchor, together with its current width.
        SectionTable destSectionTable = roomEntity.getTables().get(position);
        View tableStatus = view.findViewById(R.id.imgTableState);
        if (expandCallback != null && destSectionTable.getTableType() != TableType.SEPARATOR) {
            expandCallback.onTableStatusRequested(destSectionTable, tableStatus, position, tableStatus.getWidth());
        }
    }

    /**
     * Builds a spacing decoration with a fixed spacing of 5 and the flag set to true. As a side
     * effect it also stores the result in the itemDecoration field.
     */
    private RecyclerView.ItemDecoration createSpacesDecoration(int columns) {
        int spacing = 5;
        itemDecoration = new SpacesItemDecoration(columns, spacing, true);
        return itemDecoration;
    }

}
