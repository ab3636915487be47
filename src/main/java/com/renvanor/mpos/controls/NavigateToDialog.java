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
 * Picks the page shown after an order action (HOME_PAGE, MENU_PAGE, SENT_ITEM_PAGE or
 * CHECKOUT_PAGE), reusing the four-row language selection layout. The stored "SELECTED_PAGE" is
 * preselected, empty counting as HOME_PAGE.
 */
public class NavigateToDialog extends BaseDialog implements View.OnClickListener {

    public interface NavigateToDialogListener {
        void onNavigateToPageSelected(String page);

        void onNavigateToDialogDismissed();
    }

    private RadioButton homeRadio, menuRadio, basketRadio, checkoutRadio;
    private NavigateToDialogListener listener;

    public NavigateToDialog(Context context, NavigateToDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_language);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        this.listener = listener;

        ((TextView) findViewById(R.id.txtTitle)).setText(LanguageManager.getInstance().getNavigateTo());
        homeRadio = (RadioButton) findViewById(R.id.englishRb);
        menuRadio = (RadioButton) findViewById(R.id.dutchRb);
        basketRadio = (RadioButton) findViewById(R.id.frenchRb);
        checkoutRadio = (RadioButton) findViewById(R.id.germanRb);

        CustomTextView homeLabel = (CustomTextView) findViewById(R.id.englishTv);
        CustomTextView menuLabel = (CustomTextView) findViewById(R.id.dutchTv);
        CustomTextView basketLabel = (CustomTextView) findViewById(R.id.frenchTv);
        CustomTextView checkoutLabel = (CustomTextView) findViewById(R.id.germanTv);
        homeLabel.setText(LanguageManager.getInstance().getTableDashboard());
        menuLabel.setText(LanguageManager.getInstance().getMenuDashboard());
        basketLabel.setText(LanguageManager.getInstance().getBasket());
        checkoutLabel.setText(LanguageManager.getInstance().getCheckout());
        homeLabel.setOnClickListener(this);
        menuLabel.setOnClickListener(this);
        basketLabel.setOnClickListener(this);
        checkoutLabel.setOnClickListener(this);

        CustomButton okButton = (CustomButton) findViewById(R.id.okBtn);
        CustomButton cancelButton = (CustomButton) findViewById(R.id.cancelBtn);
        okButton.setText(LanguageManager.getInstance().getOk());
        cancelButton.setText(LanguageManager.getInstance().getCancel());
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        String page = Prefs.getEncryptedString("SELECTED_PAGE");
        if (page.equalsIgnoreCase("MENU_PAGE"))
            menuRadio.setChecked(true);
        else if (page.equalsIgnoreCase("SENT_ITEM_PAGE"))
            basketRadio.setChecked(true);
        else if (page.equalsIgnoreCase("CHECKOUT_PAGE"))
            checkoutRadio.setChecked(true);
        else
            homeRadio.setChecked(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.okBtn:
                if (homeRadio.isChecked())
                    listener.onNavigateToPageSelected("HOME_PAGE");
                else if (menuRadio.isChecked())
                    listener.onNavigateToPageSelected("MENU_PAGE");
                else if (basketRadio.isChecked())
                    listener.onNavigateToPageSelected("SENT_ITEM_PAGE");
                else if (checkoutRadio.isChecked())
                    listener.onNavigateToPageSelected("CHECKOUT_PAGE");
                dismiss();
                break;
            case R.id.cancelBtn:
                listener.onNavigateToDialogDismissed();
                dismiss();
                break;
            case R.id.englishTv:
                homeRadio.performClick();
                break;
            case R.id.dutchTv:
                menuRadio.performClick();
                break;
            case R.id.frenchTv:
                basketRadio.performClick();
                break;
            case R.id.germanTv:
                checkoutRadio.performClick();
                break;
        }
    }
}
