/*
 * Holds the thirteen color resources a user can choose from for a table status and opens the
 * picker dialog with them. Constructing it immediately makes the view load its saved colors and
 * set up its toolbar, so the view must already be ready for both.
 */
package com.renvanor.mpos.activities;

import android.content.Context;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.controls.TableStatusColorPickerDialog;
import com.renvanor.mpos.entities.TableStatus;

import java.util.ArrayList;

public class TableStatusColorPresenter {
  private final TableStatusColorView view;
  private final ArrayList<Integer> colorOptions;

  public TableStatusColorPresenter(TableStatusColorView view) {
    this.view = view;
    this.view.applySavedColors();
    this.view.setupToolbar();
    colorOptions = new ArrayList<>();
    colorOptions.add(R.color.table_color_1);
    colorOptions.add(R.color.table_color_2);
    colorOptions.add(R.color.table_color_3);
    colorOptions.add(R.color.table_color_4);
    colorOptions.add(R.color.table_color_5);
    colorOptions.add(R.color.table_color_6);
    colorOptions.add(R.color.table_color_7);
    colorOptions.add(R.color.table_color_8);
    colorOptions.add(R.color.table_color_9);
    colorOptions.add(R.color.table_color_10);
    colorOptions.add(R.color.table_color_11);
    colorOptions.add(R.color.table_color_12);
    colorOptions.add(R.color.table_color_13);
  }

  public void showColorPicker(Context context, TableStatus tableStatus) {
    // Each tap creates a new dialog, given the shared color list, the status being edited and the
    // view.
    new TableStatusColorPickerDialog(context, colorOptions, tableStatus, view).show();
  }
}
