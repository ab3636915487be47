/*
 * Shows the lines of an already-sent order as a list and lets the user act on single lines. The
 * constructor first moves every zero-quantity line out of the order into a separate list of
 * copies. Each bind then fills a row from the order line at that row and hides or shows its action
 * buttons. Actions change the shared order's lines in place or build a send request, and hand the
 * result to the listener. Cancelling is done by adding or growing a negative-quantity line for the
 * same article rather than by removing the positive one.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavarel.order.GKSSentOrderBottomSheetDialog;
import com.quavarel.order.OrderOperationType;
import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.controls.ApplyDiscountDialog;
import com.renvanor.mpos.controls.CommonConfirmDialog;
import com.renvanor.mpos.controls.KitchenNoteDialog;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.Modifier;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.entities.reqres.SendPosOrderRequest;
import com.renvanor.mpos.managers.CacheOrderManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.MenuManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for whole rows and as the receiver of choices made in the bottom
 * sheet.
 */
public class GKSSentItemsRecyclerAdapter extends RecyclerView.Adapter<GKSSentItemsRecyclerAdapter.SentViewHolder> implements View.OnClickListener, GKSSentOrderBottomSheetDialog.OrderBottomSheetItemListener {

    private OrderEntity order;
    private GKSSentItemsAdapterListener listener;
    private Context context;
    private String tableId;
    private OrderActivity orderActivity;
    /**
     * Deep copies of the lines dropped in the constructor, returned as-is by getZeroQuantityItems.
     */
    private ArrayList<TableSale> zeroQuantityItems = new ArrayList<>();
    /**
     * Row that was last tapped; -1 means no row has been tapped yet.
     */
    private int lastSelectedPosition = -1;

    public GKSSentItemsRecyclerAdapter(Context ctx, OrderActivity orderActivity, OrderEntity order, GKSSentItemsAdapterListener listener, String tableId) {
        this.context = ctx;
        this.orderActivity = orderActivity;
        this.order = order;
        this.listener = listener;
        this.tableId = tableId;

        int initSize = order.getTableSales().size();
        // index only advances when the current item is kept
        int s = 0;
        // Worked example: quantities [0, 2, 0] give i=0 s=0 removed, list [2, 0]; i=1 s=0 kept,
        // s=1; i=2 s=1 removed, leaving [2].
        for (int i = 0; i < initSize; i++) {
            if (order.getTableSales().get(s).getQuantity() == 0) {
                zeroQuantityItems.add((TableSale) Utils.deepCopy(order.getTableSales().get(s)));
                order.removeTableSalesItem(s);
                // Outside no-table mode the order is taken off its table in OrderManager and added
                // to the cache once for each dropped line.
                if (!Prefs.getBoolean("without_table_preference")) {
                    OrderManager.getInstance().removeOrderEntity(tableId, order);
                    CacheOrderManager.getInstance().addOrder(order);
                }
            } else {
                s++;
            }
        }
    }

    static class SentViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        View expandArea;
        TextView nameText;
        TextView quantityText;
        TextView priceText;
        TextView extraInfoText;

        View addItemButton;
        View removeItemButton;
        View deleteItemButton;
        View modifierButton;
        View kitchenNoteButton;
        View historyAddItemButton;
        View applyDiscountButton;
        View moreOptionsButton;

        private SentViewHolder(View v) {
            super(v);
            itemLayout = v.findViewById(R.id.llSentItemHolder);
            expandArea = v.findViewById(R.id.llExpandArea);
            nameText = v.findViewById(R.id.txtHistoryListItemName);
            quantityText = v.findViewById(R.id.txtHistoryItemQuantity);
            priceText = v.findViewById(R.id.txtHistoryItemPrice);
            extraInfoText = v.findViewById(R.id.txtExtraInfo);
            addItemButton = v.findViewById(R.id.imgOrderListAddItem);
            removeItemButton = v.findViewById(R.id.imgOrderListRemoveItem);
            deleteItemButton = v.findViewById(R.id.imgOrderListeDeleteItem);
            modifierButton = v.findViewById(R.id.imgOrderListModifier);
            kitchenNoteButton = v.findViewById(R.id.imgOrderKitchenNote);
            historyAddItemButton = v.findViewById(R.id.imgHistoryListAddItem);
            applyDiscountButton = v.findViewById(R.id.imgSentApplyDiscount);
            moreOptionsButton = v.findViewById(R.id.imgMoreOptions);
        }
    }

    /**
     * Nothing is sent until the user confirms; cancelling leaves the order untouched.
     */
    private void showRemoveConfirmDialog(final TableSale sale, final int position) {
        CommonConfirmDialog confirmDialog = new CommonConfirmDialog(context, LanguageManager.getInstance().getDeleteItem(), sale.getDescription() + " " + LanguageManager.getInstance().getMsgRemoveItem(), LanguageManager.getInstance().getDelete(), new CommonConfirmDialog.CommonConfirmDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                sendRemovalRequest(sale, position);
            }
        });
        confirmDialog.show();
    }

    @NonNull
    @Override
    public SentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View sentOrderListItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sent_order_list, parent, false);

        SentViewHolder vh = new SentViewHolder(sentOrderListItem);

        // The holder is stored as the tag so onClick can get back to it from the clicked view.
        vh.itemLayout.setOnClickListener(this);
        vh.itemLayout.setTag(vh);

        return vh;
    }

    /**
     * Returns the net quantity of an article across all lines, so cancel lines are subtracted: 2
     * and -1 give 1.
     */
    private int getQuantityByArticleId(String articleId) {
        int quantity = 0;

        for (int i = 0; i < order.getTableSales().size(); i++) {
            if (articleId.equals(order.getTableSales().get(i).getArticleId())) {
                quantity += order.getTableSales().get(i).getQuantity();
            }
        }
        return quantity;
    }

    private void updateExpandAreaVisibility(SentViewHolder viewHolder, TableSale sale) {
        // permission, ownership and stock results are evaluated but not used
        UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().isEmployeeAllowedEditOrder();
        sale.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId());
        sale.isOutOfStock();

        // Free promo lines never show the expand area. Other lines show it again, also on a row
        // that last showed a free promo line.
        if (OrderManager.getInstance().isFreePromoSale(sale)) {
            viewHolder.expandArea.setVisibility(View.GONE);
        } else {
            viewHolder.expandArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a fresh sale for the article to the order's unsent part through OrderManager; the sent
     * line itself stays unchanged.
     */
    private void addItemToUnsent(final TableSale sale) {
        OrderManager.getInstance().createSaleForButton(order.getId(), sale.getArticleId(), sale);
        Utils.showToast(String.format(context.getString(R.string.added_to_unsent), sale.getDescription()));
    }

    private void showKitchenNoteDialog(TableSale sale) {
        new KitchenNoteDialog(context, sale, new KitchenNoteDialog.KitchenNoteDialogListener() {
            @Override
            public void onConfirmed() {
                // A confirmed note refreshes every row, because the dialog can change the line's
                // text.
                listener.onSelectAllChanged(true);
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled() {

            }
        }).show();
    }

    /**
     * pos is passed through but the result only depends on the sale.
     */
    private void showApplyDiscountDialog(final TableSale sale, final int pos) {
        new ApplyDiscountDialog(context, sale, sale.getWaiterPadDiscountPercentage(), true, new ApplyDiscountDialog.ApplyDiscountListener() {
            @Override
            public void onDiscountApplied(Double discountPercentage) {
                // The price is always worked out from the backup price, so discounts replace each
                // other instead of stacking: 10.0 at 25% gives 7.5.
                double newPrice = sale.getBackupUnitPrice() * ((100 - discountPercentage.doubleValue()) / 100);
                sale.setUnitPrice(newPrice);
                sale.setWaiterPadDiscountPercentage(discountPercentage);

                // The matching cancel line gets the same price, so that it still offsets the
                // discounted line.
                TableSale negativeSale = findNegativeSale(sale.getArticleId(), sale.getId());
                if (negativeSale != null) {
                    negativeSale.setUnitPrice(newPrice);
                    negativeSale.setWaiterPadDiscountPercentage(discountPercentage);
                }

                if (listener != null) {
                    listener.onCheckedChanged(true);
                }
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    /**
     * Forwards only when the article's menu button has modifiers; the listener is given the row's
     * current adapter position.
     */
    private void openModifierSelection(TableSale sale, SentViewHolder viewHolder) {
        MenuButton button = MenuManager.getInstance().findButtonByArticleId(sale.getArticleId());

        if (button.getArticleModifierCollection() != null && button.getArticleModifierCollection().size() > 0) {
            if (listener != null) {
                listener.onMenuButtonClicked(button, sale, order, viewHolder.getAdapterPosition());
            }
        }
    }

    /**
     * True when sale2 cancels sale1: same article, opposite quantities (2 against -2), and
     * matching modifiers.
     */
    private boolean isSameModifiedItem(TableSale sale1, TableSale sale2) {
        boolean isSame = false;

        if (sale1.getArticleId() != null && sale1.getArticleId().equals(sale2.getArticleId())
                && sale1.getQuantity() == (sale2.getQuantity() * -1)) {
            // If either line has no modifier list, article and quantity alone decide, as the else
            // branch below shows.
            if (sale1.getModifiers() != null && sale2.getModifiers() != null) {
                if (sale1.getModifiers().size() == sale2.getModifiers().size()) {
                    List<Modifier> mods1 = sale1.getModifiers();
                    List<Modifier> mods2 = sale2.getModifiers();
                    isSame = true;

                    // Each modifier of sale1 needs some match in sale2, either by article id or by
                    // both descriptions, all case-insensitive.
                    mainLoop:
                    for (int m = 0; m < mods1.size(); m++) {
                        for (int n = 0; n < mods2.size(); n++) {
                            if ((mods1.get(m).getArticleId() != null && mods2.get(n).getArticleId() != null
                                    && mods1.get(m).getArticleId().equalsIgnoreCase(mods2.get(n).getArticleId()))
                                    || (mods1.get(m).getArticleModifierDescription().equalsIgnoreCase(mods2.get(n).getArticleModifierDescription())
                                    && mods1.get(m).getArticleModifierValueDescription().equalsIgnoreCase(mods2.get(n).getArticleModifierValueDescription())
                            )) {
                                isSame = true;
                                // A match jumps to the next modifier of sale1; if the inner loop
                                // ends without one, isSame stays false and the outer loop stops.
                                continue mainLoop;
                            } else {
                                isSame = false;
                            }
                        }
                        break;
                    }
                }
            } else {
                isSame = true;
            }
        }
        return isSame;
    }

    /**
     * Cancels one unit only while the article's net quantity is still above zero, so a line cannot
     * be cancelled past what was ordered.
     */
    private void cancelOneItem(TableSale sale) {
        if (getQuantityByArticleId(sale.getArticleId()) > 0) {
            if (findNegativeSale(sale.getArticleId(), sale.getId()) != null) {
                findNegativeSale(sale.getArticleId(), sale.getId()).decreaseNumOfItemByOneNegative();
            } else {
                // The copy loses its id so it counts as a new line; its quantity of -1 offsets one
                // unit.
                TableSale newSale = (TableSale) Utils.deepCopy(sale);
                newSale.removeItemId();
                newSale.setQuantity(-1);
                order.getTableSales().add(newSale);
            }
        }

        if (listener != null) {
            // The listener gets the changed order before the list is redrawn.
            listener.onOrderSelected(order);
        }
        notifyDataSetChanged();
    }

    private void onRemoveItemClicked(TableSale sale, SentViewHolder viewHolder) {
        if (canRemoveItem(sale, viewHolder.getAdapterPosition())) {
            showRemoveConfirmDialog(sale, viewHolder.getAdapterPosition());
        }
    }

    /**
     * Returns the first line of the article with a negative quantity whose id is missing or
     * differs from itemId, so the line itself never matches.
     */
    private TableSale findNegativeSale(String articleId, String itemId) {
        for (int i = 0; i < order.getTableSales().size(); i++) {
            if (order.getTableSales().get(i).getArticleId() != null && order.getTableSales().get(i).getArticleId().equals(articleId) &&
                    (order.getTableSales().get(i).getId() == null || !order.getTableSales().get(i).getId().equals(itemId)) &&
                    order.getTableSales().get(i).getQuantity() < 0) {
                return order.getTableSales().get(i);
            }
        }
        return null;
    }

    /**
     * Lines with modifiers get a separate id-less copy, since their modifiers may vary; plain
     * lines just grow by one.
     */
    private void addItemAgain(TableSale sale, MenuButton button) {
        if (button.getArticleModifierCollection() != null && button.getArticleModifierCollection().size() > 0) {
            TableSale newSale = (TableSale) Utils.deepCopy(sale);
            newSale.removeItemId();
            order.getTableSales().add(newSale);
        } else {
            sale.increaseNumOfItemByOne();
        }

        if (listener != null) {
            listener.onOrderPrinted(order);
        }
        notifyDataSetChanged();
    }

    /**
     * Lines with modifiers can be removed unless another negative line already cancels them
     * exactly. Plain lines can only be removed while the article's net quantity is positive, for
     * example 3 and -3 give 0 and block removal.
     */
    private boolean canRemoveItem(TableSale sale, int position) {
        int positiveQuantity = 0;

        if (sale.getModifiers() != null && sale.getModifiers().size() > 0) {
            boolean cancel = false;
            for (int i = 0; i < order.getTableSales().size(); i++) {
                // The line at the given position is skipped so that it is not compared with
                // itself.
                if (i != position) {
                    TableSale tableSale = order.getTableSales().get(i);
                    if (tableSale.getQuantity() < 0) {
                        if (tableSale.getModifiers() != null) {
                            // cancel is overwritten for each negative line and the loop stops at
                            // the first line that cancels this one.
                            cancel = isSameModifiedItem(sale, tableSale);
                        } else {
                            cancel = false;
                        }
                    }

                    if (cancel) {
                        break;
                    }
                }
            }

            return !cancel;
        } else {
            positiveQuantity = getQuantityByArticleId(sale.getArticleId());
            return positiveQuantity <= 0 ? false : true;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SentViewHolder holder, final int position) {
        final TableSale sale = getSaleAt(holder.getAdapterPosition());

        updateExpandAreaVisibility(holder, sale);
        holder.nameText.setText(sale.getDescription());

        // Quantities are padded to two digits: 3 shows "03", -3 shows "-03", and -12 shows "-12"
        // through the plain format.
        int canceledQty = sale.getQuantity();

        if (canceledQty > 0) {
            holder.quantityText.setText(String.format("%02d", canceledQty));
        } else {
            if (canceledQty > -10) {
                holder.quantityText.setText("-0" + canceledQty * -1);
            } else {
                holder.quantityText.setText(String.format("%02d", canceledQty));

            }
        }

        // A cancelled line that still has a positive quantity takes the current menu price again,
        // parsed from the button's price text.
        if (sale.getQuantity() > 0 && sale.isCancelled() && MenuManager.getInstance().findButtonByArticleId(sale.getArticleId()) != null) {
            sale.setUnitPrice(Double.parseDouble(MenuManager.getInstance().findButtonByArticleId(sale.getArticleId()).getUnitPrice()));
        }

        holder.priceText.setText(String.valueOf(sale.getTotalPriceWithCurrency(false)));

        String extraInfo = "";
        // Each modifier value goes on its own line, indented by two tabs.
        if (sale.getModifiers() != null && sale.getModifiers().size() > 0) {
            extraInfo += "\t\t";
            int modifierCount = sale.getModifiers().size();
            for (int i = 0; i < modifierCount; i++) {
                if (i != 0) extraInfo += "\n\t\t";
                extraInfo += sale.getModifiers().get(i).getArticleModifierValueDescription();
            }
        }
        if (sale.getExtraDescription().length() > 0) {
            if (extraInfo.length() > 0) {
                extraInfo += "\n";
            }
            extraInfo += sale.getExtraDescription();
        }

        // Voucher codes are matched on their values: the line id for ordinary sales, the organised
        // visit id for visit sales.
        if (order.getVoucherCodes() != null && order.getVoucherCodes().size() > 0) {
            if (OrderManager.getInstance().isNotVisitSale(sale)) {
                if (order.getVoucherCodes().values().contains(sale.getId())) {
                    if (extraInfo.length() > 0) {
                        extraInfo += "\n";
                    }
                    extraInfo += context.getString(R.string.with_voucher);
                }
            } else {
                if (order.getVoucherCodes().values().contains(sale.getOrganisedVisitId())) {
                    if (extraInfo.length() > 0) {
                        extraInfo += "\n";
                    }
                    extraInfo += context.getString(R.string.with_voucher);
                }
            }
        }

        if (sale.getWaiterPadDiscountPercentage() != null && sale.getWaiterPadDiscountPercentage() > 0) {
            if (extraInfo.length() > 0) {
                extraInfo += "\n";
            }
            // The Double is appended as-is, so 25 shows as "25.0%".
            extraInfo += sale.getWaiterPadDiscountPercentage() + "%";
        }

        holder.extraInfoText.setText(extraInfo);

        if (holder.extraInfoText.getText().length() > 0) {
            holder.extraInfoText.setVisibility(View.VISIBLE);
        } else {
            holder.extraInfoText.setVisibility(View.GONE);
        }

        // Rows are reused, so every button is hidden again here before the checks below show some
        // of them.
        holder.addItemButton.setVisibility(View.GONE);
        holder.removeItemButton.setVisibility(View.GONE);

        holder.applyDiscountButton.setVisibility(View.GONE);
        holder.moreOptionsButton.setVisibility(View.GONE);

        holder.kitchenNoteButton.setVisibility(View.GONE);
        final MenuButton button = MenuManager.getInstance().findButtonByArticleId(sale.getArticleId());

        holder.modifierButton.setVisibility(View.GONE);

        if (MenuManager.getInstance().findButtonByArticleId(sale.getArticleId()) != null) {
            holder.historyAddItemButton.setVisibility(View.VISIBLE);
        } else {
            holder.historyAddItemButton.setVisibility(View.GONE);
        }

        // Delete is shown only to employees who are allowed to delete articles.
        if (UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().isCanDeleteArticles()) {
            holder.deleteItemButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteItemButton.setVisibility(View.GONE);
        }

        holder.historyAddItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItemToUnsent(sale);
            }
        });

        holder.addItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItemAgain(sale, button);
            }
        });

        holder.removeItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOneItem(sale);
            }
        });

        holder.deleteItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting the only line deletes the whole table, after clearing any override
                // amount.
                if (order.getTableSales().size() == 1) {
                    OrderManager.getInstance().setOverrideAmount(null);
                    orderActivity.deleteTable();
                } else {
                    onRemoveItemClicked(sale, holder);
                }
            }
        });

        holder.modifierButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModifierSelection(sale, holder);
            }
        });

        holder.kitchenNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKitchenNoteDialog(sale);
            }
        });

        // More options is only shown when the bottom sheet is enabled and the line passes the same
        // removal check as delete.
        if (UserManager.getInstance().isOrderBottomSheetEnabled() && canRemoveItem(sale, holder.getAdapterPosition())) {
            holder.moreOptionsButton.setVisibility(View.VISIBLE);
            holder.moreOptionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new GKSSentOrderBottomSheetDialog(context, getSaleAt(position), holder.getAdapterPosition(), GKSSentItemsRecyclerAdapter.this).show();
                }
            });
        }
    }

    /**
     * A send request for the single sale is tried first. If none is built, an update request is
     * made from a copy of the whole order, so the live order is not passed in. pos is not used
     * here.
     */
    public void sendRemovalRequest(TableSale tableSale, int pos) {
        SendPosOrderRequest sendOrderRequest = OrderManager.getInstance().createSendRequestForSale(tableId, tableSale, true);

        if (sendOrderRequest == null) {
            sendOrderRequest = OrderManager.getInstance().createUpdateSaleRequest((OrderEntity) Utils.deepCopy(order), tableId, tableSale, false);
        }

        if (listener != null) {
            listener.onPosOrderSent(sendOrderRequest);
        }
    }

    @Override
    public void onOperationSelected(TableSale tableSale, int pos, OrderOperationType operationType) {
        // Only the discount operation is handled; any other operation type does nothing.
        switch (operationType) {
            case APPLY_DISCOUNT:
                showApplyDiscountDialog(tableSale, pos);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        SentViewHolder viewHolder = (SentViewHolder) v.getTag();

        // The previous row is redrawn as well, so it can show that it is no longer selected.
        if (lastSelectedPosition >= 0) {
            notifyItemChanged(lastSelectedPosition);
        }

        lastSelectedPosition = viewHolder.getAdapterPosition();
        notifyItemChanged(lastSelectedPosition);

        // The listener is told only when the last row is tapped, for example position 4 of 5 rows.
        if (lastSelectedPosition == getItemCount() - 1) {
            if (listener != null) {
                listener.onItemPositionChanged(lastSelectedPosition);
            }
        }
    }

    private TableSale getSaleAt(int position) {
        return order.getTableSales().get(position);
    }

    @Override
    public int getItemCount() {
        return order.getTableSales().size();
    }

    public ArrayList<TableSale> getZeroQuantityItems() {
        return this.zeroQuantityItems;
    }
}
