/*
 * Collects a description for a new virtual table in a non-cancelable dialog with a text field, a
 * Cancel button and a Create button. Both the Create button and the editor's onDone callback go
 * through submit. submit rejects blank input; otherwise it hands the text to the listener and
 * dismisses. Cancel only dismisses, so the listener hears nothing.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomEditText;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Utils;

public class CreateVirtualTableDialog extends BaseDialog {

    public interface CreateVirtualTableDialogListener
    {
        void onDescriptionEntered(String description);
    }

    private CustomEditText editText;
    private CustomButton cancelButton;
    private CustomButton okButton;
    private CreateVirtualTableDialogListener listener;

    public CreateVirtualTableDialog(Context context, CreateVirtualTableDialogListener listener)
    {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_create_virtual_table);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCancelable(false);

        this.listener = listener;

        //Texts
        ((CustomTextView)findViewById(R.id.lblCreateVirtualTable)).setText(LanguageManager.getInstance().getCreateVirtual_Table());
        editText = findViewById(R.id.edtDescription);
        editText.setHint(LanguageManager.getInstance().getVirtual_Table_Description());
        editText.addTextChangedListener(new CustomKeyListener());
        // The onDone callback submits, while onNext does nothing.
        editText.setOnEditorActionListener(new TextEditorListener(new TextEditorCallback() {
            @Override
            public void onNext() {}

            @Override
            public void onDone() {
                submit();
            }
        }));
        // Posted with a 100 ms delay rather than called directly, so the keyboard request runs
        // later on the UI thread, after the constructor has returned.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showKeyboard(editText);
            }
        }, 100);

        cancelButton = findViewById(R.id.cancelBtn);
        cancelButton.setText(LanguageManager.getInstance().getCancel());
        // Calling findViewById on the button itself returns that same button, since its id
        // matches.
        cancelButton.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        okButton = findViewById(R.id.okBtn);
        okButton.setText(LanguageManager.getInstance().getCreate());

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /**
     * Whitespace-only input counts as empty: a toast shows the message and the dialog stays open.
     * Valid text is passed untrimmed, so " T1 " arrives as " T1 ".
     */
    protected void submit()
    {
        if(editText.getText().toString().trim().length() == 0){
            Utils.showToast(LanguageManager.getInstance().getMissingDescription());
        }
        else
        {
            listener.onDescriptionEntered(editText.getText().toString());
            dismiss();
        }
    }

}
