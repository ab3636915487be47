/*
 * Lets a waiter type or scan a voucher code, validate it with a back-end service, pick which of
 * the voucher's items to use, and then either add those items to the table's order or return
 * coupon data to the calling activity. A VoucherCodePresenter makes the decisions; this activity
 * implements VoucherCodeView, runs the async validate and send-order tasks, and gets their
 * outcomes on two main-thread Handlers that call back into the presenter. Scanning feeds legacy
 * Camera preview frames to a ZBar ImageScanner, and a decoded symbol sets couponCode and starts
 * validation. The camera callbacks, lifecycle methods and click handlers share camera, isScanning,
 * isBarcodeMode and couponCode.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.adapters.VoucherAdapterListener;
import com.renvanor.mpos.adapters.VoucherItemsRecyclerAdapter;
import com.renvanor.mpos.asynctasks.SendOrderAsync;
import com.renvanor.mpos.asynctasks.VoucherValidateAsync;
import com.renvanor.mpos.controls.CameraPreview;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.MenuModifierDialog;
import com.renvanor.mpos.entities.Article;
import com.renvanor.mpos.entities.CouponDetail;
import com.renvanor.mpos.entities.CouponStatus;
import com.renvanor.mpos.entities.ErrorCollection;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.MenuGridItem;
import com.renvanor.mpos.entities.Modifier;
import com.renvanor.mpos.entities.OrderEntity;
import com.quavarel.order.OrderOperationType;
import com.renvanor.mpos.entities.SendOrderEntity;
import com.renvanor.mpos.entities.VoucherValidateCriteria;
import com.renvanor.mpos.entities.reqres.SendPosOrderRequest;
import com.renvanor.mpos.entities.reqres.SendPosOrderResponse;
import com.renvanor.mpos.entities.reqres.VoucherValidateRequest;
import com.renvanor.mpos.entities.reqres.VoucherValidateResponse;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * Screen that owns the camera, the code field and the list of voucher items, and reports each
 * outcome through a distinct result code when it finishes.
 */
public class VoucherCodeActivity extends BaseActionbarActivity implements VoucherCodeView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txtToolbarTitle)
    TextView txtToolbarTitle;
    @BindView(R.id.txtHome)
    TextView txtHome;

    @BindView(R.id.rvVoucherItems)
    RecyclerView rvVoucherItems;
    @BindView(R.id.tvBarcode)
    TextView tvBarcode;
    @BindView(R.id.tvManual)
    TextView tvManual;
    @BindView(R.id.rlBarcode)
    RelativeLayout rlBarcode;
    @BindView(R.id.rlManual)
    RelativeLayout rlManual;
    @BindView(R.id.edtCouponCode)
    EditText edtCouponCode;
    @BindView(R.id.viewBarcodeBottom)
    View viewBarcodeBottom;
    @BindView(R.id.viewManualBottom)
    View viewManualBottom;
    @BindView(R.id.llCodeHolder)
    View llCodeHolder;
    @BindView(R.id.btnCancel)
    CustomButton btnCancel;
    @BindView(R.id.btnContinue)
    CustomButton btnContinue;

    @BindView(R.id.frameCamera)
    FrameLayout frameCamera;
    @BindView(R.id.imgDone)
    ImageView imgDone;
    @BindView(R.id.imgClear)
    ImageView imgClear;

    /**
     * Read from the "selected_table_id" intent extra in onCreate; used to look up the order, to
     * build send requests and as an extra for ExhibitionActivity.
     */
    private String tableId;

    /**
     * Non-null only between a successful openCamera in startCamera and the next releaseCamera; the
     * preview and autofocus code checks it before use.
     */
    private Camera camera;
    private ImageScanner imageScanner;
    /**
     * Set by switchToBarcode and cleared by switchToManual; decides whether getVoucherCode reads
     * couponCode or the text field, and whether error paths restart the scanner.
     */
    private boolean isBarcodeMode = false;
    private CameraPreview cameraPreview;
    /**
     * Last code that was scanned or sent for validation; reused when the voucher is applied after
     * an order is sent, and substituted into status messages.
     */
    private String couponCode;
    /**
     * True from the start of startCamera until a frame decodes or releaseCamera runs; it gates the
     * autofocus loop and makes switchToBarcode ignore repeat taps.
     */
    private boolean isScanning;
    /**
     * Receives SendOrderAsync outcomes keyed by message.what; created in initHandlers on the main
     * thread, so its callback may touch views.
     */
    private Handler orderHandler;

    private VoucherCodePresenter presenter;

    private VoucherItemsRecyclerAdapter itemsAdapter;

    /**
     * Recreated on each startCamera; it schedules the next autofocus attempt one second after the
     * previous one completes.
     */
    private Handler autoFocusHandler;

    /**
     * Receives VoucherValidateAsync outcomes and forwards them to the presenter.
     */
    private Handler validateHandler;

    /**
     * Snapshot of isScanning taken in onPause, so onResume restarts the scanner only if it was
     * running when the activity was paused.
     */
    private boolean resumeScanOnResume;

    /**
     * Inflating with attachToRoot false and then adding the view with explicit MATCH_PARENT params
     * makes the overlay fill the frame; it is added after the preview, so it draws on top of it.
     */
    private void addScanDetailView(FrameLayout frameCamera) {
        LayoutInflater inflater = LayoutInflater.from(VoucherCodeActivity.this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        View scanView = inflater.inflate(R.layout.layout_scan_detail, frameCamera, false);
        frameCamera.addView(scanView, params);
    }

    /**
     * The setup is posted to a Handler on the calling thread's looper, so the camera opens only
     * after the current call (for example startBarcodeScan) returns. The order inside the runnable
     * is scanner config, preview view, preview callback, startPreview and then the overlay.
     */
    private void startCamera() {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (hasCamera()) {
                    isScanning = true;
                    autoFocusHandler = new Handler();
                    camera = openCamera();

                    // openCamera returns null when opening fails, so the toast is the only outcome
                    // and no preview is added.
                    if (camera == null) {
                        Utils.showToast(LanguageManager.getInstance().getCameraNotSupported());
                        return;
                    }

                    // Scanner density settings and QR code support
                    imageScanner = new ImageScanner();
                    imageScanner.setConfig(0, Config.X_DENSITY, 3);
                    imageScanner.setConfig(0, Config.Y_DENSITY, 3);
                    imageScanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);

                    // CameraPreview receives both callbacks and uses the application context
                    // rather than the activity.
                    cameraPreview = new CameraPreview(WaiterPadApplication.getContext(), camera, (previewCallback), autoFocusCallback);
                    frameCamera.addView(cameraPreview);

                    // The preview callback is set before startPreview so the earliest frames
                    // already reach the scanner.
                    camera.setPreviewCallback(previewCallback);
                    camera.startPreview();
                    addScanDetailView(frameCamera);
                } else {
                    Utils.showToast(LanguageManager.getInstance().getCameraNotSupported());
                }
                handler.removeCallbacks(this);
            }
        });
    }

    /**
     * Camera.open() with no argument opens the first back-facing camera and returns null when
     * there is none; any exception it throws is printed and also turns into null.
     */
    public static Camera openCamera() {
        Camera camera = null;

        try {
            camera = Camera.open();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return camera;
    }

    /**
     * Runs once per preview frame. The frame is wrapped as a ZBar "Y800" (8-bit grayscale) image,
     * which works because the default NV21 preview format begins with the luminance plane. At
     * 640x480, for example, the first 307200 bytes are scanned.
     */
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters;
            // getParameters throws once the camera is no longer usable, and that is treated as the
            // signal to restart.
            try {
                parameters = camera.getParameters();
            } catch (Exception e) {
                // The camera is no longer usable; restart it shortly
                releaseCamera();
                // The restart is posted 200 ms later instead of running inside the callback of the
                // camera that was just released.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startCamera();
                    }
                }, 200);
                return;
            }

            Camera.Size size = parameters.getPreviewSize();

            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // scanImage returns the number of symbols it decoded, so any nonzero value means at
            // least one code was found.
            int result = imageScanner.scanImage(barcode);

            if (result != 0) {
                // Frames are stopped at once so that a second decode of the same code cannot start
                // another validation.
                isScanning = false;
                if (VoucherCodeActivity.this.camera != null) {
                    VoucherCodeActivity.this.camera.setPreviewCallback(null);
                    VoucherCodeActivity.this.camera.stopPreview();
                }

                SymbolSet symSet = imageScanner.getResults();
                // When several symbols are found in one frame, only the first from the result set
                // is used.
                Symbol sym = symSet.iterator().next();
                Utils.logDebug("Barcode Data : " + sym.getData());
                couponCode = sym.getData();
                // In barcode mode the camera is fully released and its frame hidden; otherwise
                // only the preview is stopped.
                if (isBarcodeMode) {
                    releaseCamera();
                }
                // couponCode is assigned first because getVoucherCode returns it while
                // isBarcodeMode is set.
                presenter.validateCode();
            }
        }
    };

    /**
     * Forms a loop with autoFocusRunnable: every completed focus, whether it succeeded or not,
     * schedules another attempt one second later. The loop stops once isScanning is false or
     * camera is null.
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(autoFocusRunnable, 1000);
        }
    };

    private Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // autoFocus can throw if the preview has stopped between scheduling and running, so
            // the call is guarded and its exception only logged.
            if (isScanning && camera != null) {
                try {
                    camera.autoFocus(autoFocusCallback);
                } catch (Exception e) {
                    Utils.logDebug(e.getMessage());
                }
            }
        }
    };

    /**
     * Returns the resource id that the theme maps the attribute to; it is 0 when attr is 0, and
     * also when the attribute resolves to a plain value rather than a resource.
     */
    private int resolveThemeResourceId(Activity activity, @AttrRes int attr) {
        if (attr == 0) return 0;
        TypedValue typedvalueattr = new TypedValue();
        activity.getTheme().resolveAttribute(attr, typedvalueattr, true);
        return typedvalueattr.resourceId;
    }

    /**
     * Sets localized texts, hides the barcode tab on devices without a camera, and creates the
     * presenter. The OK button starts disabled and is enabled only by the adapter listener in
     * onVoucherUpdated once items are selected.
     */
    private void setupViews() {
        tvBarcode.setText(LanguageManager.getInstance().getScanCode());
        tvManual.setText(LanguageManager.getInstance().getManual());
        btnContinue.setText(LanguageManager.getInstance().getOk());
        btnCancel.setText(LanguageManager.getInstance().getCancel());
        edtCouponCode.setHint(LanguageManager.getInstance().getEnterCode());

        btnContinue.setBackgroundColor(ContextCompat.getColor(VoucherCodeActivity.this, R.color.ok_button_disable_color));
        btnContinue.setEnabled(false);

        edtCouponCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icons are hidden when the field becomes empty and shown only on the change
                // from empty to non-empty. For example, typing "A" shows both, and typing "AB"
                // afterwards changes nothing.
                if (s.length() == 0) {
                    Utils.hideView(imgDone);
                    Utils.hideView(imgClear);
                } else if (imgDone.getVisibility() == View.GONE) {
                    Utils.showView(imgDone);
                    Utils.showView(imgClear);
                }
            }
        });

        // The keyboard is requested 100 ms later instead of directly during onCreate.
        edtCouponCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showKeyboard(edtCouponCode);
            }
        }, 100);

        // Hiding the barcode tab removes the only click path to switchToBarcode on devices without
        // a camera.
        if (!this.hasCamera()) {
            rlBarcode.setVisibility(View.GONE);
        } else {
            rlBarcode.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvVoucherItems.setLayoutManager(layoutManager);
        presenter = new VoucherCodePresenter(this);
    }

    /**
     * If no scan is running, camera start is posted; the 200 ms sleep runs first, and the posted
     * startCamera executes after this method returns. If a scan is running, the camera is released
     * and reopened 200 ms later. OK is disabled because a new code will replace any earlier item
     * selection.
     */
    private void startBarcodeScan() {
        frameCamera.setVisibility(View.VISIBLE);
        if (!isScanning) {
            startCamera();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            // The legacy Camera can be open only once, so the running instance must be released
            // before startCamera opens it again.
            releaseCamera();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    startCamera();
                }
            }, 200);
        }
        Utils.hideKeyboard(rlBarcode);
        btnContinue.setBackgroundColor(ContextCompat.getColor(VoucherCodeActivity.this, R.color.ok_button_disable_color));
        btnContinue.setEnabled(false);
    }

    /**
     * Called when an error dialog is dismissed. Barcode mode scans again; manual mode shows the
     * keyboard again and selects the existing text so that typing replaces it.
     */
    private void resumeCodeInput() {
        if (isBarcodeMode) {
            startBarcodeScan();
        } else {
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
     * Can be called repeatedly: with no camera it only clears the frame. The callback is removed
     * before release so no frame arrives for a released camera, and removeAllViews drops the
     * preview and overlay so the next startCamera adds fresh ones.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            isScanning = false;
        }
        frameCamera.removeAllViews();
        frameCamera.setVisibility(View.GONE);
    }

    /**
     * Both handlers are created in onCreate, so they run on the main looper. A callback that
     * returns false lets Handler.handleMessage run as well; the base implementation does nothing.
     */
    private void initHandlers() {
        validateHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    // Code 114 carries the response object; code 115 passes null so the presenter
                    // handles the case where no response exists.
                    case 114:
                        VoucherValidateResponse voucherValidateResponse = (VoucherValidateResponse) message.obj;
                        presenter.handleValidateResponse(voucherValidateResponse);
                        break;
                    case 115:
                        presenter.handleValidateResponse(null);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Codes 10, 31 and a successful 30 all apply the voucher to the last table sale in the
        // response, using the response's table id and couponCode. Codes 7, 66, 69 and a failed 30
        // only report an error.
        orderHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                SendOrderEntity sendOrderEntity;
                switch (message.what) {
                    case 10:
                        sendOrderEntity = (SendOrderEntity) message.obj;

                        Utils.showToast(LanguageManager.getInstance().getOrderPlacedSuccessfully());
                        // The last table sale is taken as the one just created; with three sales
                        // in the collection, for example, index 2 is used.
                        int size = sendOrderEntity.getSendPosOrderResponse()
                                .getTableSaleCollection().size() - 1;

                        presenter.applyVoucherToOrder(sendOrderEntity.getSendPosOrderResponse().getTableId(), sendOrderEntity.getSendPosOrderResponse()
                                .getTableSaleCollection().get(size).getId(), couponCode);
                        break;
                    case 7:
                        Utils.showToast(LanguageManager.getInstance().getkOrderNotPlaced());
                        break;
                    case 66:
                    case 69:
                        sendOrderEntity = (SendOrderEntity) message.obj;
                        showOrderError(sendOrderEntity.getSendPosOrderResponse(), sendOrderEntity.getOrderOperationType());
                        break;
                    case 30:
                        sendOrderEntity = (SendOrderEntity) message.obj;
                        // A missing response, or one whose isResult() is false, goes to
                        // showOrderError instead of applying the voucher.
                        if (sendOrderEntity.getSendPosOrderResponse() != null && sendOrderEntity.getSendPosOrderResponse().isResult()) {
                            Utils.showToastWithDuration(LanguageManager.getInstance().getOrderSuccessPrintFailMsg(), 1000);
                            int index = sendOrderEntity.getSendPosOrderResponse()
                                    .getTableSaleCollection().size() - 1;
                            presenter.applyVoucherToOrder(sendOrderEntity.getSendPosOrderResponse().getTableId(), sendOrderEntity.getSendPosOrderResponse()
                                    .getTableSaleCollection().get(index).getId(), couponCode);
                        } else {
                            showOrderError(sendOrderEntity.getSendPosOrderResponse(), sendOrderEntity.getOrderOperationType());
                        }
                        break;
                    case 31:
                        sendOrderEntity = (SendOrderEntity) message.obj;
                        String msg = LanguageManager.getInstance().getOrderPlacedSuccessfully();
                        // Only the delete operation types change the toast; every other type keeps
                        // the "placed successfully" text.
                        switch (sendOrderEntity.getOrderOperationType()) {
                            case DELETE_ITEM:
                                msg = sendOrderEntity.getItemName() + " " + LanguageManager.getInstance().getDeleted();
                                break;
                            case DELETE_ITEM_GKS:
                                msg = sendOrderEntity.getItemName() + " " + LanguageManager.getInstance().getDeleted();
                                break;
                            case DELETE_ORDER_GKS:
                                msg = LanguageManager.getInstance().getOrderDeleted();
                                break;
                        }
                        Utils.showToastWithDuration(msg, 1000);
                        int i = sendOrderEntity.getSendPosOrderResponse().getTableSaleCollection().size() - 1;
                        presenter.applyVoucherToOrder(sendOrderEntity.getSendPosOrderResponse().getTableId(), sendOrderEntity.getSendPosOrderResponse()
                                .getTableSaleCollection().get(i).getId(), couponCode);
                        break;
                    default:
                        // Returning false here has the same effect as the break below.
                        return false;
                }
                return false;
            }
        });
    }

    /**
     * The OK button hands control to presenter.handleCouponDetails, which can only run once
     * onVoucherUpdated has enabled it.
     */
    private void setupListeners() {
        rlBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToBarcode();
            }
        });

        rlManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToManual();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelVoucher();
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.handleCouponDetails();
            }
        });
    }

    /**
     * measure(0, 0) measures with UNSPECIFIED specs, so getMeasuredWidth later returns the title's
     * natural text width for alignToolbarTitle. The navigation icon and txtHome both lead to
     * onBackPressed.
     */
    private void setupToolbar() {
        txtToolbarTitle.setText(LanguageManager.getInstance().getVoucherCode());
        txtToolbarTitle.measure(0, 0);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(VoucherCodeActivity.this, R.color.toolbar_bg));
        toolbar.setNavigationIcon(resolveThemeResourceId(VoucherCodeActivity.this, com.google.android.material.R.attr.homeAsUpIndicator));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The launching intent must carry extras holding "selected_table_id", since getExtras() is
     * read without a check. initHandlers runs before setupListeners, so the handlers exist before
     * any click can start a task; setupViews creates the presenter before the listeners that call
     * it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utils.enableEdgeToEdgeIntoScreen(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_code);
        ButterKnife.bind(VoucherCodeActivity.this);
        // Paired with the logEvent call in onDestroy, which uses a different event code.
        EventLogManager.getInstance(VoucherCodeActivity.this).logEvent(4, VoucherCodeActivity.class.getSimpleName());
        tableId = getIntent().getExtras().getString("selected_table_id");
        setupToolbar();
        setupViews();
        initHandlers();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
        EventLogManager.getInstance(VoucherCodeActivity.this).logEvent(5, VoucherCodeActivity.class.getSimpleName());
    }

    /**
     * The camera is released on every pause; resumeScanOnResume records whether onResume should
     * reopen it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumeScanOnResume = isScanning;
        releaseCamera();
    }

    /**
     * Title alignment is posted 10 ms later so that it runs after layout, once txtHome has a
     * position in the window.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeScanOnResume) {
            resumeScanOnResume = false;
            startBarcodeScan();
        }
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                alignToolbarTitle();
            }
        };

        new Handler().postDelayed(runnable, 10);
    }

    // Centers the toolbar title on the screen
    private void alignToolbarTitle() {
        int toolbarWidth = txtToolbarTitle.getMeasuredWidth();
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Subtracting txtHome's window x converts the screen-centered position into a margin
        // within the title's parent. For a 1080 px screen and a 300 px title, marginLeft is 390;
        // with txtHome at x 48, leftMargin becomes 342.
        int marginLeft = screenWidth / 2 - (toolbarWidth / 2);

        int[] location = new int[2];
        txtHome.getLocationInWindow(location);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtToolbarTitle.getLayoutParams();
        params.leftMargin = marginLeft - location[0];
        txtToolbarTitle.setLayoutParams(params);
    }

    /**
     * Result 1011 differs from the codes set by onBackPressed (1003) and updateOrderCoupon (1010),
     * so the caller can tell the three exits apart.
     */
    public void cancelVoucher() {
        setResult(1011);
        finish();
        Global.overrideFinishTransition(this);
    }

    @Override
    public void onBackPressed() {
        Utils.hideKeyboard(toolbar);
        setResult(1003, null);
        finish();
        Global.overrideFinishTransition(this);
    }

    /**
     * FEATURE_CAMERA is the back-facing camera feature, the same camera that Camera.open() with no
     * argument opens.
     */
    public boolean hasCamera() {
        return WaiterPadApplication.getContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
    }

    /**
     * Repeat taps are ignored while a scan runs. The manual input and the item list are hidden
     * while the camera is shown.
     */
    public void switchToBarcode() {
        if (isScanning) {
            return;
        }
        isBarcodeMode = true;
        viewBarcodeBottom.setVisibility(View.VISIBLE);
        viewManualBottom.setVisibility(View.GONE);
        llCodeHolder.setVisibility(View.GONE);
        rvVoucherItems.setVisibility(View.GONE);
        startBarcodeScan();
    }

    /**
     * Releases the camera before changing mode and disables OK; the typed text and the item list
     * are left as they are.
     */
    public void switchToManual() {
        releaseCamera();
        isBarcodeMode = false;
        viewBarcodeBottom.setVisibility(View.GONE);
        viewManualBottom.setVisibility(View.VISIBLE);
        llCodeHolder.setVisibility(View.VISIBLE);
        btnContinue.setBackgroundColor(ContextCompat.getColor(VoucherCodeActivity.this, R.color.ok_button_disable_color));
        btnContinue.setEnabled(false);
    }

    /**
     * Branch order matters. Any failed response with a non-null error code that none of the
     * earlier checks matched is shown verbatim, so the CSP checks below are reached only when
     * isResult() is true. A missing response or error code shows the generic not-placed message.
     */
    public void showOrderError(SendPosOrderResponse sendPosOrderResponse, OrderOperationType orderOperationType) {
        if (sendPosOrderResponse == null || sendPosOrderResponse.getErrorCode() == null) {
            Utils.showToast(orderNotPlacedMessage(orderOperationType));
        } else if (sendPosOrderResponse.getErrorCode().equals("ITEM_LEDGER_UNDER_MINIMUM")
                || sendPosOrderResponse.getErrorCode().equals("ITEM_LEDGER_NEGATIVE")
                || sendPosOrderResponse.getErrorCode().equals("INACTIVE_ITEM")
                || sendPosOrderResponse.getErrorCode().equals("ONLY_RECREATEX")) {
            // Only the first error entry's table sale description is inserted into the message, so
            // the response is expected to have at least one entry for these codes.
            List<ErrorCollection> errorCollectionList = sendPosOrderResponse.getErrorCollection();
            String stockErrorMessage = String.format(getString
                            (R.string.voucher_send_order_stock),
                    errorCollectionList.get(0).getTableSale().getDescription());
            new CommonDialog(VoucherCodeActivity.this,
                    LanguageManager.getInstance().getFail(),
                    stockErrorMessage, null).show();
        } else if (sendPosOrderResponse.getErrorCode().equals("RIGHTS_CHANGE_OTHER_EMPLOYEE_TABLE")
                || sendPosOrderResponse.getErrorCode().equals("RIGHTS_CHANGE_OTHER_EMPLOYEE_ORDERS")) {
            new CommonDialog(VoucherCodeActivity.this,
                    LanguageManager.getInstance().getFail(),
                    LanguageManager.getInstance().getModificationNotAllowed(), null).show();
        } else if (sendPosOrderResponse.getErrorCode().equals("NEGATIVE_SALES_NOT_ALLOWED")) {
            new CommonDialog(VoucherCodeActivity.this, LanguageManager.getInstance().getAlert(),
                    LanguageManager.getInstance().getNegativeSalesNotAllowed(), null).show();
        } else if (sendPosOrderResponse.getErrorCode().equals("ITEM_NOT_IN_MENU")) {
            Utils.showToast(LanguageManager.getInstance().getItemNotInMenuError());
        } else if (!sendPosOrderResponse.isResult() && sendPosOrderResponse.getErrorCode() != null) {
            new CommonDialog(VoucherCodeActivity.this, LanguageManager.getInstance().getAlert(),
                    sendPosOrderResponse.getErrorCode(), null).show();
        } else if (sendPosOrderResponse.getErrorCode().equals("CSP_SERVICE_CONNECTION_ERROR")) {
            Utils.showToast(LanguageManager.getInstance().getWebServiceError());
        } else if (sendPosOrderResponse.getErrorCode().equals("CSP_SERVICE_INTERNAL_SYSTEM_ERROR")) {
            Utils.showToast(LanguageManager.getInstance().getInternalSystemError());
        } else {
            Utils.showToast(orderNotPlacedMessage(orderOperationType));
        }
    }

    /**
     * The two GKS delete operations get the delete-failure text; every other operation type gets
     * the generic not-placed text.
     */
    private String orderNotPlacedMessage(OrderOperationType orderOperationType) {
        switch (orderOperationType) {
            case DELETE_ITEM_GKS:
            case DELETE_ORDER_GKS:
                return LanguageManager.getInstance().getOrderDeleteFail();
        }
        return LanguageManager.getInstance().getkOrderNotPlaced();
    }

    /**
     * Started with request code 1111. When the child finishes with
     * OrderActivity.refreshResultCode, onActivityResult applies the voucher to the table sale it
     * returns.
     */
    @Override
    public void addExposition(String articleId, String articleName, String posName) {
        Intent intent = new Intent(VoucherCodeActivity.this, ExhibitionActivity.class);
        intent.putExtra(Global.TABLE_ID_KEY, tableId);
        intent.putExtra(Global.ARTICLE_ID_KEY, articleId);
        intent.putExtra(Global.ARTICLE_NAME_KEY, articleName);
        intent.putExtra(Global.POS_NAME_KEY, posName);
        startActivityForResult(intent, 1111);
        Global.overrideStartTransition(this);
    }

    /**
     * In barcode mode the camera was released after the decode, so scanning starts again for a
     * different code.
     */
    @Override
    public void showCodeAlreadyApplied() {
        Utils.showToast(getString(R.string.error_duplicate_voucher_code));
        if (isBarcodeMode) {
            startBarcodeScan();
        }
    }

    /**
     * The done icon starts the same presenter validation that a successful scan starts.
     */
    @OnClick(R.id.imgDone)
    public void validateVoucherCode() {
        presenter.validateCode();
    }

    /**
     * Resets the code, the list and the adapter. Disabling OK keeps the continue path from running
     * while itemsAdapter is null, since getSelectedCouponDetails reads it.
     */
    @OnClick(R.id.imgClear)
    public void clearVoucherCode() {
        couponCode = "";
        edtCouponCode.setText("");
        rvVoucherItems.setVisibility(View.GONE);
        itemsAdapter = null;
        btnContinue.setBackgroundColor(ContextCompat.getColor(VoucherCodeActivity.this, R.color.ok_button_disable_color));
        btnContinue.setEnabled(false);
    }

    /**
     * Each detail's quantity is reset to 0, so nothing starts out selected and OK stays disabled
     * until the user picks an item. A hidden code holder means the code came from the scanner, so
     * the view switches to manual and fills the field with the scanned code. Because
     * switchToManual clears isBarcodeMode, getVoucherCode then reads that field. A new adapter is
     * built on each validation, and its listener enables OK only while at least one detail is
     * selected.
     */
    @Override
    public void onVoucherValid(VoucherValidateResponse voucherValidateResponse) {
        for (CouponDetail couponDetail : voucherValidateResponse.getVoucherValidateResult().getCouponDetails()) {
            couponDetail.setQuantity(0);
        }

        rvVoucherItems.setVisibility(View.VISIBLE);

        if (llCodeHolder.getVisibility() == View.GONE) {
            switchToManual();
            edtCouponCode.setText(couponCode);
        }

        itemsAdapter = new VoucherItemsRecyclerAdapter(this,
                voucherValidateResponse.getVoucherValidateResult().getCouponDetails(), new VoucherAdapterListener() {
            @Override
            public void onVoucherUpdated() {
                if (itemsAdapter.getSelectedDetails().size() > 0) {
                    btnContinue.setBackgroundColor(ContextCompat.getColor(VoucherCodeActivity.this, R.color.bg_dark_red));
                    btnContinue.setEnabled(true);
                } else {
                    btnContinue.setBackgroundColor(ContextCompat.getColor(VoucherCodeActivity.this, R.color.ok_button_disable_color));
                    btnContinue.setEnabled(false);
                }
            }
        });
        rvVoucherItems.setAdapter(itemsAdapter);
    }

    @Override
    public void showEmptyCodeError() {
        Utils.showToast(LanguageManager.getInstance().getPleaseEnterDetails());
    }

    /**
     * The single code is wrapped in a list for the criteria. couponCode is stored before the task
     * starts so the later apply and message steps use this code; the result arrives on
     * validateHandler.
     */
    @Override
    public void requestValidation(final String code) {
        final List<String> list = new ArrayList<String>();
        list.add(code);
        couponCode = code;

        final VoucherValidateCriteria searchCriteria = new VoucherValidateCriteria(list);

        final VoucherValidateRequest checkVoucherRequest = new VoucherValidateRequest(WaiterPadApplication.getServiceContext(), searchCriteria);

        new VoucherValidateAsync(VoucherCodeActivity.this, validateHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, checkVoucherRequest);
    }

    /**
     * The chosen modifiers are set on article, and then the whole articles list is sent through
     * addArticlesToOrder. The MenuGridItem and the position tell the dialog which menu entry it
     * edits.
     */
    @Override
    public void openModifierDialog(final ArrayList<Article> articles, final Article article, MenuButton data, int position) {
        MenuModifierDialog dialog = new MenuModifierDialog(this, data, null, new MenuModifierDialog.MenuModifierListener() {
            @Override
            public void onModifiersSelected(ArrayList<Modifier> modifiers) {
                article.setModifiers(modifiers);

                addArticlesToOrder(articles);
            }
        });
        MenuGridItem gridItem = new MenuGridItem(data.getId(), data.getName(), data.getMenuId(),
                data.getArticleId(), data.getUnitPrice(),
                MenuGridItem.MenuItemType.MENU_ITEM, position, data);
        dialog.setSelectedPosition(position);
        dialog.setGridItem(gridItem);
        dialog.show();
    }

    /**
     * Only the first selected coupon detail is converted: its quantity and description are copied
     * onto its article. With two details selected at quantities 2 and 1, for example, the list
     * holds one article with quantity 2. At least one detail must be selected, which the OK
     * button's enabled state ensures.
     */
    @Override
    public ArrayList<Article> getSelectedArticles() {
        ArrayList<CouponDetail> couponDetails = getSelectedCouponDetails();
        ArrayList<Article> articles = new ArrayList<>();
        couponDetails.get(0).getArticle().setQuantity(couponDetails.get(0).getQuantity());
        couponDetails.get(0).getArticle().setDescription(couponDetails.get(0).getDescription());
        articles.add(couponDetails.get(0).getArticle());
        return articles;
    }

    /**
     * Statuses not listed, FAIL among them, fall back to the generic validation-failure text.
     */
    public String getCouponStatusMessage(CouponStatus couponStatus) {
        switch (couponStatus) {
            case COUPON_NOT_FOUND:
                return LanguageManager.getInstance().getVoucherNotFound();

            case COUPON_CAN_NOT_BE_USED_BY_ADDRESS_GROUP:
                return LanguageManager.getInstance().getVoucherCanNotBeUsedByAddressGroup();

            case COUPON_CAN_NOT_BE_USED_IN_DIVISION:
                return LanguageManager.getInstance().getVoucherCanNotBeUsedInDivision();

            case COUPON_IS_NO_VALID_YET:
                return LanguageManager.getInstance().getVoucherIsNotValidYet();

            case COUPON_EXPIRED:
                return LanguageManager.getInstance().getVoucherExpired();

            case COUPON_USED_IN_INVALID_TIME_FRAME:
                return LanguageManager.getInstance().getVoucherUsedInInvalidTimeFrame();

            case COUPON_USED_ON_WRONG_DAY_OF_WEEK:
                return LanguageManager.getInstance().getVoucherUsedOnWrongDayOfWeek();

            case COUPON_CAN_NOT_BE_USED_IN_THIS_SALES_CHANNEL:
                return LanguageManager.getInstance().getVoucherCanNotBeUsedInThisSalesChannel();

            case COUPON_MAXIMUM_NUMBER_OF_USAGE_REACHED:
                return LanguageManager.getInstance().getVoucherMaximumNumberOfUsagesReached();

            case COUPON_NOT_APPLICABLE_TO_SALES:
                return LanguageManager.getInstance().getVoucherNotApplicableToSales();

            case COUPON_SALES_SERIES_ALREADY_USED:
                return LanguageManager.getInstance().getVoucherSalesSeriesAlreadyUsed();

            case COUPONS_CAN_NOT_BE_USED_TOGETHER:
                return LanguageManager.getInstance().getVouchersCanNotBeUsedTogether();

            case COUPON_INSUFFICIENT_CREDITS:
                return LanguageManager.getInstance().getVoucher_Insufficient_Credits();

            case COUPON_IS_NO_VOUCHER:
                return LanguageManager.getInstance().getVoucherIsNoVoucher();
        }
        return LanguageManager.getInstance().getValidateVoucherCodeFail();
    }

    /**
     * A null request from OrderManager means nothing is sent. The refresh request depends on the
     * "without_table_preference" setting, and both requests go to SendOrderAsync as SEND_ORDER,
     * with the outcome arriving on orderHandler.
     */
    @Override
    public void addArticlesToOrder(ArrayList<Article> articles) {
        final SendPosOrderRequest sendPosOrderRequest = OrderManager.getInstance().createSendRequestForArticles(articles, tableId);
        if (sendPosOrderRequest != null) {
            Object refreshRequest = null;
            if (!Prefs.getBoolean("without_table_preference")) {
                refreshRequest = OrderManager.getInstance().createSalesZoneStatusRequest(tableId);
            } else {
                refreshRequest = OrderManager.getInstance().createTableSalesWithoutTableRequest();
            }
            new SendOrderAsync(this, orderHandler, tableId,
                    false, false, OrderOperationType.SEND_ORDER, false)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            sendPosOrderRequest, refreshRequest);
        }
    }

    /**
     * Needs a non-null itemsAdapter: onVoucherValid sets it and clearVoucherCode nulls it.
     */
    @Override
    public ArrayList<CouponDetail> getSelectedCouponDetails() {
        return itemsAdapter.getSelectedDetails();
    }

    /**
     * A "%1$s" placeholder in the localized text is replaced with couponCode; for example,
     * "Voucher %1$s expired" with code ABC becomes "Voucher ABC expired". In either branch, OK on
     * the dialog calls resumeCodeInput.
     */
    @Override
    public void showStatusError(CouponStatus couponStatus) {
        String message = getCouponStatusMessage(couponStatus);
        if (message.contains("%1$s")) {
            message = message.replace("%1$s", couponCode);
        }
        if (couponStatus == CouponStatus.FAIL) {
            new CommonDialog(this, LanguageManager.getInstance().getAlert(), message, new CommonDialog.CommonDialogListener() {
                @Override
                public void onOk() {
                    resumeCodeInput();
                }
            }).show();
        } else {
            new CommonDialog(this, LanguageManager.getInstance().getAlert(), message, new CommonDialog.CommonDialogListener() {
                @Override
                public void onOk() {
                    resumeCodeInput();
                }
            }).show();
        }
    }

    /**
     * Barcode mode returns the last scanned or validated code; manual mode returns the current
     * text of the field, which may be empty.
     */
    @Override
    public String getVoucherCode() {
        if (isBarcodeMode) {
            return couponCode;
        } else {
            return edtCouponCode.getText().toString();
        }
    }

    /**
     * Looks up this table's order entity in OrderManager by tableId.
     */
    @Override
    public OrderEntity getOrder() {
        return OrderManager.getInstance().getEntity(tableId);
    }

    /**
     * Success exit: puts the coupon code, discount and session id on the result intent with code
     * 1010 and closes the screen.
     */
    @Override
    public void updateOrderCoupon(String couponCode, double couponDiscount, String sessionId) {
        Intent intent = new Intent();
        intent.putExtra(Global.COUPON_CODE_KEY, couponCode);
        intent.putExtra(Global.COUPON_DISCOUNT_KEY, couponDiscount);
        intent.putExtra(Global.COUPON_SESSION_ID_KEY, sessionId);
        setResult(1010, intent);
        finish();
        Global.overrideFinishTransition(this);
    }

    /**
     * The request code is not checked, so any child that returns refreshResultCode triggers this.
     * Its data must carry TABLE_SALE_ID_KEY, and the voucher is then applied to that sale with the
     * current couponCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == OrderActivity.refreshResultCode) {
            String tableSaleId = data.getExtras().getString(Global.TABLE_SALE_ID_KEY);
            presenter.applyVoucherToOrder(tableId, tableSaleId, couponCode);
        }
    }
}
