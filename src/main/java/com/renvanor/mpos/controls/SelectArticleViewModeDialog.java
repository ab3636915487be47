/*
 * Three-row choice built on OptionRowsDialog: 4 columns, 5 columns and a third layout labelled
 * from a string resource. The values are the mode keys in MODES. The row to preselect comes from
 * the encrypted "ARTICLE_VIEW_MODE" pref through rowOf. OK and Cancel go to the listener, which is
 * responsible for storing the mode.
 */
package com.renvanor.mpos.controls;

import android.content.Context;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Prefs;

/**
 * Picks how articles are laid out: 4 columns, 5 columns or the RCX POS layout. The stored
 * "ARTICLE_VIEW_MODE" is preselected, empty counting as 4 columns.
 */
public class SelectArticleViewModeDialog extends OptionRowsDialog {

    public interface SelectArticleViewModeListener {
        void onArticleViewModeSelected(String articleViewMode);

        void onArticleViewModeDialogDismissed();
    }

    /**
     * The order must match the labels: row 0 is 4 columns, row 1 is 5 columns and row 2 is the
     * third layout.
     */
    private static final String[] MODES = {"ARTICLE_VIEW_MODE_4_COLUMNS", "ARTICLE_VIEW_MODE_5_COLUMNS",
            "ARTICLE_VIEW_MODE_RCX_POS"};

    private final SelectArticleViewModeListener listener;

    public SelectArticleViewModeDialog(Context context, SelectArticleViewModeListener listener) {
        // rowOf returns 0 for an empty or unknown stored value, which makes 4 columns the
        // fallback.
        super(context, LanguageManager.getInstance().getArticleViewMode(), new CharSequence[]{
                        "4 " + LanguageManager.getInstance().getColumns(), "5 " + LanguageManager.getInstance().getColumns(),
                        context.getString(R.string.rcx_pos)},
                MODES, rowOf(MODES, Prefs.getEncryptedString("ARTICLE_VIEW_MODE")));
        this.listener = listener;
    }

    @Override
    void onChosen(String articleViewMode) {
        // The listener is used without a null check, so callers must pass one.
        listener.onArticleViewModeSelected(articleViewMode);
    }

    @Override
    void onCancelled() {
        listener.onArticleViewModeDialogDismissed();
    }
}
