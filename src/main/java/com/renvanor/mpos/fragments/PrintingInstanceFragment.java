/*
 * Lets the user choose how one kind of print job (send order, kitchen message, request bill,
 * checkout order or access ticket) is handled, and stores that choice. onCreateView restores the
 * job kind from the arguments and sets which rows and labels show. It then marks the radio buttons
 * from the saved preference, and only after that attaches the listeners that keep the buttons
 * mutually exclusive and keep printingType in step. A typed dispatcher URL is checked by
 * GetWaiterPrintersAsync, which reports back through the handler; a success message saves the URL
 * under the job kind's preference keys. Callers read the final choice through getPrintingType.
 */
package com.renvanor.mpos.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.asynctasks.GetWaiterPrintersAsync;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.entities.PrintingInstanceType;
import com.renvanor.mpos.entities.PrintingType;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.VersionManager;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

public class PrintingInstanceFragment extends Fragment  {

    @BindView(R.id.rbDirectPrinting)
    RadioButton rbDirectPrinting;
    @BindView(R.id.rbDispatcher)
    RadioButton rbDispatcher;
    @BindView(R.id.rbNoPrinting)
    RadioButton rbNoPrinting;
    @BindView(R.id.rbAccessDirect)
    RadioButton rbAccessDirect;
    @BindView(R.id.rbAccessDispatcher)
    RadioButton rbAccessDispatcher;
    @BindView(R.id.llDirectPrinting)
    View llDirectPrinting;
    @BindView(R.id.llNoPrinting)
    View llNoPrinting;
    @BindView(R.id.llDispatcher)
    View llDispatcher;
    @BindView(R.id.llAccessDispatcher)
    View llAccessDispatcher;
    @BindView(R.id.llAccessMobileTicket)
    View llAccessMobileTicket;
    @BindView(R.id.edtUrl)
    EditText edtUrl;
    @BindView(R.id.edtAccessUrl)
    EditText edtAccessUrl;
    @BindView(R.id.imgSaveDispatcher)
    ImageView imgSaveDispatcher;
    @BindView(R.id.txtDirectPrinting)
    TextView txtDirectPrinting;
    @BindView(R.id.txtDispatcherPrinting)
    TextView txtDispatcherPrinting;
    @BindView(R.id.txtAccessDirect)
    TextView txtAccessDirect;
    @BindView(R.id.txtAccessDispatcher)
    TextView txtAccessDispatcher;
    @BindView(R.id.llAdyenPrinting)
    View llAdyenPrinting;
    @BindView(R.id.rbAdyenPrinting)
    RadioButton rbAdyenPrinting;

    /**
     * Job kind this screen configures; it selects which rows show, which preference keys are read
     * and written, and how the dispatcher option maps to a PrintingType. It must be set before
     * onCreateView reaches setupViews, because the code calls equals on it.
     */
    public PrintingInstanceType instanceType;
    /**
     * Receives the result of the URL check started in the checkUrl listener: message 57 saves the
     * URL and message 58 shows an alert. It is created at the end of onCreateView, before any
     * click can start a check.
     */
    private Handler handler;
    /**
     * The field whose agent URL is being checked; 57 stores the URL typed there.
     */
    private EditText checkedUrlField;
    /**
     * Holds the ButterKnife binding so onDestroyView can release the bound views.
     */
    private Unbinder unbinder;
    /**
     * Current choice, written by the apply methods while restoring and by the radio listeners
     * afterwards. It stays null when the saved preference matches no case and the user has picked
     * nothing.
     */
    public  PrintingType printingType;
    @BindView(R.id.txtNoPrinting)
    TextView txtNoPrinting;

    /**
     * Used when the system restores the fragment; instanceType then comes from the arguments.
     */
    public PrintingInstanceFragment() {
    }

    /**
     * Stores instanceType in the arguments Bundle as well as in the field, so the copy made by the
     * no-argument constructor on restore can read it back in onCreateView.
     */
    public PrintingInstanceFragment(PrintingInstanceType instanceType) {
        this.instanceType = instanceType;
        Bundle arguments = new Bundle();
        arguments.putSerializable("instanceType", instanceType);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After a restore the field is null and only the arguments hold the job kind.
        if (instanceType == null && getArguments() != null) {
            instanceType = (PrintingInstanceType) getArguments().getSerializable("instanceType");
        }
        View v = inflater.inflate(R.layout.fragment_printing_instance, container, false);
        // Binds the @BindView fields and @OnClick methods to the inflated layout; every later step
        // uses these fields.
        unbinder = ButterKnife.bind(this, v);
        // Paired with the code-10 event logged in onDestroyView, both tagged with this class name.
        EventLogManager.getInstance(getActivity()).logEvent(9, PrintingInstanceFragment.class.getSimpleName());
        setupViews(v);
        // Runs before setupListeners, so the setChecked calls made while restoring fire no
        // listener. For that reason each apply method sets every button and the visible panels
        // itself.
        applySavedPreference();
        setupListeners();
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {
                    // A non-null obj marks a successful check; with a null obj nothing is saved.
                    case 57:
                        if (msg.obj != null) {

                            String url = checkedUrlField.getText().toString().trim();
                            if (!url.contains("://")) {
                                url = "http://" + url;
                            }

                            // The bound views are null after onDestroyView unbinds them, and a
                            // reply can still arrive later.
                            if (imgSaveDispatcher != null) {
                                imgSaveDispatcher.setImageResource(R.drawable.printing_instance_tick_active);
                            }
                            savePrintingUrl(url);
                        }
                        break;
                    case 58:
                        new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(),
                                LanguageManager.getInstance().getWebServiceUrlNotSaved(), null).show();
                        break;
                }
                // Returning false leaves the message unconsumed, so Handler's own handleMessage
                // also runs.
                return false;
            }
        });

        return v;
    }

    /**
     * This method initialized necessary views
     */
    private void setupViews(View view) {

        // Both URL fields start from the send-order URL; the apply methods then load the job
        // kind's own URL for the dispatcher cases.
        edtUrl.setText(Prefs.getEncryptedString("printing_url_so"));
        edtAccessUrl.setText(Prefs.getEncryptedString("printing_url_so"));
        llAccessDispatcher=view.findViewById(R.id.llAccessDispatcher);
        // These two kinds offer only dispatcher or no printing, so the direct row is hidden.
        if (instanceType.equals(PrintingInstanceType.SEND_KITCHEN_MESSAGE) || instanceType.equals(PrintingInstanceType.SEND_ORDER)) {
            llDirectPrinting.setVisibility(View.GONE);
        }
        // The Adyen row shows for checkout and request bill. For access tickets it shows only when
        // isShopVersionAtLeast810 is true, and it stays hidden for every other kind.
        if(instanceType.equals(PrintingInstanceType.CHECKOUT_ORDER) || instanceType.equals(PrintingInstanceType.REQUEST_BILL)){
            llAdyenPrinting.setVisibility(View.VISIBLE);
        }else if(instanceType.equals(PrintingInstanceType.ACCESS_TICKET)){
            if(VersionManager.isShopVersionAtLeast810()){
                llAdyenPrinting.setVisibility(View.VISIBLE);
            }
            else{
                llAdyenPrinting.setVisibility(View.GONE);
            }
        }
        else{
            llAdyenPrinting.setVisibility(View.GONE);
        }
        // On newer shops the access-ticket rows change meaning. The dispatcher row becomes the
        // e-ticket option, and the direct row becomes the mobile-ticket option with its own
        // dispatcher and direct sub-options. No printing is hidden in that case.
        if(instanceType.equals(PrintingInstanceType.ACCESS_TICKET)){
            if(VersionManager.isShopVersionAtLeast810()) {
                llNoPrinting.setVisibility(View.GONE);
                txtDispatcherPrinting.setText(LanguageManager.getInstance().getETicket());
                txtDirectPrinting.setText(LanguageManager.getInstance().getMobileTicket());
                txtAccessDispatcher.setText(LanguageManager.getInstance().getDispatcherPrinting());
                txtAccessDirect.setText(LanguageManager.getInstance().getDirectPrinting());
            }else{
                txtDispatcherPrinting.setText(LanguageManager.getInstance().getDispatcherPrinting());
                txtDirectPrinting.setText(LanguageManager.getInstance().getDirectPrinting());
            }
        }else {
            txtDispatcherPrinting.setText(LanguageManager.getInstance().getDispatcherPrinting());
            txtDirectPrinting.setText(LanguageManager.getInstance().getDirectPrinting());
        }

        // Null-checked because, unlike the other bound views, this one is handled as possibly
        // absent from the layout.
        if (txtNoPrinting!=null){
            txtNoPrinting.setText(LanguageManager.getInstance().getNoPrinting());
        }

    }

    /**
     * This method is used to apply a selected setting preference
     */
    private void applySavedPreference() {
        // Each kind has its own preference key; the value read there picks which radio buttons are
        // checked and what printingType is.
        switch (instanceType) {
            case SEND_ORDER:
                String pingPrefSO = Prefs.getEncryptedString("printing_pref_so");
                applySendOrderPreference(pingPrefSO);
                break;
            case SEND_KITCHEN_MESSAGE:
                String prinPrefSKM = Prefs.getEncryptedString("printing_pref_skm");
                applySendKitchenMessagePreference(prinPrefSKM);
                break;
            case REQUEST_BILL:
                String prinPrefRB = Prefs.getEncryptedString("printing_pref_rb");
                applyRequestBillPreference(prinPrefRB);
                break;
            case CHECKOUT_ORDER:
                String prinPrefCO = Prefs.getEncryptedString("printing_pref_co");
                applyCheckoutOrderPreference(prinPrefCO);
                break;
            case ACCESS_TICKET:
                String prinPrefAT = Prefs.getEncryptedString("printing_pref_at");
                applyAccessTicketPreference(prinPrefAT);
                break;
        }

    }

    /**
     * This method is used to apply a given SO preference (SendOrder)
     */
    private void applySendOrderPreference(String pref) {
        // Requires a non-null pref. Any value other than the two handled here leaves the buttons
        // as the layout set them and printingType null.
        if (pref.equals("dispatcher_printing_so")) {
            // Also marks the save icon active, because a stored dispatcher choice implies a URL
            // that already passed the check.
            edtUrl.setText(Prefs.getEncryptedString(("printing_url_so")));
            imgSaveDispatcher.setImageResource(R.drawable.printing_instance_tick_active);
            rbDispatcher.setChecked(true);
            rbNoPrinting.setChecked(false);
            printingType = PrintingType.DISPATCHER;
            Utils.showView(llDispatcher);

        } else if (pref.equals("no_printing_so")) {
            rbDispatcher.setChecked(false);
            rbNoPrinting.setChecked(true);

            printingType = PrintingType.NO_PRINTER;

        }

    }

    /**
     * This method is used to apply a given SKM preference (SendKitchenMessage)
     */
    private void applySendKitchenMessagePreference(String pref) {
        // Same pattern as send order, but the URL comes from the kitchen-message key.
        if (pref.equals("dispatcher_printing_skm")) {
            edtUrl.setText(Prefs.getEncryptedString("printing_url_skm"));
            rbDispatcher.setChecked(true);
            rbNoPrinting.setChecked(false);

            imgSaveDispatcher.setImageResource(R.drawable.printing_instance_tick_active);
            Utils.showView(llDispatcher);
            printingType = PrintingType.DISPATCHER;

        } else if (pref.equals("no_printing_skm")) {
            rbDispatcher.setChecked(false);
            rbNoPrinting.setChecked(true);

            printingType = PrintingType.NO_PRINTER;

        }

    }

    /**
     * This method is used to apply a given RB preference (RequestBill)
     */
    private void applyRequestBillPreference(String pref) {
        // Switching on a null String throws NullPointerException, so pref must be non-null;
        // unmatched values leave printingType null.
        switch (pref) {
            case "dispatcher_printing_rb":
                edtUrl.setText(Prefs.getEncryptedString("printing_url_rb"));
                rbDirectPrinting.setChecked(false);
                rbDispatcher.setChecked(true);
                rbNoPrinting.setChecked(false);

                imgSaveDispatcher.setImageResource(R.drawable.printing_instance_tick_active);
                Utils.showView(llDispatcher);
                printingType = PrintingType.DISPATCHER;
                break;
            case "direct_printing_rb":
                rbDispatcher.setChecked(false);
                rbNoPrinting.setChecked(false);
                rbDirectPrinting.setChecked(true);
                printingType = PrintingType.DIRECT;
                break;
            case "no_printing_rb":

                rbDirectPrinting.setChecked(false);
                rbDispatcher.setChecked(false);
                rbNoPrinting.setChecked(true);
                printingType = PrintingType.NO_PRINTER;
                break;
            // Only the Adyen button is explicitly checked; the other three are cleared by hand,
            // since no listener is attached yet.
            case "printing_adyen":

                rbDirectPrinting.setChecked(false);
                rbDispatcher.setChecked(false);
                rbNoPrinting.setChecked(false);
                rbAdyenPrinting.setChecked(true);
                printingType = PrintingType.ADYEN;
                break;

        }
    }

    /**
     * This method is used to apply a given CO preference (CheckoutOrder)
     */
    private void applyCheckoutOrderPreference(String pref) {
        // Same mapping as request bill; here the Adyen button is also cleared in every non-Adyen
        // case.
        switch (pref) {
            case "dispatcher_printing_co":
                edtUrl.setText(Prefs.getEncryptedString("printing_url_co"));
                rbDirectPrinting.setChecked(false);
                rbDispatcher.setChecked(true);
                rbNoPrinting.setChecked(false);
                rbAdyenPrinting.setChecked(false);
                imgSaveDispatcher.setImageResource(R.drawable.printing_instance_tick_active);
                Utils.showView(llDispatcher);
                printingType = PrintingType.DISPATCHER;
                break;
            case "direct_printing_co":
                rbDirectPrinting.setChecked(true);
                rbDispatcher.setChecked(false);
                rbNoPrinting.setChecked(false);
                rbAdyenPrinting.setChecked(false);
                printingType = PrintingType.DIRECT;
                break;
            case "no_printing_co":
                rbDirectPrinting.setChecked(false);
                rbDispatcher.setChecked(false);
                rbNoPrinting.setChecked(true);
                rbAdyenPrinting.setChecked(false);
                printingType = PrintingType.NO_PRINTER;
                break;
            case "printing_adyen":
                rbDirectPrinting.setChecked(false);
                rbDispatcher.setChecked(false);
                rbNoPrinting.setChecked(false);
                rbAdyenPrinting.setChecked(true);
                printingType = PrintingType.ADYEN;
                break;
        }
    }

    /**
     * This method is used to apply a given AT preference (AccessTicket)
     */
    private void applyAccessTicketPreference(String pref) {
        // Access tickets map stored values onto the rows relabelled in setupViews. The e-ticket
        // value selects the dispatcher row with type ETICKET. The mobile-ticket values select the
        // direct row with one of its two sub-options.
        switch (pref) {
            case "direct_printing_at":
                rbDirectPrinting.setChecked(true);
                rbDispatcher.setChecked(false);
                rbNoPrinting.setChecked(false);
                rbAccessDispatcher.setChecked(false);
                rbAccessDirect.setChecked(true);
                Utils.showView(llAccessMobileTicket);
                printingType = PrintingType.DIRECT;
                break;
            case "eticket_printing_at":
                // The e-ticket option uses the main URL field and the save icon.
                edtUrl.setText(Prefs.getEncryptedString("printing_url_at"));
                rbDirectPrinting.setChecked(false);
                rbDispatcher.setChecked(true);
                rbNoPrinting.setChecked(false);
                imgSaveDispatcher.setImageResource(R.drawable.printing_instance_tick_active);
                Utils.showView(llDispatcher);
                printingType = PrintingType.ETICKET;
                break;
            case "printing_adyen":
                rbDirectPrinting.setChecked(false);
                rbDispatcher.setChecked(false);
                rbNoPrinting.setChecked(false);
                rbAdyenPrinting.setChecked(true);
                printingType = PrintingType.ADYEN;
                break;
            case "no_printing_at":
                rbDirectPrinting.setChecked(false);
                rbDispatcher.setChecked(false);
                rbNoPrinting.setChecked(true);
                printingType = PrintingType.NO_PRINTER;
                break;
            // Mobile ticket sent by dispatcher: the direct row is checked with the
            // access-dispatcher sub-option, and the URL goes into the access field rather than
            // edtUrl.
            case "dispatcher_printing_at":
                edtAccessUrl.setText(Prefs.getEncryptedString("printing_url_at"));
                rbDirectPrinting.setChecked(true);
                rbDispatcher.setChecked(false);
                rbAccessDispatcher.setChecked(true);
                rbAccessDirect.setChecked(false);
                rbNoPrinting.setChecked(false);
                Utils.showView(llAccessMobileTicket);
                printingType = PrintingType.DISPATCHER;
                break;
        }
    }

    /**
     * This method is used to check if any url have been supplied
     */
    private boolean hasUrlText() {
        // True only when the trimmed text is non-empty, so "   " counts as no URL.
        String url = edtUrl.getText().toString().trim();
        return !url.isEmpty() && url.length() > 0;
    }

    /**
     * This method add various click listener
     */
    private void setupListeners() {

        // Checking a top-level button clears the other top-level buttons. Each cleared button's
        // own listener then runs with isChecked false; here that hides the dispatcher panel.
        rbDispatcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    // For access tickets the dispatcher row is the e-ticket option, which
                    // savePrintingUrl later stores as "eticket_printing_at".
                    if (instanceType== PrintingInstanceType.ACCESS_TICKET) {
                        printingType = PrintingType.ETICKET;
                    } else {
                        printingType = PrintingType.DISPATCHER;
                    }
                    Utils.showView(llDispatcher);
                    rbDirectPrinting.setChecked(false);
                    rbNoPrinting.setChecked(false);
                    rbAdyenPrinting.setChecked(false);
                } else {
                    Utils.hideView(llDispatcher);
                }

            }
        });

        rbDirectPrinting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    // For ACCESS_TICKET the access dispatcher sub-option is checked as the default
                    // and printingType matches it; later changes come from the sub-option listeners.
                    if (instanceType== PrintingInstanceType.ACCESS_TICKET) {
                        Utils.showView(llAccessMobileTicket);
                        printingType = PrintingType.DISPATCHER;
                        // Checking the sub-option fires its listener, which sets DISPATCHER again
                        // and clears rbAccessDirect.
                        rbAccessDispatcher.setChecked(true);
                    } else {
                        printingType = PrintingType.DIRECT;
                    }
                    rbDispatcher.setChecked(false);
                    rbNoPrinting.setChecked(false);
                    rbAdyenPrinting.setChecked(false);
                } else {
                    if(instanceType==PrintingInstanceType.ACCESS_TICKET){
                        Utils.hideView(llAccessMobileTicket);
                    }
                }
            }
        });

        // The two sub-options clear each other by hand because they are not handled as one group.
        rbAccessDispatcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    printingType = PrintingType.DISPATCHER;
                    rbAccessDirect.setChecked(false);
                }
            }
        });

        rbAccessDirect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    printingType = PrintingType.DIRECT;
                    rbAccessDispatcher.setChecked(false);
                }
            }
        });

        rbNoPrinting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    printingType = PrintingType.NO_PRINTER;
                    rbDirectPrinting.setChecked(false);
                    rbDispatcher.setChecked(false);
                    rbAdyenPrinting.setChecked(false);
                }
            }
        });


        rbAdyenPrinting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    printingType = PrintingType.ADYEN;
                    rbDirectPrinting.setChecked(false);
                    rbDispatcher.setChecked(false);
                    rbNoPrinting.setChecked(false);
                }
            }
        });

        // Checks the agent in edtUrl (save icon) or, when called with it, in edtAccessUrl.
        final View.OnClickListener checkUrl = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the access-ticket editor passes edtAccessUrl as the view; the save icon
                // passes itself and falls through to edtUrl. The field is remembered so the
                // handler can reread the same text when the reply arrives.
                checkedUrlField = view == edtAccessUrl ? edtAccessUrl : edtUrl;
                String url = checkedUrlField.getText().toString().trim();
                if (!url.isEmpty()) {
                    if (url.length() > 0) {

                        if (!url.contains("://")) {
                            url = "http://" + url;
                        }

                        url += "/GetWaiterPrinters";

                        // Without a connection only an alert is shown and no request is made, so
                        // the handler gets no message.
                        if (!NetworkManager.getInstance().isNetworkConnected()) {
                            new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(),
                                    LanguageManager.getInstance().getNetworkError(), null).show();
                        } else {
                            // Runs in the background and reports through handler with message 57
                            // or 58.
                            GetWaiterPrintersAsync getWaiterPrintersAsync = new GetWaiterPrintersAsync(getActivity(), handler, url,
                                    instanceType);
                            getWaiterPrintersAsync.execute();
                        }
                    }
                } else {
                    new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(),
                            LanguageManager.getInstance().getEnterWS_URL(), null).show();
                }
            }
        };
        imgSaveDispatcher.setOnClickListener(checkUrl);
        // The access ticket's own agent (mobile ticket by dispatcher) is checked when its entry is
        // confirmed from the keyboard.
        edtAccessUrl.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // A keyboard action arrives with a null event, while a hardware enter key sends
                // both down and up events; checking only on null or ACTION_DOWN runs one check per
                // press.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    checkUrl.onClick(edtAccessUrl);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        edtUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the save icon usable only while edtUrl holds text. Clearing the field
                // disables it and shows the inactive tick.
                if (hasUrlText()) {
                    imgSaveDispatcher.setEnabled(true);
                    imgSaveDispatcher.setImageResource(R.drawable.printing_instance_tick_active);
                } else {
                    imgSaveDispatcher.setEnabled(false);
                    imgSaveDispatcher.setImageResource(R.drawable.printing_instance_tick);
                }
            }
        });

    }

    /**
     * Stores the dispatcher choice and URL for the current kind, plus the shared "printing_url"
     * key. For the first four kinds the stored choice is always the dispatcher value, whatever
     * button is checked. For access tickets it is "eticket_printing_at" when printingType is
     * ETICKET and "dispatcher_printing_at" otherwise.
     */
    protected void savePrintingUrl(String url) {
        switch (instanceType) {
            case SEND_ORDER:
                Prefs.putEncryptedString("printing_pref_so", "dispatcher_printing_so");
                Prefs.putEncryptedString("printing_url", url);
                Prefs.putEncryptedString("printing_url_so", url);
                break;
            case SEND_KITCHEN_MESSAGE:
                Prefs.putEncryptedString("printing_pref_skm", "dispatcher_printing_skm");
                Prefs.putEncryptedString("printing_url", url);
                Prefs.putEncryptedString("printing_url_skm", url);
                break;
            case REQUEST_BILL:
                Prefs.putEncryptedString("printing_pref_rb", "dispatcher_printing_rb");
                Prefs.putEncryptedString("printing_url", url);
                Prefs.putEncryptedString("printing_url_rb", url);
                break;
            case CHECKOUT_ORDER:
                Prefs.putEncryptedString("printing_pref_co", "dispatcher_printing_co");
                Prefs.putEncryptedString("printing_url", url);
                Prefs.putEncryptedString("printing_url_co", url);
                break;
            case ACCESS_TICKET:
                Prefs.putEncryptedString("printing_pref_at", printingType == PrintingType.ETICKET ? "eticket_printing_at" : "dispatcher_printing_at");
                Prefs.putEncryptedString("printing_url", url);
                Prefs.putEncryptedString("printing_url_at", url);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, which is why the handler checks imgSaveDispatcher
        // before using it.
        unbinder.unbind();
        EventLogManager.getInstance(getActivity()).logEvent(10, PrintingInstanceFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the hint on every resume, so it follows the text LanguageManager currently
        // returns.
        updateHint();
    }

    /**
     * This method update only the hint
     */
    private void updateHint() {
        edtUrl.setHint(LanguageManager.getInstance().getPrintAgent());
    }

    /**
     * Row clicks go through performClick, which checks the radio button and so runs its listener.
     * Clicking a row whose button is already checked leaves it checked.
     */
    @OnClick(R.id.llDirectPrinting)
    void selectDirectPrinting() {
        rbDirectPrinting.performClick();
    }

    @OnClick(R.id.dispatcherPrintingRL)
    void selectDispatcherPrinting() {
        rbDispatcher.performClick();
    }
    @OnClick(R.id.llNoPrinting)
    void selectNoPrinting() {
        rbNoPrinting.performClick();
    }

    @OnClick(R.id.rlAccessDispatcher)
    void selectAccessDispatcherPrinting() {
        rbAccessDispatcher.performClick();
    }

    @OnClick(R.id.rlAccessDirect)
    void selectAccessDirectPrinting() {
        rbAccessDirect.performClick();
    }


    /**
     * May return null when neither a saved preference nor the user has chosen an option.
     */
    public PrintingType getPrintingType() {
        return printingType;
    }



}
