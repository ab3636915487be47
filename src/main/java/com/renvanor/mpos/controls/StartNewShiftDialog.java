/*
 * Asks for the current cash balance at the start of a new shift, with the user name in the title,
 * and passes the parsed amount to the listener. OK and the keyboard's Done action both go through
 * onConfirm, which checks the text and keeps the dialog open on bad input. Cancel goes through
 * onCancel. The dialog is dismissed after each of the two listener calls.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomEditText;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Utils;

public class StartNewShiftDialog extends BaseDialog implements
		View.OnClickListener{
	
	private CustomButton okButton, cancelButton;
	private CustomEditText cashAmountInput;
	/**
	 * Called without a null check, so callers must pass a listener.
	 */
	private StartNewShiftDialogListener listener;

	public interface StartNewShiftDialogListener {
		
		/**
		 * Call this function so the activity which implemented this interface
		 * will get the cash amount
		 * 
		 * @param amount Cash amount
		 */
		void onConfirm(double amount);
		
		void onCancel();
	}

	public StartNewShiftDialog(Context context, StartNewShiftDialogListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_start_new_shift);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		setCancelable(false);
		
		this.listener = listener;

		((CustomTextView) findViewById(R.id.lblDialogTitle)).setText(
				LanguageManager.getInstance().getNewShift() + ": "
						+ UserManager.getInstance().getUserName());

		okButton = findViewById(R.id.okBtn);
		okButton.setText(LanguageManager.getInstance().getContinue());
		okButton.setOnClickListener(this);
		cancelButton = findViewById(R.id.cancelBtn);
		cancelButton.setText(LanguageManager.getInstance().getCancel());
		cancelButton.setOnClickListener(this);

		cashAmountInput = findViewById(R.id.edtCashBalanceAmount);
		cashAmountInput.setHint(
				LanguageManager.getInstance().getEnterCurrentBalance());
		cashAmountInput.addTextChangedListener(new CustomKeyListener());
		
		// Done on the keyboard submits the amount like OK, and Next does nothing.
		cashAmountInput.setOnEditorActionListener(new TextEditorListener(
				new TextEditorCallback() {

					@Override
					public void onNext() {
					}

					@Override
					public void onDone() {
						onConfirm();
					}
				}));
	}

	/**
	 * Cancel button is pressed
	 * Call listener.onCancel()
	 */
	protected void onCancel() {
		listener.onCancel();
		dismiss();
	}
	
	/**
	 * OK button is pressed
	 * Check valid amount then call listener.onConfirm()
	 */
	protected void onConfirm() {
		// Blank or whitespace-only input shows the balance prompt as a toast and keeps the dialog
		// open.
		if (cashAmountInput.getText().toString().trim().length() == 0) {
			Utils.showToast(LanguageManager.getInstance().getEnterCurrentBalance());
			return;
		}
		
		try {
			// Double.parseDouble reads a dot as the decimal separator: "12.50" gives 12.5 and goes
			// to the listener, while "12,50" throws and only shows the toast.
			double cash = Double.parseDouble(cashAmountInput.getText().toString());
			listener.onConfirm(cash);
			// Dismisses only after the listener returns, and only when the amount was parsed.
			dismiss();
		} catch (NumberFormatException e) {
			Utils.showToast(LanguageManager.getInstance().getEnterCurrentBalance());
		}
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.cancelBtn:
				onCancel();
				break;
			case R.id.okBtn:
				onConfirm();
				break;
		}
		
	}
}
