/*
 * Lets the user pick a customer and returns that choice to the calling activity through setResult.
 * The customer can come from a typed card number, a camera barcode decoded with ZBar, a hardware
 * scanner broadcast, an NFC card read on a payment terminal, a name search, a newly created
 * person, or the anonymous guest option. Every path ends in startCardLookup, fetchFullCard or an
 * async task. Replies come back through the listener callbacks (onCardFound, onMultipleCards,
 * onCustomerSelected, onCancelled) or as msg.what codes on resultHandler and walletBalanceHandler.
 * The mode flags, scannedCode, cardUid, customerId and cardResponse are shared by all of these
 * paths. The "from" extra read in onCreate decides whether a found customer finishes the screen at
 * once, first gets a wallet balance dialog, or first goes through a credit sales request.
 */
package com.renvanor.mpos.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.renvanor.mpos.asynctasks.FindPersonBaseAsync;
import com.renvanor.mpos.asynctasks.GetAvailableWalletBalanceAsync;
import com.renvanor.mpos.asynctasks.GetCreditSalesAsync;
import com.renvanor.mpos.asynctasks.SavePersonTask;
import com.renvanor.mpos.controls.CameraPreview;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.CustomKeyListener;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.controls.TextEditorCallback;
import com.renvanor.mpos.controls.TextEditorListener;
import com.renvanor.mpos.entities.AdyenData;
import com.renvanor.mpos.entities.AdyenTerminal;
import com.renvanor.mpos.entities.FindPersonBaseCriteria;
import com.renvanor.mpos.entities.Paging;
import com.renvanor.mpos.entities.PersonCard;
import com.renvanor.mpos.entities.SavePersonResponse;
import com.renvanor.mpos.entities.adyenCards.AdyenCards;
import com.renvanor.mpos.entities.adyenCards.classicread.ClassicCardReadRequest;
import com.renvanor.mpos.entities.adyenCards.classicread.NFCDatum;
import com.renvanor.mpos.entities.adyenCards.classicread.Operation;
import com.renvanor.mpos.entities.adyenCards.desfireread.DesfireCardReadRequest;
import com.renvanor.mpos.entities.adyenCards.desfireread.DesfireData;
import com.renvanor.mpos.entities.adyenCards.desfireread.DesfireOperation;
import com.renvanor.mpos.entities.customcards.ClassicConfig;
import com.renvanor.mpos.entities.customcards.DesfireConfig;
import com.renvanor.mpos.entities.reqres.FindPersonBaseRequest;
import com.renvanor.mpos.entities.reqres.FindPersonBaseResponse;
import com.renvanor.mpos.entities.reqres.GetAvailableWalletBalanceRequest;
import com.renvanor.mpos.entities.reqres.GetAvailableWalletBalanceResponse;
import com.renvanor.mpos.entities.reqres.GetCardResponse;
import com.renvanor.mpos.entities.reqres.GetCreditSalesRequest;
import com.renvanor.mpos.entities.reqres.GetCreditSalesResponse;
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
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.CustomButton;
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
 * Its views are bound by ButterKnife in onCreate, so no bound field below may be used before
 * ButterKnife.bind runs. The two interfaces supply the callbacks onCardFound, onCancelled,
 * onMultipleCards and both onCustomerSelected overloads, which resume the flow after a lookup or a
 * list pick. Result codes are 1001 when a customer is chosen, 1002 for cancel or guest, and 1003
 * for back.
 */
public class CustomerSelectionActivity extends BaseNfcActionbarActivity implements BaseNfcActionbarActivity.BaseNFCReaderCallback, CustomerSelectionListener {
    /**
     * Search panel shown in manual mode and hidden by barcode and NFC modes.
     */
    @BindView(R.id.svSearchHolder)
    View svSearchHolder;
    @BindView(R.id.llSearchHolder)
    View llSearchHolder;
    @BindView(R.id.rlNfc)
    RelativeLayout rlNfc;
    @BindView(R.id.rlBarcode)
    RelativeLayout rlBarcode;
    @BindView(R.id.rlManual)
    RelativeLayout rlManual;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtHome)
    TextView txtHome;
    @BindView(R.id.txtBarcode)
    TextView txtBarcode;
    @BindView(R.id.txtManual)
    TextView txtManual;
    @BindView(R.id.txtNfc)
    TextView txtNfc;
    @BindView(R.id.txtNfcError)
    TextView txtNfcError;
    @BindView(R.id.lblNfcMessage)
    TextView lblNfcMessage;
    /**
     * Visible only in NFC mode on a device that has an NFC adapter; its click listener is attached
     * anew on every entry into NFC mode.
     */
    @BindView(R.id.btnScanWithAdyen)
    Button btnScanWithAdyen;
    /**
     * The three bottom marker views show which input tab is active; selectInputMode keeps exactly
     * one of them visible.
     */
    @BindView(R.id.viewBarcodeBottom)
    View viewBarcodeBottom;
    @BindView(R.id.viewManualBottom)
    View viewManualBottom;
    @BindView(R.id.viewNfcBottom)
    View viewNfcBottom;
    @BindView(R.id.rlPersonSearchHolder)
    View rlPersonSearchHolder;
    @BindView(R.id.rlNewCustomerSearchHolder)
    View rlNewCustomerSearchHolder;
    @BindView(R.id.rlCardNumber)
    View rlCardNumber;
    @BindView(R.id.lblCustomerDetails)
    TextView lblCustomerDetails;
    /**
     * Hidden in barcode and NFC modes when opened from e_purse, and shown again only when manual
     * mode is picked.
     */
    @BindView(R.id.llActionButtons)
    View llActionButtons;

    @BindView(R.id.edtCheckoutBarcode)
    EditText edtCheckoutBarcode;
    @BindView(R.id.edtPersonName)
    EditText edtPersonName;
    @BindView(R.id.edtPersonFirstName)
    EditText edtPersonFirstName;
    @BindView(R.id.rbNewCustomerDetails)
    RadioButton rbNewCustomerDetails;
    @BindView(R.id.edtNewPersonName)
    EditText edtNewPersonName;
    @BindView(R.id.edtNewPersonFirstName)
    EditText edtNewPersonFirstName;
    @BindView(R.id.edtZipcode)
    EditText edtZipcode;
    @BindView(R.id.edtStreetName)
    EditText edtStreetName;
    @BindView(R.id.edtNewEmail)
    EditText edtNewEmail;
    /**
     * The drawable mirrors allowEmail; this icon and rlAllowEmail both toggle the same flag.
     */
    @BindView(R.id.imgAllowEmail)
    ImageView imgAllowEmail;
    @BindView(R.id.rlAllowEmail)
    RelativeLayout rlAllowEmail;
    @BindView(R.id.btnCancel)
    CustomButton btnCancel;
    @BindView(R.id.btnContinue)
    CustomButton btnContinue;
    @BindView(R.id.txtCardNumber)
    TextView txtCardNumber;
    @BindView(R.id.rbCardNumber)
    RadioButton rbCardNumber;
    @BindView(R.id.rbCustomerDetails)
    RadioButton rbCustomerDetails;
    @BindView(R.id.rlCardNumberHolder)
    View rlCardNumberHolder;
    @BindView(R.id.llCustomerDetailsHolder)
    View llCustomerDetailsHolder;
    @BindView(R.id.llNewCustomerDetailsHolder)
    View llNewCustomerDetailsHolder;
    /**
     * Hidden in setupLabels when a customer is required or when the screen was not opened from
     * checkout.
     */
    @BindView(R.id.rlGuest)
    View rlGuest;
    @BindView(R.id.rbGuest)
    RadioButton rbGuest;
    @BindView(R.id.txtGuest)
    TextView txtGuest;
    /**
     * Holds the camera preview and the scan overlay; stopCamera empties and hides it.
     */
    @BindView(R.id.frameCamera)
    FrameLayout frameCamera;
    @BindView(R.id.customerDetailsHolder)
    View customerDetailsHolder;
    /**
     * Shows person search results or the cards of a person; a back press hides it before it can
     * leave the screen.
     */
    @BindView(R.id.rvCustomers)
    RecyclerView rvCustomers;

    /**
     * Boxed flag passed unchanged to saveNewPerson and from there into createSavePersonRequest.
     */
    Boolean allowEmail = false;
    /**
     * Receives replies from the person search, save person and credit sales tasks, keyed by
     * msg.what; it exists only after createHandlers has run in onCreate.
     */
    private Handler resultHandler;
    /**
     * Recreated on every camera start; autoFocusCallback posts the refocus runnable on it, so
     * autofocus must not report before the first startCameraScan.
     */
    private Handler cameraHandler;
    /**
     * Kept apart from resultHandler because codes 70 and 71 mean different replies here.
     */
    private Handler walletBalanceHandler;
    private CustomProgress progressDialog;
    private FindPersonBaseAsync findPersonTask;
    /**
     * Seeded from the intent extra, then overwritten by a saved person or a single search hit;
     * finishWithDefaultCustomer returns whatever it holds at that moment.
     */
    private String customerId;
    /**
     * True from camera start until stopCamera.
     */
    private boolean scanActive;
    /**
     * Last code from any input; the NFC result handlers replace it with the decoded card value.
     */
    private String scannedCode;
    /**
     * Filled from the NFC.uid field of a terminal read and passed to later lookups, including
     * typed entries, until another read replaces it.
     */
    private String cardUid;
    /**
     * Set in onCardFound and read by the credit sales reply; onCancelled clears it.
     */
    protected GetCardResponse cardResponse;
    /**
     * Assigned only here, so the default customer result always carries an empty name.
     */
    private String guestName = "";
    /**
     * After selectInputMode exactly one of the three mode flags is true; manual starts true, so a
     * first request for manual mode does nothing.
     */
    private boolean barcodeSelected = false;
    private boolean nfcSelected = false;
    private boolean manualSelected = true;
    /**
     * Value of the "from" extra, or empty when there is none; it is compared against checkout,
     * e_purse, other, order, account_overview and exhibition.
     */
    private String fromSource = "";
    private boolean customerRequired = false;
    /**
     * Passed as the last argument of startCardLookup and fetchFullCard: 0 for typed or hardware
     * scanner input, 1 for a terminal NFC read, 2 for a camera barcode.
     */
    private int scanSource;
    /**
     * Keeps the autofocus loop alive; a decode and stopCamera both clear it.
     */
    private boolean isScanning;
    /**
     * Open from startCameraScan until stopCamera, which releases it and sets it to null.
     */
    private Camera camera;
    private ImageScanner imageScanner;
    private CameraPreview cameraPreview;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver scanReceiver;

    /**
     * Replaced every time a new result list arrives.
     */
    private RecyclerView.Adapter customerAdapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Called after the preview view is added, so the overlay stacks above it; stopCamera's
     * removeAllViews removes both.
     */
    private void addScanOverlay(FrameLayout frameCamera) {
        LayoutInflater inflater = LayoutInflater.from(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameCamera.addView(inflater.inflate(R.layout.layout_scan_detail, frameCamera, false), params);
    }

    /**
     * Tells the selected terminal to abort its current transaction. When status is true it also
     * shows the predefined accepted animation with the text "Done" on the customer display. It is
     * sent after every terminal card read, with true only when a lookup was started.
     */
    private void sendAbortDisplay(Boolean status) {
        AdyenData data = UserManager.getInstance().getAdyenData();
        // Seconds since the epoch, so two requests sent within the same second carry the same
        // service ID.
        final String serviceId = String.valueOf(System.currentTimeMillis() / 1000L);
        MessageHeader messageHeader = new MessageHeader();
        messageHeader.setProtocolVersion("3.0");
        messageHeader.setMessageClass("Service");
        messageHeader.setMessageCategory("EnableService");
        messageHeader.setMessageType("Request");
        messageHeader.setServiceID(serviceId);
        messageHeader.setSaleID(data.getSaleId());
        // If no terminal is stored yet, findTerminal picks the first configured terminal and
        // stores its serial as the selection.
        messageHeader.setPoiid(findTerminal(Prefs.getEncryptedString("selected_adyen_terminal")).getTerminalSerialNo());

        EnableServiceRequest enableServiceRequest = new EnableServiceRequest();
        enableServiceRequest.transactionAction = "AbortTransaction";

        // Without status only the plain abort is sent and the terminal shows no success screen.
        if (status) {
            DisplayAbort displayAbort = new DisplayAbort();
            OutputContent content = new OutputContent();
            PredefinedContent predefinedContent = new PredefinedContent();
            predefinedContent.setReferenceID("AcceptedAnimated");
            content.setPredefinedContent(predefinedContent);
            content.setOutputFormat("Text");
            List<OutputText> outputTextList = new ArrayList<>();
            OutputText txt = new OutputText();
            txt.setText("Done");
            outputTextList.add(txt);
            content.setOutputText(outputTextList);
            displayAbort.setOutputContent(content);
            displayAbort.setInfoQualify("Display");
            displayAbort.setDevice("CustomerDisplay");
            enableServiceRequest.displayAbort = displayAbort;
        }

        SaleToPOIRequest saleToPOIRequest = new SaleToPOIRequest();
        saleToPOIRequest.setMessageHeader(messageHeader);
        saleToPOIRequest.setEnableServiceRequest(enableServiceRequest);

        AdyenPrintRequest request = new AdyenPrintRequest();
        request.setSaleToPOIRequest(saleToPOIRequest);

        WebService ws = new WebService();
        // The response body is ignored; only a transport failure is shown, as a toast.
        ws.sendAdyenRequest(data.getApiKey(), request, new Callback<ResponseBody>() {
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
     * Asks the selected terminal to read a card, using a classic or desfire read request built
     * from the app's card configuration. The terminal's additionalResponse is handed to the
     * matching result handler, whose success flag decides which abort display follows. The
     * progress dialog stays up for the whole round trip.
     */
    private void startCardAcquisition(String variant) {
        AdyenData data = UserManager.getInstance().getAdyenData();
        final String serviceId = String.valueOf(System.currentTimeMillis() / 1000L);
        MessageHeader messageHeader = new MessageHeader();
        messageHeader.setProtocolVersion("3.0");
        messageHeader.setMessageClass("Service");
        messageHeader.setMessageCategory("CardAcquisition");
        messageHeader.setMessageType("Request");
        messageHeader.setServiceID(serviceId);
        messageHeader.setSaleID(data.getSaleId());
        messageHeader.setPoiid(findTerminal(Prefs.getEncryptedString("selected_adyen_terminal")).getTerminalSerialNo());

        XMLGregorianCalendar calendar = null;
        try {
            // Current local time, rendered through the XML calendar's toString as the transaction
            // timestamp; a missing datatype factory becomes an unchecked exception.
            calendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar());
        } catch (DatatypeConfigurationException e) {
            throw new RuntimeException(e);
        }

        CardAcquisitionRequest.SaleData.SaleTransactionID saleTransactionID = new CardAcquisitionRequest.SaleData.SaleTransactionID();
        // The same fixed transaction ID is sent on every request.
        saleTransactionID.transactionID = "02072";
        saleTransactionID.timeStamp = calendar.toString();

        CardAcquisitionRequest.SaleData data1 = new CardAcquisitionRequest.SaleData();
        data1.saleTransactionID = saleTransactionID;
        // Any variant other than "classic" or "desfire" leaves saleToPOIData unset, so the
        // terminal gets no read instructions.
        if (variant.equals("classic")) {
            data1.saleToPOIData = buildClassicReadRequest();
        } else {
            if (variant.equals("desfire")) {
                data1.saleToPOIData = buildDesfireReadRequest();
            }
        }


        CardAcquisitionRequest.CardAcquisitionTransaction transaction = new CardAcquisitionRequest.CardAcquisitionTransaction();

        CardAcquisitionRequest cardAcquisitionRequest = new CardAcquisitionRequest();
        cardAcquisitionRequest.saleData = data1;
        cardAcquisitionRequest.cardAcquisitionTransaction = transaction;

        SaleToPOIRequest saleToPOIRequest = new SaleToPOIRequest();
        saleToPOIRequest.setMessageHeader(messageHeader);
        saleToPOIRequest.setCardAcquisitionRequest(cardAcquisitionRequest);
        // The top-level data field is sent empty; the read instructions travel inside saleData.
        saleToPOIRequest.setSaleToPOIData("");

        AdyenPrintRequest request = new AdyenPrintRequest();
        request.setSaleToPOIRequest(saleToPOIRequest);

        WebService ws = new WebService();
        // Shown before the call; both callbacks dismiss it before doing anything else.
        progressDialog = CustomProgress.show(CustomerSelectionActivity.this,
                LanguageManager.getInstance().getLoading(), true, false, null);
        ws.readNfcOnAdyen(data.getApiKey(), request, new Callback<ReadNFCOnAdyen>() {
            @Override
            public void onResponse(Call<ReadNFCOnAdyen> call, Response<ReadNFCOnAdyen> response) {
                progressDialog.dismiss();

                try {
                    ReadNFCOnAdyen res = response.body();
                    // Walks several nested response fields; a null among them throws, which the
                    // catch below turns into a toast plus abort.
                    if (res != null && res.saleToPOIResponse.cardAcquisitionResponse.response.result.equals("Success")) {
                        boolean status = false;
                        String responseAdition = res.saleToPOIResponse.cardAcquisitionResponse.response.additionalResponse;
                        if (variant.equals("classic")) {
                            status = handleClassicResult(responseAdition);
                        } else if (variant.equals("desfire")) {
                            status = handleDesfireResult(responseAdition);

                        }
                        // Feeds the handler's result to the terminal display: true shows the
                        // accepted animation.
                        sendAbortDisplay(status);
                    } else sendAbortDisplay(false);
                } catch (Exception e) {
                    // Parsing or decoding failures land here; the event is logged and the terminal
                    // is still told to abort so it does not keep waiting for a card.
                    Toast.makeText(getApplicationContext(), "Failed to scan", Toast.LENGTH_SHORT).show();
                    EventLogManager.getInstance(CustomerSelectionActivity.this).logEvent(15, "Failed to scan" + e.getMessage());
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
     * Common exit for a chosen customer: it puts name, person ID, card ID and email under the
     * Global keys with result 1001. The transition override is applied after finish.
     */
    private void finishWithCustomer(String name, String personId, String cardId, String email) {
        Bundle bun = new Bundle();
        bun.putString(Global.PERSON_NAME_KEY, name);
        bun.putString(Global.CUSTOMER_ID_KEY, personId);
        bun.putString(Global.PERSON_CARD_ID_KEY, cardId);
        bun.putString(Global.PERSON_EMAIL_KEY, email);
        Intent intent = new Intent();
        intent.putExtras(bun);
        setResult(1001, intent);

        finish();
        Global.overrideFinishTransition(this);
    }

    /**
     * Work is posted to the main looper, so the camera opens only after the current call returns.
     * The scan flag is set even when the device has no camera.
     */
    private void startCameraScan() {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                setScanActive(true);
                if (hasCamera()) {
                    isScanning = true;
                    // A fresh handler per start, used by the autofocus loop.
                    cameraHandler = new Handler();
                    camera = openCamera();
                    // openCamera returns null when no camera could be opened; the user gets the
                    // same toast as for a device without a camera.
                    if (camera == null) {
                        Utils.showToast(LanguageManager.getInstance().getCameraNotSupported());
                        return;
                    }

                    imageScanner = new ImageScanner();
                    // Samples every third row and column, which decodes faster than a full scan;
                    // QR codes are enabled explicitly.
                    imageScanner.setConfig(0, Config.X_DENSITY, 3);
                    imageScanner.setConfig(0, Config.Y_DENSITY, 3);
                    imageScanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);

                    cameraPreview = new CameraPreview(WaiterPadApplication.getContext(), camera, previewCallback, autoFocusCallback);
                    frameCamera.addView(cameraPreview);
                    // The preview callback is wired here as well as through CameraPreview, so
                    // frames reach the decoder once the preview starts.
                    camera.setPreviewCallback(previewCallback);
                    camera.startPreview();
                    // Added after the preview so the overlay draws above it.
                    addScanOverlay(frameCamera);
                } else {
                    Utils.showToast(LanguageManager.getInstance().getCameraNotSupported());
                }
                handler.removeCallbacks(this);
            }
        });
    }

    /**
     * Decodes each camera frame with ZBar. On the first hit it stops the preview and starts a card
     * lookup with source 2. In barcode mode it also releases the camera; in NFC mode it hides the
     * NFC prompts and turns auto lock off.
     */
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (camera == null) {
                return;
            }

            Camera.Parameters parameters;
            try {
                // getParameters fails once the camera has been released or is otherwise unusable;
                // the scan is torn down and restarted 200 ms later.
                parameters = camera.getParameters();
            } catch (Exception e) {
                stopCamera();
                // Force a delay to re-try start camera
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startCameraScan();
                    }
                }, 200);
                return;
            }
            Camera.Size size = parameters.getPreviewSize();

            // Tagged Y800 so the decoder reads the leading width times height bytes of the frame
            // as grayscale.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // Non-zero means at least one symbol was decoded.
            int result = imageScanner.scanImage(barcode);
            if (result != 0) {
                isScanning = false;
                // Uses the activity's camera field, because the callback parameter of the same
                // name shadows it.
                if (CustomerSelectionActivity.this.camera != null) {
                    CustomerSelectionActivity.this.camera.setPreviewCallback(null);
                    CustomerSelectionActivity.this.camera.stopPreview();
                }
                // When several symbols are found, only the first one is used.
                Symbol symbol = imageScanner.getResults().iterator().next();
                scannedCode = symbol.getData();
                scanSource = 2;
                // Outside barcode mode the camera is only stopped here, not released.
                if (barcodeSelected) stopCamera();
                if (nfcSelected) {
                    txtNfcError.setVisibility(View.INVISIBLE);
                    lblNfcMessage.setVisibility(View.INVISIBLE);
                    btnScanWithAdyen.setVisibility(View.INVISIBLE);
                    disableAutoLock();
                }
                // The UID from an earlier terminal read, if any, goes along with the barcode.
                startCardLookup(scannedCode, cardUid, scanSource);
            }
        }
    };

    /**
     * Camera.open without an index opens the first back-facing camera and returns null when there
     * is none. Failures such as a camera already in use or a missing permission are swallowed, so
     * callers see null in every failure case.
     */
    public static Camera openCamera() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
        }
        return c;
    }

    /**
     * Schedules the next focus one second after each one completes, whether or not focusing
     * succeeded.
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            cameraHandler.postDelayed(autoFocusRunnable, 1000);
        }
    };

    /**
     * Together with autoFocusCallback this forms a refocus loop that ends when isScanning is false
     * or the camera is gone. If autoFocus throws, no callback follows, so the loop also stops.
     */
    private Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (isScanning) {
                if (camera != null) {
                    try {
                        camera.autoFocus(autoFocusCallback);
                    } catch (Exception e) {
                        Utils.logError(e.getMessage(), null);
                    }
                }
            }
        }
    };

    @Override
    public void onCustomerSelected(String name, String personId, String cardId, String email) {
        // Forwards all four values unchanged.
        finishWithCustomer(name, personId, cardId, email);
    }

    /**
     * Finds a configured terminal by serial number. An empty or null ID selects the first terminal
     * and also stores its serial as the selection. An unknown serial, or no terminals at all,
     * returns null.
     */
    private AdyenTerminal findTerminal(String id) {
        if (getAdyenTerminals() != null) {
            if (id == null || id.isEmpty()) {
                Prefs.putEncryptedString("selected_adyen_terminal", getAdyenTerminals().get(0).getTerminalSerialNo());
                return getAdyenTerminals().get(0);
            }
            for (AdyenTerminal terminal : getAdyenTerminals()) {
                if (terminal.getTerminalSerialNo().equals(id))
                    return terminal;
            }
        }
        return null;
    }

    /**
     * Returns null both when there is no terminal configuration and when the list is empty, so a
     * non-null result always has an element at index 0.
     */
    private ArrayList<AdyenTerminal> getAdyenTerminals() {
        AdyenData data = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getAdyenData();

        if (data != null) {
            ArrayList<AdyenTerminal> terminals = data.getAdyenTerminal().getTerminals();
            if (terminals != null && !terminals.isEmpty())
                return data.getAdyenTerminal().getTerminals();
        }
        return null;
    }

    /**
     * Gives 0 for attribute 0, and also when the attribute does not resolve to a resource, since a
     * new TypedValue starts with resourceId 0.
     */
    private int resolveThemeAttr(Activity activity, int attrRes) {
        if (attrRes == 0)
            return 0;
        TypedValue typedvalueattr = new TypedValue();
        activity.getTheme().resolveAttribute(attrRes, typedvalueattr, true);
        return typedvalueattr.resourceId;
    }

    /**
     * Turns each pair of hex digits into one char: for example "31323334" gives "1234". The input
     * must have even length; an odd length makes substring throw, and a non-hex pair makes
     * parseInt throw.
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
     * Broadcast once from onCreate to configure an external scanner service before the result
     * receiver is registered; nothing here checks whether anything received it.
     */
    private void sendScanConfig() {
        Intent intent = new Intent("ACTION_BAR_SCANCFG");

        intent.putExtra("EXTRA_SCAN_MODE", 3);
        intent.putExtra("EXTRA_SCAN_POWER", 1);
        intent.putExtra("EXTRA_SCAN_NOTY_LED", 1);
        intent.putExtra("EXTRA_SCAN_NOTY_VIB", 1);
        intent.putExtra("EXTRA_SCAN_NOTY_SND", 1);

        sendBroadcast(intent);
    }

    // Setup all the Text, Edit, RecyclerView and Others.
    private void setupLabels() {
        // Hiding the guest row removes the anonymous choice when a customer is required.
        if (customerRequired) {
            rlGuest.setVisibility(View.GONE);
        }
        txtBarcode.setText(LanguageManager.getInstance().getBarcode());
        txtManual.setText(LanguageManager.getInstance().getManual());
        txtNfc.setText(LanguageManager.getInstance().getNfc());

        edtPersonName.setHint(LanguageManager.getInstance().getEnterLastName());
        edtPersonFirstName.setHint(LanguageManager.getInstance().getEnterFirstName());
        edtZipcode.setHint(LanguageManager.getInstance().getEnterZipCode());
        edtStreetName.setHint(LanguageManager.getInstance().getEnterStreet());
        edtCheckoutBarcode.setHint(LanguageManager.getInstance().getEnterCodeHere());

        txtNfcError.setText(LanguageManager.getInstance().getNfcError());
        lblNfcMessage.setText(LanguageManager.getInstance().getNfcMessage());
        lblCustomerDetails.setText(LanguageManager.getInstance().getCustomerDetails());
        txtCardNumber.setText(LanguageManager.getInstance().getCardNumber());
        txtGuest.setText(LanguageManager.getInstance().getAnonymous());

        btnContinue.setText(LanguageManager.getInstance().getContinue());
        btnCancel.setText(LanguageManager.getInstance().getCancel());

        // Text watcher on the card number field.
        edtCheckoutBarcode.addTextChangedListener(new CustomKeyListener());

        // Deferred by 100 ms instead of being called directly during onCreate.
        edtCheckoutBarcode.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showKeyboard(edtCheckoutBarcode);
            }
        }, 100);

        // Without an NFC adapter the NFC tab is hidden; showNfcMode and the default mode choice
        // below check the adapter the same way.
        NfcManager nfcManager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();

        if (nfcAdapter == null) {
            rlNfc.setVisibility(View.GONE);
        } else {
            rlNfc.setVisibility(View.VISIBLE);
        }

        // Based on the system camera feature flag, not on whether a camera can actually be opened.
        if (!hasCamera())
            rlBarcode.setVisibility(View.GONE);
        else
            rlBarcode.setVisibility(View.VISIBLE);

        if (fromSource.equals(71)) {
            rbCardNumber.setVisibility(View.INVISIBLE);
            customerDetailsHolder.setVisibility(View.GONE);
        }

        // The stored default input method picks the starting tab. An empty value, manual, or NFC
        // on a device without an adapter all mean manual, and an unknown value selects nothing.
        // Barcode is selected even when its tab was hidden just above.
        String defaultScanMethod = Prefs.getEncryptedString("DEFAULT_CARD_METHOD");
        if (defaultScanMethod.equalsIgnoreCase("") || defaultScanMethod.equalsIgnoreCase("MANUAL_CARD_METHOD") || (defaultScanMethod.equalsIgnoreCase("NFC_CARD_METHOD") && nfcAdapter == null)) {
            selectInputMode(rlManual);
        } else if (defaultScanMethod.equalsIgnoreCase("BARCODE_CARD_METHOD")) {
            selectInputMode(rlBarcode);
        } else if (defaultScanMethod.equalsIgnoreCase("NFC_CARD_METHOD")) {
            selectInputMode(rlNfc);
        }
        // One LinearLayoutManager for both the search result list and the card list.
        rvCustomers.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        rvCustomers.setLayoutManager(layoutManager);
        // Runs after the customerRequired check, so outside checkout the guest row is hidden in
        // every case.
        if (!fromSource.equals("checkout")) {
            rlGuest.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a single MifareClassic NFCRead operation from the classic card config and returns its
     * Gson JSON as Base64. Base64.DEFAULT inserts line breaks, so they are stripped to get one
     * continuous value. Any exception, such as a missing classic config, yields an empty string.
     */
    private String buildClassicReadRequest() {
        ClassicCardReadRequest readRequest = null;
        try {
            readRequest = new ClassicCardReadRequest();
            Operation operation = new Operation();
            operation.setType("NFCRead");
            operation.setVariant("MifareClassic");

            NFCDatum nfcDatum = new NFCDatum();
            AdyenCards cards = UserManager.getInstance().getAppConfig().getConfig().getAdyenCards();
            // Sector 0 is treated as unset and left out of the request.
            if (cards.getClassicConfig().getSectorNumber() != 0)
                nfcDatum.setSector(cards.getClassicConfig().getSectorNumber());

            // KeyA maps to "a" and KeyB to "b"; any other key type leaves the key type unset.
            if (cards.getClassicConfig().getKeyType().getType().equals("KeyA"))
                nfcDatum.setKeyType("a");
            else if (cards.getClassicConfig().getKeyType().getType().equals("KeyB"))
                nfcDatum.setKeyType("b");

            List<NFCDatum> nfcDatum1 = new ArrayList<>();
            nfcDatum1.add(nfcDatum);

            operation.setNFCData(nfcDatum1);
            List<Operation> operations = new ArrayList<>();
            operations.add(operation);
            readRequest.setOperation(operations);

            String json = new Gson().toJson(readRequest, ClassicCardReadRequest.class);
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            return Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Same encoding as the classic builder, for one MifareDesfire read of a single file. App ID,
     * key number, file number, offset and length come from the desfire config, each length-one
     * list holding one value. Any exception yields an empty string.
     */
    private String buildDesfireReadRequest() {
        DesfireCardReadRequest readRequest = null;
        try {
            readRequest = new DesfireCardReadRequest();
            DesfireOperation operation = new DesfireOperation();
            operation.setType("NFCRead");
            operation.setVariant("MifareDesfire");

            DesfireData desfireData = new DesfireData();
            AdyenCards cards = UserManager.getInstance().getAppConfig().getConfig().getAdyenCards();
            if (cards.getDesfireConfig().getAppid() != null)
                desfireData.setAid(cards.getDesfireConfig().getAppid().replace("\"", ""));
            desfireData.setKeyId(cards.getDesfireConfig().getReadKeyNumber());
            List<Integer> fileNo = new ArrayList<>();
            fileNo.add(cards.getDesfireConfig().getFileNumber());
            desfireData.setFileIds(fileNo);
            List<Integer> dataOffset = new ArrayList<>();
            dataOffset.add(cards.getDesfireConfig().getDataOffset());
            desfireData.setFileOffsets(dataOffset);
            List<Integer> dataLength = new ArrayList<>();
            dataLength.add(cards.getDesfireConfig().getDataLength());
            desfireData.setFileLengths(dataLength);

            List<DesfireData> datum1 = new ArrayList<>();
            datum1.add(desfireData);

            operation.setDesFireData(datum1);
            List<DesfireOperation> operations = new ArrayList<>();
            operations.add(operation);
            readRequest.setOperation(operations);

            String json = new Gson().toJson(readRequest, DesfireCardReadRequest.class);
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            return Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Switches the screen to camera scanning. Continue is disabled because a decoded barcode
     * starts the lookup by itself.
     */
    private void showBarcodeMode() {
        frameCamera.setVisibility(View.VISIBLE);
        // startCameraScan only posts its work, so the camera opens after this method returns.
        startCameraScan();
        try {
            //Force a delay to enable barcode scanning
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Utils.hideKeyboard(rlBarcode);
        svSearchHolder.setVisibility(View.GONE);
        btnContinue.setBackgroundColor(ContextCompat.getColor(this, R.color.ok_button_disable_color));
        btnContinue.setEnabled(false);

    }

    /**
     * Restores the search panel and enables Continue for the radio-button driven flows.
     */
    private void showManualMode() {
        svSearchHolder.setVisibility(View.VISIBLE);
        llSearchHolder.setVisibility(View.VISIBLE);
        frameCamera.setVisibility(View.GONE);
        btnContinue.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_dark_red));
        btnContinue.setEnabled(true);
        btnContinue.setEnabled(true);
    }

    /**
     * Switches to NFC mode: it hides the search panel and camera and disables Continue. It then
     * shows either the no-NFC error or the prompt plus the terminal scan button.
     */
    private void showNfcMode() {
        Utils.hideKeyboard(rlNfc);
        svSearchHolder.setVisibility(View.GONE);
        llSearchHolder.setVisibility(View.GONE);
        frameCamera.setVisibility(View.GONE);
        btnContinue.setBackgroundColor(ContextCompat.getColor(this, R.color.ok_button_disable_color));
        btnContinue.setEnabled(false);

        NfcManager nfcManager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
        if (nfcAdapter == null) {
            txtNfcError.setVisibility(View.VISIBLE);
            lblNfcMessage.setVisibility(View.GONE);
            btnScanWithAdyen.setVisibility(View.GONE);
        } else {
            txtNfcError.setVisibility(View.GONE);
            lblNfcMessage.setVisibility(View.VISIBLE);
            btnScanWithAdyen.setVisibility(View.VISIBLE);
            // Paired with the disableAutoLock calls made when leaving NFC mode or when a camera
            // scan succeeds in NFC mode.
            enableAutoLock();
            // The listener is set again on every entry, replacing the previous one.
            btnScanWithAdyen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String selectedTerminalId = Prefs.getEncryptedString("selected_adyen_terminal");
                    AdyenTerminal selectedTerminal = findTerminal(selectedTerminalId);
                    AdyenCards cards = UserManager.getInstance().getAppConfig().getConfig().getAdyenCards();
                    // The stored terminal ID must be non-empty and must still match a configured
                    // terminal; otherwise an alert is shown and no read is sent.
                    if (selectedTerminalId != null && !selectedTerminalId.equals("") && selectedTerminal != null) {
                        if (cards != null && (cards.getClassicConfig() != null || cards.getDesfireConfig() != null)) {
                            // When both configs exist, the classic read is used.
                            if (cards.getClassicConfig() != null)
                                startCardAcquisition("classic");
                            else if (cards.getDesfireConfig() != null)
                                startCardAcquisition("desfire");
                        } else {
                            new CommonDialog(CustomerSelectionActivity.this,
                                    LanguageManager.getInstance().getAlert(),
                                    getString(R.string.no_configuration_found_for_adyen_cards),
                                    null)
                                    .show();
                        }
                    } else {
                        new CommonDialog(CustomerSelectionActivity.this,
                                LanguageManager.getInstance().getAlert(),
                                getString(R.string.no_selected_terminal_found),
                                null)
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Parses the terminal's additionalResponse, a list of key=value pairs joined by "&". The
     * "data" value holds hex card bytes and the "NFC.uid" value holds the UID. It slices the
     * configured byte range out of the data, formats it per the return type, and starts a lookup
     * with source 1. Returns true only if that lookup was started.
     */
    private boolean handleClassicResult(String response) {
        boolean isSuccess = false;
        try {
            ClassicConfig classicConfig = UserManager.getInstance().getAppConfig().getConfig().getAdyenCards().getClassicConfig();

            String[] split = response.split("&");
            String cardNumber = "", uid = "";
            for (String str : split) {
                // Any field whose text contains "data=" is taken as the data field, and a later
                // match overwrites an earlier one; the value is everything after the first "=".
                if (str.contains("data=")) {
                    cardNumber = str.substring(str.indexOf("=") + 1);
                } else if (str.contains("NFC.uid=")) {
                    uid = str.substring(str.indexOf("=") + 1);
                    // Stored on the activity so later lookups reuse this UID.
                    cardUid = uid;
                }
            }

            if (cardNumber != null) {
                byte[] allBytes = Utils.hexStringToBytes(cardNumber);
                // copyOfRange takes getDataLength bytes starting at getDataOffset. With offset 2
                // and length 4, the bytes 00 11 22 33 44 55 66 give 22 33 44 55. If offset plus
                // length runs past the end, the copy is padded with zero bytes; an offset past the
                // end throws.
                byte[] bytes = Arrays.copyOfRange(allBytes, classicConfig.getDataOffset(), classicConfig.getDataOffset() + classicConfig.getDataLength());
                String dataHex = Utils.bytesToHexString(bytes);
                String returnValue = "";
                // Hex keeps the hex string; Dec reads it as an unsigned big number, so 22334455
                // becomes 573785173. ASCII maps each byte to a char. An unknown return type leaves
                // the value empty, which leaves only the UID for the lookup.
                if (classicConfig.getReturnType().equalsIgnoreCase("Hex")) {
                    returnValue = dataHex;
                } else if (classicConfig.getReturnType().equalsIgnoreCase("Dec")) {
                    BigInteger decimal = new BigInteger(dataHex, 16);
                    returnValue = String.valueOf(decimal);
                } else if (classicConfig.getReturnType().equalsIgnoreCase("ASCII")) {
                    returnValue = hexToAscii(dataHex);
                }
                Log.d("AdyenCardRead", "Classic data 16 = " + dataHex);
                Log.d("AdyenCardRead", "Classic data value = " + returnValue.trim());
                cardNumber = returnValue;
                scannedCode = cardNumber;
            }

            // The lookup runs when either the decoded value or the UID is non-empty.
            if (!cardNumber.equals("") || !uid.equals("")) {
                startCardLookup(cardNumber.trim(), uid, 1);
                isSuccess = true;
            }
        } catch (Exception ex) {
            // Any parse or decode failure returns false, which leads to the plain abort display.
            ex.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Same parsing and formatting as handleClassicResult, but the byte range is taken from the
     * desfire config.
     */
    private boolean handleDesfireResult(String response) {
        boolean isSuccess = false;
        try {
            DesfireConfig desfireConfig = UserManager.getInstance().getAppConfig().getConfig().getAdyenCards().getDesfireConfig();

            String[] split = response.split("&");
            String cardNumber = "", uid = "";
            for (String str : split) {
                if (str.contains("data=")) {
                    cardNumber = str.substring(str.indexOf("=") + 1);
                } else if (str.contains("NFC.uid=")) {
                    uid = str.substring(str.indexOf("=") + 1);
                    cardUid = uid;
                }
            }

            if (cardNumber != null) {
                byte[] allBytes = Utils.hexStringToBytes(cardNumber);
                // Slicing starts at byte 0 here, because the desfire read request already carried
                // the file offset.
                byte[] bytes = Arrays.copyOfRange(allBytes, 0, desfireConfig.getDataLength());
                String dataHex = Utils.bytesToHexString(bytes);
                String returnValue = "";
                if (desfireConfig.getReturnType().equalsIgnoreCase("Hex")) {
                    returnValue = dataHex;
                } else if (desfireConfig.getReturnType().equalsIgnoreCase("Dec")) {
                    BigInteger decimal = new BigInteger(dataHex, 16);
                    returnValue = String.valueOf(decimal);
                } else if (desfireConfig.getReturnType().equalsIgnoreCase("ASCII")) {
                    returnValue = hexToAscii(dataHex);
                }
                Log.d("AdyenCardRead", "MiFare data 16 = " + dataHex);
                Log.d("AdyenCardRead", "MiFare data value = " + returnValue.trim());
                cardNumber = returnValue;
                scannedCode = cardNumber;
            }

            if (!cardNumber.equals("") || !uid.equals("")) {
                startCardLookup(cardNumber.trim(), uid, 1);
                isSuccess = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Switches between the barcode, NFC and manual tabs. Each case acts only when its tab is not
     * already active, so re-selecting is a no-op unless the caller clears the flag first. That is
     * how onCancelled and the wallet dialog restart barcode mode. Leaving barcode releases the
     * camera, and leaving NFC hides its prompts and disables auto lock.
     */
    private void selectInputMode(View view) {
        switch (view.getId()) {
            case R.id.rlBarcode:
                if (!barcodeSelected) {
                    if (nfcSelected) {
                        txtNfcError.setVisibility(View.GONE);
                        lblNfcMessage.setVisibility(View.GONE);
                        btnScanWithAdyen.setVisibility(View.GONE);
                        disableAutoLock();
                    }
                    barcodeSelected = true;
                    nfcSelected = false;
                    manualSelected = false;
                    viewBarcodeBottom.setVisibility(View.VISIBLE);
                    viewNfcBottom.setVisibility(View.GONE);
                    viewManualBottom.setVisibility(View.GONE);

                    // For e_purse, scan modes drop the action buttons, so the flow continues only
                    // through a scan result.
                    if (fromSource.equals("e_purse")) {
                        llActionButtons.setVisibility(View.GONE); // Hide the action buttons for e-purse
                    }
                    showBarcodeMode();
                }
                break;
            case R.id.rlNfc:
                if (!nfcSelected) {
                    if (barcodeSelected) stopCamera();
                    barcodeSelected = false;
                    nfcSelected = true;
                    manualSelected = false;
                    viewBarcodeBottom.setVisibility(View.GONE);
                    viewNfcBottom.setVisibility(View.VISIBLE);
                    viewManualBottom.setVisibility(View.GONE);
                    if (fromSource.equals("e_purse")) {
                        llActionButtons.setVisibility(View.GONE); // Hide the action buttons for e-purse
                    }
                    showNfcMode();
                }
                break;
            case R.id.rlManual:
                if (!manualSelected) {
                    if (barcodeSelected) stopCamera();
                    if (nfcSelected) {
                        txtNfcError.setVisibility(View.GONE);
                        lblNfcMessage.setVisibility(View.GONE);
                        btnScanWithAdyen.setVisibility(View.GONE);
                        disableAutoLock();
                    }
                    // Manual mode always brings the action buttons back, including after an
                    // e_purse scan mode hid them.
                    llActionButtons.setVisibility(View.VISIBLE);
                    barcodeSelected = false;
                    nfcSelected = false;
                    manualSelected = true;
                    viewBarcodeBottom.setVisibility(View.GONE);
                    viewNfcBottom.setVisibility(View.GONE);
                    viewManualBottom.setVisibility(View.VISIBLE);
                    showManualMode();

                }
                break;
        }
    }

    /**
     * Safe to call repeatedly: the camera part runs only while a camera is held. The frame is
     * cleared and hidden every time.
     */
    private void stopCamera() {
        if (camera != null) {
            isScanning = false;
            // The preview callback is detached before release so no frame arrives for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        setScanActive(false);
        // Removes both the preview and the overlay, so the next start adds fresh ones.
        frameCamera.removeAllViews();
        frameCamera.setVisibility(View.GONE);
    }

    /**
     * Both handlers are created with the no-argument constructor, so they bind to the looper of
     * the thread calling this method; onCreate calls it on the main thread.
     */
    private void createHandlers() {
        resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // Credit sales reply. It reads the card stored by onCardFound, so that call
                    // must precede the request. On success the customer, card ID, email and the
                    // whole reply are returned with 1001; on failure the error code picks the
                    // alert text.
                    case 24: {
                        GetCreditSalesResponse createCreditResponse = (GetCreditSalesResponse) msg.obj;

                        if (createCreditResponse.isResult()) {
                            String name = "";
                            // The name is first name, then a space and the last name; a missing
                            // first name leaves a leading space, for example " Smith".
                            if (cardResponse.getCard().getPersonCards().size() > 0 && cardResponse.getCard().getPersonCards().get(0).getPerson().getName().getFirst() != null) {
                                name = cardResponse.getCard().getPersonCards().get(0).getPerson().getName().getFirst();
                            }
                            if (cardResponse.getCard().getPersonCards().size() > 0 && cardResponse.getCard().getPersonCards().get(0).getPerson().getName().getLast() != null) {
                                name += " " + cardResponse.getCard().getPersonCards().get(0).getPerson().getName().getLast();
                            }
                            String email = cardResponse.getCard().getPersonCards().size() > 0 ? cardResponse.getCard().getPersonCards().get(0).getPerson().getEmail() : null;
                            Prefs.putEncryptedString("customer_email", email);

                            // Falls back to the default customer ID when the card has no person.
                            String personId = OrderManager.getInstance().getDefaultCustomerId();
                            if (cardResponse.getCard().getPersonCards().size() > 0)
                                personId = cardResponse.getCard().getPersonCards().get(0).getPersonId();
                            // Returns the card's own ID, whereas the direct finish in onCardFound
                            // returns the card number.
                            String cardId = cardResponse.getCard().getId();
                            String cardName = name;
                            if (cardName.equals(""))
                                cardName = LanguageManager.getInstance().getAnonymous();
                            Bundle bun = new Bundle();
                            bun.putString(Global.PERSON_NAME_KEY, cardName);
                            bun.putString(Global.CUSTOMER_ID_KEY, personId);
                            bun.putString(Global.PERSON_CARD_ID_KEY, cardId);
                            bun.putString(Global.PERSON_EMAIL_KEY, email);
                            bun.putSerializable(Global.CREDIT_SALES_RESPONSE_KEY, createCreditResponse);
                            Intent intent = new Intent();
                            intent.putExtras(bun);
                            setResult(1001, intent);
                            finish();
                            Global.overrideFinishTransition(CustomerSelectionActivity.this);
                        } else {
                            // Two known error codes get their own messages, and every other
                            // failure gets the generic credit sales text.
                            if (createCreditResponse.getErrorCode().equals("CSP_SERVICE_CONNECTION_ERROR")) {
                                new CommonDialog(CustomerSelectionActivity.this,
                                        LanguageManager.getInstance().getAlert(),
                                        LanguageManager.getInstance().getCannotEstablishConnection(),
                                        null)
                                        .show();
                            } else if (createCreditResponse.getErrorCode().equals("CSP_SERVICE_INTERNAL_SYSTEM_ERROR")) {
                                new CommonDialog(CustomerSelectionActivity.this,
                                        LanguageManager.getInstance().getAlert(),
                                        LanguageManager.getInstance().getInternalSystemError(),
                                        null)
                                        .show();
                            } else {
                                new CommonDialog(CustomerSelectionActivity.this,
                                        LanguageManager.getInstance().getAlert(),
                                        LanguageManager.getInstance().getCreditSalesFail(),
                                        null)
                                        .show();
                            }
                        }
                        break;
                    }
                    case 80: {
                        // Save person reply: it remembers the new person's ID and either shows the
                        // wallet balance (e_purse) or finishes with no card ID.
                        SavePersonResponse savePersonResponse = (SavePersonResponse) msg.obj;
                        if (savePersonResponse != null) {
                            customerId = savePersonResponse.result.person.getId();
                            String name = "";
                            if (savePersonResponse.result.person.getName().getFirst() != null) {
                                name = savePersonResponse.result.person.getName().getFirst();
                            }
                            if (savePersonResponse.result.person.getName().getLast() != null) {
                                name += " " + savePersonResponse.result.person.getName().getLast();
                            }
                            String email = savePersonResponse.result.person.getEmail();
                            Prefs.putEncryptedString("customer_email", email);

                            if (fromSource.equals("e_purse")) {
                                GetAvailableWalletBalanceRequest walletBalanceRequest = new GetAvailableWalletBalanceRequest(WaiterPadApplication.getServiceContext(),
                                        customerId);
                                GetAvailableWalletBalanceAsync balanceAsync = new GetAvailableWalletBalanceAsync(CustomerSelectionActivity.this,
                                        walletBalanceHandler);
                                balanceAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, walletBalanceRequest);
                            } else {
                                finishWithCustomer(name, customerId, "", email);
                            }
                        }
                        break;
                    }
                    case 70: {
                        // Full card reply. With one card it needs a network connection before
                        // returning that card's person. Several cards open the card list, and zero
                        // cards falls back to the default customer.
                        GetFullCardResponse fullCardResponse = (GetFullCardResponse) msg.obj;
                        ArrayList<PersonCard> personCards = fullCardResponse.getFullCard();
                        int totalPersonCard = personCards.size();
                        if (totalPersonCard > 0) {
                            if (totalPersonCard == 1) {
                                if (!NetworkManager.getInstance().isNetworkConnected()) {
                                    new CommonDialog(CustomerSelectionActivity.this, LanguageManager.getInstance().getAlert(),
                                            LanguageManager.getInstance().getNetworkError(), null).show();
                                } else {
                                    String name = "";
                                    if (personCards.get(0).getPerson() != null && personCards.get(0).getPerson().getName() != null && personCards.get(0).getPerson().getName().getFirst() != null) {
                                        name = personCards.get(0).getPerson().getName().getFirst();
                                    }
                                    if (personCards.get(0).getPerson() != null && personCards.get(0).getPerson().getName() != null && personCards.get(0).getPerson().getName().getLast() != null) {
                                        name += " " + personCards.get(0).getPerson().getName().getLast();
                                    }
                                    // An empty name becomes the localized anonymous label.
                                    if (name.equals("")) name = LanguageManager.getInstance().getAnonymous();

                                    String email = personCards.get(0).getPerson() != null ? personCards.get(0).getPerson().getEmail() : null;
                                    Prefs.putEncryptedString("customer_email", email);
                                    Bundle bun = new Bundle();
                                    bun.putString(Global.PERSON_NAME_KEY, name);
                                    bun.putString(Global.CUSTOMER_ID_KEY, personCards.get(0).getPersonId());
                                    bun.putString(Global.PERSON_CARD_ID_KEY, personCards.get(0).getCard().getId());
                                    bun.putString(Global.PERSON_EMAIL_KEY, email);
                                    Intent intent = new Intent();
                                    intent.putExtras(bun);
                                    setResult(1001, intent);
                                    finish();
                                    Global.overrideFinishTransition(CustomerSelectionActivity.this);
                                }
                            } else {
                                // The choice then comes back through onCustomerSelected from the
                                // adapter.
                                onMultipleCards(personCards);
                            }
                        } else {
                            // Zero cards returns the current customerId with an empty name and
                            // card.
                            finishWithDefaultCustomer();
                        }
                        break;
                    }
                    case 71: {
                        finishWithDefaultCustomer();
                        break;
                    }
                    case 90: {
                        // Person search reply. Several hits open a list, zero hits shows an alert,
                        // and exactly one hit is taken directly, like a saved person.
                        FindPersonBaseResponse findPersonBaseResponse = (FindPersonBaseResponse) msg.obj;
                        if (findPersonBaseResponse != null) {
                            if (findPersonBaseResponse.getPersonList().size() > 1) {
                                customerAdapter = new CustomerSelectionAdapter(CustomerSelectionActivity.this, findPersonBaseResponse.getPersonList());
                                rvCustomers.setAdapter(customerAdapter);
                                rvCustomers.setVisibility(View.VISIBLE);
                            } else {
                                if (findPersonBaseResponse.getPersonList().size() == 0) {
                                    new CommonDialog(CustomerSelectionActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNoResultFound(), null).show();
                                } else {
                                    customerId = findPersonBaseResponse.getPersonList().get(0).getId();
                                    String name = "";
                                    if (findPersonBaseResponse.getPersonList().get(0).getName().getFirst() != null)
                                        name = findPersonBaseResponse.getPersonList().get(0).getName().getFirst();
                                    if (findPersonBaseResponse.getPersonList().get(0).getName().getLast() != null)
                                        name += " " + findPersonBaseResponse.getPersonList().get(0).getName().getLast();
                                    String email = findPersonBaseResponse.getPersonList().get(0).getEmail();
                                    Prefs.putEncryptedString("customer_email", email);

                                    if (fromSource.equals("e_purse")) {
                                        GetAvailableWalletBalanceRequest walletBalanceRequest = new GetAvailableWalletBalanceRequest(WaiterPadApplication.getServiceContext(),
                                                customerId);
                                        GetAvailableWalletBalanceAsync balanceAsync = new GetAvailableWalletBalanceAsync(CustomerSelectionActivity.this,
                                                walletBalanceHandler);
                                        balanceAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, walletBalanceRequest);
                                    } else {
                                        finishWithCustomer(name, customerId, "", email);
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 91: {
                        // Both not-found codes only toast, and the screen stays open.
                        Utils.showToast(LanguageManager.getInstance().getCustomerNotFound());
                        break;
                    }
                    case 81: {
                        Utils.showToast(LanguageManager.getInstance().getCustomerNotFound());
                        break;
                    }
                    case 25: {
                        // Generic web service failure; the user can retry from the current mode.
                        new CommonDialog(CustomerSelectionActivity.this,
                                LanguageManager.getInstance().getAlert(),
                                LanguageManager.getInstance().getWebServiceError(),
                                null)
                                .show();
                        break;
                    }
                }
            }
        };

        walletBalanceHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 70: {
                        // Shows the balance in a dialog. When barcode mode is active, confirming
                        // it clears the flag and selects barcode again so the camera restarts for
                        // the next customer.
                        GetAvailableWalletBalanceResponse getAvailableWalletBalanceResponse = (GetAvailableWalletBalanceResponse) msg.obj;
                        String message = String.format(getString(R.string.message_available_balance),
                                LanguageManager.getInstance().getLabelWithSpace().trim(), String.valueOf(getAvailableWalletBalanceResponse.getAvailableWalletBalance()));

                        CommonDialog dialog = new CommonDialog(CustomerSelectionActivity.this, LanguageManager.getInstance().getAlert(), message,
                                new CommonDialog.CommonDialogListener() {
                                    @Override
                                    public void onOk() {
                                        if (barcodeSelected) {
                                            // The flag must be cleared first, because
                                            // selectInputMode ignores a tab that is already
                                            // selected.
                                            barcodeSelected = false;
                                            selectInputMode(rlBarcode);
                                        }
                                    }
                                });
                        dialog.show();
                        break;
                    }
                    case 71: {
                        // Balance lookup failed; only an alert is shown.
                        new CommonDialog(CustomerSelectionActivity.this, LanguageManager.getInstance().getAlert(),
                                LanguageManager.getInstance().getWebServiceError(), null).show();
                        break;
                    }
                }
            }
        };
    }

    /**
     * Wires the input tabs, the four mutually exclusive choice rows, and the Continue and Cancel
     * buttons.
     */
    private void setupListeners() {
        // The row and the icon share this toggle so a tap on either flips the same flag and icon.
        rlAllowEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!allowEmail) {
                    imgAllowEmail.setImageDrawable(getResources().getDrawable(R.drawable.ic_email_allowed_emable));
                    allowEmail = true;
                } else {
                    imgAllowEmail.setImageDrawable(getResources().getDrawable(R.drawable.ic_email_allowed));
                    allowEmail = false;
                }
            }
        });
        imgAllowEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!allowEmail) {
                    imgAllowEmail.setImageDrawable(getResources().getDrawable(R.drawable.ic_email_allowed_emable));
                    allowEmail = true;
                } else {
                    imgAllowEmail.setImageDrawable(getResources().getDrawable(R.drawable.ic_email_allowed));
                    allowEmail = false;
                }
            }
        });
        rlBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectInputMode(view);
            }
        });

        rlNfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectInputMode(view);
            }
        });

        rlManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectInputMode(view);
            }
        });

        // Exclusivity between the choice radio buttons is kept by hand. Unchecking another button
        // runs that button's own listener, which collapses its panel.
        rbCardNumber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Utils.expand(rlCardNumberHolder);

                    if (rbCustomerDetails.isChecked()) rbCustomerDetails.setChecked(false);
                    if (rbGuest.isChecked()) rbGuest.setChecked(false);
                    if (rbNewCustomerDetails.isChecked()) rbNewCustomerDetails.setChecked(false);
                    edtCheckoutBarcode.requestFocus();
                    Utils.showKeyboard(edtCheckoutBarcode);
                } else {
                    Utils.collapse(rlCardNumberHolder);
                }
            }
        });

        rbNewCustomerDetails.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Utils.expand(llNewCustomerDetailsHolder);

                    if (rbCustomerDetails.isChecked()) rbCustomerDetails.setChecked(false);
                    if (rbGuest.isChecked()) rbGuest.setChecked(false);
                    if (rbCardNumber.isChecked()) rbCardNumber.setChecked(false);
                    edtNewPersonName.requestFocus();
                    Utils.showKeyboard(edtNewPersonName);
                } else {
                    Utils.collapse(llNewCustomerDetailsHolder);
                }
            }
        });

        rbCustomerDetails.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Utils.expand(llCustomerDetailsHolder);

                    if (rbCardNumber.isChecked()) rbCardNumber.setChecked(false);
                    if (rbGuest.isChecked()) rbGuest.setChecked(false);
                    if (rbNewCustomerDetails.isChecked()) rbNewCustomerDetails.setChecked(false);
                    edtPersonName.requestFocus();
                    Utils.showKeyboard(edtPersonName);
                } else {
                    Utils.collapse(llCustomerDetailsHolder);
                }
            }
        });

        // Guest has no panel. The enabled state of the search holder and the scan tabs depends on
        // which choice was checked before guest.
        rbGuest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Utils.hideKeyboard(buttonView);
                    if (rbCardNumber.isChecked()) {
                        rbCardNumber.setChecked(false);
                        llSearchHolder.setEnabled(false);
                        rlBarcode.setEnabled(false);
                        rlNfc.setEnabled(false);
                    }
                    if (rbNewCustomerDetails.isChecked()) rbNewCustomerDetails.setChecked(false);
                    if (rbCustomerDetails.isChecked()) {
                        rbCustomerDetails.setChecked(false);
                        llSearchHolder.setEnabled(true);
                        rlBarcode.setEnabled(true);
                        rlNfc.setEnabled(true);
                    }

                }
            }
        });

        // Tapping anywhere on a row checks its radio button; the radio's own listener does the
        // rest.
        rlCardNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!rbCardNumber.isChecked()) rbCardNumber.setChecked(true);
            }
        });

        rlNewCustomerSearchHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!rbNewCustomerDetails.isChecked()) rbNewCustomerDetails.setChecked(true);
            }
        });

        rlPersonSearchHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!rbCustomerDetails.isChecked()) rbCustomerDetails.setChecked(true);
            }
        });

        rlGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!rbGuest.isChecked()) rbGuest.setChecked(true);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel returns 1002 with a marker name so the caller can tell it apart from the
                // guest choice, which also returns 1002 but with no extras.
                Intent intent = new Intent();
                Bundle bun = new Bundle();
                bun.putString(Global.PERSON_NAME_KEY, "cancel_button_clicked");
                intent.putExtras(bun);
                setResult(1002, intent);
                finish();
                Global.overrideFinishTransition(CustomerSelectionActivity.this);
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue acts on whichever choice is checked. When none is checked it runs the
                // name search branch.
                if (rbGuest.isChecked()) {
                    Intent intent = new Intent();
                    setResult(1002, intent);
                    finish();
                    Global.overrideFinishTransition(CustomerSelectionActivity.this);
                } else if (rbCardNumber.isChecked()) {
                    scannedCode = edtCheckoutBarcode.getText().toString();
                    scanSource = 0;
                    // The emptiness and length checks use the trimmed text, but the untrimmed text
                    // is what gets sent.
                    if (scannedCode.trim().length() > 0) {
                        int cardMinLength = UserManager.getInstance().getAppConfig().getConfig().getCardMinLength();
                        // Codes shorter than the configured minimum go to fetchFullCard, others to
                        // startCardLookup: with a minimum of 8, "12345" goes to fetchFullCard and
                        // "1234567890" to startCardLookup.
                        if (rbCardNumber.isChecked() && scannedCode.trim().length() < cardMinLength) {
                            fetchFullCard(scannedCode, cardUid, scanSource);
                        } else {
                            startCardLookup(scannedCode, cardUid, scanSource);
                        }
                    } else {
                        Utils.showToast(LanguageManager.getInstance().getCodeMustNotEmpty());
                    }
                } else if (rbNewCustomerDetails.isChecked()) {
                    String name = edtNewPersonFirstName.getText().toString();
                    String surName = edtNewPersonName.getText().toString();
                    String email = edtNewEmail.getText().toString();

                    // At least one of first name, last name or email is required before a person
                    // is saved.
                    if (name.length() == 0 && surName.length() == 0 && email.length() == 0) {
                        Utils.showToast(LanguageManager.getInstance().getPleaseEnterDetails());
                    } else {
                        saveNewPerson(name, surName, email, allowEmail);
                    }
                } else {
                    // Name search; at least one of the four fields must be filled.
                    String surName = edtPersonName.getText().toString();
                    String name = edtPersonFirstName.getText().toString();
                    String zipCode = edtZipcode.getText().toString();
                    String street = edtStreetName.getText().toString();

                    if (surName.length() == 0 && name.length() == 0 && zipCode.length() == 0 && street.length() == 0) {
                        Utils.showToast(LanguageManager.getInstance().getPleaseEnterDetails());
                    } else {
                        // Empty fields become null so the search criteria leave them out.
                        if (name.length() > 0)
                            name = name;
                        else name = null;
                        if (surName.length() > 0)
                            surName = surName;
                        else surName = null;
                        if (zipCode.length() > 0)
                            zipCode = zipCode;
                        else zipCode = null;
                        if (street.length() > 0)
                            street = street;
                        else street = null;

                        FindPersonBaseCriteria criteria = new FindPersonBaseCriteria(name, surName, zipCode, street);
                        Paging paging = new Paging();
                        paging.setPageIndex(0);
                        // Page 0 with a very large page size fetches every match in one reply.
                        paging.setPageSize(99999);
                        criteria.setPaging(paging);
                        FindPersonBaseRequest findPersonRequest = new FindPersonBaseRequest(WaiterPadApplication.getServiceContext(), criteria);
                        // Replies arrive on resultHandler.
                        findPersonTask = new FindPersonBaseAsync(CustomerSelectionActivity.this, resultHandler);
                        findPersonTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, findPersonRequest);
                    }
                }
            }
        });

        // The keyboard's done action repeats the card number branch of Continue, but the
        // short-code path applies only while the card number choice is checked.
        edtCheckoutBarcode.setOnEditorActionListener(new TextEditorListener(new TextEditorCallback() {
            @Override
            public void onDone() {
                scannedCode = edtCheckoutBarcode.getText().toString();
                scanSource = 0;
                if (scannedCode.trim().length() > 0) {
                    int cardMinLength = UserManager.getInstance().getAppConfig().getConfig().getCardMinLength();
                    if (rbCardNumber.isChecked() && scannedCode.trim().length() < cardMinLength) {
                        fetchFullCard(scannedCode, cardUid, scanSource);
                    } else {
                        startCardLookup(scannedCode, cardUid, scanSource);
                    }
                } else {
                    Utils.showToast(LanguageManager.getInstance().getCodeMustNotEmpty());
                }
            }

            // The next action does nothing.
            @Override
            public void onNext() {

            }
        }));

    }

    /**
     * Centers the title across the whole window rather than inside the toolbar: the left margin is
     * the centered x minus txtHome's x. With a window 1080 wide, a title 300 wide and txtHome at x
     * 48, the margin is 390 minus 48, which is 342. It needs the measurement taken in onCreate and
     * a laid-out txtHome, hence the delayed call from onResume.
     */
    private void alignTitle() {
        int textWidth = txtTitle.getMeasuredWidth();
        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        int desiredTextLeft = (windowWidth / 2) - (textWidth / 2);

        int[] location = new int[2];
        txtHome.getLocationInWindow(location);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();
        int leftMargin = desiredTextLeft - location[0];
        lp.leftMargin = leftMargin;
        txtTitle.setLayoutParams(lp);
    }


    /**
     * Pick from a result list. An empty card ID means a person without a card, who gets a wallet
     * balance (e_purse) or is returned directly. Otherwise the card number is looked up with
     * source 2.
     */
    @Override
    public void onCustomerSelected(String name, String customerId, String cardNumber, String cardId, String email) {
        if (cardId.equals("")) {
            if (fromSource.equals("e_purse")) {
                GetAvailableWalletBalanceRequest walletBalanceRequest = new GetAvailableWalletBalanceRequest(WaiterPadApplication.getServiceContext(),
                        customerId);
                GetAvailableWalletBalanceAsync balanceAsync = new GetAvailableWalletBalanceAsync(CustomerSelectionActivity.this,
                        walletBalanceHandler);
                balanceAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, walletBalanceRequest);
            } else {
                finishWithCustomer(name, customerId, cardId, email);
            }
        } else {
            startCardLookup(cardNumber, "", 2);
        }
    }

    /**
     * Returns 1001 with guestName, the current customerId and an empty card ID; unlike
     * finishWithCustomer, no email key is added.
     */
    public void finishWithDefaultCustomer() {
        Bundle bun = new Bundle();
        bun.putString(Global.PERSON_NAME_KEY, guestName);
        bun.putString(Global.CUSTOMER_ID_KEY, customerId);
        bun.putString(Global.PERSON_CARD_ID_KEY, "");
        Intent intent = new Intent();
        intent.putExtras(bun);
        setResult(1001, intent);

        finish();
        Global.overrideFinishTransition(this);
    }

    /**
     * Fills the shared list with the person cards; a tap comes back through onCustomerSelected.
     */
    @Override
    public void onMultipleCards(ArrayList<PersonCard> personCards) {
        customerAdapter = new CustomerSelectionAdapter(personCards, CustomerSelectionActivity.this);
        rvCustomers.setAdapter(customerAdapter);
        rvCustomers.setVisibility(View.VISIBLE);
    }

    /**
     * Checks the system camera feature flag, the same flag that decides whether the barcode tab is
     * shown.
     */
    public boolean hasCamera() {
        return WaiterPadApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Continues after a card was found, choosing by source. For other and order it finishes at
     * once with the card number as card ID. For e_purse it shows the wallet balance of the first
     * linked person. For everything else it first requests credit sales, whose reply uses the card
     * stored here.
     */
    @Override
    public void onCardFound(GetCardResponse cardResponse, String action, String cardNo) {
        this.cardResponse = cardResponse;

        // An empty name becomes the localized anonymous label before finishing.
        if (fromSource.equals("other") || fromSource.equals("order")) {
            String name = "";
            if (cardResponse.getCard().getPersonCards().size() > 0 && cardResponse.getCard().getPersonCards().get(0).getPerson().getName().getFirst() != null) {
                name = cardResponse.getCard().getPersonCards().get(0).getPerson().getName().getFirst();
            }
            if (cardResponse.getCard().getPersonCards().size() > 0 && cardResponse.getCard().getPersonCards().get(0).getPerson().getName().getLast() != null) {
                name += " " + cardResponse.getCard().getPersonCards().get(0).getPerson().getName().getLast();
            }

            String personId = OrderManager.getInstance().getDefaultCustomerId();
            if (cardResponse.getCard().getPersonCards().size() > 0)
                personId = cardResponse.getCard().getPersonCards().get(0).getPersonId();

            String cardId = cardNo;
            String cardName = name;
            if (cardName.equals(""))
                cardName = LanguageManager.getInstance().getAnonymous();

            String email = cardResponse.getCard().getPersonCards().size() > 0 ? cardResponse.getCard().getPersonCards().get(0).getPerson().getEmail() : null;
            Prefs.putEncryptedString("customer_email", email);
            finishWithCustomer(cardName, personId, cardId, email);
        } else {
            if (fromSource.equals("e_purse")) {
                // An e_purse card with no linked person cannot have a wallet, so only an alert is
                // shown.
                if (cardResponse.getCard().getPersonCards().size() > 0) {
                    String personId = cardResponse.getCard().getPersonCards().get(0).getPersonId();
                    GetAvailableWalletBalanceRequest walletBalanceRequest = new GetAvailableWalletBalanceRequest(WaiterPadApplication.getServiceContext(),
                            personId);
                    GetAvailableWalletBalanceAsync balanceAsync = new GetAvailableWalletBalanceAsync(CustomerSelectionActivity.this,
                            walletBalanceHandler);
                    balanceAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, walletBalanceRequest);
                } else {
                    new CommonDialog(CustomerSelectionActivity.this,
                            LanguageManager.getInstance().getAlert(),
                            LanguageManager.getInstance().getCustomerNotFound(),
                            null).show();
                }
            } else {
                // The reply arrives on resultHandler, which reads this.cardResponse.
                GetCreditSalesRequest creditSalesRequest = OrderManager.getInstance().createCreditSalesRequest(cardNo);
                GetCreditSalesAsync creditSalesAsync = new GetCreditSalesAsync(CustomerSelectionActivity.this,
                        resultHandler);
                creditSalesAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, creditSalesRequest);
            }
        }
    }

    /**
     * Drops the stored card and, in barcode mode, clears the flag so selectInputMode restarts the
     * camera.
     */
    @Override
    public void onCancelled() {
        cardResponse = null;
        if (barcodeSelected) {
            barcodeSelected = false;
            selectInputMode(rlBarcode);
        }
    }

    /**
     * A visible result list is closed first; only a second back press leaves with 1003 and no
     * data.
     */
    @Override
    public void onBackPressed() {
        if (rvCustomers.getVisibility() == View.VISIBLE) {
            rvCustomers.setVisibility(View.GONE);
        } else {
            Utils.hideKeyboard(toolbar);
            setResult(1003, null);
            finish();
            Global.overrideFinishTransition(this);
        }
    }

    /**
     * Order matters here: views are bound before anything touches them, the extras are read before
     * setupLabels uses fromSource and customerRequired, and handlers exist before listeners can
     * start tasks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate.
        Utils.enableEdgeToEdgeIntoScreen(this, true);
        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_customer_selection);
        ButterKnife.bind(this);

        EventLogManager.getInstance(CustomerSelectionActivity.this).logEvent(4, CustomerSelectionActivity.class.getSimpleName());
        setNfcCallback(this);

        // getExtras must be non-null, so the activity has to be started with at least one extra.
        if (getIntent().getExtras().containsKey("from")) {
            fromSource = getIntent().getExtras().getString("from");
            customerId = getIntent().getExtras().getString(Global.CUSTOMER_ID_KEY);
            if (getIntent().getExtras().getString("from").equalsIgnoreCase("exhibition")) {
                // The exhibition preference can still be overridden to true by the data extra or
                // the e_purse source below.
                customerRequired = Prefs.getBoolean("posCustOblig");
            }
            if (getIntent().getExtras().getString("data") != null) {
                customerRequired = true;
            }
            if (fromSource.equals("e_purse")) {
                customerRequired = true;
            }

            if (fromSource.equals("account_overview")) {
                // Opened from account_overview, the new customer option is hidden.
                rlNewCustomerSearchHolder.setVisibility(View.GONE);
            }
        }

        txtTitle.setText(LanguageManager.getInstance().getCustomerSelection());
        // Measured with unspecified size so alignTitle can read the title width later.
        txtTitle.measure(0, 0);

        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_bg));
        // The navigation icon comes from the theme's up indicator; both it and txtHome act as
        // back.
        toolbar.setNavigationIcon(resolveThemeAttr(this, com.google.android.material.R.attr.homeAsUpIndicator));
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
        setupLabels();
        createHandlers();
        setupListeners();
        // The configuration broadcast goes out before the receiver for scan results is registered.
        sendScanConfig();
        // Handles hardware scanner results. Any barcode text starts a lookup with source 0 and no
        // UID, whatever tab is selected. The scan state only changes which toast is shown.
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("TAG", "onReceive: " + intent);
                if (intent != null) {
                    final String barCodeDataShowText = intent.getStringExtra("SCAN_BARCODE1");
                    // The type extra is read and ignored.
                    intent.getIntExtra("SCAN_BARCODE_TYPE", -1);

                    final String aimId = intent.getStringExtra("SCAN_STATE");
                    if ("ok".equals(aimId)) {
                        Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "failiur", Toast.LENGTH_LONG).show();
                    }

                    scanSource = 0;
                    if (barCodeDataShowText != null) startCardLookup(barCodeDataShowText, null, scanSource);
                    else
                        Toast.makeText(getApplicationContext(), "Barcode Not getting.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Scan Failed", Toast.LENGTH_LONG).show();
                }
            }
        };
        IntentFilter intFilter = new IntentFilter("nlscan.action.SCANNER_RESULT");
        // Registered as exported so scanner broadcasts sent from outside this app are delivered.
        ContextCompat.registerReceiver(this, scanReceiver, intFilter, ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera if a scan was still running when the screen closed.
        stopCamera();
        if (scanReceiver != null) {
            // The receiver registered in onCreate is removed, and the field is nulled so it cannot
            // be unregistered twice.
            unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
        EventLogManager.getInstance(CustomerSelectionActivity.this).logEvent(5, CustomerSelectionActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted 10 ms later so the title and txtHome have been laid out before alignTitle reads
        // their positions.
        Runnable r = new Runnable() {
            public void run() {
                alignTitle();
            }
        };
        new Handler().postDelayed(r, 10);
    }

    /**
     * Only stores the flag.
     */
    public void setScanActive(boolean scanActive) {
        this.scanActive = scanActive;
    }

    /**
     * Checks the network first and shows an alert when offline. Otherwise the save runs on the
     * thread pool and its reply arrives on resultHandler.
     */
    public void saveNewPerson(String name, String surName, String email, Boolean allowEmail) {
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            new CommonDialog(this, LanguageManager.getInstance().getAlert(),
                    LanguageManager.getInstance().getNetworkError(), null).show();
        } else {
            SavePersonTask savePersonTask = new SavePersonTask(CustomerSelectionActivity.this, resultHandler);
            savePersonTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, UserManager.getInstance().createSavePersonRequest(name, surName, email, allowEmail));
        }
    }
}
