/*
 * Shows the unsent lines of a table order in a RecyclerView and lets the user change them in
 * place: add, set quantity, delete, pick modifiers, add a kitchen note or a discount. Each row is
 * a TableSale from a list that the adapter both reads and grows, inserting negative
 * "counter-entry" rows that share an id with the row they offset. Most actions look up that
 * counter-entry with findOtherSaleById, change one or both rows, then tell the optional listener
 * and rebind. The bottom sheet for a row calls back into onOperationSelected, which opens the
 * discount or kitchen-note dialog.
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

import com.quavarel.order.GKSUnsentOrderBottomSheetDialog;
import com.quavarel.order.OrderOperationType;
import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.controls.ApplyDiscountDialog;
import com.renvanor.mpos.controls.ChangeQuantityDialog;
import com.renvanor.mpos.controls.CommonConfirmDialog;
import com.renvanor.mpos.controls.KitchenNoteDialog;
import com.renvanor.mpos.controls.MenuModifierDialog;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.Modifier;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.MenuManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Row clicks arrive through onClick via the holder stored as the row view's tag, and bottom-sheet
 * choices arrive through onOperationSelected.
 */
public class GKSUnsentItemsRecyclerAdapter extends RecyclerView.Adapter<GKSUnsentItemsRecyclerAdapter.UnsentViewHolder> implements View.OnClickListener, GKSUnsentOrderBottomSheetDialog.OrderBottomSheetItemListener {


    /**
     * Adapter position of the last clicked row; -1 means no row has been clicked yet, so there is
     * no previous row to rebind.
     */
    private int selectedPosition = -1;
    /**
     * Backing list, changed in place: inserts and appends here are what getItemCount and every
     * position lookup see.
     */
    private List<TableSale> sales;
    /**
     * May be null; every call through it is guarded by a null check.
     */
    private GKSUnsentItemsAdapterListener listener;
    Context context;

    public GKSUnsentItemsRecyclerAdapter(Context context, List<TableSale> sales, GKSUnsentItemsAdapterListener gksUnsentItemsAdapterListener) {
        this.context=context;
        this.sales = sales;
        listener = gksUnsentItemsAdapterListener;
    }


    /**
     * Free promo sales return before the lookup; for other sales the result of findOtherSaleById
     * is not kept here.
     */
    private void checkOutOfStock(UnsentViewHolder holder, TableSale sale) {
        boolean isOutOfStock = sale.isOutOfStock();
        if(OrderManager.getInstance().isFreePromoSale(sale)){
            return;
        }

        if(!isOutOfStock) {
            findOtherSaleById(holder.getAdapterPosition(), sale.getId());
        }

    }


    private void showKitchenNoteDialog(TableSale sale) {
        new KitchenNoteDialog(context, sale, new KitchenNoteDialog.KitchenNoteDialogListener() {
            @Override
            public void onConfirmed() {
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled() {

            }
        }).show();
    }

    /**
     * The discount is always taken from the backup unit price, not the current one, so applying it
     * twice does not compound. For example, a backup price of 10.0 with 20 gives 10.0 * (80 / 100)
     * = 8.0. The counter-entry, if any, gets the same price and percentage so both rows stay in
     * step.
     */
    private void showApplyDiscountDialog(final TableSale sale, final int position) {
        new ApplyDiscountDialog(context, sale, sale.getWaiterPadDiscountPercentage(), true, new ApplyDiscountDialog.ApplyDiscountListener() {
            @Override
            public void onDiscountApplied(Double discount) {
                double discountedPrice = sale.getBackupUnitPrice() * ((100 - discount) / 100);

                sale.setUnitPrice(discountedPrice);
                sale.setWaiterPadDiscountPercentage(discount);

                TableSale otherSale = findOtherSaleById(position, sale.getId());
                if (otherSale != null) {
                    otherSale.setUnitPrice(discountedPrice);
                    otherSale.setWaiterPadDiscountPercentage(discount);
                }

                if (listener!=null){
                    listener.onTotalChanged(discount);
                }

            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Only opens when the article's menu button has at least one modifier; otherwise the click
     * does nothing.
     */
    private void showModifierDialog(final TableSale sale, final UnsentViewHolder holder) {
        final MenuButton menuButton = MenuManager.getInstance().findButtonByArticleId(sale.getArticleId());
        if (menuButton != null && menuButton.getArticleModifierCollection() != null &&
                menuButton.getArticleModifierCollection().size() > 0) {
            new MenuModifierDialog(context, menuButton, sale,
                    new MenuModifierDialog.MenuModifierListener() {
                        @Override
                        public void onModifiersSelected(ArrayList<Modifier> modifiers) {
                            sale.setModifiers(modifiers);
                            // The chosen modifiers are copied to the counter-entry so the positive
                            // and negative rows describe the same item.
                            final TableSale otherSale = findOtherSaleById(holder.getAdapterPosition(), sale.getId());
                            if (otherSale != null)
                                otherSale.setModifiers(modifiers);

                            notifyDataSetChanged();
                            if (listener!=null){
                                listener.onModifierRequired(menuButton,sale);
                            }

                        }
                    }).show();

        }
    }

    // Finds another entry with the same id at a different position (e.g. a negative counter-entry)
    final TableSale findOtherSaleById(int position, String id) {
        for(int i=0; i < sales.size(); i++){
            if(position!=i && sales.get(i).getId()!=null && sales.get(i).getId().equals(id)) {
                return sales.get(i);
            }
        }
        return null;
    }


    /**
     * Runs only for a positive row. With no counter-entry, a deep copy with quantity -1 is
     * inserted just after the row, so 3 becomes a net of 2. With one, it is changed only while the
     * pair still nets above zero. With 3 and -3 nothing happens.
     */
    private void removeItem(TableSale sale, UnsentViewHolder holder) {
        if (sale.getQuantity() > 0) {
            TableSale otherSale = findOtherSaleById(holder.getAdapterPosition(), sale.getId());
            if (otherSale != null) {
                if (otherSale.getQuantity() + sale.getQuantity() > 0) {
                    // Repeats the lookup and calls decreaseNumOfItemByOneNegative on the
                    // counter-entry rather than touching the clicked row.
                    findOtherSaleById(holder.getAdapterPosition(), sale.getId()).decreaseNumOfItemByOneNegative();
                    if (listener!=null){
                        listener.onListChanged();
                    }
                }
            } else {
                TableSale sale2 = (TableSale) Utils.deepCopy(sale);
                sale2.setQuantity(-1);
                sale2.setId(sale.getId());
                sales.add(holder.getAdapterPosition() + 1, sale2);

                if (listener != null)
                    listener.onListChanged();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The dialog is shown only when the row has no counter-entry or the two quantities do not sum
     * to zero, so an already cancelled pair cannot be deleted again.
     */
    private void deleteItem(final TableSale sale, final UnsentViewHolder holder) {
        final TableSale existingSale = findOtherSaleById(holder.getAdapterPosition(), sale.getId());
        if(isQuantityNonZero(existingSale, sale)) {
            new CommonConfirmDialog(context, LanguageManager.getInstance().getDeleteItem(), sale.getDescription() + " " + LanguageManager.getInstance().getMsgRemoveItem(), LanguageManager.getInstance().getDelete(), new CommonConfirmDialog.CommonConfirmDialogListener() {
                @Override
                public void onOk() {
                    // Counter-entry case: one of the two rows takes the other's quantity and is
                    // passed to makeAllQuantityNegative. With a net above zero, a negative
                    // counter-entry is rewritten, otherwise this row is. With a net below zero, a
                    // positive counter-entry is rewritten, otherwise this row is.
                    if (existingSale != null) {
                        if (existingSale.getQuantity() + sale.getQuantity() > 0) {
                            if (existingSale.getQuantity() < 0) {
                                // For example, this row 5 and counter-entry -2 (net 3): the
                                // counter-entry is set to 5 and then negated by
                                // makeAllQuantityNegative.
                                existingSale.setQuantity(sale.getQuantity());
                                existingSale.makeAllQuantityNegative();
                            } else {
                                sale.setQuantity(existingSale.getQuantity());
                                sale.makeAllQuantityNegative();
                            }

                        } else {
                            if (existingSale.getQuantity() > 0) {
                                existingSale.setQuantity(sale.getQuantity());
                                existingSale.makeAllQuantityNegative();
                            } else {
                                sale.setQuantity(existingSale.getQuantity());
                                sale.makeAllQuantityNegative();
                            }
                        }

                        if (listener!=null){
                            listener.onListChanged();
                        }
                    } else {
                        // No counter-entry yet: a negated deep copy with the same id is inserted
                        // directly after this row to cancel it.
                        TableSale sale2 = (TableSale) Utils.deepCopy(sale);
                        sale2.makeAllQuantityNegative();
                        sale2.setId(sale.getId());
                        sales.add(holder.getAdapterPosition() + 1, sale2);
                        if (listener != null)
                            listener.onListChanged();

                    }

                }

                @Override
                public void onCancel() {

                }
            }).show();
        }

    }



    /**
     * Articles with modifiers are not resized. A deep copy with a new random UUID is appended
     * instead, so it is never matched as this row's counter-entry, and checkout is requested.
     * Other rows simply take the dialog's quantity.
     */
    final void changeQuantity(TableSale sale, MenuButton menuButton, int quantity, UnsentViewHolder holder) {
        if(menuButton!=null && menuButton.getArticleModifierCollection()!=null && menuButton.getArticleModifierCollection().size() > 0){
            TableSale sale2 = (TableSale) Utils.deepCopy(sale);
            sale2.setId(UUID.randomUUID().toString());
            sales.add(sale2);
            if(listener!=null)
                listener.onCheckoutRequested();
        }else{
            sale.setQuantity(quantity);
            if(listener!=null)
                listener.onListChanged();
        }

        // The zoom animation and full rebind happen in both branches.
        Animation zoomOut = AnimationUtils.loadAnimation(context, R.anim.zoom_out_order_item);
        holder.quantityText.startAnimation(zoomOut);
        notifyDataSetChanged();
    }



    /**
     * Same branching as changeQuantity. An article with modifiers gets a separately identified
     * copy appended at the end of the list, and any other article is incremented by one.
     */
    private void addItem(final TableSale sale, MenuButton menuButton, UnsentViewHolder holder) {
        if(menuButton!=null && menuButton.getArticleModifierCollection()!=null && menuButton.getArticleModifierCollection().size() > 0){
            TableSale sale2 = (TableSale) Utils.deepCopy(sale);
            sale2.setId(UUID.randomUUID().toString());
            sales.add(sale2);

            if(listener!=null)
                listener.onCheckoutRequested();
        }else{

            sale.increaseNumOfItemByOne();

            if (listener!=null){
                listener.onListChanged();
            }
        }

        Animation zoomOut = AnimationUtils.loadAnimation(context, R.anim.zoom_out_order_item);
        holder.quantityText.startAnimation(zoomOut);
        notifyDataSetChanged();
    }



    /**
     * A null counter-entry counts as non-zero. Otherwise the two quantities are summed, e.g. 3 and
     * -3 gives false and 3 and -1 gives true.
     */
    private boolean isQuantityNonZero(TableSale sale, TableSale clickedSale) {
        if(sale!=null){

            int quantity =sale.getQuantity();

            return (clickedSale.getQuantity()+quantity)!=0;
        }
        return true;
    }

    @Override
    public void onOperationSelected(final TableSale sale, final int position, OrderOperationType operationType) {
        switch (operationType) {
            case APPLY_DISCOUNT:
                showApplyDiscountDialog(sale, position);
                break;
            case ADD_KITCHEN_NOTE:
                showKitchenNoteDialog(sale);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        UnsentViewHolder holder= (UnsentViewHolder) v.getTag();

        // The previously selected row is rebound before the new position is stored, so both old
        // and new rows refresh.
        if(selectedPosition>=0) {
            int previous = selectedPosition;
            notifyItemChanged(previous);
        }
        selectedPosition=holder.getAdapterPosition();

        int previous = selectedPosition;
        notifyItemChanged(previous);

        // The listener hears about a selection only when the clicked row is the last one in the
        // list.
        if (selectedPosition==getItemCount()-1){
            if (listener!=null){
                listener.onItemSelected(selectedPosition);
            }
        }
    }

    @Override
    public void onBindViewHolder(final UnsentViewHolder holder, final int position) {
        final TableSale sale = getSale(holder.getAdapterPosition());
        checkOutOfStock(holder, sale);
        holder.nameText.setText(sale.getDescription());
        if(sale.isShowAlert()) {
            holder.alertIcon.setImageResource(R.drawable.alert);
            holder.alertIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.alertIcon.setImageResource(R.drawable.tick);
            holder.alertIcon.setVisibility(View.GONE);
        }
        int quantity = sale.getQuantity();

        // Positive quantities are zero-padded to two digits. Negatives above -10 are built by hand
        // so the sign comes first, e.g. -3 shows "-03", while -12 goes through "%02d" and shows
        // "-12".
        if(quantity > 0 )
            holder.quantityText.setText(String.format("%02d", quantity));
        else{
            if(quantity > -10)
                holder.quantityText.setText("-0" + (quantity*-1));
            else
                holder.quantityText.setText(String.format("%02d", quantity));
        }

        // Modifier descriptions come first, each on its own line indented by two tabs. The extra
        // description follows, then any positive discount as its Double value plus "%", e.g.
        // "15.0%". Each part is separated by a newline only if text is already present.
        String extraInfo = "";
        if(sale.getModifiers() != null && sale.getModifiers().size() > 0){
            extraInfo+= "" + "\t\t";
            int size = sale.getModifiers().size();
            for(int i=0; i < size; i++){

                if(i!=0){
                    extraInfo+= "\n" + "\t\t";
                }

                extraInfo+=sale.getModifiers().get(i).getArticleModifierValueDescription();
            }
        }

        {
            if(sale.getExtraDescription().length()>0){
                if(extraInfo.length()>0)
                    extraInfo+="\n";
                extraInfo+=sale.getExtraDescription();
            }

            if(sale.getWaiterPadDiscountPercentage()!=null && sale.getWaiterPadDiscountPercentage()>0){
                if(extraInfo.length()>0)
                    extraInfo+="\n";
                extraInfo+=sale.getWaiterPadDiscountPercentage() + "%";
            }

        }
        holder.extraInfoText.setText(extraInfo);

        // Hides the extra-info line when nothing was collected, so rows without modifiers, notes
        // or discounts stay compact.
        if(holder.extraInfoText.getText().length() > 0)
            holder.extraInfoText.setVisibility(View.VISIBLE);
        else
            holder.extraInfoText.setVisibility(View.GONE);

        holder.totalPriceText.setText(String.valueOf(sale.getTotalPriceWithCurrency(true)));

        // Sets the buttons only while the row and its counter-entry do not cancel out. A positive
        // row gets add, delete, more options and modifier, while a negative row keeps only delete.
        if (isQuantityNonZero(findOtherSaleById(holder.getAdapterPosition(), sale.getId()), sale)) {
            if (sale.getQuantity() > 0) {

                holder.addButton.setVisibility(View.VISIBLE);
                holder.removeButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);

                holder.moreOptionsButton.setVisibility(View.VISIBLE);
                holder.modifierButton.setVisibility(View.VISIBLE);

            } else {
                holder.addButton.setVisibility(View.GONE);
                holder.removeButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);

                holder.moreOptionsButton.setVisibility(View.GONE);
                holder.modifierButton.setVisibility(View.GONE);


            }
        }


        // The article's menu button has the final say on the modifier button: it shows only for a
        // positive row whose article has modifiers, overriding the choice made just above.
        final MenuButton menuButton= MenuManager.getInstance().findButtonByArticleId(sale.getArticleId());
        if(menuButton!=null && menuButton.getArticleModifierCollection()!=null && menuButton.getArticleModifierCollection().size()>0){

            if (sale.getQuantity() > 0) {
                holder.modifierButton.setVisibility(View.VISIBLE);

            }else{
                holder.modifierButton.setVisibility(View.GONE);
            }

            holder.removeButton.setVisibility(View.GONE);

        }else{

            holder.modifierButton.setVisibility(View.GONE);

            if (sale.getQuantity() > 0) {
                holder.removeButton.setVisibility(View.GONE);
            } else {
                holder.removeButton.setVisibility(View.GONE);
            }
        }



        // Listeners are set again on every bind, replacing those from the row this recycled view
        // showed before.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItem(sale, menuButton, holder);
            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(sale,holder);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(sale,holder);
            }
        });
        holder.modifierButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModifierDialog(sale,holder);
            }
        });

        holder.moreOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom sheet gets this adapter as its listener, so a chosen operation comes
                // back through onOperationSelected with this adapter position.
                new GKSUnsentOrderBottomSheetDialog(context,getSale(position),holder.getAdapterPosition(),GKSUnsentItemsRecyclerAdapter.this).show();
            }
        });

        holder.quantityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quantity can only be edited when the item has no counter-entry
                final TableSale existingSale = findOtherSaleById(holder.getAdapterPosition(), sale.getId());
                if(existingSale==null) {
                    new ChangeQuantityDialog(context, sale, new ChangeQuantityDialog.ChangeQuantityListener() {
                        @Override
                        public void onQuantityChanged(final int quantity) {
                            changeQuantity(sale, menuButton, quantity, holder);
                        }

                        @Override
                        public void onQuantityChangeCancelled() {

                        }
                    }).show();
                }
            }
        });
    }

    @Override
    public UnsentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unsent_order_list, parent, false);
        UnsentViewHolder viewHolder = new UnsentViewHolder(v);


        viewHolder.itemHolder.setOnClickListener(this);
        viewHolder.itemHolder.setTag(viewHolder);
        return viewHolder;
    }

    /**
     * No bounds check: a position of -1 or one past the list end will throw from List.get.
     */
    private TableSale getSale(int position) {
        return sales.get(position);
    }

    @Override
    public int getItemCount() {
        return sales.size();
    }

    /**
     * Looks up each child view once per created row so binding does not repeat findViewById;
     * expandArea is looked up but not used by this adapter.
     */
    static class UnsentViewHolder extends RecyclerView.ViewHolder {
        View itemHolder;
        TextView nameText;
        TextView quantityText;
        TextView totalPriceText;
        TextView extraInfoText;
        ImageView alertIcon;

        View addButton;
        View removeButton;
        View deleteButton;
        View modifierButton;
        View moreOptionsButton;
        View expandArea;

        private UnsentViewHolder(final View itemView) {
            super(itemView);
            itemHolder = itemView.findViewById(R.id.llUnsentItemHolder);
            expandArea = itemView.findViewById(R.id.llExpandArea);
            nameText = itemView.findViewById(R.id.txtOrderListItemName);
            quantityText = itemView.findViewById(R.id.txtOrderListItemQuantity);
            totalPriceText = itemView.findViewById(R.id.txtOrderListItemTotalPrice);
            extraInfoText = itemView.findViewById(R.id.txtExtraInfo);

            alertIcon= itemView.findViewById(R.id.imageView1);



            addButton = itemView.findViewById(R.id.imgOrderListAddItem);
            removeButton= itemView.findViewById(R.id.imgOrderListRemoveItem);
            deleteButton= itemView.findViewById(R.id.imgOrderListeDeleteItem);
            modifierButton= itemView.findViewById(R.id.imgOrderListModifier);

            moreOptionsButton= itemView.findViewById(R.id.imgMoreOptions);

        }
    }
}
