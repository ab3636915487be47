/*
 * Decides what the barcode screen does with one lookup result, calling exactly one
 * ArticleBarcodeView method per answer. The response is checked in this order: missing, empty,
 * inactive article, no matching menu button, button with modifiers, plain button. Each refusal has
 * a plain and an Editable variant, chosen by a single view.isEditable() read at the start.
 */
package com.renvanor.mpos.activities;

import com.renvanor.mpos.entities.Article;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.reqres.FindArticlesResponse;
import com.renvanor.mpos.managers.MenuManager;

/**
 * Turns a FIND_ARTICLES answer for a scanned or typed code into a line of the temporary order.
 */
public class ArticleBarcodePresenter {
    private final ArticleBarcodeView view;

    public ArticleBarcodePresenter(ArticleBarcodeView view) {
        this.view = view;
    }

    /**
     * A null response means the request failed. Only the first article found is used; it must be
     * active now and sold through a menu button.
     */
    public void onArticlesFound(FindArticlesResponse response) {
        if (response == null) {
            view.showResponseError();
            return;
        }
        boolean editable = view.isEditable();
        if (response.getArticles() == null || response.getArticles().isEmpty()) {
            if (editable) view.showNoArticlesEditable();
            else view.showNoArticles();
            return;
        }
        // Any articles after the first are ignored.
        Article article = response.getArticles().get(0);
        if (!MenuManager.getInstance().isActiveNow(article.getActivePeriods())) {
            if (editable) view.showArticleInactiveEditable(article.getDescription());
            else view.showArticleInactive(article.getDescription());
            return;
        }
        // The article id is preferred; the id field is the fallback when it is null.
        String articleId = article.getArticleId() != null ? article.getArticleId() : article.getId();
        MenuButton button = MenuManager.getInstance().findButtonByArticleId(articleId);
        if (button == null) {
            if (editable) view.showArticleNotFoundEditable();
            else view.showArticleNotFound();
        } else if (button.getArticleModifierCollection() != null && button.getArticleModifierCollection().size() > 0) {
            view.showModifierDialog(button);
        } else {
            view.addArticleToOrder(button);
        }
    }
}
