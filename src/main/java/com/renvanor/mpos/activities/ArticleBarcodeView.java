/*
 * Keeps the barcode screen's Android code apart from ArticleBarcodePresenter, which calls one of
 * these per lookup result.
 */
package com.renvanor.mpos.activities;

import com.renvanor.mpos.entities.MenuButton;

/**
 * Screen-side callbacks used by ArticleBarcodePresenter.
 */
public interface ArticleBarcodeView {
    /**
     * True while the code entry row is hidden, which selects the *Editable messages.
     */
    boolean isEditable();

    void addArticleToOrder(MenuButton button);

    /**
     * Called instead of addArticleToOrder when the button carries modifiers.
     */
    void showModifierDialog(MenuButton button);

    void showResponseError();

    void showNoArticles();

    void showNoArticlesEditable();

    void showArticleNotFound();

    void showArticleNotFoundEditable();

    void showArticleInactive(String articleName);

    void showArticleInactiveEditable(String articleName);
}
