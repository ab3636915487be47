/*
 * Fills an OptionRowsDialog with four translated labels matched by index to the PAGES codes, so
 * the label at row i stands for PAGES[i]. The preselected row comes from rowOf with the stored
 * page, and the listener receives the chosen code, not its label.
 */
package com.renvanor.mpos.controls;

import android.content.Context;

import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Prefs;

/**
 * Picks the page shown after an order action (HOME_PAGE, MENU_PAGE, SENT_ITEM_PAGE or
 * CHECKOUT_PAGE). The stored "SELECTED_PAGE" is preselected, empty counting as HOME_PAGE.
 */
public class NavigateToDialog extends OptionRowsDialog {

    public interface NavigateToDialogListener {
        void onNavigateToPageSelected(String page);

        void onNavigateToDialogDismissed();
    }

    /**
     * The order must match the labels in the constructor, so a new page needs a label and a code
     * at the same position.
     */
    private static final String[] PAGES = {"HOME_PAGE", "MENU_PAGE", "SENT_ITEM_PAGE", "CHECKOUT_PAGE"};

    private final NavigateToDialogListener listener;

    public NavigateToDialog(Context context, NavigateToDialogListener listener) {
        super(context, LanguageManager.getInstance().getNavigateTo(), new CharSequence[]{
                        LanguageManager.getInstance().getTableDashboard(), LanguageManager.getInstance().getMenuDashboard(),
                        LanguageManager.getInstance().getBasket(), LanguageManager.getInstance().getCheckout()},
                PAGES, rowOf(PAGES, Prefs.getEncryptedString("SELECTED_PAGE")));
        this.listener = listener;
    }

    @Override
    void onChosen(String page) {
        // The listener must be non-null here and in onCancelled, because neither call checks it.
        listener.onNavigateToPageSelected(page);
    }

    @Override
    void onCancelled() {
        listener.onNavigateToDialogDismissed();
    }
}
