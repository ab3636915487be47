/*
 * Shows a legend of the table-status colors for available, assigned, other and bill-request
 * tables. Views are bound with ButterKnife after the layout is set. Each swatch is then painted
 * with the built-in color resources or, when setting_status_color is on, with the custom colors
 * saved in encrypted preferences. OK only closes the dialog.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.Prefs;

public class TableStatusDialog extends BaseDialog {
    @BindView (R.id.vwAvailable)
    View vwAvailable;
    @BindView (R.id.vwAssigned)
    View vwAssigned;
    @BindView (R.id.vwOthers)
    View vwOthers;
    @BindView (R.id.vwBillRequest)
    View vwBillRequest;
    @BindView (R.id.lblTableStatus)
    TextView lblTableStatus;
    @BindView (R.id.btnOk)
    CustomButton btnOk;

    public TableStatusDialog(Context context) {
        super ( context );
        requestWindowFeature ( Window.FEATURE_NO_TITLE );
        setContentView ( R.layout.dialog_table_status );
        setCancelable ( false );
        // Binding must come after setContentView, because the views are looked up in the dialog's
        // content.
        ButterKnife.bind ( this );

        // The custom strings are read in every case but used only in the custom branch. Each one
        // falls back to the same resource color as the default branch.
        String availableColor = Prefs.getEncryptedStringOrDefault("custom_table_color_available", context.getString(R.color.table_color_3));
        String occupiedColor = Prefs.getEncryptedStringOrDefault("custom_table_color_occupied", context.getString(R.color.table_color_9));
        String conflictColor = Prefs.getEncryptedStringOrDefault("custom_table_color_conflict", context.getString(R.color.table_color_6));
        String billRequestColor = Prefs.getEncryptedStringOrDefault("custom_table_color_bill_request", context.getString(R.color.table_color_4));

        if(!Prefs.getBoolean("setting_status_color")){     /* default with app colors */
            vwAvailable.setBackgroundColor(ContextCompat.getColor(context, R.color.table_color_3));
            vwAssigned.setBackgroundColor(ContextCompat.getColor(context, R.color.table_color_9));
            vwOthers.setBackgroundColor(ContextCompat.getColor(context, R.color.table_color_6));
            vwBillRequest.setBackgroundColor(ContextCompat.getColor(context, R.color.table_color_4));
        } else { /* with CUSTOM colors */
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, so the
            // stored values must be color strings such as #RRGGBB.
            vwAvailable.setBackgroundColor(Color.parseColor(availableColor));
            vwAssigned.setBackgroundColor(Color.parseColor(occupiedColor));
            vwOthers.setBackgroundColor(Color.parseColor(conflictColor));
            vwBillRequest.setBackgroundColor(Color.parseColor(billRequestColor));
        }

        btnOk.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                dismiss ();
            }
        } );

    }
}
