/*
 * Cancelable dialog asking whether an action applies to the selected table alone or to its grouped
 * tables. The caller supplies the alert text. The two choices are RippleView items whose
 * ripple-complete callbacks report the choice to the listener, if one was given, and then dismiss
 * the dialog. Cancelling the dialog reports nothing to the listener.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomTextView;

/**
 * Dialog to show when group tables are assign.
 * 
 */
public class GroupConfirmDialog extends BaseDialog {

	private CustomTextView alertText, selectedTableText, groupedTablesText;
	private RippleView selectedTableRipple, groupedTablesRipple;

	public GroupConfirmDialog(Context context, String alertLabel,final GroupConfirmDialogListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		setContentView(R.layout.dialog_group_confirm);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		setCancelable(true);

		alertText = findViewById(R.id.lblAlert);
		selectedTableText = findViewById(R.id.txtSelectedTable);
		groupedTablesText = findViewById(R.id.txtGropedTables);

		selectedTableRipple = findViewById(R.id.rippleSelectedTable);
		groupedTablesRipple = findViewById(R.id.rippleGroupedTables);
		alertText.setText(alertLabel);
		selectedTableText.setText(LanguageManager.getInstance()
				.getSelectedTable());
		groupedTablesText.setText(LanguageManager.getInstance()
				.getGroupedTables());

		// The choice fires when the ripple animation completes, not on the first touch, so the
		// dialog closes only after the effect has played.
		selectedTableRipple
				.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

					@Override
					public void onComplete(RippleView rippleView) {
						// The listener may be null; the dialog then just closes.
						if(listener != null){
							listener.onSelectedTableConfirmed();
						}
						dismiss();
					}
				});

		groupedTablesRipple
				.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

					@Override
					public void onComplete(RippleView rippleView) {
						if(listener != null){
							listener.onGroupedTablesConfirmed();
						}
						dismiss();
					}
				});
		
	}

	/**
	 * Listener for dialog events
	 * 
	 */
	public interface GroupConfirmDialogListener {
		void onSelectedTableConfirmed();
		void onGroupedTablesConfirmed();
	}
}
