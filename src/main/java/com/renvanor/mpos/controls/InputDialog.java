/*
 * Base for the input dialogs in controls. The constructor builds the window, title and buttons,
 * subclasses look up their fields with field() and implement onOk, and every exit goes through
 * close. close hides the keyboard, runs the listener call and then dismisses. OK never closes on
 * its own; each subclass decides when its input is good enough to call close. The lookups expect
 * the layout to hold the title, button and field ids used here.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomEditText;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Utils;

/**
 * A titled dialog of typed fields with OK and Cancel (dialog_input and the layouts built like it):
 * OK calls onOk, Cancel hides the keyboard, calls onCancelled and closes.
 */
abstract class InputDialog extends BaseDialog {

    /** The edtDialogInput field when the dialog is on dialog_input. */
    CustomEditText input;

    InputDialog(Context context, int layout, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(layout);
        // Set after setContentView so the dialog fills the screen width while its height follows
        // the content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Back and outside touches do nothing, so Cancel and a successful OK are the only ways
        // out.
        setCancelable(false);

        ((CustomTextView) findViewById(R.id.lblDialogTitle)).setText(title);
        CustomButton okButton = findViewById(R.id.okBtn);
        okButton.setText(LanguageManager.getInstance().getOk());
        okButton.setOnClickListener(v -> onOk());
        CustomButton cancelButton = findViewById(R.id.cancelBtn);
        cancelButton.setText(LanguageManager.getInstance().getCancel());
        // Cancel always closes, running onCancelled before the dismissal.
        cancelButton.setOnClickListener(v -> close(this::onCancelled));
    }

    /** On dialog_input: its one field starts with text (when not null); Done on the keyboard acts as OK. */
    InputDialog(Context context, String title, int inputType, String hint, String text) {
        this(context, R.layout.dialog_input, title);
        input = findViewById(R.id.edtDialogInput);
        input.setInputType(inputType);
        if (text != null) {
            input.setText(text);
            // The cursor goes to the end of the starting text, ready for editing.
            input.setSelection(text.length());
        }
        // Adds the hint and the activity watcher to input as well; the returned view is the same
        // one, so the result is ignored.
        field(R.id.edtDialogInput, hint);
        // Next does nothing, and Done acts like the OK button, including its checks.
        input.setOnEditorActionListener(new TextEditorListener(new TextEditorCallback() {
            @Override
            public void onNext() {
            }

            @Override
            public void onDone() {
                onOk();
            }
        }));
    }

    /** The field with this id, hinted, its typing counted as user activity. */
    CustomEditText field(int id, String hint) {
        CustomEditText field = findViewById(id);
        field.setHint(hint);
        field.addTextChangedListener(new CustomKeyListener());
        return field;
    }

    /** Hides the keyboard, runs tell (the listener's call) and closes. */
    void close(Runnable tell) {
        Utils.hideKeyboard(getWindow().getDecorView());
        // tell runs before dismiss, so a listener that opens another dialog does so while this one
        // is still showing.
        tell.run();
        dismiss();
    }

    abstract void onOk();

    void onCancelled() {
    }
}
