/*
 * Binds a PrintingInstanceFragment's view fields to views found by resource id under the given
 * root view. It also wires five clickable containers to the fragment's selection methods through
 * debounced click listeners. The constructor looks up every view as required, so a missing id or a
 * view of the wrong type fails binding at once. unbind nulls each fragment field and detaches the
 * five listeners, and a second call throws.
 */
package com.renvanor.mpos.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;

public class PrintingInstanceFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind. A null value marks the binding as already cleared.
   */
  private PrintingInstanceFragment target;

  /**
   * Each of the five View fields below keeps a listener-bearing view so unbind can still remove
   * its listener after the fragment's own references are nulled.
   */
  private View llDirectPrintingView;

  private View llNoPrintingView;

  /**
   * This field and the next two hold views bound only to a click method. They have no fragment
   * field, so this class is the only holder of them.
   */
  private View dispatcherPrintingRLView;

  private View rlAccessDispatcherView;

  private View rlAccessDirectView;

  @UiThread
  public PrintingInstanceFragment_ViewBinding(final PrintingInstanceFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also casts to the given class. The quoted text only describes the
    // binding in the error raised when the view is absent.
    target.rbDispatcher = Utils.findRequiredViewAsType(source, R.id.rbDispatcher, "field 'rbDispatcher'", RadioButton.class);
    target.rbNoPrinting = Utils.findRequiredViewAsType(source, R.id.rbNoPrinting, "field 'rbNoPrinting'", RadioButton.class);
    target.rbDirectPrinting = Utils.findRequiredViewAsType(source, R.id.rbDirectPrinting, "field 'rbDirectPrinting'", RadioButton.class);
    target.rbAdyenPrinting = Utils.findRequiredViewAsType(source, R.id.rbAdyenPrinting, "field 'rbAdyenPrinting'", RadioButton.class);
    target.llAdyenPrinting = Utils.findRequiredView(source, R.id.llAdyenPrinting, "field 'llAdyenPrinting'");
    // One view serves as both a fragment field and a click target, so the error text names both
    // bindings.
    view = Utils.findRequiredView(source, R.id.llDirectPrinting, "field 'llDirectPrinting' and method 'selectDirectPrinting'");
    target.llDirectPrinting = view;
    llDirectPrintingView = view;
    // ButterKnife's debouncing listener drops repeated clicks that arrive before the first one is
    // handled, so a double tap calls selectDirectPrinting once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View src) {
        target.selectDirectPrinting();
      }
    });
    view = Utils.findRequiredView(source, R.id.llNoPrinting, "field 'llNoPrinting' and method 'selectNoPrinting'");
    target.llNoPrinting = view;
    llNoPrintingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View src) {
        target.selectNoPrinting();
      }
    });
    target.llDispatcher = Utils.findRequiredView(source, R.id.llDispatcher, "field 'llDispatcher'");
    target.llAccessMobileTicket = Utils.findRequiredView(source, R.id.llAccessMobileTicket, "field 'llAccessMobileTicket'");
    target.txtDispatcherPrinting = Utils.findRequiredViewAsType(source, R.id.txtDispatcherPrinting, "field 'txtDispatcherPrinting'", TextView.class);
    target.txtDirectPrinting = Utils.findRequiredViewAsType(source, R.id.txtDirectPrinting, "field 'txtDirectPrinting'", TextView.class);
    target.txtNoPrinting = Utils.findRequiredViewAsType(source, R.id.txtNoPrinting, "field 'txtNoPrinting'", TextView.class);
    target.imgSaveDispatcher = Utils.findRequiredViewAsType(source, R.id.imgSaveDispatcher, "field 'imgSaveDispatcher'", ImageView.class);
    target.edtUrl = Utils.findRequiredViewAsType(source, R.id.edtUrl, "field 'edtUrl'", EditText.class);
    target.edtAccessUrl = Utils.findRequiredViewAsType(source, R.id.edtAccessUrl, "field 'edtAccessUrl'", EditText.class);
    target.txtAccessDispatcher = Utils.findRequiredViewAsType(source, R.id.txtAccessDispatcher, "field 'txtAccessDispatcher'", TextView.class);
    target.txtAccessDirect = Utils.findRequiredViewAsType(source, R.id.txtAccessDirect, "field 'txtAccessDirect'", TextView.class);
    target.rbAccessDispatcher = Utils.findRequiredViewAsType(source, R.id.rbAccessDispatcher, "field 'rbAccessDispatcher'", RadioButton.class);
    target.rbAccessDirect = Utils.findRequiredViewAsType(source, R.id.rbAccessDirect, "field 'rbAccessDirect'", RadioButton.class);
    target.llAccessDispatcher = Utils.findRequiredView(source, R.id.llAccessDispatcher, "field 'llAccessDispatcher'");
    // No fragment field receives this view. It is bound only to selectDispatcherPrinting.
    view = Utils.findRequiredView(source, R.id.dispatcherPrintingRL, "method 'selectDispatcherPrinting'");
    dispatcherPrintingRLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View src) {
        target.selectDispatcherPrinting();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlAccessDispatcher, "method 'selectAccessDispatcherPrinting'");
    rlAccessDispatcherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View src) {
        target.selectAccessDispatcherPrinting();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlAccessDirect, "method 'selectAccessDirectPrinting'");
    rlAccessDirectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View src) {
        target.selectAccessDirectPrinting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local and then nulled before any clearing, so a repeated call
    // reaches the null check and throws instead of clearing twice.
    PrintingInstanceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbDispatcher = null;
    target.rbNoPrinting = null;
    target.rbDirectPrinting = null;
    target.rbAdyenPrinting = null;
    target.llAdyenPrinting = null;
    target.llDirectPrinting = null;
    target.llNoPrinting = null;
    target.llDispatcher = null;
    target.llAccessMobileTicket = null;
    target.txtDispatcherPrinting = null;
    target.txtDirectPrinting = null;
    target.txtNoPrinting = null;
    target.imgSaveDispatcher = null;
    target.edtUrl = null;
    target.edtAccessUrl = null;
    target.txtAccessDispatcher = null;
    target.txtAccessDirect = null;
    target.rbAccessDispatcher = null;
    target.rbAccessDirect = null;
    target.llAccessDispatcher = null;

    // These views are non-null here whenever the constructor finished, because every one was
    // looked up as required.
    llDirectPrintingView.setOnClickListener(null);
    llDirectPrintingView = null;
    llNoPrintingView.setOnClickListener(null);
    llNoPrintingView = null;
    dispatcherPrintingRLView.setOnClickListener(null);
    dispatcherPrintingRLView = null;
    rlAccessDispatcherView.setOnClickListener(null);
    rlAccessDispatcherView = null;
    rlAccessDirectView.setOnClickListener(null);
    rlAccessDirectView = null;
  }
}
