/*
 * Shows the unsent items of an order as a single-column list and forwards the
 * UnsentItemsRecyclerAdapter callbacks to a NotConfirmItemsListener. On each resume, setupAdapter
 * reads the cached order from OrderManager and builds a new adapter over that order's table-sales
 * list. refreshData and reloadAfterItemRemoved re-read the cached order into the order field and
 * redraw the list. Whether the "no items" label shows depends on whether OrderManager reports the
 * order as locked, not on how many items the list holds.
 */
package com.renvanor.mpos.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.adapters.UnsentItemAdapterListener;
import com.renvanor.mpos.adapters.UnsentItemsRecyclerAdapter;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Utils;

public class OrderBasketUnsentFragment extends Fragment implements UnsentItemAdapterListener {
    /**
     * Package-private; filled by the constructor or, when null at attach time, from the parent
     * fragment.
     */
    NotConfirmItemsListener listener;
    private String orderId;
    private static final String KEY_ORDER_ID = "orderId";

    public OrderBasketUnsentFragment() {
        // Empty constructor is required for Fragment subclasses
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only fills an empty listener, so one passed to the constructor is kept.
        if (listener == null && getParentFragment() instanceof NotConfirmItemsListener) {
            listener = (NotConfirmItemsListener) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved bundle is used only when re-creation left orderId empty.
        if (orderId == null && savedInstanceState != null) {
            orderId = savedInstanceState.getString(KEY_ORDER_ID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_ORDER_ID, orderId);
    }

    private BroadcastReceiver receiver;
	
	private UnsentItemsRecyclerAdapter adapter;

    private CustomTextView noItemsLabel;
    /**
     * Requires rootView from onCreateView; one span in a vertical staggered grid gives a simple
     * list.
     */
    private void initViews() {
    	recyclerView = rootView.findViewById(R.id.rvUnsent);
    	noItemsLabel = rootView.findViewById(R.id.lblNoItems);
    	noItemsLabel.setText(LanguageManager.getInstance().getNoUnsentItems());
    	StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
    	recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Logs the call and redraws without re-reading the order.
     */
    public void notifyDataChanged() {
        EventLogManager
                .getInstance(getActivity())
                .logEvent(11, OrderBasketUnsentFragment.class.getSimpleName()+" - "+"notifyDataChanged" + " : " + Utils.getCurrentTime());
        if (adapter != null) adapter.notifyDataSetChanged();
	}

    public void reloadAfterItemRemoved() {
        if (adapter != null) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.order_item_remove_anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Only the order field is replaced; the adapter keeps the list it was built with in
            // setupAdapter, and that is the list the redraw shows.
            order = OrderManager.getInstance().getCachedOrder(orderId);
            adapter.notifyDataSetChanged();
        }
	}

    public void refreshData() {
        EventLogManager
                .getInstance(getActivity())
                .logEvent(11, OrderBasketUnsentFragment.class.getSimpleName()+" - "+"refreshData" + " : " + Utils.getCurrentTime());
		// An unlocked order hides the label and a locked one shows it; the null check covers calls
		// made before onCreateView.
		if (noItemsLabel != null) {
			if (!OrderManager.getInstance().isOrderLocked(orderId)) {
				noItemsLabel.setVisibility(View.GONE);
			} else {
				noItemsLabel.setVisibility(View.VISIBLE);
			}
		}
    	// Stored in the field only; the existing adapter still holds the list from the last
    	// setupAdapter call.
    	order = OrderManager.getInstance().findCachedOrder(orderId);
        if (adapter != null) adapter.notifyDataSetChanged();
	}
    
    /**
     * Uses noItemsLabel and recyclerView without null checks, so onCreateView must have run;
     * onResume calls it every time.
     */
    public void setupAdapter() {
        EventLogManager
                .getInstance(getActivity())
                .logEvent(11, OrderBasketUnsentFragment.class.getSimpleName()+" - "+"setAdapter" + " : " + Utils.getCurrentTime());
		if (!OrderManager.getInstance().isOrderLocked(orderId)) {
			noItemsLabel.setVisibility(View.GONE);
		} else {
			noItemsLabel.setVisibility(View.VISIBLE);
		}
        order = OrderManager.getInstance().findCachedOrder(orderId);
		// When no cached order exists, any adapter attached earlier stays in place.
		if(order != null){
			// Built over the list that order.getTableSales() returns at this moment; later
			// refreshes redraw this adapter rather than building a new one.
			adapter = new UnsentItemsRecyclerAdapter(
					getActivity(),
					order.getTableSales(),
					this);
			recyclerView.setAdapter(adapter);
		}
    }


    private View rootView;
	private RecyclerView recyclerView;
    @Override
	public void onItemsChanged() {
        listener.onOrderSent();
        adapter.notifyDataSetChanged();
    }

    @Override
	public void onItemRemoved(int position) {
        // Unlike the neighbouring callbacks, this one does not redraw the list.
        listener.onItemsEmpty();
    }

    @Override
	public void onModifiersRequested(MenuButton menuButton, TableSale sale) {
        listener.onButtonClicked(menuButton, sale);
        adapter.notifyDataSetChanged();
    }

    @Override
	public void onDiscountApplied(double discount) {
        listener.onAmountChanged(discount);
        adapter.notifyDataSetChanged();
    }

    @Override
	public void onModifiedItemChanged() {
        listener.onRefreshRequested();
        adapter.notifyDataSetChanged();
    }

    @Override
	public void onLastItemSelected(int selectedPos) {
		// Scrolls so that the item at the selected position comes into view.
		recyclerView.smoothScrollToPosition(selectedPos);

    }

    @Override
	public void onPriceChanged() {
        listener.onCloseRequested();
        adapter.notifyDataSetChanged();
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request code 0 with result code 1 closes the host activity.
		if (requestCode == 0) {
			if (resultCode == 1) {
				getActivity().finish();
				Global.overrideFinishTransition(getActivity());
			}

		}
	}

	private OrderEntity order;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and wires the views; the adapter is created in onResume.
        rootView = inflater.inflate(R.layout.fragment_unsent_order, container, false);

        EventLogManager.getInstance(getActivity()).logEvent(9, OrderBasketUnsentFragment.class.getSimpleName());

        initViews();

        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
	public void onDestroyView() {
        super.onDestroyView();
        EventLogManager.getInstance(getActivity()).logEvent(10, OrderBasketUnsentFragment.class.getSimpleName());
    }


    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the field is cleared and a second pause skips the call.
        if(receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		WaiterPadApplication.getInstance().logScreenView(getClass().getSimpleName(), getActivity());
		// A new adapter is built on every resume, so the list shows the latest cached order.
		setupAdapter();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Applies the same lock rule as refreshData whenever the pager changes visibility.
		if (noItemsLabel != null) {
			if (!OrderManager.getInstance().isOrderLocked(orderId)) {
				noItemsLabel.setVisibility(View.GONE);
			} else {
				noItemsLabel.setVisibility(View.VISIBLE);
			}
		}
		if(adapter != null)
		adapter.notifyDataSetChanged();
    }

	/**
	 * orderId and listener are kept in fields. A fragment that the system re-creates through
	 * the empty constructor restores orderId from its saved state and takes the listener from its
	 * parent fragment.
	 */
	public OrderBasketUnsentFragment(String orderId, NotConfirmItemsListener listener) {
        this.orderId = orderId;
        this.listener = listener;
    }

    /**
     * Implemented by the fragment's host and reached only through the adapter callbacks above.
     */
    public interface NotConfirmItemsListener {
        void onButtonClicked(MenuButton menuButton, TableSale tableSale);

        void onAmountChanged(double total);

        void onOrderSent();

        void onRefreshRequested();

        void onCloseRequested();

        void onItemsEmpty();

    }

	
}
