/*
 * Holds several hundred user-facing texts, each read by Gson from the JSON key named in its
 * @SerializedName and returned by a matching getter. No setters exist, so values arrive only
 * through deserialization and can only be read afterwards. The annotation string, not the field
 * name, decides what Gson matches. That is why fields whose names differ from their keys, or would
 * clash with Java keywords, still load. Every field is a String, and every getter returns its
 * field directly, with no formatting and no lookup in another field.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The app texts in one language, as the server's translations deliver them. A text the server
 * does not send stays null, and LanguageManager then uses the bundled string resource.
 */
public class Language implements Serializable {

    /**
     * Read from the key "to" like every other text. There is no setter, so deserialization is the
     * only way this field gets a value.
     */
    @Expose
    @SerializedName("to")
    private String to;

    /**
     * dutch, french and english are three separate keys. english is declared far below, near
     * joinTableSizeError, so the three are not read as a group.
     */
    @Expose
    @SerializedName("dutch")
    private String dutch;

    @Expose
    @SerializedName("french")
    private String french;

    /**
     * bluetoothDevices, bluetoothNotSupported and bluetoothPrinters are independent keys. One
     * missing from the JSON leaves only its own getter returning null.
     */
    @Expose
    @SerializedName("bluetoothDevices")
    private String bluetoothDevices;

    @Expose
    @SerializedName("bluetoothNotSupported")
    private String bluetoothNotSupported;

    /**
     * The first of the coupon rule texts. Each has a voucher counterpart with its own key, here
     * voucherCanNotBeUsedByAddressGroup near the end of the class.
     */
    @Expose
    @SerializedName("couponCanNotBeUsedByAddressGroup")
    private String couponCanNotBeUsedByAddressGroup;

    /**
     * enterWebshopId and webshopId are separate keys with separate getters; neither is derived
     * from the other.
     */
    @Expose
    @SerializedName("enterWebshopId")
    private String enterWebshopId;

    /**
     * Read as a String like the display texts. Nothing in this class checks its form or compares
     * it with the language the texts came from.
     */
    @Expose
    @SerializedName("isoCode")
    private String isoCode;

    @Expose
    @SerializedName("printer")
    private String printer;

    /**
     * One of several printer selection texts, each with its own key: selectAccessTicketPrinter,
     * selectBluetoothPrinter, selectCheckoutPrinter, selectRequestBillPrinter,
     * selectSendMessagePrinter and selectSendOrderPrinter.
     */
    @Expose
    @SerializedName("selectAccessTicketPrinter")
    private String selectAccessTicketPrinter;

    @Expose
    @SerializedName("selectItemCheckout")
    private String selectItemCheckout;

    @Expose
    @SerializedName("webshopId")
    private String webshopId;

    @Expose
    @SerializedName("bluetoothPrinters")
    private String bluetoothPrinters;

    /**
     * cancel and close, declared much later, are distinct keys. A missing one returns null rather
     * than the other.
     */
    @Expose
    @SerializedName("cancel")
    private String cancel;

    @Expose
    @SerializedName("cannotEstablishConnection")
    private String cannotEstablishConnection;

    @Expose
    @SerializedName("checkoutSuccessfully")
    private String checkoutSuccessfully;

    /**
     * The key is codeMustNotEmpty exactly as written. Gson matches the annotation string
     * literally, so renaming the field is harmless but editing the string would stop it from
     * loading.
     */
    @Expose
    @SerializedName("codeMustNotEmpty")
    private String codeMustNotEmpty;

    @Expose
    @SerializedName("configError")
    private String configError;

    @Expose
    @SerializedName("connectingTo")
    private String connectingTo;

    /**
     * default is a Java keyword and cannot name a field, so the key "default" is mapped onto
     * defaultText. For example, {"default": "x"} fills defaultText with "x", while a key named
     * "defaultText" would be ignored.
     */
    @Expose
    @SerializedName("default")
    private String defaultText;

    /**
     * defaultPaymentMethod and defaultCardMethod sit next to "default" but are separate keys. None
     * of the three falls back to another when missing.
     */
    @Expose
    @SerializedName("defaultPaymentMethod")
    private String defaultPaymentMethod;

    @Expose
    @SerializedName("defaultCardMethod")
    private String defaultCardMethod;

    /**
     * delete, deleteItem, deleteTable and deleted are four keys. deleteTableFail,
     * deleteTableSuccess and deleteOrderTitle further down add three more, all read independently.
     */
    @Expose
    @SerializedName("delete")
    private String delete;

    @Expose
    @SerializedName("deleteItem")
    private String deleteItem;

    @Expose
    @SerializedName("deleteTable")
    private String deleteTable;

    @Expose
    @SerializedName("deleted")
    private String deleted;

    /**
     * details and detailsUnavailable are read separately, as are customerDetails and
     * pleaseEnterDetails later. Nothing links them.
     */
    @Expose
    @SerializedName("details")
    private String details;

    @Expose
    @SerializedName("detailsUnavailable")
    private String detailsUnavailable;

    @Expose
    @SerializedName("directPrinting")
    private String directPrinting;

    /**
     * The keys differ in case: disJoinTableFail and disJoinTableSuccess use a capital J, while
     * disjoinTable does not. Gson matches keys case-sensitively, so JSON sending
     * "disjoinTableFail" would leave disJoinTableFail null. Each annotation must stay exactly as
     * written.
     */
    @Expose
    @SerializedName("disJoinTableFail")
    private String disJoinTableFail;

    @Expose
    @SerializedName("disJoinTableSuccess")
    private String disJoinTableSuccess;

    @Expose
    @SerializedName("disjoinTable")
    private String disjoinTable;

    /**
     * discount, discountCode, enterDiscount, applyDiscount, invalidDiscount and
     * promotionalDiscount are all separate keys spread through the class.
     */
    @Expose
    @SerializedName("discount")
    private String discount;

    @Expose
    @SerializedName("discountCode")
    private String discountCode;

    @Expose
    @SerializedName("dispatcherPrinting")
    private String dispatcherPrinting;

    @Expose
    @SerializedName("displayAvailabeTables")
    private String displayAvailabeTables;

    @Expose
    @SerializedName("done")
    private String done;

    /**
     * noCreditSaleFound and creditSalesFail, far below, share part of a name but are unrelated
     * fields as far as this class goes.
     */
    @Expose
    @SerializedName("noCreditSaleFound")
    private String noCreditSaleFound;

    /**
     * The key uses a lower-case g in noPricegroupAvailable, while priceGroup below uses a capital
     * G. Each annotation must keep its own case.
     */
    @Expose
    @SerializedName("noPricegroupAvailable")
    private String noPricegroupAvailable;

    @Expose
    @SerializedName("noTableFound")
    private String noTableFound;

    @Expose
    @SerializedName("noTimePresent")
    private String noTimePresent;

    /**
     * ok, done, apply, skip and continuee are each read from their own key, and none of them
     * defaults to another.
     */
    @Expose
    @SerializedName("ok")
    private String ok;

    @Expose
    @SerializedName("period")
    private String period;

    /**
     * One of many PIN texts. enterPin, emptyPin, errorEmptyPin, wrongPin, wrongExitPin,
     * pinNotMatched, newPin, confirmNewPin, changePin, changePinTip, pinChanged and rememberPin
     * each come from their own key.
     */
    @Expose
    @SerializedName("pinChanged")
    private String pinChanged;

    @Expose
    @SerializedName("pinVerificationError")
    private String pinVerificationError;

    @Expose
    @SerializedName("priceGroup")
    private String priceGroup;

    @Expose
    @SerializedName("printerUrlError")
    private String printerUrlError;

    /**
     * printingInstance, printingInstanceSelect, printingInstanceFailMsg and printInstSavedSuccess
     * are read separately. The last uses the shorter key printInstSavedSuccess, which must be
     * matched exactly.
     */
    @Expose
    @SerializedName("printingInstance")
    private String printingInstance;

    @Expose
    @SerializedName("selectBluetoothPrinter")
    private String selectBluetoothPrinter;

    @Expose
    @SerializedName("selectTime")
    private String selectTime;

    /**
     * send and sendOrder are separate from sendMessage and sendOrderCustFailNote later in the
     * class. Each getter returns only its own field.
     */
    @Expose
    @SerializedName("send")
    private String send;

    @Expose
    @SerializedName("sendOrder")
    private String sendOrder;

    /**
     * The shift texts come in success and failure pairs, such as shiftSuccess and shiftFail, or
     * shiftPrint and shiftPrintFail. Each is its own key, and none is derived from another.
     */
    @Expose
    @SerializedName("shiftFail")
    private String shiftFail;

    @Expose
    @SerializedName("shiftHistory")
    private String shiftHistory;

    @Expose
    @SerializedName("shiftOfTheEmployee")
    private String shiftOfTheEmployee;

    /**
     * shiftOfTheEmployee, shiftOfWaiter and shiftOfWaiterFail are three keys. The class keeps all
     * of them and never substitutes one for another.
     */
    @Expose
    @SerializedName("shiftOfWaiter")
    private String shiftOfWaiter;

    @Expose
    @SerializedName("shiftOfWaiterFail")
    private String shiftOfWaiterFail;

    @Expose
    @SerializedName("shiftPrint")
    private String shiftPrint;

    @Expose
    @SerializedName("shiftPrintFail")
    private String shiftPrintFail;

    @Expose
    @SerializedName("shiftReport")
    private String shiftReport;

    @Expose
    @SerializedName("shiftSuccess")
    private String shiftSuccess;

    /**
     * success and fail are keys of their own, apart from the specific ones such as shiftSuccess or
     * joinTableFail.
     */
    @Expose
    @SerializedName("success")
    private String success;

    /**
     * total, totalAmount and alertTotal are distinct keys. totalAmount is also a key in
     * EmployeeOrdersItem, where it holds a double, but Gson binds keys per class, so the two never
     * mix.
     */
    @Expose
    @SerializedName("total")
    private String total;

    /**
     * Held as its own key, separate from webServiceError and enterWS_URL later in the class.
     */
    @Expose
    @SerializedName("webServiceUrlNotSaved")
    private String webServiceUrlNotSaved;

    @Expose
    @SerializedName("availableTableConfirmation")
    private String availableTableConfirmation;

    @Expose
    @SerializedName("couponCanNotBeUsedInDivision")
    private String couponCanNotBeUsedInDivision;

    @Expose
    @SerializedName("couponCanNotBeUsedInThisSalesChannel")
    private String couponCanNotBeUsedInThisSalesChannel;

    /**
     * emptyPin and errorEmptyPin are two distinct keys. A JSON object carrying only one of them
     * leaves the other getter returning null.
     */
    @Expose
    @SerializedName("emptyPin")
    private String emptyPin;

    @Expose
    @SerializedName("enterCode")
    private String enterCode;

    @Expose
    @SerializedName("enterCodeHere")
    private String enterCodeHere;

    @Expose
    @SerializedName("enterPin")
    private String enterPin;

    /**
     * The underscore is part of both the field name and the key, and getEnterWS_URL keeps it, so
     * the key string and the getter name must stay as they are.
     */
    @Expose
    @SerializedName("enterWS_URL")
    private String enterWS_URL;

    @Expose
    @SerializedName("enterWaiterPin")
    private String enterWaiterPin;

    @Expose
    @SerializedName("errorEmptyPin")
    private String errorEmptyPin;

    @Expose
    @SerializedName("errorPaymentNotSet")
    private String errorPaymentNotSet;

    /**
     * One of several exit keys, alongside exitQuestion, msgExitApp and lockApplicationExit. Each
     * is read separately.
     */
    @Expose
    @SerializedName("exit")
    private String exit;

    @Expose
    @SerializedName("fail")
    private String fail;

    @Expose
    @SerializedName("fixedItem")
    private String fixedItem;

    /**
     * forceSync and forceSyncFail are declared here, while forceSyncSuccess and forceSyncTip are
     * declared far below. All four are independent keys.
     */
    @Expose
    @SerializedName("forceSync")
    private String forceSync;

    @Expose
    @SerializedName("forceSyncFail")
    private String forceSyncFail;

    /**
     * groupedTables, grouped and group are three keys; grouped and group are declared far down,
     * near grid.
     */
    @Expose
    @SerializedName("groupedTables")
    private String groupedTables;

    @Expose
    @SerializedName("help")
    private String help;

    @Expose
    @SerializedName("information")
    private String information;

    /**
     * One of several error texts, with networkError, webServiceError, cspServerError, fdmError and
     * somethingWentWrong. None substitutes for another.
     */
    @Expose
    @SerializedName("internalSystemError")
    private String internalSystemError;

    /**
     * jumpInCaps and moveInCaps are separate from jumpToTable and moveOrder. The class keeps both
     * forms rather than deriving one from the other.
     */
    @Expose
    @SerializedName("jumpInCaps")
    private String jumpInCaps;

    @Expose
    @SerializedName("jumpToTable")
    private String jumpToTable;

    /**
     * languages, selectLanguage and languageFail are separate keys declared far apart.
     */
    @Expose
    @SerializedName("languages")
    private String languages;

    @Expose
    @SerializedName("list")
    private String list;

    @Expose
    @SerializedName("loading")
    private String loading;

    /**
     * lockApplicationExit, autoLock, unlock and unlockApplication are four keys read
     * independently.
     */
    @Expose
    @SerializedName("lockApplicationExit")
    private String lockApplicationExit;

    /**
     * logFail and logSuccess are distinct from loginFail, logoutFail and logoutFailed: five
     * similar keys, five separate fields.
     */
    @Expose
    @SerializedName("logFail")
    private String logFail;

    @Expose
    @SerializedName("logSuccess")
    private String logSuccess;

    /**
     * logoutFail and logoutFailed are two distinct keys read into two fields. A response that
     * sends only one leaves the other null.
     */
    @Expose
    @SerializedName("logoutFail")
    private String logoutFail;

    @Expose
    @SerializedName("logoutFailed")
    private String logoutFailed;

    @Expose
    @SerializedName("logoutSettleTables")
    private String logoutSettleTables;

    @Expose
    @SerializedName("menu")
    private String menu;

    /**
     * The list pair uses the keys listPrice and listWithouPrice, a pattern that differs from
     * gridWithPrice and gridWithoutPrice below. Each annotation string must match the server key
     * as written.
     */
    @Expose
    @SerializedName("listPrice")
    private String listPrice;

    @Expose
    @SerializedName("listWithouPrice")
    private String listWithouPrice;

    /**
     * messageFail and messageSuccess are separate from messageDashboardCreditBalance and
     * pleaseSelectMessage later on.
     */
    @Expose
    @SerializedName("messageFail")
    private String messageFail;

    @Expose
    @SerializedName("messageSuccess")
    private String messageSuccess;

    @Expose
    @SerializedName("modifiers")
    private String modifiers;

    @Expose
    @SerializedName("moveInCaps")
    private String moveInCaps;

    /**
     * moveOrder, moveOrderFail, moveOrderSuccess and moveInCaps are separate keys; the fail and
     * success texts are declared near the end.
     */
    @Expose
    @SerializedName("moveOrder")
    private String moveOrder;

    @Expose
    @SerializedName("msgExitApp")
    private String msgExitApp;

    @Expose
    @SerializedName("msgRemoveItem")
    private String msgRemoveItem;

    @Expose
    @SerializedName("myTables")
    private String myTables;

    @Expose
    @SerializedName("navigateTo")
    private String navigateTo;

    /**
     * noPrinting sits apart from directPrinting and dispatcherPrinting earlier; all three are
     * independent keys.
     */
    @Expose
    @SerializedName("noPrinting")
    private String noPrinting;

    @Expose
    @SerializedName("negativeSalesNotAllowed")
    private String negativeSalesNotAllowed;

    @Expose
    @SerializedName("networkError")
    private String networkError;

    @Expose
    @SerializedName("newPin")
    private String newPin;

    /**
     * Coupon texts and voucher texts form parallel sets, for example couponNotFound here and
     * voucherNotFound at the end of the class. Every one has its own key and getter.
     */
    @Expose
    @SerializedName("couponNotFound")
    private String couponNotFound;

    @Expose
    @SerializedName("changePinTip")
    private String changePinTip;

    @Expose
    @SerializedName("changePrice")
    private String changePrice;

    /**
     * checkout, checkoutFail, checkoutSuccessfully, checkoutSuccessPrintFail, confirmCheckout,
     * performingCheckout and alreadyCheckout are all separate keys scattered through the class.
     */
    @Expose
    @SerializedName("checkout")
    private String checkout;

    @Expose
    @SerializedName("checkoutFail")
    private String checkoutFail;

    @Expose
    @SerializedName("closeShift")
    private String closeShift;

    @Expose
    @SerializedName("confirmCheckout")
    private String confirmCheckout;

    /**
     * A separate key from confirmCheckout. The class offers both and leaves the choice between
     * them to callers.
     */
    @Expose
    @SerializedName("confirmCheckoutGKS")
    private String confirmCheckoutGKS;

    @Expose
    @SerializedName("confirmClearAll")
    private String confirmClearAll;

    @Expose
    @SerializedName("confirmClearAllSent")
    private String confirmClearAllSent;

    @Expose
    @SerializedName("confirmNewPin")
    private String confirmNewPin;

    /**
     * confirmation, confirmed and nonConfirmed are three distinct keys; nonConfirmed is declared
     * much later.
     */
    @Expose
    @SerializedName("confirmation")
    private String confirmation;

    @Expose
    @SerializedName("confirmed")
    private String confirmed;

    /**
     * showClosingBalance here and showClosingBalanceAmount further down are distinct keys with
     * distinct getters. closingBalance and closingAmountErrorMsg near the end are two more.
     */
    @Expose
    @SerializedName("showClosingBalance")
    private String showClosingBalance;

    @Expose
    @SerializedName("refreshScanning")
    private String refreshScanning;

    @Expose
    @SerializedName("selectPos")
    private String selectPos;

    /**
     * printingConfirmation and enablePrintingConfirmation, declared later, are two keys. Reading
     * one never yields the other.
     */
    @Expose
    @SerializedName("printingConfirmation")
    private String printingConfirmation;

    /**
     * nfc, nfcError and nfcMessage are three keys; nfcMessage is declared a few fields after the
     * other two.
     */
    @Expose
    @SerializedName("nfc")
    private String nfc;

    @Expose
    @SerializedName("noUnsentItems")
    private String noUnsentItems;

    @Expose
    @SerializedName("wrongPin")
    private String wrongPin;

    @Expose
    @SerializedName("nfcError")
    private String nfcError;

    @Expose
    @SerializedName("stockUnavailable")
    private String stockUnavailable;

    @Expose
    @SerializedName("exitQuestion")
    private String exitQuestion;

    /**
     * Shares its key name with the options list in ExhibitionResponseBasketItem, but here it is a
     * String. Gson maps keys per target class, so the two never interfere.
     */
    @Expose
    @SerializedName("options")
    private String options;

    @Expose
    @SerializedName("selectCheckoutPrinter")
    private String selectCheckoutPrinter;

    @Expose
    @SerializedName("paymentMethod")
    private String paymentMethod;

    @Expose
    @SerializedName("logout")
    private String logout;

    @Expose
    @SerializedName("unavailableItemError")
    private String unavailableItemError;

    @Expose
    @SerializedName("nfcMessage")
    private String nfcMessage;

    /**
     * split, splitBill, splitBillAmount, splitTable, splitTableDescription, splitTableFail and
     * newSplitTable are separate keys. Only split is declared here; the rest come much further
     * down.
     */
    @Expose
    @SerializedName("split")
    private String split;

    /**
     * pleaseEnterKitchenNote, enterKitchenNote and addKitchenNote are three keys, each with its
     * own getter.
     */
    @Expose
    @SerializedName("pleaseEnterKitchenNote")
    private String pleaseEnterKitchenNote;

    @Expose
    @SerializedName("pinNotMatched")
    private String pinNotMatched;

    @Expose
    @SerializedName("orderNotPlaced")
    private String orderNotPlaced;

    @Expose
    @SerializedName("settings")
    private String settings;

    @Expose
    @SerializedName("uploading")
    private String uploading;

    /**
     * Distinct from showClosingBalance above; both are kept and returned separately.
     */
    @Expose
    @SerializedName("showClosingBalanceAmount")
    private String showClosingBalanceAmount;

    /**
     * pleaseEnterDetails, pleaseAddQuantity and pleaseCheckoutBeforeExit open a family of
     * please-prefixed keys. The pleaseSelect ones are declared much later.
     */
    @Expose
    @SerializedName("pleaseEnterDetails")
    private String pleaseEnterDetails;

    @Expose
    @SerializedName("pleaseAddQuantity")
    private String pleaseAddQuantity;

    @Expose
    @SerializedName("pleaseCheckoutBeforeExit")
    private String pleaseCheckoutBeforeExit;

    /**
     * createVirtualTable, virtualTableDescription, virtualTableFail, virtualTable and virtual are
     * separate keys, and none is built from another.
     */
    @Expose
    @SerializedName("createVirtualTable")
    private String createVirtualTable;

    @Expose
    @SerializedName("virtualTableDescription")
    private String virtualTableDescription;

    @Expose
    @SerializedName("virtualTableFail")
    private String virtualTableFail;

    @Expose
    @SerializedName("virtualTable")
    private String virtualTable;

    @Expose
    @SerializedName("virtual")
    private String virtual;

    /**
     * tableDashboard, menuDashboard and dashboardTitle are separate keys. dasshboardType below
     * belongs nearby but keeps the key spelling shown.
     */
    @Expose
    @SerializedName("tableDashboard")
    private String tableDashboard;

    @Expose
    @SerializedName("categories")
    private String categories;

    @Expose
    @SerializedName("menuDashboard")
    private String menuDashboard;

    /**
     * tapCardToLogin and pinOrTap are two separate keys; loginFail and authenticateFailed are
     * further ones.
     */
    @Expose
    @SerializedName("tapCardToLogin")
    private String tapCardToLogin;

    @Expose
    @SerializedName("checkoutSuccessPrintFail")
    private String checkoutSuccessPrintFail;

    /**
     * The key is spelled exactly like the field, dasshboardType, and is matched literally. The
     * annotation string must stay as written even if the field is renamed.
     */
    @Expose
    @SerializedName("dasshboardType")
    private String dasshboardType;

    /**
     * version and build, read much further down, are plain text strings like the rest. Nothing
     * here joins them or compares them with anything.
     */
    @Expose
    @SerializedName("version")
    private String version;

    @Expose
    @SerializedName("apply")
    private String apply;

    /**
     * byTable and byZone are two keys, with statusWise and sortBy declared later. Each getter
     * returns only its own text.
     */
    @Expose
    @SerializedName("byTable")
    private String byTable;

    @Expose
    @SerializedName("wrongExitPin")
    private String wrongExitPin;

    @Expose
    @SerializedName("dashboardTitle")
    private String dashboardTitle;

    @Expose
    @SerializedName("byZone")
    private String byZone;

    /**
     * alert here and alertMax, alertMin and alertTotal near the end are four separate keys. None
     * is composed from another.
     */
    @Expose
    @SerializedName("alert")
    private String alert;

    @Expose
    @SerializedName("close")
    private String close;

    /**
     * Read from the translations JSON like every other text here and returned unchanged by
     * getWebservicePassword.
     */
    @Expose
    @SerializedName("webservicePassword")
    private String webservicePassword;

    /**
     * couponInsufficientCredits and voucherInsufficientCredits are declared side by side, one of
     * the few places where a coupon text and its voucher counterpart are adjacent.
     */
    @Expose
    @SerializedName("couponInsufficientCredits")
    private String couponInsufficientCredits;

    @Expose
    @SerializedName("voucherInsufficientCredits")
    private String voucherInsufficientCredits;

    @Expose
    @SerializedName("autoLock")
    private String autoLock;

    /**
     * newShift and closeShift, with remainShiftOpen later, are separate keys apart from the shift
     * success and failure pairs.
     */
    @Expose
    @SerializedName("newShift")
    private String newShift;

    @Expose
    @SerializedName("customerOrder")
    private String customerOrder;

    /**
     * accessTicket, mobileTicket and eTicket are three separate keys spread through the class.
     */
    @Expose
    @SerializedName("accessTicket")
    private String accessTicket;

    /**
     * One of several card keys, with card, cardBalance, cardNotFound and cardNumber further down.
     */
    @Expose
    @SerializedName("cardCompatibilityIssue")
    private String cardCompatibilityIssue;

    @Expose
    @SerializedName("couponsCanNotBeUsedTogether")
    private String couponsCanNotBeUsedTogether;

    /**
     * enterStreet and enterZipCode, with enterFirstName and enterLastName later, match the four
     * values taken by FindPersonBaseCriteria's four-argument constructor. This class only stores
     * their texts.
     */
    @Expose
    @SerializedName("enterStreet")
    private String enterStreet;

    @Expose
    @SerializedName("enterZipCode")
    private String enterZipCode;

    @Expose
    @SerializedName("vouchersCanNotBeUsedTogether")
    private String vouchersCanNotBeUsedTogether;

    /**
     * orderSuccessPrintFailShort and orderSuccessPrintFailMsg are two keys read independently. A
     * caller picks which one to show, and a missing one does not borrow from the other.
     */
    @Expose
    @SerializedName("orderSuccessPrintFailShort")
    private String orderSuccessPrintFailShort;

    @Expose
    @SerializedName("orderSuccessPrintFailMsg")
    private String orderSuccessPrintFailMsg;

    /**
     * Shares the spelling of displayAvailabeTables above. The key string must stay identical to
     * the server's for Gson to fill it.
     */
    @Expose
    @SerializedName("tipDisplayAvailabeTables")
    private String tipDisplayAvailabeTables;

    @Expose
    @SerializedName("toBeReturned")
    private String toBeReturned;

    @Expose
    @SerializedName("changePaymentAmount")
    private String changePaymentAmount;

    /**
     * removeCouponCode and couponCodeApplied concern coupon codes only; neither has a voucher
     * counterpart key here.
     */
    @Expose
    @SerializedName("removeCouponCode")
    private String removeCouponCode;

    /**
     * validateVoucherCodeFail and validateCouponCodeFail, declared near the end, are separate
     * keys.
     */
    @Expose
    @SerializedName("validateVoucherCodeFail")
    private String validateVoucherCodeFail;

    @Expose
    @SerializedName("missingDescription")
    private String missingDescription;

    @Expose
    @SerializedName("itemNotInMenuError")
    private String itemNotInMenuError;

    /**
     * printReportSuccess, printReport, printReportFailError and printReportShiftOpenError form
     * four keys; the other three are declared at the end of the class.
     */
    @Expose
    @SerializedName("printReportSuccess")
    private String printReportSuccess;

    @Expose
    @SerializedName("voucherSalesSeriesAlreadyUsed")
    private String voucherSalesSeriesAlreadyUsed;

    @Expose
    @SerializedName("enablePrintingConfirmation")
    private String enablePrintingConfirmation;

    /**
     * joinTables, joinTableFail, joinTableSuccess and joinTableSizeError all use a lower-case join
     * prefix, unlike disJoinTableFail and disJoinTableSuccess earlier.
     */
    @Expose
    @SerializedName("joinTableFail")
    private String joinTableFail;

    @Expose
    @SerializedName("noResultFound")
    private String noResultFound;

    /**
     * The key printXNoPermission is matched literally, capital X included.
     */
    @Expose
    @SerializedName("printXNoPermission")
    private String printXNoPermission;

    @Expose
    @SerializedName("voucherUsedInInvalidTimeFrame")
    private String voucherUsedInInvalidTimeFrame;

    @Expose
    @SerializedName("couponCodeApplied")
    private String couponCodeApplied;

    /**
     * The english key lives here, far from dutch and french. The three are read with no ordering
     * between them.
     */
    @Expose
    @SerializedName("english")
    private String english;

    @Expose
    @SerializedName("joinTableSizeError")
    private String joinTableSizeError;

    @Expose
    @SerializedName("modificationNotAllowed")
    private String modificationNotAllowed;

    @Expose
    @SerializedName("skip")
    private String skip;

    @Expose
    @SerializedName("voucherUsedOnWrongDayOfWeek")
    private String voucherUsedOnWrongDayOfWeek;

    /**
     * Read as text, like version; neither is parsed into a number here.
     */
    @Expose
    @SerializedName("build")
    private String build;

    @Expose
    @SerializedName("couponExpired")
    private String couponExpired;

    @Expose
    @SerializedName("joinTableSuccess")
    private String joinTableSuccess;

    /**
     * This class does not pick this text when a more specific error text is null. Any such
     * fallback happens elsewhere.
     */
    @Expose
    @SerializedName("somethingWentWrong")
    private String somethingWentWrong;

    @Expose
    @SerializedName("joinTables")
    private String joinTables;

    @Expose
    @SerializedName("sortBy")
    private String sortBy;

    @Expose
    @SerializedName("webServiceError")
    private String webServiceError;

    /**
     * couponIsNoVoucher and voucherIsNoVoucher are mirrored keys, each with its own field and
     * getter.
     */
    @Expose
    @SerializedName("couponIsNoVoucher")
    private String couponIsNoVoucher;

    @Expose
    @SerializedName("enterCurrentBalance")
    private String enterCurrentBalance;

    /**
     * cspServerError, and fdmError declared later, are error texts whose key prefixes must be kept
     * exactly.
     */
    @Expose
    @SerializedName("cspServerError")
    private String cspServerError;

    @Expose
    @SerializedName("couponIsNotValidYet")
    private String couponIsNotValidYet;

    @Expose
    @SerializedName("enterDescription")
    private String enterDescription;

    @Expose
    @SerializedName("nonConfirmed")
    private String nonConfirmed;

    @Expose
    @SerializedName("printingInstanceFailMsg")
    private String printingInstanceFailMsg;

    @Expose
    @SerializedName("splitBill")
    private String splitBill;

    /**
     * cameraNotStarted and cameraNotSupported are two keys declared a few fields apart. Each
     * getter returns only its own text.
     */
    @Expose
    @SerializedName("cameraNotStarted")
    private String cameraNotStarted;

    @Expose
    @SerializedName("couponMaximumNumberOfUsagesReached")
    private String couponMaximumNumberOfUsagesReached;

    @Expose
    @SerializedName("enterDiscount")
    private String enterDiscount;

    @Expose
    @SerializedName("languageFail")
    private String languageFail;

    @Expose
    @SerializedName("notSpecified")
    private String notSpecified;

    @Expose
    @SerializedName("printingInstanceSelect")
    private String printingInstanceSelect;

    @Expose
    @SerializedName("splitBillAmount")
    private String splitBillAmount;

    @Expose
    @SerializedName("cameraNotSupported")
    private String cameraNotSupported;

    @Expose
    @SerializedName("couponNotApplicableToSales")
    private String couponNotApplicableToSales;

    @Expose
    @SerializedName("enterFirstName")
    private String enterFirstName;

    @Expose
    @SerializedName("processing")
    private String processing;

    @Expose
    @SerializedName("splitTable")
    private String splitTable;

    @Expose
    @SerializedName("enterKitchenNote")
    private String enterKitchenNote;

    /**
     * open here and close earlier are separate keys, as are openingBalance and closingBalance.
     */
    @Expose
    @SerializedName("open")
    private String open;

    /**
     * promotionalDiscount and promotionalFreeItem are separate keys. fixedItem and optionalItem
     * are two more item texts, read the same way.
     */
    @Expose
    @SerializedName("promotionalDiscount")
    private String promotionalDiscount;

    @Expose
    @SerializedName("splitTableDescription")
    private String splitTableDescription;

    @Expose
    @SerializedName("couponSalesSeriesAlreadyUsed")
    private String couponSalesSeriesAlreadyUsed;

    @Expose
    @SerializedName("enterLastName")
    private String enterLastName;

    /**
     * The key openingBalance also appears in EmployeeShiftConfiguration, where it is a double.
     * Here it is a String text, so getOpeningBalance returns a different type in each class.
     */
    @Expose
    @SerializedName("openingBalance")
    private String openingBalance;

    @Expose
    @SerializedName("promotionalFreeItem")
    private String promotionalFreeItem;

    @Expose
    @SerializedName("splitTableFail")
    private String splitTableFail;

    @Expose
    @SerializedName("card")
    private String card;

    @Expose
    @SerializedName("couponUsedInInvalidTimeFrame")
    private String couponUsedInInvalidTimeFrame;

    @Expose
    @SerializedName("enterNewPrice")
    private String enterNewPrice;

    @Expose
    @SerializedName("optionalItem")
    private String optionalItem;

    /**
     * putOnTab and putOnTabUnavailable are separate keys; the unavailable text is declared three
     * fields later.
     */
    @Expose
    @SerializedName("putOnTab")
    private String putOnTab;

    @Expose
    @SerializedName("start")
    private String start;

    /**
     * Declared between start and cardBalance but, unlike its neighbours, read through an accessor
     * declared at the top of the getters.
     */
    @Expose
    @SerializedName("pleaseSelectCustomerCard")
    private String pleaseSelectCustomerCard;

    @Expose
    @SerializedName("cardBalance")
    private String cardBalance;

    @Expose
    @SerializedName("couponUsedOnWrongDayOfWeek")
    private String couponUsedOnWrongDayOfWeek;

    @Expose
    @SerializedName("putOnTabUnavailable")
    private String putOnTabUnavailable;

    @Expose
    @SerializedName("statusWise")
    private String statusWise;

    /**
     * enterQuantity, quantity and pleaseAddQuantity are separate keys. quantity is also a key in
     * EmployeeOrderSalesLine, where it is an Integer rather than text.
     */
    @Expose
    @SerializedName("enterQuantity")
    private String enterQuantity;

    /**
     * order, orderId, orderDeleted, orderDeleteFail, orderPlacedSuccessfully, orderNotPlaced and
     * orderPrintingFailed are seven separate keys spread through the class.
     */
    @Expose
    @SerializedName("order")
    private String order;

    @Expose
    @SerializedName("quantity")
    private String quantity;

    @Expose
    @SerializedName("cardNotFound")
    private String cardNotFound;

    @Expose
    @SerializedName("create")
    private String create;

    @Expose
    @SerializedName("orderDeleteFail")
    private String orderDeleteFail;

    /**
     * Also a key in DigitalWallet and DigitalWalletCriteria, where it is data rather than a text.
     * Each class maps the key on its own.
     */
    @Expose
    @SerializedName("cardNumber")
    private String cardNumber;

    @Expose
    @SerializedName("orderDeleted")
    private String orderDeleted;

    @Expose
    @SerializedName("remainShiftOpen")
    private String remainShiftOpen;

    @Expose
    @SerializedName("table")
    private String table;

    @Expose
    @SerializedName("cash")
    private String cash;

    @Expose
    @SerializedName("creditSalesFail")
    private String creditSalesFail;

    /**
     * loginFail sits apart from authenticateFailed and authenticationRequired; the class does not
     * choose between them.
     */
    @Expose
    @SerializedName("loginFail")
    private String loginFail;

    @Expose
    @SerializedName("orderId")
    private String orderId;

    @Expose
    @SerializedName("rememberPin")
    private String rememberPin;

    /**
     * cash, cashBalance and cardBalance are separate keys, and none is derived from an amount held
     * elsewhere.
     */
    @Expose
    @SerializedName("cashBalance")
    private String cashBalance;

    @Expose
    @SerializedName("tableSelectionType")
    private String tableSelectionType;

    @Expose
    @SerializedName("customer")
    private String customer;

    @Expose
    @SerializedName("orderPrintingFailed")
    private String orderPrintingFailed;

    /**
     * requestBill and requestBillSuccess are separate from the two failure texts declared between
     * them.
     */
    @Expose
    @SerializedName("requestBill")
    private String requestBill;

    @Expose
    @SerializedName("tableWillBeDeleted")
    private String tableWillBeDeleted;

    @Expose
    @SerializedName("categoryType")
    private String categoryType;

    @Expose
    @SerializedName("customerDetails")
    private String customerDetails;

    @Expose
    @SerializedName("orderPlacedSuccessfully")
    private String orderPlacedSuccessfully;

    /**
     * Two separate keys for the first and second request-bill failure texts. Neither falls back to
     * the other when the server omits it.
     */
    @Expose
    @SerializedName("requestBillFailFirst")
    private String requestBillFailFirst;

    @Expose
    @SerializedName("requestBillFailSecond")
    private String requestBillFailSecond;

    /**
     * tables, table, allTable, myTables, selectedTable, selectTable and pleaseSelectTable are
     * separate keys. allTable is singular while myTables is plural, and each key must stay as
     * written.
     */
    @Expose
    @SerializedName("tables")
    private String tables;

    @Expose
    @SerializedName("changeConfigSettings")
    private String changeConfigSettings;

    @Expose
    @SerializedName("customerName")
    private String customerName;

    @Expose
    @SerializedName("requestBillSuccess")
    private String requestBillSuccess;

    @Expose
    @SerializedName("changeModifiers")
    private String changeModifiers;

    /**
     * customerNotFound and customerNotFoundMore are two keys declared a field apart, and neither
     * getter joins them.
     */
    @Expose
    @SerializedName("customerNotFound")
    private String customerNotFound;

    @Expose
    @SerializedName("salesAmount")
    private String salesAmount;

    @Expose
    @SerializedName("customerNotFoundMore")
    private String customerNotFoundMore;

    @Expose
    @SerializedName("manual")
    private String manual;

    @Expose
    @SerializedName("other")
    private String other;

    @Expose
    @SerializedName("scanCode")
    private String scanCode;

    @Expose
    @SerializedName("changePin")
    private String changePin;

    /**
     * overview and accountOverview are separate keys, read the same way.
     */
    @Expose
    @SerializedName("overview")
    private String overview;

    @Expose
    @SerializedName("search")
    private String search;

    @Expose
    @SerializedName("customerSelection")
    private String customerSelection;

    @Expose
    @SerializedName("fdmError")
    private String fdmError;

    @Expose
    @SerializedName("page")
    private String page;

    @Expose
    @SerializedName("filter")
    private String filter;

    @Expose
    @SerializedName("menuSelection")
    private String menuSelection;

    @Expose
    @SerializedName("paymentAmount")
    private String paymentAmount;

    @Expose
    @SerializedName("totalAmount")
    private String totalAmount;

    @Expose
    @SerializedName("aboutUs")
    private String aboutUs;

    @Expose
    @SerializedName("messageDashboardCreditBalance")
    private String messageDashboardCreditBalance;

    @Expose
    @SerializedName("selectCashier")
    private String selectCashier;

    @Expose
    @SerializedName("performingCheckout")
    private String performingCheckout;

    @Expose
    @SerializedName("unlimited")
    private String unlimited;

    @Expose
    @SerializedName("accountOverview")
    private String accountOverview;

    @Expose
    @SerializedName("unlock")
    private String unlock;

    @Expose
    @SerializedName("addKitchenNote")
    private String addKitchenNote;

    /**
     * Declared here, far below forceSync and forceSyncFail, yet read the same way from its own
     * key, as is forceSyncTip a few fields on.
     */
    @Expose
    @SerializedName("forceSyncSuccess")
    private String forceSyncSuccess;

    @Expose
    @SerializedName("selectLanguage")
    private String selectLanguage;

    @Expose
    @SerializedName("unlockApplication")
    private String unlockApplication;

    @Expose
    @SerializedName("forceSyncTip")
    private String forceSyncTip;

    @Expose
    @SerializedName("mobileTicket")
    private String mobileTicket;

    @Expose
    @SerializedName("unsettledTableError")
    private String unsettledTableError;

    @Expose
    @SerializedName("pinOrTap")
    private String pinOrTap;

    @Expose
    @SerializedName("selectRequestBillPrinter")
    private String selectRequestBillPrinter;

    @Expose
    @SerializedName("deleteOrderTitle")
    private String deleteOrderTitle;

    @Expose
    @SerializedName("general")
    private String general;

    @Expose
    @SerializedName("selectSalesZone")
    private String selectSalesZone;

    /**
     * validAmount and validAmountGoTo are two keys; goToError and navigateTo are further texts,
     * each read alone.
     */
    @Expose
    @SerializedName("validAmount")
    private String validAmount;

    @Expose
    @SerializedName("alertMax")
    private String alertMax;

    @Expose
    @SerializedName("gettingAllBluetoothDevices")
    private String gettingAllBluetoothDevices;

    @Expose
    @SerializedName("selectSendMessagePrinter")
    private String selectSendMessagePrinter;

    @Expose
    @SerializedName("validAmountGoTo")
    private String validAmountGoTo;

    @Expose
    @SerializedName("alertMin")
    private String alertMin;

    @Expose
    @SerializedName("closingAmountErrorMsg")
    private String closingAmountErrorMsg;

    @Expose
    @SerializedName("deleteTableFail")
    private String deleteTableFail;

    @Expose
    @SerializedName("goToError")
    private String goToError;

    @Expose
    @SerializedName("moveOrderFail")
    private String moveOrderFail;

    @Expose
    @SerializedName("selectSendOrderPrinter")
    private String selectSendOrderPrinter;

    @Expose
    @SerializedName("validateCouponCodeFail")
    private String validateCouponCodeFail;

    @Expose
    @SerializedName("alertTotal")
    private String alertTotal;

    @Expose
    @SerializedName("closingBalance")
    private String closingBalance;

    @Expose
    @SerializedName("deleteTableSuccess")
    private String deleteTableSuccess;

    /**
     * grid, gridWithPrice and gridWithoutPrice spell their pair with With and Without, unlike
     * listPrice and listWithouPrice earlier.
     */
    @Expose
    @SerializedName("grid")
    private String grid;

    @Expose
    @SerializedName("moveOrderSuccess")
    private String moveOrderSuccess;

    @Expose
    @SerializedName("selectTable")
    private String selectTable;

    /**
     * all, my, allTable and available are separate short keys, and none of their getters falls
     * back to another.
     */
    @Expose
    @SerializedName("all")
    private String all;

    @Expose
    @SerializedName("gridWithPrice")
    private String gridWithPrice;

    @Expose
    @SerializedName("allTable")
    private String allTable;

    @Expose
    @SerializedName("columns")
    private String columns;

    @Expose
    @SerializedName("gridWithoutPrice")
    private String gridWithoutPrice;

    @Expose
    @SerializedName("pleaseSelectAnotherCustomer")
    private String pleaseSelectAnotherCustomer;

    @Expose
    @SerializedName("selectedTable")
    private String selectedTable;

    @Expose
    @SerializedName("alreadyCheckout")
    private String alreadyCheckout;

    @Expose
    @SerializedName("group")
    private String group;

    @Expose
    @SerializedName("my")
    private String my;

    @Expose
    @SerializedName("pleaseSelectCustomer")
    private String pleaseSelectCustomer;

    @Expose
    @SerializedName("anonymous")
    private String anonymous;

    @Expose
    @SerializedName("configurationNotFound")
    private String configurationNotFound;

    @Expose
    @SerializedName("grouped")
    private String grouped;

    /**
     * pleaseSelectCustomerInvoice, pleaseSelectCustomer and pleaseSelectAnotherCustomer are three
     * keys. pleaseSelectCustomerCard, read through its unprefixed accessor, is a fourth.
     */
    @Expose
    @SerializedName("pleaseSelectCustomerInvoice")
    private String pleaseSelectCustomerInvoice;

    @Expose
    @SerializedName("sendMessage")
    private String sendMessage;

    @Expose
    @SerializedName("configureService")
    private String configureService;

    @Expose
    @SerializedName("pleaseSelectItem")
    private String pleaseSelectItem;

    @Expose
    @SerializedName("applyDiscount")
    private String applyDiscount;

    @Expose
    @SerializedName("pleaseSelectItemsToMove")
    private String pleaseSelectItemsToMove;

    @Expose
    @SerializedName("sendOrderCustFailNote")
    private String sendOrderCustFailNote;

    /**
     * The voucher counterpart of couponCanNotBeUsedByAddressGroup near the top. The two are read
     * separately, and nothing maps one onto the other.
     */
    @Expose
    @SerializedName("voucherCanNotBeUsedByAddressGroup")
    private String voucherCanNotBeUsedByAddressGroup;

    @Expose
    @SerializedName("articleViewMode")
    private String articleViewMode;

    @Expose
    @SerializedName("home")
    private String home;

    @Expose
    @SerializedName("pleaseSelectMenu")
    private String pleaseSelectMenu;

    @Expose
    @SerializedName("voucherCanNotBeUsedInDivision")
    private String voucherCanNotBeUsedInDivision;

    /**
     * articles is also a boolean key in ExpoIncludes. Here it is text, and Gson binds each class's
     * fields separately.
     */
    @Expose
    @SerializedName("articles")
    private String articles;

    @Expose
    @SerializedName("pleaseSelectMessage")
    private String pleaseSelectMessage;

    @Expose
    @SerializedName("voucherCanNotBeUsedInThisSalesChannel")
    private String voucherCanNotBeUsedInThisSalesChannel;

    /**
     * authenticateFailed and authenticationRequired use different word forms in their keys, and
     * each must match the server's key exactly.
     */
    @Expose
    @SerializedName("authenticateFailed")
    private String authenticateFailed;

    @Expose
    @SerializedName("pleaseSelectTable")
    private String pleaseSelectTable;

    /**
     * voucherCode and discountCode are separate keys. There is no couponCode key, only
     * removeCouponCode and couponCodeApplied.
     */
    @Expose
    @SerializedName("voucherCode")
    private String voucherCode;

    @Expose
    @SerializedName("newSplitTable")
    private String newSplitTable;

    @Expose
    @SerializedName("pleaseSelectTime")
    private String pleaseSelectTime;

    @Expose
    @SerializedName("voucherExpired")
    private String voucherExpired;

    @Expose
    @SerializedName("authenticationRequired")
    private String authenticationRequired;

    @Expose
    @SerializedName("invalidDiscount")
    private String invalidDiscount;

    @Expose
    @SerializedName("printAgent")
    private String printAgent;

    @Expose
    @SerializedName("voucherIsNoVoucher")
    private String voucherIsNoVoucher;

    @Expose
    @SerializedName("available")
    private String available;

    @Expose
    @SerializedName("connecting")
    private String connecting;

    @Expose
    @SerializedName("invoice")
    private String invoice;

    @Expose
    @SerializedName("printInstSavedSuccess")
    private String printInstSavedSuccess;

    @Expose
    @SerializedName("voucherIsNotValidYet")
    private String voucherIsNotValidYet;

    @Expose
    @SerializedName("createdSuccessfully")
    private String createdSuccessfully;

    @Expose
    @SerializedName("printReport")
    private String printReport;

    @Expose
    @SerializedName("voucherMaximumNumberOfUsagesReached")
    private String voucherMaximumNumberOfUsagesReached;

    /**
     * barcode is also the only key of FindArticlesSearchCriteria; there it is data sent out, here
     * it is a text read in.
     */
    @Expose
    @SerializedName("barcode")
    private String barcode;

    /**
     * continue is a Java keyword, so the field cannot use it. Here the JSON key is also
     * "continuee", so the server must send that exact key for getContinuee to return a value.
     */
    @Expose
    @SerializedName("continuee")
    private String continuee;

    /**
     * Holds text like the rest. getIsSelected returns a String, not a boolean, so it cannot serve
     * as a selection flag.
     */
    @Expose
    @SerializedName("isSelected")
    private String isSelected;

    @Expose
    @SerializedName("noItemsOrdered")
    private String noItemsOrdered;

    @Expose
    @SerializedName("printReportFailError")
    private String printReportFailError;

    @Expose
    @SerializedName("voucherNotApplicableToSales")
    private String voucherNotApplicableToSales;

    /**
     * basket is a Basket object in GiftCertificateCriteria but a plain text here; the same key
     * name maps to different types per class.
     */
    @Expose
    @SerializedName("basket")
    private String basket;

    /**
     * The key starts with a lower-case e followed by a capital T, and the getter is getETicket.
     * The key must keep that case for Gson to match it.
     */
    @Expose
    @SerializedName("eTicket")
    private String eTicket;

    @Expose
    @SerializedName("printReportShiftOpenError")
    private String printReportShiftOpenError;

    /**
     * The last of the voucher texts. Like couponNotFound near the top, it has its own key and
     * getter.
     */
    @Expose
    @SerializedName("voucherNotFound")
    private String voucherNotFound;

    /**
     * Placed first among the getters and named after the key rather than the field. It returns
     * whatever was stored, with no fallback.
     */
    public String getDefault() {
        return defaultText;
    }

    /**
     * Named without the get prefix every other accessor uses, and placed beside getDefault. It
     * returns the field unchanged.
     */
    public String pleaseSelectCustomerCard() {
        return pleaseSelectCustomerCard;
    }

    /**
     * Every getter below returns its field unchanged: no trimming, no formatting and no lookup in
     * another field.
     */
    public String getTo() {
        return to;
    }

    public String getDutch() {
        return dutch;
    }

    public String getFrench() {
        return french;
    }

    public String getBluetoothDevices() {
        return bluetoothDevices;
    }

    public String getBluetoothNotSupported() {
        return bluetoothNotSupported;
    }

    public String getCouponCanNotBeUsedByAddressGroup() {
        return couponCanNotBeUsedByAddressGroup;
    }

    public String getEnterWebshopId() {
        return enterWebshopId;
    }

    /**
     * Returns the raw isoCode string; any comparison with a device locale happens outside this
     * class.
     */
    public String getIsoCode() {
        return isoCode;
    }

    public String getPrinter() {
        return printer;
    }

    public String getSelectAccessTicketPrinter() {
        return selectAccessTicketPrinter;
    }

    public String getSelectItemCheckout() {
        return selectItemCheckout;
    }

    public String getWebshopId() {
        return webshopId;
    }

    public String getBluetoothPrinters() {
        return bluetoothPrinters;
    }

    public String getCancel() {
        return cancel;
    }

    public String getCannotEstablishConnection() {
        return cannotEstablishConnection;
    }

    public String getCheckoutSuccessfully() {
        return checkoutSuccessfully;
    }

    public String getCodeMustNotEmpty() {
        return codeMustNotEmpty;
    }

    public String getConfigError() {
        return configError;
    }

    public String getConnectingTo() {
        return connectingTo;
    }

    public String getDefaultPaymentMethod() {
        return defaultPaymentMethod;
    }

    public String getDefaultCardMethod() {
        return defaultCardMethod;
    }

    public String getDelete() {
        return delete;
    }

    public String getDeleteItem() {
        return deleteItem;
    }

    public String getDeleteTable() {
        return deleteTable;
    }

    public String getDeleted() {
        return deleted;
    }

    public String getDetails() {
        return details;
    }

    public String getDetailsUnavailable() {
        return detailsUnavailable;
    }

    public String getDirectPrinting() {
        return directPrinting;
    }

    /**
     * The capital J in the getter mirrors the key. getDisjoinTable below uses a lower-case j, so
     * the two accessors differ only in case.
     */
    public String getDisJoinTableFail() {
        return disJoinTableFail;
    }

    public String getDisJoinTableSuccess() {
        return disJoinTableSuccess;
    }

    public String getDisjoinTable() {
        return disjoinTable;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public String getDispatcherPrinting() {
        return dispatcherPrinting;
    }

    /**
     * The getter keeps the spelling of its field and key, so callers must use this exact name.
     */
    public String getDisplayAvailabeTables() {
        return displayAvailabeTables;
    }

    public String getDone() {
        return done;
    }

    public String getNoCreditSaleFound() {
        return noCreditSaleFound;
    }

    public String getNoPricegroupAvailable() {
        return noPricegroupAvailable;
    }

    public String getNoTableFound() {
        return noTableFound;
    }

    public String getNoTimePresent() {
        return noTimePresent;
    }

    public String getOk() {
        return ok;
    }

    public String getPeriod() {
        return period;
    }

    public String getPinChanged() {
        return pinChanged;
    }

    public String getPinVerificationError() {
        return pinVerificationError;
    }

    public String getPriceGroup() {
        return priceGroup;
    }

    public String getPrinterUrlError() {
        return printerUrlError;
    }

    public String getPrintingInstance() {
        return printingInstance;
    }

    public String getSelectBluetoothPrinter() {
        return selectBluetoothPrinter;
    }

    public String getSelectTime() {
        return selectTime;
    }

    public String getSend() {
        return send;
    }

    public String getSendOrder() {
        return sendOrder;
    }

    public String getShiftFail() {
        return shiftFail;
    }

    public String getShiftHistory() {
        return shiftHistory;
    }

    public String getShiftOfTheEmployee() {
        return shiftOfTheEmployee;
    }

    public String getShiftOfWaiter() {
        return shiftOfWaiter;
    }

    public String getShiftOfWaiterFail() {
        return shiftOfWaiterFail;
    }

    public String getShiftPrint() {
        return shiftPrint;
    }

    public String getShiftPrintFail() {
        return shiftPrintFail;
    }

    public String getShiftReport() {
        return shiftReport;
    }

    public String getShiftSuccess() {
        return shiftSuccess;
    }

    public String getSuccess() {
        return success;
    }

    public String getTotal() {
        return total;
    }

    public String getWebServiceUrlNotSaved() {
        return webServiceUrlNotSaved;
    }

    public String getAvailableTableConfirmation() {
        return availableTableConfirmation;
    }

    public String getCouponCanNotBeUsedInDivision() {
        return couponCanNotBeUsedInDivision;
    }

    public String getCouponCanNotBeUsedInThisSalesChannel() {
        return couponCanNotBeUsedInThisSalesChannel;
    }

    public String getEmptyPin() {
        return emptyPin;
    }

    public String getEnterCode() {
        return enterCode;
    }

    public String getEnterCodeHere() {
        return enterCodeHere;
    }

    public String getEnterPin() {
        return enterPin;
    }

    public String getEnterWS_URL() {
        return enterWS_URL;
    }

    public String getEnterWaiterPin() {
        return enterWaiterPin;
    }

    public String getErrorEmptyPin() {
        return errorEmptyPin;
    }

    public String getErrorPaymentNotSet() {
        return errorPaymentNotSet;
    }

    public String getExit() {
        return exit;
    }

    public String getFail() {
        return fail;
    }

    public String getFixedItem() {
        return fixedItem;
    }

    public String getForceSync() {
        return forceSync;
    }

    public String getForceSyncFail() {
        return forceSyncFail;
    }

    public String getGroupedTables() {
        return groupedTables;
    }

    public String getHelp() {
        return help;
    }

    public String getInformation() {
        return information;
    }

    public String getInternalSystemError() {
        return internalSystemError;
    }

    public String getJumpInCaps() {
        return jumpInCaps;
    }

    public String getJumpToTable() {
        return jumpToTable;
    }

    public String getLanguages() {
        return languages;
    }

    public String getList() {
        return list;
    }

    public String getLoading() {
        return loading;
    }

    public String getLockApplicationExit() {
        return lockApplicationExit;
    }

    public String getLogFail() {
        return logFail;
    }

    public String getLogSuccess() {
        return logSuccess;
    }

    /**
     * Returns only logoutFail and does not consult logoutFailed when this one is null.
     */
    public String getLogoutFail() {
        return logoutFail;
    }

    /**
     * Returns only logoutFailed; the sibling logoutFail is not a fallback.
     */
    public String getLogoutFailed() {
        return logoutFailed;
    }

    public String getLogoutSettleTables() {
        return logoutSettleTables;
    }

    public String getMenu() {
        return menu;
    }

    public String getListPrice() {
        return listPrice;
    }

    /**
     * Its name follows the key listWithouPrice exactly, so it does not line up with
     * getGridWithoutPrice.
     */
    public String getListWithouPrice() {
        return listWithouPrice;
    }

    public String getMessageFail() {
        return messageFail;
    }

    public String getMessageSuccess() {
        return messageSuccess;
    }

    public String getModifiers() {
        return modifiers;
    }

    public String getMoveInCaps() {
        return moveInCaps;
    }

    public String getMoveOrder() {
        return moveOrder;
    }

    public String getMsgExitApp() {
        return msgExitApp;
    }

    public String getMsgRemoveItem() {
        return msgRemoveItem;
    }

    public String getMyTables() {
        return myTables;
    }

    public String getNavigateTo() {
        return navigateTo;
    }

    public String getNoPrinting() {
        return noPrinting;
    }

    public String getNegativeSalesNotAllowed() {
        return negativeSalesNotAllowed;
    }

    public String getNetworkError() {
        return networkError;
    }

    public String getNewPin() {
        return newPin;
    }

    public String getCouponNotFound() {
        return couponNotFound;
    }

    public String getChangePinTip() {
        return changePinTip;
    }

    public String getChangePrice() {
        return changePrice;
    }

    public String getCheckout() {
        return checkout;
    }

    public String getCheckoutFail() {
        return checkoutFail;
    }

    public String getCloseShift() {
        return closeShift;
    }

    public String getConfirmCheckout() {
        return confirmCheckout;
    }

    public String getConfirmCheckoutGKS() {
        return confirmCheckoutGKS;
    }

    public String getConfirmClearAll() {
        return confirmClearAll;
    }

    public String getConfirmClearAllSent() {
        return confirmClearAllSent;
    }

    public String getConfirmNewPin() {
        return confirmNewPin;
    }

    public String getConfirmation() {
        return confirmation;
    }

    public String getConfirmed() {
        return confirmed;
    }

    public String getShowClosingBalance() {
        return showClosingBalance;
    }

    public String getRefreshScanning() {
        return refreshScanning;
    }

    public String getSelectPos() {
        return selectPos;
    }

    public String getPrintingConfirmation() {
        return printingConfirmation;
    }

    public String getNfc() {
        return nfc;
    }

    public String getNoUnsentItems() {
        return noUnsentItems;
    }

    public String getWrongPin() {
        return wrongPin;
    }

    public String getNfcError() {
        return nfcError;
    }

    public String getStockUnavailable() {
        return stockUnavailable;
    }

    public String getExitQuestion() {
        return exitQuestion;
    }

    /**
     * Returns a String here, unlike ExhibitionResponseBasketItem.getOptions, which returns an
     * ArrayList.
     */
    public String getOptions() {
        return options;
    }

    public String getSelectCheckoutPrinter() {
        return selectCheckoutPrinter;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getLogout() {
        return logout;
    }

    public String getUnavailableItemError() {
        return unavailableItemError;
    }

    public String getNfcMessage() {
        return nfcMessage;
    }

    public String getSplit() {
        return split;
    }

    public String getPleaseEnterKitchenNote() {
        return pleaseEnterKitchenNote;
    }

    public String getPinNotMatched() {
        return pinNotMatched;
    }

    public String getOrderNotPlaced() {
        return orderNotPlaced;
    }

    public String getSettings() {
        return settings;
    }

    public String getUploading() {
        return uploading;
    }

    public String getShowClosingBalanceAmount() {
        return showClosingBalanceAmount;
    }

    public String getPleaseEnterDetails() {
        return pleaseEnterDetails;
    }

    public String getPleaseAddQuantity() {
        return pleaseAddQuantity;
    }

    public String getPleaseCheckoutBeforeExit() {
        return pleaseCheckoutBeforeExit;
    }

    public String getCreateVirtualTable() {
        return createVirtualTable;
    }

    public String getVirtualTableDescription() {
        return virtualTableDescription;
    }

    public String getVirtualTableFail() {
        return virtualTableFail;
    }

    public String getVirtualTable() {
        return virtualTable;
    }

    public String getVirtual() {
        return virtual;
    }

    public String getTableDashboard() {
        return tableDashboard;
    }

    public String getCategories() {
        return categories;
    }

    public String getMenuDashboard() {
        return menuDashboard;
    }

    public String getTapCardToLogin() {
        return tapCardToLogin;
    }

    public String getCheckoutSuccessPrintFail() {
        return checkoutSuccessPrintFail;
    }

    /**
     * Named after the key as spelled; there is no getDashboardType in this class.
     */
    public String getDasshboardType() {
        return dasshboardType;
    }

    /**
     * Returns the text read for the key "version"; this class computes nothing from it.
     */
    public String getVersion() {
        return version;
    }

    public String getApply() {
        return apply;
    }

    public String getByTable() {
        return byTable;
    }

    public String getWrongExitPin() {
        return wrongExitPin;
    }

    public String getDashboardTitle() {
        return dashboardTitle;
    }

    public String getByZone() {
        return byZone;
    }

    public String getAlert() {
        return alert;
    }

    public String getClose() {
        return close;
    }

    /**
     * Returns the text read under webservicePassword; this class neither checks nor transforms it.
     */
    public String getWebservicePassword() {
        return webservicePassword;
    }

    public String getCouponInsufficientCredits() {
        return couponInsufficientCredits;
    }

    public String getVoucherInsufficientCredits() {
        return voucherInsufficientCredits;
    }

    public String getAutoLock() {
        return autoLock;
    }

    public String getNewShift() {
        return newShift;
    }

    public String getCustomerOrder() {
        return customerOrder;
    }

    public String getAccessTicket() {
        return accessTicket;
    }

    public String getCardCompatibilityIssue() {
        return cardCompatibilityIssue;
    }

    public String getCouponsCanNotBeUsedTogether() {
        return couponsCanNotBeUsedTogether;
    }

    public String getEnterStreet() {
        return enterStreet;
    }

    public String getEnterZipCode() {
        return enterZipCode;
    }

    public String getVouchersCanNotBeUsedTogether() {
        return vouchersCanNotBeUsedTogether;
    }

    public String getOrderSuccessPrintFailShort() {
        return orderSuccessPrintFailShort;
    }

    public String getOrderSuccessPrintFailMsg() {
        return orderSuccessPrintFailMsg;
    }

    public String getTipDisplayAvailabeTables() {
        return tipDisplayAvailabeTables;
    }

    public String getToBeReturned() {
        return toBeReturned;
    }

    public String getChangePaymentAmount() {
        return changePaymentAmount;
    }

    public String getRemoveCouponCode() {
        return removeCouponCode;
    }

    public String getValidateVoucherCodeFail() {
        return validateVoucherCodeFail;
    }

    public String getMissingDescription() {
        return missingDescription;
    }

    public String getItemNotInMenuError() {
        return itemNotInMenuError;
    }

    public String getPrintReportSuccess() {
        return printReportSuccess;
    }

    public String getVoucherSalesSeriesAlreadyUsed() {
        return voucherSalesSeriesAlreadyUsed;
    }

    public String getEnablePrintingConfirmation() {
        return enablePrintingConfirmation;
    }

    public String getJoinTableFail() {
        return joinTableFail;
    }

    public String getNoResultFound() {
        return noResultFound;
    }

    public String getPrintXNoPermission() {
        return printXNoPermission;
    }

    public String getVoucherUsedInInvalidTimeFrame() {
        return voucherUsedInInvalidTimeFrame;
    }

    public String getCouponCodeApplied() {
        return couponCodeApplied;
    }

    public String getEnglish() {
        return english;
    }

    public String getJoinTableSizeError() {
        return joinTableSizeError;
    }

    public String getModificationNotAllowed() {
        return modificationNotAllowed;
    }

    public String getSkip() {
        return skip;
    }

    public String getVoucherUsedOnWrongDayOfWeek() {
        return voucherUsedOnWrongDayOfWeek;
    }

    public String getBuild() {
        return build;
    }

    public String getCouponExpired() {
        return couponExpired;
    }

    public String getJoinTableSuccess() {
        return joinTableSuccess;
    }

    public String getSomethingWentWrong() {
        return somethingWentWrong;
    }

    public String getJoinTables() {
        return joinTables;
    }

    public String getSortBy() {
        return sortBy;
    }

    public String getWebServiceError() {
        return webServiceError;
    }

    public String getCouponIsNoVoucher() {
        return couponIsNoVoucher;
    }

    public String getEnterCurrentBalance() {
        return enterCurrentBalance;
    }

    public String getCspServerError() {
        return cspServerError;
    }

    public String getCouponIsNotValidYet() {
        return couponIsNotValidYet;
    }

    public String getEnterDescription() {
        return enterDescription;
    }

    public String getNonConfirmed() {
        return nonConfirmed;
    }

    public String getPrintingInstanceFailMsg() {
        return printingInstanceFailMsg;
    }

    public String getSplitBill() {
        return splitBill;
    }

    public String getCameraNotStarted() {
        return cameraNotStarted;
    }

    public String getCouponMaximumNumberOfUsagesReached() {
        return couponMaximumNumberOfUsagesReached;
    }

    public String getEnterDiscount() {
        return enterDiscount;
    }

    public String getLanguageFail() {
        return languageFail;
    }

    public String getNotSpecified() {
        return notSpecified;
    }

    public String getPrintingInstanceSelect() {
        return printingInstanceSelect;
    }

    public String getSplitBillAmount() {
        return splitBillAmount;
    }

    public String getCameraNotSupported() {
        return cameraNotSupported;
    }

    public String getCouponNotApplicableToSales() {
        return couponNotApplicableToSales;
    }

    public String getEnterFirstName() {
        return enterFirstName;
    }

    public String getProcessing() {
        return processing;
    }

    public String getSplitTable() {
        return splitTable;
    }

    public String getEnterKitchenNote() {
        return enterKitchenNote;
    }

    public String getOpen() {
        return open;
    }

    public String getPromotionalDiscount() {
        return promotionalDiscount;
    }

    public String getSplitTableDescription() {
        return splitTableDescription;
    }

    public String getCouponSalesSeriesAlreadyUsed() {
        return couponSalesSeriesAlreadyUsed;
    }

    public String getEnterLastName() {
        return enterLastName;
    }

    /**
     * Returns a String, whereas EmployeeShiftConfiguration.getOpeningBalance returns a double; the
     * shared name does not mean shared data.
     */
    public String getOpeningBalance() {
        return openingBalance;
    }

    public String getPromotionalFreeItem() {
        return promotionalFreeItem;
    }

    public String getSplitTableFail() {
        return splitTableFail;
    }

    public String getCard() {
        return card;
    }

    public String getCouponUsedInInvalidTimeFrame() {
        return couponUsedInInvalidTimeFrame;
    }

    public String getEnterNewPrice() {
        return enterNewPrice;
    }

    public String getOptionalItem() {
        return optionalItem;
    }

    public String getPutOnTab() {
        return putOnTab;
    }

    public String getStart() {
        return start;
    }

    public String getCardBalance() {
        return cardBalance;
    }

    public String getCouponUsedOnWrongDayOfWeek() {
        return couponUsedOnWrongDayOfWeek;
    }

    public String getPutOnTabUnavailable() {
        return putOnTabUnavailable;
    }

    public String getStatusWise() {
        return statusWise;
    }

    public String getEnterQuantity() {
        return enterQuantity;
    }

    public String getOrder() {
        return order;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getCardNotFound() {
        return cardNotFound;
    }

    public String getCreate() {
        return create;
    }

    public String getOrderDeleteFail() {
        return orderDeleteFail;
    }

    /**
     * Returns text, unlike DigitalWallet.getCardNumber, which returns wallet data under the same
     * key name.
     */
    public String getCardNumber() {
        return cardNumber;
    }

    public String getOrderDeleted() {
        return orderDeleted;
    }

    public String getRemainShiftOpen() {
        return remainShiftOpen;
    }

    public String getTable() {
        return table;
    }

    public String getCash() {
        return cash;
    }

    public String getCreditSalesFail() {
        return creditSalesFail;
    }

    public String getLoginFail() {
        return loginFail;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRememberPin() {
        return rememberPin;
    }

    public String getCashBalance() {
        return cashBalance;
    }

    public String getTableSelectionType() {
        return tableSelectionType;
    }

    public String getCustomer() {
        return customer;
    }

    public String getOrderPrintingFailed() {
        return orderPrintingFailed;
    }

    public String getRequestBill() {
        return requestBill;
    }

    public String getTableWillBeDeleted() {
        return tableWillBeDeleted;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getCustomerDetails() {
        return customerDetails;
    }

    public String getOrderPlacedSuccessfully() {
        return orderPlacedSuccessfully;
    }

    public String getRequestBillFailFirst() {
        return requestBillFailFirst;
    }

    public String getRequestBillFailSecond() {
        return requestBillFailSecond;
    }

    public String getTables() {
        return tables;
    }

    public String getChangeConfigSettings() {
        return changeConfigSettings;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getRequestBillSuccess() {
        return requestBillSuccess;
    }

    public String getChangeModifiers() {
        return changeModifiers;
    }

    public String getCustomerNotFound() {
        return customerNotFound;
    }

    public String getSalesAmount() {
        return salesAmount;
    }

    public String getCustomerNotFoundMore() {
        return customerNotFoundMore;
    }

    public String getManual() {
        return manual;
    }

    public String getOther() {
        return other;
    }

    public String getScanCode() {
        return scanCode;
    }

    public String getChangePin() {
        return changePin;
    }

    public String getOverview() {
        return overview;
    }

    public String getSearch() {
        return search;
    }

    public String getCustomerSelection() {
        return customerSelection;
    }

    public String getFdmError() {
        return fdmError;
    }

    public String getPage() {
        return page;
    }

    public String getFilter() {
        return filter;
    }

    public String getMenuSelection() {
        return menuSelection;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    /**
     * Returns a String, while EmployeeOrdersItem.getTotalAmount returns a double under the same
     * key name.
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    public String getAboutUs() {
        return aboutUs;
    }

    public String getMessageDashboardCreditBalance() {
        return messageDashboardCreditBalance;
    }

    public String getSelectCashier() {
        return selectCashier;
    }

    public String getPerformingCheckout() {
        return performingCheckout;
    }

    public String getUnlimited() {
        return unlimited;
    }

    public String getAccountOverview() {
        return accountOverview;
    }

    public String getUnlock() {
        return unlock;
    }

    public String getAddKitchenNote() {
        return addKitchenNote;
    }

    public String getForceSyncSuccess() {
        return forceSyncSuccess;
    }

    public String getSelectLanguage() {
        return selectLanguage;
    }

    public String getUnlockApplication() {
        return unlockApplication;
    }

    public String getForceSyncTip() {
        return forceSyncTip;
    }

    public String getMobileTicket() {
        return mobileTicket;
    }

    public String getUnsettledTableError() {
        return unsettledTableError;
    }

    public String getPinOrTap() {
        return pinOrTap;
    }

    public String getSelectRequestBillPrinter() {
        return selectRequestBillPrinter;
    }

    public String getDeleteOrderTitle() {
        return deleteOrderTitle;
    }

    public String getGeneral() {
        return general;
    }

    public String getSelectSalesZone() {
        return selectSalesZone;
    }

    public String getValidAmount() {
        return validAmount;
    }

    public String getAlertMax() {
        return alertMax;
    }

    public String getGettingAllBluetoothDevices() {
        return gettingAllBluetoothDevices;
    }

    public String getSelectSendMessagePrinter() {
        return selectSendMessagePrinter;
    }

    public String getValidAmountGoTo() {
        return validAmountGoTo;
    }

    public String getAlertMin() {
        return alertMin;
    }

    public String getClosingAmountErrorMsg() {
        return closingAmountErrorMsg;
    }

    public String getDeleteTableFail() {
        return deleteTableFail;
    }

    public String getGoToError() {
        return goToError;
    }

    public String getMoveOrderFail() {
        return moveOrderFail;
    }

    public String getSelectSendOrderPrinter() {
        return selectSendOrderPrinter;
    }

    public String getValidateCouponCodeFail() {
        return validateCouponCodeFail;
    }

    public String getAlertTotal() {
        return alertTotal;
    }

    public String getClosingBalance() {
        return closingBalance;
    }

    public String getDeleteTableSuccess() {
        return deleteTableSuccess;
    }

    public String getGrid() {
        return grid;
    }

    public String getMoveOrderSuccess() {
        return moveOrderSuccess;
    }

    public String getSelectTable() {
        return selectTable;
    }

    public String getAll() {
        return all;
    }

    public String getGridWithPrice() {
        return gridWithPrice;
    }

    public String getAllTable() {
        return allTable;
    }

    public String getColumns() {
        return columns;
    }

    /**
     * Spelled with Without, so code written around getListWithouPrice cannot simply swap the
     * prefix.
     */
    public String getGridWithoutPrice() {
        return gridWithoutPrice;
    }

    public String getPleaseSelectAnotherCustomer() {
        return pleaseSelectAnotherCustomer;
    }

    public String getSelectedTable() {
        return selectedTable;
    }

    public String getAlreadyCheckout() {
        return alreadyCheckout;
    }

    public String getGroup() {
        return group;
    }

    public String getMy() {
        return my;
    }

    public String getPleaseSelectCustomer() {
        return pleaseSelectCustomer;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public String getConfigurationNotFound() {
        return configurationNotFound;
    }

    public String getGrouped() {
        return grouped;
    }

    public String getPleaseSelectCustomerInvoice() {
        return pleaseSelectCustomerInvoice;
    }

    public String getSendMessage() {
        return sendMessage;
    }

    public String getConfigureService() {
        return configureService;
    }

    public String getPleaseSelectItem() {
        return pleaseSelectItem;
    }

    public String getApplyDiscount() {
        return applyDiscount;
    }

    public String getPleaseSelectItemsToMove() {
        return pleaseSelectItemsToMove;
    }

    public String getSendOrderCustFailNote() {
        return sendOrderCustFailNote;
    }

    public String getVoucherCanNotBeUsedByAddressGroup() {
        return voucherCanNotBeUsedByAddressGroup;
    }

    public String getArticleViewMode() {
        return articleViewMode;
    }

    public String getHome() {
        return home;
    }

    public String getPleaseSelectMenu() {
        return pleaseSelectMenu;
    }

    public String getVoucherCanNotBeUsedInDivision() {
        return voucherCanNotBeUsedInDivision;
    }

    public String getArticles() {
        return articles;
    }

    public String getPleaseSelectMessage() {
        return pleaseSelectMessage;
    }

    public String getVoucherCanNotBeUsedInThisSalesChannel() {
        return voucherCanNotBeUsedInThisSalesChannel;
    }

    public String getAuthenticateFailed() {
        return authenticateFailed;
    }

    public String getPleaseSelectTable() {
        return pleaseSelectTable;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public String getNewSplitTable() {
        return newSplitTable;
    }

    public String getPleaseSelectTime() {
        return pleaseSelectTime;
    }

    public String getVoucherExpired() {
        return voucherExpired;
    }

    public String getAuthenticationRequired() {
        return authenticationRequired;
    }

    public String getInvalidDiscount() {
        return invalidDiscount;
    }

    public String getPrintAgent() {
        return printAgent;
    }

    public String getVoucherIsNoVoucher() {
        return voucherIsNoVoucher;
    }

    public String getAvailable() {
        return available;
    }

    public String getConnecting() {
        return connecting;
    }

    public String getInvoice() {
        return invoice;
    }

    public String getPrintInstSavedSuccess() {
        return printInstSavedSuccess;
    }

    public String getVoucherIsNotValidYet() {
        return voucherIsNotValidYet;
    }

    public String getCreatedSuccessfully() {
        return createdSuccessfully;
    }

    public String getPrintReport() {
        return printReport;
    }

    public String getVoucherMaximumNumberOfUsagesReached() {
        return voucherMaximumNumberOfUsagesReached;
    }

    public String getBarcode() {
        return barcode;
    }

    /**
     * The doubled e is part of both the key and the getter; no getContinue method exists here.
     */
    public String getContinuee() {
        return continuee;
    }

    /**
     * Returns a String text, so callers needing a true or false answer cannot use it directly.
     */
    public String getIsSelected() {
        return isSelected;
    }

    public String getNoItemsOrdered() {
        return noItemsOrdered;
    }

    public String getPrintReportFailError() {
        return printReportFailError;
    }

    public String getVoucherNotApplicableToSales() {
        return voucherNotApplicableToSales;
    }

    public String getBasket() {
        return basket;
    }

    /**
     * Capitalizes the T after the e, following JavaBean naming, while the key keeps the lower-case
     * e.
     */
    public String getETicket() {
        return eTicket;
    }

    public String getPrintReportShiftOpenError() {
        return printReportShiftOpenError;
    }

    /**
     * The last accessor. Like all the others, it plainly reads a field that only deserialization
     * writes.
     */
    public String getVoucherNotFound() {
        return voucherNotFound;
    }
}
