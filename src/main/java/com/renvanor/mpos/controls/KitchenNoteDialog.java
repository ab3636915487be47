/*
 * Edits the kitchen note, stored as the extra description, of one TableSale in a modal dialog. The
 * constructor shows the sale's description as the title, pre-fills the field with any existing
 * note, and opens the keyboard a moment later. OK writes a non-empty note back onto the sale,
 * tells the listener and closes the dialog; an empty note keeps the dialog open and shows a toast.
 * Cancel closes the dialog without touching the sale.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Utils;

public class KitchenNoteDialog extends BaseDialog {
    // ================================================================================================================//
    // CLASS MEMBERS
    // ================================================================================================================//

    EditText noteEditText;

    /**
     * Both callbacks are optional, because a null listener is skipped. onConfirmed carries no
     * value, so the caller reads the new note from the sale it passed in.
     */
    public interface KitchenNoteDialogListener {
        public void onCancelled();

        public void onConfirmed();
    }

    // ================================================================================================================//
    // CONSTRUCTORS & OVERRIDERS
    // ================================================================================================================//
    public KitchenNoteDialog(Context context, final TableSale sale, final KitchenNoteDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        setContentView(R.layout.dialog_kitchen_note);
        (this.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCancelable(false);

        noteEditText = findViewById(R.id.edtKitchenNote);

        ((TextView) findViewById(R.id.lblKitchenNote)).setText(sale.getDescription());

        noteEditText.setHint(LanguageManager.getInstance().getEnterKitchenNote());
        // Posting with a 100 ms delay runs the keyboard request after the constructor has returned
        // and the dialog has had time to be shown.
        noteEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showKeyboard(noteEditText);
            }
        }, 100);

        // getExtraDescription must not return null here. An empty note leaves the field blank so
        // the hint stays visible.
        if (sale.getExtraDescription().length() > 0) {
            noteEditText.setText(sale.getExtraDescription());
        }

        ((Button) findViewById(R.id.okBtn)).setText(LanguageManager.getInstance().getOk());
        ((Button) findViewById(R.id.cancelBtn)).setText(LanguageManager.getInstance().getCancel());

        findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is refused. The length is checked without trimming, so a
                // note made only of spaces is accepted.
                if (noteEditText.getText().toString().length() > 0) {
                    sale.setExtraDescription(noteEditText.getText().toString());

                    // The sale is updated before the listener runs, so onConfirmed already sees
                    // the new note.
                    if (listener != null)
                        listener.onConfirmed();
                    KitchenNoteDialog.this.dismiss();
                } else {
                    Utils.showToast(LanguageManager.getInstance().getPleaseEnterKitchenNote());
                }
            }
        });

        noteEditText.addTextChangedListener(new CustomKeyListener());

        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel never writes to the sale, so any typed text is thrown away.
                if (listener != null)
                    listener.onCancelled();
                KitchenNoteDialog.this.dismiss();
            }
        });
    }
}
