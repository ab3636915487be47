/*
 * Shows a color swatch for each of four table statuses (available, occupied, conflict, bill
 * request), lets the user pick a new color for each, and keeps the choices in encrypted
 * preferences. onCreate binds the views and then builds TableStatusColorPresenter, whose
 * constructor calls back into applySavedColors and setupToolbar, so binding has to come first.
 * Tapping a status row asks the presenter to open a picker dialog. A picked color resource id
 * comes back through one of the set...Color methods, which paint the swatch and store the color's
 * string form under the preference key that applySavedColors reads.
 */
package com.renvanor.mpos.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.entities.TableStatus;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

public class TableStatusColorActivity extends BaseActionbarActivity
    implements TableStatusColorView {

  /**
   * Tappable rows, one per status; applySavedColors gives each a listener that opens the picker
   * for that status.
   */
  @BindView(R.id.llStatusAvailable) View llStatusAvailable;
  @BindView(R.id.llStatusAssigned) View llStatusAssigned;
  @BindView(R.id.llStatusOthers) View llStatusOthers;
  @BindView(R.id.llStatusBillRequested) View llStatusBillRequested;
  @BindView(R.id.txtStatusAvailable) TextView txtStatusAvailable;
  @BindView(R.id.txtStatusAssigned) TextView txtStatusAssigned;
  @BindView(R.id.txtStatusOthers) TextView txtStatusOthers;
  @BindView(R.id.txtBillRequest) TextView txtBillRequest;
  /**
   * Swatch views whose background shows the current color of each status.
   */
  @BindView(R.id.vwAvailable) View vwAvailable;
  @BindView(R.id.vwAssigned) View vwAssigned;
  @BindView(R.id.vwOthers) View vwOthers;
  @BindView(R.id.vwBillRequest) View vwBillRequest;

  /**
   * Assigned in onCreate only after the presenter's constructor returns; the row listeners read
   * this field when clicked, not when they are attached, so it is set by then.
   */
  private TableStatusColorPresenter presenter;

  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.txtToolbarTitle) TextView txtToolbarTitle;
  @BindView(R.id.txtHome) TextView txtHome;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Utils.enableEdgeToEdgeIntoScreen(this, false);
    setContentView(R.layout.activity_table_status_color);
    // Binding must happen before the presenter is built, because its constructor immediately calls
    // applySavedColors and setupToolbar, which both use the bound views.
    ButterKnife.bind(this);
    presenter = new TableStatusColorPresenter(this);

    EventLogManager.getInstance(this).logEvent(4, TableStatusColorActivity.class.getSimpleName());
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    EventLogManager.getInstance(this).logEvent(5, TableStatusColorActivity.class.getSimpleName());
  }

  @Override protected void onResume() {
    super.onResume();
    Runnable runnable = new Runnable() {
      @Override public void run() {

      }
    };
    new Handler().postDelayed(runnable, 10);

    // Runs on every resume, not only on first creation, so the last intent is refreshed each time
    // the screen returns.
    WaiterPadApplication.getInstance().setLastIntent(getIntent());
  }

  @Override public void onBackPressed() {
    finish();
    Global.overrideFinishTransition(this);
  }

  /**
   * Each status reads its stored color string, falling back to the string form of a default color
   * resource. Only the stored available color decides which branch runs.
   */
  @Override public void applySavedColors() {
    String defaultAvailable = getString(R.color.table_color_3);
    String defaultOccupied = getString(R.color.table_color_9);
    String defaultConflict = getString(R.color.table_color_6);
    String defaultRequestBill = getString(R.color.table_color_4);

    String availableColor = Prefs.getEncryptedStringOrDefault(
        "custom_table_color_available", defaultAvailable);
    String occupiedColor = Prefs.getEncryptedStringOrDefault(
        "custom_table_color_occupied", defaultOccupied);
    String conflictColor = Prefs.getEncryptedStringOrDefault(
        "custom_table_color_conflict", defaultConflict);
    String billRequestColor = Prefs.getEncryptedStringOrDefault(
        "custom_table_color_bill_request", defaultRequestBill);

    // An empty stored available color causes all four defaults to be written to preferences, but
    // the swatches are not painted in this call.
    if (availableColor.length() == 0) {
      Prefs.putEncryptedString("custom_table_color_available", defaultAvailable);
      Prefs.putEncryptedString("custom_table_color_occupied", defaultOccupied);
      Prefs.putEncryptedString("custom_table_color_conflict", defaultConflict);
      Prefs.putEncryptedString("custom_table_color_bill_request", defaultRequestBill);
    } else {
      // The stored text must be something Color.parseColor accepts, or this line throws
      // IllegalArgumentException.
      vwAvailable.setBackgroundColor(Color.parseColor(availableColor));
      vwAssigned.setBackgroundColor(Color.parseColor(occupiedColor));
      vwOthers.setBackgroundColor(Color.parseColor(conflictColor));
      vwBillRequest.setBackgroundColor(Color.parseColor(billRequestColor));
    }

    llStatusAvailable.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        presenter.showColorPicker(TableStatusColorActivity.this, TableStatus.AVAILABLE);
      }
    });
    llStatusAssigned.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        presenter.showColorPicker(TableStatusColorActivity.this, TableStatus.OCCUPIED);
      }
    });
    llStatusOthers.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        presenter.showColorPicker(TableStatusColorActivity.this, TableStatus.CONFLICT);
      }
    });
    llStatusBillRequested.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        presenter.showColorPicker(TableStatusColorActivity.this, TableStatus.REQUEST_BILL);
      }
    });
  }

  @Override public void setupToolbar() {
    txtHome.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    txtToolbarTitle.setText(R.string.custom_status_color);
    // measure(0, 0) passes UNSPECIFIED specs, so the title is measured at its natural size with no
    // parent limit.
    txtToolbarTitle.measure(0, 0);

    setSupportActionBar(toolbar);
    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_bg));
    // The icon is whatever drawable the theme's homeAsUpIndicator attribute resolves to; both this
    // icon and txtHome lead to onBackPressed.
    toolbar.setNavigationIcon(
        themeAttrToResId(this, com.google.android.material.R.attr.homeAsUpIndicator));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  /**
   * color is a color resource id, not an ARGB value. It is set as a background resource, and its
   * string form is saved so applySavedColors can parse it later.
   */
  @Override public void setAvailableColor(int color) {
    vwAvailable.setBackgroundResource(color);
    Prefs.putEncryptedString("custom_table_color_available", getString(color));
  }

  @Override public void setOccupiedColor(int color) {
    vwAssigned.setBackgroundResource(color);
    Prefs.putEncryptedString("custom_table_color_occupied", getString(color));
  }

  @Override public void setConflictColor(int color) {
    vwOthers.setBackgroundResource(color);
    Prefs.putEncryptedString("custom_table_color_conflict", getString(color));
  }

  @Override public void setBillRequestColor(int color) {
    vwBillRequest.setBackgroundResource(color);
    Prefs.putEncryptedString("custom_table_color_bill_request", getString(color));
  }

  @Override public void onColorPickerDismissed() {
  }

  /**
   * Resolves a theme attribute to the resource it points at. An attribute id of 0, or one the
   * theme does not resolve to a resource, gives 0.
   */
  private int themeAttrToResId(Activity act, int themeAttr) {
    if (themeAttr == 0) return 0;
    TypedValue outValue = new TypedValue();
    act.getTheme().resolveAttribute(themeAttr, outValue, true);
    return outValue.resourceId;
  }
}
