package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Utils;

/**
 * Asks for a description when splitting a table and passes it to the listener.
 */
public class SplitTableDialog extends BaseDialog {

	private TextView titleLabel;
	private EditText descriptionInput;
	private Button splitButton, cancelButton;
	private SplitTableDialogListener listener;

	/**
	 * Instantiates a new split table dialog.
	 *
	 * @param context the context
	 * @param tableName Table name for identification
	 * @param listener SplitTableDialogListener
	 */
	public SplitTableDialog(Context context, String tableName, SplitTableDialogListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.dialog_split_table);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		setCancelable(false);

		this.listener = listener;

		descriptionInput = findViewById(R.id.edtDescription);
		titleLabel = findViewById(R.id.lblSplitTableTitle);
		cancelButton = findViewById(R.id.btnCancel);
		splitButton = findViewById(R.id.btnSplitTable);

		// For example, the title reads "<split text>: T5" for table "T5".
		titleLabel.setText(LanguageManager.getInstance().getSplit() + ": " + tableName);
		descriptionInput.setHint(LanguageManager.getInstance().getEnterDescription());
		splitButton.setText(LanguageManager.getInstance().getSplit());
		cancelButton.setText(LanguageManager.getInstance().getCancel());

		descriptionInput.addTextChangedListener(new CustomKeyListener());

		// Shows the keyboard 100 ms later through the input's message queue, not during
		// construction.
		descriptionInput.postDelayed(new Runnable() {
			@Override
			public void run() {
				Utils.showKeyboard(descriptionInput);
			}
		}, 100);

		splitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});


		// The Done key submits like the split button. The Next key does nothing.
		descriptionInput.setOnEditorActionListener(new TextEditorListener(new TextEditorCallback() {
			@Override
			public void onNext() {
			}

			@Override
			public void onDone() {
				submit();
			}
		}));
		getWindow().getAttributes().windowAnimations = R.style.AppDialogAnimation;
	}

	/**
	 * Passes the description to the listener, or shows a message when it is empty.
	 */
	private void submit(){
		// Only zero length is rejected; a whitespace-only description is accepted. listener must
		// be non-null.
		if (descriptionInput.getText().length() != 0) {
			listener.onSplit(descriptionInput.getText().toString());
			dismiss();
		} else {
			Utils.showToast(LanguageManager.getInstance().getSplitTableDescription());
		}
	}

	/**
	 * The listener interface for receiving splitTableDialog events.
	 * The class that is interested in processing a splitTableDialog
	 * event implements this interface, and the object created
	 * with that class is registered with a component. When
	 * the splitTableDialog event occurs, that object's appropriate
	 * method is invoked.
	 */
	public interface SplitTableDialogListener {

		/**
		 * Call this function so the activity which implemented this function
		 * will get the split description
		 *
		 * @param description Split description
		 */
		void onSplit(String description);
	}
}
