/*
 * Lets the user choose between picking tables on the dashboard and typing a table number, and
 * saves that choice in encrypted preferences. The constructor checks the radio button that matches
 * the stored setting_table_selection value, and an empty value counts as dashboard. OK writes both
 * that key and a display name in the current language. Cancel leaves the stored setting untouched.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Prefs;

public class TableSelectionTypeDialog extends BaseDialog implements View.OnClickListener {

        private RadioButton dashboardRadio, tableNumberRadio;
        private CustomTextView tableNumberLabel, dashboardLabel;
        private CustomButton okButton, cancelButton;

        public TableSelectionTypeDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_select_table_selection_type);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setCancelable(false);

            ((CustomTextView) findViewById(R.id.lblMenuType)).setText(LanguageManager.getInstance().getTableSelectionType());

            tableNumberRadio = findViewById(R.id.rbTableNumberEntry);
            dashboardRadio = findViewById(R.id.rbDashboard);

            dashboardLabel = findViewById(R.id.dashboardTv);
            tableNumberLabel = findViewById(R.id.tableNumberTv);

            okButton = findViewById(R.id.okBtn);
            cancelButton = findViewById(R.id.cancelBtn);

            tableNumberLabel.setText(LanguageManager.getInstance().getTableNumber());
            dashboardLabel.setText(LanguageManager.getInstance().getDashboardTitle());
            okButton.setText(LanguageManager.getInstance().getOk());
            cancelButton.setText(LanguageManager.getInstance().getCancel());

            // The labels take clicks so that tapping the text beside a radio button selects that
            // button too.
            dashboardLabel.setOnClickListener(this);
            tableNumberLabel.setOnClickListener(this);

            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            // Any stored value other than empty or table_selection_dashboard checks the
            // table-number option.
            String strType = Prefs.getEncryptedString("setting_table_selection");
            if (strType.equals("") || strType.equals("table_selection_dashboard")) {
                dashboardRadio.setChecked(true);
            } else
                tableNumberRadio.setChecked(true);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.dashboardTv:
                    // performClick runs the radio button's own click handling, so the button gets
                    // checked exactly as if it had been tapped.
                    dashboardRadio.performClick();
                    break;
                case R.id.tableNumberTv:
                    tableNumberRadio.performClick();
                    break;
                case R.id.okBtn:
                    if (dashboardRadio.isChecked()) {
                        Prefs.putEncryptedString("setting_table_selection", "table_selection_dashboard");
                        // The saved name is the title in the language active when OK is pressed,
                        // kept as a fixed string.
                        Prefs.putEncryptedString("setting_table_selection_name", LanguageManager.getInstance().getDashboardTitle());
                    } else {
                        Prefs.putEncryptedString("setting_table_selection", "table_selection_entry");
                        Prefs.putEncryptedString("setting_table_selection_name", LanguageManager.getInstance().getTableNumber());
                    }
                    dismiss();
                    break;
                case R.id.cancelBtn:
                    dismiss();
                    break;
            }
        }
    }
