/*
 * Shown when logging out fails, this dialog lists the open tables that must be settled first. It
 * reads the stored device configuration from the encrypted preference with Gson and builds a map
 * from sales-zone id to zone name. It then sorts the open tables from the response by name,
 * formats each one as "table - zone (page)", and hands the strings to a TableAdapter in a vertical
 * RecyclerView. OK only dismisses the dialog.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.Gson;
import com.renvanor.mpos.adapters.DividerItemDecoration;
import com.renvanor.mpos.adapters.TableAdapter;
import com.renvanor.mpos.entities.ConfigureDeviceData;
import com.renvanor.mpos.entities.OpenTable;
import com.renvanor.mpos.entities.SalesZoneCollection;
import com.renvanor.mpos.entities.reqres.LogoutCashierResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class LogoutDialog extends BaseDialog {

	/**
	 * Sorts in ascending order of the raw name with String.compareTo, which compares text, not
	 * numbers. For example, "10" comes before "9", and "007/2" comes before "12", because sorting
	 * happens before formatTableName strips zeros.
	 */
	private class TableNameComparator implements Comparator<OpenTable>{

		@Override
		public int compare(OpenTable rhs, OpenTable lhs) {
			return rhs.getName().compareTo(lhs.getName());
		}

	}

	// ================================================================================================================//
	// CONSTRUCTORS & OVERRIDERS
	// ================================================================================================================//
	public LogoutDialog(Context context, LogoutCashierResponse response) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dialog_logout);
		setCancelable(false);
		
		TextView tvTitle = findViewById(R.id.txtAlertDialogTitle);
		TextView tvMessage = findViewById(R.id.txtAlertDialogMessage);
		
		tvTitle.setText(LanguageManager.getInstance().getLogoutFailed());
		tvMessage.setText(LanguageManager.getInstance().getLogoutSettleTables());

		CustomButton btnOk = findViewById(R.id.btnAlertDialogOk);
		btnOk.setText(LanguageManager.getInstance().getOk());
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogoutDialog.this.dismiss();
			}
		});

		RecyclerView tableRecyclerView = findViewById(R.id.tableRecyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		tableRecyclerView.setLayoutManager(linearLayoutManager);
		tableRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.exhibition_price_group_list_divider)));

		// Precondition: the device configuration must already be stored, because the parsed object
		// and its zone list are used without null checks.
		ConfigureDeviceData configureDeviceData = new Gson().fromJson(Prefs.getEncryptedString("configure_device"), ConfigureDeviceData.class);
		List<SalesZoneCollection> zones = configureDeviceData.getSalesZoneCollection();
		final int zoneCount = zones.size();
		// Keys are zone ids and values are zone names. If two zones share an id, the later one in
		// the list wins.
		HashMap<String, String> zoneNameIdSet = new HashMap<String, String>();
		for (int i = 0; i < zoneCount; i++){
			zoneNameIdSet.put(zones.get(i).getId(), zones.get(i).getName());
		}

		List<OpenTable> openTables = response.getOpenTables();
		// Sorts the response's own list in place, so the response object itself ends up in name
		// order.
		Collections.sort(openTables, new TableNameComparator());
		int size = openTables.size();
		ArrayList<String> formattedTableNames = new ArrayList<>();
		for (int x=0;x<size;x++){
			// Example: table "007/2" in a zone named "Terrace" gives "7/2 - Terrace". An id
			// missing from the map gives null, which string concatenation turns into the text
			// "null".
			String tableDesc = formatTableName(openTables.get(x).getName())+" - "+zoneNameIdSet.get(openTables.get(x).getSalesZoneId());
			// The page name is appended only when present, for example "7/2 - Terrace (Main)".
			if(openTables.get(x).getPageName()!=null){
				tableDesc = tableDesc+" ("+openTables.get(x).getPageName()+")";
			}
			formattedTableNames.add(tableDesc);
		}
		TableAdapter tableAdapter = new TableAdapter(formattedTableNames);
		tableRecyclerView.setAdapter(tableAdapter);
	}

	/**
	 * Strips leading zeros from a number before a slash or from a whole-number name: "007/2" gives
	 * "7/2", "012" gives "12"; any other name, such as "Bar" or "Bar/2", stays as it is.
	 */
	private String formatTableName(String name){
		// At most nine digits before the first slash always fit in an int, so parseInt here cannot
		// overflow.
		if(name.matches("\\d{1,9}/.*")){
			return Integer.parseInt(name.substring(0,name.indexOf("/")))+name.substring(name.indexOf("/"));
		}else{
			try{
				// Longer numbers such as "12345678901" are out of int range and throw, so the
				// catch returns them unchanged. A sign is accepted, so "+07" becomes "7".
				int i = Integer.parseInt(name);
				return String.valueOf(i);
			}catch (NumberFormatException e){
				return name;
			}
		}
	}

}
