/*
 * Displays held orders as cards showing name, date, time, total and a static nested list of sale
 * lines. The adapter works on the caller's OrderEntity list directly: addOrder and removeOrder
 * change it and notify the RecyclerView, and removeOrder also removes the order from
 * CacheOrderManager. Card and delete taps go to an optional ParkedOrderListener; with no listener
 * set, taps do nothing.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.managers.CacheOrderManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ParkedOrderAdapter extends RecyclerView.Adapter<ParkedOrderAdapter.OrderViewHolder> implements View.OnClickListener {

    /**
     * Each callback receives the row's current position and the order at it, so the host can pass
     * that position back to removeOrder.
     */
    public interface ParkedOrderListener {
        void onOrderOpened(int position, OrderEntity entity);
        void onOrderDeleted(int position, OrderEntity entity);
    }

    private final SimpleDateFormat dateFormat;
    private final LayoutInflater inflater;
    private List<OrderEntity> orders;
    private ParkedOrderListener listener;

    public ParkedOrderAdapter(Context context, List<OrderEntity> orders) {
        this.orders = orders;
        inflater = LayoutInflater.from(context);
        // Formats only the time, as 24-hour hours and minutes such as 14:05; the date is built
        // separately in onBindViewHolder.
        dateFormat = new SimpleDateFormat("HH:mm");
    }

    public void addOrder(OrderEntity entity){
        // Appends at the end and notifies that last index, so an order added to a list of three
        // lands at position 3.
        orders.add(orders.size(), entity);
        notifyItemInserted(orders.size() - 1);
    }
    @Override
    public void onBindViewHolder(final OrderViewHolder viewHolder, int position) {
        final OrderEntity orderEntity = getOrder(position);

        String orderNumber = viewHolder
                        .orderNumberView
                        .getContext()
                        .getResources()
                        .getString(R.string.title_parked_orders)
                        + " " + orderEntity.getName();

        viewHolder.orderNumberView.setText(orderNumber);

        // getDateTime is read as epoch milliseconds. The date is built as day/month/year without
        // zero padding and adds one to Calendar's zero-based month, so day 5 of Calendar month 2
        // prints as 5/3/ followed by the year.
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(orderEntity.getDateTime());
        String orderDate = date.get(Calendar.DAY_OF_MONTH)
                + "/"
                + (date.get(Calendar.MONTH) + 1)
                + "/"
                + date.get(Calendar.YEAR);

        String orderTime = dateFormat.format(date.getTime());

        viewHolder.orderDateView.setText(orderDate);
        viewHolder.orderTimeView.setText(orderTime);

        viewHolder.subTotalView.setText(LanguageManager.getInstance().getLabelWithSpace() + " " + Utils.formatAmount(orderEntity.getTotalAmount().doubleValue()));

        // A new nested adapter and layout manager are built on every bind, so a recycled card
        // always shows the lines of the order now bound to it.
        final OrderSalesAdapter salesAdapter = new OrderSalesAdapter(viewHolder.subTotalView.getContext(), orderEntity.getTableSales());

        viewHolder.salesList.setAdapter(salesAdapter);

        LinearLayoutManager layoutManager = new NpaLinearLayoutManager(viewHolder.subTotalView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        viewHolder.salesList.setLayoutManager(layoutManager);
        // Freezing the layout stops the nested list from scrolling, so it acts as a static display
        // inside the card.
        viewHolder.salesList.setLayoutFrozen(true);
        viewHolder.salesList.setVisibility(View.VISIBLE);

        // When the GKS_PREF preference is on, the delete button is hidden, so orders can't be
        // deleted from this list.
        if (Prefs.getBoolean("GKS_PREF")){
            viewHolder.deleteButton.setVisibility(View.GONE);
        }else{
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            // The position is read at click time with getAdapterPosition rather than captured at
            // bind time, so it stays correct after earlier rows are added or removed.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onOrderDeleted(viewHolder.getAdapterPosition(), getOrder(viewHolder.getAdapterPosition()));
                    }
                }
            });
        }

    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_parked_orders_list, parent , false);

        final OrderViewHolder holder = new OrderViewHolder(view);

        // The adapter itself is the one listener for all cards, and the holder is stored as the
        // tag so onClick can look up the card's current position.
        holder.cardView.setOnClickListener(this);
        holder.cardView.setTag(holder);

        return holder;
    }

    /**
     * Only positions past the end are ignored. The order is removed from the held-order cache as
     * well as from the list before the row is animated out.
     */
    public void removeOrder(int position){
        if (position >= orders.size()){
            return;
        }

        OrderEntity entity = orders.remove(position);
        CacheOrderManager.getInstance().removeHeldOrder(entity);
        notifyItemRemoved(position);
    }

    @Override
    public void onClick(View v) {
        if (listener != null){
            ParkedOrderAdapter.OrderViewHolder holder = (OrderViewHolder) v.getTag();
            listener.onOrderOpened(holder.getAdapterPosition(), getOrder(holder.getAdapterPosition()));
        }
    }

    /**
     * Empties the backing list only; no change notification is sent here.
     */
    public void clearOrders(){
        orders.clear();
    }
    public OrderEntity getOrder(int position){
        return orders.get(position);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public void setListener(ParkedOrderListener listener){
        this.listener = listener;
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder{

        CardView cardView;
        View orderHolder, deleteButton ;
        TextView orderNumberView, subTotalView, orderDateView, orderTimeView;
        RecyclerView salesList;

        OrderViewHolder(View view ){
            super(view);

            cardView = view.findViewById(R.id.cvParkOrderHolder);
            orderHolder = view.findViewById(R.id.llOrderHolder);
            orderNumberView = view.findViewById(R.id.txtOrderNum);
            subTotalView = view.findViewById(R.id.txtSubTotal);
            orderDateView = view.findViewById(R.id.txtOrderDate);
            orderTimeView = view.findViewById(R.id.txtOrderTime);
            deleteButton = view.findViewById(R.id.imgDelete);
            salesList = view.findViewById(R.id.rvSalesLines);
        }
    }

    private class OrderSalesAdapter extends RecyclerView.Adapter<SalesViewHolder>{

        private final LayoutInflater inflater;
        private final List<TableSale> sales;

        OrderSalesAdapter(Context context, List<TableSale> tableSales ){
            this.sales = tableSales;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public SalesViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_employee_order_list_child, parent, false);

            return new SalesViewHolder(view);
        }

        public TableSale getSale(int position){
            return sales.get(position);
        }
        @Override
        public void onBindViewHolder( SalesViewHolder holder, int position) {
            TableSale sale = getSale(position);

            holder.bind(sale);
        }

        @Override
        public int getItemCount() {
            return sales.size();
        }
    }

    static class SalesViewHolder extends RecyclerView.ViewHolder{

        View rowView;
        TextView nameView, quantityView, unitPriceView, totalPriceView;

        SalesViewHolder(View view){
            super(view);

            nameView = view.findViewById(R.id.txtCreditItemName);
            quantityView = view.findViewById(R.id.txtCreditItemQuantity);
            unitPriceView = view.findViewById(R.id.txtCreditItemUnitPrice);
            totalPriceView = view.findViewById(R.id.txtCreditItemTotalPrice);

            rowView = view;
        }

        /**
         * The unit price has the language label placed directly before it, with no space added,
         * unlike the card total, which inserts one.
         */
        public void bind(TableSale sale) {
            quantityView.setText(Utils.formatAmount(sale.getQuantity()));
            unitPriceView.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(sale.getUnitPrice().doubleValue()));
            nameView.setText(sale.getDescription());
        }
    }
}
