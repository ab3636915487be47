/*
 * Four-row language choice built on OptionRowsDialog, with localized labels and the codes EN, NL,
 * FR and DE as values. The stored code is preselected through rowOf, so an empty or unknown code
 * falls back to the first row. OK and Cancel forward to the listener.
 */
package com.renvanor.mpos.controls;

import android.content.Context;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Prefs;

/**
 * Picks the app language. The stored "selected_language" code is preselected (empty counts as
 * English); OK hands the checked code to the listener, which stores and applies it.
 */
public class SelectLanguageDialog extends OptionRowsDialog {

    public interface SelectLaguageDialogListener {
        void onLanguageSelected(String language);

        void onLanguageDialogDismissed();
    }

    /**
     * The order must match the labels: English, Dutch, French, German.
     */
    private static final String[] CODES = {"EN", "NL", "FR", "DE"};

    private final SelectLaguageDialogListener listener;

    public SelectLanguageDialog(Context context, SelectLaguageDialogListener listener) {
        super(context, LanguageManager.getInstance().getSelectLanguage(), new CharSequence[]{
                        LanguageManager.getInstance().getEnglish(), LanguageManager.getInstance().getDutch(),
                        LanguageManager.getInstance().getFrench(), context.getString(R.string.german)},
                CODES, rowOf(CODES, Prefs.getEncryptedString("selected_language")));
        this.listener = listener;
    }

    @Override
    void onChosen(String language) {
        listener.onLanguageSelected(language);
    }

    @Override
    void onCancelled() {
        listener.onLanguageDialogDismissed();
    }
}
