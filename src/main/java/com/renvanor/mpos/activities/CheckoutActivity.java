/*
 * Runs the payment step for one table's basket. The recalculated request and response arrive as
 * intent extras. Every later change (customer, coupons, gift cards) resends the request through
 * RecalculateBasketAsync, and each new response resets the wallet and e-purse shares and gives the
 * rest back to the default method. The payments map is the shared state: the hand methods, wallet
 * and purse write amounts into it, and refreshAmounts derives change, remaining and total from
 * them. checkout validates those values, may first charge the card amount on a terminal, then
 * submits through AllInOneCheckoutBasketAsync and prints or finishes.
 */
package com.renvanor.mpos.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.adapters.CardPaymentSelectionAdapter;
import com.renvanor.mpos.adapters.GiftCardListAdapter;
import com.adyen.model.terminal.TerminalAPIResponse;
import com.renvanor.mpos.asynctasks.AdyenPaymentAsync;
import com.renvanor.mpos.asynctasks.AllInOneCheckoutBasketAsync;
import com.renvanor.mpos.asynctasks.GetAvailableWalletBalanceAsync;
import com.renvanor.mpos.asynctasks.RecalculateBasketAsync;
import com.renvanor.mpos.controls.CommonConfirmDialog;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.entities.AdditionalDiscount;
import com.renvanor.mpos.entities.AdyenTerminal;
import com.renvanor.mpos.entities.Basket;
import com.renvanor.mpos.entities.DigitalWallet;
import com.renvanor.mpos.entities.GiftDiscount;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.PaymentMethod;
import com.renvanor.mpos.entities.PaymentTerminals;
import com.renvanor.mpos.entities.PaymentType;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.entities.reqres.CheckoutBasketResponse;
import com.renvanor.mpos.entities.reqres.GetAvailableWalletBalanceRequest;
import com.renvanor.mpos.entities.reqres.GetAvailableWalletBalanceResponse;
import com.renvanor.mpos.entities.reqres.RecalculateBasketRequest;
import com.renvanor.mpos.entities.reqres.RecalculateBasketResponse;
import com.renvanor.mpos.entities.reqres.ValidateBasketResponse;
import com.renvanor.mpos.interfaces.ChangeAmountSettlementListener;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Pays a recalculated basket: cash, card, to-go account and invoice amounts, plus an optional
 * digital wallet, e-purse and gift cards, then checks it out through AllInOneCheckoutBasketAsync.
 * Result 1 means the basket was checked out. CheckoutRemoveCouponsListener, CheckoutDismissListener,
 * CheckoutClearWalletListener and CheckoutClearPurseListener are its dialog listeners.
 */
public class CheckoutActivity extends BaseNfcActionbarActivity implements ChangeAmountSettlementListener {
    /**
     * Request codes for child screens; onActivityResult also requires each child's own result code
     * (1001, 1010, 1022, 109), except for REQUEST_BLUETOOTH, whose result code is not checked.
     */
    private static final int REQUEST_CUSTOMER = 1000;
    private static final int REQUEST_COUPON = 1010;
    private static final int REQUEST_WALLET = 109;
    private static final int REQUEST_GIFT_CARD = 1022;
    private static final int REQUEST_BLUETOOTH = 8960;
    /** The methods the waiter sets by hand; the wallet and e-purse amounts come from their balances. */
    private static final PaymentType[] HAND_PAYMENTS = {PaymentType.CASH, PaymentType.CARD, PaymentType.TO_GO_ACCOUNT, PaymentType.INVOICE};

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.lblDiscountAmount) TextView lblDiscountAmount;
    @BindView(R.id.tvTotalAmount) TextView txtTotalAmount;
    @BindView(R.id.lblCustomer) TextView lblCustomer;
    @BindView(R.id.tvCustomer) TextView tvCustomer;
    @BindView(R.id.lblPaymentMode) TextView lblPaymentMode;
    @BindView(R.id.lblCash) TextView lblCash;
    @BindView(R.id.lblOtherCards) TextView lblOtherCards;
    @BindView(R.id.lblGoToAccount) TextView lblGoToAccount;
    @BindView(R.id.lblInvoice) TextView lblInvoice;
    @BindView(R.id.lblCashPay) TextView lblCashPay;
    @BindView(R.id.lblOtherCardsPay) TextView lblOtherCardsPay;
    @BindView(R.id.lblGoToAccountPay) TextView lblGoToAccountPay;
    @BindView(R.id.lblInvoicePay) TextView lblInvoicePay;
    @BindView(R.id.lblToBeReturned) TextView lblToBeReturned;
    @BindView(R.id.txtHome) TextView txtHome;
    @BindView(R.id.txtToolbarTitle) TextView txtToolbarTitle;
    @BindView(R.id.tvToBeReturned) TextView txtToBeReturned;
    @BindView(R.id.txtDiscountAmount) TextView txtDiscountAmount;
    @BindView(R.id.txtTotal) TextView txtTotal;
    @BindView(R.id.imgCheckoutScan) ImageView imgCheckoutScan;
    @BindView(R.id.imgCash) ImageView imgCash;
    @BindView(R.id.imgCard) ImageView imgCard;
    @BindView(R.id.imgGotoAccount) ImageView imgGotoAccount;
    @BindView(R.id.imgInvoice) ImageView imgInvoice;
    @BindView(R.id.btnCheckoutPaymentDone) CustomTextView btnCheckoutPaymentDone;
    @BindView(R.id.rplBasket) View rplBasket;
    @BindView(R.id.cardCash) View cardCash;
    @BindView(R.id.cardOtherCards) View cardOtherCards;
    @BindView(R.id.cardGoToAccount) View cardGoToAccount;
    @BindView(R.id.cardInvoice) View cardInvoice;
    @BindView(R.id.vwCashSelection) View vwCashSelection;
    @BindView(R.id.vwCardSelection) View vwCardSelection;
    @BindView(R.id.vwGotoAccountSelection) View vwGotoAccountSelection;
    @BindView(R.id.vwInvoiceSelection) View vwInvoiceSelection;
    @BindView(R.id.llTotalAmount) View llTotalAmount;
    @BindView(R.id.llTotalHolder) View llTotalHolder;
    @BindView(R.id.lblTable) CustomTextView lblTable;
    @BindView(R.id.txtTableName) CustomTextView txtTableName;
    @BindView(R.id.lblPayCard) CustomTextView lblPayCard;
    @BindView(R.id.lblTransactionId) CustomTextView lblTransactionId;
    @BindView(R.id.txtGiftPay) CustomTextView txtGiftPay;
    @BindView(R.id.txtWalletCardNumber) CustomTextView txtWalletCardNumber;
    @BindView(R.id.txtWalletPay) CustomTextView txtWalletPay;
    @BindView(R.id.txtWalletRemaining) CustomTextView txtWalletRemaining;
    @BindView(R.id.txtPursePay) CustomTextView txtPursePay;
    @BindView(R.id.txtPurseBalance) CustomTextView txtPurseBalance;
    @BindView(R.id.txtWalletRemove) View txtWalletRemove;
    @BindView(R.id.txtPurseRemove) View txtPurseRemove;
    @BindView(R.id.cardGift) View cardGift;
    @BindView(R.id.cardWallet) View cardWallet;
    @BindView(R.id.llWalletValueInfo) View llWalletValueInfo;
    @BindView(R.id.cardEpurse) View cardPurse;
    @BindView(R.id.llPurseValueInfo) View llPurseValueInfo;
    @BindView(R.id.llTableNameHolder) View llTableNameHolder;
    @BindView(R.id.llTransactionHolder) View llTransactionHolder;
    @BindView(R.id.lblTransaction) TextView lblTransaction;
    @BindView(R.id.rvGiftCard) RecyclerView rvGiftCard;

    /** Read by CheckoutRemoveCouponsListener. */
    String tableId;
    /**
     * Reassigned after each recalculation by applyResponseSaleIds; its basket is where the
     * customer, coupons, gift cards and payments are written before sending.
     */
    RecalculateBasketRequest basketRequest;
    /**
     * Source of the price that every amount calculation reads; replaced only by a successful
     * recalculation (message 96).
     */
    private RecalculateBasketResponse basketResponse;
    /**
     * Passed unchanged to RecalculateBasketAsync together with tableId.
     */
    private ArrayList<String> tableIds;

    private String customerId;
    private String customerName;
    /**
     * The to-go account check in checkout needs this card id, not just a customer id.
     */
    private String customerCardId;

    /** Keyed by PaymentType value, as OrderManager.buildBasketPayments reads it. */
    private final HashMap<Integer, Double> payments = new HashMap<>();
    private DigitalWallet wallet;
    /**
     * Available wallet amount, credit limit included, fixed in applyWallet; walletPay is the part
     * of it applied to this basket.
     */
    private double walletBalance;
    private double walletPay;
    /**
     * The e-purse balance from the last successful lookup; clearPursePayment resets it to 0.
     */
    private double purseBalance;
    private double pursePay;
    /**
     * Rebuilt from the basket's numbered additional discounts on every showBasket, and shared by
     * reference with giftCardAdapter.
     */
    private final List<AdditionalDiscount> giftCards = new ArrayList<>();
    private GiftCardListAdapter giftCardAdapter;
    /**
     * Set just before the checkout request is sent and cleared only by the failure messages; while
     * true, checkout and back do nothing, which blocks a second submission.
     */
    private boolean checkoutRunning;
    /** The card amount the terminal approved; the checkout books it without asking the terminal again. */
    private Double terminalPaid;
    /**
     * Receipt bytes from message 51, kept so printReceipt can run again after
     * BluetoothWrapperActivity returns.
     */
    private byte[] printData;

    /**
     * Each async task reports to its own Handler. They are built during construction, so they use
     * that thread's looper, and every callback returns true to mark its message handled.
     */
    private final Handler recalculateHandler = new Handler(this::onRecalculateMessage);
    private final Handler checkoutHandler = new Handler(this::onCheckoutMessage);
    private final Handler purseHandler = new Handler(this::onPurseMessage);
    private final Handler terminalHandler = new Handler(this::onTerminalMessage);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utils.enableEdgeToEdgeIntoScreen(this, true);
        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_checkout);
        ButterKnife.bind(this);
        EventLogManager.getInstance(this).logEvent(4, CheckoutActivity.class.getSimpleName());

        // Missing extras become an empty Bundle, but basketRequest and basketResponse are
        // dereferenced later without checks, so the caller must pass both.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        tableId = extras.getString(Global.TABLE_ID_KEY);
        basketRequest = (RecalculateBasketRequest) extras.getSerializable(Global.RECALCULATE_BASKET_REQUEST_KEY);
        basketResponse = (RecalculateBasketResponse) extras.getSerializable(Global.RECALCULATE_BASKET_RESPONSE_KEY);
        tableIds = extras.getStringArrayList(Global.SELECTED_TABLE_IDS_KEY);

        OrderEntity entity = OrderManager.getInstance().getEntity(tableId);
        // The customer id comes from the basket; name and card id come only from a stored order
        // with a customer selected, so otherwise they stay null and the customer shows as
        // anonymous.
        customerId = basketRequest.getBasket().getCustomerId();
        if (entity != null && entity.isCustomerSelected()) {
            customerName = entity.getCustomerName();
            customerCardId = entity.getCustomerCardId();
        }

        // setupViews must run before showBasket, which notifies the gift card adapter created
        // there, and before defaultPaymentType, which reads the card visibilities it sets.
        setupViews();
        // Every type is seeded with 0.0 so the map has an entry per key before buildBasketPayments
        // or isCashOnlyPayment read it.
        for (PaymentType type : new PaymentType[]{PaymentType.CASH, PaymentType.CARD, PaymentType.TO_GO_ACCOUNT,
                PaymentType.INVOICE, PaymentType.DIGITAL_WALLET, PaymentType.E_PURSE, PaymentType.TO_BE_RETURNED,
                PaymentType.REMAINING_AMOUNT, PaymentType.TOTAL_AMOUNT}) {
            payments.put(type.getValue(), 0.0);
        }
        showBasket();
        // Nothing pays yet, so the default method takes the whole price; when that method is cash,
        // the price is rounded to the cash amount.
        selectPayment(defaultPaymentType());
    }

    private void setupViews() {
        LanguageManager lm = LanguageManager.getInstance();
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_bg));
        txtHome.setOnClickListener(v -> onBackPressed());
        rplBasket.setOnClickListener(v -> onBackPressed());
        txtToolbarTitle.setText(lm.getCheckout());
        lblTable.setText(lm.getTable());
        lblCustomer.setText(lm.getCustomer());
        lblDiscountAmount.setText(lm.getDiscount());
        txtTotal.setText(lm.getTotal());
        lblPaymentMode.setText(lm.getPaymentMethod());
        lblCash.setText(lm.getCash());
        lblOtherCards.setText(lm.getCard());
        lblGoToAccount.setText(lm.getPutOnTab());
        lblInvoice.setText(lm.getInvoice());
        lblToBeReturned.setText(getString(R.string.to_be_returned));
        lblTransaction.setText(getString(R.string.transaction_id));
        btnCheckoutPaymentDone.setText(lm.getDone());
        PaymentMethod cardMethod = OrderManager.getInstance().getCardPaymentMethod();
        lblPayCard.setText(cardMethod == null ? "" : cardMethod.getName());

        SectionTable table = tableId == null ? null : SectionManager.getInstance().getTable(tableId);
        // The table row is hidden when there is no table id, SectionManager does not know the id,
        // or without_table_preference is on; otherwise setting_disp_table_name picks the
        // description over the generated trimmed name.
        if (table == null || Prefs.getBoolean("without_table_preference")) {
            llTableNameHolder.setVisibility(View.GONE);
        } else {
            txtTableName.setText(Prefs.getBoolean("setting_disp_table_name") ? table.getDescription() : table.getGeneratedTrimmedName());
        }

        // Hand methods default to visible; the wallet and e-purse cards also need a configured
        // payment method, so a missing one hides the card whatever the setting says.
        cardCash.setVisibility(Prefs.getBooleanOrDefault("cash_pref", true) ? View.VISIBLE : View.GONE);
        cardOtherCards.setVisibility(Prefs.getBooleanOrDefault("card_pref", true) ? View.VISIBLE : View.GONE);
        cardInvoice.setVisibility(Prefs.getBooleanOrDefault("invoice_pref", true) ? View.VISIBLE : View.GONE);
        cardGoToAccount.setVisibility(Prefs.getBooleanOrDefault("put_on_tab_pref", true) ? View.VISIBLE : View.GONE);
        cardWallet.setVisibility(Prefs.getBoolean("setting_show_digital_wallet")
                && OrderManager.getInstance().getDigitalWalletPaymentMethod() != null ? View.VISIBLE : View.GONE);
        cardPurse.setVisibility(Prefs.getBooleanOrDefault("e-purse_pref", true)
                && OrderManager.getInstance().getEPursePaymentMethod() != null ? View.VISIBLE : View.GONE);

        cardCash.setOnClickListener(v -> selectPayment(PaymentType.CASH));
        cardOtherCards.setOnClickListener(v -> selectPayment(PaymentType.CARD));
        cardGoToAccount.setOnClickListener(v -> selectPayment(PaymentType.TO_GO_ACCOUNT));
        cardInvoice.setOnClickListener(v -> selectPayment(PaymentType.INVOICE));
        // Tapping a method's amount opens the edit dialog, while tapping its card toggles the
        // method through selectPayment.
        lblCashPay.setOnClickListener(v -> editAmount(PaymentType.CASH));
        lblOtherCardsPay.setOnClickListener(v -> editAmount(PaymentType.CARD));
        lblGoToAccountPay.setOnClickListener(v -> editAmount(PaymentType.TO_GO_ACCOUNT));
        lblInvoicePay.setOnClickListener(v -> editAmount(PaymentType.INVOICE));
        lblPayCard.setOnClickListener(v -> chooseCardMethod());

        tvCustomer.setOnClickListener(v -> selectCustomer());
        imgCheckoutScan.setOnClickListener(v -> openCouponCodes());
        txtDiscountAmount.setOnClickListener(v -> confirmRemoveCoupons());
        cardGift.setOnClickListener(v -> openGiftCard());
        cardWallet.setOnClickListener(v -> openWallet());
        cardPurse.setOnClickListener(v -> loadPurseBalance());
        txtWalletRemove.setOnClickListener(v -> new CommonConfirmDialog(this, lm.getAlert(),
                getString(R.string.alert_wallet_remove), new CheckoutClearWalletListener(this)).show());
        txtPurseRemove.setOnClickListener(v -> new CommonConfirmDialog(this, lm.getAlert(),
                getString(R.string.alert_purse_remove), new CheckoutClearPurseListener(this)).show());
        btnCheckoutPaymentDone.setOnClickListener(v -> checkout());

        rvGiftCard.setLayoutManager(new LinearLayoutManager(this));
        // The adapter works on the same giftCards list, so the clear and add in showBasket only
        // need notifyDataSetChanged.
        giftCardAdapter = new GiftCardListAdapter(this, giftCards, this::removeGiftCard);
        rvGiftCard.setAdapter(giftCardAdapter);
    }

    /**
     * The configured default method. Ids follow PaymentMethods: 0 cash, 1 card, 2 invoice, 3 put
     * on tab.
     */
    private PaymentType defaultPaymentType() {
        PaymentType[] byId = {PaymentType.CASH, PaymentType.CARD, PaymentType.INVOICE, PaymentType.TO_GO_ACCOUNT};
        int id = Prefs.getInt("default_payment_method");
        // An id outside 0 to 3 falls back to cash. If the chosen method's card is hidden, the
        // first visible one in byId order wins: id 1 with card_pref off gives cash when cash is
        // shown, else invoice.
        PaymentType type = id >= 0 && id < byId.length ? byId[id] : PaymentType.CASH;
        if (cardFor(type).getVisibility() == View.VISIBLE) return type;
        for (PaymentType other : byId) {
            if (cardFor(other).getVisibility() == View.VISIBLE) return other;
        }
        // Cash is returned even when all four cards are hidden.
        return PaymentType.CASH;
    }

    private View cardFor(PaymentType type) {
        if (type == PaymentType.CARD) return cardOtherCards;
        if (type == PaymentType.INVOICE) return cardInvoice;
        if (type == PaymentType.TO_GO_ACCOUNT) return cardGoToAccount;
        // Any type other than card, invoice or to-go account maps to the cash card.
        return cardCash;
    }

    /**
     * Shows what the last recalculation returned: totals, discount, transaction, customer and the
     * gift cards the basket carries.
     */
    private void showBasket() {
        Basket basket = basketResponse.getBasket();
        double gross = 0;
        if (basket != null && basket.getTableSaleCollection() != null) {
            for (int i = 0; i < basket.getTableSaleCollection().size(); i++) {
                Double amount = basket.getTableSaleCollection().get(i).getAmount();
                // A null sale amount counts as 0.
                gross += amount == null ? 0 : amount;
            }
        }
        // The discount is the sales total minus the price, shown no lower than 0; sales of 10.00
        // and 15.50 with a price of 22.50 show 3.00.
        double discount = Utils.round(gross - price(), 2);
        txtDiscountAmount.setText(money(Math.max(discount, 0)));
        txtTotalAmount.setText(money(price()));

        String transactionId = basket == null ? null : basket.getTransactionId();
        // The transaction row appears only for a non-empty id; onTerminalMessage can show it later
        // with the terminal's id.
        llTransactionHolder.setVisibility(transactionId == null || transactionId.isEmpty() ? View.GONE : View.VISIBLE);
        lblTransactionId.setText(transactionId);

        tvCustomer.setText(customerName == null || customerName.isEmpty() ? LanguageManager.getInstance().getAnonymous() : customerName);

        giftCards.clear();
        if (basket != null && basket.getAdditionalDiscounts() != null) {
            for (AdditionalDiscount discountItem : basket.getAdditionalDiscounts()) {
                // Only discounts carrying a number count as gift cards.
                if (discountItem.getNumber() != null) giftCards.add(discountItem);
            }
        }
        giftCardAdapter.notifyDataSetChanged();
        rvGiftCard.setVisibility(giftCards.isEmpty() ? View.GONE : View.VISIBLE);
        // Amounts are derived again because the price may have changed with the new response.
        refreshAmounts();
    }

    /**
     * Every amount calculation reads the price from the latest response, so it changes only after
     * a recalculation.
     */
    private double price() {
        return basketResponse.getPrice();
    }

    private double amount(PaymentType type) {
        Double value = payments.get(type.getValue());
        return value == null ? 0 : value;
    }

    /**
     * Amounts carry the localized currency label with a space in front.
     */
    private String money(double amount) {
        return LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(amount);
    }

    /**
     * What is still to pay when the given method is left out; null leaves none out.
     */
    private double dueWithout(PaymentType left) {
        // Wallet and e-purse always count as paid, and of the hand methods all but the one left
        // out are added. Price 40.00, wallet 10.00, card 12.00 and cash 5.00 with CASH left out
        // give 40.00 - 22.00 = 18.00.
        double paid = walletPay + pursePay;
        for (PaymentType type : HAND_PAYMENTS) {
            if (type != left) paid += amount(type);
        }
        return Utils.round(price() - paid, 2);
    }

    /**
     * Cash beyond the amount due is change; any other method may not pay more than is due. Cash
     * alone pays the total rounded to the cash rounding amount (0.05).
     */
    private void refreshAmounts() {
        // The wallet and purse shares are copied into the map first, so isCashOnlyPayment and
        // buildBasketPayments see them.
        payments.put(PaymentType.DIGITAL_WALLET.getValue(), walletPay);
        payments.put(PaymentType.E_PURSE.getValue(), pursePay);
        double due = dueWithout(null);
        // When cash is the only payment, due is measured against the rounded price: if
        // roundToCashAmount returns 12.45 and cash is 20.00, due is -7.55.
        if (OrderManager.getInstance().isCashOnlyPayment(payments)) {
            due = Utils.round(OrderManager.getInstance().roundToCashAmount(price()) - amount(PaymentType.CASH), 2);
        }
        // Change is capped at the cash given, so any excess paid by other methods never counts as
        // change. Price 30.00, card 10.00 and cash 25.00 give due -5.00 and change 5.00.
        double change = due < 0 ? Math.min(-due, amount(PaymentType.CASH)) : 0;
        payments.put(PaymentType.TO_BE_RETURNED.getValue(), Utils.round(change, 2));
        // Remaining is never negative; checkout reads it to decide whether everything is paid.
        payments.put(PaymentType.REMAINING_AMOUNT.getValue(), Math.max(due, 0));
        payments.put(PaymentType.TOTAL_AMOUNT.getValue(), price());

        lblCashPay.setText(money(amount(PaymentType.CASH)));
        lblOtherCardsPay.setText(money(amount(PaymentType.CARD)));
        lblGoToAccountPay.setText(money(amount(PaymentType.TO_GO_ACCOUNT)));
        lblInvoicePay.setText(money(amount(PaymentType.INVOICE)));
        // The selection marker shows for any non-zero amount; INVISIBLE keeps its space in the
        // layout.
        vwCashSelection.setVisibility(amount(PaymentType.CASH) != 0 ? View.VISIBLE : View.INVISIBLE);
        vwCardSelection.setVisibility(amount(PaymentType.CARD) != 0 ? View.VISIBLE : View.INVISIBLE);
        vwGotoAccountSelection.setVisibility(amount(PaymentType.TO_GO_ACCOUNT) != 0 ? View.VISIBLE : View.INVISIBLE);
        vwInvoiceSelection.setVisibility(amount(PaymentType.INVOICE) != 0 ? View.VISIBLE : View.INVISIBLE);
        txtToBeReturned.setText(money(change));

        double giftPay = 0;
        // Gift card amounts are only displayed here; they do not enter dueWithout or the payments
        // map.
        for (AdditionalDiscount gift : giftCards) {
            giftPay += gift.getAmount();
        }
        txtGiftPay.setText(money(giftPay));
        llWalletValueInfo.setVisibility(wallet != null ? View.VISIBLE : View.GONE);
        if (wallet != null) {
            txtWalletCardNumber.setText(wallet.getCardNumber());
            txtWalletPay.setText(money(walletPay));
            // The remaining wallet amount is the available balance, credit included, minus what
            // this basket uses.
            txtWalletRemaining.setText(money(walletBalance - walletPay));
        }
        // The purse row shows only while a non-zero purse share is applied.
        llPurseValueInfo.setVisibility(pursePay != 0 ? View.VISIBLE : View.GONE);
        txtPursePay.setText(money(pursePay));
        txtPurseBalance.setText(money(purseBalance - pursePay));
    }

    /**
     * A selected method is deselected. Otherwise it takes what is still due, or the whole amount
     * (the other methods cleared) when nothing is due any more.
     */
    private void selectPayment(PaymentType type) {
        // A method that already has an amount is switched off by a second tap.
        if (amount(type) != 0) {
            payments.put(type.getValue(), 0.0);
        } else {
            double due = dueWithout(type);
            // When the other methods already cover everything, they are all cleared and this
            // method takes what wallet and purse leave: with a price of 20.00 fully on card,
            // tapping cash moves 20.00 to cash.
            if (due <= 0) {
                for (PaymentType other : HAND_PAYMENTS) {
                    payments.put(other.getValue(), 0.0);
                }
                due = dueWithout(type);
            }
            // Cash is rounded only when it pays the whole price, with no wallet, purse or other
            // method involved.
            if (type == PaymentType.CASH && Utils.round(price() - due, 2) == 0) {
                due = OrderManager.getInstance().roundToCashAmount(due);
            }
            payments.put(type.getValue(), Math.max(due, 0));
            // With more than one payment method to choose from, the waiter is asked which one
            // books the card amount.
            if (type == PaymentType.CARD && OrderManager.getInstance().getSortedPaymentMethods().size() > 1) {
                chooseCardMethod();
            }
        }
        refreshAmounts();
    }

    /**
     * Any type other than cash, card or to-go account is treated as invoice.
     */
    private boolean isFixedAmount(PaymentType type) {
        OrderManager om = OrderManager.getInstance();
        if (type == PaymentType.CASH) return om.isCashFixedAmount();
        if (type == PaymentType.CARD) return om.isCardFixedAmount();
        if (type == PaymentType.TO_GO_ACCOUNT) return om.isToGoAccountFixedAmount();
        return om.isInvoiceFixedAmount();
    }

    private void editAmount(PaymentType type) {
        // A method configured with a fixed amount ignores the tap.
        if (isFixedAmount(type)) return;
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The current amount is prefilled and selected so typing replaces it.
        input.setText(String.valueOf(amount(type)));
        input.selectAll();
        new AlertDialog.Builder(this)
                .setTitle(LanguageManager.getInstance().getChangePaymentAmount())
                .setView(input)
                .setPositiveButton(LanguageManager.getInstance().getOk(), (dialog, which) -> setAmount(type, input.getText().toString()))
                .setNegativeButton(LanguageManager.getInstance().getCancel(), null)
                .show();
    }

    private void setAmount(PaymentType type, String text) {
        double value;
        try {
            // A comma is accepted as the decimal sign and the value is rounded to 2 decimals; text
            // that does not parse becomes -1 and gets the invalid-amount toast.
            value = Utils.round(Double.parseDouble(text.replace(',', '.')), 2);
        } catch (NumberFormatException e) {
            value = -1;
        }
        if (value < 0) {
            Utils.showToast(type == PaymentType.TO_GO_ACCOUNT ? LanguageManager.getInstance().getValidAmountGoTo() : LanguageManager.getInstance().getValidAmount());
            return;
        }
        // Only cash may exceed what is due, because the excess becomes change. Price 20.00 with
        // cash 5.00 rejects a card amount of 16.00, as only 15.00 is due without the card.
        if (type != PaymentType.CASH && value > Math.max(dueWithout(type), 0)) {
            Utils.showToast(LanguageManager.getInstance().getAlertMax());
            return;
        }
        payments.put(type.getValue(), value);
        onChangeAmountSettled();
    }

    @Override
    public void onChangeAmountSettled() {
        refreshAmounts();
    }

    /**
     * Picks the terminal payment method booked for the card amount.
     */
    private void chooseCardMethod() {
        ArrayList<PaymentMethod> methods = OrderManager.getInstance().getSortedPaymentMethods();
        // Nothing happens when no payment method is configured.
        if (methods.isEmpty()) return;
        // Nothing is preselected; OK with no selection, or Cancel, keeps the current method and
        // label.
        CardPaymentSelectionAdapter adapter = new CardPaymentSelectionAdapter(null, methods);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        new AlertDialog.Builder(this)
                .setTitle(LanguageManager.getInstance().getPaymentMethod())
                .setView(list)
                .setPositiveButton(LanguageManager.getInstance().getOk(), (dialog, which) -> {
                    PaymentMethod method = adapter.getSelectedMethod();
                    if (method != null) {
                        // The choice is stored in OrderManager rather than in this activity.
                        OrderManager.getInstance().setCardMethodIdOverride(method.getId());
                        lblPayCard.setText(method.getName());
                    }
                })
                .setNegativeButton(LanguageManager.getInstance().getCancel(), null)
                .show();
    }

    private void selectCustomer() {
        Intent intent = new Intent(this, CustomerSelectionActivity.class);
        intent.putExtra("from", "checkout");
        intent.putExtra(Global.CUSTOMER_ID_KEY, customerId);
        startActivityForResult(intent, REQUEST_CUSTOMER);
        Global.overrideStartTransition(this);
    }

    private void openCouponCodes() {
        Intent intent = new Intent(this, CouponCodeActivity.class);
        intent.putExtra("from", "checkout");
        intent.putExtra(Global.RECALCULATE_BASKET_ENTITY_KEY, basketRequest.getBasket());
        intent.putExtra(Global.TOTAL_AMOUNT, price());
        startActivityForResult(intent, REQUEST_COUPON);
        Global.overrideStartTransition(this);
    }

    private void confirmRemoveCoupons() {
        List<String> codes = basketRequest.getBasket().getCouponCodes();
        // Without coupon codes, the tap on the discount does nothing.
        if (codes == null || codes.isEmpty()) return;
        new CommonConfirmDialog(this, LanguageManager.getInstance().getAlert(),
                LanguageManager.getInstance().getRemoveCouponCode(), new CheckoutRemoveCouponsListener(this)).show();
    }

    private void openGiftCard() {
        Intent intent = new Intent(this, GiftCardActivity.class);
        intent.putExtra("from", "checkout");
        intent.putExtra(Global.RECALCULATE_BASKET_ENTITY_KEY, basketRequest.getBasket());
        startActivityForResult(intent, REQUEST_GIFT_CARD);
        Global.overrideStartTransition(this);
    }

    private void removeGiftCard(AdditionalDiscount discount) {
        Basket basket = basketRequest.getBasket();
        // The basket's gift card list is rebuilt from the shown cards minus the removed one,
        // compared by reference, and the basket is then recalculated.
        basket.clearGiftCardNumbers();
        for (AdditionalDiscount gift : giftCards) {
            if (gift != discount) basket.addGiftCardNumber(gift.getNumber());
        }
        recalculateBasket(customerId, "", isCouponApplied());
    }

    private void openWallet() {
        Intent intent = new Intent(this, DigitalWalletActivity.class);
        intent.putExtra("from", "checkout");
        startActivityForResult(intent, REQUEST_WALLET);
        Global.overrideStartTransition(this);
    }

    /**
     * The available balance counts the credit limit when it is active and the balance is not
     * positive.
     */
    private void applyWallet(DigitalWallet digitalWallet) {
        wallet = digitalWallet;
        // Credit counts only when active and the balance is 0 or below: balance -5.00 with limit
        // 50.00 gives 45.00, while a positive balance ignores the limit.
        walletBalance = wallet.isCreditLimitActivated() && wallet.getBalance() <= 0
                ? wallet.getBalance() + wallet.getCreditLimit() : wallet.getBalance();
        // The wallet pays at most what the e-purse leaves: price 30.00, purse 12.00 and available
        // 45.00 give 18.00.
        walletPay = Math.max(Math.min(walletBalance, Utils.round(price() - pursePay, 2)), 0);
        if (walletPay <= 0) {
            new CommonDialog(this, LanguageManager.getInstance().getAlert(),
                    LanguageManager.getInstance().getWalletInsufficientBalance(), new CheckoutDismissListener(this)).show();
            // An unusable wallet is dropped entirely, which also clears the division card id and
            // resets the hand methods.
            clearWalletPayment();
            return;
        }
        // OrderManager keeps the wallet's division card id; clearWalletPayment sets it back to
        // null.
        OrderManager.getInstance().setDivisionCardId(wallet.getDivisionCardId());
        payRestWithDefault();
    }

    /** Called by CheckoutClearWalletListener. */
    void clearWalletPayment() {
        wallet = null;
        walletBalance = 0;
        walletPay = 0;
        OrderManager.getInstance().setDivisionCardId(null);
        payRestWithDefault();
    }

    /** The cash, card, to-go account and invoice amounts are cleared; the default method takes what is left. */
    private void payRestWithDefault() {
        // Every hand amount must be 0 before selectPayment, or it would toggle the default method
        // off instead of filling it.
        for (PaymentType type : HAND_PAYMENTS) {
            payments.put(type.getValue(), 0.0);
        }
        selectPayment(defaultPaymentType());
    }

    private void loadPurseBalance() {
        // The e-purse lookup is per customer, so the anonymous default customer cannot use it.
        if (!hasCustomer()) {
            Utils.showToast(LanguageManager.getInstance().getPleaseSelectCustomer());
            return;
        }
        // The lookup uses the app's current service context and the basket's customer; its result
        // comes back to purseHandler.
        GetAvailableWalletBalanceRequest request = new GetAvailableWalletBalanceRequest(WaiterPadApplication.getServiceContext(), customerId);
        new GetAvailableWalletBalanceAsync(this, purseHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * 70 carries the customer's available e-purse balance, 71 reports a failed request.
     */
    private boolean onPurseMessage(Message msg) {
        if (msg.what == 70) {
            GetAvailableWalletBalanceResponse response = (GetAvailableWalletBalanceResponse) msg.obj;
            purseBalance = response.getAvailableWalletBalance();
            // The purse pays at most what the wallet leaves: price 30.00, wallet 18.00 and balance
            // 20.00 give 12.00.
            pursePay = Math.max(Math.min(purseBalance, Utils.round(price() - walletPay, 2)), 0);
            if (pursePay <= 0) {
                new CommonDialog(this, LanguageManager.getInstance().getAlert(),
                        LanguageManager.getInstance().getWalletInsufficientBalance(), new CheckoutDismissListener(this)).show();
            }
            // Runs even when the purse cannot pay, so the hand amounts are rebuilt around a purse
            // share of 0.
            payRestWithDefault();
        } else if (msg.what == 71) {
            new CommonDialog(this, LanguageManager.getInstance().getAlert(),
                    LanguageManager.getInstance().getSomethingWentWrong(), new CheckoutDismissListener(this)).show();
        }
        return true;
    }

    /** Called by CheckoutClearPurseListener. */
    void clearPursePayment() {
        // Also called when the customer changes, because the stored balance came from the previous
        // customer's lookup.
        purseBalance = 0;
        pursePay = 0;
        payRestWithDefault();
    }

    /** The basket's customer is a person, not the anonymous default customer. */
    private boolean hasCustomer() {
        return customerId != null && !customerId.isEmpty() && !customerId.equals(OrderManager.getInstance().getDefaultCustomerId());
    }

    /**
     * A coupon counts as applied whenever the basket holds any code; recalculations started here
     * pass this on so the stored order keeps following the basket's coupons.
     */
    private boolean isCouponApplied() {
        List<String> codes = basketRequest.getBasket().getCouponCodes();
        return codes != null && !codes.isEmpty();
    }

    /**
     * Recalculates the basket for the customer, adding couponCode to it when not empty. The
     * stored order follows the basket's coupons when couponApplied is true. Called by
     * CheckoutRemoveCouponsListener.
     */
    void recalculateBasket(String customerId, String couponCode, Boolean couponApplied) {
        Basket basket = basketRequest.getBasket();
        basket.setCustomerId(customerId);
        if (couponCode != null && !couponCode.isEmpty()) {
            // The codes are copied into a new list and couponCode is added only once, so entering
            // the same code twice does not duplicate it.
            List<String> codes = basket.getCouponCodes() == null ? new ArrayList<>() : new ArrayList<>(basket.getCouponCodes());
            if (!codes.contains(couponCode)) codes.add(couponCode);
            basket.setCouponCodes(codes);
        }
        OrderEntity entity = OrderManager.getInstance().getEntity(tableId);
        // The stored order takes the basket's full code list and the current session id; this
        // happens before the network check, so it is updated even when no request is sent.
        if (entity != null && Boolean.TRUE.equals(couponApplied)) {
            entity.clearCouponCodes();
            if (basket.getCouponCodes() != null) entity.getCouponCodes().addAll(basket.getCouponCodes());
            entity.setCouponApplied(true);
            entity.setSessionIdUsedForCoupon(WaiterPadApplication.getServiceContext().getSessionId());
        }
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            new CommonDialog(this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNetworkError(), new CheckoutDismissListener(this)).show();
            return;
        }
        // The response or failure returns through recalculateHandler as message 96 or 97.
        new RecalculateBasketAsync(this, recalculateHandler, tableId, tableIds)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, basketRequest);
    }

    /**
     * 96 carries the new RecalculateBasketResponse; 97 reports a failure.
     */
    private boolean onRecalculateMessage(Message msg) {
        if (msg.what == 96) {
            basketResponse = (RecalculateBasketResponse) msg.obj;
            // The request is replaced by one carrying the response's sale ids, so the next
            // recalculation or checkout sends them.
            basketRequest = OrderManager.getInstance().applyResponseSaleIds(basketRequest, basketResponse);
            // Here the wallet is fitted to the new price first and the e-purse covers what is
            // left, while applyWallet fits the wallet around the purse. showBasket runs before
            // payRestWithDefault so the hand amounts use the fresh totals.
            walletPay = wallet == null ? 0 : Math.max(Math.min(walletBalance, price()), 0);
            pursePay = Math.max(Math.min(purseBalance, price() - walletPay), 0);
            showBasket();
            payRestWithDefault();
        } else if (msg.what == 97) {
            new CommonDialog(this, LanguageManager.getInstance().getAlert(),
                    LanguageManager.getInstance().getSomethingWentWrong(), new CheckoutDismissListener(this)).show();
        }
        return true;
    }

    /**
     * Everything must be paid, and the to-go account and invoice need a customer.
     */
    private void checkout() {
        if (checkoutRunning) return;
        LanguageManager lm = LanguageManager.getInstance();
        // Any remainder of 0.01 or more is refused; 0.005 passes.
        if (amount(PaymentType.REMAINING_AMOUNT) > 0.009) {
            new CommonDialog(this, lm.getAlert(), lm.getAlertTotal(), new CheckoutDismissListener(this)).show();
            return;
        }
        // Invoice needs a real customer, while the to-go account below needs a customer card id
        // instead.
        if (amount(PaymentType.INVOICE) > 0 && !hasCustomer()) {
            new CommonDialog(this, lm.getAlert(), lm.getPleaseSelectCustomerInvoice(), new CheckoutDismissListener(this)).show();
            return;
        }
        if (amount(PaymentType.TO_GO_ACCOUNT) > 0 && (customerCardId == null || customerCardId.isEmpty())) {
            new CommonDialog(this, lm.getAlert(), lm.getPleaseSelectCustomer(), new CheckoutDismissListener(this)).show();
            return;
        }
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            new CommonDialog(this, lm.getAlert(), lm.getNetworkError(), new CheckoutDismissListener(this)).show();
            return;
        }
        // The card amount goes to the terminal first only when payment status is on and the
        // configured terminal is ADYEN; an unset preference reads as another terminal's value.
        // Once approved, terminalPaid equals the card amount and the second pass skips this
        // branch, while a changed card amount is sent to the terminal again.
        if (amount(PaymentType.CARD) > 0 && !Double.valueOf(amount(PaymentType.CARD)).equals(terminalPaid)
                && Prefs.getBoolean("setting_payment_status")
                && Prefs.getIntOrDefault("setting_payment_terminal", PaymentTerminals.INGENICO.getValue()) == PaymentTerminals.ADYEN.getValue()) {
            payOnTerminal();
            return;
        }
        // Payments are written into the basket just before submission so they match what the
        // screen shows.
        basketRequest.getBasket().setPayments(OrderManager.getInstance().buildBasketPayments(payments));
        OrderEntity entity = OrderManager.getInstance().getEntity(tableId);
        String kitchenData = entity == null ? null : entity.getKitchenBarPrintData();
        // Set before the task starts so a second tap or a back press is ignored while it runs.
        checkoutRunning = true;
        // The stored order's kitchen and bar print data travels with the request, or null when the
        // table has no stored order.
        new AllInOneCheckoutBasketAsync(this, checkoutHandler, basketResponse, tableId, customerId, payments, customerCardId)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, basketRequest, kitchenData);
    }

    /**
     * The card amount is paid on the selected payment terminal; AdyenPaymentAsync shows why a
     * refused or cancelled payment failed, and the order stays open.
     */
    private void payOnTerminal() {
        AdyenTerminal terminal = Utils.getAdyenTerminal(Prefs.getEncryptedString("selected_adyen_terminal"));
        // Without a stored terminal the payment stops with an alert and no checkout is started.
        if (terminal == null) {
            new CommonDialog(this, LanguageManager.getInstance().getAlert(), getString(R.string.no_selected_terminal_found), null).show();
            return;
        }
        // The request id is the last dash-separated group of a random UUID, 12 hex characters:
        // 426614174000 from 123e4567-e89b-12d3-a456-426614174000.
        String uniqueId = UUID.randomUUID().toString();
        new AdyenPaymentAsync(this, terminalHandler, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, OrderManager.getInstance()
                .buildAdyenTerminalApiRequest(uniqueId.substring(uniqueId.lastIndexOf("-") + 1), terminal, amount(PaymentType.CARD)));
    }

    /** 123 carries the approved payment: its transaction id is shown and the checkout goes on. */
    private boolean onTerminalMessage(Message msg) {
        if (msg.what == 123) {
            TerminalAPIResponse response = (TerminalAPIResponse) msg.obj;
            // Recording the approved amount makes the following checkout call skip the terminal
            // and go straight to submission.
            terminalPaid = amount(PaymentType.CARD);
            lblTransactionId.setText(response.getSaleToPOIResponse().getPaymentResponse().getPOIData().getPOITransactionID().getTransactionID());
            llTransactionHolder.setVisibility(View.VISIBLE);
            checkout();
        }
        return true;
    }

    /**
     * 65 checked out, 16 checked out but not printed, 51 checked out with receipt bytes to print;
     * 72, 17 and 13 are failures.
     */
    private boolean onCheckoutMessage(Message msg) {
        LanguageManager lm = LanguageManager.getInstance();
        switch (msg.what) {
            // Success paths end the screen and leave checkoutRunning set, so nothing can be sent
            // again before finish completes.
            case 65:
                Utils.showToast(lm.getCheckoutSuccessfully());
                finishCheckout();
                break;
            case 16:
                Utils.showToast(lm.getCheckoutSuccessPrintFail());
                finishCheckout();
                break;
            case 51:
                printData = (byte[]) msg.obj;
                // Empty or missing receipt data still counts as a checkout, only without printing.
                if (printData != null && printData.length > 0) {
                    printReceipt();
                } else {
                    Utils.showToast(lm.getCheckoutSuccessPrintFail());
                    finishCheckout();
                }
                break;
            case 72: {
                // Failures clear checkoutRunning so the waiter can change the payment and try
                // again.
                checkoutRunning = false;
                CheckoutBasketResponse response = (CheckoutBasketResponse) msg.obj;
                String message = response == null || response.getMessage() == null ? lm.getCheckoutFail() : response.getMessage();
                new CommonDialog(this, lm.getCheckoutFail(), message, new CheckoutDismissListener(this)).show();
                break;
            }
            case 13: {
                checkoutRunning = false;
                ValidateBasketResponse response = (ValidateBasketResponse) msg.obj;
                String message = lm.getCheckoutFail();
                if (response != null && response.getValidateBasketResult() != null
                        && response.getValidateBasketResult().getMessage() != null
                        && !response.getValidateBasketResult().getMessage().isEmpty()) {
                    // The server's validation message is appended in parentheses on a new line
                    // after the generic failure text.
                    message += "\n(" + response.getValidateBasketResult().getMessage() + ")";
                }
                new CommonDialog(this, lm.getAlert(), message, new CheckoutDismissListener(this)).show();
                break;
            }
            case 17:
                checkoutRunning = false;
                new CommonDialog(this, lm.getFail(), lm.getCheckoutFail(), new CheckoutDismissListener(this)).show();
                break;
        }
        return true;
    }

    /**
     * Writes the receipt to the Bluetooth printer, connecting first when there is no socket.
     */
    private void printReceipt() {
        // Without a socket the connection screen is opened, and onActivityResult comes back here
        // once it returns with a socket.
        if (WaiterPadApplication.bluetoothSocket == null) {
            startActivityForResult(new Intent(this, BluetoothWrapperActivity.class), REQUEST_BLUETOOTH);
            return;
        }
        try {
            OutputStream out = WaiterPadApplication.bluetoothSocket.getOutputStream();
            // A fixed three-byte prefix goes before the receipt, and five bytes of value 13 follow
            // it.
            out.write(new byte[]{0x1B, '!', 0});
            out.write(printData);
            for (int i = 0; i < 5; i++) out.write(13);
            out.flush();
            Utils.showToast(LanguageManager.getInstance().getCheckoutSuccessfully());
        } catch (IOException e) {
            // A write failure only changes the toast; the basket is already checked out, so the
            // screen still finishes.
            Utils.showToast(LanguageManager.getInstance().getCheckoutSuccessPrintFail());
        }
        finishCheckout();
    }

    private void finishCheckout() {
        // Every success path, printed or not, ends here.
        setResult(1);
        finish();
        Global.overrideFinishTransition(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only whether a socket now exists decides between printing and finishing without a
        // receipt.
        if (requestCode == REQUEST_BLUETOOTH) {
            if (WaiterPadApplication.bluetoothSocket != null) {
                printReceipt();
            } else {
                Utils.showToast(LanguageManager.getInstance().getCheckoutSuccessPrintFail());
                finishCheckout();
            }
        } else if (requestCode == REQUEST_CUSTOMER && resultCode == 1001 && data != null) {
            customerId = data.getStringExtra(Global.CUSTOMER_ID_KEY);
            customerName = data.getStringExtra(Global.PERSON_NAME_KEY);
            customerCardId = data.getStringExtra(Global.PERSON_CARD_ID_KEY);
            OrderEntity entity = OrderManager.getInstance().getEntity(tableId);
            // The chosen customer is copied into the stored order so the table keeps it after this
            // screen closes.
            if (entity != null) {
                entity.setCustomerSelected(true);
                entity.setCustomerId(customerId);
                entity.setCustomerName(customerName);
                entity.setCustomerCardId(customerCardId);
            }
            // The purse share is dropped because its balance was looked up for the previous
            // customer.
            clearPursePayment();
            recalculateBasket(customerId, "", isCouponApplied());
        } else if (requestCode == REQUEST_COUPON && resultCode == 1010 && data != null) {
            ArrayList<String> codes = data.getStringArrayListExtra(Global.COUPON_CODES);
            // The returned list replaces the basket's codes; an empty or null list also clears the
            // stored order's coupons and its applied flag.
            basketRequest.getBasket().setCouponCodes(codes);
            OrderEntity entity = OrderManager.getInstance().getEntity(tableId);
            if (entity != null && (codes == null || codes.isEmpty())) {
                entity.clearCouponCodes();
                entity.setCouponApplied(false);
            }
            recalculateBasket(customerId, "", codes != null && !codes.isEmpty());
        } else if (requestCode == REQUEST_GIFT_CARD && resultCode == 1022 && data != null) {
            GiftDiscount giftDiscount = (GiftDiscount) data.getSerializableExtra(Global.GIFT_CARD_DISCOUNT_KEY);
            if (giftDiscount != null) {
                // The returned gift card number is added to the basket and takes effect through
                // the recalculated price.
                basketRequest.getBasket().addGiftCardNumber(giftDiscount.getNumber());
                recalculateBasket(customerId, "", isCouponApplied());
            }
        } else if (requestCode == REQUEST_WALLET && resultCode == 109 && data != null) {
            DigitalWallet digitalWallet = (DigitalWallet) data.getSerializableExtra(Global.DIGITAL_WALLET_KEY);
            // A result without a wallet is ignored.
            if (digitalWallet != null) applyWallet(digitalWallet);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the checkout request runs.
        if (checkoutRunning) return;
        finish();
        Global.overrideFinishTransition(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logged after super.onDestroy, pairing with the event logged in onCreate.
        EventLogManager.getInstance(this).logEvent(5, CheckoutActivity.class.getSimpleName());
    }
}
