/*
 * Shows a dialog pinned to the bottom of the screen that lists the operations allowed on one
 * table, and reports the chosen one to the caller. onCreate sizes and anchors the window, sets the
 * layout and calls setupViews, which fills the header and list and then calls populateItems.
 * populateItems derives permission flags from the table's type, status and owner and from the
 * current user's configuration, and turns each true flag into a row for
 * DashboardSheetRecyclerAdapter. Taps come back through onItemClick, which passes the table and
 * operation to the BottomSheetItemListener and then dismisses.
 */
package com.quavarel.dashboard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.adapters.SpacesItemDecoration;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.entities.TableStatus;
import com.renvanor.mpos.entities.TableType;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Prefs;

import java.util.ArrayList;

public class DashboardSheetDialog extends Dialog implements DashboardSheetRecyclerAdapter.BottomSheetViewHolder.BottomSheetAdapterClickListener{

    /**
     * Receives the table the sheet was opened for and the operation that was tapped, once per tap,
     * just before the dialog dismisses.
     */
    public interface BottomSheetItemListener {
        void onOperationSelected(SectionTable section, TableOperationType operationType);
    }

    private BottomSheetItemListener listener;
    private RecyclerView.ItemDecoration itemDecoration;
    private DashboardSheetRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private TextView txtHeader;
    /**
     * Drives the header text and every permission check, and is passed back unchanged in the
     * callback.
     */
    private SectionTable section;

    /**
     * Applies the BottomSheet theme through the Dialog constructor. No views are touched here,
     * because the content view is set only later, in onCreate.
     */
    public DashboardSheetDialog(@NonNull Context context, @NonNull SectionTable section, @NonNull BottomSheetItemListener listener) {
        super(context, R.style.BottomSheet);
        this.section = section;
        this.listener = listener;
    }

    /**
     * Must run after setContentView, since each findViewById here searches the dialog's layout.
     * The decoration is built for the same single column as the grid manager. The header reads as
     * the options text, a colon, the table text and the trimmed table name.
     */
    private void setupViews() {
        txtHeader = findViewById(R.id.txtBottomHeader);
        recyclerView = findViewById(R.id.rvBottom);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1); //siempre será de una columna
        itemDecoration = createItemDecoration(1); //siempre será de una columna
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        txtHeader.setText(LanguageManager.getInstance().getOptions() + " : " + LanguageManager.getInstance().getTable() + " " + section.getTrimmedName());
        populateItems();
    }

    /**
     * Starts from defaults where only delete is on and precomputes the ownership-based flags. At
     * most one branch of the type and status chain then overrides them, and the flags become rows.
     * Example: a VIRTUAL table that is OCCUPIED by the current employee, with its ticket printed
     * and multiple_time_printing off, gets move, checkout, split bill and send message, while
     * request bill, delete and split table stay off.
     */
    private void populateItems() {
        ArrayList<DashboardSheetItem> items = new ArrayList<>();
        TableType type = section.getTableType();
        TableStatus status = section.getTableStatus();
        boolean requestBillAllowed = false;
        boolean deleteTableAllowed = true;
        boolean sendMessageAllowed = false;
        boolean splitBillAllowed = false;
        boolean checkOutAllowed = false;
        boolean joinTablesAllowed = false;
        boolean disjoinTablesAllowed = false;
        // Opening is allowed to the table's own employee or to any user whose configuration allows
        // opening orders. A table with a null employee id can pass only through the configuration
        // check.
        boolean openAllowed = (section.getEmployeeId() != null && section.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId())) || UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().isEmployeeAllowedOpenOrder();
        // No branch below changes this flag, so moving depends only on ownership or edit
        // permission and on the table being OCCUPIED.
        boolean moveAllowed = ((section.getEmployeeId() != null && section.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId())) || UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().isEmployeeAllowedEditOrder()) && section.getTableStatus() == TableStatus.OCCUPIED;
        // An AVAILABLE table starts out splittable. An OCCUPIED one is splittable only for its
        // owner or a user allowed to edit orders. Branches below may switch the flag off.
        boolean splitTableAllowed = section.getTableStatus() == TableStatus.AVAILABLE || (section.getTableStatus() == TableStatus.OCCUPIED && ((section.getEmployeeId() != null && section.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId())) || UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().isEmployeeAllowedEditOrder()));
        // Can be true only for VIRTUAL tables. It never becomes a row itself and is used only as
        // the value of deleteTableAllowed.
        boolean mergeTableAllowed = type == TableType.VIRTUAL && ((section.getEmployeeId() != null && section.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId())) || UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().isEmployeeAllowedEditOrder());

        // A free virtual table can be deleted only under the mergeTableAllowed conditions and is
        // never offered a split.
        if (type == TableType.VIRTUAL && status == TableStatus.AVAILABLE && openAllowed) {
            deleteTableAllowed = mergeTableAllowed;
            splitTableAllowed = false;
        }
        else if (type == TableType.VIRTUAL && section.getTableStatus() == TableStatus.OCCUPIED && openAllowed) {
            checkOutAllowed = true;
            splitBillAllowed = true;
            sendMessageAllowed = true;
            // Bill requests are offered while no ticket has been printed; after printing, only if
            // the multiple_time_printing preference is true.
            requestBillAllowed = !section.isTicketPrinted() || Prefs.getBoolean("multiple_time_printing");
            deleteTableAllowed = false;
            splitTableAllowed = false;
        }
        else if (type == TableType.ORDINAL && status == TableStatus.AVAILABLE) {
            // For a free ordinary table, join needs SectionManager to report it as independent,
            // and disjoin needs a non-empty main table id. A table that can be disjoined is not
            // also offered a split. Example: a null main table id gives disjoin false, so split
            // stays true from its AVAILABLE start.
            joinTablesAllowed = SectionManager.getInstance().isIndependent(section);
            disjoinTablesAllowed = !(section.getMainTableId() == null) && section.getMainTableId().length() > 0; //solo debería poderse separar una mesa que es parte de una virtual
            deleteTableAllowed = false;
            if (disjoinTablesAllowed) splitTableAllowed = false;
        }
        else if (type == TableType.ORDINAL && status == TableStatus.OCCUPIED && openAllowed) {
            // The occupied ordinary case adds the full order set to the same join and disjoin
            // rules as the free case.
            joinTablesAllowed = SectionManager.getInstance().isIndependent(section);
            checkOutAllowed = true;
            splitBillAllowed = true;
            sendMessageAllowed = true;
            requestBillAllowed = !section.isTicketPrinted() || Prefs.getBoolean("multiple_time_printing");
            disjoinTablesAllowed = !(section.getMainTableId() == null) && section.getMainTableId().length() > 0; //solo debería poderse separar una mesa que es parte de una virtual
            deleteTableAllowed = false;
            if (disjoinTablesAllowed) splitTableAllowed = false;
        }
        else if (type == TableType.SPLIT && status == TableStatus.AVAILABLE) {
            splitTableAllowed = false;
        }
        else if (type == TableType.SPLIT && section.getTableStatus() == TableStatus.OCCUPIED && (section.getEmployeeId() == null || openAllowed)) {
            // A SPLIT table with a null employee id reaches this branch even when openAllowed is
            // false.
            checkOutAllowed = true;
            splitBillAllowed = true;
            sendMessageAllowed = true;
            requestBillAllowed = !section.isTicketPrinted() || Prefs.getBoolean("multiple_time_printing");
            deleteTableAllowed = false;
            splitTableAllowed = false;
        }
        else {
            // Reached by any combination not matched above, such as an OCCUPIED table the user may
            // not open or a status other than AVAILABLE or OCCUPIED. Split keeps its initial
            // value, and delete survives only for a VIRTUAL table that passes the ownership or
            // edit check.
            deleteTableAllowed = mergeTableAllowed;
        }

        //armo lista
        if (splitTableAllowed) items.add(new DashboardSheetItem(LanguageManager.getInstance().getSplitTable(), R.drawable.ic_split_table, TableOperationType.SPLIT_TABLE));
        // Rows are added in the order of these checks, starting with split table, and that is
        // their order in the sheet. If every flag is false, the sheet shows only its header.
        if (deleteTableAllowed) items.add(new DashboardSheetItem(LanguageManager.getInstance().getDeleteTable(), R.drawable.ic_split_table, TableOperationType.DELETE_TABLE));
        if (requestBillAllowed) items.add(new DashboardSheetItem(LanguageManager.getInstance().getRequestBill(), R.drawable.ic_request_bill, TableOperationType.REQUEST_BILL));
        if (moveAllowed) items.add(new DashboardSheetItem(LanguageManager.getInstance().getMoveOrder(), R.drawable.ic_move_order, TableOperationType.MOVE_TABLE));
        if (checkOutAllowed) items.add(new DashboardSheetItem(LanguageManager.getInstance().getCheckout(), R.drawable.ic_checkout, TableOperationType.CHECKOUT));
        if (splitBillAllowed) items.add(new DashboardSheetItem(LanguageManager.getInstance().getSplitBill(), R.drawable.ic_split_bill, TableOperationType.SPLIT_BILL));
        if (sendMessageAllowed) items.add(new DashboardSheetItem(LanguageManager.getInstance().getSendMessage(), R.drawable.ic_send_message, TableOperationType.SEND_MESSAGE));
        if (joinTablesAllowed) items.add(new DashboardSheetItem(LanguageManager.getInstance().getJoinTables(), R.drawable.ic_jointables, TableOperationType.JOIN_TABLES));
        if (disjoinTablesAllowed) items.add(new DashboardSheetItem(LanguageManager.getInstance().getDisjoinTable(), R.drawable.ic_disjointables, TableOperationType.DISJOIN_TABLES));

        // The adapter keeps this list, so the positions later reported to onItemClick index these
        // same rows.
        adapter = new DashboardSheetRecyclerAdapter(getContext(), items, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The position comes from the tapped row's holder. The listener is notified before the dialog
     * is dismissed.
     */
    @Override
    public void onItemClick(int position) {
        DashboardSheetItem item = adapter.getItem(position);
        listener.onOperationSelected(section, item.getOperationType());
        dismiss();
    }

    /**
     * Sets window size and gravity before the content view. The width falls back to MATCH_PARENT
     * when the bottom_sheet_width dimension is zero or less, and the height wraps the list. If
     * getWindow returns null, the window keeps its defaults. setupViews comes last because it
     * needs the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //--- Seteamos tamaño de ancho para bottom sheet ---//
        Window window = getWindow();
        int nWidth = getContext().getResources().getDimensionPixelSize(R.dimen.bottom_sheet_width);
        setCancelable(true);
        if (window != null) {
            window.setLayout(nWidth > 0 ? nWidth : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        setContentView(R.layout.dashboard_bottom_layout);
        setupViews();
    }

    /* ----- Helpers ----- */
    private RecyclerView.ItemDecoration createItemDecoration(int mColumn) {
        // Built for the given column count so it matches the grid manager's span; the other
        // arguments are fixed.
        return new SpacesItemDecoration(mColumn, 5, true);
    }
}
