/*
 * Non-cancelable alert dialog with a title, a message and up to three buttons, configured by
 * chained setters that each return the dialog. The constructor inflates the layout and looks up
 * the views, so the setters can be called as soon as the object exists. Each button calls the
 * matching listener method when a listener is set, then dismisses the dialog.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomTextView;

/**
 * Dialog to show error or alert to user.
 * 
 */
public class DialogForThreeOption extends BaseDialog implements
		View.OnClickListener {

	private CustomTextView alertText, messageText;
	private CustomButton firstButton, secondButton, thirdButton;

	private DialogForThreeListener listener;

	public DialogForThreeOption(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		setContentView(R.layout.dialog_for_three_option);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		setCancelable(false);

		// When shown from OrderActivity, the second and third buttons get distinct background
		// colors; elsewhere the layout's own backgrounds stay.
		if (context instanceof OrderActivity) {
			setupViews(true);
		} else {
			setupViews(false);
		}
	}

	private void setupViews(boolean isVisible) {
		alertText = findViewById(R.id.lblAlert);
		messageText = findViewById(R.id.txtMessage);
		firstButton = findViewById(R.id.btnFirst);
		secondButton = findViewById(R.id.btnSecond);
		thirdButton = findViewById(R.id.btnThird);

		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
		thirdButton.setOnClickListener(this);

		if (isVisible) {
			secondButton.setBackgroundResource(R.color.bg_dark_red);
			thirdButton.setBackgroundResource(R.color.co_cash_unselected);

		}

	}

	/**
	 * GONE rather than INVISIBLE, so a hidden third button takes up no space in the layout.
	 */
	public DialogForThreeOption setThirdVisible(boolean isVisible) {
		if (isVisible) {
			thirdButton.setVisibility(View.VISIBLE);
		} else {
			thirdButton.setVisibility(View.GONE);
		}

		return this;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// The listener is optional; without one, any of the three buttons only closes the dialog.
		case R.id.btnFirst:
			if (null != listener)
				listener.onFirstClick();
			dismiss();
			break;
		case R.id.btnSecond:
			if (null != listener)
				listener.onSecondClick();
			dismiss();
			break;

		case R.id.btnThird:
			if (null != listener)
				listener.onThirdClick();
			dismiss();
			break;
		}

	}

	/**
	 * Can be set before or after show, since onClick reads the field at click time.
	 */
	public DialogForThreeOption setListener(DialogForThreeListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Call back to notify about dialog events.
	 * 
	 */
	public interface DialogForThreeListener {
		void onFirstClick();

		void onSecondClick();

		void onThirdClick();
	}

	public DialogForThreeOption setFirstText(String text) {
		firstButton.setText(text);
		return this;
	}

	public DialogForThreeOption setMessageText(String text) {
		messageText.setText(text);
		return this;
	}

	public DialogForThreeOption setSecondText(String text) {
		secondButton.setText(text);
		return this;
	}

	public DialogForThreeOption setThirdText(String text) {
		thirdButton.setText(text);
		return this;
	}

	public DialogForThreeOption setAlertText(String text) {
		alertText.setText(text);
		return this;
	}

}
