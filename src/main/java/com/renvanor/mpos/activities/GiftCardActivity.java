/*
 * Lets the user give a gift card number by typing it, scanning a barcode or QR code with the
 * camera, or reading an NFC card, then looks it up and returns the resulting discount to the
 * caller. The activity acts as the GiftCardView for a GiftCardPresenter: the presenter pulls the
 * current number through getCardNumber, the activity sends the request on a background task, and
 * the reply comes back through responseHandler to presenter.handleResponse. The selection field
 * decides which input is live and where getCardNumber reads from. For NFC reads, readCount and
 * cardIdType let one failed lookup be retried once with the card's other identifier.
 */
package com.renvanor.mpos.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.nfc.NfcManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.asynctasks.GiftCertificateAsync;
import com.renvanor.mpos.controls.CameraPreview;
import com.renvanor.mpos.controls.CustomKeyListener;
import com.renvanor.mpos.entities.Basket;
import com.renvanor.mpos.entities.CouponStatus;
import com.renvanor.mpos.entities.GiftCertificateCriteria;
import com.renvanor.mpos.entities.GiftDiscount;
import com.renvanor.mpos.entities.reqres.GiftCertificateRequest;
import com.renvanor.mpos.entities.reqres.GiftCertificateResponse;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Utils;

import java.util.Iterator;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class GiftCardActivity extends BaseNfcActionbarActivity implements GiftCardView, BaseNfcActionbarActivity.NFCReaderCallBack {
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.txtToolbarTitle) TextView txtTitle;
  @BindView(R.id.txtHome) TextView txtHome;

  @BindView(R.id.tvBarcode) TextView tvBarcode;

  @BindView(R.id.tvManual) TextView tvManual;

  @BindView(R.id.frame_cameraPreview) FrameLayout frameCamera;

  @BindView(R.id.edtGiftCardNumber) EditText edtGiftCardNumber;

  @BindView(R.id.imgDone) ImageView imgDone;

  @BindView(R.id.imgClear) ImageView imgClear;

  @BindView(R.id.okBtn) CustomButton btnContinue;

  @BindView(R.id.cancelBtn) CustomButton btnCancel;

  @BindView(R.id.rlBarcode) RelativeLayout rlBarcode;

  @BindView(R.id.rlManual) RelativeLayout rlManual;

  @BindView(R.id.llCodeHolder) View llCodeHolder;

  @BindView(R.id.viewBarcodeBottom) View viewBarcodeBottom;
  @BindView(R.id.viewManualBottom) View viewManualBottom;
  @BindView(R.id.viewNfcBottom) View viewNfcBottom;

  @BindView(R.id.txtNfcError) TextView txtNfcError;
  @BindView(R.id.txtNfcMessage) TextView txtNfcMessage;

  @BindView(R.id.rlNfc) View rlNfc;


  private GiftCardPresenter presenter;

  private Basket basket;

  /**
   * Which NFC value is sent: CSN sends the card UID, any other value sends the card code;
   * switchCardIdType toggles between the two values used here.
   */
  private String cardIdType = "RCX_CardNR";

  /**
   * Receives the result messages of GiftCertificateAsync; set up in initResponseHandler.
   */
  private Handler responseHandler;

  /**
   * Created anew by each openCamera and used by autoFocusCallback to schedule the next focus
   * attempt.
   */
  private Handler focusHandler;

  private Camera camera;
  private ImageScanner imageScanner;
  private CameraPreview cameraPreview;
  /**
   * True while frames are being scanned; the autofocus loop stops once this is false.
   */
  private boolean scanning;

  /**
   * Last NFC code and UID, kept so switchCardIdType can resend the other one without a new read.
   */
  private String nfcCardNumber;
  private String nfcCsn;

  /**
   * Number from the last barcode scan or the last checkGiftCertificate call; getCardNumber returns
   * it outside MANUAL mode.
   */
  private String scannedCardNumber;

  private CurrentSelection selection;

  /**
   * NFC lookups since the last reader restart; canRetry compares it with 2.
   */
  private int readCount = 0;

  private enum CurrentSelection {MANUAL, BARCODE, NFC}


  /**
   * Runs for each preview frame, decodes it with zbar and, on the first hit, stops the preview and
   * hands the number to the presenter.
   */
  Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
    public void onPreviewFrame(byte[] data, Camera camera) {
      if (camera == null) {
        return;
      }

      Camera.Parameters parameters;
      try {
        parameters = camera.getParameters();
      } catch (Exception e) {
        // If the parameters cannot be read, the camera is released and reopened 200 ms later
        // instead of scanning this frame.
        releaseCamera();
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            openCamera();
          }
        }, 200);

        return;
      }

      Camera.Size size = parameters.getPreviewSize();
      // Wraps the raw frame as a zbar image sized from the current preview size.
      Image barcode = new Image(size.width, size.height, "Y800");
      barcode.setData(data);

      // scanImage returns the number of symbols found, so 0 means wait for the next frame.
      int result = imageScanner.scanImage(barcode);
      if (result != 0) {
        // Clearing the callback and stopping the preview before the check keeps later frames from
        // starting a second lookup.
        scanning = false;
        if (GiftCardActivity.this.camera != null) {
          GiftCardActivity.this.camera.setPreviewCallback(null);
          GiftCardActivity.this.camera.stopPreview();
        }
        SymbolSet syms = imageScanner.getResults();
        // Only the first symbol is used; the loop breaks after one.
        for (Iterator<Symbol> it = syms.iterator(); it.hasNext(); ) {
          Symbol sym = it.next();
          scannedCardNumber = sym.getData();
          break;
        }

        // If the user left barcode mode while this frame was being scanned, the camera is released
        // fully; in barcode mode it stays open but stopped.
        if (selection != CurrentSelection.BARCODE) {
          releaseCamera();
        }
        // In BARCODE mode getCardNumber returns scannedCardNumber, so it must be assigned before this
        // call.
        presenter.checkCardNumber();

      }
    }
  };

  /**
   * Posts the camera setup to a handler on the calling thread's looper; the runnable opens the
   * camera, configures zbar, attaches a CameraPreview to frameCamera and starts the preview with
   * previewCallback. Without the camera feature, or when opening fails, it only shows a toast.
   */
  private void openCamera() {
    Handler mainHandler = new Handler();
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (hasCamera()) {
          focusHandler = new Handler();
          camera = getCameraInstance();
          if (camera == null) {
            Utils.showToast(LanguageManager.getInstance().getCameraNotSupported());
            return;
          }

          // Set up the barcode scanner
          imageScanner = new ImageScanner();
          // Scan density 3 is set on both axes, and QR codes are enabled explicitly.
          imageScanner.setConfig(0, Config.X_DENSITY, 3);
          imageScanner.setConfig(0, Config.Y_DENSITY, 3);
          imageScanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);

          cameraPreview = new CameraPreview(WaiterPadApplication.getContext(), camera, previewCallback, autoFocusCallback);
          frameCamera.addView(cameraPreview);

          camera.setPreviewCallback(previewCallback);
          camera.startPreview();
          scanning = true;
        } else {
          Utils.showToast(LanguageManager.getInstance().getCameraNotSupported());
        }

        // Drops any other pending copy of this runnable from the handler.
        mainHandler.removeCallbacks(this);
      }
    });
  }

  /**
   * Camera.open takes the first back-facing camera; any failure, such as the camera already being
   * in use, is printed and yields null.
   */
  public static Camera getCameraInstance() {
    Camera c = null;
    try {
      c = Camera.open(); // attempt to get a Camera instance
    } catch (Exception e) {
      e.printStackTrace();
    }
    return c; // returns null if camera is unavailable
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Utils.enableEdgeToEdgeIntoScreen(this, true);
    super.onCreate(savedInstanceState);
    initContent(R.layout.activity_gift_card);
    ButterKnife.bind(this);
    EventLogManager.getInstance(this).logEvent(4, GiftCardActivity.class.getSimpleName());

    // The basket is read only when the intent carries a from extra; checkGiftCertificate writes
    // the card number into it.
    if (getIntent().getExtras().containsKey("from")) {
      basket = (Basket) getIntent().getExtras().getSerializable(Global.RECALCULATE_BASKET_ENTITY_KEY);
    }

    // Order matters: initViews creates the presenter that the listeners from initListeners and the
    // response handler call.
    initToolbar();
    initViews();
    initResponseHandler();
    initListeners();
  }

  @Override
  protected void onDestroy() {
    // Released before teardown so the camera is not held after the activity is gone.
    releaseCamera();
    super.onDestroy();
    EventLogManager.getInstance(this).logEvent(5, GiftCardActivity.class.getSimpleName());
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Centering is posted 10 ms later so txtHome has been laid out and its window position is
    // known.
    Runnable r = new Runnable() {
      @Override
      public void run() {
        centerTitle();
      }
    };
    Handler h = new Handler();
    h.postDelayed(r, 10);
  }

  /**
   * Resolves a theme attribute to the resource it points at; attribute 0 returns 0 without
   * touching the theme.
   */
  private int getThemeResId(Activity activity, int attributeResId) {
    if (attributeResId == 0)
      return 0;
    TypedValue typedvalue = new TypedValue();
    activity.getTheme().resolveAttribute(attributeResId, typedvalue, true);
    return typedvalue.resourceId;
  }

  private void initToolbar() {
    txtTitle.setText(getString(R.string.gift_card));
    // Measured with an unspecified size so centerTitle can read the title's natural width.
    txtTitle.measure(0, 0);

    setSupportActionBar(toolbar);
    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_bg));
    // Uses the theme's up indicator as the navigation icon; both it and txtHome act like Back.
    toolbar.setNavigationIcon(getThemeResId(this, com.google.android.material.R.attr.homeAsUpIndicator));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        GiftCardActivity.this.onBackPressed();
      }
    });

    txtHome.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        GiftCardActivity.this.onBackPressed();
      }
    });
  }

  private void initViews() {
    // Manual entry is the starting mode.
    selection = CurrentSelection.MANUAL;
    tvBarcode.setText(LanguageManager.getInstance().getBarcode());
    tvManual.setText(LanguageManager.getInstance().getManual());

    btnContinue.setText(LanguageManager.getInstance().getContinue());
    btnCancel.setText(LanguageManager.getInstance().getCancel());

    edtGiftCardNumber.setHint(LanguageManager.getInstance().getEnterCodeHere());

    edtGiftCardNumber.addTextChangedListener(new CustomKeyListener());

    // Devices without an NFC adapter get no NFC option and no reader callback.
    if (((NfcManager) getSystemService(NFC_SERVICE)).getDefaultAdapter() == null) {
      rlNfc.setVisibility(View.GONE);
    } else {
      rlNfc.setVisibility(View.VISIBLE);
      setReaderCallback(this);
    }

    edtGiftCardNumber.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Done and clear icons appear together once text exists and hide when the field empties;
        // the GONE check skips re-showing them on every keystroke.
        if (editable.length() == 0) {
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

    edtGiftCardNumber.postDelayed(new Runnable() {
      @Override
      public void run() {
        Utils.showKeyboard(edtGiftCardNumber);
      }
    }, 100);

    if (!hasCamera()) {
      rlBarcode.setVisibility(View.GONE);
    } else {
      rlBarcode.setVisibility(View.VISIBLE);
    }

    presenter = new GiftCardPresenter(this);
  }

  private void initResponseHandler() {
    // Message 117 carries a GiftCertificateResponse in obj; 118 is passed on as null, which the
    // presenter reports as an issue error. Returning false lets the Handler's own handleMessage
    // run as well.
    responseHandler = new Handler(new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        switch (msg.what) {
          case 117: {
            GiftCertificateResponse giftCertificateResponse = (GiftCertificateResponse) msg.obj;
            presenter.handleResponse(giftCertificateResponse);
            break;
          }
          case 118:
            presenter.handleResponse(null);
            break;
        }

        return false;
      }
    });
  }

  private void initListeners() {
    rlBarcode.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        selectBarcode();
      }
    });

    rlManual.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        selectManual();
      }
    });

    rlNfc.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectNfc();
      }
    });

    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onCancel();
      }
    });

    // Continue and the done icon both start the same check through the presenter.
    btnContinue.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        presenter.checkCardNumber();
      }
    });

    imgDone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        presenter.checkCardNumber();
      }
    });

    imgClear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Emptying the field also hides both icons through the text watcher.
        edtGiftCardNumber.setText("");
      }
    });

  }

  /**
   * Shows only the views of the current mode: the code field in MANUAL, the NFC message in NFC,
   * and the matching bottom marker in each. Barcode and manual call disableAutoLock, while NFC
   * turns the reader on.
   */
  private void updateSelection() {
    switch (selection) {
      case BARCODE:
        llCodeHolder.setVisibility(View.GONE);
        viewBarcodeBottom.setVisibility(View.VISIBLE);
        viewManualBottom.setVisibility(View.GONE);
        viewNfcBottom.setVisibility(View.GONE);
        txtNfcError.setVisibility(View.GONE);
        txtNfcMessage.setVisibility(View.GONE);
        Utils.hideKeyboard(txtNfcMessage);
        disableAutoLock();
        break;
      case MANUAL:
        llCodeHolder.setVisibility(View.VISIBLE);
        viewBarcodeBottom.setVisibility(View.GONE);
        viewManualBottom.setVisibility(View.VISIBLE);
        viewNfcBottom.setVisibility(View.GONE);
        txtNfcError.setVisibility(View.GONE);
        txtNfcMessage.setVisibility(View.GONE);
        Utils.showKeyboard(edtGiftCardNumber);
        disableAutoLock();
        break;
      case NFC:
        llCodeHolder.setVisibility(View.GONE);
        viewBarcodeBottom.setVisibility(View.GONE);
        viewManualBottom.setVisibility(View.GONE);
        viewNfcBottom.setVisibility(View.VISIBLE);
        txtNfcMessage.setVisibility(View.VISIBLE);
        Utils.hideKeyboard(txtNfcMessage);
        setReaderActive(true);
        break;
    }
  }

  /**
   * Places the title so its middle lies at the screen's middle, with the margin taken from
   * txtHome's left edge. Example: screen 1080, title 300 and txtHome at x 40 give 540 - 150 = 390,
   * so leftMargin becomes 350.
   */
  private void centerTitle() {
    int txtWidthToCenter = txtTitle.getMeasuredWidth();
    Display display = getWindowManager().getDefaultDisplay();
    int screenWidth = display.getWidth();
    int halfScreenWidth = screenWidth / 2;
    int newLeftMargin = halfScreenWidth - txtWidthToCenter / 2;

    int[] pos = new int[2];
    txtHome.getLocationInWindow(pos);

    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();
    params.leftMargin = newLeftMargin - pos[0];
    txtTitle.setLayoutParams(params);
  }

  /**
   * Checks the camera feature only, not whether a camera can actually be opened.
   */
  public boolean hasCamera() {
    return WaiterPadApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
  }

  /**
   * Result codes: 1023 on cancel, 1003 on back, and 1022 with the discount in returnDiscount.
   */
  public void onCancel() {
    setResult(1023);
    finish();
    Global.overrideFinishTransition(this);
  }

  public void selectBarcode() {
    selection = CurrentSelection.BARCODE;
    updateSelection();
    // Any open camera is released before a new one is opened, since Camera.open fails while a
    // camera is held.
    releaseCamera();
    startBarcodeScan();
  }

  private void startBarcodeScan() {
    frameCamera.setVisibility(View.VISIBLE);
    openCamera();
    Utils.hideKeyboard(rlBarcode);
    // Continue is disabled because a successful scan starts the check by itself.
    btnContinue.setBackgroundColor(ContextCompat.getColor(this, R.color.ok_button_disable_color));
    btnContinue.setEnabled(false);
  }

  /**
   * Clears the preview callback before release so no frame arrives for a released camera; the
   * frame is emptied and hidden even when no camera is open.
   */
  private void releaseCamera() {
    if (camera != null) {
      scanning = false;
      camera.setPreviewCallback(null);
      camera.release();
      camera = null;
    }
    frameCamera.removeAllViews();
    frameCamera.setVisibility(View.GONE);
  }

  public void selectManual() {
    selection = CurrentSelection.MANUAL;
    updateSelection();
    releaseCamera();
    btnContinue.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_dark_red));
    btnContinue.setEnabled(true);
  }

  public void selectNfc() {
    selection = CurrentSelection.NFC;
    updateSelection();
    releaseCamera();
    // Continue is disabled in NFC mode; a card read starts the check through onCardScanned.
    btnContinue.setBackgroundColor(ContextCompat.getColor(this, R.color.ok_button_disable_color));
    btnContinue.setEnabled(false);
  }


  /**
   * Each completed focus, whether or not it succeeded, schedules another attempt one second later.
   */
  Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
    public void onAutoFocus(boolean success, Camera camera) {
      focusHandler.postDelayed(autoFocusRunnable, 1000);
    }
  };

  private Runnable autoFocusRunnable = new Runnable() {
    @Override
    public void run() {
      // The loop ends once scanning is cleared or the camera is released; focus errors are only
      // logged.
      if (GiftCardActivity.this.scanning && GiftCardActivity.this.camera != null) {
        try {
          GiftCardActivity.this.camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
          Utils.log(e.getMessage());
        }
      }
    }
  };

  /**
   * Stores both NFC values, counts the read and looks up the one chosen by cardIdType: the UID for
   * CSN, otherwise the code; with no type set, the code wins when it is non-empty.
   */
  @Override
  public void onCardScanned(String code, String uid) {
    nfcCardNumber = code;
    nfcCsn = uid;

    readCount++;

    if (!TextUtils.isEmpty(cardIdType)) {
      if (cardIdType.equals("CSN")) {
        checkGiftCertificate(uid);
      } else {
        checkGiftCertificate(code);
      }
    } else {
      if (code.length() > 0)
        checkGiftCertificate(code);
      else
        checkGiftCertificate(uid);
    }
  }


  @Override
  public void checkGiftCertificate(String giftCertificateNumber) {
    // Saved so getCardNumber can report this number in error toasts when not in MANUAL mode.
    scannedCardNumber = giftCertificateNumber;
    GiftCertificateCriteria giftCertificateCriteria = new GiftCertificateCriteria();
    // The request's basket carries exactly this one gift card number.
    basket.clearGiftCardNumbers();
    basket.addGiftCardNumber(giftCertificateNumber);
    giftCertificateCriteria.setBasket(basket);
    GiftCertificateRequest giftCertificateRequest = new GiftCertificateRequest(WaiterPadApplication.getServiceContext(), giftCertificateCriteria);

    // Runs on the thread pool; its result reaches responseHandler.
    new GiftCertificateAsync(this, responseHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, giftCertificateRequest);
  }

  /**
   * Flips to the other NFC identifier and resends it, which raises readCount. Example: a first
   * read with RCX_CardNR not found at readCount 1 switches to CSN, and the second lookup makes
   * readCount 2.
   */
  @Override
  public void switchCardIdType() {
    if (cardIdType.equals("CSN")) {
      cardIdType = "RCX_CardNR";
    } else {
      cardIdType = "CSN";
    }
    onCardScanned(nfcCardNumber, nfcCsn);
  }

  @Override
  public String getCardNumber() {
    switch (selection) {
      case MANUAL:
        // Manual mode reads the field live; scanned and NFC numbers come from scannedCardNumber.
        return edtGiftCardNumber.getText().toString();
      case BARCODE:
      case NFC:
      default:
        return scannedCardNumber;
    }
  }

  @Override
  public void returnDiscount(GiftDiscount giftDiscount) {
    Intent intent = new Intent();
    intent.putExtra(Global.GIFT_CARD_DISCOUNT_KEY, giftDiscount);
    setResult(1022, intent);
    finish();
    Global.overrideFinishTransition(this);
  }

  @Override
  public void showNoBalanceError(String cardIdNumber) {
    Utils.showToast(getString(R.string.error_gift_card_no_balance));
  }

  @Override
  public void showIssueError(String cardIdNumber) {
    Utils.showToast(getString(R.string.error_gift_card_issue));
  }

  @Override
  public void onBackPressed() {
    Utils.hideKeyboard(toolbar);
    setResult(1003, null);
    finish();
    Global.overrideFinishTransition(this);
  }

  /**
   * After a reader restart the next card again gets one retry with the other identifier.
   */
  @Override
  public void onReaderRestart() {
    readCount = 0;
  }

  /**
   * True means the presenter shows the error instead of calling switchCardIdType; for NFC this
   * holds from the second read on.
   */
  @Override
  public boolean canRetry() {
    // Only an NFC read has a second value to retry with; a typed or scanned code has none.
    return readCount >= 2 || selection != CurrentSelection.NFC;
  }

  @Override
  public void showEmptyNumberError() {
    Utils.showToast(getString(R.string.error_empty_gift_card_number));
  }

  @Override
  public void showNotFoundError(String cardIdNumber) {
    Utils.showToast(getString(R.string.error_gift_card_not_found));
  }
}
