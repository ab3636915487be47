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
 * Picks how articles are laid out: 4 columns, 5 columns or the RCX POS layout. Reuses the
 * language selection layout with its fourth row hidden. The stored "ARTICLE_VIEW_MODE" is
 * preselected, empty counting as 4 columns.
 */
public class SelectArticleViewModeDialog extends BaseDialog implements View.OnClickListener {

    public interface SelectArticleViewModeListener {
        void onArticleViewModeSelected(String articleViewMode);

        void onArticleViewModeDialogDismissed();
    }

    private RadioButton fourColumnsRadio, fiveColumnsRadio, rcxPosRadio;
    private SelectArticleViewModeListener listener;

    public SelectArticleViewModeDialog(Context context, SelectArticleViewModeListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_language);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        this.listener = listener;

        ((TextView) findViewById(R.id.txtTitle)).setText(LanguageManager.getInstance().getArticleViewMode());
        fourColumnsRadio = (RadioButton) findViewById(R.id.englishRb);
        fiveColumnsRadio = (RadioButton) findViewById(R.id.dutchRb);
        rcxPosRadio = (RadioButton) findViewById(R.id.frenchRb);
        findViewById(R.id.germanRb).setVisibility(View.GONE);
        findViewById(R.id.germanTv).setVisibility(View.GONE);

        CustomTextView fourColumnsLabel = (CustomTextView) findViewById(R.id.englishTv);
        CustomTextView fiveColumnsLabel = (CustomTextView) findViewById(R.id.dutchTv);
        CustomTextView rcxPosLabel = (CustomTextView) findViewById(R.id.frenchTv);
        fourColumnsLabel.setText("4 " + LanguageManager.getInstance().getColumns());
        fiveColumnsLabel.setText("5 " + LanguageManager.getInstance().getColumns());
        rcxPosLabel.setText(R.string.rcx_pos);
        fourColumnsLabel.setOnClickListener(this);
        fiveColumnsLabel.setOnClickListener(this);
        rcxPosLabel.setOnClickListener(this);

        CustomButton okButton = (CustomButton) findViewById(R.id.okBtn);
        CustomButton cancelButton = (CustomButton) findViewById(R.id.cancelBtn);
        okButton.setText(LanguageManager.getInstance().getOk());
        cancelButton.setText(LanguageManager.getInstance().getCancel());
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        String mode = Prefs.getEncryptedString("ARTICLE_VIEW_MODE");
        if (mode.equalsIgnoreCase("ARTICLE_VIEW_MODE_5_COLUMNS"))
            fiveColumnsRadio.setChecked(true);
        else if (mode.equalsIgnoreCase("ARTICLE_VIEW_MODE_RCX_POS"))
            rcxPosRadio.setChecked(true);
        else
            fourColumnsRadio.setChecked(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.okBtn:
                if (fourColumnsRadio.isChecked())
                    listener.onArticleViewModeSelected("ARTICLE_VIEW_MODE_4_COLUMNS");
                else if (fiveColumnsRadio.isChecked())
                    listener.onArticleViewModeSelected("ARTICLE_VIEW_MODE_5_COLUMNS");
                else if (rcxPosRadio.isChecked())
                    listener.onArticleViewModeSelected("ARTICLE_VIEW_MODE_RCX_POS");
                dismiss();
                break;
            case R.id.cancelBtn:
                listener.onArticleViewModeDialogDismissed();
                dismiss();
                break;
            case R.id.englishTv:
                fourColumnsRadio.performClick();
                break;
            case R.id.dutchTv:
                fiveColumnsRadio.performClick();
                break;
            case R.id.frenchTv:
                rcxPosRadio.performClick();
                break;
        }
    }
}
