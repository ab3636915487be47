/*
 * Lets the user pick a printing method for five kinds of output (send order, send message, request
 * bill, checkout, access ticket), with one PrintingInstanceFragment page each and a second
 * ViewPager acting as a tab strip that follows the content pager. Choices are kept in encrypted
 * preferences under printing_pref_* keys. Both the OK check and the set*Printing methods read
 * these keys, so a tab left unselected falls back to what was stored before. OK first refuses
 * while any tab has neither a selection nor a stored value. It then may start a cashier re-login,
 * then saves the tabs one by one, and closes only if every save succeeds.
 */
package com.renvanor.mpos.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.adapters.PrintingInstancePagerAdapter;
import com.renvanor.mpos.adapters.TabsAdapter;
import com.renvanor.mpos.asynctasks.LoginCashierAsync;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.entities.PrintingInstance;
import com.renvanor.mpos.entities.PrintingType;
import com.renvanor.mpos.entities.reqres.LoginCashierRequest;
import com.renvanor.mpos.entities.reqres.LoginCashierResponse;
import com.renvanor.mpos.fragments.PrintingInstanceFragment;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;

/**
 * Implements TabClickListener so the tab strip's adapter can report clicks back through
 * onTabClick.
 */
public class PrintingInstanceActivity extends BaseActionbarActivity implements TabsAdapter.TabClickListener {

  @BindView(R.id.txtHome)
  CustomTextView txtHome;
  @BindView(R.id.txtToolbarTitle)
  CustomTextView txtToolbarTitle;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.SettingTabPager)
  ViewPager tabPager;
  @BindView(R.id.cancelBtn)
  CustomButton btnCancel;
  @BindView(R.id.okBtn)
  CustomButton btnOk;
  @BindView(R.id.SettingViewPager)
  ViewPager pager;

  private PrintingInstancePagerAdapter pagerAdapter;
  private TabsAdapter tabsAdapter;
  /**
   * Titles in page order; index 0..4 here must match the pages the OK handler reads by index.
   */
  private ArrayList<String> tabTitles;
  private ArrayList<PrintingInstance> printingInstances;

  /**
   * Result of the re-login started by OK: a successful reply becomes the session's login, a
   * refused or missing one is told by a toast (the screen may already be closed).
   */
  private Handler messageHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(@NonNull Message msg) {
      // Only what 1 carries a LoginCashierResponse in obj; for 2 or any other code response stays
      // null.
      LoginCashierResponse response = msg.what == 1 ? (LoginCashierResponse) msg.obj : null;
      if (response != null && Boolean.TRUE.equals(response.isResult())) {
        UserManager.getInstance().setLoginResponse(response);
      } else if (msg.what == 1 || msg.what == 2) {
        Utils.showToast(msg.what == 1 ? LanguageManager.getInstance().getLoginFail() : LanguageManager.getInstance().getCspServerError());
      }
      // Returning false for codes other than 1 and 2 passes them on to this Handler's own
      // handleMessage, which is not overridden here.
      return msg.what == 1 || msg.what == 2;
    }
  });

  // Centers the toolbar title on screen, offset by the position of the home view.
  private void centerToolbarTitle() {
    Runnable centerTitleTask = new Runnable() {
      @Override
      public void run() {
        // measure(0, 0) measures with an unspecified spec, giving the title's natural text width
        // regardless of its current layout.
        txtToolbarTitle.measure(0, 0);
        int toolbarTitleWidth = txtToolbarTitle.getMeasuredWidth();


        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;

        // With a 1080 px screen and a 300 px title this is 540 - 150 = 390; if txtHome sits at x =
        // 48 in the window, the margin below becomes 342.
        int finalMargin = (screenWidth / 2) - (toolbarTitleWidth / 2);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txtToolbarTitle.getLayoutParams();
        int[] posAbsolute = new int[2];
        txtHome.getLocationInWindow(posAbsolute);

        finalMargin -= posAbsolute[0];

        layoutParams.leftMargin = finalMargin;
        txtToolbarTitle.setLayoutParams(layoutParams);
      }
    };

    // The centering is posted with a 10 ms delay rather than run at once, so the positions are
    // read after the current call returns.
    Handler _handler = new Handler();
    _handler.postDelayed(centerTitleTask, 10);
  }

  /**
   * Returns the resource id a theme attribute points to, resolving references; attribute 0
   * short-circuits to 0 without touching the theme.
   */
  private int resolveThemeAttribute(final Activity wrapper, final int attribute) {
    if (attribute == 0) {
      return 0;
    }
    final TypedValue typedValue = new TypedValue();
    final Resources.Theme theme = wrapper.getTheme();
    theme.resolveAttribute(attribute, typedValue, true);
    return typedValue.resourceId;
  }


  /**
   * Rebuilds the strip with the given page highlighted and scrolls it so one tab shows before the
   * selected one: pages 0 and 1 keep the strip at 0, page 3 puts it at 2.
   */
  private void updateTabPager(int position) {
    tabsAdapter = null;
    tabsAdapter = new TabsAdapter(PrintingInstanceActivity.this, tabTitles, position, PrintingInstanceActivity.this);
    tabPager.setAdapter(tabsAdapter);
    if (position < 2) {
      tabPager.setCurrentItem(0);
    } else {
      tabPager.setCurrentItem(position - 1);
    }
  }

  /**
   * Home text, Cancel, options home and a successful OK all close through here with the custom
   * transition; super is not called.
   */
  @Override
  public void onBackPressed() {
    finish();
    Global.overrideFinishTransition(this);
  }

  /**
   * Screen metrics are refreshed before re-centering because the title's margin depends on the new
   * screen width.
   */
  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    Utils.refreshScreenMetrics();
    centerToolbarTitle();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Utils.enableEdgeToEdgeIntoScreen(PrintingInstanceActivity.this, false);
    setContentView(R.layout.activity_printing_instance);
    ButterKnife.bind(PrintingInstanceActivity.this);

    // Event code 4 pairs with code 5 logged in onDestroy, both tagged with this class's simple
    // name.
    EventLogManager.getInstance(PrintingInstanceActivity.this).logEvent(4, PrintingInstanceActivity.class.getSimpleName());

    txtHome.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PrintingInstanceActivity.this.onBackPressed();
      }
    });

    setSupportActionBar(toolbar);
    txtToolbarTitle = toolbar.findViewById(R.id.txtToolbarTitle);
    txtToolbarTitle.setText(LanguageManager.getInstance().getPrintingInstance());
    toolbar.setBackgroundColor(ContextCompat.getColor(PrintingInstanceActivity.this, R.color.toolbar_bg));
    // The up indicator comes from the theme; its click calls finish directly, without the
    // transition onBackPressed adds.
    toolbar.setNavigationIcon(resolveThemeAttribute(PrintingInstanceActivity.this, com.google.android.material.R.attr.homeAsUpIndicator));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    btnOk = findViewById(R.id.okBtn);
    btnCancel = findViewById(R.id.cancelBtn);
    btnOk.setText(LanguageManager.getInstance().getOk());
    btnCancel.setText(LanguageManager.getInstance().getCancel());
    tabTitles = new ArrayList<>();


    // This order fixes page indices: 0 send order, 1 send message, 2 request bill, 3 checkout, 4
    // access ticket; the OK handler and its preference keys rely on it.
    tabTitles.add(LanguageManager.getInstance().getSendOrder());
    tabTitles.add(LanguageManager.getInstance().getSendMessage());
    tabTitles.add(LanguageManager.getInstance().getRequestBill());
    tabTitles.add(LanguageManager.getInstance().getCheckout());
    tabTitles.add(LanguageManager.getInstance().getAccessTicket());

    pagerAdapter = new PrintingInstancePagerAdapter(getSupportFragmentManager(), tabTitles);
    // The strip starts with tab 0 highlighted, matching the content pager's first page.
    tabsAdapter = new TabsAdapter(PrintingInstanceActivity.this, tabTitles, 0, PrintingInstanceActivity.this);
    pager = findViewById(R.id.SettingViewPager);
    tabPager = findViewById(R.id.SettingTabPager);

    tabPager.setAdapter(tabsAdapter);
    pager.setAdapter(pagerAdapter);

    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Every page change, by swipe or through onTabClick, rebuilds the strip so the highlight
        // follows.
        updateTabPager(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    btnOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Pages are fetched by index and cast, so each of the five must be a
        // PrintingInstanceFragment; the checks below treat a null type as no choice made on that
        // tab.
        PrintingInstanceFragment fragment1 = (PrintingInstanceFragment) pagerAdapter.getItem(0);
        PrintingInstanceFragment fragment2 = (PrintingInstanceFragment) pagerAdapter.getItem(1);
        PrintingInstanceFragment fragment3 = (PrintingInstanceFragment) pagerAdapter.getItem(2);
        PrintingInstanceFragment fragment4 = (PrintingInstanceFragment) pagerAdapter.getItem(3);
        PrintingInstanceFragment fragment5 = (PrintingInstanceFragment) pagerAdapter.getItem(4);

        // The first tab in page order with no choice and an empty stored preference gets its
        // toast, and nothing is saved; e.g. with every stored preference empty and only the first
        // tab chosen, it stops at the send message check.
        if (fragment1.getPrintingType() == null && Prefs.getEncryptedString("printing_pref_so").equals("")){
          Utils.showToast(LanguageManager.getInstance().getSelectSendOrderPrinter());
        }else if (fragment2.getPrintingType() == null && Prefs.getEncryptedString("printing_pref_skm").equals("")){
          Utils.showToast(LanguageManager.getInstance().getSelectSendMessagePrinter());
        }else if (fragment3.getPrintingType() == null && Prefs.getEncryptedString("printing_pref_rb").equals("")){
          Utils.showToast(LanguageManager.getInstance().getSelectRequestBillPrinter());
        }else if (fragment4.getPrintingType() == null && Prefs.getEncryptedString("printing_pref_co").equals("")){
          Utils.showToast(LanguageManager.getInstance().getSelectCheckoutPrinter());
        }else if (fragment5.getPrintingType() == null && Prefs.getEncryptedString("printing_pref_at").equals("")){
          Utils.showToast(LanguageManager.getInstance().getSelectAccessTicketPrinter());
        }else {
          Log.d("PrintingInstance", "PRINTING_PREFERENCE_SO: " + Prefs.getEncryptedString("printing_pref_so"));
          Log.d("PrintingInstance", "PRINTING_PREFERENCE_SKM: "+ Prefs.getEncryptedString("printing_pref_skm"));
          Log.d("PrintingInstance", "PRINTING_PREFERENCE_RB: "+ Prefs.getEncryptedString("printing_pref_rb"));
          Log.d("PrintingInstance", "PRINTING_PREFERENCE_CO: "+ Prefs.getEncryptedString("printing_pref_co"));
          Log.d("PrintingInstance", "PRINTING_PREFERENCE_ACCESS_TICKET: "+ Prefs.getEncryptedString("printing_pref_at"));
          // Log the selected cashier in again when any instance uses dispatcher printing
          if (fragment1.getPrintingType() == PrintingType.DISPATCHER || (fragment1.getPrintingType() != PrintingType.NO_PRINTER
                  && Prefs.getEncryptedString("printing_pref_so").equals("dispatcher_printing_so")) ||
              fragment2.getPrintingType() == PrintingType.DISPATCHER || (fragment2.getPrintingType() != PrintingType.NO_PRINTER
                  && Prefs.getEncryptedString("printing_pref_skm").equals("dispatcher_printing_skm")) ||
              fragment3.getPrintingType() == PrintingType.DISPATCHER || (fragment3.getPrintingType() == null
                  && Prefs.getEncryptedString("printing_pref_rb").equals("dispatcher_printing_rb")) ||
              fragment4.getPrintingType() == PrintingType.DISPATCHER || (fragment4.getPrintingType() == null
                  && Prefs.getEncryptedString("printing_pref_co").equals("dispatcher_printing_co")) ||
              fragment5.getPrintingType() == PrintingType.DISPATCHER || (fragment5.getPrintingType() == null
                  && Prefs.getEncryptedString("printing_pref_at").equals("dispatcher_printing_at"))) {
            // The check above looks at the selections the set*Printing calls below store; a tab
            // whose selection they do not store (none, or on send order and kitchen messages any
            // but dispatcher and no printing) counts with its stored preference.
            LoginCashierRequest request = UserManager.getInstance().createLoginCashierRequest(Prefs.getEncryptedString("selected_cashier_pin"),
                    Prefs.getEncryptedString("selected_point_of_sale"), Prefs.getEncryptedString("selected_cashier"), Prefs.getEncryptedString("selected_sales_zone"));
            // Being offline only shows an alert; unlike a missing selection, it does not stop the
            // saving steps below.
            if (!NetworkManager.getInstance().isNetworkConnected()) {
              new CommonDialog(PrintingInstanceActivity.this, LanguageManager.getInstance().getAlert(),
                      LanguageManager.getInstance().getNetworkError(), null).show();
            } else {
              // The login runs on AsyncTask's thread pool and is not awaited, so the preferences
              // below are written before its reply arrives.
              LoginCashierAsync loginCashierAsync = new LoginCashierAsync(PrintingInstanceActivity.this, messageHandler, false, false);
              loginCashierAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
            }
          }
          // Saving runs send order, send message, checkout, request bill, access ticket. A setter
          // returns false only for a dispatcher-type choice that lacks its URL, after its own
          // toast; earlier writes stay and the screen stays open. E.g. send order dispatcher with
          // a URL, then checkout dispatcher with an empty printing_url_co: so and skm are saved,
          // rb and at are not.
          if (!setSoPrinting(fragment1.getPrintingType()))
            return;
          if (!setSkmPrinting(fragment2.getPrintingType()))
            return;
          if (!setCoPrinting(fragment4.getPrintingType()))
            return;
          if (!setRbPrinting(fragment3.getPrintingType()))
            return;
          if (!setAccessTicketPrinting(fragment5.getPrintingType()))
            return;

          // Reached only when all five setters returned true.
          Utils.showToast(LanguageManager.getInstance().getPrintInstSavedSuccess());
          onBackPressed();
        }
      }
    });

    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Closing log event, the counterpart of the one in onCreate.
    EventLogManager.getInstance(PrintingInstanceActivity.this).logEvent(5, PrintingInstanceActivity.class.getSimpleName());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume() {
    super.onResume();
    centerToolbarTitle();
    // Stores this activity's intent with the application object as its last intent.
    WaiterPadApplication.getInstance().setLastIntent(getIntent());
  }

  /**
   * Only setter that accepts ETICKET. ETICKET and DISPATCHER both need a non-empty printing_url_at
   * and otherwise toast and return false. DIRECT, NO_PRINTER and ADYEN are stored without a check,
   * ADYEN under the unsuffixed value shared with checkout and request bill. Null leaves
   * printing_pref_at as it was.
   */
  public boolean setAccessTicketPrinting(PrintingType type) {
    printingInstances = OrderManager.getInstance().getPrintingInstances();

    if (type == PrintingType.ETICKET) {
      if (Prefs.getEncryptedString("printing_url_at") == null || Prefs.getEncryptedString("printing_url_at").length() == 0) {
        Utils.showToast(LanguageManager.getInstance().getPrinterUrlError());
        return false;
      }
      Prefs.putEncryptedString("printing_pref_at", "eticket_printing_at");
      Prefs.putEncryptedString("printing_url", Prefs.getEncryptedString("printing_url"));
    } else if (type == PrintingType.DISPATCHER) {
      if (Prefs.getEncryptedString("printing_url_at") == null || Prefs.getEncryptedString("printing_url_at").length() == 0) {
        Utils.showToast(LanguageManager.getInstance().getPrinterUrlError());
        return false;
      }
      Prefs.putEncryptedString("printing_pref_at", "dispatcher_printing_at");
      Prefs.putEncryptedString("printing_url", Prefs.getEncryptedString("printing_url"));
    } else if (type == PrintingType.DIRECT) {
      Prefs.putEncryptedString("printing_pref_at", "direct_printing_at");
    } else if (type == PrintingType.NO_PRINTER) {
      Prefs.putEncryptedString("printing_pref_at", "no_printing_at");
    } else if (type == PrintingType.ADYEN) {
      Prefs.putEncryptedString("printing_pref_at", "printing_adyen");
    }
    return true;
  }

  /**
   * DISPATCHER needs a non-empty printing_url_co. A null or unlisted type leaves printing_pref_co
   * unchanged and returns true.
   */
  public boolean setCoPrinting(PrintingType type) {
    printingInstances = OrderManager.getInstance().getPrintingInstances();

    if (type == PrintingType.DISPATCHER) {
      if (Prefs.getEncryptedString("printing_url_co") == null || Prefs.getEncryptedString("printing_url_co").length() == 0) {
        Utils.showToast(LanguageManager.getInstance().getPrinterUrlError());
        return false;
      }
      Prefs.putEncryptedString("printing_pref_co", "dispatcher_printing_co");
      Prefs.putEncryptedString("printing_url", Prefs.getEncryptedString("printing_url"));
    } else if (type == PrintingType.DIRECT) {
      Prefs.putEncryptedString("printing_pref_co", "direct_printing_co");
    } else if (type == PrintingType.NO_PRINTER) {
      Prefs.putEncryptedString("printing_pref_co", "no_printing_co");
    } else if (type == PrintingType.ADYEN) {
      Prefs.putEncryptedString("printing_pref_co", "printing_adyen");
    }
    return true;
  }

  /**
   * DISPATCHER needs a non-empty printing_url_rb. A null or unlisted type leaves printing_pref_rb
   * unchanged and returns true.
   */
  public boolean setRbPrinting(PrintingType type) {
    printingInstances = OrderManager.getInstance().getPrintingInstances();

    if (type == PrintingType.DISPATCHER) {
      if (Prefs.getEncryptedString("printing_url_rb") == null || Prefs.getEncryptedString("printing_url_rb").length() == 0) {
        Utils.showToast(LanguageManager.getInstance().getPrinterUrlError());
        return false;
      }
      Prefs.putEncryptedString("printing_pref_rb", "dispatcher_printing_rb");
      Prefs.putEncryptedString("printing_url", Prefs.getEncryptedString("printing_url"));
    } else if (type == PrintingType.DIRECT) {
      Prefs.putEncryptedString("printing_pref_rb", "direct_printing_rb");
    } else if (type == PrintingType.NO_PRINTER) {
      Prefs.putEncryptedString("printing_pref_rb", "no_printing_rb");
    } else if (type == PrintingType.ADYEN) {
      Prefs.putEncryptedString("printing_pref_rb", "printing_adyen");
    }
    return true;
  }

  /**
   * Stores only DISPATCHER, which needs a non-empty printing_url_skm, and NO_PRINTER. Any other
   * type returns true with printing_pref_skm untouched.
   */
  public boolean setSkmPrinting(PrintingType type) {
    printingInstances = OrderManager.getInstance().getPrintingInstances();

    if (type == PrintingType.DISPATCHER) {
      if (Prefs.getEncryptedString("printing_url_skm") == null || Prefs.getEncryptedString("printing_url_skm").length() == 0) {
        Utils.showToast(LanguageManager.getInstance().getPrinterUrlError());
        return false;
      }
      Prefs.putEncryptedString("printing_pref_skm", "dispatcher_printing_skm");
      Prefs.putEncryptedString("printing_url", Prefs.getEncryptedString("printing_url"));
    } else if (type == PrintingType.NO_PRINTER) {
      Prefs.putEncryptedString("printing_pref_skm", "no_printing_skm");
    }
    return true;
  }

  /**
   * Same shape as setSkmPrinting for send order: returns false only for DISPATCHER with a null or
   * empty printing_url_so.
   */
  public boolean setSoPrinting(PrintingType type) {
    printingInstances = OrderManager.getInstance().getPrintingInstances();

    if (type == PrintingType.DISPATCHER) {
      if (Prefs.getEncryptedString("printing_url_so") == null || Prefs.getEncryptedString("printing_url_so").length() == 0) {
        Utils.showToast(LanguageManager.getInstance().getPrinterUrlError());
        return false;
      }
      Prefs.putEncryptedString("printing_pref_so", "dispatcher_printing_so");
      Prefs.putEncryptedString("printing_url", Prefs.getEncryptedString("printing_url"));
    } else if (type == PrintingType.NO_PRINTER) {
      Prefs.putEncryptedString("printing_pref_so", "no_printing_so");
    }
    return true;
  }

  /**
   * Moves the content pager, whose onPageSelected then rebuilds the strip; clicking the page
   * already shown changes nothing, since ViewPager reports a selection only when the item changes.
   */
  @Override
  public void onTabClick(int position) {
    pager.setCurrentItem(position);
  }
}
