/*
 * Lets the user pick how the menu is shown (grid or list, with or without prices) and stores the
 * choice in the encrypted preference "setting_menu_type". The constructor localises every label,
 * routes all label and button taps to the shared onClick, and checks the radio button that matches
 * the stored value. Tapping a label forwards to its radio button. OK writes the value for the
 * first checked button in a fixed order, logs it and closes, while Cancel closes without saving.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Prefs;

public class SelectMenuTypeDialog extends BaseDialog implements
		View.OnClickListener{

	private TextView lblMenuType;
	private RadioButton rbListWithPrice;
	private RadioButton rbGridWithoutPrice;
	private RadioButton rbGridWithPrice;
	private RadioButton rbListWithoutPrice;
	/**
	 * Text labels beside the radio buttons; in onClick each one forwards a tap to its own radio
	 * button.
	 */
	private CustomTextView gridTv,gridWithoutTv,listTv,listWithoutTv;
	private CustomButton okBtn,cancelBtn;

	/**
	 * Instantiates a new select menu type dialog.
	 *
	 * @param context the context
	 */
	public SelectMenuTypeDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int layout = R.layout.dialog_select_menu_type;
		setContentView(layout);
		getWindow().setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Back and outside taps do not close the dialog, so only OK or Cancel can.
		setCancelable(false);
		
		lblMenuType = findViewById(R.id.lblMenuType);
		lblMenuType.setText(LanguageManager.getInstance().getCategoryType());
		rbListWithPrice = findViewById(R.id.rbListWithPrice);
		rbGridWithoutPrice = findViewById(R.id.rbGridWithoutPrice);
		rbGridWithPrice = findViewById(R.id.rbGridWithPrice);
		rbListWithoutPrice = findViewById(R.id.rbListWithoutPrice);
		gridTv=findViewById(R.id.gridTv);
		gridWithoutTv=findViewById(R.id.gridWithoutTv);
		listTv=findViewById(R.id.listTv);
		listWithoutTv=findViewById(R.id.listWithoutTv);
		okBtn = findViewById(R.id.okBtn);
		cancelBtn = findViewById(R.id.cancelBtn);
		
		gridWithoutTv.setText(LanguageManager.getInstance().getGridWithoutPrice());
		gridTv.setText(LanguageManager.getInstance().getGridWithPrice());
		listTv.setText(LanguageManager.getInstance().getMenuList());
		listWithoutTv.setText(LanguageManager.getInstance().getMenuListWithoutPrice());
		okBtn.setText(LanguageManager.getInstance().getOk());
		cancelBtn.setText(LanguageManager.getInstance().getCancel());
		
		gridTv.setOnClickListener(this);
		gridWithoutTv.setOnClickListener(this);
		listTv.setOnClickListener(this);
		listWithoutTv.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		String menuType = Prefs.getEncryptedString(
				"setting_menu_type");

		// An empty stored value falls back to grid without price. The list-without-price choice is
		// saved as "list", which matches none of these tests, so it reaches the final else, as
		// does any other unknown value.
		if (menuType.equals("") || menuType.equals("grid_without_price"))
			rbGridWithoutPrice.setChecked(true);
		else if (menuType.equals("list_with_price"))
			rbListWithPrice.setChecked(true);
		else if (menuType.equals("grid_with_price"))
			rbGridWithPrice.setChecked(true);
		else
			rbListWithoutPrice.setChecked(true);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.okBtn:
			// The first checked button in this order decides the value; if none of the first three
			// is checked, "list" is stored, which the constructor maps back to list without price.
			if (rbGridWithoutPrice.isChecked())
				Prefs.putEncryptedString(
						"setting_menu_type",
						"grid_without_price");
			else if (rbGridWithPrice.isChecked())
				Prefs.putEncryptedString(
						"setting_menu_type",
						"grid_with_price");
			else if (rbListWithPrice.isChecked())
				Prefs.putEncryptedString(
						"setting_menu_type",
						"list_with_price");
			else
				Prefs.putEncryptedString(
						"setting_menu_type",
						"list");
			// Logs the value read back from the preferences, so the entry shows what was actually
			// stored.
			EventLogManager.getInstance(context)
				.logEvent(6,
						"setting_menu_type : "
						+ Prefs.getEncryptedString
						("setting_menu_type"));
			dismiss();
			break;
		case R.id.cancelBtn:
			dismiss();
			break;
		// performClick changes the radio button's state as if it were tapped directly; gridTv maps
		// to grid with price and listTv to list with price.
		case R.id.gridTv:
			rbGridWithPrice.performClick();
			break;
		case R.id.gridWithoutTv:
			rbGridWithoutPrice.performClick();
			break;
		case R.id.listTv:
			rbListWithPrice.performClick();
			break;
		case R.id.listWithoutTv:
			rbListWithoutPrice.performClick();
			break;
		}
	}
}
