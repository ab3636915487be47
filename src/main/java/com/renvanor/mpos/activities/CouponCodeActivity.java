/*
 * Lets the user add discount codes to a basket, either typed by hand or scanned from camera frames
 * with the zbar scanner, and returns the accepted codes to the caller. Typed input or a scanned
 * symbol goes to presenter.applyCoupon; reserveCoupon and confirmCoupon send the basket off the UI
 * thread, and their results come back as Messages on calculateHandler and reserveHandler. Accepted
 * codes build up in couponCodes, which also backs the RecyclerView adapter. barcodeMode and the
 * camera fields are shared state: they decide where getCouponCode reads from, whether refocusing
 * restarts the scanner, and whether the autofocus loop keeps running.
 */
package com.renvanor.mpos.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.adapters.CouponCodeAdapter;
import com.renvanor.mpos.asynctasks.CouponCalculateAsync;
import com.renvanor.mpos.asynctasks.CouponReserveAsync;
import com.renvanor.mpos.controls.CameraPreview;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.CustomKeyListener;
import com.renvanor.mpos.entities.Basket;
import com.renvanor.mpos.entities.CouponStatus;
import com.renvanor.mpos.entities.CriteriaCouponCalculate;
import com.renvanor.mpos.entities.reqres.CouponCalculateRequest;
import com.renvanor.mpos.entities.reqres.CouponCalculateResponse;
import com.renvanor.mpos.entities.reqres.CouponReserveResponse;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * Implements the CouponCodeView callbacks used by CouponCodePresenter, and drives both entry modes
 * from a tab row (rlBarcode / rlManual).
 */
public class CouponCodeActivity extends BaseActionbarActivity implements CouponCodeView {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.txtToolbarTitle)
    TextView mTxtTitle;

    @BindView(R.id.txtHome)
    TextView mTxtHome;

    @BindView(R.id.tvBarcode) TextView tvBarcode;
    @BindView(R.id.tvManual) TextView tvManual;

    @BindView(R.id.frame_cameraPreview) FrameLayout frameCamera;

    @BindView(R.id.edtCouponCode) EditText edtCouponCode;
    @BindView(R.id.imgDone) ImageView imgDone;
    @BindView(R.id.imgClear) ImageView imgClear;

    @BindView(R.id.okBtn) CustomButton btnContinue;
    @BindView(R.id.cancelBtn) CustomButton btnCancel;

    @BindView(R.id.rlBarcode) RelativeLayout rlBarcode;
    @BindView(R.id.rlManual) RelativeLayout rlManual;

    @BindView(R.id.viewBarcodeBottom) View viewBarcodeBottom;
    @BindView(R.id.viewManualBottom) View viewManualBottom;

    @BindView(R.id.llCouponCodeHolder) View llCouponCodeHolder;
    @BindView(R.id.rvCouponItems) RecyclerView rvCouoponItems;

    private ImageScanner imageScanner;
    private CouponCodePresenter presenter;
    private Camera camera;

    /**
     * True only between camera.startPreview and the moment a scan result or stopCamera clears it;
     * autoFocusRunnable checks it so the refocus loop ends once the camera stops.
     */
    private boolean previewing;
    private CameraPreview cameraPreview;

    private Basket basket;
    private double totalAmount;
    private CouponCodeAdapter adapter;

    /**
     * Selects the code source in getCouponCode and whether refocusCouponInput reopens the camera
     * or the keyboard; the constructor starts it at false (manual entry).
     */
    private boolean barcodeMode;

    /**
     * The same list instance is handed to CouponCodeAdapter, so adding to or removing from it
     * followed by notifyDataSetChanged is what updates the visible list.
     */
    private ArrayList<String> couponCodes;
    /**
     * Holds the last scanned code, and reserveCoupon also sets it; the error dialogs put it in
     * place of %1$s.
     */
    private String couponCode;
    private String couponInfo;

    private Handler calculateHandler;
    private Handler reserveHandler;
    private Handler cameraHandler;

    public CouponCodeActivity() {
        barcodeMode = false;
    }

    /**
     * Returns null instead of throwing when Camera.open fails or the camera is busy, so callers
     * must check for null.
     */
    public static Camera openCamera() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    public boolean hasCamera() {
        return WaiterPadApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Runs for every preview frame: it tries one zbar scan, and on the first hit it stops the
     * preview and passes the first decoded symbol to the presenter.
     */
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {

            // The parameter named camera hides the activity's camera field; the code further down
            // uses CouponCodeActivity.this.camera when it means the field.
            if (camera == null) {
                return;
            }

            Camera.Parameters parameters;
            try {
                parameters = camera.getParameters();
            } catch (Exception e) {
                // Camera is in a bad state: restart it shortly
                stopCamera();
                // Retries opening the camera 200 ms later on a fresh Handler, after stopCamera has
                // released it and cleared the frame.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startCameraPreview();
                    }
                }, 200);
                return;
            }

            Camera.Size size = parameters.getPreviewSize();

            // The preview size has to match the frame buffer, or zbar reads the bytes with the
            // wrong dimensions.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // A nonzero result means at least one symbol was decoded; on zero the preview keeps
            // running and the next frame is scanned.
            int result = imageScanner.scanImage(barcode);

            if (result != 0) {
                previewing = false;
                if (CouponCodeActivity.this.camera != null) {
                    // Clears the callback before stopping the preview so no more frames reach the
                    // scanner while the presenter handles this code.
                    CouponCodeActivity.this.camera.setPreviewCallback(null);
                    CouponCodeActivity.this.camera.stopPreview();
                }

                SymbolSet codes = imageScanner.getResults();
                // Only the first symbol is used because of the break; with several codes in one
                // frame the rest are dropped.
                for (Symbol code : codes) {
                    Utils.log("Barcode Data : " + code.getData());
                    couponCode = code.getData();
                    // In barcode mode the camera is released completely, and refocusCouponInput
                    // reopens it if an error dialog is confirmed.
                    if (barcodeMode) {
                        stopCamera();
                    }
                    presenter.applyCoupon();

                    break;
                }

            }


        }
    };

    private void startCameraPreview() {

        // Posts the setup to run later instead of running it inline, so the caller can carry on
        // first (for example hiding the keyboard in showCameraScanner).
        final Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (hasCamera()) {
                    // Returns early if a camera is already open, so repeated calls such as
                    // switching tabs twice never open a second instance.
                    if (camera != null) {
                        return;
                    }
                    // Has to be created before the preview starts, because autoFocusCallback posts
                    // on cameraHandler and would hit a null Handler otherwise.
                    cameraHandler=new Handler();
                    camera = openCamera();
                    if (camera == null) {
                        Utils.showToast(LanguageManager.getInstance().getCameraNotSupported());
                        return;
                    }

                    imageScanner = new ImageScanner();
                    // Config calls passed symbol 0 set X and Y scan density to 3; QR codes are
                    // then enabled explicitly.
                    imageScanner.setConfig(0, Config.X_DENSITY, 3);
                    imageScanner.setConfig(0, Config.Y_DENSITY, 3);

                    imageScanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);

                    // CameraPreview gets both callbacks and is added to the frame; the preview
                    // callback is also set directly on the camera just before startPreview.
                    cameraPreview = new CameraPreview(WaiterPadApplication.getContext(), camera, previewCallback, autoFocusCallback);
                    frameCamera.addView(cameraPreview);

                    camera.setPreviewCallback(previewCallback);
                    camera.startPreview();
                    previewing = true;

                } else {
                    Utils.showToast(LanguageManager.getInstance().getCameraNotSupported());

                }

                handler.removeCallbacks(this);
            }
        });

    }

    /**
     * After each autofocus finishes, the next attempt is scheduled 1 s later, which keeps focus
     * going in a loop while the preview runs.
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            cameraHandler.postDelayed(autoFocusRunnable, 1000);
        }
    };

    private Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // The previewing and camera checks end the loop after stopCamera; the try/catch covers
            // autoFocus throwing on a camera in a bad state.
            if (previewing && (camera != null)) {
                try {
                    camera.autoFocus(autoFocusCallback);
                } catch (Exception e) {
                    Utils.log(e.getMessage());
                }
            }
        }
    };

    /**
     * Resolves a theme attribute such as homeAsUpIndicator to its drawable resource id, following
     * references; attr 0 returns 0 without touching the theme.
     */
    private int resolveThemeResourceId(Activity activity, int attr) {
        if (attr == 0) {
            return 0;
        }
        TypedValue typedvalueattr = new TypedValue();
        activity.getTheme().resolveAttribute(attr, typedvalueattr, true);
        return typedvalueattr.resourceId;
    }

    private void initViews() {
        tvBarcode.setText(LanguageManager.getInstance().getBarcode());
        tvManual.setText(LanguageManager.getInstance().getManual());

        btnContinue.setText(LanguageManager.getInstance().getContinue());
        btnCancel.setText(LanguageManager.getInstance().getCancel());
        edtCouponCode.setHint(LanguageManager.getInstance().getDiscountCode());
        edtCouponCode.addTextChangedListener(new CustomKeyListener());
        // Done and clear are shown together: the empty case hides both, and the non-empty case
        // shows both only when imgDone reports GONE.
        edtCouponCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    Utils.hideView(imgDone);
                    Utils.hideView(imgClear);
                } else {
                    if (imgDone.getVisibility() == View.GONE) {
                        Utils.showView(imgDone);
                        Utils.showView(imgClear);
                    }
                }
            }
        });
        // The 100 ms delay gives the field time to be attached before the keyboard is requested.
        edtCouponCode.postDelayed(this::showKeyboard, 100);

        // Without a camera feature the barcode tab is hidden, so switchToBarcode cannot be reached
        // from the UI.
        if (!hasCamera()) {
            rlBarcode.setVisibility(View.GONE);
        } else {
            rlBarcode.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCouoponItems.setLayoutManager(layoutManager);

        couponCodes = new ArrayList<>();
        adapter = new CouponCodeAdapter(couponCodes, this::removeCouponAt);
        rvCouoponItems.setAdapter(adapter);

        // Codes already on the basket are loaded into the list first, so they come back in
        // finishWithCoupons and count for isCouponApplied.
        if (basket.getCouponCodes() != null) {
            rvCouoponItems.setVisibility(View.VISIBLE);
            couponCodes.addAll(basket.getCouponCodes());
        }

        // The presenter is created last, after the views it may query through the CouponCodeView
        // methods are set up.
        presenter = new CouponCodePresenter(this);
    }

    /**
     * The index comes from the adapter's remove action; only the local list changes, not the
     * basket.
     */
    private void removeCouponAt(int index) {
        couponCodes.remove(index);
        adapter.notifyDataSetChanged();
    }

    /**
     * 105 carries a CouponCalculateResponse in msg.obj for the presenter; 106 shows the generic
     * FAIL dialog. Returning false lets the Handler's own handleMessage run as well.
     */
    private boolean handleCalculateMessage(Message msg) {
        switch (msg.what) {
            case 105:
                CouponCalculateResponse calculateResponse = (CouponCalculateResponse) msg.obj;
                presenter.handleCalculateResponse(calculateResponse);
                break;
            case 106:
                showCouponError(CouponStatus.FAIL);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Works like handleCalculateMessage for the reserve path: 107 carries a CouponReserveResponse
     * and 108 shows the FAIL dialog.
     */
    private boolean handleReserveMessage(Message msg) {

        switch (msg.what) {
            case 107:
                CouponReserveResponse reserveResponse = (CouponReserveResponse) msg.obj;
                presenter.handleReserveResponse(reserveResponse);
                break;
            case 108:
                showCouponError(CouponStatus.FAIL);
                break;
            default:
                break;
        }

        return false;
    }

    private void showCameraScanner() {
        frameCamera.setVisibility(View.VISIBLE);
        startCameraPreview();
        Utils.hideKeyboard(rlBarcode);
        // Continue stays disabled and grey while scanning; showCouponApplied or switchToManual
        // turns it back on.
        btnContinue.setBackgroundColor(ContextCompat.getColor(CouponCodeActivity.this, R.color.ok_button_disable_color));
        btnContinue.setEnabled(false);
    }

    private void refocusCouponInput() {
        if (barcodeMode) {
            showCameraScanner();
        } else {
            // Reopens the keyboard after 100 ms and selects the whole code, so the next typing
            // replaces the rejected code rather than adding to it.
            edtCouponCode.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Utils.showKeyboard(edtCouponCode);

                    if (edtCouponCode.getText().length() > 0) {
                        edtCouponCode.setSelection(0, edtCouponCode.getText().length());
                    }

                }
            }, 100);
        }

    }

    /**
     * Clears the preview callback before release so no frame reaches the scanner on a released
     * camera; the frame is still cleared and hidden when no camera is open.
     */
    private void stopCamera() {
        if (camera != null) {
            previewing = false;
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }

        frameCamera.removeAllViews();
        frameCamera.setVisibility(View.GONE);
    }

    private void createHandlers() {
        // Both handlers use the Looper of the thread that runs onCreate, so async results are
        // handled on the UI thread.
        calculateHandler = new Handler(this::handleCalculateMessage);
        reserveHandler = new Handler(this::handleReserveMessage);
    }

    private void setClickListeners() {
        rlBarcode.setOnClickListener(this::onBarcodeTabClick);
        rlManual.setOnClickListener(this::onManualTabClick);
        btnCancel.setOnClickListener(this::onCancelClick);
        btnContinue.setOnClickListener(this::onContinueClick);
        imgDone.setOnClickListener(this::onDoneClick);
        imgClear.setOnClickListener(this::onClearClick);
    }

    // Centers the toolbar title on the screen, relative to the home text position
    private void alignTitle() {
        int width = mTxtTitle.getMeasuredWidth();
        // Half the display width gives the screen centre. Example: width 1080 and a title measured
        // at 300 give 540 - 150 = 390 as the title's centred left edge; with txtHome at x 40 the
        // left margin becomes 350.
        int deviceWidth = getWindowManager().getDefaultDisplay().getWidth() / 2;
        int newPadding2 = deviceWidth - width / 2;
        int[] location1 = new int[2];
        mTxtHome.getLocationInWindow(location1);
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mTxtTitle.getLayoutParams();

        // The margin is counted from txtHome's window x, so the title ends up centred on the
        // screen and not within the toolbar.
        int space=newPadding2-location1[0];
        relativeParams.leftMargin = space;
        mTxtTitle.setLayoutParams(relativeParams);


    }

    @Override
    public void showCouponError(CouponStatus status) {
        // Fills the %1$s placeholder with the current couponCode; messages without it are shown
        // unchanged.
        String message = getStatusMessage(status);

        if (message.contains("%1$s")) {
            message = message.replace("%1$s", couponCode);
        }

         // Both branches show the same alert, and confirming it sends the user back to scanning or
         // typing through refocusCouponInput.
         if (status == CouponStatus.FAIL) {
             CommonDialog commonDialog = new CommonDialog(CouponCodeActivity.this,
                     LanguageManager.getInstance().getAlert(), message, new CommonDialog.CommonDialogListener() {
                 @Override
                 public void onOk() {
                     refocusCouponInput();
                 }
             });
             commonDialog.show();
         } else {
             CommonDialog commonDialog = new CommonDialog(CouponCodeActivity.this,
                     LanguageManager.getInstance().getAlert(), message, new CommonDialog.CommonDialogListener() {
                 @Override
                 public void onOk() {
                     refocusCouponInput();
                 }
             });
             commonDialog.show();
         }
    }

    @Override
    public void showReserveError(CouponStatus status) {
        // Builds the message the same way as showCouponError, for failures on the reserve path.
        String message = getStatusMessage(status);

        if (message.contains("%1$s")) {
            message = message.replace("%1$s", couponCode);
        }

        if (status == CouponStatus.FAIL) {
            CommonDialog commonDialog = new CommonDialog(CouponCodeActivity.this,
                    LanguageManager.getInstance().getAlert(), message, new CommonDialog.CommonDialogListener() {
                @Override
                public void onOk() {
                    refocusCouponInput();
                }
            });
            commonDialog.show();
        } else {
            CommonDialog commonDialog = new CommonDialog(CouponCodeActivity.this,
                    LanguageManager.getInstance().getAlert(), message, new CommonDialog.CommonDialogListener() {
                @Override
                public void onOk() {
                    refocusCouponInput();
                }
            });
            commonDialog.show();
        }
    }

    @Override
    public void reserveCoupon(String couponCode) {
        // The basket gets a copy of the accepted codes plus the candidate, so the calculation
        // checks them all together; couponCodes itself stays unchanged until showCouponApplied.
        List<String> couponCodes = new ArrayList<>(this.couponCodes);
        couponCodes.add(couponCode);
        this.couponCode=couponCode;
        basket.setCouponCodes(couponCodes);

        CriteriaCouponCalculate criteria = new CriteriaCouponCalculate(basket);
        CouponCalculateRequest request = new CouponCalculateRequest(WaiterPadApplication.getServiceContext(), criteria);
        CouponCalculateAsync calculateAsync = new CouponCalculateAsync(CouponCodeActivity.this, calculateHandler);
        // Runs on the parallel thread pool, and the result comes back on calculateHandler as
        // message 105 or 106.
        calculateAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * The basket already holds the calculated code. The result arrives on reserveHandler as
     * message 107 or 108.
     */
    @Override
    public void confirmCoupon(String couponCode) {
        // The criteria are rebuilt from the basket, so whatever codes reserveCoupon last put there
        // are the ones reserved.
        CouponCalculateRequest request = new CouponCalculateRequest(WaiterPadApplication.getServiceContext(), new CriteriaCouponCalculate(basket));
        new CouponReserveAsync(CouponCodeActivity.this, reserveHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Maps each known coupon status to its translated text; any other status, including FAIL,
     * falls through to the generic validation-failure text.
     */
    public String getStatusMessage(CouponStatus status) {
        switch (status) {
            case COUPON_NOT_FOUND:
                return LanguageManager.getInstance().getCouponNotFound();
            case COUPON_CAN_NOT_BE_USED_BY_ADDRESS_GROUP:
                return LanguageManager.getInstance().getCouponCanNotBeUsedByAddressGroup();
            case COUPON_CAN_NOT_BE_USED_IN_THIS_SALES_CHANNEL:
                return LanguageManager.getInstance().getCouponCanNotBeUsedInThisSalesChannel();
            case COUPON_CAN_NOT_BE_USED_IN_DIVISION:
                return LanguageManager.getInstance().getCouponCanNotBeUsedInDivision();
            case COUPON_EXPIRED:
                return LanguageManager.getInstance().getCouponExpired();
            case COUPON_IS_NO_VALID_YET:
                return LanguageManager.getInstance().getCouponIsNotValidYet();
            case COUPON_USED_IN_INVALID_TIME_FRAME:
                return LanguageManager.getInstance().getCouponUsedInInvalidTimeFrame();
            case COUPON_USED_ON_WRONG_DAY_OF_WEEK:
                return LanguageManager.getInstance().getCouponUsedOnWrongDayOfWeek();
            case COUPON_MAXIMUM_NUMBER_OF_USAGE_REACHED:
                return LanguageManager.getInstance().getCouponMaximumNumberOfUsagesReached();
            case COUPON_NOT_APPLICABLE_TO_SALES:
                return LanguageManager.getInstance().getCouponNotApplicableToSales();
            case COUPON_SALES_SERIES_ALREADY_USED:
                return LanguageManager.getInstance().getCouponSalesSeriesAlreadyUsed();
            case COUPONS_CAN_NOT_BE_USED_TOGETHER:
                return LanguageManager.getInstance().getCouponsCanNotBeUsedTogether();
            case COUPON_INSUFFICIENT_CREDITS:
                return LanguageManager.getInstance().getCoupon_Insufficient_Credits();
            case COUPON_IS_NO_VOUCHER:
                return LanguageManager.getInstance().getCouponIsNoVoucher();
            default:
                return LanguageManager.getInstance().getValidateCouponCodeFail();
        }
    }

    @Override
    public String getCouponCode() {
        // In barcode mode this returns the last scanned code; otherwise it returns the field's raw
        // text, untrimmed, which may be empty.
        if (barcodeMode) {
            return couponCode;
        } else {
            return edtCouponCode.getText().toString();
        }
    }


    @Override
    public void showEmptyCodeError() {
        Utils.showToast(LanguageManager.getInstance().getCodeMustNotEmpty());
    }

    @Override
    public void showCouponApplied(String couponCode, double couponAmount, String couponInfo) {
        // This is the only place the local list grows, so a code counts as applied only after the
        // presenter reports it as accepted.
        couponCodes.add(couponCode);

        // Only the latest info is kept; finishWithCoupons returns this single value, which is null
        // if no code was applied.
        this.couponInfo=couponInfo;

        if (rvCouoponItems.getVisibility() == View.GONE) {
            rvCouoponItems.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
        // Clearing the field also hides the done and clear icons through the text watcher.
        edtCouponCode.setText("");
        llCouponCodeHolder.setVisibility(View.VISIBLE);
        btnContinue.setBackgroundColor(ContextCompat.getColor(CouponCodeActivity.this, R.color.bg_dark_red));
        btnContinue.setEnabled(true);
    }

    @Override
    public void showCouponAlreadyApplied() {
        // Uses the sales-series-already-used text for a code already in the list, then clears the
        // input.
        String message = getStatusMessage(CouponStatus.COUPON_SALES_SERIES_ALREADY_USED);
        Utils.showToast(message);
        edtCouponCode.getText().clear();
    }

    @Override
    public boolean isCouponApplied(String couponCode) {
        // Only codes in the local list count as applied.
        return couponCodes.contains(couponCode);
    }

    @Override
    public void showEmptyAmountError() {
        Utils.showToast(getString(R.string.total_zero_error));
    }

    @Override
    public String getOrderId() {
        return WaiterPadApplication.getServiceContext().getSessionId();
    }

    @Override
    public double getTotalAmount() {
        return totalAmount;
    }

    @Override
    public void removeCouponCode(String couponCode) {
        // Changes only the basket; the local couponCodes list and the adapter stay as they are.
        basket.removeCouponCode(couponCode);
    }

    @Override
    public void onBackPressed() {

        Utils.hideKeyboard(mToolbar);

        // Result 1003 comes with no data intent, unlike finishWithCoupons and cancelAndFinish.
        setResult(1003, null);

        this.finish();
        Global.overrideFinishTransition(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Edge-to-edge is turned on before super.onCreate, ahead of any content being set.
        Utils.enableEdgeToEdgeIntoScreen(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_code);
        // Must follow setContentView, because binding looks up the @BindView ids in the inflated
        // layout.
        ButterKnife.bind(this);

        // Event 4 here is paired with event 5 in onDestroy.
        EventLogManager.getInstance(this).logEvent(4,
                CouponCodeActivity.class.getSimpleName());

        // The basket and total are read only when a "from" extra is present; otherwise basket
        // stays null and totalAmount stays 0.
        if (getIntent().getExtras().containsKey("from")) {
            basket = (Basket) getIntent().getExtras().getSerializable(Global.RECALCULATE_BASKET_ENTITY_KEY);
            totalAmount = getIntent().getDoubleExtra(Global.TOTAL_AMOUNT, 0);
        }

        mTxtTitle.setText(LanguageManager.getInstance().getDiscountCode());
        // measure(0, 0) gives mTxtTitle a measured width that alignTitle reads later.
        mTxtTitle.measure(0, 0);

        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_bg));
        mToolbar.setNavigationIcon(resolveThemeResourceId(CouponCodeActivity.this, com.google.android.material.R.attr.homeAsUpIndicator));
        mToolbar.setNavigationOnClickListener(this::onNavigationClick);
        mTxtHome.setOnClickListener(this::onHomeClick);
        initViews();
        // Handlers are created after initViews and before any click listener can start a request
        // that posts to them.
        createHandlers();
        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        // The camera is released before super.onDestroy so it is not held past the activity.
        stopCamera();
        super.onDestroy();

        EventLogManager.getInstance(this).logEvent(5,
                CouponCodeActivity.class.getSimpleName());

    }

    @Override
    protected void onResume() {
        super.onResume();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                alignTitle();
            }
        };

        Handler handler = new Handler();
        // The 10 ms delay lets layout finish, so txtHome's window position is available to
        // alignTitle.
        handler.postDelayed(runnable, 10);
    }

    public void finishWithCoupons() {
        Intent intent = new Intent();
        // Returns result 1010 with every accepted code, including those preloaded from the basket,
        // together with the last coupon info.
        intent.putStringArrayListExtra(Global.COUPON_CODES, couponCodes);
        intent.putExtra(Global.COUPON_INFO,couponInfo);
        setResult(1010, intent);
        this.finish();
        Global.overrideFinishTransition(this);
    }

    public void cancelAndFinish() {
        // Result 1011 comes with no intent; codes added on this screen are not returned.
        setResult(1011);
        this.finish();
        Global.overrideFinishTransition(this);
    }

    public void switchToBarcode() {
        barcodeMode = true;
        viewBarcodeBottom.setVisibility(View.VISIBLE);
        viewManualBottom.setVisibility(View.GONE);

        // In barcode mode the input row and code list are hidden and only the camera frame is
        // shown.
        llCouponCodeHolder.setVisibility(View.GONE);
        rvCouoponItems.setVisibility(View.GONE);

        showCameraScanner();
    }

    public void switchToManual() {
        // The camera is stopped before barcodeMode is cleared, so scanning ends and the autofocus
        // loop stops.
        stopCamera();
        barcodeMode = false;
        viewBarcodeBottom.setVisibility(View.GONE);
        viewManualBottom.setVisibility(View.VISIBLE);

        llCouponCodeHolder.setVisibility(View.VISIBLE);
        rvCouoponItems.setVisibility(View.VISIBLE);

        // Continue is turned back on here because showCameraScanner disabled it.
        btnContinue.setBackgroundColor(ContextCompat.getColor(CouponCodeActivity.this, R.color.bg_dark_red));
        btnContinue.setEnabled(true);
    }

    private void showKeyboard() {
        Utils.showKeyboard(edtCouponCode);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void onHomeClick(View view) {
        onBackPressed();
    }

    private void onBarcodeTabClick(View view) {
        switchToBarcode();
    }

    private void onManualTabClick(View view) {
        switchToManual();
    }

    private void onCancelClick(View view) {
        cancelAndFinish();
    }

    private void onContinueClick(View view) {
        finishWithCoupons();
    }

    private void onDoneClick(View view) {
        // Sends the typed code through the same presenter path that a scanned code takes.
        presenter.applyCoupon();
    }

    private void onClearClick(View view) {
        // Setting empty text fires the watcher, which hides the done and clear icons.
        edtCouponCode.setText("");
    }

}
