/*
 * Shows the ticket messages from OrderManager as a radio list and, on Send, passes the chosen
 * message's id and text to the callback before closing. populateMessageButtons creates one radio
 * button per message, using the message's list index as the view id. It also installs the Send
 * handler, which maps the checked id back to that index. Cancel closes the dialog without calling
 * the callback.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.TicketMessage;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;

public class SendMessageDialog extends BaseDialog {
	public interface SendMessageDialogCallback {
	    void onMessageSelected(String messageId, String messageText);
	}

	private Context context;
	TextView messageLabel;
	ArrayList<RadioButton> messageButtons;
	RadioGroup kitchenMessageGroup;
	/**
	 * May be null; Send then still closes the dialog without reporting anything.
	 */
	private SendMessageDialogCallback callback;

	public SendMessageDialog(Context context, SendMessageDialogCallback callback) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.dialog_send_message);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		setCancelable(false);
		
		this.context = context;
		this.callback = callback;
		messageLabel = ((TextView) findViewById(R.id.lblSendMessage));
		((Button)findViewById(R.id.btnOk)).setText(LanguageManager.getInstance().getSend());
		((Button)findViewById(R.id.btnCancel)).setText(LanguageManager.getInstance().getCancel());
		messageLabel.setText(LanguageManager.getInstance().getSendMessage());

		populateMessageButtons();

		findViewById(R.id.btnCancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		getWindow().getAttributes().windowAnimations = R.style.AppDialogAnimation;
	}

	/**
	 * Populate message buttons
	 */
	private void populateMessageButtons() {
		kitchenMessageGroup = findViewById(R.id.rgKitchenMessage);
		messageButtons = new ArrayList<RadioButton>();
		final ArrayList<TicketMessage> ticketMessages = OrderManager
				.getInstance().getTicketMessages();

		// The view id is the index i, so button 0 stands for message 0; each button gets the
		// dialog's radio button height and shows the short name after a tab.
		for (int i = 0; i < ticketMessages.size(); i++) {
			RadioButton radioButton = (RadioButton) getLayoutInflater()
					.inflate(R.layout.custom_radio_button, null);
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
					LayoutParams.MATCH_PARENT,
					(int) context.getResources().getDimension(
							R.dimen.dialog_radio_button_height));
			radioButton.setText("\t" + ticketMessages.get(i).getShortName());
			radioButton.setId(i);
			messageButtons.add(radioButton);
			kitchenMessageGroup.addView(radioButton, layoutParams);
		}

		findViewById(R.id.btnOk).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isSelected = false;
						// Returns -1 when no button is checked, which matches no index, so the
						// loop finds nothing and a toast asks for a message.
						int id = kitchenMessageGroup.getCheckedRadioButtonId();

						for (RadioButton button : messageButtons) {
							if (id == button.getId()) {
								isSelected = true;
								int buttonId = button.getId();
                                // The button id is used as the index into ticketMessages; the
                                // callback receives the full message text, while the button shows
                                // only the short name.
                                String messageId = ticketMessages.get(buttonId).getId();
                                String messageText = ticketMessages.get(buttonId).getMessage();
                                if (callback != null) {
                                    callback.onMessageSelected(messageId, messageText);
                                }
								break;
							}
						}

						// Without a selection the dialog stays open.
						if(isSelected)
							dismiss();
						else
							Utils.showToast(LanguageManager.getInstance().getPleaseSelectMessage());
					}
				});
	}
}
