/*
 * Binds each unsent TableSale to a row showing its description, alert icon, signed quantity,
 * modifier and note lines, discount and total price, and wires the row's buttons to edit that
 * sale. Edits change the TableSale objects and the shared sales list in place, then tell the
 * UnsentItemAdapterListener and redraw. The more button opens a bottom sheet that calls back into
 * onOrderItemSelected, which opens the price, kitchen-note or discount dialog, and those dialog
 * callbacks finish the edit. Row taps go through onClick, which tracks the selected row.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavarel.order.OrderOperationType;
import com.quavarel.order.UnsentOrderBottomSheetDialog;
import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.controls.ApplyDiscountDialog;
import com.renvanor.mpos.controls.ChangePriceDialog;
import com.renvanor.mpos.controls.ChangeQuantityDialog;
import com.renvanor.mpos.controls.CommonConfirmDialog;
import com.renvanor.mpos.controls.KitchenNoteDialog;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.Modifier;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.MenuManager;

import java.util.List;

/**
 * Adapter for the list of unsent order items.
 */
public class UnsentItemsRecyclerAdapter extends RecyclerView.Adapter<UnsentItemsRecyclerAdapter.UnsentViewHolder>
        implements
        View.OnClickListener,
        UnsentOrderBottomSheetDialog.OrderBottomSheetItemListener {
    /**
     * Used to build every dialog and to load the quantity animation.
     */
    Context context;
    private UnsentItemAdapterListener listener;
    /**
     * Held by reference: removeItem deletes from this same list, so the caller's list shrinks too.
     */
    private List<TableSale> sales;
    /**
     * -1 means no row has been tapped yet.
     */
    private int selectedPosition = -1;

    public UnsentItemsRecyclerAdapter(Context context, List<TableSale> sales, UnsentItemAdapterListener listener) {
        this.context = context;
        this.sales = sales;
        this.listener = listener;
    }

    /**
     * Confirming only redraws every row; the listener is not told.
     */
    private void showKitchenNoteDialog(TableSale sale) {
        KitchenNoteDialog dialog = new KitchenNoteDialog(context, sale, new KitchenNoteDialog.KitchenNoteDialogListener() {
            @Override
            public void onConfirmed() {
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled() {
            }
        });
        dialog.show();
    }

    private void showDiscountDialog(final TableSale sale) {
        ApplyDiscountDialog dialog = new ApplyDiscountDialog(context, sale, sale.getWaiterPadDiscountPercentage(), true, new ApplyDiscountDialog.ApplyDiscountListener() {
            @Override
            public void onDiscountApplied(Double discountPercent) {
                // The discount is always taken off the backup unit price, so discounts replace
                // rather than stack. A 10.00 backup with 20 gives 8.00, and applying 50 afterwards
                // gives 5.00, not 4.00.
                sale.setUnitPrice(sale.getBackupUnitPrice() * ((100.0 - discountPercent) / 100.0));
                sale.setWaiterPadDiscountPercentage(discountPercent);
                if (listener != null) {
                    listener.onDiscountApplied(discountPercent);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    private void showChangePriceDialog(final TableSale sale) {
        ChangePriceDialog changePriceDialog = new ChangePriceDialog(context, sale, new ChangePriceDialog.ChangePriceDialogListener() {
            @Override
            public void onPriceChanged() {
                // Once the dialog reports a change, the sale's custom price becomes its unit price
                // before the listener is told.
                sale.setUnitPrice(sale.getCustomPrice());
                if (listener != null) {
                    listener.onPriceChanged();
                }
            }

            @Override
            public void onPriceChangeCancelled() {
            }
        });
        changePriceDialog.show();
    }

    private void requestModifiers(TableSale sale) {
        // The listener is asked only when the article's menu button has at least one modifier.
        MenuButton menuButton = MenuManager.getInstance().findButtonByArticleId(sale.getArticleId());
        if (menuButton.getArticleModifierCollection() != null && menuButton.getArticleModifierCollection().size() > 0) {
            if (listener != null) {
                listener.onModifiersRequested(menuButton, sale);
            }
        }
    }

    /**
     * Decreases by one with no lower bound here, so a quantity of 1 becomes 0 and then negative,
     * which onBindViewHolder shows as -00, -01 and so on. onItemsChanged is called whether or not
     * the article has modifiers.
     */
    private void decreaseQuantity(TableSale item, UnsentViewHolder holder) {
        item.decreaseNumOfItemByOne();
        if (listener != null) {
            listener.onItemsChanged();
        }
        // A NullPointerException while loading or starting the animation is printed and swallowed,
        // so the full redraw still runs.
        try {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_out_order_item);
            holder.quantityText.startAnimation(animation);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    private void confirmDelete(TableSale sale, final UnsentViewHolder holder) {
        CommonConfirmDialog dlg = new CommonConfirmDialog(context,
                LanguageManager.getInstance().getDeleteItem(),
                sale.getDescription() + " " + LanguageManager.getInstance().getMsgRemoveItem(),
                LanguageManager.getInstance().getDelete(),
                new CommonConfirmDialog.CommonConfirmDialogListener() {
                    @Override
                    public void onOk() {
                        // The position is read when the user confirms, not when the row was bound,
                        // because rows may have moved while the dialog was open. removeItem skips
                        // -1, and the listener receives the same value.
                        int removedPosition = holder.getAdapterPosition();
                        removeItem(removedPosition);
                        if (listener != null) {
                            listener.onItemRemoved(removedPosition);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        dlg.show();
    }

    /**
     * Positions at or past the end fall back to the last sale: with 3 sales, position 5 returns
     * index 2. An empty list throws.
     */
    private TableSale getSaleAt(int position) {
        if (sales.size() > position)
            return sales.get(position);
        return sales.get(sales.size() - 1);
    }

    /**
     * Sets an absolute quantity from the quantity dialog. Articles whose menu button has modifiers
     * report onModifiedItemChanged, and all others report onItemsChanged.
     */
    final void applyQuantity(TableSale sale, MenuButton menuButton, int quantity, final UnsentViewHolder holder) {
        if (menuButton != null && menuButton.getArticleModifierCollection() != null && menuButton.getArticleModifierCollection().size() > 0) {
            sale.setQuantity(quantity);
            if (listener != null) {
                listener.onModifiedItemChanged();
            }
        } else {
            sale.setQuantity(quantity);
            if (listener != null) {
                listener.onItemsChanged();
            }
        }
        try {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_out_order_item);
            holder.quantityText.startAnimation(animation);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Uses the same modifier split as applyQuantity, but adds one to the current quantity.
     */
    private void increaseQuantity(TableSale sale, MenuButton menuButton, final UnsentViewHolder holder) {
        if (menuButton != null && menuButton.getArticleModifierCollection() != null && menuButton.getArticleModifierCollection().size() > 0) {
            sale.increaseNumOfItemByOne();
            if (listener != null) {
                listener.onModifiedItemChanged();
            }
        } else {
            sale.increaseNumOfItemByOne();
            if (listener != null) {
                listener.onItemsChanged();
            }
        }
        try {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_out_order_item);
            holder.quantityText.startAnimation(animation);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onOrderItemSelected(TableSale sale, int position, OrderOperationType operationType) {
        // Only price change, kitchen note and discount are handled; any other operation type does
        // nothing.
        switch (operationType) {
            case CHANGE_PRICE:
                showChangePriceDialog(sale);
                break;
            case ADD_KITCHEN_NOTE:
                showKitchenNoteDialog(sale);
                break;
            case APPLY_DISCOUNT:
                showDiscountDialog(sale);
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // The tag set in onCreateViewHolder links the tapped view back to its holder.
        UnsentViewHolder holder = (UnsentViewHolder) v.getTag();

        // The previous row is rebound before the selection moves, so both the old and the new rows
        // refresh.
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }

        selectedPosition = holder.getAdapterPosition();
        notifyItemChanged(selectedPosition);

        // Tapping the last row also tells the listener, with that row's position.
        if (selectedPosition == sales.size() - 1) {
            if (listener != null) {
                listener.onLastItemSelected(selectedPosition);
            }
        }
    }

    @Override
    public void onBindViewHolder(final UnsentViewHolder holder, final int position) {

        final TableSale sale = sales.get(position);
        holder.nameText.setText(sale.getDescription());

        if (sale.isShowAlert()) {
            holder.alertIcon.setImageResource(R.drawable.alert);
            holder.alertIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.alertIcon.setVisibility(View.GONE);
        }

        int quantity = sale.getQuantity();
        // Positive quantities are zero-padded to two digits, so 5 gives 05. From 0 down to -9 the
        // sign is written by hand, so 0 gives -00 and -3 gives -03. Values of -10 and lower are
        // formatted directly, so -12 gives -12.
        if (quantity > 0)
            holder.quantityText.setText(String.format("%02d", quantity));
        else {
            if (quantity > -10) {
                holder.quantityText.setText("-0" + (quantity * -1));
            } else {
                holder.quantityText.setText(String.format("%02d", quantity));
            }
        }

        String extraInfo = "";
        // Modifier descriptions come first, one per line, each indented by two tabs. A non-null
        // but empty modifier list still leaves two tabs, so the extra-info view is then shown.
        if (sale.getModifiers() != null) {
            extraInfo += "" + "\t\t";
            int max = sale.getModifiers().size();
            for (int i = 0; i < max; i++) {
                if (i != 0) {
                    extraInfo += "\n" + "\t\t";
                }
                extraInfo += ((Modifier) sale.getModifiers().get(i)).getArticleModifierValueDescription();
            }
        }

        // The extra description and the discount each go on a new line only when text already
        // precedes them; getExtraDescription must not return null.
        if (sale.getExtraDescription().length() > 0) {
            if (extraInfo.length() > 0)
                extraInfo += "\n";
            extraInfo += sale.getExtraDescription();
        }

        if (sale.getWaiterPadDiscountPercentage() != null && sale.getWaiterPadDiscountPercentage() > 0.0) {
            if (extraInfo.length() > 0)
                extraInfo += "\n";
            // Written from the Double, so 15 percent appears as 15.0%.
            extraInfo += sale.getWaiterPadDiscountPercentage() + "%";
        }

        holder.extraInfoText.setText(extraInfo);
        if (holder.extraInfoText.getText().length() > 0) {
            holder.extraInfoText.setVisibility(View.VISIBLE);
        } else {
            holder.extraInfoText.setVisibility(View.GONE);
        }

        holder.totalPriceText.setText(String.valueOf(sale.getTotalPriceWithCurrency(true)));

        // Looked up on each bind. Only articles whose menu button has modifiers show the modifier
        // button, while the remove button is shown in both cases.
        final MenuButton button = MenuManager.getInstance().findButtonByArticleId(sale.getArticleId());
        if (button != null && button.getArticleModifierCollection() != null && button.getArticleModifierCollection().size() > 0) {
            holder.modifierButton.setVisibility(View.VISIBLE);
            holder.removeButton.setVisibility(View.VISIBLE);
        }
        else {
            holder.modifierButton.setVisibility(View.GONE);
            holder.removeButton.setVisibility(View.VISIBLE);
        }

        // Listeners are reset on every bind because holders are recycled, and each listener
        // captures this bind's sale and button.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseQuantity(sale, button, holder);
            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseQuantity(sale, holder);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(sale, holder);
            }
        });

        holder.modifierButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestModifiers(sale);
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show more (bottom sheet) actions related to unsent order item
                UnsentOrderBottomSheetDialog dialog = new UnsentOrderBottomSheetDialog(context, sale, holder.getBindingAdapterPosition(), UnsentItemsRecyclerAdapter.this);
                dialog.show();
            }
        });

        sale.isOutOfStock();

        holder.quantityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirmed quantity goes through applyQuantity, keeping the same modifier-based
                // callback choice as the plus button.
                ChangeQuantityDialog dialog = new ChangeQuantityDialog(context, sale, new ChangeQuantityDialog.ChangeQuantityListener() {
                    @Override
                    public void onQuantityChanged(int quantity) {
                        applyQuantity(sale, button, quantity, holder);
                    }

                    @Override
                    public void onQuantityChangeCancelled() {

                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public UnsentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_unsent_order_list, parent, false);

        final UnsentViewHolder holder = new UnsentViewHolder(itemView);
        // Every row shares one click listener, the adapter itself, which finds the row's holder
        // through this tag in onClick.
        holder.itemHolder.setOnClickListener(this);
        holder.itemHolder.setTag(holder);
        return holder;
    }

    public void removeItem(int position) {
        // -1 is RecyclerView.NO_POSITION, a holder no longer bound, so nothing is removed.
        if (position == -1)
            return;

        sales.remove(position);
        // notifyItemRemoved lets the other rows animate into place instead of rebuilding the whole
        // list.
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return sales.size();
    }

    /**
     * Caches each row's views, looked up once when the row is created.
     */
    static class UnsentViewHolder extends RecyclerView.ViewHolder {
        View itemHolder;
        TextView nameText;
        TextView quantityText;
        TextView totalPriceText;
        TextView extraInfoText;
        ImageView alertIcon;
        View expandArea;
        View addButton;
        View removeButton;
        View deleteButton;
        View modifierButton;
        View moreButton;

        public UnsentViewHolder(View itemView) {
            super(itemView);
            this.itemHolder = itemView.findViewById(R.id.llUnsentItemHolder);
            this.nameText = itemView.findViewById(R.id.txtOrderListItemName);
            this.quantityText = itemView.findViewById(R.id.txtOrderListItemQuantity);
            this.totalPriceText = itemView.findViewById(R.id.txtOrderListItemTotalPrice);
            this.extraInfoText = itemView.findViewById(R.id.txtExtraInfo);
            this.alertIcon = itemView.findViewById(R.id.imageView1);
            this.expandArea = itemView.findViewById(R.id.llExpandArea);
            this.addButton = itemView.findViewById(R.id.imgOrderListAddItem);
            this.removeButton = itemView.findViewById(R.id.imgOrderListRemoveItem);
            this.deleteButton = itemView.findViewById(R.id.imgOrderListeDeleteItem);
            this.modifierButton = itemView.findViewById(R.id.imgOrderListModifier);
            this.moreButton = itemView.findViewById(R.id.imgMoreOptions);
        }
    }
}
