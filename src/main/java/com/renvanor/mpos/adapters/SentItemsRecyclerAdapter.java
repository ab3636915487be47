/*
 * Shows the already sent sales of one order as RecyclerView rows, and turns taps on a row into
 * edits, send requests and lookups. The constructor first strips zero-quantity sales out of the
 * order; getItemCount and onBindViewHolder then read the order's remaining sales by position. Row
 * buttons, and the options sheet that calls back through onOrderItemSelected, change a sale in
 * place and report to the SentItemAdapterListener. Other taps start async lock lookups or unlocks,
 * whose results come back as messages to resultHandler. selectedPosition holds the last tapped row
 * and is toggled by onClick.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavarel.order.OrderOperationType;
import com.quavarel.order.SentOrderBottomSheetDialog;
import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.ExhibitionViewActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.asynctasks.ListLockedPosBasketItemsAsync;
import com.renvanor.mpos.asynctasks.UnlockPosBasketItemAsync;
import com.renvanor.mpos.controls.ApplyDiscountDialog;
import com.renvanor.mpos.controls.ChangePriceDialog;
import com.renvanor.mpos.controls.ChangeQuantityDialog;
import com.renvanor.mpos.controls.CommonConfirmDialog;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.KitchenNoteDialog;
import com.renvanor.mpos.entities.ExhibitionResponseBasketItem;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.NonHorecaItemType;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.entities.reqres.SendPosOrderRequest;
import com.renvanor.mpos.entities.reqres.UnlockPosBasketResponse;
import com.renvanor.mpos.managers.CacheOrderManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.MenuManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;

public class SentItemsRecyclerAdapter extends RecyclerView.Adapter<SentItemsRecyclerAdapter.SentViewHolder> implements View.OnClickListener, SentOrderBottomSheetDialog.OrderBottomSheetItemListener
{
	Context context;
	/**
	 * Shared with the caller, not copied: the constructor removes sales from it, and every row
	 * edit changes its sales in place.
	 */
	private OrderEntity order;
	/**
	 * Position of the tapped row, or -1 when none is selected.
	 */
	private int selectedPosition = -1;
	/**
	 * May be null; every call on it except the kitchen note confirmation is guarded by a null
	 * check.
	 */
	private SentItemAdapterListener itemListener;
	private OrderActivity orderActivity;
	/**
	 * Deep copies of the sales that the constructor removed for having quantity 0, returned by
	 * getZeroQuantitySales.
	 */
	private ArrayList<TableSale> zeroQuantitySales = new ArrayList<>();
	private String tableId;
	/**
	 * Holds the description of the sale whose locked items are being looked up; cases 76 and 87 of
	 * resultHandler reset it to empty.
	 */
	private String pendingItemName = "";

	/**
	 * Receives the results of the async lookup and unlock tasks on the thread that created this
	 * adapter, and picks a reaction by msg.what; returning false lets the message go on to the
	 * Handler's own handling.
	 */
	private Handler resultHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// Starts from the generic "order not placed" text. It switches to the message of
				// the first validation entry only when the unlock result exists, is invalid and
				// has that entry with a non-null result.
				case 84:
					String errorText = LanguageManager.getInstance().getkOrderNotPlaced();
					if (msg.obj != null) {
						UnlockPosBasketResponse response = (UnlockPosBasketResponse) msg.obj;
						if (response.getUnlockBasketItemsResult() != null && !response.getUnlockBasketItemsResult().getIsValid()) {
							if (response.getUnlockBasketItemsResult().getValidationResult() != null && response.getUnlockBasketItemsResult().getValidationResult().size() > 0) {
								if (response.getUnlockBasketItemsResult().getValidationResult().get(0).getValidationResult() != null) {
									errorText = response.getUnlockBasketItemsResult().getValidationResult().get(0).getValidationResult().getMessage();
								}
							}
						}
					}
					// The same preference decides between a dialog and a toast for both the
					// failure and the success message.
					if (Prefs.getBoolean("setting_enable_popup")) {
						CommonDialog failDialog = new CommonDialog(context, LanguageManager.getInstance().getFail(), errorText, null);
						failDialog.show();
					} else {
						Utils.showToast(errorText);
					}
					break;
				case 76:
					pendingItemName = "";
					break;
				case 85:
					if (Prefs.getBoolean("setting_enable_popup")) {
						CommonDialog successDialog = new CommonDialog(context, LanguageManager.getInstance().getSuccess(), LanguageManager
								.getInstance().getOrderDeleted(), null);
						successDialog.show();
					} else {
						Utils.showToast(LanguageManager.getInstance().getOrderDeleted());
					}
					// After a successful unlock the listener is told to drop its selection.
					if (itemListener != null) {
						itemListener.onSelectionCleared();
					}
					break;
				case 87:
					// Takes only the first basket item from the list and passes it to the details
					// activity under Global.ARTICLE_NAME_KEY.
					ArrayList<ExhibitionResponseBasketItem> baseketItems = (ArrayList<ExhibitionResponseBasketItem>) msg.obj;
					ExhibitionResponseBasketItem baseketItem = baseketItems.get(0);
					Intent intent = new Intent(context, ExhibitionViewActivity.class);
					intent.putExtra(Global.ARTICLE_NAME_KEY, baseketItem);
					context.startActivity(intent);
					Global.overrideStartTransition(context);
					pendingItemName = "";
					break;
			}
			return false;
		}
	});

	/**
	 * getAdapterPosition can return -1 (RecyclerView.NO_POSITION) while the layout is pending, so
	 * any negative-one position falls back to the first sale instead of indexing out of range.
	 */
	private TableSale getTableSale(int position)
	{
		if (position > -1)
		{
			return order.getTableSales().get(position);
		}
		return order.getTableSales().get(0);
	}


	/**
	 * Adds one to the sale, tells the listener through onOrderPrinted with the whole order, then
	 * redraws every row.
	 */
	private void incrementItem(TableSale tableSale, MenuButton button)
	{
		if (tableSale.getArticleId() != null && button != null
				&& button.getArticleModifierCollection() != null && button.getArticleModifierCollection().size() > 0)
		{
			tableSale.increaseNumOfItemByOne();
		}
		else
		{
			tableSale.increaseNumOfItemByOne();
		}
		if (itemListener != null)
		{
			itemListener.onOrderPrinted(order);
		}
		notifyDataSetChanged();
	}

	/**
	 * Sets an absolute quantity chosen in ChangeQuantityDialog and reports it the same way as
	 * incrementItem.
	 */
	final void setItemQuantity(TableSale tableSale, MenuButton button, int quantity)
	{
		if (tableSale.getArticleId() != null && button != null
				&& button.getArticleModifierCollection() != null && button.getArticleModifierCollection().size() > 0)
		{
			tableSale.setQuantity(quantity);
		}
		else
		{
			tableSale.setQuantity(quantity);
		}
		if (itemListener != null)
		{
			itemListener.onOrderPrinted(order);
		}
		notifyDataSetChanged();
	}

	/**
	 * Builds the send request for one sale. When OrderManager returns null for a direct send
	 * request, it builds an update request from Utils.deepCopy(order) instead, then hands the
	 * request and sale to the listener.
	 */
	private void requestPosOrder(TableSale sale)
	{
		SendPosOrderRequest request = OrderManager.getInstance().createSendRequestForSale(tableId, sale, false);
		if (request == null)
		{
			request = OrderManager.getInstance().createUpdateSaleRequest((OrderEntity) Utils.deepCopy(order), tableId, sale, false);
		}
		if (itemListener != null)
		{
			itemListener.onSendRequested(request, sale);
		}
	}

	private void updateEditControls(SentViewHolder holder, TableSale sale)
	{
		UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().isEmployeeAllowedEditOrder();
		sale.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId());
		sale.isOutOfStock();
		// Free promotional sales never show the expand area. Other sales show it again, also on a
		// row that last showed a free promotional sale.
		if (OrderManager.getInstance().isFreePromoSale(sale)) {
			holder.expandArea.setVisibility(View.GONE);
		} else {
			holder.expandArea.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * tableId is kept for the request builders and the async tasks below.
	 */
	public SentItemsRecyclerAdapter(Context context, final OrderActivity orderActivity, final OrderEntity order, SentItemAdapterListener listener, String tableId)
	{
		this.context = context;
		this.orderActivity = orderActivity;
		this.order = order;
		this.itemListener = listener;
		this.tableId = tableId;
		zeroQuantitySales.clear();
		final int size = this.order.getTableSales().size();
		// Removes zero-quantity sales in one pass. i counts every original sale, while index only
		// advances past kept sales, because a removal shifts the next sale into the same index.
		// Example: quantities [2, 0, 0, 5] give index 0 kept, index 1 removed twice, then 5 kept
		// at index 1, and two copies land in zeroQuantitySales.
		for(int i = 0, index = 0; i < size; i++)
		{
			if (this.order.getTableSales().get(index).getQuantity() == 0 )
			{
				zeroQuantitySales.add((TableSale) Utils.deepCopy(this.order.getTableSales().get(index)) );
				this.order.removeTableSalesItem(index);
				// Unless the without-table preference is set, each removal re-registers the order:
				// it is taken off the table in OrderManager and added to CacheOrderManager.
				if (!Prefs.getBoolean("without_table_preference"))
				{
					OrderManager.getInstance().removeOrderEntity(tableId, this.order);
					CacheOrderManager.getInstance().addOrder(this.order);
				}
			}
			else
			{
				index ++;
			}
		}
	}

	/**
	 * Creates a new unsent sale for the same article through OrderManager and confirms with a
	 * toast naming the sale.
	 */
	private void addToUnsent(final TableSale sale)
	{
		OrderManager.getInstance().createSaleForButton(order.getId(), sale.getArticleId(), sale);
		Utils.showToast(String.format(context.getString(R.string.added_to_unsent), sale.getDescription()));
	}

	/**
	 * On confirmation the listener is told that everything is selected and all rows are redrawn;
	 * cancelling does nothing.
	 */
	private void showKitchenNoteDialog(TableSale sale)
	{
		KitchenNoteDialog dialog = new KitchenNoteDialog(context, sale, new KitchenNoteDialog.KitchenNoteDialogListener()
		{
			@Override
			public void onConfirmed()
			{
				itemListener.onAllSelectedChanged(true);
				notifyDataSetChanged();
			}

			@Override
			public void onCancelled()
			{

			}
		});
		dialog.show();
	}

	private void showDiscountDialog(final TableSale sale)
	{
		ApplyDiscountDialog dialog = new ApplyDiscountDialog(context, sale, sale.getWaiterPadDiscountPercentage(), true, new ApplyDiscountDialog.ApplyDiscountListener()
		{
			@Override
			public void onDiscountApplied(Double value)
			{
				// The discount is applied to the backup unit price when one is set, otherwise to
				// the current unit price. Example: a price of 10.00 with value 20 gives 10.00 *
				// (80 / 100) = 8.00.
				double origianlPrice = sale.getBackupUnitPrice() != null? sale.getBackupUnitPrice(): sale.getUnitPrice();
				sale.setUnitPrice(origianlPrice * ((100 - value) / 100));
				sale.setWaiterPadDiscountPercentage(value);
				if (itemListener != null)
				{
					itemListener.onOrderStatusChanged(order, true);
				}
			}

			@Override
			public void onCancel()
			{

			}
		});
		dialog.show();
	}

	/**
	 * Builds a send request from a deep copy of the order and passes it to the listener as a print
	 * request.
	 */
	private void submitPriceChange(TableSale sale)
	{
		SendPosOrderRequest request = OrderManager.getInstance().createSendRequestForSaleCopy((OrderEntity) Utils.deepCopy(order), tableId, sale);
		if (itemListener != null)
		{
			itemListener.onPrintRequested(request,sale);
		}
	}

	/**
	 * Regular sales whose menu button has modifiers go to the listener with the row index. Other
	 * sales are typed by the first id that is set, in the order organised visit, culture event,
	 * rental line, activity entry, and then looked up asynchronously.
	 */
	private void showModifierOptions(TableSale sale, int index)
	{
		if (OrderManager.getInstance().isNotVisitSale(sale))
		{
			MenuButton button = MenuManager.getInstance().findButtonByArticleId(sale.getArticleId());
			if (button != null && button.getArticleModifierCollection() != null && button.getArticleModifierCollection().size() > 0)
			{
				if (itemListener != null)
					itemListener.onMenuButtonPressed(button, sale, order, index);
			}
		}
		else
		{
			NonHorecaItemType itemType = null;
			String itemId = "";
			if (sale.getOrganisedVisitId() != null)
			{
				itemType = NonHorecaItemType.EXHIBITION_TYPE;
				itemId = sale.getOrganisedVisitId();
			}
			else if (sale.getCultureEventReservationId() != null)
			{
				itemType = NonHorecaItemType.CULTURE_EVENT_TYPE;
				itemId = sale.getCultureEventReservationId();
			}
			else if (sale.getRentalLineId() != null)
			{
				itemType = NonHorecaItemType.LETTING_TYPE;
				itemId = sale.getRentalLineId();
			}
			else if (sale.getActivityEntryId() != null)
			{
				itemType = NonHorecaItemType.ACTIVITY_REGISTRATION_TYPE;
				itemId = sale.getActivityEntryId();
			}

			pendingItemName = sale.getDescription();
			// The lookup result arrives in resultHandler, where case 87 opens the details view.
			new ListLockedPosBasketItemsAsync(context, resultHandler, itemType, itemId, sale).execute(OrderManager.getInstance().createListLockItemsRequest(tableId));
		}
	}


	private void showChangePriceDialog(TableSale sale)
	{
		ChangePriceDialog dialog = new ChangePriceDialog(context, sale, new ChangePriceDialog.ChangePriceDialogListener()
		{
			@Override
			public void onPriceChangeCancelled()
			{

			}

			@Override
			public void onPriceChanged()
			{
				submitPriceChange(sale);
			}
		});
		dialog.show();
	}

	/**
	 * Subtracts one without a lower bound check here, then reports and redraws like incrementItem.
	 */
	private void decrementItem(TableSale tableSale)
	{
		tableSale.decreaseNumOfItemByOne();
		if (itemListener != null)
		{
			itemListener.onOrderPrinted(order);
		}
		notifyDataSetChanged();
	}

	/**
	 * Asks for confirmation before removing a sale; nothing happens on cancel.
	 */
	private void confirmRemoveItem(TableSale sale)
	{
		CommonConfirmDialog dialog = new CommonConfirmDialog(context, LanguageManager.getInstance().getDeleteItem(),
				sale.getDescription() + " " + LanguageManager.getInstance().getMsgRemoveItem(),
				LanguageManager.getInstance().getDelete(), new CommonConfirmDialog.CommonConfirmDialogListener()
		{
			@Override
			public void onOk()
			{
				// Regular sales are removed by sending a request; other sales are unlocked on the
				// server instead.
				if (OrderManager.getInstance().isNotVisitSale(sale))
				{
					requestPosOrder(sale);
				}
				else
				{
					// The first id that is set decides the type and id. For a reservation id or a
					// fitness day reservation id only the id is filled in and the type stays null.
					// A rental header id selects the letting type but sends the rental line id.
					NonHorecaItemType itemType = null;
					String itemId = "";
					if (sale.getOrganisedVisitId() != null)
					{
						itemType = NonHorecaItemType.EXHIBITION_TYPE;
						itemId = sale.getOrganisedVisitId();
					}
					else if (sale.getCultureEventReservationId() != null)
					{
						itemType = NonHorecaItemType.CULTURE_EVENT_TYPE;
						itemId = sale.getCultureEventReservationId();
					}
					else if (sale.getReservationId() != null)
					{
						itemId = sale.getReservationId();
					}
					else if (sale.getRentalHeaderId() != null)
					{
						itemType = NonHorecaItemType.LETTING_TYPE;
						itemId = sale.getRentalLineId();
					}
					else if (sale.getActivityEntryId() != null)
					{
						itemType = NonHorecaItemType.ACTIVITY_REGISTRATION_TYPE;
						itemId = sale.getActivityEntryId();
					}
					else if (sale.getFitnessActivityDayReservationId() != null)
					{
						itemId = sale.getFitnessActivityDayReservationId();
					}
					ArrayList<NonHorecaItemType> typeList = new ArrayList<>();
					ArrayList<String> idsList = new ArrayList<>();
					typeList.add(itemType);
					idsList.add(itemId);
					// Both lists hold exactly one entry; the outcome comes back to resultHandler.
					new UnlockPosBasketItemAsync(context, resultHandler, typeList, idsList, tableId).execute(OrderManager.getInstance().createListLockItemsRequest(tableId));
				}
			}

			@Override
			public void onCancel()
			{

			}
		});
		dialog.show();
	}

	@Override
	public SentViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View spView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sent_order_list, parent, false);
		SentViewHolder sentViewHolder = new SentViewHolder(spView);

		// Every row shares this adapter as click listener, and the tag lets onClick find the row's
		// holder.
		sentViewHolder.itemLayout.setOnClickListener(this);
		sentViewHolder.itemLayout.setTag(sentViewHolder);
		return sentViewHolder;
	}

	public
	@Override
	void onBindViewHolder(SentViewHolder holder, final int position)
	{
		// Reads the sale by the holder's current adapter position rather than the position
		// argument.
		final TableSale sale = getTableSale(holder.getAdapterPosition());

		updateEditControls(holder, sale);
		holder.nameText.setText(sale.getDescription());

		// Quantities are zero-padded to two digits. Example: 3 shows "03", -3 shows "-03", -12
		// shows "-12" and 0 shows "-00".
		int quantityInt = sale.getQuantity();
		if (quantityInt > 0)
		{
			holder.quantityText.setText(String.format("%02d", quantityInt));
		}
		else
		{
			if (quantityInt > -10)
			{
				holder.quantityText.setText("-0" + quantityInt * -1);
			}
			else
			{
				holder.quantityText.setText(String.format("%02d", quantityInt));
			}
		}

		// Rental lines show a label and their amount; every other sale shows its total price with
		// currency.
		if (sale.getRentalLineId() != null)
		{
			holder.priceText.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(sale.getAmount().doubleValue()));
		}
		else
		{
			holder.priceText.setText(String.valueOf(sale.getTotalPriceWithCurrency(false)));
		}

		String extraInfo = "";
		// Modifiers come first, each indented by two tabs on its own line. Extra description,
		// voucher marker and discount percentage follow, each on a new line when something came
		// before it. Example: modifiers A and B with a 10.0 discount give "\t\tA\n\t\tB\n10.0%".
		if (sale.getModifiers() != null && sale.getModifiers().size() > 0)
		{
			extraInfo += "" + "\t\t";
			int size = sale.getModifiers().size();
			for (int i = 0; i < size; i++)
			{
				if (i != 0)
				{
					extraInfo += "\n\t\t";
				}
				extraInfo += sale.getModifiers().get(i).getArticleModifierValueDescription();
			}
		}

		if (sale.getExtraDescription().length() > 0)
		{
			if (extraInfo.length() > 0)
			{
				extraInfo += "\n";
			}
			extraInfo += sale.getExtraDescription();
		}

		// Voucher codes are matched by map value: the sale id for regular sales, the organised
		// visit id for others.
		if (order.getVoucherCodes() != null && order.getVoucherCodes().size() > 0)
		{
			if (OrderManager.getInstance().isNotVisitSale(sale))
			{
				if (order.getVoucherCodes().values().contains(sale.getId()))
				{
					if (extraInfo.length() > 0)
					{
						extraInfo += "\n";
					}
					extraInfo += context.getString(R.string.with_voucher);
				}
			}
			else
			{
				if (order.getVoucherCodes().values().contains(sale.getOrganisedVisitId()))
				{
					if (extraInfo.length() > 0)
					{
						extraInfo += "\n";
					}
					extraInfo += context.getString(R.string.with_voucher);

				}
			}
		}

		if (sale.getWaiterPadDiscountPercentage() != null && sale.getWaiterPadDiscountPercentage() > 0)
		{
			if (extraInfo.length() > 0)
			{
				extraInfo += "\n";
			}
			extraInfo += sale.getWaiterPadDiscountPercentage() + "%";
		}

		holder.extraInfoText.setText(extraInfo);
		if (holder.extraInfoText.getText().length() > 0)
		{
			holder.extraInfoText.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.extraInfoText.setVisibility(View.GONE);
		}


		final MenuButton menuButton = MenuManager.getInstance().findButtonByArticleId(sale.getArticleId());


		// Regular sales get the edit buttons and the plain options icon; other sales hide them and
		// show the details icon.
		if (OrderManager.getInstance().isNotVisitSale(sale))
		{
			if (menuButton != null && menuButton.getArticleModifierCollection() != null && menuButton.getArticleModifierCollection().size() > 0)
			{
				holder.removeButton.setVisibility(View.GONE);
				holder.addButton.setVisibility(View.GONE);
			}
			else
			{
				holder.removeButton.setVisibility(View.VISIBLE);
				holder.addButton.setVisibility(View.VISIBLE);
			}

			if (MenuManager.getInstance().findButtonByArticleId(sale.getArticleId()) != null)
			{
				holder.historyAddButton.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.historyAddButton.setVisibility(View.GONE);
			}

			// This permission check runs after the modifier check, so its outcome sets the final
			// visibility of the add and remove buttons.
			if (!UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().isEmployeeAllowedEditOrder())
			{
				holder.addButton.setVisibility(View.GONE);
				holder.removeButton.setVisibility(View.GONE);
			}
			else
			{
				holder.addButton.setVisibility(View.VISIBLE);
				holder.removeButton.setVisibility(View.VISIBLE);
			}
			holder.moreOptionsButton.setImageResource(R.drawable.ic_more);

		}
		else
		{
			holder.removeButton.setVisibility(View.GONE);
			holder.historyAddButton.setVisibility(View.GONE);
			holder.addButton.setVisibility(View.GONE);
			holder.moreOptionsButton.setImageResource(R.drawable.basket_exhibition_details);
		}

		if (UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().isCanDeleteArticles())
		{
			holder.deleteButton.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.deleteButton.setVisibility(View.GONE);
		}

		// All click listeners are set again on each bind because rows are recycled; each closure
		// captures this row's sale and menu button.
		holder.historyAddButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				addToUnsent(sale);
			}
		});

		holder.addButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				incrementItem(sale, menuButton);
			}
		});

		holder.removeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				decrementItem(sale);
			}
		});

		holder.deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Deleting the last remaining sale deletes the whole table instead of asking to
				// remove the item.
				if (order.getTableSales().size() == 1)
				{
					orderActivity.deleteTable();
				}
				else
				{
					confirmRemoveItem(sale);
				}
			}
		});


		holder.modifierButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});

		holder.moreOptionsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Regular sales open the options sheet for the tapped row. Other sales look up
				// their locked basket items instead, and case 87 of resultHandler then opens the
				// details view.
				if (OrderManager.getInstance().isNotVisitSale(sale))
				{
					SentOrderBottomSheetDialog dialog = new SentOrderBottomSheetDialog(context,sale, holder.getAdapterPosition(), SentItemsRecyclerAdapter.this);
					dialog.show();
				} else
				{
					NonHorecaItemType itemType = null;
					String itemId = "";
					if (sale.getOrganisedVisitId() != null)
					{
						itemType = NonHorecaItemType.EXHIBITION_TYPE;
						itemId = sale.getOrganisedVisitId();
					}
					else if (sale.getCultureEventReservationId() != null)
					{
						itemType = NonHorecaItemType.CULTURE_EVENT_TYPE;
						itemId = sale.getCultureEventReservationId();
					}
					else if (sale.getRentalLineId() != null)
					{
						itemType = NonHorecaItemType.LETTING_TYPE;
						itemId = sale.getRentalLineId();
					}
					else if (sale.getActivityEntryId() != null)
					{
						itemType = NonHorecaItemType.ACTIVITY_REGISTRATION_TYPE;
						itemId = sale.getActivityEntryId();
					}

					pendingItemName = sale.getDescription();
					new ListLockedPosBasketItemsAsync(context, resultHandler, itemType, itemId, sale).execute(OrderManager.getInstance().createListLockItemsRequest(tableId));

				}
			}
		});

		// Only regular sales can change quantity by tapping the number, and only when the employee
		// may edit orders. Other rows clear the listener so a recycled row does not keep one from
		// an earlier sale.
		if (OrderManager.getInstance().isNotVisitSale(sale))
		{
			holder.quantityText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().isEmployeeAllowedEditOrder())
					{
						ChangeQuantityDialog dialog = new ChangeQuantityDialog(context, sale, new ChangeQuantityDialog.ChangeQuantityListener()
						{
							@Override
							public void onQuantityChangeCancelled()
							{

							}

							@Override
							public void onQuantityChanged(int quantity)
							{
								setItemQuantity(sale, menuButton, quantity);
							}
						});
						dialog.show();
					}

				}
			});
		}
		else
		{
			holder.quantityText.setOnClickListener(null);
		}
	}


	/**
	 * Tapping the selected row clears the selection; tapping another row moves it there. Both the
	 * old and the new row are redrawn. Example: with row 2 selected, tapping row 4 redraws rows 2
	 * and 4 and sets 4.
	 */
	@Override
	public void onClick(View v)
	{
		int expandedPosition;
		SentViewHolder holder;

		holder = (SentViewHolder) v.getTag();

		expandedPosition = selectedPosition;

		if (expandedPosition >= 0)
		{
			notifyItemChanged(expandedPosition);
		}

		if (holder.getAdapterPosition() != selectedPosition)
		{
			selectedPosition = holder.getAdapterPosition();
		}
		else
		{
			selectedPosition = -1;
		}

		notifyItemChanged(holder.getAdapterPosition());

		// When the selection lands on the last row, the listener's onItemRemoved gets that
		// position.
		if (selectedPosition == getItemCount() - 1)
		{
			// 최하위
			if (itemListener != null)
				itemListener.onItemRemoved(selectedPosition);
		}
	}

	public ArrayList<TableSale> getZeroQuantitySales()
	{
		return zeroQuantitySales;
	}


	@Override
	public int getItemCount()
	{
		return order.getTableSales().size();
	}

	/**
	 * Called by SentOrderBottomSheetDialog with the chosen operation; operations not listed are
	 * ignored.
	 */
	@Override
	public void onOrderItemSelected(TableSale sale, int index, OrderOperationType operation)
	{
		switch (operation)
		{
			case CHANGE_PRICE:
				showChangePriceDialog(sale);
				break;
			case APPLY_DISCOUNT:
				showDiscountDialog(sale);
				break;
			case CHANGE_MODIFIER:
				showModifierOptions(sale, index);
				break;
			case ADD_KITCHEN_NOTE:
				showKitchenNoteDialog(sale);
				break;
			default:
				break;
		}
	}

	/**
	 * Looks up each child view of item_sent_order_list once, so binding does not search the layout
	 * again.
	 */
	static class SentViewHolder extends RecyclerView.ViewHolder
	{
		TextView nameText;
		TextView quantityText;
		TextView priceText;
		TextView extraInfoText;
		View itemLayout;
		View expandArea;
		View addButton;
		View removeButton;
		View deleteButton;
		View modifierButton;
		View historyAddButton;
		ImageView moreOptionsButton;

		private SentViewHolder(View itemView)
		{
			super(itemView);
			itemLayout = itemView.findViewById(R.id.llSentItemHolder);
			expandArea = itemView.findViewById(R.id.llExpandArea);
			nameText = itemView.findViewById(R.id.txtHistoryListItemName);
			quantityText = itemView.findViewById(R.id.txtHistoryItemQuantity);
			priceText  =itemView.findViewById(R.id.txtHistoryItemPrice);
			extraInfoText = itemView.findViewById(R.id.txtExtraInfo);
			addButton  = itemView.findViewById(R.id.imgOrderListAddItem);
			removeButton  = itemView.findViewById(R.id.imgOrderListRemoveItem);
			deleteButton  = itemView.findViewById(R.id.imgOrderListeDeleteItem);
			modifierButton  = itemView.findViewById(R.id.imgOrderListModifier);
			historyAddButton  = itemView.findViewById(R.id.imgHistoryListAddItem);
			moreOptionsButton = itemView.findViewById(R.id.imgMoreOptions);
		}
	}
}
