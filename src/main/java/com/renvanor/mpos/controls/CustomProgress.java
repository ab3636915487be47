package com.renvanor.mpos.controls;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Utils;

/**
 * Custom progress dialog with a dimmed background, shown while work is in progress.
 * 
 */
public class CustomProgress extends BaseDialog {

	public CustomProgress(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Show/create custom progress dialog.
	 * 
	 * @param context
	 *            context of calling activity/fragment
	 * @param message
	 *            to show on spinner
	 * @param indeterminate
	 *            not used
	 * @param cancelable
	 *            ability to cancel this dialog
	 * @param cancelListener
	 *            listener
	 * @return the shown dialog
	 */
	public static CustomProgress show(Context context, CharSequence message,
			boolean indeterminate, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {

		// Requesting the CustomProgress style here is what gives the dialog its look; the title is
		// blanked right after.
		CustomProgress dialog = new CustomProgress(context, R.style.CustomProgress);

		dialog.setTitle("");
		// The message view is looked up by id inside this layout, so the layout must contain it,
		// and no lookup can precede this call.
		dialog.setContentView(R.layout.custom_progress);
		// A null or empty message hides the text view entirely instead of leaving a blank line
		// under the spinner.
		if (message == null || 0 == message.length()) {
			dialog.findViewById(com.google.android.material.R.id.message).setVisibility(
					View.GONE);
		}

		else {
			CustomTextView textMessage = (CustomTextView) dialog
					.findViewById(com.google.android.material.R.id.message);
			textMessage.setText(message);
		}

		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Half-strength dim; it only shows because FLAG_DIM_BEHIND is added below.
		lp.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog.show();

		return dialog;
	}

	@Override
	public void show() {
		super.show();
		Utils.setShownProgress(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus changes are deliberately ignored.
	}

	/**
	 * A null or empty message is ignored, so the previous text and visibility stay as they were.
	 */
	public void setMessage(CharSequence message) {
		if (message != null && message.length() > 0) {
			findViewById(com.google.android.material.R.id.message).setVisibility(View.VISIBLE);
			TextView textView = findViewById(com.google.android.material.R.id.message);
			textView.setText(message);
			textView.invalidate();
		}
	}

	/**
	 * Global.PROGRESS_SHOWN is true exactly while this dialog is started and is reset in
	 * onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Global.PROGRESS_SHOWN = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Global.PROGRESS_SHOWN = false;
	}
}
