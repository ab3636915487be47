/*
 * Uses the single-field form of InputDialog with a decimal number keyboard and no starting text.
 * onOk parses and checks the entry, stores it on the TableSale it was given and tells the listener
 * inside close. Cancel reports without touching the sale.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.text.InputType;

import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Utils;

/**
 * Asks for a new unit price for one order line. On OK the price is written to the sale's custom
 * price and the listener is told; the unit price is left to the listener.
 */
public class ChangePriceDialog extends InputDialog {

    public interface ChangePriceDialogListener {
        void onPriceChanged();

        void onPriceChangeCancelled();
    }

    private TableSale sale;
    private ChangePriceDialogListener listener;

    public ChangePriceDialog(Context context, TableSale sale, ChangePriceDialogListener listener) {
        super(context, LanguageManager.getInstance().getChangePrice() + ": " + sale.getDescription(),
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                LanguageManager.getInstance().getEnterNewPrice(), null);
        this.sale = sale;
        this.listener = listener;
    }

    /**
     * Accepts a decimal point or comma. An empty, unreadable or negative price shows the valid
     * amount message and keeps the dialog open.
     */
    @Override
    void onOk() {
        double price;
        try {
            // Example: " 12,5 " is trimmed and turned into "12.5", giving 12.5, while "abc" throws
            // and falls to -1.
            price = Double.parseDouble(input.getText().toString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            // -1 is only a marker that fails the check below.
            price = -1;
        }
        // parseDouble accepts text such as "NaN" or "1e400", which give NaN and infinity, so these
        // are refused too; zero is allowed.
        if (price < 0 || Double.isNaN(price) || Double.isInfinite(price)) {
            Utils.showToast(LanguageManager.getInstance().getValidAmount());
            return;
        }
        // The price is set before close, so the listener already sees the updated sale.
        sale.setCustomPrice(price);
        close(() -> {
            if (listener != null) listener.onPriceChanged();
        });
    }

    @Override
    void onCancelled() {
        if (listener != null) listener.onPriceChangeCancelled();
    }
}
