/*
 * Non-cancelable dialog for choosing the default card reading method among NFC, barcode and manual
 * entry. The constructor localizes the texts, wires the three labels and both buttons to onClick,
 * and pre-checks the radio button that matches the stored DEFAULT_CARD_METHOD preference. Tapping
 * a label clicks its radio button. OK reports the chosen method name to the listener and Cancel
 * reports cancellation, and each then dismisses the dialog. The dialog itself never writes the
 * preference.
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
import com.renvanor.mpos.utils.Prefs;

/**
 * Dialog to set default card method.
 * 
 */
public class DefaultCardMethodDialog extends BaseDialog implements
		View.OnClickListener {

	private RadioButton nfcRadio;
	private RadioButton barcodeRadio;
	private RadioButton manualRadio;

	private TextView nfcLabel;
	private TextView barcodeLabel;
	private TextView manualLabel;
	private TextView titleText;
	private CustomButton okButton;
	private CustomButton cancelButton;

	/**
	 * OK and Cancel call the listener without a null check, so a listener must be passed in.
	 */
	private SelectDefaultCardMethodListener listener;

	public DefaultCardMethodDialog(Context context,
			SelectDefaultCardMethodListener defaultCardListener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_default_card_method);
		// The transparent window background, full width and content height let the layout draw its
		// own frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		setCancelable(false);
		listener = defaultCardListener;
		nfcRadio = findViewById(R.id.rbNfc);
		barcodeRadio = findViewById(R.id.rbBarcode);
		manualRadio = findViewById(R.id.rbManual);
		nfcLabel = findViewById(R.id.lblNfc);
		barcodeLabel = findViewById(R.id.lblBarcode);
		manualLabel = findViewById(R.id.lblManual);

		titleText = findViewById(R.id.txtTitle);

		okButton = findViewById(R.id.okBtn);
		cancelButton = findViewById(R.id.cancelBtn);

		okButton.setText(LanguageManager.getInstance().getOk());
		cancelButton.setText(LanguageManager.getInstance().getCancel());
		nfcLabel.setText(LanguageManager.getInstance().getNfc());
		barcodeLabel.setText(LanguageManager.getInstance().getScanCode());
		manualLabel.setText(LanguageManager.getInstance().getManual());
		titleText.setText(LanguageManager.getInstance()
				.getDefaultScanningMode());

		nfcLabel.setOnClickListener(this);
		barcodeLabel.setOnClickListener(this);
		manualLabel.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		String defaultScanMethod = Prefs
				.getEncryptedString("DEFAULT_CARD_METHOD");
		// An empty stored value is treated like MANUAL_CARD_METHOD. A value matching none of the
		// three makes the constructor check no button.
		if (defaultScanMethod.equalsIgnoreCase("")
				|| defaultScanMethod
						.equalsIgnoreCase("MANUAL_CARD_METHOD")) {
			manualRadio.setChecked(true);
		} else if (defaultScanMethod
				.equalsIgnoreCase("BARCODE_CARD_METHOD")) {
			barcodeRadio.setChecked(true);
		} else if (defaultScanMethod.equalsIgnoreCase("NFC_CARD_METHOD")) {
			nfcRadio.setChecked(true);
		}
	}

	/**
	 * Callback for the chosen card method or cancellation.
	 * 
	 */
	public interface SelectDefaultCardMethodListener {
		void onSelect(String method);

		void onCancel();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.okBtn:
			// Checked in the order NFC, barcode, then manual as the fallback, so OK reports
			// MANUAL_CARD_METHOD whenever neither of the first two is checked.
			if (nfcRadio.isChecked())
				listener.onSelect("NFC_CARD_METHOD");
			else if (barcodeRadio.isChecked())
				listener.onSelect("BARCODE_CARD_METHOD");
			else
				listener.onSelect("MANUAL_CARD_METHOD");
			dismiss();
			break;

		case R.id.cancelBtn:
			listener.onCancel();
			dismiss();
			break;

		// The labels are separate views, so a tap on one is forwarded as a click on its radio
		// button.
		case R.id.lblNfc:
			nfcRadio.performClick();
			break;
		case R.id.lblBarcode:
			barcodeRadio.performClick();
			break;
		case R.id.lblManual:
			manualRadio.performClick();
			break;
		}
	}
}
