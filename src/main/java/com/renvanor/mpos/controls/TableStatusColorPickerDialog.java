/*
 * Shows a grid of colors for one table status and passes the chosen color back to a
 * TableStatusColorView. The constructor reads that status's custom color from encrypted
 * preferences, or a built-in color resource when none is saved, and preselects the matching entry
 * of tableColorsArray. OK sends the adapter's selected color to the colorView setter for that
 * status. Cancel calls onColorPickerDismissed. This dialog writes nothing to preferences itself.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.TableStatusColorView;
import com.renvanor.mpos.adapters.SpacesItemDecoration;
import com.renvanor.mpos.adapters.TableStatusColorAdapter;
import com.renvanor.mpos.entities.TableStatus;
import com.renvanor.mpos.utils.Prefs;

import java.util.ArrayList;

public class TableStatusColorPickerDialog extends BaseDialog implements View.OnClickListener {

        /**
         * Receives the chosen color on OK or the dismissal on cancel.
         */
        private final TableStatusColorView colorView;
        private RecyclerView colorList;
        private final TableStatus status;
        private TableStatusColorAdapter adapter;
        private Button cancelButton, okButton;

        public TableStatusColorPickerDialog(Context context, ArrayList<Integer> tableColorsArray
                , TableStatus status, TableStatusColorView colorView) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_table_status_color);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setCancelable(false);
            colorList = findViewById(R.id.rvColors);

            this.status = status;

            // The same column count, 5, is passed to the layout manager and to the spacing
            // decoration.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
            colorList.addItemDecoration(new SpacesItemDecoration(5, context.getResources().getInteger(R.integer.settings_custom_color_space), true));
            colorList.setLayoutManager(layoutManager);

            // Stays empty for any status outside the four cases, which leaves the first color
            // preselected.
            String currentColor = "";
            switch (status){
                case AVAILABLE:
                    // The default is the color resource read as a string, which is the same form
                    // used in the matching loop below.
                    currentColor = Prefs.getEncryptedStringOrDefault("custom_table_color_available", context.getString(R.color.table_color_3));
                    break;
                case OCCUPIED:
                    currentColor = Prefs.getEncryptedStringOrDefault("custom_table_color_occupied", context.getString(R.color.table_color_9));
                    break;
                case CONFLICT:
                    currentColor = Prefs.getEncryptedStringOrDefault("custom_table_color_conflict", context.getString(R.color.table_color_6));
                    break;
                case REQUEST_BILL:
                    currentColor = Prefs.getEncryptedStringOrDefault("custom_table_color_bill_request", context.getString(R.color.table_color_4));
                    break;
            }

            // tableColorsArray holds color resource ids. Each one is read as a string and compared
            // exactly with the stored value, and the first match wins. If nothing matches, for
            // example because the stored text differs in case or format, position 0 is
            // preselected.
            int selectedPosition = 0;
            for (int i=0; i<tableColorsArray.size(); i++){
                if (context.getString(tableColorsArray.get(i)).equals(currentColor)){
                    selectedPosition = i;
                    break;
                }
            }

            adapter = new TableStatusColorAdapter(tableColorsArray, selectedPosition);
            colorList.setAdapter(adapter);

            cancelButton = findViewById(R.id.cancelBtn);
            okButton = findViewById(R.id.okBtn);

            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            this.colorView = colorView;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.cancelBtn:
                    colorView.onColorPickerDismissed();
                    dismiss();
                    break;
                case R.id.okBtn:
                    // A status outside these four cases sends nothing to colorView, but the dialog
                    // still closes.
                    switch (status){
                        case AVAILABLE:
                            colorView.setAvailableColor(adapter.getSelectedColor());
                            break;
                        case OCCUPIED:
                            colorView.setOccupiedColor(adapter.getSelectedColor());
                            break;
                        case CONFLICT:
                            colorView.setConflictColor(adapter.getSelectedColor());
                            break;
                        case REQUEST_BILL:
                            colorView.setBillRequestColor(adapter.getSelectedColor());
                            break;
                    }
                    dismiss();
                    break;
            }
        }
    }
