/*
 * Shows the modifier names of one credit sale line as a dash-prefixed list in the simple alert
 * layout, titled with the line's name. It offers no callback and only closes.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.view.Window;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.SalesItem;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomTextView;

import java.util.List;

/**
 * Read-only list of the sale details (modifiers) of one credit sale line, titled with the line's
 * name. Reuses the single-button alert layout; OK closes it.
 */
public class OrdersModifierListDialog extends BaseDialog {

    public OrdersModifierListDialog(Context context, List<SalesItem> saleDetails, String name) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);

        // Example: details named A and B give "- A\n- B". The newline goes only between entries,
        // so there is no trailing break, and an empty list leaves the message blank.
        StringBuilder details = new StringBuilder();
        for (SalesItem detail : saleDetails) {
            if (details.length() > 0) details.append("\n");
            details.append("- ").append(detail.getName());
        }
        ((CustomTextView) findViewById(R.id.txtAlertDialogTitle)).setText(name);
        ((CustomTextView) findViewById(R.id.txtAlertDialogMessage)).setText(details.toString());

        CustomButton okButton = findViewById(R.id.btnAlertDialogOk);
        okButton.setText(LanguageManager.getInstance().getOk());
        // Nothing is reported back, so the caller learns nothing when the dialog is closed.
        okButton.setOnClickListener(view -> dismiss());
    }
}
