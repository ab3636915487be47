/*
 * Lets staff reserve a time slot of one exposition and add it to an order's basket. On creation it
 * asks the backend in parallel for the exposition with its periods for the shown day and for the
 * dates in the next six months that have periods. Exposition responses come back through
 * expositionHandler, which caches the periods per day in periodsByDate and rebuilds the price
 * group, fixed item, optional item and time views through renderExposition and setupTimeSpinner.
 * Quantity or discount changes flow back through onExhibitionPriceChanged to refresh the total.
 * Pressing the basket button runs the validations in buildLockRequest and sends a lock request
 * whose answer, in lockBasketHandler, returns the lock ticket id to the caller and closes the
 * screen.
 */
package com.renvanor.mpos.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.exceptions.OutOfDateRangeException;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.adapters.DividerItemDecoration;
import com.renvanor.mpos.adapters.ExhibitionFixedItemAdapter;
import com.renvanor.mpos.adapters.ExhibitionOptionalItemAdapter;
import com.renvanor.mpos.adapters.ExhibitionPriceGroupAdapter;
import com.renvanor.mpos.adapters.ExhibitionTimeAdapter;
import com.renvanor.mpos.asynctasks.FindExpositionAsync;
import com.renvanor.mpos.asynctasks.FindExpositionPeriodDatesAsync;
import com.renvanor.mpos.asynctasks.LockPosBasketItemAsync;
import com.renvanor.mpos.controls.ApplyDiscountDialog;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.HintSpinnerAdapter;
import com.renvanor.mpos.entities.Article;
import com.renvanor.mpos.entities.ArticleOptionalSale;
import com.renvanor.mpos.entities.ExhibitionBasketItem;
import com.renvanor.mpos.entities.ExhibitionEntry;
import com.renvanor.mpos.entities.ExhibitionParticipant;
import com.renvanor.mpos.entities.ExhibitionResponseBasketItem;
import com.renvanor.mpos.entities.ExpoIncludes;
import com.renvanor.mpos.entities.ExpositionPeriod;
import com.renvanor.mpos.entities.ListExpositionResponseNew;
import com.renvanor.mpos.entities.OptionalArticle;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.Price;
import com.renvanor.mpos.entities.SearchCriteria;
import com.renvanor.mpos.entities.WaiterPadContext;
import com.renvanor.mpos.entities.reqres.FindExpositionPeriodDates;
import com.renvanor.mpos.entities.reqres.FindExpositionRequest;
import com.renvanor.mpos.entities.reqres.FindExpositionResponse;
import com.renvanor.mpos.entities.reqres.ListExhibitionPeriodsReq;
import com.renvanor.mpos.entities.reqres.ListExhibitionPeriodsRes;
import com.renvanor.mpos.entities.reqres.LockPosBasketItemsReq;
import com.renvanor.mpos.entities.reqres.LockPosBasketResponse;
import com.renvanor.mpos.interfaces.ExhibitionPriceChangeListener;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.managers.VersionManager;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.DateUtils;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen state is kept in fields that the handlers, listeners and render methods share, so field
 * values set by one step, such as selectedDate or the customer fields, are what later steps read.
 */
public class ExhibitionActivity extends BaseNfcActionbarActivity implements ExhibitionPriceChangeListener {

    /**
     * The customer fields start empty and are filled by setupViews from the order or with the
     * default anonymous customer, then replaced when a customer is picked in onActivityResult.
     */
    private String orderId, expositionId, expositionTitle, customerId = "", customerName, customerCardId;

    /**
     * Set by expositionHandler on each successful fetch; render and validation code only ever read
     * the first exposition in it.
     */
    private FindExpositionResponse expositionResponse;

    /**
     * Discounted price group total plus optional item total, recomputed in
     * onExhibitionPriceChanged.
     */
    private double totalAmount;

    /**
     * Periods cache keyed by the dd-MM-yyyy text of a day, so a day fetched once keeps its list
     * even after another day is chosen.
     */
    private HashMap<String, List<ExpositionPeriod>> periodsByDate;

    /**
     * When true, the default customer id is refused by buildLockRequest and the customer label
     * asks for a selection.
     */
    private boolean customerRequired = false;

    @BindView(R.id.llRootLayout)
    LinearLayout llRootLayout;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.txtHome)
    TextView txtBack;

    @BindView(R.id.txtToolbarTitle)
    TextView txtToolbarTitle;

    @BindView(R.id.txtTitle)
    TextView txtTitle;

    @BindView(R.id.txtCustomerName)
    TextView txtCustomerName;

    @BindView(R.id.txtCustomer)
    TextView txtCustomer;

    @BindView(R.id.txtDiscountAmount)
    TextView txtDiscountAmount;

    @BindView(R.id.txtDate)
    TextView txtDate;

    @BindView(R.id.txtDateTime)
    TextView txtDateTime;

    @BindView(R.id.lblDiscount)
    TextView lblDiscount;

    @BindView(R.id.txtDetails)
    TextView txtDetails;

    @BindView(R.id.txtFixedItems)
    TextView txtFixedItems;

    @BindView(R.id.txtOptionalItem)
    TextView txtOptionalItem;

    @BindView(R.id.txtNoOptionsAvailable)
    TextView txtNoOptionsAvailable;

    @BindView(R.id.txtFromDate)
    TextView txtFromDate;

    @BindView(R.id.rlDiscountHolder)
    View rlDiscountHolder;

    @BindView(R.id.llTotalHolder)
    View llTotalHolder;

    @BindView(R.id.ivSpinArrow)
    ImageView ivSpinArrow;

    /**
     * Seat limit for the chosen slot, where -1 means unlimited and the overbooking check in
     * buildLockRequest is skipped.
     */
    private int availableSeats = 0;

    @BindView(R.id.txtTotal)
    TextView txtTotal;

    @BindView(R.id.txtTotalAmount)
    TextView txtTotalAmount;

    @BindView(R.id.txtAvailableSeats)
    TextView txtAvailableSeats;

    @BindView(R.id.spnTime)
    Spinner spnTime;

    @BindView(R.id.spnFixedItem)
    Spinner spnFixedItem;

    @BindView(R.id.rvPriceGroup)
    RecyclerView rvPriceGroup;

    @BindView(R.id.rvOptPriceGroup)
    RecyclerView rvOptPriceGroup;

    @BindView(R.id.txtNoPricegroupAvailable)
    TextView txtNoPricegroupAvailable;

    @BindView(R.id.txtNoTimeSlot)
    TextView txtNoTimeSlot;

    @BindView(R.id.btnScan)
    ImageView btnScan;

    @BindView(R.id.imgProcess)
    ImageView imgProcess;

    @BindView(R.id.rplBasket)
    View rplBasket;

    @BindView(R.id.rplDiscount)
    View rplDiscount;

    @BindView(R.id.rlFixedItem)
    View rlFixedItem;

    @BindView(R.id.llOptionHolder)
    View llOptionHolder;

    /**
     * The dd-MM-yyyy format created in setupViews; it builds both the cache keys written by
     * loadExposition and the key read by setupTimeSpinner.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Only the DatePickerDialog path writes into this calendar; the calendar view path replaces
     * selectedDate directly.
     */
    private Calendar selectedCalendar;

    private ExhibitionOptionalItemAdapter optionalItemAdapter;

    private ExhibitionFixedItemAdapter fixedItemAdapter;

    /**
     * The day whose slots are shown; a response whose captured key differs from this day's key is
     * cached but not rendered.
     */
    private Date selectedDate;

    /**
     * May be null when no order matches the id from the intent, so every use checks it.
     */
    private OrderEntity order;

    /**
     * Holds the same list object stored in periodsByDate for the shown day, or a one-item
     * placeholder list when that day has no free slot.
     */
    private List<ExpositionPeriod> periods;

    /**
     * Days returned by the period dates request, turned into calendar highlights and the set of
     * clickable days.
     */
    private ArrayList<FindExpositionPeriodDates.Date> availableDates = new ArrayList<>();

    // Discount state
    double discountPercentage = 0;
    /**
     * Timer that hides the discount row again; kept in a field so a newer tap can cancel the
     * pending hide.
     */
    private Handler discountHideHandler;
    private Runnable discountHideRunnable;

    /**
     * Keys of days whose period list came back empty; entries are appended once per such response.
     */
    private ArrayList<String> datesWithoutPeriods = new ArrayList<>();

    private Integer counter = 0;

    /**
     * Recreated on every render, so any selection made in an earlier adapter does not carry over
     * to a new day.
     */
    ExhibitionPriceGroupAdapter priceGroupAdapter;

    /**
     * Runs on the main thread with messages forwarded by the per-request handler built in
     * loadExposition, which adds the date key to each message.
     */
    private Handler expositionHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what)
            {
                // Success carries an array whose first slot is the exposition response and second
                // slot the period list.
                case 74:
                    Object[] result = (Object[]) message.obj;
                    Log.e("TAG", "handleMessage: "+result[0] );
                    // From shop version 8.4.2 on, the first slot holds a wrapper whose result is
                    // the exposition response; older versions send the response itself.
                    if(VersionManager.isShopVersionAtLeast842()){
                        ListExpositionResponseNew response = (ListExpositionResponseNew) result[0];
                        expositionResponse = response.getResult();
                    }else
                        expositionResponse = (FindExpositionResponse) result[0];

                    // The period list comes from the separate periods request and holds the slots
                    // for the from..to range sent.
                    ListExhibitionPeriodsRes listExhibitionPeriodsRes = (ListExhibitionPeriodsRes) result[1];

                    // Results are cached under the dd-MM-yyyy text of selectedDate as it was when
                    // the request was made. setupTimeSpinner reads the same key, so the two must
                    // use the same format field.
                    String dateKey = message.getData().getString("dateKey", dateFormat.format(selectedDate));
                    // The list is stored even for a day that is no longer selected, so returning
                    // to that day has data ready.
                    periodsByDate.put(dateKey, listExhibitionPeriodsRes.getExpositionPeriods());

                    // An empty list still becomes a cache entry, so setupTimeSpinner later shows
                    // the no time placeholder instead of failing the lookup.
                    if (listExhibitionPeriodsRes.getExpositionPeriods().size() == 0){
                        datesWithoutPeriods.add(dateKey);
                    }

                    // Stops a late reply for an earlier chosen day from replacing the current
                    // view; for example, if day A then day B is picked and A's reply arrives last,
                    // A is cached and B stays shown.
                    if (!dateKey.equals(dateFormat.format(selectedDate))) {
                        break;
                    }

                    // Only reached for the day currently selected, so the views always match
                    // selectedDate.
                    renderExposition();
                    break;
                // Any failure to load the exposition ends the screen once the alert is confirmed,
                // since nothing can be shown without it.
                case 75:
                    // Display error
                    CommonDialog commonDialog = new CommonDialog(ExhibitionActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getDetailsUnavailable(), new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onOk() {
                            finish();
                            Global.overrideFinishTransition(ExhibitionActivity.this);
                        }
                    });
                    commonDialog.show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Handles the reply of the six-month period dates request started in onCreate.
     */
    private Handler periodDatesHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what)
            {
                case 128:
                    // The list is replaced rather than merged, and the date field gets its click
                    // listener only here, so the calendar cannot be opened before the dates that
                    // drive its highlights have arrived.
                    availableDates.clear();
                    FindExpositionPeriodDates response = (FindExpositionPeriodDates) message.obj;
                    availableDates.addAll(response.dates);
                    // Enable date picker
                    txtFromDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCalendarDialog();
                        }
                    });
                    break;
                case 129:
                    // Display error
                    CommonDialog commonDialog = new CommonDialog(ExhibitionActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getDetailsUnavailable(), new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onOk() {
                            finish();
                            Global.overrideFinishTransition(ExhibitionActivity.this);
                        }
                    });
                    commonDialog.show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Handles the reply of the basket lock request started by lockBasket.
     */
    private Handler lockBasketHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what)
            {
                // Success; the caller receives the id of the first basket item's lock ticket under
                // the sale id key and the refresh result code.
                case 77:
                    LockPosBasketResponse response1 = (LockPosBasketResponse) msg.obj;
                    Intent intent = new Intent();
                    // Assumes the reply holds at least one basket item of the exhibition type,
                    // matching the single item sent by buildLockRequest.
                    intent.putExtra(Global.TABLE_SALE_ID_KEY, ((ExhibitionResponseBasketItem) response1.getLockBasketResult().getBasketItems().get(0)).getLockTicket().getId());

                    // The result is set before the dialog so that closing the screen from the
                    // dialog returns it.
                    setResult(OrderActivity.refreshResultCode, intent);

                    OrderManager orderManager = OrderManager.getInstance();
                    order = orderManager.getEntity(orderId);

                    // The customer chosen on this screen is copied to the order only when the
                    // order has none yet, so an existing order customer is never replaced here.
                    if(order != null && !order.isCustomerSelected()) {
                        order.setCustomerSelected(true);
                        order.setCustomerId(customerId);
                        order.setCustomerName(customerName);
                        order.setCustomerCardId(customerCardId);
                    }

                    // Check if a promotion rule was applied
                    String successMessage = LanguageManager.getInstance().getBasketAddedMessage();
                    // The promotion discount is rounded to two decimals before it is shown; for
                    // example 2.499 becomes 2.5.
                    double discountAmount = Utils.round(((ExhibitionResponseBasketItem) response1.getLockBasketResult().getBasketItems().get(0)).getPromotionRuleDiscountAmount(), 2);
                    // A positive discount is reported and no free item is checked; otherwise only
                    // the first optional sale that a promotion rule added is named, then the loop
                    // stops.
                    if (discountAmount > 0) {
                        successMessage += "\n\n" + LanguageManager.getInstance().getPromotionalDiscount().replace("%1$s", LanguageManager.getInstance().getLabelWithSpace() + discountAmount);
                    } else {
                        for (ArticleOptionalSale articleOptionalSale : ((ExhibitionResponseBasketItem) response1.getLockBasketResult().getBasketItems().get(0)).getArticleOptionalSales()) {
                            if (articleOptionalSale.getNumberAddedWithApplyingPromoRules() > 0) {
                                successMessage += "\n\n" + LanguageManager.getInstance().getPromotionalFreeItem().replace("%1$s", articleOptionalSale.getArticle().getName());
                                break;
                            }
                        }
                    }

                    // Confirming the success dialog closes the screen.
                    new CommonDialog(ExhibitionActivity.this, LanguageManager.getInstance().getSuccess(), successMessage, new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onOk() {
                            finish();
                        }
                    }).show();
                    break;
                // Failure; a null reply means no connection was made, otherwise the server's error
                // code is preferred over the validation message.
                case 76:
                    if(msg.obj == null) {
                        new CommonDialog(ExhibitionActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getCannotEstablishConnection(), null).show();
                    } else {
                        LockPosBasketResponse response = (LockPosBasketResponse)msg.obj;
                        String errorMessage = null;

                        if (response.getErrorCode() != null) {
                            errorMessage = response.getErrorCode();
                        } else {
                            errorMessage = response.getLockBasketResult().getValidationResult().getMessage();
                        }

                        // A null or empty message shows no dialog, so the user just stays on the
                        // screen.
                        if (errorMessage != null && !errorMessage.equalsIgnoreCase("")) {
                            new CommonDialog(ExhibitionActivity.this, LanguageManager.getInstance().getAlert(), errorMessage, null).show();
                        }
                    }
                    break;
                default:
                    break;
            }

            return false;
        }
    });

    /**
     * Setup order matters: views are bound before setupViews, and setupViews creates the
     * dd-MM-yyyy field format that loadExposition needs to build its cache key.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_exhibition);
        Utils.enableEdgeToEdgeIntoScreen(this, false);

        ButterKnife.bind(this);
        EventLogManager.getInstance(this).logEvent(4, ExhibitionActivity.class.getSimpleName());

        // Read once; a change of this preference while the screen is open is not picked up.
        customerRequired = Prefs.getBoolean("posCustOblig");

        // The order id doubles as the sales zone table id in the lock request and as the order key
        // in OrderManager.
        orderId = getIntent().getStringExtra(Global.TABLE_ID_KEY);
        expositionId = getIntent().getStringExtra(Global.ARTICLE_ID_KEY);
        expositionTitle = getIntent().getStringExtra(Global.ARTICLE_NAME_KEY);
        totalAmount = 0;
        discountPercentage = 0;

        // Must exist before the first exposition reply reaches expositionHandler.
        periodsByDate = new HashMap<>();

        order = getOrderEntity(orderId);

        // Also fills the customer fields from the order and creates the date format field used by
        // loadExposition.
        setupViews();
        setupToolbar();

        // Fetch exposition
        Calendar cal = Calendar.getInstance();

        // Starts at the current moment and is only changed by the DatePickerDialog listener.
        selectedCalendar = Calendar.getInstance();

        // A local format that hides the dd-MM-yyyy field; this one builds the timestamps sent to
        // the backend in the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        selectedDate = cal.getTime();
        String fromDate;

        // For today the range starts at the current time, otherwise at midnight of the day.
        if (DateUtils.isToday(cal)) {
            fromDate = dateFormat.format(new Date());
        } else {
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            fromDate = dateFormat.format(cal.getTime());
        }

        // The end of the range is the last second of the same day, so the fetch covers exactly one
        // day.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        String toDate = dateFormat.format(cal.getTime());

        // Both requests of loadExposition run on the thread pool, in parallel with the dates
        // request below.
        loadExposition(fromDate, toDate);

        // The dates range runs from fromDate to six months ahead, while the calendar later allows
        // picking up to one year ahead.
        Calendar cal1 = Calendar.getInstance();
        cal1.add(Calendar.MONTH, 6);
        loadPeriodDates(fromDate, dateFormat.format(cal1.getTime()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventLogManager.getInstance(this).logEvent(5, ExhibitionActivity.class.getSimpleName());
    }

    /**
     * The title is aligned after a 20 ms delay rather than at once, so the measured width read by
     * alignToolbarTitle comes after a layout pass.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Runnable r = new Runnable(){
            public void run() {
                alignToolbarTitle();
            }
        };

        Handler h = new Handler();
        h.postDelayed (r, 20);

        applyLabels();
    }

    /**
     * Sends one task with two requests: the exposition details for the from date and the period
     * list for the from..to range.
     */
    private void loadExposition(String from, String to)
    {
        // Images, audiences, location and subcategories are left out; only what the booking needs
        // is asked for.
        ExpoIncludes expoIncludes = new ExpoIncludes();

        expoIncludes.setImage(false);
        expoIncludes.setImageUri(false);
        expoIncludes.setAudiences(false);
        expoIncludes.setLocation(false);
        expoIncludes.setSubcategories(false);

        // Pricing and articles feed the price groups, fixed items and optional items built in
        // renderExposition.
        expoIncludes.setPricing(true);
        expoIncludes.setAllPricing(true);

        expoIncludes.setArticles(true);
        expoIncludes.setAllArticles(true);

        expoIncludes.setActivePeriods(true);

        // The exposition request uses only the from value as its period date.
        SearchCriteria searchCriteria = new SearchCriteria();
        searchCriteria.setExpositionId(expositionId);
        searchCriteria.setExpositionPeriodDate(from);
        searchCriteria.setIncludes(expoIncludes);

        FindExpositionRequest findExpositionRequest = new FindExpositionRequest();
        findExpositionRequest.setContext(WaiterPadApplication.getServiceContext());
        findExpositionRequest.setSearchCriteria(searchCriteria);


        // The period request uses the full range, and its result is what gets cached per day.
        SearchCriteria periodsSearchCriteria = new SearchCriteria();
        periodsSearchCriteria.setExpositionId(expositionId);
        periodsSearchCriteria.setFrom(from);
        periodsSearchCriteria.setUntil(to);

        ListExhibitionPeriodsReq periodsReq = new ListExhibitionPeriodsReq();
        periodsReq.setSearchCriteria(periodsSearchCriteria);
        periodsReq.setContext(WaiterPadApplication.getServiceContext());

        // Async task to load exposition
        final String dateKey = dateFormat.format(selectedDate);
        // The key is captured now rather than read on reply, so a reply can be filed under the day
        // it was asked for even if selectedDate changed meanwhile.
        Handler requestHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Copies what, arg1, arg2 and obj into a new message for expositionHandler, adds
                // the captured key, and returns true so this handler does no more with the
                // original message.
                Message forwarded = Message.obtain(expositionHandler, message.what, message.arg1, message.arg2, message.obj);
                forwarded.getData().putString("dateKey", dateKey);
                forwarded.sendToTarget();
                return true;
            }
        });
        // The task reports through the wrapper handler, never straight to expositionHandler.
        FindExpositionAsync findExpositionAsync = new FindExpositionAsync(this, requestHandler);
        findExpositionAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, findExpositionRequest, periodsReq);
    }

    /**
     * Requests the days that have exposition periods in the given range; the reply lands in
     * periodDatesHandler.
     */
    private void loadPeriodDates(String fromDate, String toDate)
    {
        SearchCriteria periodsSearchCriteria = new SearchCriteria();
        periodsSearchCriteria.setExpositionId(expositionId);
        periodsSearchCriteria.setFrom(fromDate);
        periodsSearchCriteria.setUntil(toDate);

        FindExpositionRequest findExpositionRequest = new FindExpositionRequest();
        findExpositionRequest.setSearchCriteria(periodsSearchCriteria);
        findExpositionRequest.setContext(WaiterPadApplication.getServiceContext());


        // Async task to load periods dates
        FindExpositionPeriodDatesAsync periodDatesAsync = new FindExpositionPeriodDatesAsync(this, periodDatesHandler);
        periodDatesAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, findExpositionRequest);
    }

    /**
     * Checks run in a fixed order: customer, time slot, price group quantities with their limits,
     * then total seats; the first failure shows a toast or dialog and returns null, which every
     * caller treats as stop.
     */
    private LockPosBasketItemsReq buildLockRequest()
    {
        // Check for customer id before proceeding
        if (customerRequired && customerId.equalsIgnoreCase(OrderManager.getInstance().getDefaultCustomerId())) {
            Utils.showToast(LanguageManager.getInstance().getPleaseSelectCustomer());
            return null;
        }

        // Check date
        if (spnTime.getAdapter().isEmpty()) {
            Utils.showToast(LanguageManager.getInstance().getPleaseSelectTime());
            return null;
        }

        // Reads the item at the spinner's selected position from the hint-wrapping adapter; a null
        // item is treated as no time chosen.
        ExpositionPeriod period =( ExpositionPeriod)spnTime.getAdapter().getItem(spnTime.getSelectedItemPosition());

        // A null item here means no real slot is chosen, so the same time prompt is shown.
        if (period == null) {
            Utils.showToast(LanguageManager.getInstance().getPleaseSelectTime());
            return null;
        }

        // Get chosen price groups and optional items
        List<Price> groups = priceGroupAdapter.getSelectedPrices();

        // Only groups with a selected quantity come back from the adapter, so an empty list means
        // nothing was ordered.
        if (groups.size() == 0) {
            Utils.showToast(LanguageManager.getInstance().getPleaseAddQuantity());
            return null;
        }

        // Only the optional articles picked in the optional item list go into the basket.
        ArrayList<OptionalArticle> optionalArticles = optionalItemAdapter.getSelectedArticles();

        // Build request
        List<ExhibitionEntry> exhibitionEntries = new ArrayList<>();

        // All fixed articles of the exposition are sent as automatic sales, whatever was chosen in
        // the fixed item spinner.
        List<Article> automaticArticles = expositionResponse.getExpositions().get(0).getArticles();


        // Total seats over all groups, checked against the slot's remaining seats after the loop.
        int selectedSeats = 0;
        for (int i=0; i<groups.size(); i++) {
            Price group = groups.get(i);

            // A minimum of 0 means no minimum; for example a minimum of 2 with 1 chosen shows the
            // minimum alert and aborts.
            if (group.getMinSaleQuantity() != 0 && group.getSelectedQuantity() < group.getMinSaleQuantity()) {
                new CommonDialog(ExhibitionActivity.this, LanguageManager.getInstance().getAlert()+"!", LanguageManager.getInstance().getAlertMin()+" "+group.getGroup().getName()+": "+group.getMinSaleQuantity(), null).show();
                return null;
            }

            // A maximum of 0 means no maximum; with a maximum of 4, choosing 5 is refused.
            if (group.getMaxSaleQuantity() != 0 && group.getSelectedQuantity() > group.getMaxSaleQuantity()) {
                new CommonDialog(ExhibitionActivity.this, LanguageManager.getInstance().getAlert()+"!", LanguageManager.getInstance().getAlertMax()+" "+group.getGroup().getName()+": "+group.getMaxSaleQuantity(), null).show();
                return null;
            }

            // Added only after both limits pass, so a refused group never counts towards seats.
            selectedSeats += group.getSelectedQuantity();

            // Each group becomes one entry with one participant named after the group and a
            // participant count equal to the chosen quantity.
            List<ExhibitionParticipant> participants = new ArrayList<>();
            ExhibitionParticipant exhibitionParticipant = new ExhibitionParticipant();
            exhibitionParticipant.setFirstName(null);
            exhibitionParticipant.setName(group.getGroup().getName());
            participants.add(exhibitionParticipant);

            ExhibitionEntry exhibitionEntry = new ExhibitionEntry();
            exhibitionEntry.setCards(null);
            exhibitionEntry.setParticipantCount(group.getSelectedQuantity());
            exhibitionEntry.setParticipants(participants);
            exhibitionEntry.setPriceGroupId(group.getGroup().getId());

            exhibitionEntries.add(exhibitionEntry);
        }

        // Skipped when overbooking is allowed or seats are unlimited; for example groups of 2 and
        // 3 give 5 seats, and with 4 remaining the request is refused.
        if (!expositionResponse.getExpositions().get(0).getAllowOverbooking() && (availableSeats != -1 && selectedSeats > availableSeats)) {
            new CommonDialog(ExhibitionActivity.this, LanguageManager.getInstance().getAlert()+"!", LanguageManager.getInstance().getAlertMax()+" "+availableSeats, null).show();
            return null;
        }

        // Fill basket item
        ExhibitionBasketItem basketItem = new ExhibitionBasketItem();
        // The type tag marks the item as an exposition period reservation for the backend.
        basketItem.set$type(Global.EXPOSITION_PERIOD_RESERVATION_TYPE);
        basketItem.setComments("");
        basketItem.setEntries(exhibitionEntries);
        basketItem.setAutomaticArticleSales(automaticArticles);
        basketItem.setOptionalArticleSales(optionalArticles);
        basketItem.setCustomerId(customerId);
        // The discount set through the discount dialog travels with the item, so the server
        // applies the same percentage shown on screen.
        basketItem.setWaiterPadDiscountPercentage(discountPercentage);
        basketItem.setExpositionPeriodId(period.getId());

        List<Object> items = new ArrayList<>();
        items.add(basketItem);

        WaiterPadContext wp = new WaiterPadContext();
        wp.setEmployeeId(Prefs.getEncryptedString("selected_cashier"));
        wp.setMacId(Utils.getMacId());
        wp.setPointOfSaleId(Prefs.getEncryptedString("selected_point_of_sale"));

        // In without-table mode the order id is not sent as a table id.
        if (!Prefs.getBoolean("without_table_preference")) {
            wp.setSalesZoneTableId(orderId);
        }

        // Customer fields are sent both on the basket item and on the request.
        LockPosBasketItemsReq request = new LockPosBasketItemsReq();
        request.setBasketItems(items);
        request.setContext(WaiterPadApplication.getServiceContext());
        request.setWaiterPadContext(wp);
        request.setCustomerCardId(customerCardId);
        request.setCustomerId(customerId);
        request.setCustomerName(customerName);

        return request;
    }

    /**
     * Turns each available date into a Calendar for the calendar view; the time of day is left at
     * the current time, only the date fields are set.
     */
    private List<Calendar> getHighlightedDays() {
        List<Calendar> highlightedDays = new ArrayList<>();
        for (int i = 0; i < availableDates.size(); i++) {
            String getDate = DateUtils.toDayMonthYear(availableDates.get(i).date);
            // The text from DateUtils.toDayMonthYear is split on "/" and read as day, month and
            // year in that order.
            String date[] = getDate.split("/");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(date[2]));
            // Calendar months start at zero, so a month text of 3 becomes index 2.
            calendar.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[0]));
            highlightedDays.add(calendar);
        }

        return highlightedDays;
    }

    /**
     * Returns the resource a theme attribute points to, or 0 for a zero attribute id.
     */
    private int resolveThemeResourceId(Activity context, int attrId) {
        if (attrId == 0) {
            return 0;
        }

        final TypedValue value = new TypedValue();
        // Passing true resolves references, so the value holds the final resource; resourceId
        // stays 0 when the attribute is not a resource reference.
        context.getTheme().resolveAttribute(attrId, value, true);

        return value.resourceId;
    }

    /**
     * Prepares lists, customer fields, the discount button, the date format and the date label;
     * runs before any data arrives, so nothing here depends on the exposition.
     */
    private void setupViews() {

        // Both lists use the same divider drawable and a vertical linear layout.
        rvPriceGroup.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(ExhibitionActivity.this, R.drawable.exhibition_price_group_list_divider)));
        rvOptPriceGroup.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(ExhibitionActivity.this, R.drawable.exhibition_price_group_list_divider)));

        LinearLayoutManager priceGroupLayoutManager = new LinearLayoutManager(this);
        priceGroupLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvPriceGroup.setLayoutManager(priceGroupLayoutManager);

        LinearLayoutManager optPriceGroupLayoutManager = new LinearLayoutManager(this);
        optPriceGroupLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvOptPriceGroup.setLayoutManager(optPriceGroupLayoutManager);


        txtTitle.setText(expositionTitle);
        // An order that already has a customer fixes the customer for this screen; the scan button
        // later refuses to change it.
        if (order != null && order.isCustomerSelected()) {

            txtCustomerName.setText(order.getCustomerName());
            txtCustomerName.setTextColor(ContextCompat.getColor(ExhibitionActivity.this, R.color.text_grey_dark));

            customerId = order.getCustomerId();
            customerName = order.getCustomerName();
            customerCardId = order.getCustomerCardId();
        } else {
            // Without an order customer the default customer id is used, and the label shows
            // either the anonymous name or a prompt when a customer is required.
            customerName = LanguageManager.getInstance().getAnonymous();
            customerId = OrderManager.getInstance().getDefaultCustomerId();

            if (customerRequired) {
                txtCustomerName.setText(LanguageManager.getInstance().getPleaseSelectCustomer());
            } else {
                txtCustomerName.setText(LanguageManager.getInstance().getAnonymous());
            }
        }

        // Any touch on the root hides the keyboard; returning false lets the touch go on to child
        // views.
        llRootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideKeyboard(llRootLayout);
                return false;
            }
        });

        // Show discount option only if user has discount access
        UserManager um = UserManager.getInstance();

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (!um.canApplyDiscount()) {
            rplDiscount.setVisibility(View.INVISIBLE);
        }

        // Fixed to Locale.US so the cache keys keep the same digits regardless of the device
        // language.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        Calendar c = Calendar.getInstance();

        // Shows today's date until another day is chosen.
        txtFromDate.setText(dateFormat.format(c.getTime()));

        // Tap on total holder to re-show discount temporarily
        llTotalHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiscountTemporarily();
            }
        });
    }

    /**
     * Shows the current discount amount and hides it again after four seconds; it needs
     * priceGroupAdapter, which is created in renderExposition.
     */
    final void showDiscountTemporarily() {
        double originalTotal = priceGroupAdapter.calculateTotal(false);
        double total = priceGroupAdapter.calculateTotal(true);
        // The discount is the undiscounted total minus the discounted total; for example 50.00
        // with 10 percent gives 45.00, so 5.00 is shown.
        double discountVal = originalTotal - total;
        txtDiscountAmount.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(discountVal));

        Utils.showView(rlDiscountHolder);

        // Cancel any previous hide timer
        if (discountHideHandler != null) {
            // Removing the pending hide makes each call restart the full four seconds instead of
            // hiding early on an older timer.
            discountHideHandler.removeCallbacks(discountHideRunnable);
            discountHideHandler = null;
        }
        discountHideHandler = new Handler();
        discountHideRunnable = new Runnable() {
            @Override
            public void run() {
                Utils.hideView(rlDiscountHolder);
            }
        };
        discountHideHandler.postDelayed(discountHideRunnable, 4000); // hide after 4 seconds
    }

    /**
     * The full basket validation runs first and its request serves only as a gate; the discount
     * dialog opens only when a basket could be sent.
     */
    private void openDiscountDialog(final View v) {
        final LockPosBasketItemsReq request = buildLockRequest();

        if (request == null) {
            return;
        }

        // The current percentage is passed in so the dialog opens with the value already applied.
        Dialog applyDiscountDialog = new ApplyDiscountDialog(this, null, discountPercentage, true, new ApplyDiscountDialog.ApplyDiscountListener() {
            @Override
            public void onDiscountApplied(Double percentage) {
                // The stored percentage is later put on the basket item and reapplied to each new
                // price group adapter in renderExposition.
                discountPercentage = percentage;
                // Update the price groups discount
                priceGroupAdapter.setDiscountPercent(percentage);
                onExhibitionPriceChanged();
                showDiscountTemporarily();
            }

            @Override
            public void onCancel() {
                // noop
            }
        });
        applyDiscountDialog.show();
        // The listener is attached after show, and on dismiss hides any keyboard left open by the
        // dialog.
        applyDiscountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Utils.hideKeyboard(rplDiscount);
            }
        });
    }

    /**
     * Sends the lock request when validation passes; the reply goes to lockBasketHandler.
     */
    private void lockBasket(View v) {
        LockPosBasketItemsReq req = buildLockRequest();

        if (req != null) {
            // The sale service request depends on table mode: a sales zone status request for the
            // order, or a without-table sales request.
            Object waiterPadSaleServiceObject = !Prefs.getBoolean("without_table_preference") ? OrderManager.getInstance().createSalesZoneStatusRequest(orderId) : OrderManager.getInstance().createTableSalesWithoutTableRequest();

            // Async task to lock basket
            LockPosBasketItemAsync lockBasketAsync = new LockPosBasketItemAsync(ExhibitionActivity.this, lockBasketHandler, orderId);
            // The order id is also passed to the task along with both requests.
            lockBasketAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req, waiterPadSaleServiceObject);
        }
    }

    /**
     * Kept as fields so dayClickListener can set the date and dismiss the dialog it belongs to.
     */
    private Dialog dialog;
    private CalendarView calendarView;

    /**
     * Builds and shows a new calendar dialog on each call, limited to today up to one year ahead
     * and with available dates highlighted.
     */
    private void showCalendarDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_calendar_view, null);
        dialog = new Dialog(this);

        calendarView = dialogView.findViewById(R.id.calendarView);


        try {
            // Minimum is now and maximum is one year ahead, while the highlighted dates only reach
            // six months ahead.
            Calendar min_date_c = Calendar.getInstance();
            Calendar max_date_c = Calendar.getInstance();
            max_date_c.add(Calendar.YEAR, 1);
            calendarView.setDate(Calendar.getInstance());
            calendarView.setMinimumDate(min_date_c);
            calendarView.setMaximumDate(max_date_c);
            calendarView.setHighlightedDays(getHighlightedDays());
            dialog.setCancelable(true);

            // The content view is set only when the inflated view has no parent yet.
            if (dialogView.getParent() == null) {
                dialog.setContentView(dialogView);
            }

            dialog.show();
        } catch (OutOfDateRangeException e) {
            e.printStackTrace();
        }

        // The listener is attached even if setting the dates threw, so the calendar still reacts
        // to taps.
        calendarView.setOnDayClickListener(dayClickListener);
    }

    /**
     * Accepts a tapped day only when it matches a highlighted day; a match loads that day's
     * exposition and closes the dialog.
     */
    OnDayClickListener dayClickListener = new OnDayClickListener() {
        @Override
        public void onDayClick(EventDay eventDay) {
            Log.e("TAG", "onSelect: date clicked " );
            final Calendar clickedDayCalendar = eventDay.getCalendar();
            // The highlighted list is rebuilt from availableDates on each pass; matching compares
            // DateUtils.formatDate text, so the time of day is ignored.
            for (int i = 0; i < getHighlightedDays().size(); i++) {
                Calendar calendar = getHighlightedDays().get(i);
                Date d1 = clickedDayCalendar.getTime();
                Date d2 = calendar.getTime();

                // On a match the loop breaks after the load, so later days are not checked.
                if (DateUtils.formatDate(d1).equalsIgnoreCase(DateUtils.formatDate(d2))) {
                    try {
                        calendarView.setDate(clickedDayCalendar);
                        txtFromDate.setText(DateUtils.formatDate(clickedDayCalendar.getTime()));

                        // selectedDate is updated before loadExposition, because the cache key is
                        // taken from it inside that call.
                        selectedDate = clickedDayCalendar.getTime();

                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                        cal.setTime(selectedDate);
                        String fromDate;

                        // Same range rule as onCreate: now for today, otherwise midnight, up to
                        // 23:59:59 of that day.
                        if (DateUtils.isToday(cal)) {
                            fromDate = dateFormat.format(new Date());
                        } else {
                            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                            fromDate = dateFormat.format(cal.getTime());
                        }

                        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
                        String toDate = dateFormat.format(cal.getTime());


                        SearchCriteria searchCriteria = new SearchCriteria();
                        searchCriteria.setExpositionId(expositionId);
                        searchCriteria.setFrom(fromDate);
                        searchCriteria.setUntil(toDate);

                        ListExhibitionPeriodsReq periodsReq = new ListExhibitionPeriodsReq();
                        periodsReq.setSearchCriteria(searchCriteria);
                        periodsReq.setContext(WaiterPadApplication.getServiceContext());

                        // loadExposition builds its own requests from the from and to values.
                        loadExposition(fromDate, toDate);

                        // The dialog closes only after a highlighted day is picked; other taps
                        // keep it open.
                        dialog.dismiss();
                        break;
                    } catch (OutOfDateRangeException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Each highlighted day that does not match resets the calendar to today, so a
                    // tap on a day without periods ends with today shown.
                    try {
                        calendarView.setDate(Calendar.getInstance());

                        getHighlightedDays().size();
                    } catch (OutOfDateRangeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Listener for a DatePickerDialog; it repeats the day change steps of dayClickListener using
     * selectedCalendar.
     */
    final android.app.DatePickerDialog.OnDateSetListener dateSetListener = new android.app.DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // Only the date fields change, so the time of day already in selectedCalendar is kept.
            selectedCalendar.set(year, monthOfYear, dayOfMonth);

            // The label uses the dd-MM-yyyy field format, unlike the calendar path, which uses
            // DateUtils.formatDate.
            String fmtDate = dateFormat.format(selectedCalendar.getTime().getTime());

            txtFromDate.setText(fmtDate);
            // Must be set before loadExposition so the cache key matches the new day.
            selectedDate = selectedCalendar.getTime();

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

            cal.setTime(selectedDate);
            String fromDate;

            // A local format hides the field here too; it builds the backend timestamps for the
            // day's range.
            if (DateUtils.isToday(cal)) {
                fromDate = dateFormat.format(new Date());
            } else {
                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                fromDate = dateFormat.format(cal.getTime());
            }

            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
            String toDate = dateFormat.format(cal.getTime());


            SearchCriteria searchCriteria = new SearchCriteria();
            searchCriteria.setExpositionId(expositionId);
            searchCriteria.setFrom(fromDate);
            searchCriteria.setUntil(toDate);

            ListExhibitionPeriodsReq periodsReq = new ListExhibitionPeriodsReq();
            periodsReq.setSearchCriteria(searchCriteria);
            periodsReq.setContext(WaiterPadApplication.getServiceContext());

            // The reply is rendered only if selectedDate still matches when it arrives.
            loadExposition(fromDate, toDate);
        }
    };

    /**
     * Runs after each successful fetch for the shown day and rebuilds the views; some adapters are
     * created once and reused, others are replaced.
     */
    private void renderExposition()
    {
        // When neither a group nor a period limit is set, seats count as unlimited before any slot
        // is chosen.
        if (expositionResponse.getExpositions().get(0).getMaxVisitorsPerGroup() == 0 && expositionResponse.getExpositions().get(0).getMaxVisitorsPerPeriod() == 0) {
            availableSeats = -1;
        }

        // Otherwise the seat label is filled later by the time spinner's selection listener.
        if (availableSeats == -1) {
            txtAvailableSeats.setText(LanguageManager.getInstance().getAvailable() + ": " + LanguageManager.getInstance().getUnlimited());
        }

        // Shows the exposition's overall start and end, not the chosen slot's times.
        txtDateTime.setText(DateUtils.formatDateRange(expositionResponse.getExpositions().get(0).getStartDate(), expositionResponse.getExpositions().get(0).getEndDate()));
        txtTotalAmount.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(totalAmount));

        setupTimeSpinner();


        // Created once on the first render and kept for later days.
        if (fixedItemAdapter == null) {
            // When the exposition has exactly one price, that price's group id is passed to the
            // adapter; with none or several prices an empty id is passed.
            fixedItemAdapter = new ExhibitionFixedItemAdapter(ExhibitionActivity.this, R.id.ExhibitionAdditionalListitemTV, 0, expositionResponse.getExpositions().get(0).getArticles(), (expositionResponse.getExpositions().get(0).getPrices().size() == 1) ? expositionResponse.getExpositions().get(0).getPrices().get(0).getGroup().getId() : "");
            spnFixedItem.setAdapter(fixedItemAdapter);
            spnFixedItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    fixedItemAdapter.refresh();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    fixedItemAdapter.refresh();
                }
            });
        }

        // Hides only the fixed item row and title; other views react to article counts further
        // down.
        if (expositionResponse.getExpositions().get(0).getArticles().size() == 0) {
            rlFixedItem.setVisibility(View.GONE);
            txtFixedItems.setVisibility(View.GONE);
        }

        // Combine the pricing and price groups (grouping by price group id)
        Map<String, List<Price>> priceGroups = new HashMap<String, List<Price>>();
        // Prices are grouped by group id; for example two prices in group A and one in group B
        // give {A: two prices, B: one price}, and prices without a group are skipped.
        List<Price> prices = expositionResponse.getExpositions().get(0).getPrices();

        if (prices != null && !prices.isEmpty()) {
            for (Price price : prices) {
                if (price.getGroup() != null) {
                    List<Price> groupPriceList = priceGroups.get(price.getGroup().getId());
                    if (groupPriceList == null) {
                        groupPriceList = new ArrayList<Price>();
                    }
                    groupPriceList.add(price);

                    priceGroups.put(price.getGroup().getId(), groupPriceList);
                }
            }
        }

        // With no grouped price the list is replaced by the no price group message; the adapter
        // below is still built with the empty map.
        if (priceGroups.size() == 0) {
            rvPriceGroup.setVisibility(View.GONE);
            txtNoPricegroupAvailable.setVisibility(View.VISIBLE);
        } else {
            rvPriceGroup.setVisibility(View.VISIBLE);
            txtNoPricegroupAvailable.setVisibility(View.GONE);
        }

        // A new adapter each time, linked to the fixed item adapter and to this screen as the
        // price change listener.
        priceGroupAdapter = new ExhibitionPriceGroupAdapter(ExhibitionActivity.this, priceGroups, null, expositionResponse.getExpositions().get(0).getArticles(), fixedItemAdapter, this);

        rvPriceGroup.setAdapter(priceGroupAdapter);
        // Reapplies any discount set before, so changing day keeps the percentage.
        priceGroupAdapter.setDiscountPercent(discountPercentage);

        // Visibility is set from the current exposition, but the optional adapter below is only
        // built on the first render.
        if (expositionResponse.getExpositions().get(0).getOptionalArticles().size() == 0) {
            rvOptPriceGroup.setVisibility(View.GONE);
            txtOptionalItem.setVisibility(View.GONE);
        } else {
            rvOptPriceGroup.setVisibility(View.VISIBLE);
        }

        // Built once, so later renders keep the optional articles of the first loaded exposition
        // in the list.
        if (optionalItemAdapter == null) {
            optionalItemAdapter = new ExhibitionOptionalItemAdapter(ExhibitionActivity.this, 0, expositionResponse.getExpositions().get(0).getOptionalArticles(), this);
            rvOptPriceGroup.setAdapter(optionalItemAdapter);
        }

        // With no fixed and no optional articles the details block and its divider are hidden.
        if (expositionResponse.getExpositions().get(0).getOptionalArticles().size() == 0 && expositionResponse.getExpositions().get(0).getArticles().size() == 0) {
            findViewById(R.id.detailsLl).setVisibility(View.GONE);
            findViewById(R.id.view).setVisibility(View.GONE);
        }

        if (expositionResponse.getExpositions().get(0).getArticles().size() == 0 && expositionResponse.getExpositions().get(0).getOptionalArticles().size() == 0) {
            txtNoOptionsAvailable.setVisibility(View.VISIBLE);
            llOptionHolder.setVisibility(View.GONE);
        }

        new android.app.DatePickerDialog(this, android.app.DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, dateSetListener, selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH), selectedCalendar.get(Calendar.DAY_OF_MONTH));

        // Tapping the customer name acts like tapping the scan button.
        txtCustomerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnScan.performClick();
            }
        });

        // Opens customer selection only while no order customer is set; the answer arrives in
        // onActivityResult with request code 1000.
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order == null || !order.isCustomerSelected()) {
                    Intent customerSelection = new Intent(ExhibitionActivity.this, CustomerSelectionActivity.class);
                    customerSelection.putExtra("from", "exhibition");
                    startActivityForResult(customerSelection, 1000);
                    Global.overrideStartTransition(ExhibitionActivity.this);
                }
            }
        });

        // Listeners are set again on each render and replace the previous ones.
        rplDiscount.setOnClickListener(this::openDiscountDialog);

        rplBasket.setOnClickListener(this::lockBasket);

        // Refreshes the shown total once at least one price group exists; without one the total is
        // left as last computed.
        if (priceGroups.size() >= 1) {
            onExhibitionPriceChanged();
        }
        // If discount has been applied previously, show it temporarily
        if (discountPercentage > 0) {
            // Reminds the user of a discount that is still applied after the views were rebuilt.
            showDiscountTemporarily();
        }
    }

    /**
     * Sets the localized label texts; called from onResume so labels are refreshed each time the
     * screen returns.
     */
    private void applyLabels() {
        ((CustomTextView) findViewById(R.id.txtPriceGroup)).setText(LanguageManager.getInstance().getPriceGroup());
        txtCustomer.setText(LanguageManager.getInstance().getCustomer());
        txtDate.setText(LanguageManager.getInstance().getPeriod());
        txtDetails.setText(LanguageManager.getInstance().getDetails());
        txtNoPricegroupAvailable.setText(LanguageManager.getInstance().getNoPricegroupAvailable());
        txtTotal.setText(LanguageManager.getInstance().getTotal());
        txtOptionalItem.setText(LanguageManager.getInstance().getOptionalItem());
        txtFixedItems.setText(LanguageManager.getInstance().getFixedItem());
        lblDiscount.setText(LanguageManager.getInstance().getDiscount());

        // The footer shows the checkout image only when the stored page is the checkout page.
        if (Prefs.getEncryptedString("SELECTED_PAGE").equals("CHECKOUT_PAGE")) {
            imgProcess.setImageResource(R.drawable.footer_checkout);
        }
    }

    /**
     * Fills the time spinner from the cached periods of selectedDate; it must run after the key
     * for that day has been stored.
     */
    private void setupTimeSpinner() {
        // The lookup uses the same dd-MM-yyyy key that loadExposition captured, so the two must
        // keep using the same format field.
        periods = periodsByDate.get(dateFormat.format(selectedDate));

        // Loops over a copy so items can be removed from periods during the loop; the removal also
        // changes the list held in periodsByDate, which is the same object.
        ArrayList<ExpositionPeriod> arrayList = new ArrayList(periods);
        for(ExpositionPeriod period : arrayList){
            if(period.getOccupancy().getRemaining() == 0) periods.remove(period);
        }

        // Select Time Slot
        String hintMessage = LanguageManager.getInstance().getSelectTime();
        // Fully booked slots are gone by now, so a day whose slots are all full shows the no time
        // message just like an empty day.
        if (periods.size() > 0) {
            spnTime.setEnabled(true);

            txtNoTimeSlot.setVisibility(View.GONE);
            spnTime.setVisibility(View.VISIBLE);
            ivSpinArrow.setVisibility(View.VISIBLE);
        } else {
            // A fresh list is used so the placeholder below never enters the cache.
            periods = new ArrayList<>();
            spnTime.setEnabled(false);

            hintMessage = LanguageManager.getInstance().getNoTimePresent();

            txtNoTimeSlot.setVisibility(View.VISIBLE);
            txtNoTimeSlot.setText(hintMessage);

            spnTime.setVisibility(View.GONE);
            ivSpinArrow.setVisibility(View.GONE);

            // The placeholder keeps the adapter non-empty and is flagged as dummy so auto
            // selection skips it.
            ExpositionPeriod dummyPeriod = new ExpositionPeriod();
            dummyPeriod.setExpositionId("0");
            dummyPeriod.setFrom("0000-00-00'T'00:00:00");
            dummyPeriod.setUntil("0000-00-00'T'00:00:00");
            dummyPeriod.setIsDummy(true);

            periods.add(dummyPeriod);
        }

        // Sorted by the text "HH:mm To HH:mm"; with zero-padded 24-hour times this orders by start
        // then end, for example 09:00 To 10:00, then 09:00 To 11:00, then 14:00 To 15:00.
        Collections.sort(periods, new Comparator<ExpositionPeriod>() {
            @Override
            public int compare(ExpositionPeriod o1, ExpositionPeriod o2) {
                Date fromDate1 = DateUtils.parseDate(o1.getFrom());
                Date fromDate2 = DateUtils.parseDate(o2.getFrom());

                Date toDate1 = DateUtils.parseDate(o1.getUntil());
                Date toDate2 = DateUtils.parseDate(o2.getUntil());

                // When either start cannot be parsed the two slots count as equal.
                if (fromDate1 != null && fromDate2 != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    String fromNTo1 = sdf.format(fromDate1)+" To "+sdf.format(toDate1);
                    String fromNTo2 = sdf.format(fromDate2)+" To "+sdf.format(toDate2);
                    return fromNTo1.compareTo(fromNTo2);
                } else {
                    return 0;
                }
            }
        });

        // The hint adapter places its hint at position 0, so real slots start at position 1.
        final ArrayAdapter<ExpositionPeriod> orderStatusDataAdapter = new ExhibitionTimeAdapter(this, R.id.ExhibitionAdditionalListitemTV, periods);
        // Hint Spinner Adapter
        HintSpinnerAdapter hintPriceCodeAdapter = new HintSpinnerAdapter(orderStatusDataAdapter, R.layout.dropdown_normal, ExhibitionActivity.this, hintMessage);
        spnTime.setAdapter(hintPriceCodeAdapter);
        // Updates availableSeats for buildLockRequest each time a slot is picked.
        spnTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (parent != null && parent.getSelectedItem() != null && parent.getSelectedItem().toString() != null) {
                    // position minus 1 maps the spinner position past the hint back to the periods
                    // index.
                    int remaining = periods.get(position-1).getOccupancy().getRemaining();

                    // A maximum of 0 means the slot has no capacity limit, stored as -1; otherwise
                    // the slot's remaining seats become the limit.
                    if (periods.get(position-1).getOccupancy().getMaximum() == 0) {
                        availableSeats = -1;
                        txtAvailableSeats.setText(LanguageManager.getInstance().getAvailable() + ": " + LanguageManager.getInstance().getUnlimited());
                    } else {
                        availableSeats = remaining;
                        txtAvailableSeats.setText(LanguageManager.getInstance().getAvailable() + ": " + remaining);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Auto select the first slot when real slots are available
        if (spnTime.isEnabled() && orderStatusDataAdapter.getCount() > 0 && !orderStatusDataAdapter.getItem(0).isDummy()) {
            // Position 1 is the first real slot after sorting, which also fires the listener and
            // sets the seat count.
            spnTime.setSelection(1);
        }
    }

    /**
     * Sets this toolbar as the action bar, with the theme's up icon and a localized back label,
     * both going back.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar = findViewById(R.id.toolbar));
        toolbar.setBackgroundColor(ContextCompat.getColor(ExhibitionActivity.this, R.color.toolbar_bg));
        // The icon comes from the theme's homeAsUpIndicator attribute through
        // resolveThemeResourceId.
        toolbar.setNavigationIcon(resolveThemeResourceId(this, com.google.android.material.R.attr.homeAsUpIndicator));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Localize and set onClick listener for the custom back label
        txtBack.setText(LanguageManager.getInstance().getBasket());
        // The back label and the navigation icon share the same back action.
        View.OnClickListener goBackListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        txtBack.setOnClickListener(goBackListener);

        txtToolbarTitle.setText(getIntent().getStringExtra(Global.POS_NAME_KEY));
    }

    /**
     * Centers the title on the display by setting its left margin from measured sizes, so it has
     * to run after layout.
     */
    private void alignToolbarTitle() {
        int toolbarTitleWidth = txtToolbarTitle.getMeasuredWidth();

        Display display = getWindowManager().getDefaultDisplay();
        // Worked case: width 1080 gives mid 540; a 200 wide title gives 440; with the back label
        // at x 40 the margin becomes 400.
        int mid = display.getWidth() / 2;
        int screenMidRemainder = mid - (toolbarTitleWidth / 2);

        // Account the title's position offset
        int[] backTextLocation = new int[2];
        txtBack.getLocationInWindow(backTextLocation);

        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) txtToolbarTitle.getLayoutParams();
        // Subtracting the back label's window x makes the margin relative to the position the
        // label starts at.
        titleLayoutParams.leftMargin = screenMidRemainder - backTextLocation[0];
        txtToolbarTitle.setLayoutParams(titleLayoutParams);
    }

    /**
     * Called by the adapters whenever a quantity changes, and by this screen after a discount or
     * render; both adapters must exist by then.
     */
    @Override
    public void onExhibitionPriceChanged() {
        // The price group total includes the discount; optional items are added at their own
        // total.
        totalAmount = priceGroupAdapter.calculateTotal(true);
        totalAmount += optionalItemAdapter.getTotalPrice();
        txtTotalAmount.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(totalAmount));
    }


    /**
     * Handles the answer from customer selection; only this screen's fields and label change, not
     * the order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code.
        switch (resultCode){
            // A customer was chosen; name, id and card id come from the returned extras.
            case 1001:
                customerName = data.getExtras().getString(Global.PERSON_NAME_KEY);
                customerId = data.getExtras().getString(Global.CUSTOMER_ID_KEY);
                customerCardId = data.getExtras().getString(Global.PERSON_CARD_ID_KEY);
                txtCustomerName.setText(customerName);
                txtCustomerName.setTextColor(ContextCompat.getColor(ExhibitionActivity.this, R.color.text_grey_dark));
                break;
            // The customer was cleared; the screen goes back to the default anonymous customer
            // with an empty card id.
            case 1002:
                customerId = OrderManager.getInstance().getDefaultCustomerId();
                customerName = LanguageManager.getInstance().getAnonymous();
                customerCardId = "";
                txtCustomerName.setText(customerName);
                txtCustomerName.setTextColor(ContextCompat.getColor(ExhibitionActivity.this, R.color.text_grey_dark));
                break;
            default:
        }
    }

    /**
     * Refreshes screen metrics and realigns the title, since the display width used for centering
     * may have changed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.refreshScreenMetrics();
        alignToolbarTitle();
    }

    /**
     * Returns the order kept by OrderManager for this id; callers check for null.
     */
    public OrderEntity getOrderEntity(String id) {
        OrderManager orderManager = OrderManager.getInstance();
        return orderManager.getEntity(id);
    }
}
