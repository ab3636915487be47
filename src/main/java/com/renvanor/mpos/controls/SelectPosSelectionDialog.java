/*
 * Lets the user change the device's sales zone and point of sale, using those in the stored
 * "configure_device" JSON, and then returns to the login screen. The sales zone spinner is built
 * first, which preselects the stored zone and fills filteredPointsOfSale; the point of sale
 * spinner is then built from that list. Choosing a zone refilters the points and rebuilds their
 * spinner. The two selected id fields carry the current choice to onClick, where confirming saves
 * both.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.Gson;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.activities.LoginActivity;
import com.renvanor.mpos.activities.SettingsActivity;
import com.renvanor.mpos.adapters.LoginPointOfSaleAdapter;
import com.renvanor.mpos.adapters.LoginSalesZoneAdapter;
import com.renvanor.mpos.entities.ConfigureDeviceData;
import com.renvanor.mpos.entities.PointOfSaleCollection;
import com.renvanor.mpos.entities.SalesZoneCollection;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SelectPosSelectionDialog extends BaseDialog implements View.OnClickListener {
	private Context context;
	private Spinner salesZoneSpinner;
	private Spinner pointOfSaleSpinner;
	private CustomButton okButton, cancelButton;
	private ConfigureDeviceData configureDeviceData;
	private List<SalesZoneCollection> salesZones;
	private LoginSalesZoneAdapter salesZoneAdapter;
	private LoginPointOfSaleAdapter pointOfSaleAdapter;
	private List<PointOfSaleCollection> filteredPointsOfSale;
	private List<PointOfSaleCollection> allPointsOfSale;
	/**
	 * Both ids start from the stored preferences and are updated by the spinner listeners; onClick
	 * reads them to validate and save, and an empty string means nothing is chosen.
	 */
	private String selectedSalesZoneId;
	private String selectedPointOfSaleId;
	private HintSpinnerAdapter salesZoneSpinnerAdapter;
	private HintSpinnerAdapter pointOfSaleSpinnerAdapter;

	public SelectPosSelectionDialog(Context context) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_select_pos);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setCancelable(false);

		salesZoneSpinner = findViewById(R.id.spnSalesZone);
		pointOfSaleSpinner = findViewById(R.id.spnPointOfSale);
		okButton = findViewById(R.id.okBtn);
		cancelButton = findViewById(R.id.cancelBtn);

		okButton.setText(LanguageManager.getInstance().getOk());
		cancelButton.setText(LanguageManager.getInstance().getCancel());

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		String configureDeviceDataString = Prefs.getEncryptedString("configure_device");
		// Gson maps the stored JSON onto ConfigureDeviceData, which supplies the sales zones and
		// the full point of sale list.
		configureDeviceData = new Gson().fromJson(configureDeviceDataString, ConfigureDeviceData.class);
		allPointsOfSale = configureDeviceData.getPointOfSaleCollection();
		salesZones = configureDeviceData.getSalesZoneCollection();
		selectedSalesZoneId = Prefs.getEncryptedString("selected_sales_zone");
		selectedPointOfSaleId = Prefs.getEncryptedString("selected_point_of_sale");
		// Order matters: refreshSalesZoneSpinner ends by filling filteredPointsOfSale, which
		// refreshPointOfSaleSpinner hands to its adapter.
		refreshSalesZoneSpinner();
		refreshPointOfSaleSpinner();

		salesZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
				SalesZoneCollection salesZone = (SalesZoneCollection) salesZoneSpinnerAdapter.getItem(position);
				// A null item is ignored, leaving the previous zone and point of sale list
				// unchanged.
				if (salesZone == null)
					return;

				selectedSalesZoneId = salesZone.getId();
				// Refilters before rebuilding, so the new point of sale adapter receives only the
				// points in the chosen zone.
				filterPointsOfSale();
				refreshPointOfSaleSpinner();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		pointOfSaleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
				PointOfSaleCollection pointOfSale = (PointOfSaleCollection) pointOfSaleSpinnerAdapter.getItem(position);
				if (pointOfSale == null)
					return;

				selectedPointOfSaleId = pointOfSale.getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Refresh point of sale spinner
	 */
	private void refreshPointOfSaleSpinner() {
		// Builds a new adapter on every call from filteredPointsOfSale, so the list reflects the
		// last filterPointsOfSale run.
		pointOfSaleAdapter = new LoginPointOfSaleAdapter(context, R.layout.spinner_dropdown_item_dark, filteredPointsOfSale);
		// Layout of the collapsed spinner
		pointOfSaleAdapter.setSpinnerLayoutId(R.layout.spinner_item_dark);
		pointOfSaleSpinnerAdapter = new HintSpinnerAdapter(pointOfSaleAdapter, R.layout.spinner_item_dark, context,
				LanguageManager.getInstance().getSelectPos());
		pointOfSaleSpinner.setAdapter(pointOfSaleSpinnerAdapter);

		// Reloads the stored id, so after a zone change the stored point of sale is reselected
		// only if it is in the new zone's list.
		selectedPointOfSaleId = Prefs.getEncryptedString("selected_point_of_sale");
		// Select the stored point of sale after a short delay.
		new Handler().postDelayed(new Runnable() {
			// Runs 200 ms later, after the new adapter is set. It selects the item whose id
			// matches the stored one and then clears the field, so from then on a non-empty id
			// comes only from the point of sale listener.
			public void run() {
				if (selectedPointOfSaleId.length() == 0)
					return;

				for (int i = 0; i < pointOfSaleSpinnerAdapter.getCount(); i++) {
					PointOfSaleCollection pointOfSale = (PointOfSaleCollection) pointOfSaleSpinnerAdapter.getItem(i);

					if (pointOfSale == null)
						continue;

					if (pointOfSale.getId().equals(selectedPointOfSaleId)) {
						pointOfSaleSpinner.setSelection(i);
						break;
					}
				}

				selectedPointOfSaleId = "";
			}
		}, 200);
	}

	/**
	 * Filter points of sale
	 */
	private void filterPointsOfSale() {
		filteredPointsOfSale = new ArrayList<PointOfSaleCollection>();

		// A point with no sales zone id belongs to the special zone "otherId", and other points
		// match on equal ids. Example: point A in zone "5" and point B with a null zone give [A]
		// for "5", [B] for "otherId" and [] for "7".
		for (int i = 0; i < allPointsOfSale.size(); i++) {
			if ((allPointsOfSale.get(i).getSalesZoneId() == null && selectedSalesZoneId.equals("otherId"))
					|| (allPointsOfSale.get(i).getSalesZoneId() != null && allPointsOfSale.get(i).getSalesZoneId().equals(selectedSalesZoneId)))
				filteredPointsOfSale.add(allPointsOfSale.get(i));
		}
	}

	/**
	 * Refresh sales zone spinner
	 */
	private void refreshSalesZoneSpinner() {
		salesZoneAdapter = new LoginSalesZoneAdapter(context, R.layout.spinner_dropdown_item_dark, salesZones);
		// Layout of the collapsed spinner
		salesZoneAdapter.setSpinnerLayoutId(R.layout.spinner_item_dark);
		salesZoneSpinnerAdapter = new HintSpinnerAdapter(salesZoneAdapter, R.layout.spinner_item_dark, context,
				LanguageManager.getInstance().getSelectSalesZone());
		salesZoneSpinner.setAdapter(salesZoneSpinnerAdapter);

		if (selectedSalesZoneId.length() != 0 && salesZoneSpinnerAdapter != null) {
			for (int i = 0; i < salesZoneSpinnerAdapter.getCount(); i++) {
				SalesZoneCollection salesZoneToSelect = (SalesZoneCollection) salesZoneSpinnerAdapter.getItem(i);

				if (salesZoneToSelect == null)
					continue;

				if (salesZoneToSelect.getId().equals(selectedSalesZoneId)) {
					salesZoneSpinner.setSelection(i);
					break;
				}
			}
		}

		// Filters with the zone id loaded from preferences, so the first point of sale list
		// matches the zone preselected above.
		filterPointsOfSale();
	}

	/**
	 * Navigate to login activity
	 */
	private void navigateToLogin() {
		Intent intent = new Intent(context, LoginActivity.class);
		// Starts login as a fresh task with the existing activities cleared, so the user cannot go
		// back to the old screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
		Global.overrideStartTransition(context);
		Utils.clearUserData();
		Utils.clearCachedData();
		WaiterPadApplication.getInstance().stopLockTimer();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Forwards the tap to the settings activity's onUserInteraction when that activity opened
		// the dialog.
		if (context instanceof SettingsActivity) {
			((SettingsActivity) context).onUserInteraction();
		}
		switch (v.getId()) {
			case R.id.okBtn:
				// The zone is checked before the point of sale, and each missing choice shows an
				// alert with its own prompt.
				if (selectedSalesZoneId.length() == 0) {
					CommonDialog dialog = new CommonDialog(context, LanguageManager.getInstance().getAlert(),
							LanguageManager.getInstance().getSelectSalesZone(), null);
					dialog.show();
				} else if (selectedPointOfSaleId.length() == 0) {
					CommonDialog dialog = new CommonDialog(context, LanguageManager.getInstance().getAlert(),
							LanguageManager.getInstance().getSelectPos(), null);
					dialog.show();
				} else {
					CommonConfirmDialog dialog = new CommonConfirmDialog(context,
							LanguageManager.getInstance().getAlert(), WaiterPadApplication.getResourceString(R.string.change_pos_alert),
							new CommonConfirmDialog.CommonConfirmDialogListener() {
								@Override
								public void onOk() {
									// Choosing "otherId", the zone for points without a sales
									// zone, turns without_table_preference on; any real zone turns
									// it off.
									if (selectedSalesZoneId.equals("otherId"))
										Prefs.putBoolean("without_table_preference", true);
									else
										Prefs.putBoolean("without_table_preference", false);
									Prefs.putEncryptedString("selected_point_of_sale",
											selectedPointOfSaleId);
									Prefs.putEncryptedString("selected_sales_zone",
											selectedSalesZoneId);
									Prefs.putEncryptedString("remember_pin", "");
									navigateToLogin();
								}

								@Override
								public void onCancel() {
								}
							});
					dialog.show();
				}
				// Runs in every OK branch, so this dialog closes even when an alert or the confirm
				// dialog opens; the confirm callback still reads this instance's selected ids.
				dismiss();
				break;
			case R.id.cancelBtn:
				dismiss();
				break;
		}

	}
}
