/*
 * Shows an employee's orders in a list where tapping a row expands it to reveal its sales lines in
 * a nested list, and lets the user print or cancel an order. The print button starts
 * PrintOrderAsync with this adapter's handler. When that handler gets code 114 with a non-empty
 * byte array, it stores the bytes and calls openPrinterStream. openPrinterStream either launches
 * BluetoothWrapperActivity when no socket exists or hands off to sendPrintData. Cancelling is
 * passed to the EmployeeOrdersView given through setOrdersView, which must be set before any
 * cancel tap.
 */
package com.renvanor.mpos.adapters;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.activities.BluetoothWrapperActivity;
import com.renvanor.mpos.activities.EmployeeOrdersActivity;
import com.renvanor.mpos.activities.EmployeeOrdersView;
import com.renvanor.mpos.asynctasks.PrintOrderAsync;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.entities.EmployeeOrderSalesLine;
import com.renvanor.mpos.entities.EmployeeOrdersItem;
import com.renvanor.mpos.entities.PaymentLine;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.VersionManager;
import com.renvanor.mpos.utils.DateUtils;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class EmployeeOrdersAdapter extends RecyclerView.Adapter<EmployeeOrdersAdapter.OrderViewHolder>
		implements View.OnClickListener {
	
	// Internal arguments
	private final LayoutInflater inflater;
	private final Context context;
	private final List<EmployeeOrdersItem> orders;
	private final Handler handler;
	/**
	 * Adapter position of the one expanded row; -1, the same value as RecyclerView.NO_POSITION,
	 * means no row is expanded.
	 */
	private int selectedPosition = -1;
	private EmployeeOrdersView ordersView;
	
	/**
	 * Bytes from the last print request, kept in a field so the public, argument-free
	 * sendPrintData can write them later.
	 */
	private byte[] printData;
	private OutputStream printStream;
	/**
	 * Third byte of the header that sendPrintData writes before the data; nothing in this class
	 * assigns it, so it stays 0 unless set from the same package.
	 */
	byte printMode;

	/**
	 * Constructor.
	 * 
	 * @param context : Context.
	 * @param orders : Orders list.
	 */
	public EmployeeOrdersAdapter(Context context, List<EmployeeOrdersItem> orders) {
		this.context = context;
		this.orders = orders;
		inflater = LayoutInflater.from(context);
		
		// The callback runs on the looper of the thread that builds the adapter and reacts to the
		// integer codes sent by PrintOrderAsync; every path returns false.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case 113:
						new CommonDialog(context, LanguageManager.getInstance().getSuccess(),
								LanguageManager.getInstance().getPrintReportSuccess(), null).show();
						break;
					case 114:
						// Code 114 carries either a String, which only shows a success toast, or a
						// byte array of printable data; a null payload does nothing.
						if(msg.obj != null) {
							if (msg.obj instanceof String) {
								Utils.showToast(LanguageManager.getInstance().getMessageSuccess());
							} else {
								printData = (byte[]) msg.obj;
								Utils.logDebug("Print Data => " + printData);
								
								// An empty array is treated as a failure, shown as a dialog or as
								// a toast depending on the setting_enable_popup preference.
								if (printData.length > 0) {
									openPrinterStream();
								} else {
									if (Prefs.getBoolean("setting_enable_popup"))
										new CommonDialog(context, LanguageManager.getInstance().getFail(),
												LanguageManager.getInstance().getMessageFail(), null).show();
									else Utils.showToast(LanguageManager.getInstance().getMessageFail());
								}
							}
						}
						break;
					// Codes 115 and 127 both show the same order-printing failure dialog.
					case 115:
					case 127:
						new CommonDialog(context, LanguageManager.getInstance().getFail(),
								LanguageManager.getInstance().getOrderPrintingFailed(), null).show();
						break;
					default:
						break;
				}
				return false;
			}
		});
	}

	/**
	 * Uses the application-wide Bluetooth socket; when there is none it starts
	 * BluetoothWrapperActivity for a result with request code 8960 and prints nothing now, and the
	 * cast means the context must be an EmployeeOrdersActivity.
	 */
	private void openPrinterStream() {
		/*** check bluetooth is connected or not ***/
		BluetoothSocket bluetoothSocket = WaiterPadApplication.bluetoothSocket;
		if (bluetoothSocket == null) {
			Intent bluetoothIntent = new Intent(context, BluetoothWrapperActivity.class);
			((EmployeeOrdersActivity)context).startActivityForResult(bluetoothIntent, 8960);
		} else {
			// If getOutputStream throws, the exception is only logged and sendPrintData still
			// runs, since that method fetches the stream again itself.
			OutputStream opstream = null;
			try {
				opstream = bluetoothSocket.getOutputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
			printStream = opstream;

			sendPrintData();
		}
	}

	/**
	 * Shows the same success or failure messages that the handler shows for codes 113 and 115.
	 */
	public void showPrintResult(boolean status) {
		if (status) {
			new CommonDialog(context, LanguageManager.getInstance().getSuccess(),
					LanguageManager.getInstance().getPrintReportSuccess(), null).show();
		} else {
			new CommonDialog(context, LanguageManager.getInstance().getFail(),
					LanguageManager.getInstance().getOrderPrintingFailed(), null).show();
		}
	}
	
	@Override
	public void onBindViewHolder(final OrderViewHolder holder, final int position) {
		
		// Get order
		final EmployeeOrdersItem item = getOrder(position);

		// Builds one line per order number, separated by newlines, e.g. numbers A and B give
		// "<order id label>: A\n<order id label>: B"; an empty list leaves the text empty.
		String orderNumLabel = "";
		boolean stdLine = true;
		for(String order: item.getOrderNumberList()){
			orderNumLabel = orderNumLabel + (stdLine ? "" : "\n") + LanguageManager.getInstance().getOrderId()
					+ ": " + order;
			stdLine = false;
		}

		holder.orderNumber.setText(orderNumLabel);
		holder.orderDate.setText(DateUtils.formatDate(item.getDate()));
		holder.orderTime.setText(DateUtils.formatTime(item.getDate()));
		holder.subTotal.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(item.getTotalAmount()));
		// Cancel is offered only for a positive total; when VersionManager.isShopVersionAtLeast821
		// holds, it is also hidden if the first payment line is a digital wallet or gift
		// certificate payment.
		holder.cancelButton.setVisibility(item.getTotalAmount()>0?View.VISIBLE:View.GONE);
		if(VersionManager.isShopVersionAtLeast821()){
			if(item.getPaymentLines().size() > 0 &&
					(((PaymentLine) item.getPaymentLines().get(0)).getDigitalWalletPayment()
							|| ((PaymentLine) item.getPaymentLines().get(0)).getGiftCertificatePayment())){
				holder.cancelButton.setVisibility(View.GONE);
			}
		}

		// Sales lines
		OrderSalesAdapter mSalesAdapter = new OrderSalesAdapter(holder.subTotal.getContext(), item.getSalesItems());
		holder.salesLines.setAdapter(mSalesAdapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(holder.subTotal.getContext());
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		holder.salesLines.setLayoutManager(layoutManager);

		// The print button is hidden whenever the GKS_PREF preference is true.
		if (Prefs.getBoolean("GKS_PREF")) {
			holder.printButton.setVisibility(View.GONE);
		} else {
			holder.printButton.setVisibility(View.VISIBLE);
		}
		
		// Set listener.
		holder.printButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new PrintOrderAsync(context, handler, item.getSalesSeriesId()).execute();
			}
		});
		// The lambda captures the position passed to this bind, not the holder's current adapter
		// position.
		holder.cancelButton.setOnClickListener(view -> cancelOrder(position,view));

		// Expanded
		final int position2 = holder.getAdapterPosition();
		if (position2 == selectedPosition) {
			// Show
			holder.salesLines.setVisibility(View.VISIBLE);
		} else {
			// Hide
			holder.salesLines.setVisibility(View.GONE);
		}
	}
	
	@Override
	public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = inflater.inflate(R.layout.item_employee_orders_list, parent, false);
		final OrderViewHolder mViewHolder = new OrderViewHolder(view);
		
		// Set listeners
		mViewHolder.orderHolder.setOnClickListener(this);
		// The holder is stored as the row's tag so the shared onClick can find which row was
		// tapped.
		mViewHolder.orderHolder.setTag(mViewHolder);
		
		return mViewHolder;
	}

	/**
	 * Writes a three-byte header ending in printMode, then printData, then five 0x0D bytes,
	 * flushes, and shows success; an IOException at any step shows the failure dialog instead. It
	 * reads WaiterPadApplication.bluetoothSocket directly, so that socket must be non-null and
	 * printData must be set.
	 */
	public void sendPrintData() {
		try {
			printStream = WaiterPadApplication.bluetoothSocket.getOutputStream();
			printStream.write(new byte[]{0x1B, 0x21, printMode});
			printStream.write(printData);

			printStream.write(0x0D);
			printStream.write(0x0D);
			printStream.write(0x0D);
			printStream.write(0x0D);
			printStream.write(0x0D);

			printStream.flush();
			showPrintResult(true);
		} catch (IOException e) {
			showPrintResult(false);
			e.printStackTrace();
		}
	}

	/**
	 * Toggles expansion: it first redraws the previously expanded row so that row collapses, then
	 * selects the tapped row, or clears the selection if the tapped row was already selected. With
	 * row 2 expanded, tapping row 5 rebinds rows 2 and 5; tapping row 2 again rebinds it
	 * collapsed.
	 */
	@Override
	public void onClick(View arg0) {
		
		// Retrieve holder
		final OrderViewHolder mViewHolder = (OrderViewHolder) arg0.getTag();

		if (selectedPosition >= 0)
			notifyItemChanged(selectedPosition);

		if (mViewHolder.getAdapterPosition() != selectedPosition) {
			selectedPosition = mViewHolder.getAdapterPosition();
		} else {
			selectedPosition = RecyclerView.NO_POSITION;
		}

		// Notify changes.
		notifyItemChanged(selectedPosition);
	}

	private void cancelOrder(int position, View view) {
		ordersView.showErrorMessage(position);
	}
	
	@Override
	public int getItemCount() {
		return orders.size();
	}
	
	/**
	 * View holder object to hold views in view adapter
	 * to avoid multiple search of views via findViewById
	 */
	static class OrderViewHolder extends RecyclerView.ViewHolder{
		
		View orderHolder;
		TextView orderNumber;
		TextView subTotal;
		TextView orderDate;
		TextView orderTime;
		TextView cancelButton;
		RecyclerView salesLines;
		View printButton;

		OrderViewHolder(View itemView) {
			super(itemView);
			
			// Holder
			orderHolder = itemView.findViewById(R.id.llOrderHolder);

			// Info fields
			orderNumber = itemView.findViewById(R.id.txtOrderNum);
			subTotal = itemView.findViewById(R.id.txtSubTotal);
			orderDate = itemView.findViewById(R.id.txtOrderDate);
			orderTime = itemView.findViewById(R.id.txtOrderTime);
			cancelButton = itemView.findViewById(R.id.txtCancelOrder);
			salesLines = itemView.findViewById(R.id.rvSalesLines);
			printButton = itemView.findViewById(R.id.imgPrint);
		}		
	}

	/**
	 * Sales list adapter.
	 */
	private class OrderSalesAdapter extends RecyclerView.Adapter<SalesViewHolder> {

		// Internal data
		private final LayoutInflater inflater;
		private final List<EmployeeOrderSalesLine> salesLines;

		/**
		 * Constructor.
		 *
		 * @param context  : Context
		 * @param saleList : Sale lines list
		 */
		OrderSalesAdapter(Context context, List<EmployeeOrderSalesLine> saleList) {
			salesLines = saleList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public SalesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = inflater.inflate(R.layout.item_employee_order_list_child, parent, false);
			return new SalesViewHolder(itemView);
		}

		/**
		 * Get sales line.
		 *
		 * @param position : List position
		 *
		 * @return Sales line
		 */
		public EmployeeOrderSalesLine getSalesLine(int position) {
			return salesLines.get(position);
		}

		@Override
		public void onBindViewHolder(SalesViewHolder holder, int position) {
			holder.bind(getSalesLine(position));
		}

		@Override
		public int getItemCount() {
			return salesLines.size();
		}
	}

	/**
	 * View holder.
	 */
	static class SalesViewHolder extends RecyclerView.ViewHolder  {

		// Views
		View container;

		// View
		TextView itemName;
		TextView quantity;
		TextView unitPrice;
		TextView totalPrice;

		SalesViewHolder(View itemView) {
			super(itemView);
			itemName = itemView.findViewById(R.id.txtCreditItemName);
			quantity = itemView.findViewById(R.id.txtCreditItemQuantity);
			unitPrice = itemView.findViewById(R.id.txtCreditItemUnitPrice);
			totalPrice = itemView.findViewById(R.id.txtCreditItemTotalPrice);
			container = itemView;
		}

		/**
		 * Bind object to holder.
		 *
		 * @param line : Employee order line object
		 */
		public void bind(EmployeeOrderSalesLine line) {
			// Set argument text
			quantity.setText(Utils.formatAmount(line.getQuantity()));
			// Unit price is derived as total divided by quantity, e.g. a total of 12.0 over
			// quantity 3 gives the formatted value of 4.0.
			unitPrice.setText(LanguageManager.getInstance().getLabelWithSpace() +
					Utils.formatAmount(line.getTotalPrice() / line.getQuantity()));
			totalPrice.setText(LanguageManager.getInstance().getLabelWithSpace() +
					Utils.formatAmount(line.getTotalPrice()));
			itemName.setText(line.getDescription());
		}
	}

	public EmployeeOrdersItem getOrder(int position) {
		return orders.get(position);
	}
	public void setOrdersView(EmployeeOrdersView ordersView) {
		this.ordersView = ordersView;
	}
}
