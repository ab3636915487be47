/*
 * Builds a confirm dialog whose text is the caller's message followed by one line per payment.
 * Each line is labelled by the payment type that OrderManager reports for the method id and shows
 * the amount formatted by Utils.formatAmount. OK and Cancel forward to an optional listener and
 * then dismiss. Because the dialog is not cancelable, back or an outside tap cannot close it, so
 * one of the two buttons always ends it.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.BasketPayment;
import com.renvanor.mpos.entities.PaymentType;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Utils;

import java.util.List;

/**
 * Confirms cancelling a paid order. Below the message it lists the payments that will be given
 * back, one line per payment method with its amount.
 */
public class RefundConfirmDialog extends BaseDialog {

    public interface RefundConfirmDialogListener {
        void onCancel();

        void onConfirm();
    }

    public RefundConfirmDialog(Context context, String title, List<BasketPayment> payments, String message,
                               RefundConfirmDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own drawn shape show. setLayout runs
        // after setContentView to stretch the dialog to full width.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_confirm);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCancelable(false);

        // A blank line separates the message from the payment lines. Example: message M with a
        // card payment and a cash payment gives M, a blank line, a card line, then a cash line.
        StringBuilder text = new StringBuilder(message);
        // Null or empty payments leave the message unchanged, with no blank line added.
        if (payments != null && !payments.isEmpty()) {
            text.append("\n");
            for (BasketPayment payment : payments) {
                text.append("\n").append(getMethodLabel(payment.getPaymentMethodId())).append(": ")
                        .append(LanguageManager.getInstance().getLabelWithSpace())
                        .append(Utils.formatAmount(payment.getAmount()));
            }
        }
        ((CustomTextView) findViewById(R.id.lblAlert)).setText(title);
        ((CustomTextView) findViewById(R.id.txtMessage)).setText(text.toString());
        ((CustomButton) findViewById(R.id.okBtn)).setText(LanguageManager.getInstance().getOk());
        ((CustomButton) findViewById(R.id.cancelBtn)).setText(LanguageManager.getInstance().getCancel());

        findViewById(R.id.okBtn).setOnClickListener(view -> {
            // The listener may be null, so the dialog can be used without callbacks. It closes
            // either way.
            if (listener != null) listener.onConfirm();
            dismiss();
        });
        findViewById(R.id.cancelBtn).setOnClickListener(view -> {
            if (listener != null) listener.onCancel();
            dismiss();
        });
    }

    /**
     * Unknown method ids count as cash, as in OrderManager.getPaymentTypeForMethodId.
     */
    private static String getMethodLabel(String methodId) {
        // A null id maps straight to cash without asking OrderManager. Any type outside the five
        // checks below also ends on the cash label.
        int type = methodId == null ? PaymentType.CASH.getValue() : OrderManager.getInstance().getPaymentTypeForMethodId(methodId);
        if (type == PaymentType.CARD.getValue()) return LanguageManager.getInstance().getCard();
        if (type == PaymentType.DIGITAL_WALLET.getValue()) return LanguageManager.getInstance().getDigitalWallet();
        if (type == PaymentType.E_PURSE.getValue()) return LanguageManager.getInstance().getEPurse();
        if (type == PaymentType.INVOICE.getValue()) return LanguageManager.getInstance().getInvoice();
        if (type == PaymentType.TO_GO_ACCOUNT.getValue()) return LanguageManager.getInstance().getPutOnTab();
        return LanguageManager.getInstance().getCash();
    }
}
