/*
 * Builds a separate article order for a table by barcode: codes come from the camera preview
 * decoded with ZBar, from typed text, or from the payment terminal's own scanner through an admin
 * request. Each code goes to findArticleByBarcode, which runs FindArticlesAsync on the thread pool
 * and returns its result through resultHandler to the presenter. The presenter is built with this
 * activity as its ArticleBarcodeView, and the view methods here add the sale, open a modifier
 * dialog or show an error. Sales are held in OrderManager under orderKey, and the scanAllowed flag
 * lets only one code through until a result, a clear or a delay reopens it. OK returns the order
 * to the caller as a result, Cancel drops it, and Home merges it into the table's cached order.
 */
package com.renvanor.mpos.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.Gson;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.adapters.ArticlesAdapterListener;
import com.renvanor.mpos.adapters.ArticlesRecyclerAdapter;
import com.renvanor.mpos.asynctasks.FindArticlesAsync;
import com.renvanor.mpos.controls.CameraPreview;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.controls.MenuModifierDialog;
import com.renvanor.mpos.controls.TextEditorCallback;
import com.renvanor.mpos.controls.TextEditorListener;
import com.renvanor.mpos.entities.ActiveBarcoadScanner;
import com.renvanor.mpos.entities.AdyenData;
import com.renvanor.mpos.entities.AdyenTerminal;
import com.renvanor.mpos.entities.FindArticlesSearchCriteria;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.MenuGridItem;
import com.renvanor.mpos.entities.Modifier;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.PaymentTerminals;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.entities.reqres.FindArticlesRequest;
import com.renvanor.mpos.entities.reqres.FindArticlesResponse;
import com.renvanor.mpos.entities.reqres.SendPosOrderRequest;
import com.renvanor.mpos.entities.reqres.adyenbarcode.AdyenBaseResponseNew;
import com.renvanor.mpos.entities.reqres.adyenbarcode.AdyenScanResponse;
import com.renvanor.mpos.entities.reqres.adyentprint.AdminRequest;
import com.renvanor.mpos.entities.reqres.adyentprint.AdyenPrintRequest;
import com.renvanor.mpos.entities.reqres.adyentprint.MessageHeader;
import com.renvanor.mpos.entities.reqres.adyentprint.SaleToPOIRequest;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;
import com.renvanor.mpos.webservices.WebService;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import retrofit2.Call;
import retrofit2.Response;

public class ArticleBarcodeActivity extends BaseActionbarActivity implements View.OnClickListener, View.OnTouchListener, ArticleBarcodeView {

    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnOk)
    Button btnOk;
    /**
     * Created in startCamera before the preview starts, so previewCallback only runs once a
     * scanner exists.
     */
    private ImageScanner imageScanner;

    /**
     * Null whenever no camera is open: stopCamera releases and nulls it, and onResume uses null to
     * decide whether to reopen.
     */
    private Camera camera;
    private CameraPreview cameraPreview;
    @BindView(R.id.imgClear)
    ImageView imgClear;
    @BindView(R.id.imgDone)
    ImageView imgDone;
    @BindView(R.id.edtCode)
    EditText edtCode;
    @BindView(R.id.frameCamera)
    FrameLayout frameCamera;
    /**
     * Created in startCamera; autoFocusCallback posts autoFocusRunnable on it, which keeps focus
     * repeating while the preview runs.
     */
    private Handler focusHandler;
    private ArticleBarcodePresenter presenter;
    /**
     * True between startPreview and stopCamera; autoFocusRunnable checks it, so a focus step still
     * queued after stop does nothing.
     */
    private boolean previewRunning;
    @BindView(R.id.llButtonHolder)
    View llButtonHolder;
    @BindView(R.id.llCodeHolder)
    View llCodeHolder;
    /**
     * The chosen scan mode rather than whether a camera is open: onPause closes the camera but
     * sets this back to true so onResume can reopen it.
     */
    private boolean cameraShown;
    /**
     * Key of the temporary order in OrderManager, built in onCreate as the table id plus
     * "articles", so it is kept apart from the table's own order under tableId.
     */
    private String orderKey;
    private String tableId;
    @BindView(R.id.rvArticles)
    RecyclerView rvArticles;
    /**
     * The list the adapter shows; addArticleToOrder and the modifier dialog reverse it around each
     * insert, so it is shown in reverse of the cached order's order.
     */
    private List<TableSale> tableSales;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txtHome)
    TextView txtHome;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtMessageScanBarcode)
    TextView txtMessageScanBarcode;
    private ArticlesRecyclerAdapter articlesAdapter;
    /**
     * Gate for lookups: each submit sets it false, and it turns true again on clear, on an
     * inactive article, after a modifier choice, when the camera stops, or 1500 ms after a result
     * through resetScanRunnable.
     */
    private boolean scanAllowed = true;
    /**
     * Posted 2000 ms after an error is set on edtCode; onPause removes it.
     */
    private Runnable clearErrorRunnable = new Runnable() {
        @Override
        public void run() {
            edtCode.setError(null);
        }
    };
    private Handler errorHandler = new Handler();
    @BindView(R.id.btnBarCodeScan)
    CustomButton btnBarCodeScan;

    /**
     * Set in onCreate before setupViews; when true, the scan button and a terminal request take
     * the place of the camera in toggleCamera, onPause and onResume.
     */
    private boolean activeScannerTerminal = false;
    private AdyenTerminal adyenTerminal;
    /**
     * Created by the scan button click; both sendAdminRequest callbacks dismiss it.
     */
    private CustomProgress progress;

    static {
        // Loads the native iconv library once, when the class is initialized, before any ZBar
        // ImageScanner is created.
        System.loadLibrary("iconv");
    }

    /**
     * Sends one service admin request to the selected terminal with the given payload in the
     * service identification field and the API key from UserManager. On a "Success" result the
     * barcode text is taken from the decoded additional response and looked up exactly like a
     * camera scan; any other result gives no message. The scan button stays disabled until one of
     * the callbacks runs.
     */
    private void sendAdminRequest(String base64ScanBarcode) {
        AdyenData adyenData = UserManager.getInstance().getAdyenData();
        // Service id is the current time in whole seconds: 123456789 ms gives "123456", so two
        // requests in the same second share an id.
        String saleID = String.valueOf(System.currentTimeMillis() / 1000);
        MessageHeader messageHeader = new MessageHeader();
        messageHeader.setProtocolVersion("3.0");
        messageHeader.setMessageClass("Service");
        messageHeader.setMessageCategory("Admin");
        messageHeader.setMessageType("Request");
        messageHeader.setServiceID(saleID);
        messageHeader.setSaleID(adyenData.getSaleId());
        // findTerminal uses the stored selection; with none stored it picks the first configured
        // terminal and saves its serial.
        messageHeader.setPoiid(findTerminal(Prefs.getEncryptedString("selected_adyen_terminal")).getTerminalSerialNo());
        AdminRequest adminRequest = new AdminRequest();
        adminRequest.setServiceIdentification(base64ScanBarcode);

        SaleToPOIRequest saleToPOIRequest = new SaleToPOIRequest();
        saleToPOIRequest.setMessageHeader(messageHeader);
        saleToPOIRequest.setAdminRequest(adminRequest);

        AdyenPrintRequest request = new AdyenPrintRequest();
        request.setSaleToPOIRequest(saleToPOIRequest);
        Log.d("printOnAdyen", "printOnAdyen: " + new Gson().toJson(request));
        EventLogManager.getInstance(this).logEvent(14, new Gson().toJson(request));
        WebService webService = new WebService();
        // Callbacks arrive on the main thread, as Retrofit's Android default, so they can touch
        // views directly.
        webService.sendAdyenAdminRequest(adyenData.getApiKey(), request, new retrofit2.Callback<AdyenScanResponse>() {
            @Override
            public void onResponse(Call<AdyenScanResponse> call, Response<AdyenScanResponse> response) {
                // Dismissed only if still showing and the activity is not finishing, since the
                // reply can arrive after the user leaves.
                if (progress.isShowing() && !isFinishing())
                    progress.dismiss();
                // Re-enabled on every response, success or not, undoing the disable done by the
                // button click.
                btnBarCodeScan.setClickable(true);
                btnBarCodeScan.setEnabled(true);
                Gson gson = new Gson();
                EventLogManager.getInstance(ArticleBarcodeActivity.this).logEvent(16, new Gson().toJson(response.body()));
                try {
                    Log.e("TAG", "onResponse: " + response);
                    AdyenScanResponse adyenScanResponse = response.body();
                    // A null body or a result other than "Success" ends here; a null nested field
                    // throws and lands in the catch below.
                    if (adyenScanResponse != null && adyenScanResponse.saleToPOIResponse.adminResponse.response.result.equals("Success")) {

                        // The additional response is URL-encoded; decoding it gives text of the
                        // form "additionalData={...}".
                        String encodedJSON = URLDecoder.decode(adyenScanResponse.saleToPOIResponse.adminResponse.response.additionalResponse);
                        Log.e("TAG", "onResponse: " + encodedJSON);
                        // Stripping the prefix leaves only the JSON, e.g.
                        // "additionalData={\"barcode\":...}" becomes "{\"barcode\":...}", which
                        // Gson maps onto AdyenBaseResponseNew.
                        AdyenBaseResponseNew adyenBaseResponse = gson.fromJson(encodedJSON.replace("additionalData=", ""), AdyenBaseResponseNew.class);
                        Log.e("TAG", "onResponse: " + adyenBaseResponse.barcode.data);
                        Utils.showToast(adyenBaseResponse.barcode.data);
                        EventLogManager.getInstance(ArticleBarcodeActivity.this).logEvent(16, adyenBaseResponse.barcode.data);
                        findArticleByBarcode(adyenBaseResponse.barcode.data);
                    }

                } catch (final Exception ex) {
                    // Any exception while reading or parsing the reply shows "Failed to scan" and
                    // logs the message; no lookup is made.
                    if (progress.isShowing() && !isFinishing())
                        progress.dismiss();
                    Toast.makeText(getApplicationContext(), "Failed to scan", Toast.LENGTH_SHORT).show();
                    EventLogManager.getInstance(ArticleBarcodeActivity.this).logEvent(15, "Failed to scan" + ex.getMessage());
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AdyenScanResponse> call, Throwable t) {
                Log.d("printOnAdyen", "onFailure: ");
                if (progress.isShowing() && !isFinishing())
                    progress.dismiss();
                // Network failure shows the throwable's message; the button is re-enabled so the
                // user can try again.
                Toast.makeText(getApplicationContext(), t.getLocalizedMessage().toString(), Toast.LENGTH_LONG).show();
                btnBarCodeScan.setClickable(true);
                btnBarCodeScan.setEnabled(true);
            }
        });

    }

    /**
     * Opens the camera, sets up the ZBar scanner and adds the preview view to frameCamera. The
     * work is posted, so it runs after the current main-thread task; called from setupViews it
     * runs only once onCreate has built the presenter.
     */
    private void startCamera() {
        final Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The mode is marked as shown before the camera check, so it stays set even when
                // the camera fails to open.
                setCameraShown(true);
                frameCamera.setVisibility(View.VISIBLE);
                if (hasCameraFeature()) {
                    focusHandler = new Handler();

                    camera = openCamera();

                    // No camera (in use or not allowed): a toast is shown and the frame stays
                    // visible but empty.
                    if (camera == null) {
                        Utils.showToast(LanguageManager.getInstance().getCameraNotStarted());
                        return;
                    }

                    // scan density 3 in both directions, then enable symbol type 64
                    imageScanner = new ImageScanner();
                    imageScanner.setConfig(0, 256, 3);
                    imageScanner.setConfig(0, 257, 3);

                    imageScanner.setConfig(64, 0, 1);

                    // The preview view receives both callbacks; the camera's preview callback is
                    // also set directly below before the preview starts.
                    cameraPreview = new CameraPreview(WaiterPadApplication.getContext(), camera, previewCallback, autoFocusCallback);
                    frameCamera.addView(cameraPreview);

                    camera.setPreviewCallback(previewCallback);
                    camera.startPreview();

                    previewRunning = true;
                } else {
                    Utils.showToast(LanguageManager.getInstance().getCameraNotSupported());
                    frameCamera.setVisibility(View.GONE);

                }
                handler.removeCallbacks(this);


            }
        });
    }

    /**
     * Returns the configured terminal whose serial equals terminalName, or null when no terminals
     * are configured or none match. An empty or null name picks the first terminal and stores its
     * serial, so later calls find it by name.
     */
    private AdyenTerminal findTerminal(String terminalName) {
        if (getAdyenTerminals() != null) {
            if (terminalName == null || terminalName.isEmpty()) {
                Prefs.putEncryptedString("selected_adyen_terminal", getAdyenTerminals().get(0).getTerminalSerialNo());
                return getAdyenTerminals().get(0);
            } else {
                for (AdyenTerminal adyenTerminal : getAdyenTerminals()) {
                    if (adyenTerminal.getTerminalSerialNo().equals(terminalName))
                        return adyenTerminal;
                }
            }
        }
        return null;
    }

    /**
     * Returns the configured terminal list, or null when there is no terminal data or the list is
     * null or empty; callers test for null rather than empty.
     */
    private ArrayList<AdyenTerminal> getAdyenTerminals() {
        AdyenData adyenData = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getAdyenData();
        if (adyenData != null &&
                adyenData.getAdyenTerminal().getTerminals() != null &&
                !adyenData.getAdyenTerminal().getTerminals().isEmpty())
            return adyenData.getAdyenTerminal().getTerminals();
        else
            return null;
    }


    /**
     * Called for each preview frame; a code is decoded only while scanAllowed is true, and only
     * one code per opening of the gate.
     */
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {

            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            // The raw frame bytes are handed to ZBar as an 8-bit grey image ("Y800") of the
            // current preview size.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // Frames keep arriving while the gate is closed but are not scanned.
            if (scanAllowed) {
                int result = imageScanner.scanImage(barcode);

                if (result != 0) {
                    SymbolSet syms = imageScanner.getResults();

                    Iterator<Symbol> iterator = syms.iterator();
                    // Only the first decoded symbol is used; any others in the same frame are
                    // dropped.
                    String scanResult = iterator.next().getData();
                    // The lookup runs unless the terminal's own scanner is used.
                    // scanAllowed still turns false either way.
                    if (!activeScannerTerminal)
                        findArticleByBarcode(scanResult);
                    // Closing the gate stops the same barcode being read again from the next
                    // frames.
                    scanAllowed = false;
                }
            }
        }
    };


    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        // Every focus attempt, failed or not, schedules the next one 1000 ms later, making a
        // repeating loop.
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            focusHandler.postDelayed(autoFocusRunnable, 1000);

        }
    };


    private Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {

            // Ends the focus loop once the preview stops or the camera is released.
            if (previewRunning && camera != null) {
                camera.autoFocus(autoFocusCallback);
            }
        }
    };

    /**
     * Camera.open() opens the first back-facing camera; any exception is turned into null, so
     * callers check for null instead of catching.
     */
    public static Camera openCamera() {
        try {
            return Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resolves a theme attribute to the resource it points to; id 0 gives 0 without touching the
     * theme.
     */
    private int resolveThemeResourceId(Activity activity, int id) {
        if (id == 0)
            return 0;
        TypedValue outValue = new TypedValue();
        activity.getTheme().resolveAttribute(id, outValue, true);
        return outValue.resourceId;
    }

    // toolbar
    private void setupViews() {

        // Wires the toolbar, article list, scan mode, buttons and code field. It must run after
        // ButterKnife.bind, and after orderKey and activeScannerTerminal are set, since it reads
        // the cached order and calls toggleCamera.
        toolbar.setClickable(true);
        toolbar.setNavigationIcon(resolveThemeResourceId(this, R.attr.homeAsUpIndicator));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        // set recycler view
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return true;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvArticles.setLayoutManager(linearLayoutManager);
        // The adapter shows the temporary order's sale list held in tableSales.
        tableSales = OrderManager.getInstance().findCachedOrder(orderKey).getTableSales();

        articlesAdapter = new ArticlesRecyclerAdapter(this, tableSales, new ArticlesAdapterListener() {

            @Override
            public void onArticleRemoved() {
                // Shows the list and buttons when items remain and the list was hidden; an empty
                // list brings back the scan message and hides the buttons.
                if (tableSales.size() > 0 && rvArticles.getVisibility() == View.GONE) {
                    rvArticles.setVisibility(View.VISIBLE);
                    txtMessageScanBarcode.setVisibility(View.GONE);
                    llButtonHolder.setVisibility(View.VISIBLE);
                } else if (tableSales.size() == 0) {
                    rvArticles.setVisibility(View.GONE);
                    txtMessageScanBarcode.setVisibility(View.VISIBLE);
                    llButtonHolder.setVisibility(View.GONE);
                }
            }
        });
        rvArticles.setAdapter(articlesAdapter);

        // Restores the last chosen mode; toggleCamera writes it back unchanged.
        boolean showCamera = Prefs.getBoolean("article_show_camera");
        toggleCamera(null, showCamera);
        // Barcode Scanner Active
        btnBarCodeScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled until a sendAdminRequest callback re-enables it, so it
                // cannot be pressed again while a request is pending.
                progress = CustomProgress.show(ArticleBarcodeActivity.this, LanguageManager.getInstance().getProcessing(), true, false, null);
                btnBarCodeScan.setClickable(false);
                btnBarCodeScan.setEnabled(false);

                // The fixed base64 payload is passed unchanged as the service identification.
                sendAdminRequest("ewogICAgIlNlc3Npb24iOiB7CiAgICAgICAgIklkIjogMTIzNDUsCiAgICAgICAgIlR5cGUiOiAiT25jZSIKICAgIH0sCiAgICAiT3BlcmF0aW9uIjogWwogICAgICAgIHsKICAgICAgICAgICAgIlR5cGUiOiAiU2NhbkJhcmNvZGUiLAogICAgICAgICAgICAiVGltZW91dE1zIjogMzAwMDAKICAgICAgICB9CiAgICBdCn0=");
            }
        });

        setTitleText();

        // Built after the listeners it relies on; resultHandler forwards every lookup result to
        // it.
        presenter = new ArticleBarcodePresenter(this);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops the temporary order and returns result 1015 without any order data.
                OrderManager.getInstance().removeOrder(orderKey);
                setResult(1015);
                finish();
                Global.overrideFinishTransition(ArticleBarcodeActivity.this);
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendPosOrderRequest posOrderRequest = OrderManager.getInstance().createSendRequestForCachedOrder(orderKey);
                // The table id comes from the launching intent; every sale id is then cleared, so
                // the sales go out without their cached ids.
                posOrderRequest.setTableId(getIntent().getExtras().getString("selected_table_id"));
                for (TableSale sale : posOrderRequest.getTableSales()) {
                    sale.setId(null);
                }
                // The customer check uses the table's own cached order under tableId, not the
                // temporary order.
                OrderEntity entity = OrderManager.getInstance().findCachedOrder(tableId);
                // A sale needing a customer on a table order without one opens customer selection
                // with request 1009; onActivityResult then clicks OK again.
                if (OrderManager.getInstance().hasCustomerMandatorySale(posOrderRequest) && entity != null && !entity.isCustomerSelected()) {
                    Intent intent = new Intent(ArticleBarcodeActivity.this, CustomerSelectionActivity.class);
                    intent.putExtra("from", "order");
                    intent.putExtra("data", "");
                    startActivityForResult(intent, 1009);
                    Global.overrideStartTransition(ArticleBarcodeActivity.this);
                    return;
                } else {
                    // Otherwise the request is returned under "send_pos_order_request" with result
                    // 1014, after the temporary order is removed.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("send_pos_order_request", posOrderRequest);
                    Intent result = new Intent();
                    result.putExtras(bundle);
                    OrderManager.getInstance().removeOrder(orderKey);
                    setResult(1014, result);
                    finish();
                    Global.overrideFinishTransition(ArticleBarcodeActivity.this);
                }
            }
        });

        edtCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The done and clear icons show only while the field has text; both are shown
                // together when done is still hidden.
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

        edtCode.setOnEditorActionListener(new TextEditorListener(new TextEditorCallback() {

            @Override
            public void onNext() {
                // Next, done and the done icon all submit the typed code; the gate stops a second
                // submit before a result arrives.
                if (scanAllowed) {
                    findArticleByBarcode(edtCode.getText().toString());
                    scanAllowed = false;
                }
            }

            @Override
            public void onDone() {
                if (scanAllowed) {
                    findArticleByBarcode(edtCode.getText().toString());
                    scanAllowed = false;
                }
            }
        }));

        imgDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scanAllowed) {
                    findArticleByBarcode(edtCode.getText().toString());
                    scanAllowed = false;
                }
            }
        });
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also reopens the gate, so a new code can be sent at once.
                edtCode.setText("");
                scanAllowed = true;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only customer selection (request 1009) returning 1001; other results are
        // ignored.
        if (requestCode == 1009 && resultCode == 1001) {
            OrderEntity orderEntity = OrderManager.getInstance().findCachedOrder(tableId);
            OrderEntity entity = OrderManager.getInstance().getEntity(tableId);
            // Two order records are updated: the one from getEntity and the cached order, each
            // only if it has no customer yet.
            if (entity != null && !entity.isCustomerSelected()) {
                entity.setCustomerSelected(true);
                entity.setCustomerId(data.getExtras().getString(Global.CUSTOMER_ID_KEY));
                entity.setCustomerName(data.getExtras().getString(Global.PERSON_NAME_KEY));
                entity.setCustomerCardId(data.getExtras().getString(Global.PERSON_CARD_ID_KEY));
                EventLogManager.getInstance(this).logEvent(7, "Name : " + entity.getCustomerName() + " Id : " + entity.getCustomerId());
            }
            if (!orderEntity.isCustomerSelected()) {
                orderEntity.setCustomerSelected(true);
                orderEntity.setCustomerId(data.getExtras().getString(Global.CUSTOMER_ID_KEY));
                orderEntity.setCustomerName(data.getExtras().getString(Global.PERSON_NAME_KEY));
                orderEntity.setCustomerCardId(data.getExtras().getString(Global.PERSON_CARD_ID_KEY));
            }

            // The customer id is also set on the table's sales before OK is pressed again.
            OrderManager.getInstance().setCustomerIdOnSales(tableId, data.getExtras().getString(Global.CUSTOMER_ID_KEY));
            // Clicking OK again now passes the customer check, because the cached order is marked
            // as having a customer, and finishes with result 1014.
            btnOk.performClick();
            Utils.showToast(data.getExtras().getString(Global.PERSON_NAME_KEY) + " " + LanguageManager.getInstance().getIsSelected());
        }
    }

    /**
     * Home button path: merges the temporary sales into the table's cached order, then drops the
     * temporary order and leaves without setting a result.
     */
    private void saveOrderAndExit() {
        OrderEntity orderEntity = OrderManager.getInstance().findCachedOrder(getIntent().getExtras().getString("selected_table_id"));
        SendPosOrderRequest order = OrderManager.getInstance().createSendRequestForCachedOrder(orderKey);
        // Sales are appended only when both the table order and the built request exist; otherwise
        // they are dropped with the temporary order.
        if (orderEntity != null && order != null)
            orderEntity.getTableSales().addAll(order.getTableSales());
        OrderManager.getInstance().removeOrder(orderKey);
        onBackPressed();
    }

    /**
     * Starts a new lookup task on the thread pool for each call, with no check for an empty code;
     * the result comes back as message 88 or 89 on resultHandler.
     */
    private void findArticleByBarcode(String code) {
        FindArticlesSearchCriteria searchCriteria = new FindArticlesSearchCriteria();
        searchCriteria.setBarcode(code);
        FindArticlesRequest request = new FindArticlesRequest(WaiterPadApplication.getServiceContext(), searchCriteria);

        FindArticlesAsync findArticlesAsync = new FindArticlesAsync(this, resultHandler);
        findArticlesAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);

    }

    // 88: articles response received, 89: request failed
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 88:
                    // A success message with no payload does nothing.
                    if (msg.obj != null) {
                        FindArticlesResponse response = (FindArticlesResponse) msg.obj;
                        presenter.onArticlesFound(response);
                    }
                    break;
                case 89:
                    // A failed request is passed to the presenter as a null response.
                    presenter.onArticlesFound(null);
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Closes the camera, hides the frame and reopens the gate; the view and flag resets run even
     * when no camera was open.
     */
    private void stopCamera() {

        if (camera != null) {
            // Cleared before release so a queued autoFocusRunnable does not call the released
            // camera.
            previewRunning = false;

            // The frame callback is removed before release so no frame is delivered to a released
            // camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        // Callers that only pause the camera, such as onPause, set this back to true afterwards.
        setCameraShown(false);

        frameCamera.removeAllViews();
        frameCamera.setVisibility(View.GONE);
        scanAllowed = true;
    }

    /**
     * The choice is saved before acting on it. On an active-scanner terminal, the scan button
     * takes the place of the camera, and cameraShown tracks whether it is shown.
     */
    private void toggleCamera(MenuItem item, boolean show) {
        // The choice is saved even when the camera then fails to open.
        Prefs.putBoolean("article_show_camera", show);

        if (show) {
            if (item != null)
                item.setIcon(com.gantner.recreatex.mpos.adyen.R.drawable.setting_barcode_white);
            // In terminal mode the scan button is shown and no camera is opened.
            if (activeScannerTerminal) {
                btnBarCodeScan.setVisibility(View.VISIBLE);
                setCameraShown(true);
            } else {
                startCamera();
            }

            llCodeHolder.setVisibility(View.GONE);
            Utils.hideKeyboard(edtCode);
        } else {
            if (item != null)
                item.setIcon(com.gantner.recreatex.mpos.adyen.R.drawable.setting_barcode_blue);
            if (activeScannerTerminal) {
                btnBarCodeScan.setVisibility(View.GONE);
                setCameraShown(false);
            } else {
                stopCamera();
            }
            llCodeHolder.setVisibility(View.VISIBLE);
            edtCode.requestFocus();
            // The keyboard is shown 100 ms later, after focus has been requested on edtCode.
            llCodeHolder.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.showKeyboard(edtCode);
                }
            }, 100);
        }
    }


    /**
     * Centres the title on the screen: the left margin is the screen's middle minus half the title
     * width, less txtHome's x in the window. With a 1080 px screen, a 300 px title and txtHome at
     * 40, x = 540 − 150 = 390 and the margin is 350.
     */
    private void alignTitle() {

        int width = txtTitle.getMeasuredWidth();
        // Uses the measured width, so it is called after layout; onResume posts it 10 ms late.
        int x = getWindowManager().getDefaultDisplay().getWidth() / 2 - width / 2;

        int location[] = new int[2];
        txtHome.getLocationInWindow(location);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();
        params.leftMargin = x - location[0];
        txtTitle.setLayoutParams(params);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch stops the camera; returning false lets the touch carry on to other handlers.
        stopCamera();
        return false;
    }


    @Override
    public void showArticleNotFound() {
        // Shows the error on the field, removes it after 2000 ms, clears the text and reopens the
        // gate after 1500 ms.
        edtCode.setError(getString(com.gantner.recreatex.mpos.adyen.R.string.error_no_article_find));
        errorHandler.postDelayed(clearErrorRunnable, 2000);
        edtCode.setText("");
        txtMessageScanBarcode.postDelayed(resetScanRunnable, 1500);
    }

    @Override
    public void showNoArticles() {
        // Same timing as showArticleNotFound, with the invalid-barcode message.
        edtCode.setError(getString(com.gantner.recreatex.mpos.adyen.R.string.invalid_barcode));
        errorHandler.postDelayed(clearErrorRunnable, 2000);
        edtCode.setText("");
        txtMessageScanBarcode.postDelayed(resetScanRunnable, 1500);
    }

    /**
     * FEATURE_CAMERA reports a back-facing camera; devices with only a front camera return false.
     */
    public boolean hasCameraFeature() {

        return (WaiterPadApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA));
    }

    @Override
    public void showModifierDialog(final MenuButton button) {

        MenuModifierDialog menuModifierDialog = new MenuModifierDialog(this, button, null, new MenuModifierDialog.MenuModifierListener() {

            @Override
            public void onModifiersSelected(ArrayList<Modifier> modifiers) {
                // Reversing before the insert and after reading the list back keeps the shown list
                // in reverse of the stored order.
                Collections.reverse(tableSales);
                OrderManager.getInstance().createSaleWithQuantity(orderKey, button, modifiers, 1);
                tableSales = OrderManager.getInstance().findCachedOrder(orderKey).getTableSales();
                Collections.reverse(tableSales);
                articlesAdapter.notifyDataSetChanged();
                // Size 1 means this was the first article, so the list replaces the scan message.
                if (tableSales.size() == 1) {
                    rvArticles.setVisibility(View.VISIBLE);
                    txtMessageScanBarcode.setVisibility(View.GONE);
                    llButtonHolder.setVisibility(View.VISIBLE);
                } else if (tableSales.size() == 0) {
                    rvArticles.setVisibility(View.GONE);
                    txtMessageScanBarcode.setVisibility(View.VISIBLE);
                    llButtonHolder.setVisibility(View.GONE);
                }
                edtCode.setText("");
                scanAllowed = true;
            }
        });
        MenuGridItem item = new MenuGridItem(button.getId(), button.getName(), button.getMenuId(), button.getArticleId(), button.getUnitPrice(), MenuGridItem.MenuItemType.MENU_ITEM, 1, button);
        menuModifierDialog.setSelectedPosition(1);
        menuModifierDialog.setGridItem(item);
        menuModifierDialog.show();
    }

    @Override
    public void showArticleInactive(String articleName) {
        // Clears the code and reopens the gate at once, then shows the inactive-article name in a
        // dialog.
        edtCode.setText("");
        scanAllowed = true;
        String message = String.format(getString(com.gantner.recreatex.mpos.adyen.R.string.error_active_article), articleName);
        new CommonDialog(ArticleBarcodeActivity.this, LanguageManager.getInstance().getAlert(), message, null).show();
    }

    @Override
    public void onBackPressed() {
        // Only finishes with the exit transition, without setting a result or touching the
        // temporary order.
        finish();
        Global.overrideFinishTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate.
        Utils.enableEdgeToEdgeIntoScreen(this, true);
        super.onCreate(savedInstanceState);
        setContentView(com.gantner.recreatex.mpos.adyen.R.layout.activity_article_barcode);
        ButterKnife.bind(this);
        EventLogManager.getInstance(this).logEvent(4, ArticleBarcodeActivity.class.getSimpleName());

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The launching intent must carry "selected_table_id"; the temporary order key is that id
        // plus "articles".
        orderKey = getIntent().getExtras().getString("selected_table_id") + "articles";
        tableId = getIntent().getExtras().getString("selected_table_id");
        // The temporary order is reset on each creation, so the screen starts with a fresh article
        // order for this key.
        OrderManager.getInstance().resetOrder(orderKey, "articles");
        ActiveBarcoadScanner scanner = new ActiveBarcoadScanner();
        scanner.session = new ActiveBarcoadScanner.Session();
        scanner.session.id = 1234;
        scanner.session.type = "Once";

        scanner.operation = new ArrayList<>();
        ActiveBarcoadScanner.Operation operation = new ActiveBarcoadScanner.Operation();
        operation.timeoutMs = 30000;
        operation.type = "ScanBarcode";
        scanner.operation.add(operation);
        Log.d("DEVICE_MODEL", "onOptionsItemSelected: " + Build.DEVICE);
        // Terminal mode is considered only when the payment terminal setting matches and terminals
        // are configured.
        if (Prefs.getInt("setting_payment_terminal") == PaymentTerminals.ADYEN.getValue()) {
            if (getAdyenTerminals() != null) {

                adyenTerminal = Utils.getAdyenTerminal(Prefs.getEncryptedString("selected_adyen_terminal"));

                if (adyenTerminal != null) {
                    // Only a selected terminal whose serial contains this fragment switches the
                    // screen to the terminal's scanner.
                    if (adyenTerminal.getTerminalSerialNo().contains("S1F2L")) {
                        activeScannerTerminal = true;
                    }

                }
            }
        }
        // Runs last, since it reads orderKey and activeScannerTerminal set above.
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.gantner.recreatex.mpos.adyen.R.menu.menu_activity_config, menu);
        // The first menu item is the camera toggle; its icon follows cameraShown, white when shown
        // and blue when not, matching toggleCamera.
        MenuItem item = menu.getItem(0);

        if (cameraShown) {
            item.setIcon(com.gantner.recreatex.mpos.adyen.R.drawable.setting_barcode_white);
        } else {
            item.setIcon(com.gantner.recreatex.mpos.adyen.R.drawable.setting_barcode_blue);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera if it is still open.
        stopCamera();
        EventLogManager.getInstance(this).logEvent(5, ArticleBarcodeActivity.class.getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Home merges the articles into the table order, unlike the toolbar's navigation icon,
            // which only calls onBackPressed.
            saveOrderAndExit();
        } else if (itemId == com.gantner.recreatex.mpos.adyen.R.id.camera) {
            // Toggles to the opposite of the current mode, in camera and terminal mode alike.
            toggleCamera(item, !cameraShown);
        }
        // Returns true for every item, so no item is passed on to the base class.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending gate and error resets are dropped while paused.
        txtMessageScanBarcode.removeCallbacks(resetScanRunnable);
        errorHandler.removeCallbacks(clearErrorRunnable);
        // Camera mode only: the camera is released and the choice restored so onResume reopens it.
        if (cameraShown && !activeScannerTerminal) {
            stopCamera();
            setCameraShown(true);
        }
    }

    @Override
    public void showResponseError() {
        edtCode.setText("");
        CommonDialog commonDialog = new CommonDialog(this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getCspServerError(), null);
        commonDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitleText();
        // keep the intent of the last used activity at application level
        WaiterPadApplication.getInstance().setLastIntent(getIntent());
        // Reopens the camera only in camera mode, not in terminal mode, and only when it is
        // closed.
        if (cameraShown && !activeScannerTerminal && camera == null)
            startCamera();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                alignTitle();
            }
        };
        // Delayed 10 ms so the title is measured before alignTitle reads its width.
        new Handler().postDelayed(run, 10);
    }

    /**
     * Posted on txtMessageScanBarcode 1500 ms after an added article or a lookup error, reopening
     * the gate.
     */
    Runnable resetScanRunnable = new Runnable() {
        @Override
        public void run() {
            scanAllowed = true;
        }
    };

    private void setTitleText() {
        txtTitle.setText(getString(com.gantner.recreatex.mpos.adyen.R.string.scan_articles));

    }

    @Override
    public void showArticleInactiveEditable(String articleName) {
        // Editable variants only show a toast; they neither clear the field nor reopen the gate.
        Utils.showToast(String.format(getString(com.gantner.recreatex.mpos.adyen.R.string.error_active_article), articleName));
    }

    @Override
    public void showNoArticlesEditable() {
        Utils.showToast(getString(com.gantner.recreatex.mpos.adyen.R.string.invalid_barcode));
    }

    @Override
    public void showArticleNotFoundEditable() {
        Utils.showToast(getString(com.gantner.recreatex.mpos.adyen.R.string.error_no_article_find));
    }

    @Override
    public void addArticleToOrder(MenuButton button) {
        // Adds the article with quantity 1 and no modifiers, keeping the reversed display order as
        // in showModifierDialog.
        Collections.reverse(tableSales);
        OrderManager.getInstance().createSaleWithQuantity(orderKey, button, null, 1);
        tableSales = OrderManager.getInstance().findCachedOrder(orderKey).getTableSales();
        Collections.reverse(tableSales);
        articlesAdapter.notifyDataSetChanged();
        // The first article shows the list and buttons; an empty list shows the scan message
        // again.
        if (tableSales.size() > 0 && rvArticles.getVisibility() == View.GONE) {
            rvArticles.setVisibility(View.VISIBLE);
            txtMessageScanBarcode.setVisibility(View.GONE);
            llButtonHolder.setVisibility(View.VISIBLE);
        } else if (tableSales.size() == 0) {
            rvArticles.setVisibility(View.GONE);
            txtMessageScanBarcode.setVisibility(View.VISIBLE);
            llButtonHolder.setVisibility(View.GONE);
        }
        edtCode.setText("");
        // The gate reopens after 1500 ms, so the same code seen again in that time is not added
        // twice.
        txtMessageScanBarcode.postDelayed(resetScanRunnable, 1500);

    }

    @Override
    public boolean isEditable() {
        // True when the code entry row is hidden, which toggleCamera does when camera or terminal
        // scanning is chosen.
        return llCodeHolder.getVisibility() == View.GONE;
    }

    public void setCameraShown(boolean cameraShown) {
        this.cameraShown = cameraShown;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }

    }

}
