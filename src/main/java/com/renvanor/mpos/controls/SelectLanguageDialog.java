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
 * Picks the app language. The stored "selected_language" code is preselected (empty counts as
 * English); OK hands the checked code to the listener, which stores and applies it.
 */
public class SelectLanguageDialog extends BaseDialog implements View.OnClickListener {

    public interface SelectLaguageDialogListener {
        void onLanguageSelected(String language);

        void onLanguageDialogDismissed();
    }

    private RadioButton englishRadio, dutchRadio, frenchRadio, germanRadio;
    private SelectLaguageDialogListener listener;

    public SelectLanguageDialog(Context context, SelectLaguageDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_language);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        this.listener = listener;

        ((TextView) findViewById(R.id.txtTitle)).setText(LanguageManager.getInstance().getSelectLanguage());
        englishRadio = (RadioButton) findViewById(R.id.englishRb);
        dutchRadio = (RadioButton) findViewById(R.id.dutchRb);
        frenchRadio = (RadioButton) findViewById(R.id.frenchRb);
        germanRadio = (RadioButton) findViewById(R.id.germanRb);

        CustomTextView englishLabel = (CustomTextView) findViewById(R.id.englishTv);
        CustomTextView dutchLabel = (CustomTextView) findViewById(R.id.dutchTv);
        CustomTextView frenchLabel = (CustomTextView) findViewById(R.id.frenchTv);
        CustomTextView germanLabel = (CustomTextView) findViewById(R.id.germanTv);
        englishLabel.setText(LanguageManager.getInstance().getEnglish());
        dutchLabel.setText(LanguageManager.getInstance().getDutch());
        frenchLabel.setText(LanguageManager.getInstance().getFrench());
        germanLabel.setText(R.string.german);
        englishLabel.setOnClickListener(this);
        dutchLabel.setOnClickListener(this);
        frenchLabel.setOnClickListener(this);
        germanLabel.setOnClickListener(this);

        CustomButton okButton = (CustomButton) findViewById(R.id.okBtn);
        CustomButton cancelButton = (CustomButton) findViewById(R.id.cancelBtn);
        okButton.setText(LanguageManager.getInstance().getOk());
        cancelButton.setText(LanguageManager.getInstance().getCancel());
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        String language = Prefs.getEncryptedString("selected_language");
        if (language.equalsIgnoreCase("NL"))
            dutchRadio.setChecked(true);
        else if (language.equalsIgnoreCase("FR"))
            frenchRadio.setChecked(true);
        else if (language.equalsIgnoreCase("DE"))
            germanRadio.setChecked(true);
        else
            englishRadio.setChecked(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.okBtn:
                if (englishRadio.isChecked())
                    listener.onLanguageSelected("EN");
                else if (dutchRadio.isChecked())
                    listener.onLanguageSelected("NL");
                else if (frenchRadio.isChecked())
                    listener.onLanguageSelected("FR");
                else if (germanRadio.isChecked())
                    listener.onLanguageSelected("DE");
                dismiss();
                break;
            case R.id.cancelBtn:
                listener.onLanguageDialogDismissed();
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
            case R.id.germanTv:
                germanRadio.performClick();
                break;
        }
    }
}
