/*
 * Screen operations the table status color presenter drives: toolbar setup, loading saved colors
 * and per-status color updates.
 */
package com.renvanor.mpos.activities;

public interface TableStatusColorView {
  void setupToolbar();
  void applySavedColors();
  void setAvailableColor(int color);
  void setOccupiedColor(int color);
  void setConflictColor(int color);
  void setBillRequestColor(int color);
  void onColorPickerDismissed();
}
