/*
 * Runs the cashier sign-in screen. It reads the stored device configuration, fills three linked
 * spinners (sales zone, then point of sale, then cashier), checks the PIN and the selections, and
 * sends a login request on a background task whose reply arrives at messageHandler. On success,
 * handleLoginResponse copies employee and configuration values into UserManager, OrderManager,
 * PrintingManager and Prefs, then starts a table-loading task; that task's reply opens
 * OrderActivity. The selected*Id fields are shared state: spinner listeners change them, and
 * beginLoginProcess and handleLoginResponse read them.
 */
package com.renvanor.mpos.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.adapters.LoginCashierAdapter;
import com.renvanor.mpos.adapters.LoginPointOfSaleAdapter;
import com.renvanor.mpos.adapters.LoginSalesZoneAdapter;
import com.renvanor.mpos.asynctasks.GetTableStructureAsync;
import com.renvanor.mpos.asynctasks.ListPaymentMethodsAsync;
import com.renvanor.mpos.asynctasks.LoginCashierAsync;
import com.renvanor.mpos.asynctasks.TableSalesWithoutTableAsync;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.HintSpinnerAdapter;
import com.renvanor.mpos.controls.TextEditorCallback;
import com.renvanor.mpos.controls.TextEditorListener;
import com.renvanor.mpos.entities.CashierCollection;
import com.renvanor.mpos.entities.ConfigureDeviceData;
import com.renvanor.mpos.entities.Criteria;
import com.renvanor.mpos.entities.CustomKey;
import com.renvanor.mpos.entities.ListPaymentMethodResponse;
import com.renvanor.mpos.entities.MenuGridItem;
import com.renvanor.mpos.entities.PaymentMethod;
import com.renvanor.mpos.entities.PaymentMethods;
import com.renvanor.mpos.entities.PointOfSaleCollection;
import com.renvanor.mpos.entities.PrinerSetup;
import com.renvanor.mpos.entities.SalesZoneCollection;
import com.renvanor.mpos.entities.reqres.GetSalesZoneTablesRequest;
import com.renvanor.mpos.entities.reqres.ListPaymentMethodRequest;
import com.renvanor.mpos.entities.reqres.LoginCashierRequest;
import com.renvanor.mpos.entities.reqres.LoginCashierResponse;
import com.renvanor.mpos.entities.reqres.TableSalesWithoutTableReq;
import com.renvanor.mpos.entities.reqres.TableSalesWithoutTableResp;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.MenuManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.PrintingManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity extends BaseNfcActionbarActivity implements BaseNfcActionbarActivity.BaseNFCReaderAppLockCallback, EasyPermissions.PermissionCallbacks {

	/**
	 * Printer-type names. applyCommonSettings compares printing-instance keys against the Order,
	 * Checkout, RequestBill, SendMessage and TicketPrinting values, and the set*PrintingPref
	 * methods compare instance types against the remaining values.
	 */
	public static String dispatcherPrinterType = "Dispatcher";
	public static String directPrinterType = "Direct";
	public static String noPrinterType = "NoPrinter";
	public static String eTicketPrinterType = "ETicket";
	public static String mobileTicketPrinterType = "MobileTicket";
	public static String orderPrinterType = "Order";
	public static String checkoutPrinterType = "Checkout";
	public static String requestBillPrinterType = "RequestBill";
	public static String sendMessagePrinterType = "SendMessage";
	public static String ticketPrintingPrinterType = "TicketPrinting";

	private String logTag = getClass().getSimpleName();

	private LinearLayout loginHolder;
	private CustomButton loginButton;

	/**
	 * Set from the PIN field in beginLoginProcess, and later passed by message case 1 to
	 * handleLoginResponse, which stores it as the selected cashier's PIN.
	 */
	public String enteredPin = "";

	private Spinner cashierSpinner;
	private Spinner pointOfSaleSpinner;
	private Spinner salesZoneSpinner;

	/**
	 * Holds every cashier from the stored configuration. filteredCashiers is rebuilt from this
	 * list whenever the point of sale changes.
	 */
	private List<CashierCollection> allCashiers;

	/**
	 * Holds the subset that backs the cashier spinner: the cashiers whose ids appear in the chosen
	 * point of sale's allowed-cashier list.
	 */
	private List<CashierCollection> filteredCashiers;

	/**
	 * Holds every point of sale from the configuration. handleLoginResponse also searches this
	 * full list for the chosen point of sale's printing and payment flags.
	 */
	private List<PointOfSaleCollection> allPointsOfSale;

	/**
	 * Holds the points of sale that belong to the chosen sales zone. For the "otherId" zone, these
	 * are the points of sale whose zone id is null.
	 */
	private List<PointOfSaleCollection> filteredPointsOfSale;


	/**
	 * Sales zones from the configuration plus the synthetic "otherId" entry appended by
	 * ensureOtherSalesZone.
	 */
	private List<SalesZoneCollection> salesZones;

	private List<PaymentMethod> paymentMethods;

	private LoginCashierAsync loginTask;

	private LoginCashierAdapter cashierAdapter;
	private LoginPointOfSaleAdapter pointOfSaleAdapter;
	private HintSpinnerAdapter pointOfSaleHintAdapter;
	private HintSpinnerAdapter salesZoneHintAdapter;
	private HintSpinnerAdapter cashierHintAdapter;
	private LoginSalesZoneAdapter salesZoneAdapter;

	/**
	 * Kept so that a second successful login does not start another table-structure request while
	 * one is still RUNNING.
	 */
	private GetTableStructureAsync tableStructureTask;

	/**
	 * Created in onCreate on the main thread's looper. Async tasks post their results here, and
	 * each message.what value selects a branch in handleMessage.
	 */
	private Handler messageHandler;

	private TextView versionView;

	private CommonDialog loginDialog;

	private EditText pinEditText;

	private CheckBox rememberPinCheckBox;

	/**
	 * Parsed from the "configure_device" JSON in bindViews. applyConfigData serializes it back
	 * under the same key after a login.
	 */
	private ConfigureDeviceData configData;

	/**
	 * An empty string means no zone is chosen, and beginLoginProcess tests exactly that with
	 * length() == 0. The same rule holds for the three ids below.
	 */
	private String selectedSalesZoneId;

	private String selectedPointOfSaleId;

	private String selectedDivisionId;

	private String selectedCashierId;

	/**
	 * Reset to -1 before the config read, so that if the read throws, the field holds -1 and not a
	 * value from an earlier login.
	 */
	protected long creditCardType;

	private TextView configSettingView;

	/**
	 * Kept so that a without-table request is not started again while the previous one is still
	 * RUNNING.
	 */
	private TableSalesWithoutTableAsync tableSalesWithoutTableTask;

	/**
	 * Adds a pseudo-zone with id "otherId" and the localized "Other" name, unless the list already
	 * has one. The id check ignores case. Choosing this zone turns on without-table mode and shows
	 * only points of sale that have no zone id.
	 */
	private void ensureOtherSalesZone() {
		boolean otherFound = false;

		for (SalesZoneCollection element : salesZones) {
			if (element.getId().equalsIgnoreCase("otherId")) {
				otherFound = true;
				break;
			}
		}

		if (!otherFound) {
			SalesZoneCollection sales = new SalesZoneCollection();
			sales.setId("otherId");
			sales.setName(LanguageManager.getInstance().getOther());
			if (!salesZones.contains(sales)) {
				salesZones.add(sales);
			}
		}
	}

	/**
	 * Runs after handleLoginResponse has written the new selections to Prefs. Each lookup below
	 * matches configData entries against those stored ids, so the order of these two methods
	 * matters. When configData is null, it logs and falls back to applyStoredConfig.
	 */
	private void applyConfigData() {

		if (configData != null) {
			for (int j = 0; j < configData.getCashierCollection().size(); j++) {
				// Only the first cashier with the stored id sets the closing-balance flag. If no
				// cashier matches, the earlier value stays in Prefs.
				if (configData.getCashierCollection().get(j).getId().equals(Prefs.getEncryptedString("selected_cashier"))) {
					Prefs.putBoolean("setting_show_closing_balance", configData.getCashierCollection().get(j).getShowCalculatedShiftAmount());
					break;
				}
			}

			for (int j = 0; j < configData.getPointOfSaleCollection().size(); j++) {
				if (configData.getPointOfSaleCollection().get(j).getId().equals(Prefs.getEncryptedString("selected_point_of_sale"))) {
					Prefs.putBoolean("GKS_PREF", configData.getPointOfSaleCollection().get(j).isFdmActive());
					break;
				}
			}

			Gson gson = new Gson();
			// The configuration is stored again, so the next bindViews in this or a later session
			// parses the same data.
			Prefs.putEncryptedString("configure_device", gson.toJson(configData));

			Prefs.putBoolean("printPOSEntryTicketApart", configData.getPrintPOSEntryTicketApart());

			String defaultCustomerId = configData.getDefaultCustomerId();
			OrderManager.getInstance().setPaymentMethodIds(configData.getMobilePaymentMethods(), null);

			// The flag is cleared first, so it ends true only if some configured method is a
			// digital-wallet method. The first such method becomes OrderManager's digital-wallet
			// method.
			Prefs.putBoolean("setting_show_digital_wallet", false);
			for (PaymentMethod in : configData.getPaymentMethods()) {
				if (in.isDigitalWalletPaymentMethod()) {
					Prefs.putBoolean("setting_show_digital_wallet", true);
					OrderManager.getInstance().setDigitalWalletMethod(in);
					break;
				}
			}

			//Get and set epurse payment method to global
			for(PaymentMethod paymentMethod : configData.getPaymentMethods()) {
				if(paymentMethod.isWalletPaymentMethod()){
					OrderManager.getInstance().setEPurseMethod(paymentMethod);
					break;
				}
			}

			OrderManager.getInstance().setDefaultCustomerId(defaultCustomerId);

			// These fields are refreshed from Prefs, which now hold the point of sale and division
			// saved moments earlier by handleLoginResponse.
			selectedPointOfSaleId = Prefs.getEncryptedString("selected_point_of_sale");
			selectedDivisionId = Prefs.getEncryptedString("selected_point_of_sale_division_id");
			for (PointOfSaleCollection item : configData.getPointOfSaleCollection()) {
				if (item.getId().equals(selectedPointOfSaleId)) {
					UserManager.getInstance().getCurrentUser().setUsesStartingBalance(item.isUsesStartingBalance());
					break;
				}
			}

			// Only the point of sale whose id matches the stored selection is processed, and break
			// stops after it. This path writes the general printing URL and four per-channel URL
			// keys from the same agent URI.
			for (PointOfSaleCollection item : configData.getPointOfSaleCollection()) {
				if (!item.getId().equals(Prefs.getEncryptedString("selected_point_of_sale"))) continue;

				/**
				 * When PrintingAgentUri is null or empty, dispatcher printing preferences are cleared. */
				if (item.getPrintingAgentUri() == null || item.getPrintingAgentUri().equals("")) {
					// Only preferences whose current value is the dispatcher choice are deleted.
					// For example, printing_pref_co holding "direct_printing_co" is kept, while
					// "dispatcher_printing_co" is removed.
					if (Prefs.getEncryptedString("printing_pref_so").equals("dispatcher_printing_so")) {
						Prefs.deleteKey("printing_pref_so");
					}
					if (Prefs.getEncryptedString("printing_pref_skm").equals("dispatcher_printing_skm")) {
						Prefs.deleteKey("printing_pref_skm");
					}
					if (Prefs.getEncryptedString("printing_pref_rb").equals("dispatcher_printing_rb")) {
						Prefs.deleteKey("printing_pref_rb");
					}
					if (Prefs.getEncryptedString("printing_pref_co").equals("dispatcher_printing_co")) {
						Prefs.deleteKey("printing_pref_co");
					}
				}

				Prefs.putBoolean("allow_shift_sharing", item.isAllowSalesShiftSharing());

				Prefs.putEncryptedString("printing_url", item.getPrintingAgentUri());
				Prefs.putEncryptedString("printing_url_so", item.getPrintingAgentUri());
				Prefs.putEncryptedString("printing_url_skm", item.getPrintingAgentUri());
				Prefs.putEncryptedString("printing_url_rb", item.getPrintingAgentUri());
				Prefs.putEncryptedString("printing_url_co", item.getPrintingAgentUri());

				PrintingManager.getInstance().setPrintingAgentUri(item.getPrintingAgentUri());
				break;
			}

			// There is no break, so if several zones share the stored id, the last match sets the
			// multiple-printing flag.
			for (SalesZoneCollection item : configData.getSalesZoneCollection()) {
				if (item.getId().equals(Prefs.getEncryptedString("selected_sales_zone"))) {
					Prefs.putBoolean("multiple_time_printing", item.getMultipleIntermediateTicketPrint());
				}
			}

		} else {
			Utils.log("Config Fail : Stored data will be used");
			applyStoredConfig();
		}
	}

	/**
	 * First confirms that the employee id in the response belongs to a known cashier. Only then
	 * does it store the session: user rights, stored selections, lock timer, cash on hand,
	 * printing URLs and the table-loading task. After either outcome, it sends a payment-method
	 * request for the stored point of sale, whose reply reaches messageHandler as 226 or 227.
	 */
	private void handleLoginResponse(LoginCashierResponse response, String pin)
	{
		Utils.hideProgress();
		boolean itemFound = false;
		for (CashierCollection item : allCashiers) {
			// These null checks run on every pass, so a response without data or without employee
			// configuration leaves itemFound false, and the else branch shows the login-failed
			// dialog.
			if (response.getData() != null && response.getData().getEmployeeConfiguration() != null)
			{
				if (item.getId().equals(response.getData().getEmployeeConfiguration().getId())) {
					selectedCashierId = response.getData().getEmployeeConfiguration().getId();
					itemFound = true;
					break;
				}
			}
		}

		if(itemFound)
		{
			try {
				// The waiter PIN is read from the text field, while the pin argument is what gets
				// saved under selected_cashier_pin below.
				UserManager.getInstance().getCurrentUser().setWaiterPin(pinEditText.getText().toString());
				UserManager.getInstance().getCurrentUser().setExitPin(UserManager.getInstance().getAppConfig().getConfig().getExitPIN());
				UserManager.getInstance().getCurrentUser().setRootLogPath(UserManager.getInstance().getAppConfig().getConfig().getRootLogPath());
				UserManager.getInstance().getCurrentUser().setSalesShiftId(response.getData().getSalesShiftId());
				MenuManager.getInstance().applyConfiguration(response.getData().getMenuConfiguration());

				boolean posAllowDiscount = response.getData().getEmployeeConfiguration().isPosAllowDiscounts();
				boolean employeeAllowDiscount = response.getData().getEmployeeConfiguration().isEmployeeAllowDiscounts();
				// Discounts need both flags. For example, a point of sale that allows discounts
				// (true) with an employee who may not (false) gives false.
				UserManager.getInstance().getCurrentUser().setCanApplyDiscount(posAllowDiscount && employeeAllowDiscount);
				UserManager.getInstance().getCurrentUser().setCanDeleteArticles(response.getData().getEmployeeConfiguration().isCanDeleteArticles());

				Prefs.putEncryptedString("root_log_path_preference", UserManager.getInstance().getAppConfig().getConfig().getRootLogPath());
				Prefs.putBoolean("confirm_popup_display", UserManager.getInstance().getAppConfig().getConfig().isShowConfirmedPopup());
				Prefs.putLong("confirm_popup_timeout", UserManager.getInstance().getAppConfig().getConfig().getToastTimeOut());
				if (!Prefs.hasEncryptedValue("setting_auth_key")) Prefs.putEncryptedString("setting_auth_key", UserManager.getInstance().getAppConfig().getConfig().getSettingPin());

				try {
					creditCardType = -1;
					creditCardType = UserManager.getInstance().getAppConfig().getConfig().getCreditCardType();
				} catch (Exception e) {
					Utils.logError("Error", e);
				}

				// Captured before the selections are overwritten, so the check near the end can
				// tell whether the point of sale changed and call saveDefaultMenu.
				String prevPointOfSaleId = Prefs.getEncryptedString("selected_point_of_sale");
				// If a different cashier was stored before, that cashier's stored PIN, selections
				// and cash on hand are cleared. For example, stored "A" and newly logged-in "B"
				// delete all five keys. An empty stored cashier skips the reset.
				if (!(Prefs.getEncryptedString("selected_cashier").equals("")) && !Prefs.getEncryptedString("selected_cashier").equals(selectedCashierId)) {
					Prefs.deleteKey("selected_cashier_pin");
					Prefs.deleteKey("selected_cashier");
					Prefs.deleteKey("selected_point_of_sale");
					Prefs.deleteKey("selected_sales_zone");
					Prefs.deleteKey("cash_on_hand");
				}

				if (!(Prefs.getEncryptedString("selected_sales_zone").equals("")) && !Prefs.getEncryptedString("selected_sales_zone").equals(selectedSalesZoneId)) {
					SectionManager.getInstance().resetPageDropDowns();
				}

				// The new selections are saved here so that applyConfigData, which reads them back
				// from Prefs, and the next app start both see this login.
				Prefs.putEncryptedString("selected_cashier_pin", pin);
				Prefs.putEncryptedString("selected_cashier", response.getData().getEmployeeConfiguration().getId());
				Prefs.putEncryptedString("selected_point_of_sale", getPointOfSaleId());
				Prefs.putEncryptedString("selected_point_of_sale_division_id", getDivisionId());
				Prefs.putEncryptedString("selected_sales_zone", getSalesZoneId());

				String log = "SalesZone : " + getSalesZoneId() + " PointOfSale : " + getPointOfSaleId() + " Employee : " + selectedCashierId + " posAllowDiscount : " + posAllowDiscount +
						" employeeAllowDiscount : " + employeeAllowDiscount + " canDeleteArticles : " + response.getData().getEmployeeConfiguration().isCanDeleteArticles();
				EventLogManager.getInstance(this).logEvent(8, log);

				// Looks up the display name for the chosen zone in salesZones, which includes the
				// "otherId" entry. There is no break, so the last match wins.
				for (SalesZoneCollection item : salesZones) {
					if (item.getId().equals(getSalesZoneId())) {
						SectionManager.getInstance().setSalesZoneName(item.getName());
					}
				}

				UserManager.getInstance().setLoginResponse(response);

				// The auto-lock timeout comes from the configuration, and the timer starts as soon
				// as the session is set up.
				WaiterPadApplication.getInstance().setAutoLockTimeout(UserManager.getInstance().getAppConfig().getConfig().getAutoLockTime());
				WaiterPadApplication.getInstance().startLockTimer(LoginActivity.class.getSimpleName());

				if (Prefs.getEncryptedString("setting_auth_key").equals("")) {
					Prefs.putEncryptedString("setting_auth_key", "1234");
				}

				// The same cash-on-hand value seeds OrderManager's running total and is stored as
				// text under "cash_on_hand".
				final double cashOnHandAmount = UserManager.getInstance().getCashOnHand();
				OrderManager.getInstance().setAccumulatedAmount(cashOnHandAmount);
				Prefs.putEncryptedString("cash_on_hand", String.valueOf(cashOnHandAmount));
				// The configured sync time is multiplied by 1000 before storing. For example, 30
				// becomes 30000.
				Prefs.putInt("auto_sync_time", UserManager.getInstance().getAppConfig().getConfig().getAutoSyncTime() * 1000);

				boolean commonSettingEnabled = UserManager.getInstance().getAppConfig().getConfig().isCommonSettingEnable();

				// Mirrors the printing block in applyConfigData but uses the full point-of-sale
				// list. When common settings are enabled, shift sharing and every printing URL are
				// left alone, because applyCommonSettings sets printing preferences instead. The
				// pending-change flag is set in both cases.
				for (PointOfSaleCollection item : allPointsOfSale) {
					if (!item.getId().equals(getPointOfSaleId())) continue;

					/**
					 * When PrintingAgentUri is null or empty, dispatcher printing preferences are cleared. */
					if (item.getPrintingAgentUri() == null || item.getPrintingAgentUri().equals("")) {
						if (Prefs.getEncryptedString("printing_pref_so").equals("dispatcher_printing_so")) {
							Prefs.deleteKey("printing_pref_so");
						}
						if (Prefs.getEncryptedString("printing_pref_skm").equals("dispatcher_printing_skm")) {
							Prefs.deleteKey("printing_pref_skm");
						}
						if (Prefs.getEncryptedString("printing_pref_rb").equals("dispatcher_printing_rb")) {
							Prefs.deleteKey("printing_pref_rb");
						}
						if (Prefs.getEncryptedString("printing_pref_co").equals("dispatcher_printing_co")) {
							Prefs.deleteKey("printing_pref_co");
						}
					}

					if (!commonSettingEnabled) {
						Prefs.putBoolean("allow_shift_sharing", item.isAllowSalesShiftSharing());

						Prefs.putEncryptedString("printing_url", item.getPrintingAgentUri());
						Prefs.putEncryptedString("printing_url_so", item.getPrintingAgentUri());
						Prefs.putEncryptedString("printing_url_skm", item.getPrintingAgentUri());
						Prefs.putEncryptedString("printing_url_rb", item.getPrintingAgentUri());
						Prefs.putEncryptedString("printing_url_co", item.getPrintingAgentUri());
						Prefs.putEncryptedString("printing_url_at", item.getPrintingAgentUri());


						PrintingManager.getInstance().setPrintingAgentUri(item.getPrintingAgentUri());
					}

					OrderManager.getInstance().setPendingChange(item.isFixedPaymentAmount());
					break;
				}


				// In without-table mode, the landing page is forced to the sent-item page unless
				// the stored page is already the sent-item or checkout page.
				if (Prefs.getBoolean("without_table_preference")) {
					if (!Prefs.getEncryptedString("SELECTED_PAGE").equals("SENT_ITEM_PAGE") && !Prefs.getEncryptedString("SELECTED_PAGE").equals("CHECKOUT_PAGE"))
						Prefs.putEncryptedString("SELECTED_PAGE", "SENT_ITEM_PAGE");
				}

				if (!Prefs.getEncryptedString("selected_point_of_sale").equals(prevPointOfSaleId)) {
					MenuManager.getInstance().saveDefaultMenu();
				}

				// applyConfigData runs after the Prefs writes above because it reads the stored
				// ids. applyStoredConfig then sets the customer and payment ids again from the
				// same configuration.
				applyConfigData();

				applyStoredConfig();

				if (Prefs.getBoolean("START_EVENT_TRACKING")) {
					Prefs.putBoolean("show_app_tracing_alert", true);
				}

				// No table task starts once the activity is finishing. Without-table mode posts
				// its reply to messageHandler as 82 or 83, which opens OrderActivity. Otherwise
				// the sales-zone table structure is requested.
				if (!isFinishing()) {
					if (Prefs.getBoolean("without_table_preference")) {
						TableSalesWithoutTableReq tableReq = OrderManager.getInstance().createTableSalesWithoutTableRequest();
						if (tableSalesWithoutTableTask == null || tableSalesWithoutTableTask.getStatus() != AsyncTask.Status.RUNNING) {
							tableSalesWithoutTableTask = new TableSalesWithoutTableAsync(this, messageHandler);
							tableSalesWithoutTableTask.execute(tableReq);
						}
					} else {
						GetSalesZoneTablesRequest request = OrderManager.getInstance().createSalesZoneTablesRequest();
						if (tableStructureTask == null || tableStructureTask.getStatus() != AsyncTask.Status.RUNNING) {
							tableStructureTask = new GetTableStructureAsync(this);
							tableStructureTask.execute(request);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			new CommonDialog(this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getLoginFail(), null).show();
		}



		// Reached after both success and failure. On failure, the stored point of sale is still
		// the one from the previous session.
		String pointOfSaleId = Prefs.getEncryptedString("selected_point_of_sale");

		Criteria selectedCriteria = new Criteria();
		selectedCriteria.setPointOfSaleId(pointOfSaleId);

		ListPaymentMethodRequest request = new ListPaymentMethodRequest(WaiterPadApplication.getServiceContext(), selectedCriteria);
		// The task gets a null first argument and reports only through messageHandler. Running it
		// on the thread pool lets it run alongside the table task started above.
		ListPaymentMethodsAsync paymentTask = new ListPaymentMethodsAsync(null, messageHandler);
		paymentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
	}

	/**
	 * Needs pinEditText already bound, so onCreate calls bindRememberMe first. It wires the
	 * listeners, loads the configuration lists into fields and UserManager, builds the spinners,
	 * and narrows the cashiers to the stored point of sale.
	 */
	private void bindViews() {
		loginHolder = findViewById(R.id.llLoginHolder);
		loginButton = findViewById(R.id.btnLogin);
		cashierSpinner = findViewById(R.id.spnCashier);
		pointOfSaleSpinner = findViewById(R.id.spnPointOfSale);
		salesZoneSpinner = findViewById(R.id.spnSalesZone);

		// A spinner is hidden when its selection is already stored. setupSpinners first makes all
		// three visible again and then repeats these checks.
		if (selectedSalesZoneId != null && !selectedSalesZoneId.isEmpty()) {
			salesZoneSpinner.setVisibility(View.GONE);
		}
		if (selectedPointOfSaleId != null && !selectedPointOfSaleId.isEmpty()) {
			pointOfSaleSpinner.setVisibility(View.GONE);
		}

		configSettingView = findViewById(R.id.LoginConfigSettingTV);

		versionView = findViewById(R.id.txtVersionCode);

		// Touching the background hides the keyboard. onLoginTouch returns false, so the touch
		// still reaches other handlers.
		loginHolder.setOnTouchListener((view, event) -> {
			return onLoginTouch(view, event);
		});

		// The keyboard's Done action starts the same login as the button and records that the
		// login used a PIN.
		pinEditText.setOnEditorActionListener(new TextEditorListener(new TextEditorCallback() {
			@Override
			public void onDone() {
				Prefs.putEncryptedString("LOGIN_WITH", "LOGIN_WITH_PIN");
				beginLoginProcess();
			}

			@Override
			public void onNext() {

			}
		}));

		loginButton.setOnClickListener((view -> {
			onLoginClicked(view);
		}));

		configSettingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Opens the configuration screen, marks where it came from, and finishes this
				// activity instead of keeping it on the back stack.
				Intent intent = new Intent(LoginActivity.this, ConfigureActivity.class);
				intent.putExtra("from", "login");
				startActivity(intent);
				finish();
				Global.overrideStartTransition(LoginActivity.this);
			}
		});

		Gson gson = new Gson();
		configData = gson.fromJson(Prefs.getEncryptedString("configure_device"), ConfigureDeviceData.class);

		allCashiers = configData.getCashierCollection();
		allPointsOfSale = configData.getPointOfSaleCollection();
		salesZones = configData.getSalesZoneCollection();
		ensureOtherSalesZone();
		paymentMethods = configData.getPaymentMethods();

		UserManager.getInstance().setCashiers(allCashiers);

		setupSpinners();
		// When no point of sale matches the stored id, loadCashiersForPointOfSale gets null and
		// returns, leaving the full cashier list that setupSpinners installed.
		loadCashiersForPointOfSale(UserManager.getInstance().getPointOfSale(selectedPointOfSaleId));
	}

	/**
	 * Stores the chosen names for crash reports before any login attempt. When the PIN field is
	 * disabled (PIN login turned off), a toast asks for a card tap instead.
	 */
	private void onLoginClicked(View view) {
		Prefs.putEncryptedString("LOGIN_WITH", "LOGIN_WITH_PIN");
		saveSelectedNamesToCrashlytics();
		if (pinEditText.isEnabled()) {
			beginLoginProcess();
		} else {
			Utils.showToast(LanguageManager.getInstance().getTapCardToLogin());
		}
	}

	/**
	 * Restores the remembered PIN when remember-me was checked. setupSpinners calls it again 500
	 * ms later because the spinner listeners clear the PIN field as restored selections fire. The
	 * views are looked up again, so the fields point at the current layout's widgets.
	 */
	private void bindRememberMe() {
		rememberPinCheckBox = findViewById(R.id.chkRememberPin);
		pinEditText = findViewById(R.id.edtWaiterPin);

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/din_engschrif_regular.ttf");
		rememberPinCheckBox.setTypeface(tf);
		if (Prefs.getBoolean("remember_me_checked")) {
			rememberPinCheckBox.setChecked(true);
			pinEditText.setText(Prefs.getEncryptedString("remember_pin"));
			// Puts the cursor after the restored PIN.
			pinEditText.setSelection(pinEditText.getText().toString().length());
		} else {
			rememberPinCheckBox.setChecked(false);
		}
	}

	/**
	 * Called from message case 1 whenever a response object arrives, even for a failed login. It
	 * first refreshes the zone filter and printer tag. When remember-me is unchecked, it stores an
	 * empty PIN.
	 */
	private void saveRememberMe() {
		updateOrderNames();
		if (rememberPinCheckBox.isChecked()) {
			Prefs.putBoolean("remember_me_checked", true);
			Prefs.putEncryptedString("remember_pin", pinEditText.getText().toString());
		} else {
			Prefs.putBoolean("remember_me_checked", false);
			Prefs.putEncryptedString("remember_pin", "");
		}
	}

	/**
	 * EasyPermissions calls this method again after the permissions for request 127 are granted,
	 * so the login carries on without a second tap. The checks run in order: zone, point of sale,
	 * cashier, then PIN, and the first one that is empty shows its dialog.
	 */
	@AfterPermissionGranted(127)
	private void beginLoginProcess() {
		String[] perms = Global.REQUIRED_PERMISSIONS;
		if (!EasyPermissions.hasPermissions(this, perms)) {
			EasyPermissions.requestPermissions(this, getString(R.string.msg_additional_permission), 127, perms);
		} else {
			enteredPin = pinEditText.getText().toString();

			if (selectedSalesZoneId.length() == 0) {
				new CommonDialog(this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getSelectSalesZone(), null).show();
			} else if (selectedPointOfSaleId.length() == 0) {
				new CommonDialog(this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getSelectPos(), null).show();

			} else if (selectedCashierId.length() == 0) {
				new CommonDialog(this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getSelectCashier(), null).show();

			} else if (enteredPin.length() <= 0) {
				new CommonDialog(this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getErrorEmptyPin(), null).show();

			} else {
				Utils.hideKeyboard(pinEditText);

				// If any of the three adapters is empty, the method ends with no request and no
				// message.
				if (cashierAdapter.getCount() > 0 && pointOfSaleAdapter.getCount() > 0 && salesZoneAdapter.getCount() > 0) {
					if (!NetworkManager.getInstance().isNetworkConnected()) {
						new CommonDialog(this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNetworkError(), null).show();
					} else {

						// The request carries the PIN and the three chosen ids. The reply comes
						// back to messageHandler, where case 1 handles a response object and case
						// 2 handles other failures.
						LoginCashierRequest req = UserManager.getInstance().createLoginCashierRequest(enteredPin, selectedPointOfSaleId, selectedCashierId, selectedSalesZoneId);
						loginTask = new LoginCashierAsync(this, messageHandler, false, true);
						loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req);
					}
				}
			}
		}
	}

	/**
	 * Builds each spinner and restores stored choices one level at a time: the zone at once, the
	 * point of sale after 200 ms, the cashier after 400 ms, and the remembered PIN after 500 ms.
	 * Each delay lets the previous level's selection listener replace the next adapter and clear
	 * ids and the PIN before that level is restored.
	 */
	private void setupSpinners() {
		pointOfSaleSpinner.setVisibility(View.VISIBLE);
		salesZoneSpinner.setVisibility(View.VISIBLE);
		cashierSpinner.setVisibility(View.VISIBLE);

		if (selectedSalesZoneId != null && !selectedSalesZoneId.isEmpty()) {
			salesZoneSpinner.setVisibility(View.GONE);
		}
		if (selectedPointOfSaleId != null && !selectedPointOfSaleId.isEmpty()) {
			pointOfSaleSpinner.setVisibility(View.GONE);
		}

		// Copies are made so that the filtered lists can be replaced without changing the
		// configuration's own lists.
		filteredPointsOfSale = new ArrayList<>(allPointsOfSale);

		filteredCashiers = new ArrayList<>(allCashiers);


		salesZoneAdapter = new LoginSalesZoneAdapter(this, R.layout.spinner_dropdown_item, salesZones);
		salesZoneHintAdapter = new HintSpinnerAdapter(salesZoneAdapter, R.layout.login_dropdown, this, LanguageManager.getInstance().getSelectSalesZone());
		salesZoneSpinner.setAdapter(salesZoneHintAdapter);

		selectedSalesZoneId = Prefs.getEncryptedString("selected_sales_zone");
		if (selectedSalesZoneId.length() != 0 && salesZoneHintAdapter != null) {
			// Searches the hint adapter, whose positions the spinner uses. Null items, which the
			// listeners also skip, are passed over.
			for (int q = 0; q < salesZoneHintAdapter.getCount(); q++) {
				SalesZoneCollection salesItem = (SalesZoneCollection) salesZoneHintAdapter.getItem(q);
				if (salesItem != null) {
					if (salesItem.getId().equals(selectedSalesZoneId)) {
						salesZoneSpinner.setSelection(q);
						break;
					}
				}
			}
		}


		pointOfSaleAdapter = new LoginPointOfSaleAdapter(this, R.layout.spinner_dropdown_item, filteredPointsOfSale);
		pointOfSaleHintAdapter = new HintSpinnerAdapter(pointOfSaleAdapter, R.layout.login_dropdown, this, LanguageManager.getInstance().getSelectPos());
		pointOfSaleSpinner.setAdapter(pointOfSaleHintAdapter);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Read again from Prefs because the zone listener resets selectedPointOfSaleId to
				// an empty string when it fires.
				selectedPointOfSaleId = Prefs.getEncryptedString("selected_point_of_sale");

				if (selectedPointOfSaleId.length() != 0) {
					for (int q = 0; q < pointOfSaleHintAdapter.getCount(); q++) {
						PointOfSaleCollection saleItem = (PointOfSaleCollection) pointOfSaleHintAdapter.getItem(q);
						if (saleItem != null) {
							if (saleItem.getId().equals(selectedPointOfSaleId)) {
								pointOfSaleSpinner.setSelection(q);
								break;
							}
						}
					}
				}
			}
		}, 200);


		cashierAdapter = new LoginCashierAdapter(this, R.layout.spinner_dropdown_item, filteredCashiers);
		cashierHintAdapter = new HintSpinnerAdapter(cashierAdapter, R.layout.login_dropdown, this, LanguageManager.getInstance().getSelectCashier());
		cashierSpinner.setAdapter(cashierHintAdapter);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				selectedCashierId = Prefs.getEncryptedString("selected_cashier");

				if (selectedCashierId.length() != 0) {
					for (int q = 0; q < cashierHintAdapter.getCount(); q++) {
						CashierCollection cashier = (CashierCollection) cashierHintAdapter.getItem(q);
						if (cashier != null) {
							if (cashier.getId().equals(selectedCashierId)) {
								cashierSpinner.setSelection(q);
								break;
							}
						}
					}
				}
			}
		}, 400);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				bindRememberMe();
			}
		}, 500);


		// Choosing a zone rebuilds the point-of-sale list. For "otherId", it keeps points of sale
		// with a null zone id; for any other id, it keeps exact matches, so zone "Z1" keeps only
		// points of sale with zone "Z1". It then clears the point of sale, division and PIN.
		salesZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				SalesZoneCollection item = (SalesZoneCollection) salesZoneHintAdapter.getItem(arg2);
				if (item == null) return;

				selectedSalesZoneId = item.getId();

				// Choosing "otherId" turns on without-table mode, which later sends the login down
				// the TableSalesWithoutTableAsync path.
				if (selectedSalesZoneId.equals("otherId")) {
					Prefs.putBoolean("without_table_preference", true);
				} else {
					Prefs.putBoolean("without_table_preference", false);
				}

				setSalesZoneId(selectedSalesZoneId);


				filteredPointsOfSale = new ArrayList<>();

				for (int i = 0; i < allPointsOfSale.size(); i++) {
					if (allPointsOfSale.get(i).getSalesZoneId() == null && selectedSalesZoneId.equals("otherId")) {
						filteredPointsOfSale.add(allPointsOfSale.get(i));
					} else if (allPointsOfSale.get(i).getSalesZoneId() != null && allPointsOfSale.get(i).getSalesZoneId().equals(selectedSalesZoneId)) {
						filteredPointsOfSale.add(allPointsOfSale.get(i));
					}
				}

				pinEditText.setText("");


				pointOfSaleAdapter = new LoginPointOfSaleAdapter(LoginActivity.this, R.layout.spinner_dropdown_item, filteredPointsOfSale);
				pointOfSaleHintAdapter = new HintSpinnerAdapter(pointOfSaleAdapter, R.layout.login_dropdown, LoginActivity.this, LanguageManager.getInstance().getSelectPos());
				pointOfSaleSpinner.setAdapter(pointOfSaleHintAdapter);

				selectedPointOfSaleId = "";
				selectedDivisionId = "";
				setPointOfSaleId(selectedPointOfSaleId);
				setDivisionId(selectedDivisionId);

				filteredCashiers = new ArrayList<>();
				// Until the user picks a point of sale, the cashier list comes from the first
				// filtered point of sale. If the zone has no points of sale, the cashier list is
				// empty.
				if (filteredPointsOfSale.size() > 0) {
					for (int i = 0; i < allCashiers.size(); i++) {
						if (filteredPointsOfSale.get(0).getAllowedCashiers().contains(allCashiers.get(i).getId())) {
							filteredCashiers.add(allCashiers.get(i));
						}
					}
				}

				cashierAdapter = new LoginCashierAdapter(LoginActivity.this, R.layout.spinner_dropdown_item, filteredCashiers);
				cashierHintAdapter = new HintSpinnerAdapter(cashierAdapter, R.layout.login_dropdown, LoginActivity.this, LanguageManager.getInstance().getSelectCashier());
				cashierSpinner.setAdapter(cashierHintAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});



		pointOfSaleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Picking a point of sale records its division and clears the chosen cashier, so
				// beginLoginProcess asks for a cashier again until one is picked from the new
				// list.
				PointOfSaleCollection item = (PointOfSaleCollection) pointOfSaleHintAdapter.getItem(arg2);
				if (item == null) return;

				selectedPointOfSaleId = item.getId();
				selectedDivisionId = item.getDivisionId();
				selectedCashierId = "";

				setPointOfSaleId(selectedPointOfSaleId);
				setDivisionId(selectedDivisionId);

				loadCashiersForPointOfSale(item);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		cashierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Picking a cashier clears the PIN field, so a PIN typed for a different cashier
				// is not sent with this one.
				CashierCollection item = (CashierCollection) cashierHintAdapter.getItem(arg2);
				if (item == null) return;
				selectedCashierId = item.getId();
				setCashierId(selectedCashierId);
				pinEditText.setText("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

	}

	/**
	 * Keeps the cashiers whose ids appear in the point of sale's allowed list, in the order of
	 * allCashiers, and rebinds the spinner. A null point of sale changes nothing.
	 */
	private void loadCashiersForPointOfSale(PointOfSaleCollection item) {
		if (item == null) return;
		
		filteredCashiers = new ArrayList<>();

		for (int i = 0; i < allCashiers.size(); i++) {
			if (item.getAllowedCashiers().contains(allCashiers.get(i).getId())) {
				filteredCashiers.add(allCashiers.get(i));
			}
		}

		pinEditText.setText("");

		cashierAdapter = new LoginCashierAdapter(LoginActivity.this, R.layout.spinner_dropdown_item, filteredCashiers);
		cashierHintAdapter = new HintSpinnerAdapter(cashierAdapter, R.layout.login_dropdown, LoginActivity.this, LanguageManager.getInstance().getSelectCashier());
		cashierSpinner.setAdapter(cashierHintAdapter);
	}

	private void saveSelectedNamesToCrashlytics() {

		// Reads the visible text of each spinner's selected view. A name is stored only when that
		// view exists, so otherwise the name saved earlier is sent to Crashlytics.
		TextView tvSalesZone = (TextView) salesZoneSpinner.getSelectedView();
		TextView tvPointOfSales = (TextView) pointOfSaleSpinner.getSelectedView();
		TextView tvCashier = (TextView) cashierSpinner.getSelectedView();


		if (tvSalesZone != null)
			Prefs.putEncryptedString("selected_sales_zone_name", tvSalesZone.getText().toString());

		if (tvPointOfSales != null)
			Prefs.putEncryptedString("selected_point_of_sale_name", tvPointOfSales.getText().toString());

		if (tvCashier != null)
			Prefs.putEncryptedString("selected_cashier_name", tvCashier.getText().toString());

		// Sets Crashlytics custom keys from stored values, including the service URL, shop id and
		// service version, so crash reports carry the current login context.
		FirebaseCrashlytics.getInstance().setCustomKey(CustomKey.SALES_ZONE.toString(), Prefs.getEncryptedString("selected_sales_zone_name"));
		FirebaseCrashlytics.getInstance().setCustomKey(CustomKey.POINT_OF_SALES.toString(), Prefs.getEncryptedString("selected_point_of_sale_name"));
		FirebaseCrashlytics.getInstance().setCustomKey(CustomKey.CASHIER.toString(), Prefs.getEncryptedString("selected_cashier_name"));
		FirebaseCrashlytics.getInstance().setCustomKey(CustomKey.WEB_SERVICE_URL.toString(), Prefs.getEncryptedString("web_base_url"));
		FirebaseCrashlytics.getInstance().setCustomKey(CustomKey.WEB_SHOP_ID.toString(), Prefs.getEncryptedString("shopid"));
		FirebaseCrashlytics.getInstance().setCustomKey(CustomKey.WEB_SERVICE_VERSION.toString(), Prefs.getEncryptedString("wsdl_version"));

	}

	/**
	 * Runs on every resume so that labels follow the current language. With PIN login disabled,
	 * the field is disabled and greyed, but the button stays enabled and onLoginClicked shows the
	 * card-tap toast.
	 */
	private void applyLoginScreenState() {
		pinEditText.setHint(LanguageManager.getInstance().getEnterWaiterPin());
		configSettingView.setPaintFlags(configSettingView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		configSettingView.setText(LanguageManager.getInstance().getConfigureService());

		versionView.setText(LanguageManager.getInstance().getVersion() + " 3.6.1.0 (" + LanguageManager.getInstance().getBuild() + " 1)");

		rememberPinCheckBox.setText(LanguageManager.getInstance().getRememberPin());

		if (!UserManager.getInstance().isPinLoginEnabled()) {
			//PIN DISABLED
			pinEditText.setEnabled(false);
			pinEditText.setHintTextColor(ContextCompat.getColor(this, R.color.app_gray));
		} else {
			// The keyboard is opened after a 100 ms delay instead of at once.
			pinEditText.postDelayed(new Runnable() {
				@Override
				public void run() {
					Utils.showKeyboard(pinEditText);
				}
			}, 100);

			loginButton.setEnabled(true);
			pinEditText.setEnabled(true);
		}
	}

	/**
	 * Runs after every case 1 message, whether the login succeeded or not. It does nothing unless
	 * common settings are enabled; then it turns the configuration's numeric and text codes into
	 * the preference values the rest of the app reads.
	 */
	private void applyCommonSettings() {
		EventLogManager.getInstance(this).logEvent(6, "Common setting applied");

		boolean commonSettingEnabled = UserManager.getInstance().getAppConfig().getConfig().isCommonSettingEnable();

		if (commonSettingEnabled) {
			String commonSettingLanguage = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getLanguage();
			int commonSettingDefaultSelectedMenuViewMode = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getMenuLayout();
			int commonSettingDefaultNavigateTo = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getNavigateTo();

			boolean commonSettingLockAppExit = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getLockAppExit();
			boolean commonSettingAutoLock = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getAutoLock();
			boolean commonSettingPrintingConfirmation = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getPrintingConfirmation();
			boolean commonSettingAvailableTables = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getShowAvailableTable();
			boolean commonSettingTablesName = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().isShowTableName();
			int commonSettingDashboardLayout = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getTableDashboardLayout();
			int commonSettingSelectSalesZoneFirst = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getTableSelectionType(); // 0-entry 1-dashboard
			String commonSettingDefaultCardType = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getDefaultCardMethod(); //NFC | Barcode | Manual
			String articleViewMode = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getArticleViewMode();
			String commonSettingDefaultPaymentMethod = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getDefaultPaymentMethod();
			boolean commonSettingEnableFixedPaymentAmount = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getChangePaymentAmount();
			String commonSettingDefaultBluetoothPrinter = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getBluetoothPrinter();
			boolean commonSettingEnablePaymentStatus = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().isPaymentTerminalEnable();
			boolean commonSettingDisplayTableName = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().isDisplayTableName();
			boolean commonSettingshowEPursePayment = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().isShowEPursePayment();
			List<PrinerSetup> selectedPrintingInstance = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getSelectedPrintingInstance().getPrinterSetup();

			// Each printer setup entry is routed by its key, ignoring case, to the matching
			// printing-preference setter. Keys that match none of the five types are ignored.
			for (int i = 0; i < selectedPrintingInstance.size(); i++) {

				if (selectedPrintingInstance.get(i).getKey().equalsIgnoreCase(orderPrinterType)) {
					setSoPrintingPref(selectedPrintingInstance.get(i).getType());
				} else if (selectedPrintingInstance.get(i).getKey().equalsIgnoreCase(checkoutPrinterType)) {
					setCoPrintingPref(selectedPrintingInstance.get(i).getType());
				} else if (selectedPrintingInstance.get(i).getKey().equalsIgnoreCase(requestBillPrinterType)) {
					setRbPrintingPref(selectedPrintingInstance.get(i).getType());
				} else if (selectedPrintingInstance.get(i).getKey().equalsIgnoreCase(sendMessagePrinterType)) {
					setSkmPrintingPref(selectedPrintingInstance.get(i).getType());
				} else if (selectedPrintingInstance.get(i).getKey().equalsIgnoreCase(ticketPrintingPrinterType)) {
					setAtPrintingPref(selectedPrintingInstance.get(i).getType());
				}
			}

			// Set all to sp
			Prefs.putEncryptedString("selected_language", commonSettingLanguage);

			Prefs.putBoolean("setting_lock_exit", commonSettingLockAppExit);
			Prefs.putBoolean("setting_auto_lock", commonSettingAutoLock);
			Prefs.putBoolean("setting_disp_avail", commonSettingAvailableTables);
			Prefs.putBoolean("setting_enable_popup", commonSettingPrintingConfirmation);
			Prefs.putBoolean("setting_disp_table_name", commonSettingTablesName);
			// The stored "display_all" value is removed each time common settings are applied.
			Prefs.deleteKey("display_all");

			// A value of 1 selects dashboard table selection, and any other value selects entry.
			if (commonSettingSelectSalesZoneFirst == 1)
				Prefs.putEncryptedString("setting_table_selection", "table_selection_dashboard");
			else
				Prefs.putEncryptedString("setting_table_selection", "table_selection_entry");

			// Values 1 to 4 choose the home, menu, sent-item or checkout page. Any other value
			// leaves the stored page unchanged.
			if (commonSettingDefaultNavigateTo == 1)
				Prefs.putEncryptedString("SELECTED_PAGE", "HOME_PAGE");
			else if (commonSettingDefaultNavigateTo == 2)
				Prefs.putEncryptedString("SELECTED_PAGE", "MENU_PAGE");
			else if (commonSettingDefaultNavigateTo == 3)
				Prefs.putEncryptedString("SELECTED_PAGE", "SENT_ITEM_PAGE");
			else if (commonSettingDefaultNavigateTo == 4)
				Prefs.putEncryptedString("SELECTED_PAGE", "CHECKOUT_PAGE");

			// A value of 1 selects the grid dashboard, and any other value selects the list.
			if (commonSettingDashboardLayout == 1)
				Prefs.putEncryptedString("setting_dashboard_type", "setting_dashboard_type_grid");
			else
				Prefs.putEncryptedString("setting_dashboard_type", "setting_dashboard_type_list");

			// Values outside 0 to 3 leave the stored menu type unchanged.
			switch (commonSettingDefaultSelectedMenuViewMode) {
				case 0:
					Prefs.putEncryptedString("setting_menu_type", "grid_with_price");
					break;
				case 1:
					Prefs.putEncryptedString("setting_menu_type", "grid_without_price");
					break;
				case 2:
					Prefs.putEncryptedString("setting_menu_type", "list_with_price");
					break;
				case 3:
					Prefs.putEncryptedString("setting_menu_type", "list");
					break;
			}

			ArrayList<MenuGridItem> selectedMenus = MenuManager.getInstance().getMainCategoryItems();
			// The default menu is saved only when there are main categories, as their ids
			// converted to strings.
			if (selectedMenus.size() > 0) {
				ArrayList<String> selectedMenuList = new ArrayList<>();
				for (int i = 0; i < selectedMenus.size(); i++) {
					selectedMenuList.add(String.valueOf(selectedMenus.get(i).getId()));
				}

				Prefs.putStringList("setting_default_menu", selectedMenuList);
			}

			// An empty value or "Manual" selects manual entry. "NFC" is used only when the device
			// reports an NFC adapter and otherwise falls back to manual. Any other value leaves
			// the stored method unchanged.
			if (commonSettingDefaultCardType.equalsIgnoreCase("") || commonSettingDefaultCardType.equalsIgnoreCase("Manual")) {
				Prefs.putEncryptedString("DEFAULT_CARD_METHOD", "MANUAL_CARD_METHOD");
			} else if (commonSettingDefaultCardType.equalsIgnoreCase("Barcode")) {
				Prefs.putEncryptedString("DEFAULT_CARD_METHOD", "BARCODE_CARD_METHOD");
			} else if (commonSettingDefaultCardType.equalsIgnoreCase("NFC")) {
				NfcManager manager = (NfcManager) this.getSystemService(Context.NFC_SERVICE);
				NfcAdapter adapter = manager.getDefaultAdapter();
				if (adapter != null)
					Prefs.putEncryptedString("DEFAULT_CARD_METHOD", "NFC_CARD_METHOD");
				else
					Prefs.putEncryptedString("DEFAULT_CARD_METHOD", "MANUAL_CARD_METHOD");
			}

			// "4" and "5" choose the matching column layout, and any other value chooses the
			// remaining view mode.
			if (articleViewMode.equalsIgnoreCase("4"))
				Prefs.putEncryptedString("ARTICLE_VIEW_MODE", "ARTICLE_VIEW_MODE_4_COLUMNS");
			else if (articleViewMode.equalsIgnoreCase("5"))
				Prefs.putEncryptedString("ARTICLE_VIEW_MODE", "ARTICLE_VIEW_MODE_5_COLUMNS");
			else
				Prefs.putEncryptedString("ARTICLE_VIEW_MODE", "ARTICLE_VIEW_MODE_RCX_POS");


			// Only the flag for the chosen method is set to true here; the flags for the other two
			// methods are not touched. Any value other than "cash" or "card" means the put-on-tab
			// method.
			if (commonSettingDefaultPaymentMethod.equalsIgnoreCase("cash")) {
				Prefs.putInt("default_payment_method", PaymentMethods.CASH.getId());
				Prefs.putBoolean("cash_pref", true);
			} else if (commonSettingDefaultPaymentMethod.equalsIgnoreCase("card")) {
				Prefs.putInt("default_payment_method", PaymentMethods.CARD.getId());
				Prefs.putBoolean("card_pref", true);
			} else {
				Prefs.putInt("default_payment_method", PaymentMethods.PUT_ON_TAB.getId());
				Prefs.putBoolean("put_on_tab_pref", true);
			}

			Prefs.putBoolean("CHANGE_PAYMENT_AMOUNT", commonSettingEnableFixedPaymentAmount);
			Prefs.putBoolean("setting_payment_status", commonSettingEnablePaymentStatus);

			// One model name is kept as it is, and every other value, including an empty one,
			// stores the other model.
			if (commonSettingDefaultBluetoothPrinter.equalsIgnoreCase("TM-P80"))
				Prefs.putEncryptedString("selected_bluetooth_printer", "TM-P80");
			else
				Prefs.putEncryptedString("selected_bluetooth_printer", "TM-P60");
		}
	}

	/**
	 * Sets OrderManager's sales-zone filter to the zone's display name and its printer tag to the
	 * chosen point of sale's name.
	 */
	private void updateOrderNames() {
		String salesZoneFilter = designatedSalesZoneName();
		OrderManager.getInstance().setSalesZoneFilter(salesZoneFilter);

		PointOfSaleCollection designatedPos = UserManager.getInstance().getPointOfSale(selectedPointOfSaleId);
		String printerTag = designatedPos.getName();
		OrderManager.getInstance().setPrinterTag(printerTag);
	}

	/**
	 * The "otherId" zone has no configuration entry, so it uses the localized "Other" label; any
	 * other id is looked up through UserManager.
	 */
	private String designatedSalesZoneName() {
		String salesZoneName = "";
		if (selectedSalesZoneId.equalsIgnoreCase("otherId")) {
			salesZoneName = LanguageManager.getInstance().getOther();
		} else {
			SalesZoneCollection designatedSal = UserManager.getInstance().getSalesZone(selectedSalesZoneId);
			salesZoneName = designatedSal.getName();
		}
		return salesZoneName;
	}

	/**
	 * Called on every resume with request code 126. onPermissionsDenied asks again for this code.
	 */
	@AfterPermissionGranted(126)
	private void permissionRequest() {
		String[] perms = Global.REQUIRED_PERMISSIONS;
		if (!EasyPermissions.hasPermissions(this, perms)) {
			EasyPermissions.requestPermissions(this, getString(R.string.msg_additional_permission), 126, perms);
		}
	}

	// ************************ Asynch Cashier Listener Callback
	@Override
	public void onCashierLoginFailed(LoginCashierResponse result) {
		// Closes any open login dialog, then picks a message from the error code. Comparing
		// against constant strings first means a null code falls through to the generic message.
		// An error code containing "FDM_ERROR" is shown as it is. The PIN field is cleared in
		// every branch.
		if (loginDialog != null) {
			if (loginDialog.isShowing()) {
				loginDialog.dismiss();
				loginDialog = null;
			}
		}
		if ("CSP_SERVICE_CONNECTION_ERROR".equals(result.getErrorCode())) {
			new CommonDialog(this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getWebServiceError(), null).show();
			pinEditText.setText("");
		} else if ("CSP_SERVICE_INTERNAL_SYSTEM_ERROR".equals(result.getErrorCode())) {
			new CommonDialog(this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getInternalSystemError(), null).show();
			pinEditText.setText("");
		} else if (!result.isResult() && result.getErrorCode() != null && result.getErrorCode().contains("FDM_ERROR")) {
			new CommonDialog(this, LanguageManager.getInstance().getAlert(), result.getErrorCode(), null).show();
			pinEditText.setText("");
		} else {
			new CommonDialog(this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getLoginFail(), null).show();
			pinEditText.setText("");
		}
	}

	/**
	 * Writes the checkout printing preference. The co and rb setters accept dispatcher, direct and
	 * none, while the skm and so setters accept only dispatcher and none. In all four, an
	 * unmatched type leaves the stored preference unchanged.
	 */
	public void setCoPrintingPref(String type) {
		if (type.equals(dispatcherPrinterType))
			Prefs.putEncryptedString("printing_pref_co", "dispatcher_printing_co");
		else if (type.equals(directPrinterType))
			Prefs.putEncryptedString("printing_pref_co", "direct_printing_co");
		else if (type.equals(noPrinterType))
			Prefs.putEncryptedString("printing_pref_co", "no_printing_co");
	}

	public void setRbPrintingPref(String type) {
		if (type.equals(dispatcherPrinterType))
			Prefs.putEncryptedString("printing_pref_rb", "dispatcher_printing_rb");
		else if (type.equals(directPrinterType))
			Prefs.putEncryptedString("printing_pref_rb", "direct_printing_rb");
		else if (type.equals(noPrinterType))
			Prefs.putEncryptedString("printing_pref_rb", "no_printing_rb");
	}

	public void setSkmPrintingPref(String type) {
		if (type.equals(dispatcherPrinterType))
			Prefs.putEncryptedString("printing_pref_skm", "dispatcher_printing_skm");
		else if (type.equals(noPrinterType))
			Prefs.putEncryptedString("printing_pref_skm", "no_printing_skm");
	}

	public void setSoPrintingPref(String type) {
		if (type.equals(dispatcherPrinterType))
			Prefs.putEncryptedString("printing_pref_so", "dispatcher_printing_so");
		else if (type.equals(noPrinterType))
			Prefs.putEncryptedString("printing_pref_so", "no_printing_so");
	}

	/**
	 * The e-ticket type maps to the e-ticket value and the mobile-ticket type to the direct
	 * value, as the printing instance screen stores them.
	 */
	public void setAtPrintingPref(String type) {
		// Any type other than the e-ticket and mobile-ticket types, including dispatcher, leaves
		// printing_pref_at unchanged.
		if (type.equals(eTicketPrinterType))
			Prefs.putEncryptedString("printing_pref_at", "eticket_printing_at");
		else if (type.equals(mobileTicketPrinterType))
			Prefs.putEncryptedString("printing_pref_at", "direct_printing_at");
	}

	// ************************ Asynch Cashier Listener Callback
	@Override
	public void onCashierLoggedIn(LoginCashierResponse result, String pin) {

		// The response is handled first, so updateOrderNames reads the selections this login has
		// just confirmed.
		handleLoginResponse(result, pin);
		updateOrderNames();
	}

	/**
	 * Repeats part of applyConfigData: the default customer, mobile payment ids and
	 * starting-balance flag. It uses the selectedPointOfSaleId field instead of re-reading Prefs.
	 */
	protected void applyStoredConfig() {
		String defaultCustomerId = configData.getDefaultCustomerId();
		OrderManager.getInstance().setPaymentMethodIds(configData.getMobilePaymentMethods(), null);
		OrderManager.getInstance().setDefaultCustomerId(defaultCustomerId);
		for (PointOfSaleCollection item : configData.getPointOfSaleCollection()) {
			if (item.getId().equals(selectedPointOfSaleId)) {
				UserManager.getInstance().getCurrentUser().setUsesStartingBalance(item.isUsesStartingBalance());
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving the login screen clears user data and stops the lock timer before the activity
		// finishes.
		Utils.clearUserData();
		WaiterPadApplication.getInstance().stopLockTimer();
		finish();
		Global.overrideFinishTransition(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Screen metrics are refreshed after a configuration change such as rotation.
		Utils.refreshScreenMetrics();
	}

	// *********************  Lifecycle Functions
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Edge-to-edge display is enabled before super.onCreate is called.
		Utils.enableEdgeToEdgeIntoScreen(this, true);
		super.onCreate(savedInstanceState);

		EventLogManager.getInstance(this).logEvent(4, LoginActivity.class.getSimpleName());
		initContent(R.layout.activity_login);

		Global.INITIAL_STATE = 0;

		// Must run before bindViews, which attaches the editor listener to pinEditText.
		bindRememberMe();

		// The stored selections are read before the cache and user data are cleared. bindViews
		// uses them to hide spinners whose choice is already stored.
		selectedCashierId = Prefs.getEncryptedString("selected_cashier");
		selectedPointOfSaleId = Prefs.getEncryptedString("selected_point_of_sale");
		selectedDivisionId = Prefs.getEncryptedString("selected_point_of_sale_division_id");
		selectedSalesZoneId = Prefs.getEncryptedString("selected_sales_zone");
		Utils.clearCachedData();
		Utils.clearUserData();

		// Views are bound only once; if the layout fields are already set, this step is skipped.
		if (loginHolder == null) {
			bindViews();
		}

		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);

				switch (message.what) {
					case 1:
						if (message.obj != null) {
							// The remember-me state is saved before the result is checked, so it
							// is stored even for a rejected PIN.
							saveRememberMe();
							LoginCashierResponse response = (LoginCashierResponse) message.obj;
							if (response.isResult()) {
								Utils.log(logTag + " Login Successful");
								// handleLoginResponse is also reached through onCashierLoggedIn.
								handleLoginResponse(response, enteredPin);

								boolean commonSettingEnableLanguage = UserManager.getInstance().getAppConfig().getConfig().isCommonSettingEnable();

								if (!LanguageManager.getInstance().hasIsoCode() || commonSettingEnableLanguage) {
									if (!commonSettingEnableLanguage) {
										Prefs.getEncryptedString("selected_language").equals("");
									} else {
										UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getLanguage().equals("");
									}
								}

							} else {
								Utils.log(logTag + " Login Fail");
								// No failure dialog is shown while the activity is finishing. The
								// error-code mapping here matches onCashierLoginFailed.
								if (!isFinishing()) {
									if ("CSP_SERVICE_CONNECTION_ERROR".equals(response.getErrorCode())) {
										new CommonDialog(LoginActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getWebServiceError(), null).show();
										pinEditText.setText("");
									} else if ("CSP_SERVICE_INTERNAL_SYSTEM_ERROR".equals(response.getErrorCode())) {
										new CommonDialog(LoginActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getInternalSystemError(), null).show();
										pinEditText.setText("");
									} else if (!response.isResult() && response.getErrorCode() != null && response.getErrorCode().contains("FDM_ERROR")) {
										new CommonDialog(LoginActivity.this, LanguageManager.getInstance().getAlert(), response.getErrorCode(), null).show();
										pinEditText.setText("");
									} else {
										new CommonDialog(LoginActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getLoginFail(), null).show();
										pinEditText.setText("");
									}
								}
							}
						}

						// This runs for every case 1 message, including one without a response
						// object.
						applyCommonSettings();

						break;

					case 2:
						if (message.obj != null) {
							LoginCashierResponse response = (LoginCashierResponse) message.obj;
							// Case 2 shows an FDM message when the error code contains "FDM_ERROR"
							// and the generic failure otherwise. A null object shows a server
							// error instead. The PIN is cleared in every case.
							if (response.getErrorCode().contains("FDM_ERROR")) {
								new CommonDialog(LoginActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getFdmError(), null).show();
							} else {
								new CommonDialog(LoginActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getLoginFail(), null).show();
							}
						} else {
							new CommonDialog(LoginActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getCspServerError(), null).show();
						}

						pinEditText.setText("");
						break;

					case 100:
						// Tells the user that no tables were found. The screen stays open.
						new CommonDialog(LoginActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNoTablesFound(), null).show();
						break;

					case 82:
						// Without-table sales are cleared only when the reply succeeded and listed
						// at least one sale. Execution then falls into case 83, so OrderActivity
						// opens even when resp is null.
						TableSalesWithoutTableResp resp = (TableSalesWithoutTableResp) message.obj;
						if (resp != null) {
							if (resp.isResult() && resp.getTableSales().size() > 0) {
								OrderManager.getInstance().clearWithoutTableSales(resp, false);
							}
							Utils.hideProgress();
						}
						// falls through to open the order screen
					case 83:
						Intent intent = new Intent(LoginActivity.this, OrderActivity.class);
						intent.putExtra("from", "login");
						startActivity(intent);
						finish();
						Global.overrideStartTransition(LoginActivity.this);
						break;

					case 227:
					case 226:
						// Both codes apply the payment methods from the reply, and 226 also logs
						// the failure. Terminal methods are cleared first, and the digital-wallet
						// flag and method are recomputed from this reply, replacing what
						// applyConfigData set.
						if (226 == message.what) {
							Utils.log("LIST_PAYMENT_METHOD_FAIL");
						}
						ListPaymentMethodResponse paymentMethodResponse = (ListPaymentMethodResponse) message.obj;
						if (paymentMethodResponse != null) {
							OrderManager.getInstance().clearTerminalPaymentMethods();
							OrderManager.getInstance().setPaymentMethodIds(null, paymentMethodResponse.getPaymentMethods());

							Prefs.putBoolean("setting_show_digital_wallet", false);
							for (PaymentMethod in : paymentMethodResponse.getPaymentMethods()) {
								if (in.isDigitalWalletPaymentMethod()) {
									Prefs.putBoolean("setting_show_digital_wallet", true);
									OrderManager.getInstance().setDigitalWalletMethod(in);
									break;
								}
							}
						}

				}
			}

		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Logs that the screen was destroyed, using the same class-name event as onCreate.
		EventLogManager.getInstance(this).logEvent(5, LoginActivity.class.getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Utils.isAppPinned()) {
			final ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService("activity");
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the result to EasyPermissions, which calls onPermissionsGranted or
		// onPermissionsDenied and runs the matching @AfterPermissionGranted method.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		String currentApp = null;
		if (am != null && am.getRunningAppProcesses() != null) {
			// Only the first entry in the running-process list is checked. If its name does not
			// contain this package, the activity finishes and starts a fresh LoginActivity.
			ActivityManager.RunningAppProcessInfo processInfo = am.getRunningAppProcesses().get(0);
			currentApp = processInfo.processName;
		}
		if (currentApp != null && !currentApp.contains(this.getPackageName())) {
			finish();
			startActivity(new Intent(this, LoginActivity.class));
		}

		try {

			// Any exception while setting up the screen state or the lock is printed and caught,
			// so the permission request below still runs.
			applyLoginScreenState();

			WaiterPadApplication.getInstance().setLastIntent(getIntent());
			// Registers this activity as the app-lock callback; onStop removes it.
			setAppLockCallback(this, false);

			enableAutoLock();

		} catch (Exception e) {
			e.printStackTrace();
		}

		permissionRequest();
	}

	@Override
	protected void onStop() {
		super.onStop();
		setAppLockCallback(null, false);
	}


	private boolean onLoginTouch(View view, MotionEvent motionEvent) {
		// Hides the keyboard and returns false, so the touch is not consumed.
		Utils.hideKeyboard(loginHolder);
		return false;
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Only the resume-time request (126) is asked again. When the login request (127) is
		// denied, the user must tap login again.
		if (requestCode == 126) {
			permissionRequest();
		}
	}
}
