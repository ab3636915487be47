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
 * Chooses whether the table dashboard shows a grid or a list and stores it, encrypted like the
 * login does, under "setting_dashboard_type" on OK. Reuses the language selection layout with
 * two rows hidden.
 */
public class SelectDashboardTypeDialog extends BaseDialog implements View.OnClickListener {

    private RadioButton gridRadio, listRadio;

    public SelectDashboardTypeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_language);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCancelable(false);

        ((TextView) findViewById(R.id.txtTitle)).setText(LanguageManager.getInstance().getDashboardType());
        gridRadio = (RadioButton) findViewById(R.id.englishRb);
        listRadio = (RadioButton) findViewById(R.id.dutchRb);
        findViewById(R.id.frenchRb).setVisibility(View.GONE);
        findViewById(R.id.frenchTv).setVisibility(View.GONE);
        findViewById(R.id.germanRb).setVisibility(View.GONE);
        findViewById(R.id.germanTv).setVisibility(View.GONE);

        CustomTextView gridLabel = (CustomTextView) findViewById(R.id.englishTv);
        CustomTextView listLabel = (CustomTextView) findViewById(R.id.dutchTv);
        gridLabel.setText(LanguageManager.getInstance().getGrid());
        listLabel.setText(LanguageManager.getInstance().getList());
        gridLabel.setOnClickListener(this);
        listLabel.setOnClickListener(this);

        CustomButton okButton = (CustomButton) findViewById(R.id.okBtn);
        CustomButton cancelButton = (CustomButton) findViewById(R.id.cancelBtn);
        okButton.setText(LanguageManager.getInstance().getOk());
        cancelButton.setText(LanguageManager.getInstance().getCancel());
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Empty counts as grid, as in DashboardFragment.
        String type = Prefs.getEncryptedString("setting_dashboard_type");
        if (type.equals("") || type.equals("setting_dashboard_type_grid"))
            gridRadio.setChecked(true);
        else
            listRadio.setChecked(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.okBtn:
                Prefs.putString2("setting_dashboard_type",
                        gridRadio.isChecked() ? "setting_dashboard_type_grid" : "setting_dashboard_type_list");
                dismiss();
                break;
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.englishTv:
                gridRadio.performClick();
                break;
            case R.id.dutchTv:
                listRadio.performClick();
                break;
        }
    }
}
