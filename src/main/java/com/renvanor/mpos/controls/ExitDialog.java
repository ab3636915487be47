/*
 * Non-cancelable dialog that asks for the current user's exit PIN before leaving the app. The OK
 * button and the keyboard's done action both submit the PIN through verifyPin; Cancel only
 * dismisses, without notifying the listener. On a match, the listener is told and the dialog
 * closes. User and cached data are then cleared and the lock timer stopped, and the next step
 * depends on whether the dialog was opened from the dashboard.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.activities.BaseNfcActionbarActivity;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomEditText;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

/**
 * Dialog class to exit/close application.
 * 
 */
public class ExitDialog extends BaseDialog {

	CustomEditText pinInput;
	private Context context;
	/**
	 * Chooses the post-exit path in verifyPin and fixes which activity type context must be.
	 */
	private boolean inDashboard = false;

	private ExitDialogListener exitListener;

	public ExitDialog(Context context, boolean isDashboard,
			ExitDialogListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		setContentView(R.layout.dialog_exit_app);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		setCancelable(false);

		this.context = context;
		inDashboard = isDashboard;
		exitListener = listener;

		pinInput = findViewById(R.id.edtExitPin);

		((CustomTextView) findViewById(R.id.lblExit)).setText(LanguageManager
				.getInstance().getExitQuestion());
		pinInput.setHint(LanguageManager.getInstance().getMsgExitApp());
		((CustomButton) findViewById(R.id.okBtn)).setText(LanguageManager
				.getInstance().getExit().toUpperCase());
		((CustomButton) findViewById(R.id.cancelBtn)).setText(LanguageManager
				.getInstance().getCancel());

		findViewById(R.id.okBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						verifyPin();
					}
				});

		pinInput.addTextChangedListener(new CustomKeyListener());

		// The keyboard is requested 100 ms later rather than directly in the constructor, which
		// runs before the dialog is shown.
		pinInput.postDelayed(new Runnable() {
			@Override
			public void run() {
				Utils.showKeyboard(pinInput);
			}
		}, 100);

		pinInput.setOnEditorActionListener(new TextEditorListener(
				new TextEditorCallback() {

					// Only the done action submits the PIN; next is ignored.
					@Override
					public void onNext() {
						// Do nothing.
					}

					@Override
					public void onDone() {
						verifyPin();
					}
				}));

		findViewById(R.id.cancelBtn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

	}

	protected void verifyPin() {
		// A null exit PIN never equals any input, so every non-empty entry is then rejected.
		String exitPin = UserManager.getInstance().getCurrentUser().getExitPin();
		String pin = pinInput.getText().toString();
		// Empty input only shows a hint toast and keeps the dialog open.
		if (pin.length() == 0) {
			Utils.showToast(LanguageManager.getInstance().getPinOrTap());
		} else {
			if (exitPin != null && exitPin.equals(pin)) {
				if (exitListener != null) {
					// The listener runs before dismiss, and before any data is cleared or any
					// activity is finished.
					exitListener.onExitConfirmed();
				}
				dismiss();

				// Outside the dashboard, context must be a BaseNfcActionbarActivity. The
				// dashboard is restarted as a fresh task with from=side_setting and exit=exit,
				// then the current activity finishes.
				if (!inDashboard) {// side setting
					Utils.clearUserData();
					Utils.clearCachedData();
					WaiterPadApplication.getInstance().stopLockTimer();
					// Only this path clears the last intent; the dashboard path leaves it as is.
					WaiterPadApplication.getInstance().setLastIntent(null);
					Intent intent = new Intent(context,
							DashboardActivity.class);
					intent.putExtra("from", "side_setting");
					intent.putExtra("exit", "exit");
					intent.setFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(intent);
					Global.overrideStartTransition(context);
					((BaseNfcActionbarActivity) context).finish();
					Global.overrideFinishTransition(context);

				} else {// dashboard
					// In the dashboard, context must be a DashboardActivity, and it finishes only
					// when without_table_preference is false.
					Utils.clearUserData();
					Utils.clearCachedData();
					WaiterPadApplication.getInstance().stopLockTimer();
					// With without_table_preference set, the dashboard stays open after the data
					// is cleared.
					if (!Prefs.getBoolean("without_table_preference")) {
						((DashboardActivity) context).finish();
					}

					Global.overrideFinishTransition(context);
				}
			} else {
				// A wrong PIN empties the field so the user can retry, and the dialog stays open.
				Utils.showToast(LanguageManager.getInstance().getWrongExitPin());
				pinInput.setText("");
			}
		}
	}

	public interface ExitDialogListener {
		void onExitConfirmed();
	}

}
