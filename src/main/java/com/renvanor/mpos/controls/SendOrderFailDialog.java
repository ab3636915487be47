/*
 * Shows a non-cancelable alert with a title, an optional message and an optional item list, plus
 * OK and Cancel buttons that report to an optional listener and then close. When the message or
 * item list text is empty, its view is hidden instead of left blank. The constructor also keeps
 * the message, detail and item list strings for the getters.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.managers.LanguageManager;

public class SendOrderFailDialog extends BaseDialog {

    public interface SendOrderFailDialogListener  {

        void onConfirm();
        void onCancel();

    }

        TextView titleView;
        TextView messageView;
        TextView itemListView;
        /**
         * These hold the constructor arguments for the getters below.
         */
        private String message, detail, itemList;

        /**
         * message and itemList are tested with isEmpty, so both must be non-null.
         */
        public SendOrderFailDialog(Context context, String title, String message, String detail, String itemList, final SendOrderFailDialogListener dialogListener) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            getWindow().setLayout(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            setContentView(R.layout.dialog_send_order_fail);
            setCancelable(false);
            titleView = findViewById(R.id.txtSendOrderFailTitle);
            messageView = findViewById(R.id.txtSendOrderFailMessage);
            itemListView = findViewById(R.id.txtSendOrderFailList);
            this.message = message;
            this.detail = detail;
            this.itemList = itemList;
            titleView.setText(title);
            // GONE removes the empty message view from the layout, so it takes no space.
            if (message.isEmpty()){
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
            }
            if (itemList.isEmpty()){
                itemListView.setVisibility(View.GONE);
            } else {
                itemListView.setText(itemList);
            }

            ((Button)findViewById(R.id.btnOk)).setText(LanguageManager.getInstance().getOk());
            ((Button)findViewById(R.id.btnCancel)).setText(LanguageManager.getInstance().getCancel());

            findViewById(R.id.btnOk).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is optional; the dialog closes after onConfirm either
                            // way.
                            if (dialogListener != null){
                                dialogListener.onConfirm();
                            }
                            dismiss();
                        }
                    });

            findViewById(R.id.btnCancel).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel reports onCancel before closing; with no listener it only
                            // closes.
                            if (dialogListener != null){
                                dialogListener.onCancel();
                            }
                            dismiss();
                        }
                    });

        }

    /**
     * Returns the detail string given to the constructor, unchanged.
     */
    public String getDetail() {
        return detail;
    }

    public String getItemList() {
        return itemList;
    }

    public String getMessage() {
        return message;
    }
}
