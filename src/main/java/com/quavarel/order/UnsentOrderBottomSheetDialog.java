/*
 * Bottom-anchored dialog with the options for a table sale line, built like the sent-order sheet
 * but without a modifier entry. onCreate sizes and places the window before inflating it, and
 * initViews sets up a one-column list and fills it. A tap forwards the sale, its index and the
 * operation type to the listener, then closes the dialog.
 */
package com.quavarel.order;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.adapters.SpacesItemDecoration;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.MenuManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.UserManager;

import java.util.ArrayList;

public class UnsentOrderBottomSheetDialog extends Dialog implements OrderSheetRecyclerAdapter.BottomSheetViewHolder.OrderSheetAdapterClickListener {
    private TextView header;
    private RecyclerView recyclerView;
    private OrderSheetRecyclerAdapter adapter;
    private TableSale tableSale;
    private OrderBottomSheetItemListener listener;
    /**
     * The caller's index for the sale, passed back untouched in the callback.
     */
    private int index;

    public UnsentOrderBottomSheetDialog(@NonNull Context context, @NonNull TableSale tableSale, int index, @NonNull OrderBottomSheetItemListener listener) {
        super(context, R.style.BottomSheet);
        this.tableSale = tableSale;
        this.index = index;
        this.listener = listener;
    }

    /**
     * Depends on onCreate having set the content view first, or the lookups find no views.
     */
    private void initViews() {
        header = findViewById(R.id.txtBottomHeader);
        recyclerView = findViewById(R.id.rvBottom);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 1);
        RecyclerView.ItemDecoration spacingItemDecoration = createSpacingDecoration(1);
        this.recyclerView.addItemDecoration(spacingItemDecoration);
        this.recyclerView.setLayoutManager(mGridLayoutManager);
        // The header shows the localized options label, a colon, then the sale description.
        header.setText(LanguageManager.getInstance().getOptions() + " : " + tableSale.getDescription());
        populateItems();
    }

    private void populateItems() {
        ArrayList<OrderSheetItem> items = new ArrayList<>();
        // Null when the article has no menu button, and the checks below guard against that.
        MenuButton button = MenuManager.getInstance().findButtonByArticleId(tableSale.getArticleId());
        boolean showPrice = false, enableKitchenNote = false, discount = false;
        // For a visit sale nothing is offered, and the adapter gets an empty list. For example, a
        // non-visit sale that allows a custom price, for a user who may discount, yields apply
        // discount, add kitchen note and change price.
        if (OrderManager.getInstance().isNotVisitSale(tableSale)) {
            if (button != null && button.getArticleModifierCollection() != null) {
                // modifier changes are not offered for unsent orders
                button.getArticleModifierCollection().size();
            }
            // The Boolean is checked for null first, since unboxing null would throw.
            if (button != null && button.isAllowCustomPrice() != null && button.isAllowCustomPrice())
                showPrice = true;
            discount = UserManager.getInstance().canApplyDiscount();
            enableKitchenNote = true;
        }
        // The order of these adds sets the list order: discount, then kitchen note, then price.
        if (discount)
            items.add(new OrderSheetItem(LanguageManager.getInstance().getApplyDiscount(), R.drawable.ic_discount, OrderOperationType.APPLY_DISCOUNT));
        if (enableKitchenNote)
            items.add(new OrderSheetItem(LanguageManager.getInstance().getAddKitchenNote(), R.drawable.ic_send_message, OrderOperationType.ADD_KITCHEN_NOTE));
        if (showPrice)
            items.add(new OrderSheetItem(LanguageManager.getInstance().getChangePrice(), R.drawable.ic_change_price, OrderOperationType.CHANGE_PRICE));
        adapter = new OrderSheetRecyclerAdapter(getContext(), items, this);
        this.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {
        // Maps the tapped row back to its entry in the populated list.
        OrderSheetItem sheetItem = adapter.getItem(position);
        listener.onOrderItemSelected(tableSale, index, sheetItem.getOperationType());
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.bottom_sheet_width);
        this.setCancelable(true);
        if (window != null) {
            // The width comes from the dimension resource unless it is zero, in which case the
            // window spans the screen. WRAP_CONTENT keeps the height to the list.
            window.setLayout(width > 0 ? width : RelativeLayout.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        setContentView(R.layout.dashboard_bottom_layout);
        initViews();
    }

    private RecyclerView.ItemDecoration createSpacingDecoration(int spanCount) {
        return new SpacesItemDecoration(spanCount, 5, true);
    }

    public interface OrderBottomSheetItemListener {
        void onOrderItemSelected(TableSale sale, int index, OrderOperationType operationType);
    }
}
