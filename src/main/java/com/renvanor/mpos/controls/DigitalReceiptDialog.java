/*
 * Non-cancelable dialog for choosing when a digital receipt is offered: always, never or ask. It
 * reuses the language selection layout, relabelling the English, Dutch and French rows as the
 * three modes and hiding the German row. The constructor pre-checks the row matching the stored
 * selected_digital_receipt_mode preference, which defaults to ALWAYS. OK passes the checked mode's
 * enum name to the listener and Cancel reports cancellation; both dismiss, and the dialog itself
 * stores nothing.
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
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Prefs;

/**
 * Dialog for digital receipt mode selection, reusing the language selection layout.
 * 
 */
public class DigitalReceiptDialog extends BaseDialog implements
		View.OnClickListener {

	/**
	 * These rows stand for ALWAYS (english), NEVER (dutch) and ASK (french), in that order.
	 */
	private RadioButton englishRadio;
	private RadioButton dutchRadio;
	private RadioButton frenchRadio;
	private RadioButton germanRadio;

	private CustomTextView englishLabel;
	private CustomTextView dutchLabel;
	private CustomTextView frenchLabel;
	private CustomTextView germanLabel;
	private CustomButton okButton;
	private CustomButton cancelButton;

	private DigitalReceiptDialogListener listener;

	public DigitalReceiptDialog(Context context,
			DigitalReceiptDialogListener digitalDialogListener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_select_language);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		setCancelable(false);
		listener = digitalDialogListener;
		((TextView) findViewById(R.id.txtTitle))
				.setText("Choose digital receipt mode");

		englishRadio = findViewById(R.id.englishRb);
		dutchRadio = findViewById(R.id.dutchRb);
		frenchRadio = findViewById(R.id.frenchRb);
		germanRadio = findViewById(R.id.germanRb);
		// Both the German radio button and its label are hidden, leaving three choices, and the
		// German label gets no click listener.
		germanRadio.setVisibility(View.GONE);

		englishLabel = findViewById(R.id.englishTv);
		dutchLabel = findViewById(R.id.dutchTv);
		frenchLabel = findViewById(R.id.frenchTv);
		germanLabel = findViewById(R.id.germanTv);
		germanLabel.setVisibility(View.GONE);

		okButton = findViewById(R.id.okBtn);
		cancelButton = findViewById(R.id.cancelBtn);

		englishLabel.setText(R.string.always);
		dutchLabel.setText(R.string.never);
		frenchLabel.setText(R.string.ask);

		okButton.setText(LanguageManager.getInstance().getOk());
		cancelButton.setText(LanguageManager.getInstance().getCancel());

		englishLabel.setOnClickListener(this);
		dutchLabel.setOnClickListener(this);
		frenchLabel.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		String language = Prefs.getEncryptedStringOrDefault(
				"selected_digital_receipt_mode",
				"ALWAYS");
		// Matching ignores case against the enum names, so a stored "always" selects the first
		// row. An empty value is treated as ALWAYS, and an unknown one leads the constructor to
		// check no row.
		if (language.equalsIgnoreCase("")
				|| language.equalsIgnoreCase(String
						.valueOf(DigitalReceiptMode.ALWAYS))) {
			englishRadio.setChecked(true);
		} else if (language.equalsIgnoreCase(String
				.valueOf(DigitalReceiptMode.NEVER))) {
			dutchRadio.setChecked(true);
		} else if (language.equalsIgnoreCase(String
				.valueOf(DigitalReceiptMode.ASK))) {
			frenchRadio.setChecked(true);
		}
	}

	/**
	 * Callback for the chosen receipt mode or cancellation.
	 * 
	 */
	public interface DigitalReceiptDialogListener {
		void onModeSelected(String mode);

		void onCancel();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.okBtn:
			// The enum's toString gives its name, e.g. ASK, which is the same form the constructor
			// compares against. If no row is checked, no mode is reported, but the dialog still
			// closes.
			if (englishRadio.isChecked())
				listener.onModeSelected(DigitalReceiptMode.ALWAYS.toString());
			else if (dutchRadio.isChecked())
				listener.onModeSelected(DigitalReceiptMode.NEVER.toString());
			else if (frenchRadio.isChecked())
				listener.onModeSelected(DigitalReceiptMode.ASK.toString());
			dismiss();
			break;

		case R.id.cancelBtn:
			listener.onCancel();
			dismiss();
			break;

		case R.id.englishTv:
			englishRadio.performClick();
			break;

		case R.id.dutchTv:
			dutchRadio.performClick();
			break;
		case R.id.frenchTv:
			frenchRadio.performClick();
			break;
		}
	}
}
