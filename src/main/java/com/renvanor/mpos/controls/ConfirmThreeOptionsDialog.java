/*
 * Wraps a platform AlertDialog that offers three choices, each mapped to one callback of
 * ConfirmThreeOptionsDialogListener. configure builds the dialog and returns this, so callers
 * chain configure(...).show(). show must come after configure, because the dialog field is null
 * until then.
 */
package com.renvanor.mpos.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renvanor.mpos.interfaces.ConfirmThreeOptionsDialogListener;

public class ConfirmThreeOptionsDialog {

    /**
     * Replaced on each configure call, so show only ever displays the most recently built dialog.
     */
    private AlertDialog dialog;

    public ConfirmThreeOptionsDialog configure(Context context, String title, String message, String confirmText, String cancelText, String skipText, ConfirmThreeOptionsDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Button mapping: positive calls the third option, negative the second, neutral the first.
        // AlertDialog dismisses itself after any of these buttons.
        builder.setPositiveButton(confirmText, (dialog, which) ->
                positiveClick(listener, dialog, which)
        );
        builder.setNegativeButton(cancelText, (dialog, which) ->
                negativeClick(listener, dialog, which)
        );
        builder.setNeutralButton(skipText, (dialog, which) ->
                neutralClick(listener, dialog, which)
        );
        dialog = builder.create();
        // Both flags are cleared, so back presses and outside taps cannot close the dialog without
        // one of the three callbacks firing.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    /**
     * With a null listener, the button just closes the dialog.
     */
    private static void positiveClick(ConfirmThreeOptionsDialogListener listener, DialogInterface dialog, int which) {
        if (listener != null) listener.onThirdOption();
    }
    private static void negativeClick(ConfirmThreeOptionsDialogListener listener, DialogInterface dialog, int which) {
        if (listener != null) listener.onSecondOption();
    }
    private static void neutralClick(ConfirmThreeOptionsDialogListener listener, DialogInterface dialog, int which) {
        if (listener != null) listener.onFirstOption();
    }

    public void show() {
        dialog.show();
    }
}
