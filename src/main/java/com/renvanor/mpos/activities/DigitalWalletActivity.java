/*
 * Lets the user pick a wallet card in one of three ways: typing the number, scanning a barcode
 * with the camera through zbar, or reading an NFC card with the device reader or with the selected
 * payment terminal. It then looks the wallet up and either shows it or hands it back to the
 * caller. Every input path ends in proceedWithCardNumber, which runs DigitalWalletAsync;
 * messageHandler passes the reply to the presenter, and the overridden DigitalWalletView methods
 * are the activity's side of that exchange. A number shorter than the configured minimum goes
 * through GetFullCardTask instead, which can resolve to one card or to a customer list. A terminal
 * read builds a Base64 JSON read request, sends a CardAcquisition message, parses the key=value
 * reply and finishes with an AbortTransaction message. onCreate must build the views and presenter
 * before messageHandler and the listeners, because the listeners use both.
 */
package com.renvanor.mpos.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.Gson;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.adapters.CustomerSelectionAdapter;
import com.renvanor.mpos.asynctasks.DigitalWalletAsync;
import com.renvanor.mpos.asynctasks.GetFullCardTask;
import com.renvanor.mpos.controls.CameraPreview;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.CustomKeyListener;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.AdyenData;
import com.renvanor.mpos.entities.AdyenTerminal;
import com.renvanor.mpos.entities.CouponStatus;
import com.renvanor.mpos.entities.DigitalWallet;
import com.renvanor.mpos.entities.DigitalWalletCriteria;
import com.renvanor.mpos.entities.GetDigitalWalletInclude;
import com.renvanor.mpos.entities.LinkedCards;
import com.renvanor.mpos.entities.PersonCard;
import com.renvanor.mpos.entities.adyenCards.AdyenCards;
import com.renvanor.mpos.entities.adyenCards.classicread.ClassicCardReadRequest;
import com.renvanor.mpos.entities.adyenCards.classicread.NFCDatum;
import com.renvanor.mpos.entities.adyenCards.classicread.Operation;
import com.renvanor.mpos.entities.adyenCards.desfireread.DesfireCardReadRequest;
import com.renvanor.mpos.entities.adyenCards.desfireread.DesfireData;
import com.renvanor.mpos.entities.adyenCards.desfireread.DesfireOperation;
import com.renvanor.mpos.entities.customcards.ClassicConfig;
import com.renvanor.mpos.entities.customcards.DesfireConfig;
import com.renvanor.mpos.entities.reqres.GetDigitalWalletRequest;
import com.renvanor.mpos.entities.reqres.GetDigitalWalletResponse;
import com.renvanor.mpos.entities.reqres.GetFullCardResponse;
import com.renvanor.mpos.entities.reqres.adyenNFC.ReadNFCOnAdyen;
import com.renvanor.mpos.entities.reqres.adyenabort.DisplayAbort;
import com.renvanor.mpos.entities.reqres.adyenabort.OutputContent;
import com.renvanor.mpos.entities.reqres.adyenabort.OutputText;
import com.renvanor.mpos.entities.reqres.adyenabort.PredefinedContent;
import com.renvanor.mpos.entities.reqres.adyentprint.AdyenPrintRequest;
import com.renvanor.mpos.entities.reqres.adyentprint.CardAcquisitionRequest;
import com.renvanor.mpos.entities.reqres.adyentprint.EnableServiceRequest;
import com.renvanor.mpos.entities.reqres.adyentprint.MessageHeader;
import com.renvanor.mpos.entities.reqres.adyentprint.SaleToPOIRequest;
import com.renvanor.mpos.interfaces.CustomerSelectionListener;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.managers.VersionManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;
import com.renvanor.mpos.webservices.WebService;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the view for the presenter, as the callback for phone NFC reads from the base activity,
 * and as the listener for picks from the customer list.
 */
public class DigitalWalletActivity extends BaseNfcActionbarActivity implements DigitalWalletView, BaseNfcActionbarActivity.NFCReaderCallBack, CustomerSelectionListener {
    /**
     * Tracks the active input tab. It decides whether getEnteredCardNumber reads the text field or
     * currentCardNumber, and whether hasCardNumber waits for a second scan.
     */
    private enum CurrentSelection {
        MANUAL,
        BARCODE,
        NFC
    }

    /**
     * Set by setupViews when the "from" extra equals "checkout". When true, Continue returns the
     * wallet with result 109 instead of calling finishWithResult.
     */
    private boolean fromCheckout = false;
    private CurrentSelection currentSelection;

    /**
     * Created again on each startCamera and read by previewCallback for every frame.
     */
    private ImageScanner imageScanner;
    private Camera camera;
    private CameraPreview cameraPreview;
    /**
     * True from startCamera until a barcode is decoded or releaseCamera runs. selectBarcode
     * ignores taps while it is set, and the autofocus loop stops once it is false.
     */
    private boolean scanning;
    /**
     * Created in startCamera and used by autoFocusCallback to schedule the next focus attempt.
     */
    private Handler focusHandler;
    /**
     * Built by createMessageHandler in onCreate. It receives the DigitalWalletAsync and
     * GetFullCardTask results as message codes on the main thread.
     */
    private Handler messageHandler;

    // Presenter
    private DigitalWalletPresenter presenter;

    // Selected values
    private String currentCardNumber; // This cardNo can be '' or null.
    /**
     * "CSN" makes onCardScanned use the card uid as the number, and any other non-empty value
     * makes it use the data read from the card. loadNfcScanType may replace the default, and
     * showDigitalWalletNotFound toggles it between the two sources.
     */
    private String cardNumberSource = "RCX_CardNR";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    // Views
    @BindView(R.id.imgDone)
    ImageView imgDone;
    @BindView(R.id.imgClear)
    ImageView imgClear;

    // RELATED TO WALLET
    @BindView(R.id.txtCardNumber)
    TextView txtCardNumber;
    @BindView(R.id.txtBalance)
    TextView txtBalance;
    @BindView(R.id.txtCreditLimit)
    TextView txtCreditLimit;

    @BindView(R.id.llDwMode)
    LinearLayout llDwMode;
    @BindView(R.id.txtDwMode)
    TextView txtDwMode;


    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtHome)
    TextView txtHome;
    @BindView(R.id.tvBarcode)
    TextView tvBarcode;
    @BindView(R.id.tvManual)
    TextView tvManual;

    @BindView(R.id.btnContinue)
    CustomButton btnContinue;
    @BindView(R.id.btnCancel)
    CustomButton btnCancel;

    @BindView(R.id.llWalletInformation)
    LinearLayout llWalletInformation;
    @BindView(R.id.llLinkedCards)
    LinearLayout llLinkedCards;
    @BindView(R.id.imgCreditLimitActive)
    ImageView imgCreditLimitActive;
    @BindView(R.id.chkCreditLimitActive)
    CheckBox chkCreditLimitActive;

    @BindView(R.id.rvCustomers)
    RecyclerView rvCustomers;
    @BindView(R.id.llCodeHolder)
    View llCodeHolder;

    @BindView(R.id.edtCardNumber)
    EditText edtCardNumber;

    @BindView(R.id.rlBarcode)
    RelativeLayout rlBarcode;
    @BindView(R.id.rlManual)
    RelativeLayout rlManual;
    @BindView(R.id.rlNfc)
    View rlNfc;
    @BindView(R.id.viewBarcodeBottom)
    View viewBarcodeBottom;
    @BindView(R.id.viewManualBottom)
    View viewManualBottom;
    @BindView(R.id.viewNfcBottom)
    View viewNfcBottom;

    @BindView(R.id.frameCamera)
    FrameLayout frameCamera;

    @BindView(R.id.txtNfcMessage)
    TextView txtNfcMessage;
    @BindView(R.id.txtNfcError)
    TextView txtNfcError;

    @BindView(R.id.btnScanWithAdyen)
    CustomButton btnScanWithAdyen;


    // Adapter
    private RecyclerView.Adapter customerAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private DigitalWallet digitalWallet;
    /**
     * Set to true as soon as a lookup starts and set to false by loadDigitalWalletByCardNumber.
     * Checkout accepts a wallet only while it is true and walletCardNumber still matches the
     * entered number.
     */
    private boolean walletValid;
    /**
     * The card number of the last wallet lookup started by proceedWithCardNumber.
     */
    private String walletCardNumber;
    private CustomProgress progressDialog;
    /**
     * Counts onCardScanned calls since the last onResume or onReaderRestart. hasCardNumber
     * compares it against 2.
     */
    private int attempts = 0;
    /**
     * The last value and uid taken from a card. They are kept so showDigitalWalletNotFound can
     * replay the same scan with the other source.
     */
    private String cardData, cardUid;


    /**
     * Needs digitalWallet to be assigned first, as showDigitalWallet does. Earlier rows are
     * removed so that showing a second wallet does not stack its cards under those of the first.
     */
    private void showLinkedCards() {
        if (llLinkedCards.getChildCount() > 0) {
            llLinkedCards.removeAllViews();
        }
        if(digitalWallet.getLinkedCards()!=null &&
                digitalWallet.getLinkedCards().size()>0){
            llLinkedCards.setVisibility(View.VISIBLE);
            for (LinkedCards cards : digitalWallet.getLinkedCards()) {
                llLinkedCards.addView(createCardNumberView(cards.getCardNumber()));
            }
        }else{
            llLinkedCards.setVisibility(View.GONE);
        }
    }

    /**
     * Sends an EnableService message with AbortTransaction to the selected terminal after each
     * card-acquisition attempt. When display is true it also asks the customer display to show the
     * predefined AcceptedAnimated content with the text "Done".
     */
    private void sendAbortDisplay(Boolean display) {
        AdyenData data = UserManager.getInstance().getAdyenData();
        // The service ID is the epoch time in whole seconds, for example 1234567890123 ms gives
        // "1234567890". Two messages sent within the same second therefore share an ID.
        String currentServiceId = String.valueOf(System.currentTimeMillis() / 1000L);

        String processMessage = "Done";
        MessageHeader messageHeader = new MessageHeader();
        messageHeader.setProtocolVersion("3.0");
        messageHeader.setMessageClass("Service");
        messageHeader.setMessageCategory("EnableService");
        messageHeader.setMessageType("Request");
        messageHeader.setServiceID(currentServiceId);
        messageHeader.setSaleID(data.getSaleId());
        // findTerminal resolves the stored serial. When nothing is stored, it picks the first
        // configured terminal and stores that terminal's serial.
        messageHeader.setPoiid(findTerminal(Prefs.getEncryptedString("selected_adyen_terminal")).getTerminalSerialNo());


        EnableServiceRequest enableServiceRequest = new EnableServiceRequest();
        enableServiceRequest.transactionAction = "AbortTransaction";
        // Only successful reads pass true, so the terminal shows "Done" only when a value or uid
        // was found.
        if (display) {
            DisplayAbort displayAbort = new DisplayAbort();
            OutputContent outputContent = new OutputContent();

            PredefinedContent predefinedContent = new PredefinedContent();
            predefinedContent.setReferenceID("AcceptedAnimated");

            // Build the output content
            outputContent.setPredefinedContent(predefinedContent);
            outputContent.setOutputFormat("Text");

            // Create the list of OutputText
            List<OutputText> outputTexts = new ArrayList<>();
            OutputText outputText = new OutputText();
            outputText.setText(processMessage);
            outputTexts.add(outputText);

            // Add output texts to the content
            outputContent.setOutputText(outputTexts);
            displayAbort.setOutputContent(outputContent);
            displayAbort.setInfoQualify("Display");
            displayAbort.setDevice("CustomerDisplay");
            enableServiceRequest.displayAbort = displayAbort;
        }

        SaleToPOIRequest saleToPOIRequest = new SaleToPOIRequest();
        saleToPOIRequest.setMessageHeader(messageHeader);
        saleToPOIRequest.setEnableServiceRequest(enableServiceRequest);
        AdyenPrintRequest abortAdyenPrintRequest = new AdyenPrintRequest();
        abortAdyenPrintRequest.setSaleToPOIRequest(saleToPOIRequest);

        WebService webService = new WebService();
        // The response body is ignored. Only a transport failure is reported, as a toast.
        webService.sendAdyenRequest(data.getApiKey(), abortAdyenPrintRequest, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("printOnAdyen", "onFailure: ");
                Toast.makeText(getApplicationContext(), t.getLocalizedMessage().toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Asks the terminal to read a card and waits for the reply in the callback. type is "classic"
     * or "desfire" and selects both the read request placed in saleToPOIData and the parser used
     * on the reply.
     */
    private void requestCardAcquisition(String type) {
        AdyenData data = UserManager.getInstance().getAdyenData();
        String currentServiceId = String.valueOf(System.currentTimeMillis() / 1000L);
        MessageHeader messageHeader = new MessageHeader();
        messageHeader.setProtocolVersion("3.0");
        messageHeader.setMessageClass("Service");
        messageHeader.setMessageCategory("CardAcquisition");
        messageHeader.setMessageType("Request");
        messageHeader.setServiceID(currentServiceId);
        messageHeader.setSaleID(data.getSaleId());
        messageHeader.setPoiid(findTerminal(Prefs.getEncryptedString("selected_adyen_terminal")).getTerminalSerialNo());

        XMLGregorianCalendar timestamp;
        try {
            // The timestamp is the current local time in XML date format. A missing
            // DatatypeFactory is rethrown unchecked.
            timestamp = DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar());
        } catch (DatatypeConfigurationException e) {
            throw new RuntimeException(e);
        }
        CardAcquisitionRequest.SaleData.SaleTransactionID transactionID = new CardAcquisitionRequest.SaleData.SaleTransactionID();
        transactionID.transactionID = "02072";
        transactionID.timeStamp = timestamp.toString();
        CardAcquisitionRequest.SaleData saleData = new CardAcquisitionRequest.SaleData();
        saleData.saleTransactionID = transactionID;
        // Any type other than the two known strings leaves saleToPOIData unset.
        if (type.equals("classic")) {
            saleData.saleToPOIData = buildClassicRequest();
        } else if (type.equals("desfire")) {
            saleData.saleToPOIData = buildDesfireRequest();
        }
        CardAcquisitionRequest.CardAcquisitionTransaction cardAcquisitionTransaction = new CardAcquisitionRequest.CardAcquisitionTransaction();
        CardAcquisitionRequest cardAcquisitionRequest = new CardAcquisitionRequest();
        cardAcquisitionRequest.saleData = saleData;
        cardAcquisitionRequest.cardAcquisitionTransaction = cardAcquisitionTransaction;
        SaleToPOIRequest saleToPOIRequest = new SaleToPOIRequest();
        saleToPOIRequest.setMessageHeader(messageHeader);
        saleToPOIRequest.setCardAcquisitionRequest(cardAcquisitionRequest);
        saleToPOIRequest.setSaleToPOIData("");

        AdyenPrintRequest adyenPrintRequest = new AdyenPrintRequest();
        adyenPrintRequest.setSaleToPOIRequest(saleToPOIRequest);


        WebService webService = new WebService();
        // The progress dialog is shown before the call and dismissed first in both callbacks.
        progressDialog = CustomProgress.show(this, LanguageManager.getInstance().getLoading(), true, false, null);
        webService.readNfcOnAdyen(data.getApiKey(), adyenPrintRequest, new Callback<ReadNFCOnAdyen>() {
            @Override
            public void onResponse(Call<ReadNFCOnAdyen> call, Response<ReadNFCOnAdyen> response) {
                progressDialog.dismiss();
                try {
                    ReadNFCOnAdyen readNFCOnAdyen = response.body();
                    // A null body takes the else branch. A body whose nested response fields are
                    // absent throws inside the try, and the catch below aborts and logs event 15.
                    if (readNFCOnAdyen != null && readNFCOnAdyen.saleToPOIResponse.cardAcquisitionResponse.response.result.equals("Success")) {
                        String cardData = readNFCOnAdyen.saleToPOIResponse.cardAcquisitionResponse.response.additionalResponse;
                        boolean display = false;
                        if (type.equals("classic")) {
                            display = handleClassicData(cardData);
                        } else if (type.equals("desfire")) {
                            display = handleDesfireData(cardData);
                        }
                        // Each outcome, including parse failures, ends with sendAbortDisplay, so
                        // every acquisition request is followed by an abort message.
                        sendAbortDisplay(display);
                    } else {
                        sendAbortDisplay(false);
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Failed to scan", Toast.LENGTH_SHORT).show();
                    EventLogManager.getInstance(DigitalWalletActivity.this).logEvent(15, "Failed to scan" + e.getMessage());
                    e.printStackTrace();
                    sendAbortDisplay(false);
                }
            }

            @Override
            public void onFailure(Call<ReadNFCOnAdyen> call, Throwable t) {
                progressDialog.dismiss();
                Log.d("printOnAdyen", "onFailure: ");
                sendAbortDisplay(false);
                Toast.makeText(getApplicationContext(), t.getLocalizedMessage().toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Runs for every camera preview frame until a barcode is decoded or the preview callback is
     * removed.
     */
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters;
            try {
                // getParameters can throw once the camera has been released or has failed. The
                // camera is then reopened 200 ms later instead of the frame being scanned.
                parameters = camera.getParameters();
            } catch (Exception e) {
                releaseCamera();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startCamera();
                    }
                }, 200);
                return;
            }
            Camera.Size size = parameters.getPreviewSize();
            // The frame is handed to zbar as an 8-bit grey image in "Y800" format, at the preview
            // size.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // scanImage returns the number of symbols found. Zero means this frame is dropped and
            // the next one is tried.
            int result = imageScanner.scanImage(barcode);

            if (result != 0) {
                // scanning is cleared and the preview callback removed before the result is read,
                // so a later frame cannot decode a second time.
                scanning = false;
                if (DigitalWalletActivity.this.camera != null) {
                    DigitalWalletActivity.this.camera.setPreviewCallback(null);
                    DigitalWalletActivity.this.camera.stopPreview();
                }

                // Only the first decoded symbol is used when a frame holds several.
                Symbol sym = imageScanner.getResults().iterator().next();
                currentCardNumber = sym.getData();

                // While the barcode tab is still active the camera is kept here; selectManual,
                // reached through the click below, releases it.
                if (currentSelection != CurrentSelection.BARCODE) {
                    releaseCamera();
                }

                // Perform a click on manual button
                presenter.onContinue();
                // This order matters: clicking the manual tab runs resetSelectionViews, which
                // empties the text field and releases the camera, so the scanned number has to be
                // written back into the field afterwards. The MANUAL branch leaves currentCardNumber
                // untouched, so it still holds the value read from the barcode.
                rlManual.performClick();
                edtCardNumber.setText(currentCardNumber);
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Each finished focus attempt schedules the next one a second later, so focusing keeps
            // cycling while the camera runs.
            focusHandler.postDelayed(autoFocusRunnable, 1000);
        }
    };

    private Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends once releaseCamera clears scanning or camera. A focus call that throws
            // is only logged.
            if (scanning && camera != null) {
                try {
                    camera.autoFocus(autoFocusCallback);
                } catch (Exception e) {
                    Utils.log(e.getMessage());
                }
            }
        }
    };

    /**
     * A safe way to get an instance of the Camera object.
     */
    public static Camera openCamera() {
        // Camera.open with no arguments opens the first back-facing camera. It also yields null
        // when the device has none.
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            e.printStackTrace();
        }
        return c; // returns null if camera is unavailable
    }


    /**
     * Creates a CustomTextView for a card number.
     */
    private CustomTextView createCardNumberView(String cardNumber) {
        // Builds one row for the linked-card list: a bullet before the number, 4 dp padding on
        // every side and 15-unit text.
        CustomTextView cardNumberView = new CustomTextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cardNumberView.setLayoutParams(layoutParams);
        cardNumberView.setText("• " + cardNumber);
        cardNumberView.setPadding(Utils.dpToPx(4), Utils.dpToPx(4), Utils.dpToPx(4), Utils.dpToPx(4));
        cardNumberView.setTextColor(getResources().getColor(androidx.appcompat.R.color.background_material_dark));
        cardNumberView.setTextSize(15);
        return cardNumberView;
    }

    private int resolveThemeAttribute(final Activity activity, final int attribute) {
        // An attribute of 0 returns 0 without touching the theme; otherwise the theme resolves the
        // attribute to its resource ID.
        if (attribute == 0) return 0;

        final TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(attribute, value, true);
        return value.resourceId;
    }

    /**
     * Turns each pair of hex digits into one char, for example "4142" gives "AB". An odd length
     * makes the last substring run past the end and throw, and a non-hex pair throws
     * NumberFormatException.
     */
    public static String hexToAscii(String hexStr) {
        StringBuilder output = new StringBuilder("");

        for (int i = 0; i < hexStr.length(); i += 2) {
            String str = hexStr.substring(i, i + 2);
            output.append((char) Integer.parseInt(str, 16));
        }

        return output.toString();
    }

    /**
     * The toolbar navigation icon and the home text both go through onBackPressed, so they give
     * the same result code as the back key.
     */
    private void setupToolbar() {
        txtTitle.setText(getString(R.string.digital_wallet_info));
        txtTitle.measure(0, 0);

        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_bg));
        toolbar.setNavigationIcon(resolveThemeAttribute(this, com.google.android.material.R.attr.homeAsUpIndicator));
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
     * Sets the initial tab from the stored default card method and creates the presenter. It runs
     * after loadNfcScanType and before createMessageHandler and setupListeners.
     */
    private void setupViews() {

        currentSelection = CurrentSelection.MANUAL;

        // hasExtra is checked first so that equals is never called on a missing extra.
        fromCheckout = getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("checkout");

        tvBarcode.setText(LanguageManager.getInstance().getBarcode());
        tvManual.setText(LanguageManager.getInstance().getManual());

        btnContinue.setText(fromCheckout ? LanguageManager.getInstance().getCheckout() : LanguageManager.getInstance().getContinue());
        btnCancel.setVisibility(View.GONE);

        edtCardNumber.setHint(getResources().getString(R.string.digital_wallet_card));
        edtCardNumber.addTextChangedListener(new CustomKeyListener());

        rvCustomers.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        rvCustomers.setLayoutManager(layoutManager);

        // Without an NFC adapter the NFC tab is hidden and the reader callback is never registered
        // with the base activity.
        NfcManager manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfcAdapter = manager.getDefaultAdapter();
        if (nfcAdapter == null) {
            rlNfc.setVisibility(View.GONE);
        } else {
            rlNfc.setVisibility(View.VISIBLE);
            setReaderCallback(this);
        }

        // Shows the done and clear icons while the field has text and hides them when it becomes
        // empty.
        edtCardNumber.addTextChangedListener(new TextWatcher() {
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

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Show keyboard
        edtCardNumber.postDelayed(() -> showKeyboard(), 100);

        // Hide the barcode option when there is no camera
        if (!hasCamera()) {
            // The barcode tab is hidden when the device reports no camera feature.
            rlBarcode.setVisibility(View.GONE);
        } else {
            rlBarcode.setVisibility(View.VISIBLE);
        }

        // Compared ignoring case: empty or "MANUAL_CARD_METHOD" selects manual, the barcode and
        // NFC values select their tabs. Any other value keeps MANUAL from the start of the method
        // but never calls selectManual.
        final String defCardMethod = Prefs.getEncryptedString("DEFAULT_CARD_METHOD");
        if (defCardMethod.equalsIgnoreCase("") || defCardMethod
                .equalsIgnoreCase("MANUAL_CARD_METHOD")) {
            currentSelection = CurrentSelection.MANUAL;
            selectManual();
        } else if (defCardMethod.equalsIgnoreCase("BARCODE_CARD_METHOD")) {
            currentSelection = CurrentSelection.BARCODE;
            selectBarcode();
        } else if (defCardMethod.equalsIgnoreCase("NFC_CARD_METHOD")) {
            currentSelection = CurrentSelection.NFC;
            selectNfc();
        }

        // The presenter is created last. startCamera only posts its work, so preview frames that
        // call the presenter arrive after this assignment.
        presenter = new DigitalWalletPresenter(this);
    }

    /**
     * Builds the MifareClassic read request that the terminal is asked to run, as single-line
     * Base64 of its JSON.
     */
    private String buildClassicRequest() {
        try {


            ClassicCardReadRequest classicCardReadRequest = new ClassicCardReadRequest();
            Operation operation = new Operation();
            operation.setType("NFCRead");
            operation.setVariant("MifareClassic");
            NFCDatum nfcData = new NFCDatum();

            AdyenCards adyenCards = UserManager.getInstance().getAppConfig().getConfig().getAdyenCards();
            // A sector number of 0 is treated as unset and left out of the request.
            if (adyenCards.getClassicConfig().getSectorNumber() != 0) {
                nfcData.setSector(adyenCards.getClassicConfig().getSectorNumber());
            }
            // "KeyA" maps to "a" and "KeyB" to "b"; any other key type leaves the field unset.
            if (adyenCards.getClassicConfig().getKeyType().getType().equals("KeyA")) {
                nfcData.setKeyType("a");
            } else if (adyenCards.getClassicConfig().getKeyType().getType().equals("KeyB")) {
                nfcData.setKeyType("b");
            }
            List<NFCDatum> nfcDatumList = new ArrayList<>();
            nfcDatumList.add(nfcData);
            operation.setNFCData(nfcDatumList);
            List<Operation> operations = new ArrayList<>();
            operations.add(operation);
            classicCardReadRequest.setOperation(operations);
            String json = new Gson().toJson(classicCardReadRequest, ClassicCardReadRequest.class);
            // Base64.DEFAULT breaks its output with newlines, which are removed so the value goes
            // out as one line.
            String message = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            message = message.replace("\n", "");

            return message;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the MifareDesfire read request, with one file ID, offset and length taken from the
     * DESFire config, as single-line Base64 of its JSON.
     */
    private String buildDesfireRequest() {
        try {
            DesfireCardReadRequest desfireCardReadRequest = new DesfireCardReadRequest();
            DesfireOperation operation = new DesfireOperation();
            operation.setType("NFCRead");
            operation.setVariant("MifareDesfire");
            DesfireData desfireData = new DesfireData();
            AdyenCards adyenCards = UserManager.getInstance().getAppConfig().getConfig().getAdyenCards();
            if (adyenCards.getDesfireConfig().getAppid() != null) {
                // Double quotes are stripped from the app ID, so a configured value of "ABCD" in
                // quotes is sent as ABCD.
                desfireData.setAid(adyenCards.getDesfireConfig().getAppid().replace("\"", ""));
            }
            desfireData.setKeyId(adyenCards.getDesfireConfig().getReadKeyNumber());
            List<Integer> fileIds = new ArrayList<>();
            fileIds.add(adyenCards.getDesfireConfig().getFileNumber());
            desfireData.setFileIds(fileIds);
            List<Integer> offsets = new ArrayList<>();
            offsets.add(adyenCards.getDesfireConfig().getDataOffset());
            desfireData.setFileOffsets(offsets);
            List<Integer> fileLengths = new ArrayList<>();
            fileLengths.add(adyenCards.getDesfireConfig().getDataLength());
            desfireData.setFileLengths(fileLengths);
            List<DesfireData> desfireDataList = new ArrayList<>();
            desfireDataList.add(desfireData);
            operation.setDesFireData(desfireDataList);
            List<DesfireOperation> desfireOperations = new ArrayList<>();
            desfireOperations.add(operation);
            desfireCardReadRequest.setOperation(desfireOperations);
            String json = new Gson().toJson(desfireCardReadRequest, DesfireCardReadRequest.class);
            String message = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);

            message = message.replace("\n", "");
            return message;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }

    private void startBarcodeScan() {
        frameCamera.setVisibility(View.VISIBLE);
        // When no scan is running the camera starts at once. Otherwise it is released and reopened
        // a second later.
        if (!scanning) {
            startCamera();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            releaseCamera();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCamera();
                }
            }, 1000);
        }

        Utils.hideKeyboard(rlBarcode);


        // Continue stays disabled until a scan fills in a card number.
        btnContinue.setBackgroundColor(ContextCompat.getColor(this, R.color.ok_button_disable_color));
        btnContinue.setEnabled(false);
    }

    /**
     * Parses the terminal's &-separated key=value reply. A part containing "data=" gives the hex
     * data, and a part containing "NFC.uid=" gives the uid; in both cases the value is what
     * follows the first "=". The chosen slice of the data is converted to the configured return
     * type. It returns true and passes the result on when either the value or the uid is
     * non-empty.
     */
    private boolean handleClassicData(String cardData) {
        try {
            ClassicConfig classicConfig = UserManager.getInstance().getAppConfig().getConfig().getAdyenCards().getClassicConfig();
            String[] response = cardData.split("&");
            String data = "";
            String uid = "";
            for (String s : response) {
                if (s.contains("data=")) {
                    data = s.substring(s.indexOf("=") + 1);
                } else if (s.contains("NFC.uid=")) {
                    uid = s.substring(s.indexOf("=") + 1);
                    cardUid = uid;
                }
            }
            String trimmedValueInfo = "";
            // data starts as "" and substring never returns null, so this block runs on each call.
            if (data != null) {
                byte[] byteData = Utils.hexStringToBytes(data);
                // An end past the array pads the result with zero bytes. An offset above the end
                // throws, and the catch below then returns false.
                byte[] trimmedData = Arrays.copyOfRange(byteData, classicConfig.getDataOffset(),
                        classicConfig.getDataOffset() + classicConfig.getDataLength());

                String hexVal = Utils.bytesToHexString(trimmedData);
                // ASCII is the result when the return type matches none of the three names. For
                // example, offset 1 and length 2 over "00414243" give bytes 41 42, hex "4142",
                // ASCII "AB", or Dec 16706.
                trimmedValueInfo = hexToAscii(hexVal);
                if (classicConfig.getReturnType().equalsIgnoreCase("Hex")) {
                    trimmedValueInfo = hexVal;
                } else if (classicConfig.getReturnType().equalsIgnoreCase("Dec")) {
                    trimmedValueInfo = String.valueOf(new BigInteger(hexVal, 16));
                } else if (classicConfig.getReturnType().equalsIgnoreCase("ASCII")) {
                    trimmedValueInfo = hexToAscii(hexVal);
                }
                Log.d("AdyenCardRead", "Classic data 16 = " + hexVal);
                Log.d("AdyenCardRead", "Classic data value = " + trimmedValueInfo.trim());
                this.cardData = trimmedValueInfo;
            }
            // onCardScanned receives the trimmed value and the uid and decides, from
            // cardNumberSource, which of the two becomes the card number.
            if (!trimmedValueInfo.equals("") || !uid.equals("")) {
                onCardScanned(trimmedValueInfo.trim(), uid);
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Parses the reply in the same way as handleClassicData. Here the slice always starts at byte
     * 0, because the data offset is only sent in the request from buildDesfireRequest. For
     * example, length 2 over "41424344" gives "4142".
     */
    private boolean handleDesfireData(String cardData) {
        try {
            DesfireConfig desfireConfig = UserManager.getInstance().getAppConfig().getConfig().getAdyenCards().getDesfireConfig();
            String[] response = cardData.split("&");
            String data = "";
            String uid = "";
            for (String s : response) {
                if (s.contains("data=")) {
                    data = s.substring(s.indexOf("=") + 1);
                } else if (s.contains("NFC.uid=")) {
                    uid = s.substring(s.indexOf("=") + 1);
                    cardUid = uid;
                }
            }
            String trimmedValueInfo = "";
            if (data != null) {
                byte[] byteData = Utils.hexStringToBytes(data);
                byte[] trimmedData = Arrays.copyOfRange(byteData, 0,
                        desfireConfig.getDataLength());

                String hexVal = Utils.bytesToHexString(trimmedData);

                // Unlike the classic path there is no default, so an unknown return type leaves
                // the value "" and success then depends on the uid.
                if (desfireConfig.getReturnType().equalsIgnoreCase("Hex")) {
                    trimmedValueInfo = hexVal;
                } else if (desfireConfig.getReturnType().equalsIgnoreCase("Dec")) {
                    trimmedValueInfo = String.valueOf(new BigInteger(hexVal, 16));
                } else if (desfireConfig.getReturnType().equalsIgnoreCase("ASCII")) {
                    trimmedValueInfo = hexToAscii(hexVal);
                }
                Log.d("AdyenCardRead", "MiFare data 16 = " + hexVal);
                Log.d("AdyenCardRead", "MiFare data value = " + trimmedValueInfo.trim());
                this.cardData = trimmedValueInfo;
            }
            if (!trimmedValueInfo.equals("") || !uid.equals("")) {
                onCardScanned(trimmedValueInfo.trim(), uid);
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Clears scanning and the preview callback before release, so no frame or focus step touches
     * the closed camera. The preview frame is emptied and hidden even when no camera is open.
     */
    private void releaseCamera() {
        if (camera != null) {
            // Release
            scanning = false;
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }

        frameCamera.removeAllViews();
        frameCamera.setVisibility(View.GONE);
    }

    private void setupListeners() {
        rlBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the barcode tab while it is already active is ignored, so the running
                // camera is not restarted.
                if (currentSelection != CurrentSelection.BARCODE) {
                    selectBarcode();
                }
            }
        });

        rlManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectManual();
            }
        });

        rlNfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clean current card number
                selectNfc();
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In manual mode this is the trimmed field text; otherwise it is the number taken
                // from the last barcode or card.
                currentCardNumber = getEnteredCardNumber();

                if (currentCardNumber == null || currentCardNumber.trim().isEmpty()) {
                    showEmptyCardNumberError();
                    return;
                }
                int minimumLength = UserManager.getInstance().getAppConfig().getConfig().getCardMinLength();
                // For example, with a minimum of 6 the entry "12345" starts a full-card lookup
                // rather than going straight to an error.
                if (currentCardNumber.length() < minimumLength) {
                    showInvalidCardNumber(currentCardNumber);
                    return;
                }

                // In checkout the found wallet is returned to the caller
                if (fromCheckout) {
                    // No wallet returned?
                    if (!walletValid || !currentCardNumber.equals(walletCardNumber)) {
                        showInvalidCard();
                        return;
                    }

                    if (!hasSufficientBalance()) {
                        showInsufficientBalance();
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra(Global.DIGITAL_WALLET_KEY, digitalWallet);
                    // Result code 109 carries the wallet under Global.DIGITAL_WALLET_KEY for the
                    // checkout caller.
                    setResult(109, intent);
                    finish();
                    Global.overrideFinishTransition(DigitalWalletActivity.this);
                } else {
                    finishWithResult();
                }
            }
        });

        imgDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onContinue();
            }
        });

        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field also hides the wallet panel from the previous lookup.
                edtCardNumber.setText("");
                llWalletInformation.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Keeps the text before the first ";", for example "CSN;RCX_CardNR" gives "CSN". An empty
     * setting keeps the default source.
     */
    private void loadNfcScanType() {
        final String nfcScanType = UserManager.getInstance().getAppConfig().getConfig().getNFCScanType();
        if (!TextUtils.isEmpty(nfcScanType)) {
            cardNumberSource = nfcScanType.split(";")[0];
        }
    }

    /**
     * Switches the tab underline, fields and keyboard to match currentSelection, which callers
     * must set before calling this. The wallet panel is hidden in every case.
     */
    private void resetSelectionViews() {
        llWalletInformation.setVisibility(View.GONE);

        switch (currentSelection) {

            case BARCODE:
                // Barcode and NFC drop the previous number, so a fresh scan has to supply one.
                currentCardNumber = null;
                llCodeHolder.setVisibility(View.GONE);
                viewBarcodeBottom.setVisibility(View.VISIBLE);
                viewManualBottom.setVisibility(View.GONE);
                viewNfcBottom.setVisibility(View.GONE);
                txtNfcError.setVisibility(View.GONE);
                txtNfcMessage.setVisibility(View.GONE);
                btnScanWithAdyen.setVisibility(View.GONE);

                edtCardNumber.setText("");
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
                btnScanWithAdyen.setVisibility(View.GONE);

                // Manual empties the field but keeps currentCardNumber, which the barcode and
                // wallet paths write back afterwards.
                edtCardNumber.setText("");
                Utils.showKeyboard(edtCardNumber);
                disableAutoLock();
                break;

            case NFC:
                currentCardNumber = null;
                llCodeHolder.setVisibility(View.GONE);
                viewBarcodeBottom.setVisibility(View.GONE);
                viewManualBottom.setVisibility(View.GONE);
                viewNfcBottom.setVisibility(View.VISIBLE);
                txtNfcMessage.setVisibility(View.VISIBLE);
                btnScanWithAdyen.setVisibility(View.VISIBLE);
                Utils.hideKeyboard(txtNfcMessage);

                // The NFC branch turns the phone reader on and leaves the field text and auto-lock
                // as they were.
                setReaderActive(true);

                break;
        }
    }


    /**
     * The available balance comes from the presenter and must be strictly above zero, so a balance
     * of 0.0 blocks checkout.
     */
    private boolean hasSufficientBalance() {
        final double balance = presenter.getAvailableBalance();
        final String message = String.format(LanguageManager.getInstance().getCardBalance(),
                String.valueOf(balance));

        return balance > 0;
    }

    // Callback when client selected a customer from the list
    @Override
    public void onCustomerSelected(String name, String location, String cardNumber, String decimalCardNumber, String birthDate) {
        // Remove list of customers
        if (rvCustomers.getVisibility() == View.VISIBLE) {
            rvCustomers.setVisibility(View.GONE);
        }

        // Only the card number of the chosen customer is used; name, location, decimal number and
        // birth date are ignored.
        currentCardNumber = cardNumber;
        proceedWithCardNumber(currentCardNumber);
    }

    /**
     * Every input path ends here. walletValid is set before the reply arrives and is cleared only
     * if loadDigitalWalletByCardNumber later runs. The request runs on the thread-pool executor,
     * and its result reaches messageHandler.
     */
    @Override
    public void proceedWithCardNumber(String cardNumber) {
        this.currentCardNumber = cardNumber;
        this.walletValid = true;
        this.walletCardNumber = cardNumber;

        final DigitalWalletCriteria criteria = new DigitalWalletCriteria();
        criteria.setCardNumber(cardNumber);
        criteria.setInclude(new GetDigitalWalletInclude(false, true));
        final GetDigitalWalletRequest request = new GetDigitalWalletRequest(WaiterPadApplication.getServiceContext(), criteria);
        new DigitalWalletAsync(this, messageHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    // Retry the last scan with the other card number source
    @Override
    public void showDigitalWalletNotFound() {
        // Switches between uid and data and replays the last scan. Each replay goes through
        // onCardScanned, which raises attempts, so after the first retry hasCardNumber reports
        // true for NFC.
        if (cardNumberSource.equals("CSN")) {
            cardNumberSource = "RCX_CardNR";
        } else {
            cardNumberSource = "CSN";
        }
        onCardScanned(cardData, cardUid);
    }


    /**
     * Switches to the manual tab with the looked-up number in the field, then fills the panel with
     * the card number, the available balance rounded to two places, the credit limit and its
     * active icon, and the linked cards.
     */
    @Override
    public void showDigitalWallet(DigitalWallet digitalWallet) {
        // Switching to the manual tab empties the text field, so the card number is set again
        // right after. The manual branch does not clear currentCardNumber.
        rlManual.performClick();
        edtCardNumber.setText(currentCardNumber);
        Utils.hideKeyboard(edtCardNumber);

        this.digitalWallet = digitalWallet;
        llWalletInformation.setVisibility(View.VISIBLE);
        txtCardNumber.setText(digitalWallet.getCardNumber());
        txtBalance.setText(String.valueOf(Utils.round(presenter.getAvailableBalance(), 2)));
        txtCreditLimit.setText(String.valueOf(digitalWallet.getCreditLimit()));
        imgCreditLimitActive.setImageResource(digitalWallet.isCreditLimitActivated() ? R.drawable.ic_credit_lmt_active
                : R.drawable.ic_credit_lmt_inactive);

        showLinkedCards();

        // Show register mode if versioning is set
        if (VersionManager.isShopVersionAtLeast850()) {
            llDwMode.setVisibility(View.VISIBLE);

            // Registration mode 0 shows immediate; any other value shows temporary.
            if (digitalWallet.getSalesRegistrationMode() == 0) {
                txtDwMode.setText(getString(R.string.immediate));
            } else {
                txtDwMode.setText(getString(R.string.temporary));
            }
        }
    }

    /**
     * Offline, only a network-error dialog is shown. Online, GetFullCardTask searches for the card
     * and its reply arrives in messageHandler as code 70 or 71.
     */
    @Override
    public void showInvalidCardNumber(String cardNumber) {
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            // Show an error message. We are in offline mode
            final String title = LanguageManager.getInstance().getAlert();
            final String description = LanguageManager.getInstance().getNetworkError();
            new CommonDialog(this, title, description, null).show();
        } else {
            // If not, get the full card from server and possible options
            GetFullCardTask full = new GetFullCardTask(this, messageHandler);
            full.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, UserManager.getInstance().createGetCardRequest(cardNumber));
        }
    }

    /**
     * Stores the scan for replays, counts the attempt and looks up the number. For example, with
     * source "CSN", uid "04A1" and data "123", the lookup uses "04A1". With an empty source, the
     * data is used when non-empty and the uid otherwise.
     */
    @Override
    public void onCardScanned(String cardData, String cardUid) {
        this.cardData = cardData;
        this.cardUid = cardUid;
        attempts++;

        if (!TextUtils.isEmpty(cardNumberSource)) {
            if (cardNumberSource.equals("CSN")) {
                proceedWithCardNumber(cardUid);
            } else {
                proceedWithCardNumber(cardData);
            }
        } else {
            if (cardData.length() > 0) {
                proceedWithCardNumber(cardData);
            } else {
                proceedWithCardNumber(cardUid);
            }
        }
        // Continue is enabled right after the lookup starts, before its reply arrives.
        btnContinue.setEnabled(true);
        btnContinue.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_dark_red));
    }

    /**
     * Uses the application context's package manager, so the check does not depend on this
     * activity's state.
     */
    public boolean hasCamera() {
        return WaiterPadApplication.getContext().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Posts the camera setup to the current thread's looper. The camera opens, zbar scans every
     * third line in both directions with QR codes enabled, and the preview view is attached before
     * frames start arriving through previewCallback.
     */
    private void startCamera() {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (hasCamera()) {
                    // scanning is set before the camera opens, so a failed open leaves it true and
                    // selectBarcode keeps ignoring taps until releaseCamera runs.
                    scanning = true;

                    focusHandler = new Handler();
                    camera = openCamera();
                    if (camera == null) {
                        Utils.showToast(LanguageManager.getInstance().getCameraNotSupported());
                        return;
                    }

                    imageScanner = new ImageScanner();
                    imageScanner.setConfig(0, Config.X_DENSITY, 3);
                    imageScanner.setConfig(0, Config.Y_DENSITY, 3);
                    imageScanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);
                    cameraPreview = new CameraPreview(WaiterPadApplication.getContext(), camera, previewCallback, autoFocusCallback);
                    frameCamera.addView(cameraPreview);
                    camera.setPreviewCallback(previewCallback);
                    camera.startPreview();
                } else {
                    Utils.showToast(LanguageManager.getInstance().getCameraNotSupported());
                }
                handler.removeCallbacks(this);
            }
        });
    }

    public void showCustomerList(ArrayList<PersonCard> pc) {
        // A new adapter is built for each list; a pick returns through onCustomerSelected.
        customerAdapter = new CustomerSelectionAdapter(pc, this);
        rvCustomers.setAdapter(customerAdapter);
        rvCustomers.setVisibility(View.VISIBLE);
    }

    public void finishWithResult() {
        // Result code 1023 with no data is used outside checkout.
        setResult(1023);
        finish();
        Global.overrideFinishTransition(this);
    }

    public void selectBarcode() {
        // Returns while the camera is scanning, so the tab is not reset under a running preview.
        if (scanning) {
            return;
        }
        currentSelection = CurrentSelection.BARCODE;
        resetSelectionViews();
        startBarcodeScan();
    }

    @Override
    public String getEnteredCardNumber() {
        // Manual mode reads the trimmed field text; barcode and NFC return currentCardNumber,
        // which can be null before any scan.
        if (currentSelection != CurrentSelection.MANUAL) {
            return currentCardNumber;
        } else {
            return edtCardNumber.getText().toString().trim();
        }
    }

    public void selectManual() {
        currentSelection = CurrentSelection.MANUAL;
        // Selection, view reset and camera release run in this order. resetSelectionViews reads
        // currentSelection, and the camera must close when leaving barcode.
        resetSelectionViews();
        releaseCamera();

        btnContinue.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_dark_red));
        btnContinue.setEnabled(true);
    }

    public void selectNfc() {
        currentSelection = CurrentSelection.NFC;
        resetSelectionViews();
        releaseCamera();

        // Continue stays disabled until onCardScanned enables it after a read.
        btnContinue.setBackgroundColor(ContextCompat.getColor(this, R.color.ok_button_disable_color));
        btnContinue.setEnabled(false);

        // The click listener is set again on each call. A tap checks the terminal and the card
        // config, then starts a terminal read.
        btnScanWithAdyen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String serialNumber = Prefs.getEncryptedString("selected_adyen_terminal");
                AdyenTerminal selectedTerminal = findTerminal(serialNumber);
                AdyenCards adyenCards = UserManager.getInstance().getAppConfig().getConfig().getAdyenCards();
                // With no stored serial, findTerminal stores the first terminal's serial, but this
                // local still holds the empty value. That tap shows the dialog, and the next tap
                // reads the stored serial and proceeds.
                if (serialNumber == null || serialNumber.equals("") || selectedTerminal == null) {
                    final String title = LanguageManager.getInstance().getAlert();
                    final String description = getString(R.string.no_selected_terminal_found);
                    new CommonDialog(DigitalWalletActivity.this, title, description, null).show();
                } else {
                    if (adyenCards != null && (adyenCards.getClassicConfig() != null || adyenCards.getDesfireConfig() != null)) {
                        // When both classic and DESFire configs exist, the classic read is used.
                        if (adyenCards.getClassicConfig() != null) {
                            requestCardAcquisition("classic");
                        } else if (adyenCards.getDesfireConfig() != null) {
                            requestCardAcquisition("desfire");
                        }
                    } else {
                        final String title = LanguageManager.getInstance().getAlert();
                        final String description = getString(R.string.no_configuration_found_for_adyen_cards);
                        new CommonDialog(DigitalWalletActivity.this, title, description, null).show();
                    }
                }
            }
        });
    }

    /**
     * An empty or null serial selects and stores the first configured terminal. Otherwise the
     * terminals are searched for an exact serial match. The result is null when no terminals are
     * configured or none match.
     */
    private AdyenTerminal findTerminal(String serialNumber) {
        AdyenTerminal selectedTerminal = null;
        if (getAdyenTerminals() != null) {
            if (serialNumber == null || serialNumber.isEmpty()) {
                Prefs.putEncryptedString("selected_adyen_terminal", getAdyenTerminals().get(0).getTerminalSerialNo());
                selectedTerminal = getAdyenTerminals().get(0);
            } else {
                for (AdyenTerminal terminal : getAdyenTerminals()) {
                    if (terminal.getTerminalSerialNo().equals(serialNumber)) {
                        selectedTerminal = terminal;
                        break;
                    }
                }
            }
        }

        return selectedTerminal;
    }

    /**
     * Returns null both when no terminal data is configured and when the list is empty, so callers
     * check only for null.
     */
    private ArrayList<AdyenTerminal> getAdyenTerminals() {
        AdyenData data = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getAdyenData();
        if (data != null) {
            if (data.getAdyenTerminal().getTerminals() != null && !data.getAdyenTerminal().getTerminals().isEmpty()) {
                return data.getAdyenTerminal().getTerminals();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // While the customer list is open, back only closes the list and the activity stays.
        if (rvCustomers.getVisibility() == View.VISIBLE) {
            rvCustomers.setVisibility(View.GONE);
            return;
        }

        Utils.hideKeyboard(toolbar);
        // Result code 1003 with no data is set on leaving.
        setResult(1003, null);
        finish();
        Global.overrideFinishTransition(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate; the rest waits for the layout and
        // ButterKnife binding.
        Utils.enableEdgeToEdgeIntoScreen(this, true);

        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_digital_wallet);
        ButterKnife.bind(this);

        // Log event
        EventLogManager.getInstance(this).logEvent(4, DigitalWalletActivity.class.getSimpleName());
        setupToolbar();
        // The scan source is loaded before setupViews, so any tab selected at start-up already
        // uses it.
        loadNfcScanType();
        setupViews();
        createMessageHandler();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        // The camera is released before super.onDestroy so that no preview callback outlives the
        // activity.
        releaseCamera();
        super.onDestroy();
        EventLogManager.getInstance(this).logEvent(5, DigitalWalletActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the activity starts the NFC attempt count again from zero.
        attempts = 0;
    }

    public void showInvalidCard() {
        // Continue is disabled along with the toast, so the user has to change the entry, which
        // restores the button through onCardScanned or selectManual.
        btnContinue.setBackgroundColor(ContextCompat.getColor(this, R.color.ok_button_disable_color));
        btnContinue.setEnabled(false);
        Utils.showToast(getString(R.string.error_invalid_wallet_card_number));
    }

    @Override
    public void showEmptyCardNumberError() {
        btnContinue.setBackgroundColor(ContextCompat.getColor(this, R.color.ok_button_disable_color));
        btnContinue.setEnabled(false);
        Utils.showToast(getString(R.string.error_empty_wallet_card_number));
    }

    // Marks the wallet as invalid and shows the card issue error
    @Override
    public void loadDigitalWalletByCardNumber(String cardNumber) {
        // Clearing walletValid makes a later checkout fail the check in the Continue handler.
        walletValid = false;
        btnContinue.setEnabled(false);
        btnContinue.setBackgroundColor(ContextCompat.getColor(this, R.color.ok_button_disable_color));
        Utils.showToast(getString(R.string.error_wallet_card_issue));
    }

    private void showKeyboard() {
        Utils.showKeyboard(edtCardNumber);
    }

    private void createMessageHandler() {
        // Codes 119 and 120 carry the wallet lookup result, with 120 passing null to the
        // presenter. Code 71 shows a generic error dialog, and code 70 carries the full-card
        // search result. Every path returns false.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 119:
                        GetDigitalWalletResponse digitalWalletResp = (GetDigitalWalletResponse) msg.obj;
                        presenter.onDigitalWalletResponse(digitalWalletResp);
                        break;

                    case 120:
                        presenter.onDigitalWalletResponse(null);
                        break;

                    case 71:
                        new CommonDialog(DigitalWalletActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getSomethingWentWrong(), null).show();
                        break;

                    case 70:
                        GetFullCardResponse fullCardResp = (GetFullCardResponse) msg.obj;
                        ArrayList<PersonCard> cards = fullCardResp.getFullCard();
                        int cardAmount = cards.size();

                        // One card continues straight to the wallet lookup, provided the device is
                        // online. Several cards open the customer list, and none gives the
                        // empty-number error.
                        if (cardAmount > 0) {
                            // One element
                            if (cardAmount == 1) {
                                if (!NetworkManager.getInstance().isNetworkConnected()) {
                                    // Show an error message. We are in offline mode
                                    final String title = LanguageManager.getInstance().getAlert();
                                    final String description = LanguageManager.getInstance().getNetworkError();
                                    new CommonDialog(DigitalWalletActivity.this, title, description, null).show();
                                } else {
                                    // The number comes from the found card, which can differ from
                                    // the short entry that started the search.
                                    currentCardNumber = (cards.get(0).getCard().getCardNumber());
                                    proceedWithCardNumber(currentCardNumber);
                                }

                                return false;
                            }
                            // Multiple elements
                            else {
                                showCustomerList(cards);
                                return false;
                            }
                        }

                        else {
                            showEmptyCardNumberError();
                        }
                        break;
                }

                return false;
            }
        });
    }

    private void showInsufficientBalance() {
        Utils.showToast(getString(R.string.insufficient_wallet_balance));
    }

    @Override
    public void onReaderRestart() {
        // A reader restart resets the count, so hasCardNumber waits for two new scans in NFC mode.
        attempts = 0;
    }

    @Override
    public DigitalWallet getDigitalWallet() {
        // Null until showDigitalWallet has run for a lookup.
        return digitalWallet;
    }

    // True once at least two scans were made, or at once for a typed or scanned number
    @Override
    public boolean hasCardNumber() {
        // For example, in NFC mode one scan gives false, and the replay from
        // showDigitalWalletNotFound raises attempts to 2, which gives true.
        return attempts >= 2 || currentSelection != CurrentSelection.NFC;
    }
}
