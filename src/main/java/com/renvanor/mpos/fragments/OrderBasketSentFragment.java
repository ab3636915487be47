/*
 * Shows the sent part of an order basket as a single-column list and relays the
 * SentItemsRecyclerAdapter callbacks to a ConfirmItemsListener. The order is looked up by orderId
 * in OrderManager, and a fresh adapter is built around it on every resume and whenever the
 * selection is cleared. Most adapter callbacks forward to the listener first and then redraw the
 * list, so changes the listener makes to the order become visible. onCreateView must have run
 * before loadOrderAndAdapter, because that method sets the adapter on the RecyclerView found in
 * initViews.
 */
package com.renvanor.mpos.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.adapters.SentItemAdapterListener;
import com.renvanor.mpos.adapters.SentItemsRecyclerAdapter;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.entities.reqres.SendPosOrderRequest;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;

public class OrderBasketSentFragment extends Fragment implements SentItemAdapterListener {
	/**
	 * Set by the two-argument constructor or, when still null at attach time, taken from the
	 * parent fragment.
	 */
	private ConfirmItemsListener listener;
	private String orderId;
	private static final String KEY_ORDER_ID = "orderId";

	public OrderBasketSentFragment() {

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only fills an empty listener, so a listener passed to the constructor takes precedence
		// over the parent fragment.
		if (listener == null && getParentFragment() instanceof ConfirmItemsListener) {
			listener = (ConfirmItemsListener) getParentFragment();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An orderId from the constructor is kept; the bundle only fills it when the fragment was
		// re-created without one.
		if (orderId == null && savedInstanceState != null) {
			orderId = savedInstanceState.getString(KEY_ORDER_ID);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key that onCreate reads back after re-creation.
		outState.putString(KEY_ORDER_ID, orderId);
	}

	private SentItemsRecyclerAdapter adapter;
	private CustomTextView noItemsLabel;

	/**
	 * Needs rootView to be inflated already; a staggered grid with one span lays the items out as
	 * a plain vertical list.
	 */
	private void initViews() {
		noItemsLabel = rootView.findViewById(R.id.lblNoItems);
		noItemsLabel.setText(LanguageManager.getInstance().getNoUnsentItems());
		recyclerView = rootView.findViewById(R.id.rvSentItems);
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,
				StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
	}
	
	/**
	 * Reads the order field, so it is only called after loadOrderAndAdapter has found a non-null
	 * order; the label check covers calls made before the view exists.
	 */
	private void updateNoItemsVisibility() {
		if (noItemsLabel != null) {
			if (order.getTableSales().isEmpty()) {
				noItemsLabel.setVisibility(View.VISIBLE);
			} else {
				noItemsLabel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Appends to the list that the current adapter returns from getZeroQuantitySales, so an
	 * adapter must already exist; rebuilding the adapter discards what was added here.
	 */
	public void addSale(TableSale sale) {
		adapter.getZeroQuantitySales().add(sale);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's getZeroQuantitySales result when an adapter exists, and a new empty
	 * list before the first load.
	 */
	public ArrayList<TableSale> getSales() {
		ArrayList<TableSale> sales1 = new ArrayList<>();
		if (adapter != null) {
			sales1 = adapter.getZeroQuantitySales();
		}
		return sales1;
	}

	/**
	 * Receives every event this fragment forwards from the adapter: button presses, select-all,
	 * printing, item checks, order changes and send or print requests.
	 */
	public interface ConfirmItemsListener {

		void onButtonClicked(MenuButton button, TableSale sale, OrderEntity orderEntity, int qty);

		void onSelectAllChanged(boolean checked);

		void onOrderSelected(OrderEntity entity);

		void onItemChecked(OrderEntity order, boolean checked);

		void onOrderChanged(OrderEntity order);

		void onSendRequested(SendPosOrderRequest request, TableSale sale);

		void onSendResult(SendPosOrderRequest request, TableSale sale);

	}

	/**
	 * Logs the call and redraws the current adapter; it does not fetch the order again.
	 */
	protected void refreshData() {
		EventLogManager.getInstance(getActivity())
				.logEvent(11, OrderBasketSentFragment.class.getSimpleName()
						+ " - " + "refreshData" + " : " + Utils.getCurrentTime());
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	public void loadOrderAndAdapter(){
		// Read fresh from OrderManager each time; when it is null, the previous adapter and label
		// are left untouched.
		order = OrderManager.getInstance().getEntity(orderId);
		if(order != null){
			updateNoItemsVisibility();
			adapter = null;
			// A new adapter replaces the old one instead of updating it, so sales added through
			// addSale to the previous adapter are dropped.
			adapter = new SentItemsRecyclerAdapter(
					getActivity(),
					((OrderActivity) getActivity()),
					order,
					this,
					orderId);
			recyclerView.setAdapter(adapter);
			// Refresh again after a second and report the order to the listener
			final Runnable r = (new Runnable() {
				@Override
				public void run() {
					// The runnable reads the fields when it runs, so after the one-second delay it
					// redraws whichever adapter and order are current then, not necessarily the
					// ones built here.
					if(adapter != null){
						adapter.notifyDataSetChanged();
						listener.onOrderChanged(order);
					}
				}
			});

			// A Handler made with no arguments binds to the Looper of the calling thread, so the
			// delayed redraw runs on that same thread.
			Handler handler = new Handler();
			handler.postDelayed(r, 1000);
		}

	}

	@Override
	public void onMenuButtonPressed(MenuButton menuButton, TableSale sale, OrderEntity entity, int qty) {
		listener.onButtonClicked(menuButton, sale, entity, qty);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onOrderPrinted(OrderEntity orderEntity) {
		listener.onOrderSelected(orderEntity);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onAllSelectedChanged(boolean checked) {
		listener.onSelectAllChanged(checked);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onOrderStatusChanged(OrderEntity order, boolean checked) {
		listener.onItemChecked(order, checked);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request code 0 combined with result code 1 closes the host activity; every other
		// result is ignored.
		if (requestCode == 0) {
			if (resultCode == 1) {
				getActivity().finish();
				Global.overrideFinishTransition(getActivity());
			}

		}
	}

	private View rootView;
	private RecyclerView recyclerView;

	private OrderEntity order;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only builds and wires the views; the adapter is attached later, in onResume.
		rootView = inflater.inflate(R.layout.fragment_order, container, false);

		EventLogManager.getInstance(getActivity()).logEvent(9, OrderBasketSentFragment.class.getSimpleName());

		initViews();

		setHasOptionsMenu(true);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventLogManager.getInstance(getActivity()).logEvent(10, OrderBasketSentFragment.class.getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		WaiterPadApplication.getInstance().logScreenView(getClass().getSimpleName(), getActivity());
		// The order is reloaded before refreshData, so the redraw it triggers acts on the newly
		// built adapter.
		loadOrderAndAdapter();
		refreshData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before the first onResume the adapter is null and a visibility change does nothing.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * orderId and listener are kept in fields. A fragment that the system re-creates through
	 * the empty constructor restores orderId from its saved state and takes the listener from its
	 * parent fragment.
	 */
	public OrderBasketSentFragment(String orderId, ConfirmItemsListener listener) {
		this.orderId = orderId;
		this.listener = listener;
	}


	@Override
	public void onSelectionCleared() {
		// Rebuilds the order and the adapter from OrderManager instead of only redrawing them.
		loadOrderAndAdapter();
	}

	@Override
	public void onItemRemoved(int position) {
		recyclerView.smoothScrollToPosition(position);
	}

	@Override
	public void onSendRequested(SendPosOrderRequest sendPosOrderRequest, TableSale sale) {
		listener.onSendRequested(sendPosOrderRequest,sale);
	}

	@Override
	public void onPrintRequested(SendPosOrderRequest sendPosOrderRequest, TableSale sale) {
		listener.onSendResult(sendPosOrderRequest,sale);
	}
}
