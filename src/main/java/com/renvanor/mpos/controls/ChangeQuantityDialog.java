/*
 * Uses the single-field InputDialog with a plain number keyboard, prefilled with the current
 * quantity and the cursor at its end. onOk parses an integer and passes it to the listener inside
 * close. The sale is only read for the title and the starting value.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.text.InputType;

import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Utils;

/**
 * Asks for a new quantity for one order line, starting from its current quantity. The sale itself
 * is left unchanged; the listener applies the number.
 */
public class ChangeQuantityDialog extends InputDialog {

    public interface ChangeQuantityListener {
        void onQuantityChanged(int quantity);

        void onQuantityChangeCancelled();
    }

    private ChangeQuantityListener listener;

    public ChangeQuantityDialog(Context context, TableSale sale, ChangeQuantityListener listener) {
        super(context, LanguageManager.getInstance().getQuantity() + ": " + sale.getDescription(),
                InputType.TYPE_CLASS_NUMBER, LanguageManager.getInstance().getEnterQuantity(),
                String.valueOf(sale.getQuantity()));
        this.listener = listener;
    }

    /**
     * Only a whole number above zero is accepted.
     */
    @Override
    void onOk() {
        int quantity;
        try {
            quantity = Integer.parseInt(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Text that cannot be parsed, including a number beyond the int range such as
            // 3000000000, becomes 0 and is refused below.
            quantity = 0;
        }
        if (quantity <= 0) {
            Utils.showToast(LanguageManager.getInstance().getPleaseAddQuantity());
            return;
        }
        // The lambda needs an effectively final copy, because quantity is assigned in two
        // branches.
        int chosen = quantity;
        close(() -> {
            if (listener != null) listener.onQuantityChanged(chosen);
        });
    }

    @Override
    void onCancelled() {
        if (listener != null) listener.onQuantityChangeCancelled();
    }
}
