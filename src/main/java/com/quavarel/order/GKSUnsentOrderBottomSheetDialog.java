/*
 * Shows a dialog pinned to the bottom of the screen for one order line, offering discount and
 * kitchen-note rows, and reports the chosen operation with the line's index. onCreate sizes and
 * anchors the window, reuses dashboard_bottom_layout and calls setupViews. setupViews sets the
 * header to the order description and calls populateItems. Taps come back from
 * OrderSheetRecyclerAdapter through onItemClick, which forwards the order, index and operation to
 * the listener and then dismisses.
 */
package com.quavarel.order;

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
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.MenuManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.UserManager;

import java.util.ArrayList;

public class GKSUnsentOrderBottomSheetDialog extends Dialog implements OrderSheetRecyclerAdapter.BottomSheetViewHolder.OrderSheetAdapterClickListener{
    /**
     * Called once per tap with the order and index given to the constructor, unchanged.
     */
    public interface OrderBottomSheetItemListener {
        void onOperationSelected(TableSale order, int index, OrderOperationType operationType);
    }

    private OrderBottomSheetItemListener listener;
    private RecyclerView.ItemDecoration itemDecoration;
    private OrderSheetRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private TextView txtHeader;
    private TableSale order;
    /**
     * Passed back to the listener unchanged, so the caller can identify the line.
     */
    private int index;

    public GKSUnsentOrderBottomSheetDialog(@NonNull Context context, @NonNull TableSale order, int index, @NonNull OrderBottomSheetItemListener listener) {
        super(context, R.style.BottomSheet);
        this.order = order;
        this.index = index;
        this.listener = listener;
    }

    /**
     * Must follow setContentView, because the header and list are looked up in the dialog's
     * layout.
     */
    private void setupViews() {
        txtHeader = findViewById(R.id.txtBottomHeader);
        recyclerView = findViewById(R.id.rvBottom);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1); //siempre será de una columna
        itemDecoration = createItemDecoration(1); //siempre será de una columna
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        txtHeader.setText(LanguageManager.getInstance().getOptions() + " : " + order.getDescription());
        populateItems();
    }

    /**
     * Both rows depend first on isNotVisitSale. When it is false, the list stays empty and the
     * sheet shows only its header. When it is true, the kitchen note row is always offered and the
     * discount row only if the user may apply discounts. Example: a non-visit sale and a user
     * without discount permission give a single add kitchen note row.
     */
    private void populateItems() {
        ArrayList<OrderSheetItem> items = new ArrayList<>();
        boolean applyDiscountAllowed = false;
        boolean sendNoteAllowed = false;

        MenuManager.getInstance().findButtonByArticleId(order.getArticleId());
        boolean canUnsentSale = OrderManager.getInstance().isNotVisitSale(order);
        if (canUnsentSale) {
            applyDiscountAllowed = UserManager.getInstance().canApplyDiscount();
            sendNoteAllowed = true;
        }

        //armo lista
        if (applyDiscountAllowed) items.add(new OrderSheetItem(LanguageManager.getInstance().getApplyDiscount(), R.drawable.ic_discount, OrderOperationType.APPLY_DISCOUNT));
        // The discount row is added first, so when both rows apply it appears above the kitchen
        // note.
        if (sendNoteAllowed) items.add(new OrderSheetItem(LanguageManager.getInstance().getAddKitchenNote(), R.drawable.ic_send_message, OrderOperationType.ADD_KITCHEN_NOTE));

        // This dialog acts as click listener, so taps come back to onItemClick as positions into
        // these items.
        adapter = new OrderSheetRecyclerAdapter(getContext(), items, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The listener gets the stored order and index before the dialog dismisses.
     */
    @Override
    public void onItemClick(int position) {
        OrderSheetItem item = adapter.getItem(position);
        listener.onOperationSelected(order, index, item.getOperationType());
        dismiss();
    }

    /**
     * Sizes and anchors the window, then sets the content view before setupViews looks up views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //--- Seteamos tamaño de ancho para bottom sheet ---//
        Window window = getWindow();
        // A value of zero or less makes the window width fall back to MATCH_PARENT. The window
        // steps are skipped when getWindow returns null.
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
        // Built for the single column used by the grid manager.
        return new SpacesItemDecoration(mColumn, 5, true);
    }
}
