/*
 * Resolves the app's user-facing text through one shared LanguageManager. Most getters first ask
 * the installed Language object for a translated string. When that answer is null, they fall back
 * to an Android string resource read through the application context from WaiterPadApplication. A
 * few getters skip the Language object and always read their resource, getIsoCode falls back to a
 * literal, and getRequestBillFail joins two lines. setLanguage replaces the Language as a whole,
 * and later calls read the new object directly with no cache to clear. A separate label, set
 * through setLabel, feeds getLabelWithSpace.
 */
package com.renvanor.mpos.managers;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.entities.Language;

public class LanguageManager {

    /**
     * Created eagerly when the class is initialized, so getInstance never returns null and needs
     * no lazy check. The constructor is public, though. Code that calls new LanguageManager() gets
     * a separate object, and its setLanguage and setLabel calls do not reach this shared one.
     */
    private static LanguageManager instance = new LanguageManager();
    /**
     * Source of the translated strings. Getters read it on every call rather than copying values
     * out, so replacing it through setLanguage changes all later results at once. Until then it
     * holds the Language built in the constructor, so early results depend on what that default
     * object returns.
     */
    private Language language;
    /**
     * Text that getLabelWithSpace returns with a trailing space. It stays null until setLabel
     * runs, and within this class it is read nowhere else.
     */
    private String label;

    /**
     * Installs a fresh Language so the field is non-null from the start. This lets the
     * translation-backed getters dereference it without their own null check.
     */
    public LanguageManager() {
        language = new Language();
    }

    /**
     * Returns the instance built during class initialization. The JVM runs the static initializer
     * once per class loader, so no locking is needed here to obtain it.
     */
    public static LanguageManager getInstance() {
        return instance;
    }

    /**
     * Has no Language lookup, so the text always comes from the string resource. It follows the
     * device's resource configuration even after setLanguage installs a different translation set.
     */
    public String getNewPinCashierError() {
        return WaiterPadApplication.getContext().getString(R.string.new_pin_cashier_error);
    }

    /**
     * Resource-only, like the cashier PIN error above. No entry in the installed Language can
     * change this text.
     */
    public String getConnectingToAdyen() {
        return WaiterPadApplication.getContext().getString(R.string.connecting_to_adyen);
    }

    /**
     * Resource-only label of the table-number entry option.
     */
    public String getTableNumber() {
        return WaiterPadApplication.getContext().getString(R.string.table_number);
    }

    /**
     * Typical shape of the translation-backed getters: ask the Language, and read the Android
     * resource only when the answer is null. If the installed Language returns "tot", that is
     * shown as is; if it returns null, R.string.to is read. An empty string is not null, so it is
     * returned unchanged and the resource is skipped.
     */
    public String getTo() {
        // On a hit, the Language getter runs twice, once in this test and once in the return,
        // because its result is not kept in a local. The same holds for every getter of this
        // shape.
        if (language.getTo() != null) {
            return language.getTo();
        } else {
            // getString resolves the id against the application context's current resources. The
            // fallback text therefore follows the device locale, not the installed Language.
            return WaiterPadApplication.getContext().getString(R.string.to);
        }
    }

    /**
     * The name of the Dutch option is itself translated. It comes from whichever Language is
     * installed, so under another Language it shows that Language's word for Dutch, or
     * R.string.dutch when the entry is null.
     */
    public String getDutch() {
        if (language.getDutch() != null) {
            return language.getDutch();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.dutch);
        }
    }

    /**
     * Same lookup as getDutch, using the French entry of the installed Language and the french
     * resource. getEnglish further down follows the same pattern for English.
     */
    public String getFrench() {
        if (language.getFrench() != null) {
            return language.getFrench();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.french);
        }
    }

    /**
     * Heading text for the device list. The in-progress text shown while devices are gathered is a
     * separate entry, getGettingAllBluetoothDevices, with its own key.
     */
    public String getBluetoothDevices() {
        if (language.getBluetoothDevices() != null) {
            return language.getBluetoothDevices();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.bluetooth_devices);
        }
    }

    /**
     * Message for devices without the radio. It is resolved independently of getBluetoothDevices,
     * so a Language can translate one and leave the other on its resource.
     */
    public String getBluetoothNotSupported() {
        if (language.getBluetoothNotSupported() != null) {
            return language.getBluetoothNotSupported();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.bluetooth_not_supported);
        }
    }

    /**
     * Coupon and voucher messages are kept as separate pairs; the voucher form is
     * getVoucherCanNotBeUsedByAddressGroup. Changing the coupon wording in a Language or in
     * resources does not touch the voucher text.
     */
    public String getCouponCanNotBeUsedByAddressGroup() {
        if (language.getCouponCanNotBeUsedByAddressGroup() != null) {
            return language.getCouponCanNotBeUsedByAddressGroup();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.coupon_can_not_be_used_by_address_group);
        }
    }

    /**
     * Prompt to type the identifier, kept apart from getWebshopId, which supplies the field label.
     * Each has its own Language entry and resource key.
     */
    public String getEnterWebshopId() {
        if (language.getEnterWebshopId() != null) {
            return language.getEnterWebshopId();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.enter_webshop_id);
        }
    }

    /**
     * Returns the code of the installed Language, or the fixed text "None" when that code is null.
     * Because a real code could also read "None", callers that need to know whether a code exists
     * should use hasIsoCode rather than compare strings.
     */
    public String getIsoCode() {
        if (language.getIsoCode() != null) {
            return language.getIsoCode();
        } else {
            // The literal is not a resource, so it is the same text in every device locale.
            return "None";
        }
    }

    /**
     * Single-word label for the printer setting. The several printer-selection prompts further
     * down each have their own entries, so this word does not change them.
     */
    public String getPrinter() {
        if (language.getPrinter() != null) {
            return language.getPrinter();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.printer);
        }
    }

    /**
     * One of several printer-selection prompts: access ticket, checkout, request bill, send
     * message, send order and Bluetooth. Each has its own Language entry and resource key, so each
     * can be worded separately.
     */
    public String getSelectAccessTicketPrinter() {
        if (language.getSelectAccessTicketPrinter() != null) {
            return language.getSelectAccessTicketPrinter();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.select_access_ticket_printer);
        }
    }

    /**
     * The Language getter is singular (getSelectItemCheckout), while the resource key is plural
     * (select_items_to_checkout). A search for one spelling misses the other.
     */
    public String getSelectItemCheckout() {
        if (language.getSelectItemCheckout() != null) {
            return language.getSelectItemCheckout();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.select_items_to_checkout);
        }
    }

    /**
     * Label for the identifier field; the prompt that asks for it is getEnterWebshopId.
     */
    public String getWebshopId() {
        if (language.getWebshopId() != null) {
            return language.getWebshopId();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.webshop_id);
        }
    }

    /**
     * Plural list heading for paired printers. The prompt to pick one is
     * getSelectBluetoothPrinter, which resolves separately.
     */
    public String getBluetoothPrinters() {
        if (language.getBluetoothPrinters() != null) {
            return language.getBluetoothPrinters();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.bluetooth_printers);
        }
    }

    /**
     * Common button caption. A Language whose getCancel returns an empty string leaves such a
     * button blank, because only null falls through to the cancel resource.
     */
    public String getCancel() {
        if (language.getCancel() != null) {
            return language.getCancel();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.cancel);
        }
    }

    /**
     * Generic connection failure text. Printer and web-service URL problems have their own
     * messages in getPrinterUrlError and getWebServiceUrlNotSaved.
     */
    public String getCannotEstablishConnection() {
        if (language.getCannotEstablishConnection() != null) {
            return language.getCannotEstablishConnection();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.cannot_establish_connection);
        }
    }

    /**
     * The Language getter says CheckoutSuccessfully, but the resource key is the shorter
     * checkout_success. The method keeps the Language spelling.
     */
    public String getCheckoutSuccessfully() {
        if (language.getCheckoutSuccessfully() != null) {
            return language.getCheckoutSuccessfully();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.checkout_success);
        }
    }

    /**
     * Method and Language getter are named for an empty code, but the fallback key is
     * enter_valid_card. Editing a resource named like the method will not change this text.
     */
    public String getCodeMustNotEmpty() {
        if (language.getCodeMustNotEmpty() != null) {
            return language.getCodeMustNotEmpty();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.enter_valid_card);
        }
    }

    /**
     * General configuration error. getConfigurationNotFound is a separate message with the key
     * error_configuration_not_found.
     */
    public String getConfigError() {
        if (language.getConfigError() != null) {
            return language.getConfigError();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.config_error);
        }
    }

    /**
     * Distinct from getConnecting further down. Each has its own Language entry and resource, so
     * the two can read differently.
     */
    public String getConnectingTo() {
        if (language.getConnectingTo() != null) {
            return language.getConnectingTo();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.connecting_to);
        }
    }

    /**
     * The Language getter is plain getDefault, while the method and the fallback key carry a page
     * suffix. That mapping exists only in this method.
     */
    public String getDefaultPage() {
        if (language.getDefault() != null) {
            return language.getDefault();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.default_page);
        }
    }

    /**
     * A singular Language getter (getDefaultPaymentMethod) and a plural resource key
     * (payment_methods) back a plural method name. getPaymentMethod further down is a separate
     * entry with the singular key payment_method.
     */
    public String getDefaultPaymentMethods() {
        if (language.getDefaultPaymentMethod() != null) {
            return language.getDefaultPaymentMethod();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.payment_methods);
        }
    }

    /**
     * Reads the Language entry getDefaultCardMethod, not one named for scanning mode. A
     * translation for this setting's title must be stored under the card-method name, while the
     * untranslated fallback uses default_scanning_mode.
     */
    public String getDefaultScanningMode() {
        if (language.getDefaultCardMethod() != null) {
            return language.getDefaultCardMethod();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.default_scanning_mode);
        }
    }

    /**
     * Bare action word. getDeleteItem, getDeleteTable and getDeleteOrderTitle are separate
     * entries, so translating this one leaves them unchanged.
     */
    public String getDelete() {
        if (language.getDelete() != null) {
            return language.getDelete();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.delete);
        }
    }

    /**
     * Translated label for removing a single line. The confirmation text that follows uses
     * getMsgRemoveItem, which falls back to will_be_deleted.
     */
    public String getDeleteItem() {
        if (language.getDeleteItem() != null) {
            return language.getDeleteItem();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.delete_item);
        }
    }

    /**
     * Translated, unlike getConfirmDeleteTable, which always reads its resource. A Language can
     * therefore translate the action but not its confirmation.
     */
    public String getDeleteTable() {
        if (language.getDeleteTable() != null) {
            return language.getDeleteTable();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.delete_table);
        }
    }

    /**
     * Past-tense status word, resolved separately from the getDelete action word above.
     */
    public String getDeleted() {
        if (language.getDeleted() != null) {
            return language.getDeleted();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.deleted);
        }
    }

    /**
     * Heading text. Its negative counterpart, getDetailsUnavailable, has its own entry and key.
     */
    public String getDetails() {
        if (language.getDetails() != null) {
            return language.getDetails();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.details);
        }
    }

    /**
     * Shown in place of details. Resolved separately, so a Language may translate the heading and
     * not this message, or the other way round.
     */
    public String getDetailsUnavailable() {
        if (language.getDetailsUnavailable() != null) {
            return language.getDetailsUnavailable();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.details_unavailable);
        }
    }

    /**
     * Resource-only. No Language entry is consulted, so the wallet name stays in the device's
     * resource language after setLanguage.
     */
    public String getDigitalWallet() {
        return WaiterPadApplication.getContext().getString(R.string.digital_wallet);
    }

    /**
     * One of the printing choices alongside getDispatcherPrinting and getNoPrinting. Each resolves
     * independently, so a Language can translate one and leave the others on their resources.
     */
    public String getDirectPrinting() {
        if (language.getDirectPrinting() != null) {
            return language.getDirectPrinting();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.direct_printing);
        }
    }

    /**
     * The resource key orders the words differently (tables_disjoin_fail) from the method and
     * Language getter. The success counterpart below uses tables_disjoined_success, in the past
     * tense.
     */
    public String getDisJoinTableFail() {
        if (language.getDisJoinTableFail() != null) {
            return language.getDisJoinTableFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.tables_disjoin_fail);
        }
    }

    /**
     * Success text for separating tables. Its key, tables_disjoined_success, differs from the
     * method name in tense and word order.
     */
    public String getDisJoinTableSuccess() {
        if (language.getDisJoinTableSuccess() != null) {
            return language.getDisJoinTableSuccess();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.tables_disjoined_success);
        }
    }

    /**
     * Action label for separating tables, note the lowercase j. The fail and success messages
     * above spell it DisJoin in both method and Language getter.
     */
    public String getDisjoinTable() {
        if (language.getDisjoinTable() != null) {
            return language.getDisjoinTable();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.disjoin_table);
        }
    }

    /**
     * Plain label. getDiscountCode, getEnterDiscount, getApplyDiscount, getInvalidDiscount and
     * getPromotionalDiscount are all separate entries.
     */
    public String getDiscount() {
        if (language.getDiscount() != null) {
            return language.getDiscount();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.discount);
        }
    }

    /**
     * Label for the code field. Coupon and voucher results each have their own messages further
     * down, such as getCouponCodeApplied.
     */
    public String getDiscountCode() {
        if (language.getDiscountCode() != null) {
            return language.getDiscountCode();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.discount_code);
        }
    }

    /**
     * Printing choice resolved like getDirectPrinting, against its own dispatcher_printing
     * resource.
     */
    public String getDispatcherPrinting() {
        if (language.getDispatcherPrinting() != null) {
            return language.getDispatcherPrinting();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.dispatcher_printing);
        }
    }

    /**
     * Method and Language getter share the spelling Availabe, while the resource key is spelled
     * display_available_tables. getTipDisplayAvailabeTables supplies the matching tip text.
     */
    public String getDisplayAvailabeTables() {
        if (language.getDisplayAvailabeTables() != null) {
            return language.getDisplayAvailabeTables();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.display_available_tables);
        }
    }

    /**
     * Completion button caption. getOk and getApply are separate captions with their own entries.
     */
    public String getDone() {
        if (language.getDone() != null) {
            return language.getDone();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.done);
        }
    }

    /**
     * Empty-result text for credit sales. The failure to fetch them is a different message,
     * getCreditSalesFail.
     */
    public String getNoCreditSaleFound() {
        if (language.getNoCreditSaleFound() != null) {
            return language.getNoCreditSaleFound();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.no_credit_sale_found);
        }
    }

    /**
     * Resource-only, with no Language lookup. The text stays on the device's resources regardless
     * of setLanguage.
     */
    public String getNoOtherCashier() {
        return WaiterPadApplication.getContext().getString(R.string.no_other_cashier);
    }

    /**
     * Empty-result text for price groups. getPriceGroup is the label for the same concept.
     */
    public String getNoPricegroupAvailable() {
        if (language.getNoPricegroupAvailable() != null) {
            return language.getNoPricegroupAvailable();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.no_pricegroup_available);
        }
    }

    /**
     * The method name is plural, but it reads the singular Language getter getNoTableFound and the
     * singular resource key no_table_found.
     */
    public String getNoTablesFound() {
        if (language.getNoTableFound() != null) {
            return language.getNoTableFound();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.no_table_found);
        }
    }

    /**
     * Empty-result text for time slots. getSelectTime and getPleaseSelectTime are the prompts that
     * go with it.
     */
    public String getNoTimePresent() {
        if (language.getNoTimePresent() != null) {
            return language.getNoTimePresent();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.no_time_present);
        }
    }

    /**
     * Generic confirmation caption, resolved like the others. Only null falls back to the ok
     * resource.
     */
    public String getOk() {
        if (language.getOk() != null) {
            return language.getOk();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.ok);
        }
    }

    public String getPeriod() {
        if (language.getPeriod() != null) {
            return language.getPeriod();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.period);
        }
    }

    /**
     * PIN family: getPinChanged, getPinVerificationError, getPinNotMatched, getWrongPin and
     * getWrongExitPin. Each is a separate entry, so each failure case shows its own wording.
     */
    public String getPinChanged() {
        if (language.getPinChanged() != null) {
            return language.getPinChanged();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.pin_changed);
        }
    }

    public String getPinVerificationError() {
        if (language.getPinVerificationError() != null) {
            return language.getPinVerificationError();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.pin_verification_error);
        }
    }

    public String getPriceGroup() {
        if (language.getPriceGroup() != null) {
            return language.getPriceGroup();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.price_group);
        }
    }

    /**
     * Printer address error. It is separate from getWebServiceUrlNotSaved, which covers the
     * service address.
     */
    public String getPrinterUrlError() {
        if (language.getPrinterUrlError() != null) {
            return language.getPrinterUrlError();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.printer_url_error);
        }
    }

    /**
     * Named for a printing instance, but the fallback key is printing_configuration. The related
     * getPrintingInstanceSelect and getPrintingInstanceFailMsg use keys that keep the instance
     * wording.
     */
    public String getPrintingInstance() {
        if (language.getPrintingInstance() != null) {
            return language.getPrintingInstance();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.printing_configuration);
        }
    }


    /**
     * Prompt to pick a Bluetooth printer. It differs from the bluetooth_printers list heading, so
     * each can be translated on its own.
     */
    public String getSelectBluetoothPrinter() {
        if (language.getSelectBluetoothPrinter() != null) {
            return language.getSelectBluetoothPrinter();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.select_bluetooth_printer);
        }
    }

    /**
     * Action label for choosing a time. getPleaseSelectTime is the corresponding reminder and is
     * resolved separately.
     */
    public String getSelectTime() {
        if (language.getSelectTime() != null) {
            return language.getSelectTime();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.select_time);
        }
    }

    /**
     * Bare send caption. getSendOrder and getSendMessage are separate entries, so the caption can
     * differ from the specific actions.
     */
    public String getSend() {
        if (language.getSend() != null) {
            return language.getSend();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.send);
        }
    }

    /**
     * Action label for sending an order. getSendOrderCustFailNote holds the related failure
     * message.
     */
    public String getSendOrder() {
        if (language.getSendOrder() != null) {
            return language.getSendOrder();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.send_order);
        }
    }


    /**
     * Shift family: fail, history, employee, waiter, print and report messages. Each has its own
     * Language entry and key, and none derives from another.
     */
    public String getShiftFail() {
        if (language.getShiftFail() != null) {
            return language.getShiftFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.shift_fail);
        }
    }

    public String getShiftHistory() {
        if (language.getShiftHistory() != null) {
            return language.getShiftHistory();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.shift_history);
        }
    }

    /**
     * The resource key is abbreviated (shift_of_emp), while the Language getter spells out the
     * words.
     */
    public String getShiftOfTheEmployee() {
        if (language.getShiftOfTheEmployee() != null) {
            return language.getShiftOfTheEmployee();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.shift_of_emp);
        }
    }

    /**
     * Waiter counterpart of getShiftOfTheEmployee. The related failure message below uses a key
     * with a different word order.
     */
    public String getShiftOfWaiter() {
        if (language.getShiftOfWaiter() != null) {
            return language.getShiftOfWaiter();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.shift_of_waiter);
        }
    }

    /**
     * The resource key drops the Of and reorders the words (shift_waiter_fail) compared with the
     * method and Language getter.
     */
    public String getShiftOfWaiterFail() {
        if (language.getShiftOfWaiterFail() != null) {
            return language.getShiftOfWaiterFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.shift_waiter_fail);
        }
    }

    public String getShiftPrint() {
        if (language.getShiftPrint() != null) {
            return language.getShiftPrint();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.shift_print);
        }
    }

    /**
     * Failure counterpart of getShiftPrint. The two are independent, so a partial Language may
     * translate only one of them.
     */
    public String getShiftPrintFail() {
        if (language.getShiftPrintFail() != null) {
            return language.getShiftPrintFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.shift_print_fail);
        }
    }

    public String getShiftReport() {
        if (language.getShiftReport() != null) {
            return language.getShiftReport();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.shift_report);
        }
    }

    /**
     * Success text for shift actions, paired with getShiftFail above. Both resolve independently.
     */
    public String getShiftSuccess() {
        if (language.getShiftSuccess() != null) {
            return language.getShiftSuccess();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.shift_success);
        }
    }

    public String getSuccess() {
        if (language.getSuccess() != null) {
            return language.getSuccess();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.success);
        }
    }

    /**
     * Short label. getTotalAmount further down is a separate entry with the key total_amount.
     */
    public String getTotal() {
        if (language.getTotal() != null) {
            return language.getTotal();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.total);
        }
    }


    /**
     * Shown when the service address could not be stored. The prompt to type it is getEnterWS_URL.
     */
    public String getWebServiceUrlNotSaved() {
        if (language.getWebServiceUrlNotSaved() != null) {
            return language.getWebServiceUrlNotSaved();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.web_service_url_not_saved);
        }
    }

    public String getAvailableTableConfirmation() {
        if (language.getAvailableTableConfirmation() != null) {
            return language.getAvailableTableConfirmation();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.available_table_confirmation);
        }
    }

    /**
     * The resource key reads coupon_can_not_be_sed_in_division, and references to the resource
     * must use that exact spelling. The voucher twin further down has the same form.
     */
    public String getCouponCanNotBeUsedInDivision() {
        if (language.getCouponCanNotBeUsedInDivision() != null) {
            return language.getCouponCanNotBeUsedInDivision();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.coupon_can_not_be_sed_in_division);
        }
    }

    /**
     * Coupon variant of the sales-channel restriction. The voucher variant is
     * getVoucherCanNotBeUsedInThisSalesChannel.
     */
    public String getCouponCanNotBeUsedInThisSalesChannel() {
        if (language.getCouponCanNotBeUsedInThisSalesChannel() != null) {
            return language.getCouponCanNotBeUsedInThisSalesChannel();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.coupon_can_not_be_used_in_this_sales_channel);
        }
    }

    /**
     * getEmptyPin and getErrorEmptyPin are separate entries with separate keys, empty_pin and
     * error_emptypin. The method a caller picks decides which translation the user sees.
     */
    public String getEmptyPin() {
        if (language.getEmptyPin() != null) {
            return language.getEmptyPin();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.empty_pin);
        }
    }

    /**
     * Short prompt. getEnterCodeHere below falls back to a card-number resource instead of a code
     * one.
     */
    public String getEnterCode() {
        if (language.getEnterCode() != null) {
            return language.getEnterCode();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.enter_code);
        }
    }

    /**
     * The Language entry is named for a code, but the fallback key is enter_card_number.
     * Untranslated text therefore comes from the card-number resource.
     */
    public String getEnterCodeHere() {
        if (language.getEnterCodeHere() != null) {
            return language.getEnterCodeHere();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.enter_card_number);
        }
    }

    /**
     * Generic PIN prompt. getEnterWaiterPin and getMsgExitApp cover the waiter and exit cases with
     * their own entries.
     */
    public String getEnterPin() {
        if (language.getEnterPin() != null) {
            return language.getEnterPin();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.enter_pin);
        }
    }

    /**
     * The name getEnterWS_URL, with underscore and capitals, is used for both the method and the
     * Language getter. The resource key is the lowercase enter_ws_url.
     */
    public String getEnterWS_URL() {
        if (language.getEnterWS_URL() != null) {
            return language.getEnterWS_URL();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.enter_ws_url);
        }
    }

    public String getEnterWaiterPin() {
        if (language.getEnterWaiterPin() != null) {
            return language.getEnterWaiterPin();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.enter_waiter_pin);
        }
    }

    /**
     * Error form of the empty-PIN message, whose fallback key is error_emptypin with no separator.
     * See getEmptyPin above.
     */
    public String getErrorEmptyPin() {
        if (language.getErrorEmptyPin() != null) {
            return language.getErrorEmptyPin();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.error_emptypin);
        }
    }

    /**
     * Shown when no payment is set. getErrorPaymentNotSet and getGoToError are separate payment
     * messages.
     */
    public String getErrorPaymentNotSet() {
        if (language.getErrorPaymentNotSet() != null) {
            return language.getErrorPaymentNotSet();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.error_payment_not_set);
        }
    }

    /**
     * The fallback comes from the settings group of keys (settings_exit). getExitQuestion and
     * getLockApplicationExit are separate texts with their own entries.
     */
    public String getExit() {
        if (language.getExit() != null) {
            return language.getExit();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.settings_exit);
        }
    }

    public String getFail() {
        if (language.getFail() != null) {
            return language.getFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.fail);
        }
    }

    /**
     * The key word order is reversed (item_fixed). getOptionalItem further down pairs with the
     * abbreviated item_opt.
     */
    public String getFixedItem() {
        if (language.getFixedItem() != null) {
            return language.getFixedItem();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.item_fixed);
        }
    }

    /**
     * Falls back to the settings-prefixed key settings_force_sync. getForceSyncFail,
     * getForceSyncSuccess and getForceSyncTip each resolve on their own.
     */
    public String getForceSync() {
        if (language.getForceSync() != null) {
            return language.getForceSync();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.settings_force_sync);
        }
    }

    public String getForceSyncFail() {
        if (language.getForceSyncFail() != null) {
            return language.getForceSyncFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.force_sync_fail);
        }
    }

    /**
     * Heading for combined tables. getGrouped and getGroup further down are separate, shorter
     * entries.
     */
    public String getGroupedTables() {
        if (language.getGroupedTables() != null) {
            return language.getGroupedTables();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.grouped_tables);
        }
    }

    public String getHelp() {
        if (language.getHelp() != null) {
            return language.getHelp();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.help);
        }
    }

    public String getInformation() {
        if (language.getInformation() != null) {
            return language.getInformation();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.information);
        }
    }

    /**
     * Named a system error, but falls back to the internal_server_error key.
     */
    public String getInternalSystemError() {
        if (language.getInternalSystemError() != null) {
            return language.getInternalSystemError();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.internal_server_error);
        }
    }


    /**
     * Reads the Language entry getJumpInCaps, while the method drops the InCaps part; the resource
     * key is plain jump. getMoveInCaps, by contrast, keeps the suffix in both the method and the
     * Language getter.
     */
    public String getJump() {
        if (language.getJumpInCaps() != null) {
            return language.getJumpInCaps();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.jump);
        }
    }

    /**
     * Action label that goes with getJump. The two have separate entries, so the short and long
     * forms can be worded independently.
     */
    public String getJumpToTable() {
        if (language.getJumpToTable() != null) {
            return language.getJumpToTable();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.jump_to_table);
        }
    }

    /**
     * Falls back to the settings-prefixed key settings_languages. The prompt to choose one is
     * getSelectLanguage.
     */
    public String getLanguages() {
        if (language.getLanguages() != null) {
            return language.getLanguages();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.settings_languages);
        }
    }

    public String getList() {
        if (language.getList() != null) {
            return language.getList();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.list);
        }
    }

    public String getLoading() {
        if (language.getLoading() != null) {
            return language.getLoading();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.loading);
        }
    }

    /**
     * Falls back to settings_lock_exit. Its Language entry is separate from getExit, so the
     * lock-and-exit setting can be named differently.
     */
    public String getLockApplicationExit() {
        if (language.getLockApplicationExit() != null) {
            return language.getLockApplicationExit();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.settings_lock_exit);
        }
    }

    /**
     * Log fail and success messages form an independent pair. Neither falls back to the other.
     */
    public String getLogFail() {
        if (language.getLogFail() != null) {
            return language.getLogFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.log_fail);
        }
    }

    public String getLogSuccess() {
        if (language.getLogSuccess() != null) {
            return language.getLogSuccess();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.log_success);
        }
    }

    /**
     * getLogoutFail and getLogoutFailed are separate entries. This one falls back to
     * logout_fail_try_again and the next to logout_failed, so the two can show different wording.
     */
    public String getLogoutFail() {
        if (language.getLogoutFail() != null) {
            return language.getLogoutFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.logout_fail_try_again);
        }
    }

    /**
     * Second logout failure text; see getLogoutFail for how the two differ.
     */
    public String getLogoutFailed() {
        if (language.getLogoutFailed() != null) {
            return language.getLogoutFailed();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.logout_failed);
        }
    }

    /**
     * Logout message about unsettled tables. getUnsettledTableError further down is a separate
     * entry.
     */
    public String getLogoutSettleTables() {
        if (language.getLogoutSettleTables() != null) {
            return language.getLogoutSettleTables();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.logout_settle_tables);
        }
    }

    /**
     * Resource-only, so this validation text ignores the installed Language.
     */
    public String getLogoutValidation() {
        return WaiterPadApplication.getContext().getString(R.string.logout_validation);
    }


    /**
     * Falls back to the title-suffixed key menu_title. getMenuDashboard and getMenuSelection are
     * separate entries.
     */
    public String getMenu() {
        if (language.getMenu() != null) {
            return language.getMenu();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.menu_title);
        }
    }

    /**
     * Reads the Language entry getListPrice, so the list-with-price menu view takes its translated
     * label from there. The resource key is menu_list, without any price wording.
     */
    public String getMenuList() {
        if (language.getListPrice() != null) {
            return language.getListPrice();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.menu_list);
        }
    }

    /**
     * The Language getter is spelled getListWithouPrice and the resource key is the shortened
     * menu_list_without. Both spellings must stay as they are for the lookup to reach the right
     * text.
     */
    public String getMenuListWithoutPrice() {
        if (language.getListWithouPrice() != null) {
            return language.getListWithouPrice();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.menu_list_without);
        }
    }

    public String getMessageFail() {
        if (language.getMessageFail() != null) {
            return language.getMessageFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.message_fail);
        }
    }

    public String getMessageSuccess() {
        if (language.getMessageSuccess() != null) {
            return language.getMessageSuccess();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.message_success);
        }
    }

    public String getModifiers() {
        if (language.getModifiers() != null) {
            return language.getModifiers();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.modifiers);
        }
    }

    /**
     * The Language getter keeps the InCaps suffix, but the fallback key is plain move.
     */
    public String getMoveInCaps() {
        if (language.getMoveInCaps() != null) {
            return language.getMoveInCaps();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.move);
        }
    }

    /**
     * Action label for moving an order. The fail and success results are getMoveOrderFail and
     * getMoveOrderSuccess further down.
     */
    public String getMoveOrder() {
        if (language.getMoveOrder() != null) {
            return language.getMoveOrder();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.move_order);
        }
    }

    /**
     * Named as an exit-app message, but falls back to enter_exit_pin. A wrong entry is reported
     * through getWrongExitPin.
     */
    public String getMsgExitApp() {
        if (language.getMsgExitApp() != null) {
            return language.getMsgExitApp();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.enter_exit_pin);
        }
    }

    /**
     * Falls back to will_be_deleted, a key named for the outcome rather than the item.
     */
    public String getMsgRemoveItem() {
        if (language.getMsgRemoveItem() != null) {
            return language.getMsgRemoveItem();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.will_be_deleted);
        }
    }

    /**
     * Heading for the user's tables. getMy further down is the bare word with its own entry.
     */
    public String getMyTables() {
        if (language.getMyTables() != null) {
            return language.getMyTables();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.my_tables);
        }
    }

    /**
     * The resource key is abbreviated to nav_to.
     */
    public String getNavigateTo() {
        if (language.getNavigateTo() != null) {
            return language.getNavigateTo();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.nav_to);
        }
    }

    /**
     * Printing choice paired with getDirectPrinting and getDispatcherPrinting.
     */
    public String getNoPrinting() {
        if (language.getNoPrinting() != null) {
            return language.getNoPrinting();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.no_printing);
        }
    }

    public String getNegativeSalesNotAllowed() {
        if (language.getNegativeSalesNotAllowed() != null) {
            return language.getNegativeSalesNotAllowed();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.negative_sales_not_allowed);
        }
    }

    /**
     * Network-level failure text. getWebServiceError and getCspServerError are distinct
     * server-side messages with their own keys.
     */
    public String getNetworkError() {
        if (language.getNetworkError() != null) {
            return language.getNetworkError();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.network_error);
        }
    }

    /**
     * Label for the new PIN. Its confirmation and cashier error counterparts are getConfirmNewPin
     * and the resource-only getNewPinCashierError.
     */
    public String getNewPin() {
        if (language.getNewPin() != null) {
            return language.getNewPin();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.new_pin);
        }
    }

    /**
     * Coupon lookup miss. The voucher form is getVoucherNotFound, and each has its own key.
     */
    public String getCouponNotFound() {
        if (language.getCouponNotFound() != null) {
            return language.getCouponNotFound();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.coupon_not_found);
        }
    }

    /**
     * Tip text for the PIN change flow. The action label is getChangePin further down.
     */
    public String getChangePinTip() {
        if (language.getChangePinTip() != null) {
            return language.getChangePinTip();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.change_pin_tip);
        }
    }

    /**
     * Action label. The prompt for the value is getEnterNewPrice.
     */
    public String getChangePrice() {
        if (language.getChangePrice() != null) {
            return language.getChangePrice();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.change_price);
        }
    }

    /**
     * Checkout family: getCheckout, getCheckoutFail, getCheckoutSuccessfully, getConfirmCheckout,
     * getPerformingCheckout and getAlreadyCheckout. Each resolves separately.
     */
    public String getCheckout() {
        if (language.getCheckout() != null) {
            return language.getCheckout();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.checkout);
        }
    }

    public String getCheckoutFail() {
        if (language.getCheckoutFail() != null) {
            return language.getCheckoutFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.checkout_fail);
        }
    }

    public String getCloseShift() {
        if (language.getCloseShift() != null) {
            return language.getCloseShift();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.close_shift);
        }
    }

    /**
     * Falls back to a key with a summary prefix (summary_confirm_checkout) that the method name
     * lacks.
     */
    public String getConfirmCheckout() {
        if (language.getConfirmCheckout() != null) {
            return language.getConfirmCheckout();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.summary_confirm_checkout);
        }
    }

    /**
     * Separate entry with its own summary_confirm_checkout_gks key. Which of the two confirmations
     * appears depends only on which method the caller invokes.
     */
    public String getConfirmCheckoutGKS() {
        if (language.getConfirmCheckoutGKS() != null) {
            return language.getConfirmCheckoutGKS();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.summary_confirm_checkout_gks);
        }
    }

    /**
     * Clear-all confirmation for items not yet sent. getConfirmClearAllSent below covers the sent
     * case with its own entry.
     */
    public String getConfirmClearAll() {
        if (language.getConfirmClearAll() != null) {
            return language.getConfirmClearAll();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.confirm_clear_all);
        }
    }

    public String getConfirmClearAllSent() {
        if (language.getConfirmClearAllSent() != null) {
            return language.getConfirmClearAllSent();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.confirm_clear_all_sent);
        }
    }

    /**
     * Resource-only, unlike getDeleteTable. The confirmation stays in the device's resource
     * language even when the action label is translated.
     */
    public String getConfirmDeleteTable() {
        return WaiterPadApplication.getContext().getString(R.string.confirm_delete_table);
    }

    /**
     * Second PIN entry label. A mismatch between the two entries is reported with
     * getPinNotMatched.
     */
    public String getConfirmNewPin() {
        if (language.getConfirmNewPin() != null) {
            return language.getConfirmNewPin();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.confirm_new_pin);
        }
    }

    /**
     * The fallback key is the camel-case confirmTitle, unlike the underscore style of most keys
     * here.
     */
    public String getConfirmation() {
        if (language.getConfirmation() != null) {
            return language.getConfirmation();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.confirmTitle);
        }
    }

    /**
     * Status word paired with getNonConfirmed further down. The two are independent entries.
     */
    public String getConfirmed() {
        if (language.getConfirmed() != null) {
            return language.getConfirmed();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.confirmed);
        }
    }

    /**
     * Setting label. getShowClosingBalanceAmount is a separate entry with its own key.
     */
    public String getShowClosingBalance() {
        if (language.getShowClosingBalance() != null) {
            return language.getShowClosingBalance();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.show_closing_balance);
        }
    }

    public String getRefreshScanning() {
        if (language.getRefreshScanning() != null) {
            return language.getRefreshScanning();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.refresh_scanning);
        }
    }

    public String getSelectPos() {
        if (language.getSelectPos() != null) {
            return language.getSelectPos();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.select_pos);
        }
    }

    /**
     * Printing confirmation text. The switch that turns it on is labeled by
     * getEnablePrintingConfirmation.
     */
    public String getPrintingConfirmation() {
        if (language.getPrintingConfirmation() != null) {
            return language.getPrintingConfirmation();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.printing_confirmation);
        }
    }

    public String getNfc() {
        if (language.getNfc() != null) {
            return language.getNfc();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.nfc);
        }
    }

    public String getNoUnsentItems() {
        if (language.getNoUnsentItems() != null) {
            return language.getNoUnsentItems();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.no_unsent_items);
        }
    }

    /**
     * Falls back to wrong_authentication_pin. Exit PIN errors use getWrongExitPin instead.
     */
    public String getWrongPin() {
        if (language.getWrongPin() != null) {
            return language.getWrongPin();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.wrong_authentication_pin);
        }
    }

    /**
     * The fallback key is no_nfc_error, phrased as a missing feature.
     */
    public String getNfcError() {
        if (language.getNfcError() != null) {
            return language.getNfcError();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.no_nfc_error);
        }
    }

    public String getStockUnavailable() {
        if (language.getStockUnavailable() != null) {
            return language.getStockUnavailable();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.stock_unavailable);
        }
    }
    /**
     * Falls back to exit_application, phrased as the action rather than a question.
     */
    public String getExitQuestion() {
        if (language.getExitQuestion() != null) {
            return language.getExitQuestion();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.exit_application);
        }
    }

    public String getOptions() {
        if (language.getOptions() != null) {
            return language.getOptions();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.options);
        }
    }

    public String getSelectCheckoutPrinter() {
        if (language.getSelectCheckoutPrinter() != null) {
            return language.getSelectCheckoutPrinter();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.select_checkout_printer);
        }
    }

    /**
     * Singular entry, distinct from getDefaultPaymentMethods, which reads getDefaultPaymentMethod
     * with the plural key.
     */
    public String getPaymentMethod() {
        if (language.getPaymentMethod() != null) {
            return language.getPaymentMethod();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.payment_method);
        }
    }

    public String getLogout() {
        if (language.getLogout() != null) {
            return language.getLogout();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.logout);
        }
    }

    /**
     * Falls back to error_unavailable_item, which puts the error prefix first.
     */
    public String getUnavailableItemError() {
        if (language.getUnavailableItemError() != null) {
            return language.getUnavailableItemError();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.error_unavailable_item);
        }
    }


    /**
     * The fallback resource key names a tap-to-pay prompt, while the Language entry is just
     * getNfcMessage.
     */
    public String getNfcMessage() {
        if (language.getNfcMessage() != null) {
            return language.getNfcMessage();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.tap_a_card_on_your_nfc_supported_adyen_device);
        }
    }

    public String getSplit() {
        if (language.getSplit() != null) {
            return language.getSplit();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.split);
        }
    }

    /**
     * Kitchen note family: getPleaseEnterKitchenNote, getEnterKitchenNote and getAddKitchenNote.
     * Each has its own entry and resource, so the reminder, prompt and action can differ.
     */
    public String getPleaseEnterKitchenNote() {
        if (language.getPleaseEnterKitchenNote() != null) {
            return language.getPleaseEnterKitchenNote();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.please_enter_kitchen_note);
        }
    }

    public String getPinNotMatched() {
        if (language.getPinNotMatched() != null) {
            return language.getPinNotMatched();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.pin_not_matched);
        }
    }

    /**
     * The method is named getkOrderNotPlaced with a lowercase k, but it reads the Language getter
     * getOrderNotPlaced. Callers must use the method's spelling.
     */
    public String getkOrderNotPlaced() {
        if (language.getOrderNotPlaced() != null) {
            return language.getOrderNotPlaced();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.order_not_placed);
        }
    }


    public String getSettings() {
        if (language.getSettings() != null) {
            return language.getSettings();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.settings);
        }
    }

    public String getUploading() {
        if (language.getUploading() != null) {
            return language.getUploading();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.uploading);
        }
    }

    public String getShowClosingBalanceAmount() {
        if (language.getShowClosingBalanceAmount() != null) {
            return language.getShowClosingBalanceAmount();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.show_closing_balance_amount);
        }
    }

    /**
     * Falls back to please_enter_more_details, which adds a word not in the method name.
     */
    public String getPleaseEnterDetails() {
        if (language.getPleaseEnterDetails() != null) {
            return language.getPleaseEnterDetails();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.please_enter_more_details);
        }
    }

    public String getPleaseAddQuantity() {
        if (language.getPleaseAddQuantity() != null) {
            return language.getPleaseAddQuantity();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.please_add_quantity);
        }
    }

    public String getPleaseCheckoutBeforeExit() {
        if (language.getPleaseCheckoutBeforeExit() != null) {
            return language.getPleaseCheckoutBeforeExit();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.please_checkout_before_exit);
        }
    }

    /**
     * Method names in this group use underscores (getCreateVirtual_Table), while the Language
     * getters are camel case (getCreateVirtualTable). Each method maps one style to the other by
     * hand.
     */
    public String getCreateVirtual_Table() {
        if (language.getCreateVirtualTable() != null) {
            return language.getCreateVirtualTable();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.create_virtual_table);
        }
    }

    /**
     * Reads getVirtualTableDescription for the underscore-named method.
     */
    public String getVirtual_Table_Description() {
        if (language.getVirtualTableDescription() != null) {
            return language.getVirtualTableDescription();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.virtual_table_description);
        }
    }

    /**
     * Reads getVirtualTableFail, which drops the Create prefix; the fallback key is
     * create_virtual_table_fail.
     */
    public String getCreate_Virtual_Table_Fail() {
        if (language.getVirtualTableFail() != null) {
            return language.getVirtualTableFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.create_virtual_table_fail);
        }
    }

    public String getVirtual_Table() {
        if (language.getVirtualTable() != null) {
            return language.getVirtualTable();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.virtual_table);
        }
    }

    public String getVirtual() {
        if (language.getVirtual() != null) {
            return language.getVirtual();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.virtual);
        }
    }

    /**
     * Appends one space to the label and never translates it. After setLabel("Bar") the result is
     * "Bar ". Before any setLabel call the field is null, and string concatenation yields "null "
     * rather than throwing.
     */
    public String getLabelWithSpace() {
        return label + " ";
    }

    public String getTableDashboard() {
        if (language.getTableDashboard() != null) {
            return language.getTableDashboard();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.table_dashboard);
        }
    }

    /**
     * Declared to return CharSequence, although both branches yield a String. Callers that need a
     * String must call toString or cast, while Android view setters that take CharSequence accept
     * it as is.
     */
    public CharSequence getCategories() {
        if (language.getCategories() != null) {
            return language.getCategories();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.categories);
        }
    }

    public String getMenuDashboard() {
        if (language.getMenuDashboard() != null) {
            return language.getMenuDashboard();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.menu_dashboard);
        }
    }

    /**
     * Resource-only, so the checkout failure text ignores the installed Language.
     */
    public String getCheckoutFailedAdyen() {
        return WaiterPadApplication.getContext().getString(R.string.checkout_failed_adyen);
    }

    /**
     * Login prompt for card taps. getPinOrTap offers the combined choice and resolves separately.
     */
    public String getTapCardToLogin() {
        if (language.getTapCardToLogin() != null) {
            return language.getTapCardToLogin();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.tap_card_to_login);
        }
    }

    /**
     * Shown when checkout succeeds but printing fails. getOrderSuccessPrintFailShort and
     * getOrderSuccessPrintFailMsg cover the order case.
     */
    public String getCheckoutSuccessPrintFail() {
        if (language.getCheckoutSuccessPrintFail() != null) {
            return language.getCheckoutSuccessPrintFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.checkout_success_print_fail);
        }
    }

    /**
     * Reads the Language getter spelled getDasshboardType, with a doubled s. The method and the
     * resource key use the normal spelling.
     */
    public String getDashboardType() {
        if (language.getDasshboardType() != null) {
            return language.getDasshboardType();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.dashboard_type);
        }
    }

    /**
     * Label for the version line. getBuild further down is a separate entry.
     */
    public String getVersion() {
        if (language.getVersion() != null) {
            return language.getVersion();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.version);
        }
    }

    public String getApply() {
        if (language.getApply() != null) {
            return language.getApply();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.apply);
        }
    }

    /**
     * Table-sorting option paired with getByZone. Both resolve independently.
     */
    public String getByTable() {
        if (language.getByTable() != null) {
            return language.getByTable();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.by_table);
        }
    }

    public String getWrongExitPin() {
        if (language.getWrongExitPin() != null) {
            return language.getWrongExitPin();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.wrong_exit_pin);
        }
    }

    public String getDashboardTitle() {
        if (language.getDashboardTitle() != null) {
            return language.getDashboardTitle();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.dashboard_title);
        }
    }

    public String getByZone() {
        if (language.getByZone() != null) {
            return language.getByZone();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.by_zone);
        }
    }

    public String getAlert() {
        if (language.getAlert() != null) {
            return language.getAlert();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.alert);
        }
    }

    public String getClose() {
        if (language.getClose() != null) {
            return language.getClose();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.close);
        }
    }

    /**
     * Label text only, resolved like the others from the Language or the webservice_password
     * resource.
     */
    public String getWebservicePassword() {
        if (language.getWebservicePassword() != null) {
            return language.getWebservicePassword();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.webservice_password);
        }
    }

    /**
     * Underscore method name mapped by hand to the camel-case getCouponInsufficientCredits.
     */
    public String getCoupon_Insufficient_Credits() {
        if (language.getCouponInsufficientCredits() != null) {
            return language.getCouponInsufficientCredits();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.coupon_insufficient_credits);
        }
    }
    /**
     * Voucher twin of the method above, mapped to getVoucherInsufficientCredits.
     */
    public String getVoucher_Insufficient_Credits() {
        if (language.getVoucherInsufficientCredits() != null) {
            return language.getVoucherInsufficientCredits();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.voucher_insufficient_credits);
        }
    }

    public String getAutoLock() {
        if (language.getAutoLock() != null) {
            return language.getAutoLock();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.auto_lock);
        }
    }

    /**
     * Falls back to title_newshift, a key with a title prefix and no separator inside newshift.
     */
    public String getNewShift() {
        if (language.getNewShift() != null) {
            return language.getNewShift();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.title_newshift);
        }
    }

    /**
     * Reads the Language entry getCustomerOrder even though the method and fallback key are named
     * for credit balance. A translation for this label must be stored under the customer-order
     * name.
     */
    public String getCredit_Balance() {
        if (language.getCustomerOrder() != null) {
            return language.getCustomerOrder();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.credit_balance);
        }
    }

    public String getAccessTicket() {
        if (language.getAccessTicket() != null) {
            return language.getAccessTicket();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.access_ticket);
        }
    }

    /**
     * Stores the text returned by getLabelWithSpace. A later call replaces the earlier value, and
     * passing null makes that getter return "null ".
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Falls back to card_compatibility, which drops the Issue part of the name.
     */
    public String getCardCompatibilityIssue() {
        if (language.getCardCompatibilityIssue() != null) {
            return language.getCardCompatibilityIssue();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.card_compatibility);
        }
    }

    public String getCouponsCanNotBeUsedTogether() {
        if (language.getCouponsCanNotBeUsedTogether() != null) {
            return language.getCouponsCanNotBeUsedTogether();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.coupons_can_not_be_used_together);
        }
    }

    /**
     * Address prompts use keys ending in _here (enter_street_here, enter_zipcode_here), which the
     * method names lack.
     */
    public String getEnterStreet() {
        if (language.getEnterStreet() != null) {
            return language.getEnterStreet();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.enter_street_here);
        }
    }

    public String getEnterZipCode() {
        if (language.getEnterZipCode() != null) {
            return language.getEnterZipCode();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.enter_zipcode_here);
        }
    }

    public String getVouchersCanNotBeUsedTogether() {
        if (language.getVouchersCanNotBeUsedTogether() != null) {
            return language.getVouchersCanNotBeUsedTogether();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.vouchers_can_not_be_used_together);
        }
    }

    /**
     * Short and long forms of the same order-print failure are separate entries. A caller showing
     * both needs both translated to avoid mixed languages.
     */
    public String getOrderSuccessPrintFailShort() {
        if (language.getOrderSuccessPrintFailShort() != null) {
            return language.getOrderSuccessPrintFailShort();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.order_success_print_fail_short);
        }
    }

    public String getOrderSuccessPrintFailMsg() {
        if (language.getOrderSuccessPrintFailMsg() != null) {
            return language.getOrderSuccessPrintFailMsg();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.order_success_print_fail_msg);
        }
    }

    /**
     * Tip text for the available-tables option. Its key, display_available_tables_tip, keeps the
     * normal spelling of available.
     */
    public String getTipDisplayAvailabeTables() {
        if (language.getTipDisplayAvailabeTables() != null) {
            return language.getTipDisplayAvailabeTables();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.display_available_tables_tip);
        }
    }

    /**
     * Underscore method name mapped by hand to getToBeReturned.
     */
    public String getTo_be_returned() {
        if (language.getToBeReturned() != null) {
            return language.getToBeReturned();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.to_be_returned);
        }
    }

    public String getChangePaymentAmount() {
        if (language.getChangePaymentAmount() != null) {
            return language.getChangePaymentAmount();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.change_payment_amount);
        }
    }

    /**
     * Falls back to remove_code, which drops the coupon part of the name.
     */
    public String getRemoveCouponCode() {
        if (language.getRemoveCouponCode() != null) {
            return language.getRemoveCouponCode();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.remove_code);
        }
    }

    public String getValidateVoucherCodeFail() {
        if (language.getValidateVoucherCodeFail() != null) {
            return language.getValidateVoucherCodeFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.validate_voucher_code_fail);
        }
    }

    public String getMissingDescription() {
        if (language.getMissingDescription() != null) {
            return language.getMissingDescription();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.missing_description);
        }
    }

    /**
     * Falls back to item_not_in_menu, with no error suffix.
     */
    public String getItemNotInMenuError() {
        if (language.getItemNotInMenuError() != null) {
            return language.getItemNotInMenuError();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.item_not_in_menu);
        }
    }

    /**
     * The fallback key is spelled report_print_sucess and must be referenced with that exact
     * spelling.
     */
    public String getPrintReportSuccess() {
        if (language.getPrintReportSuccess() != null) {
            return language.getPrintReportSuccess();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.report_print_sucess);
        }
    }

    public String getVoucherSalesSeriesAlreadyUsed() {
        if (language.getVoucherSalesSeriesAlreadyUsed() != null) {
            return language.getVoucherSalesSeriesAlreadyUsed();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.voucher_sales_series_already_used);
        }
    }

    /**
     * Label for the switch behind getPrintingConfirmation. The two resolve separately.
     */
    public String getEnablePrintingConfirmation() {
        if (language.getEnablePrintingConfirmation() != null) {
            return language.getEnablePrintingConfirmation();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.enable_printing_confirmation);
        }
    }

    /**
     * Falls back to tables_joined_fail, which differs in word order and tense from the method
     * name.
     */
    public String getJoinTableFail() {
        if (language.getJoinTableFail() != null) {
            return language.getJoinTableFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.tables_joined_fail);
        }
    }

    public String getNoResultFound() {
        if (language.getNoResultFound() != null) {
            return language.getNoResultFound();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.no_result_found);
        }
    }

    public String getPrintXNoPermission() {
        if (language.getPrintXNoPermission() != null) {
            return language.getPrintXNoPermission();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.print_x_no_permission);
        }
    }

    public String getVoucherUsedInInvalidTimeFrame() {
        if (language.getVoucherUsedInInvalidTimeFrame() != null) {
            return language.getVoucherUsedInInvalidTimeFrame();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.voucher_used_in_invalid_time_frame);
        }
    }

    public String getCouponCodeApplied() {
        if (language.getCouponCodeApplied() != null) {
            return language.getCouponCodeApplied();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.coupon_code_applied);
        }
    }

    public String getEnglish() {
        if (language.getEnglish() != null) {
            return language.getEnglish();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.english);
        }
    }

    /**
     * Falls back to error_join_table_size, which puts the error prefix first.
     */
    public String getJoinTableSizeError() {
        if (language.getJoinTableSizeError() != null) {
            return language.getJoinTableSizeError();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.error_join_table_size);
        }
    }

    /**
     * Named for a refused modification, but falls back to permission_to_perform_action.
     */
    public String getModificationNotAllowed() {
        if (language.getModificationNotAllowed() != null) {
            return language.getModificationNotAllowed();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.permission_to_perform_action);
        }
    }

    public String getSkip() {
        if (language.getSkip() != null) {
            return language.getSkip();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.skip);
        }
    }

    public String getVoucherUsedOnWrongDayOfWeek() {
        if (language.getVoucherUsedOnWrongDayOfWeek() != null) {
            return language.getVoucherUsedOnWrongDayOfWeek();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.voucher_used_on_wrong_day_of_week);
        }
    }

    /**
     * Label for the build line, separate from getVersion.
     */
    public String getBuild() {
        if (language.getBuild() != null) {
            return language.getBuild();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.build);
        }
    }

    public String getCouponExpired() {
        if (language.getCouponExpired() != null) {
            return language.getCouponExpired();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.coupon_expired);
        }
    }

    /**
     * Success counterpart of getJoinTableFail, falling back to tables_joined_success.
     */
    public String getJoinTableSuccess() {
        if (language.getJoinTableSuccess() != null) {
            return language.getJoinTableSuccess();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.tables_joined_success);
        }
    }

    public String getSomethingWentWrong() {
        if (language.getSomethingWentWrong() != null) {
            return language.getSomethingWentWrong();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.something_went_wrong);
        }
    }

    public String getJoinTables() {
        if (language.getJoinTables() != null) {
            return language.getJoinTables();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.join_tables);
        }
    }

    public String getSortBy() {
        if (language.getSortBy() != null) {
            return language.getSortBy();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.sort_by);
        }
    }

    public String getWebServiceError() {
        if (language.getWebServiceError() != null) {
            return language.getWebServiceError();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.web_service_error);
        }
    }

    public String getCouponIsNoVoucher() {
        if (language.getCouponIsNoVoucher() != null) {
            return language.getCouponIsNoVoucher();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.coupon_is_no_voucher);
        }
    }

    public String getEnterCurrentBalance() {
        if (language.getEnterCurrentBalance() != null) {
            return language.getEnterCurrentBalance();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.enter_current_balance);
        }
    }

    /**
     * Falls back to the generic server_error key. The Csp part of the name appears only in the
     * method and the Language getter.
     */
    public String getCspServerError() {
        if (language.getCspServerError() != null) {
            return language.getCspServerError();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.server_error);
        }
    }

    /**
     * The fallback key is spelled coupon_is_no_valid_yet, and the voucher twin follows the same
     * spelling.
     */
    public String getCouponIsNotValidYet() {
        if (language.getCouponIsNotValidYet() != null) {
            return language.getCouponIsNotValidYet();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.coupon_is_no_valid_yet);
        }
    }

    public String getEnterDescription() {
        if (language.getEnterDescription() != null) {
            return language.getEnterDescription();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.enter_description);
        }
    }

    public String getNonConfirmed() {
        if (language.getNonConfirmed() != null) {
            return language.getNonConfirmed();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.non_confirmed);
        }
    }

    /**
     * Falls back to printing_instance_fail, without the Msg suffix.
     */
    public String getPrintingInstanceFailMsg() {
        if (language.getPrintingInstanceFailMsg() != null) {
            return language.getPrintingInstanceFailMsg();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.printing_instance_fail);
        }
    }

    public String getSplitBill() {
        if (language.getSplitBill() != null) {
            return language.getSplitBill();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.split_bill);
        }
    }

    /**
     * The fallback key is spelled camera_cant_started.
     */
    public String getCameraNotStarted() {
        if (language.getCameraNotStarted() != null) {
            return language.getCameraNotStarted();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.camera_cant_started);
        }
    }

    /**
     * The method name says Usages, while the fallback key says usage
     * (coupon_maximum_number_of_usage_reached).
     */
    public String getCouponMaximumNumberOfUsagesReached() {
        if (language.getCouponMaximumNumberOfUsagesReached() != null) {
            return language.getCouponMaximumNumberOfUsagesReached();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.coupon_maximum_number_of_usage_reached);
        }
    }

    public String getEnterDiscount() {
        if (language.getEnterDiscount() != null) {
            return language.getEnterDiscount();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.enter_discount);
        }
    }

    /**
     * Message for a language that could not be applied. It is resolved through the current
     * Language like any other text, so it appears in whichever translation is installed at that
     * moment.
     */
    public String getLanguageFail() {
        if (language.getLanguageFail() != null) {
            return language.getLanguageFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.language_fail);
        }
    }

    public String getNotSpecified() {
        if (language.getNotSpecified() != null) {
            return language.getNotSpecified();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.not_specified);
        }
    }

    public String getPrintingInstanceSelect() {
        if (language.getPrintingInstanceSelect() != null) {
            return language.getPrintingInstanceSelect();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.printing_instance_select);
        }
    }

    public String getSplitBillAmount() {
        if (language.getSplitBillAmount() != null) {
            return language.getSplitBillAmount();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.split_bill_amount);
        }
    }

    public String getCameraNotSupported() {
        if (language.getCameraNotSupported() != null) {
            return language.getCameraNotSupported();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.camera_not_supported);
        }
    }

    public String getCouponNotApplicableToSales() {
        if (language.getCouponNotApplicableToSales() != null) {
            return language.getCouponNotApplicableToSales();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.coupon_not_applicable_to_sales);
        }
    }

    public String getEnterFirstName() {
        if (language.getEnterFirstName() != null) {
            return language.getEnterFirstName();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.enter_first_name);
        }
    }

    public String getProcessing() {
        if (language.getProcessing() != null) {
            return language.getProcessing();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.processing);
        }
    }

    public String getSplitTable() {
        if (language.getSplitTable() != null) {
            return language.getSplitTable();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.split_table);
        }
    }

    public String getEnterKitchenNote() {
        if (language.getEnterKitchenNote() != null) {
            return language.getEnterKitchenNote();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.enter_kitchen_note);
        }
    }

    public String getOpen() {
        if (language.getOpen() != null) {
            return language.getOpen();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.open);
        }
    }

    public String getPromotionalDiscount() {
        if (language.getPromotionalDiscount() != null) {
            return language.getPromotionalDiscount();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.promotional_discount);
        }
    }

    /**
     * Named as a description, but falls back to create_split_table_error. Untranslated text is
     * therefore the error resource.
     */
    public String getSplitTableDescription() {
        if (language.getSplitTableDescription() != null) {
            return language.getSplitTableDescription();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.create_split_table_error);
        }
    }

    public String getCouponSalesSeriesAlreadyUsed() {
        if (language.getCouponSalesSeriesAlreadyUsed() != null) {
            return language.getCouponSalesSeriesAlreadyUsed();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.coupon_sales_series_already_used);
        }
    }

    /**
     * Named for a last name, but falls back to enter_name_here. getEnterFirstName uses
     * enter_first_name.
     */
    public String getEnterLastName() {
        if (language.getEnterLastName() != null) {
            return language.getEnterLastName();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.enter_name_here);
        }
    }

    public String getOpeningBalance() {
        if (language.getOpeningBalance() != null) {
            return language.getOpeningBalance();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.opening_balance);
        }
    }

    public String getPromotionalFreeItem() {
        if (language.getPromotionalFreeItem() != null) {
            return language.getPromotionalFreeItem();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.promotional_free_item);
        }
    }

    public String getSplitTableFail() {
        if (language.getSplitTableFail() != null) {
            return language.getSplitTableFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.split_table_fail);
        }
    }

    public String getCard() {
        if (language.getCard() != null) {
            return language.getCard();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.card);
        }
    }

    public String getCouponUsedInInvalidTimeFrame() {
        if (language.getCouponUsedInInvalidTimeFrame() != null) {
            return language.getCouponUsedInInvalidTimeFrame();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.coupon_used_in_invalid_time_frame);
        }
    }

    public String getEnterNewPrice() {
        if (language.getEnterNewPrice() != null) {
            return language.getEnterNewPrice();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.enter_new_price);
        }
    }

    /**
     * Falls back to the abbreviated item_opt, pairing with item_fixed for getFixedItem.
     */
    public String getOptionalItem() {
        if (language.getOptionalItem() != null) {
            return language.getOptionalItem();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.item_opt);
        }
    }

    public String getPutOnTab() {
        if (language.getPutOnTab() != null) {
            return language.getPutOnTab();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.put_on_tab);
        }
    }

    public String getStart() {
        if (language.getStart() != null) {
            return language.getStart();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.start);
        }
    }

    /**
     * The Language method is pleaseSelectCustomerCard, with no get prefix, unlike every other
     * entry read here.
     */
    public String getPleaseSelectCustomerCard() {
        if (language.pleaseSelectCustomerCard() != null) {
            return language.pleaseSelectCustomerCard();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.please_select_customer_card);
        }
    }

    public String getCardBalance() {
        if (language.getCardBalance() != null) {
            return language.getCardBalance();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.card_balance);
        }
    }

    public String getCouponUsedOnWrongDayOfWeek() {
        if (language.getCouponUsedOnWrongDayOfWeek() != null) {
            return language.getCouponUsedOnWrongDayOfWeek();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.coupon_used_on_wrong_day_of_week);
        }
    }

    /**
     * Unavailable form of getPutOnTab, with its own entry and key.
     */
    public String getPutOnTabUnavailable() {
        if (language.getPutOnTabUnavailable() != null) {
            return language.getPutOnTabUnavailable();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.put_on_tab_unavailable);
        }
    }

    public String getStatusWise() {
        if (language.getStatusWise() != null) {
            return language.getStatusWise();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.status_wise);
        }
    }

    public String getEnterQuantity() {
        if (language.getEnterQuantity() != null) {
            return language.getEnterQuantity();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.enter_quantity);
        }
    }

    public String getOrder() {
        if (language.getOrder() != null) {
            return language.getOrder();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.order);
        }
    }

    public String getQuantity() {
        if (language.getQuantity() != null) {
            return language.getQuantity();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.quantity);
        }
    }

    /**
     * The fallback key is spelled card_not_fount.
     */
    public String getCardNotFound() {
        if (language.getCardNotFound() != null) {
            return language.getCardNotFound();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.card_not_fount);
        }
    }

    public String getCreate() {
        if (language.getCreate() != null) {
            return language.getCreate();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.create);
        }
    }

    public String getOrderDeleteFail() {
        if (language.getOrderDeleteFail() != null) {
            return language.getOrderDeleteFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.order_delete_fail);
        }
    }

    public String getCardNumber() {
        if (language.getCardNumber() != null) {
            return language.getCardNumber();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.card_number);
        }
    }

    public String getOrderDeleted() {
        if (language.getOrderDeleted() != null) {
            return language.getOrderDeleted();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.order_deleted);
        }
    }

    /**
     * Falls back to remain_open, which drops the shift part of the name.
     */
    public String getRemainShiftOpen() {
        if (language.getRemainShiftOpen() != null) {
            return language.getRemainShiftOpen();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.remain_open);
        }
    }

    public String getTable() {
        if (language.getTable() != null) {
            return language.getTable();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.table);
        }
    }

    public String getCash() {
        if (language.getCash() != null) {
            return language.getCash();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.cash);
        }
    }

    /**
     * Falls back to a key that itself starts with get (get_credit_sales_fail).
     */
    public String getCreditSalesFail() {
        if (language.getCreditSalesFail() != null) {
            return language.getCreditSalesFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.get_credit_sales_fail);
        }
    }

    public String getLoginFail() {
        if (language.getLoginFail() != null) {
            return language.getLoginFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.login_fail);
        }
    }

    public String getOrderId() {
        if (language.getOrderId() != null) {
            return language.getOrderId();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.order_id);
        }
    }

    public String getRememberPin() {
        if (language.getRememberPin() != null) {
            return language.getRememberPin();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.remember_pin);
        }
    }

    public String getCashBalance() {
        if (language.getCashBalance() != null) {
            return language.getCashBalance();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.cash_balance);
        }
    }

    /**
     * Falls back to the settings-prefixed key settings_table_selection_type.
     */
    public String getTableSelectionType() {
        if (language.getTableSelectionType() != null) {
            return language.getTableSelectionType();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.settings_table_selection_type);
        }
    }

    public String getCustomer() {
        if (language.getCustomer() != null) {
            return language.getCustomer();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.customer);
        }
    }

    public String getOrderPrintingFailed() {
        if (language.getOrderPrintingFailed() != null) {
            return language.getOrderPrintingFailed();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.order_printing_failed);
        }
    }

    public String getRequestBill() {
        if (language.getRequestBill() != null) {
            return language.getRequestBill();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.request_bill);
        }
    }

    public String getTableWillBeDeleted() {
        if (language.getTableWillBeDeleted() != null) {
            return language.getTableWillBeDeleted();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.table_will_be_deleted);
        }
    }

    /**
     * Named a category type, but falls back to category_layout.
     */
    public String getCategoryType() {
        if (language.getCategoryType() != null) {
            return language.getCategoryType();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.category_layout);
        }
    }

    /**
     * Falls back to the singular customer_detail.
     */
    public String getCustomerDetails() {
        if (language.getCustomerDetails() != null) {
            return language.getCustomerDetails();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.customer_detail);
        }
    }

    /**
     * Falls back to the shorter order_success key.
     */
    public String getOrderPlacedSuccessfully() {
        if (language.getOrderPlacedSuccessfully() != null) {
            return language.getOrderPlacedSuccessfully();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.order_success);
        }
    }

    // Two-line message; translated only when both lines are available
    public String getRequestBillFail() {
        // Both halves must be non-null. If the first half is "Failed" and the second is null, the
        // test fails and both resource halves are used, so the translated first half is dropped
        // rather than mixed with a resource line.
        if (language.getRequestBillFailFirst() != null && language.getRequestBillFailSecond() != null) {
            return language.getRequestBillFailFirst() + "\n" + language.getRequestBillFailSecond();
        } else {
            // Two getString calls joined by a newline; resource texts "A" and "B" give "A\nB". The
            // separator is the same in both branches.
            return WaiterPadApplication.getContext().getString(R.string.request_bill_fail_first) + "\n"
                    + WaiterPadApplication.getContext().getString(R.string.request_bill_fail_second);
        }
    }

    public String getTables() {
        if (language.getTables() != null) {
            return language.getTables();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.tables);
        }
    }

    public String getChangeConfigSettings() {
        if (language.getChangeConfigSettings() != null) {
            return language.getChangeConfigSettings();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.change_config_settings);
        }
    }

    /**
     * Falls back to the abbreviated key cust_name.
     */
    public String getCustomerName() {
        if (language.getCustomerName() != null) {
            return language.getCustomerName();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.cust_name);
        }
    }

    /**
     * Success counterpart of getRequestBillFail. It is a single line with one entry and no
     * joining.
     */
    public String getRequestBillSuccess() {
        if (language.getRequestBillSuccess() != null) {
            return language.getRequestBillSuccess();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.request_bill_success);
        }
    }

    public String getChangeModifiers() {
        if (language.getChangeModifiers() != null) {
            return language.getChangeModifiers();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.change_modifiers);
        }
    }

    public String getCustomerNotFound() {
        if (language.getCustomerNotFound() != null) {
            return language.getCustomerNotFound();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.customer_not_found);
        }
    }

    public String getSalesAmount() {
        if (language.getSalesAmount() != null) {
            return language.getSalesAmount();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.sales_amount);
        }
    }

    /**
     * Longer form of getCustomerNotFound. The two are separate entries, so either can be
     * translated alone.
     */
    public String getCustomerNotFoundMore() {
        if (language.getCustomerNotFoundMore() != null) {
            return language.getCustomerNotFoundMore();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.customer_not_found_more);
        }
    }

    public String getManual() {
        if (language.getManual() != null) {
            return language.getManual();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.manual);
        }
    }

    public String getOther() {
        if (language.getOther() != null) {
            return language.getOther();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.other);
        }
    }

    public String getScanCode() {
        if (language.getScanCode() != null) {
            return language.getScanCode();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.scan_code);
        }
    }

    public String getChangePin() {
        if (language.getChangePin() != null) {
            return language.getChangePin();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.change_pin);
        }
    }

    /**
     * Falls back to overview_title. getAccountOverview is a separate entry.
     */
    public String getOverview() {
        if (language.getOverview() != null) {
            return language.getOverview();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.overview_title);
        }
    }

    public String getSearch() {
        if (language.getSearch() != null) {
            return language.getSearch();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.search);
        }
    }

    public String getCustomerSelection() {
        if (language.getCustomerSelection() != null) {
            return language.getCustomerSelection();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.customer_selection);
        }
    }

    public String getFdmError() {
        if (language.getFdmError() != null) {
            return language.getFdmError();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.fdm_error);
        }
    }

    public String getPage() {
        if (language.getPage() != null) {
            return language.getPage();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.page);
        }
    }

    public String getFilter() {
        if (language.getFilter() != null) {
            return language.getFilter();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.filter);
        }
    }

    /**
     * Falls back to the settings-prefixed key settings_menu_selection. getPleaseSelectMenu is the
     * reminder text.
     */
    public String getMenuSelection() {
        if (language.getMenuSelection() != null) {
            return language.getMenuSelection();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.settings_menu_selection);
        }
    }

    public String getPaymentAmount() {
        if (language.getPaymentAmount() != null) {
            return language.getPaymentAmount();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.payment_amount);
        }
    }

    public String getTotalAmount() {
        if (language.getTotalAmount() != null) {
            return language.getTotalAmount();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.total_amount);
        }
    }

    public String getAboutUs() {
        if (language.getAboutUs() != null) {
            return language.getAboutUs();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.about_us);
        }
    }

    /**
     * Dashboard message about credit balance, separate from getCredit_Balance, which reads the
     * customer-order entry.
     */
    public String getMessageDashboardCreditBalance() {
        if (language.getMessageDashboardCreditBalance() != null) {
            return language.getMessageDashboardCreditBalance();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.message_dashboard_credit_balance);
        }
    }

    public String getSelectCashier() {
        if (language.getSelectCashier() != null) {
            return language.getSelectCashier();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.select_cashier);
        }
    }

    public String getPerformingCheckout() {
        if (language.getPerformingCheckout() != null) {
            return language.getPerformingCheckout();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.performing_checkout);
        }
    }

    public String getUnlimited() {
        if (language.getUnlimited() != null) {
            return language.getUnlimited();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.unlimited);
        }
    }

    public String getAccountOverview() {
        if (language.getAccountOverview() != null) {
            return language.getAccountOverview();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.account_overview);
        }
    }

    public String getUnlock() {
        if (language.getUnlock() != null) {
            return language.getUnlock();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.unlock);
        }
    }

    public String getAddKitchenNote() {
        if (language.getAddKitchenNote() != null) {
            return language.getAddKitchenNote();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.add_kitchen_note);
        }
    }

    public String getForceSyncSuccess() {
        if (language.getForceSyncSuccess() != null) {
            return language.getForceSyncSuccess();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.force_sync_success);
        }
    }

    public String getSelectLanguage() {
        if (language.getSelectLanguage() != null) {
            return language.getSelectLanguage();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.select_language);
        }
    }

    /**
     * Falls back to title_unlock_application, while getUnlock is the bare action word.
     */
    public String getUnlockApplication() {
        if (language.getUnlockApplication() != null) {
            return language.getUnlockApplication();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.title_unlock_application);
        }
    }

    public String getForceSyncTip() {
        if (language.getForceSyncTip() != null) {
            return language.getForceSyncTip();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.force_sync_tip);
        }
    }

    public String getMobileTicket() {
        if (language.getMobileTicket() != null) {
            return language.getMobileTicket();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.mobile_ticket);
        }
    }

    public String getUnsettledTableError() {
        if (language.getUnsettledTableError() != null) {
            return language.getUnsettledTableError();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.unsettled_table_error);
        }
    }

    public String getPinOrTap() {
        if (language.getPinOrTap() != null) {
            return language.getPinOrTap();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.pin_or_tap);
        }
    }

    public String getSelectRequestBillPrinter() {
        if (language.getSelectRequestBillPrinter() != null) {
            return language.getSelectRequestBillPrinter();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.select_request_bill_printer);
        }
    }

    /**
     * Named as a title, but falls back to delete_order, with no title suffix.
     */
    public String getDeleteOrderTitle() {
        if (language.getDeleteOrderTitle() != null) {
            return language.getDeleteOrderTitle();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.delete_order);
        }
    }

    public String getGeneral() {
        if (language.getGeneral() != null) {
            return language.getGeneral();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.general);
        }
    }

    public String getSelectSalesZone() {
        if (language.getSelectSalesZone() != null) {
            return language.getSelectSalesZone();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.select_sales_zone);
        }
    }

    public String getValidAmount() {
        if (language.getValidAmount() != null) {
            return language.getValidAmount();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.valid_amount);
        }
    }

    /**
     * Alert family for max, min and total limits. Each has its own entry, and no value is inserted
     * into the text here.
     */
    public String getAlertMax() {
        if (language.getAlertMax() != null) {
            return language.getAlertMax();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.alert_max);
        }
    }

    public String getGettingAllBluetoothDevices() {
        if (language.getGettingAllBluetoothDevices() != null) {
            return language.getGettingAllBluetoothDevices();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.getting_all_bluetooth_devices);
        }
    }

    public String getSelectSendMessagePrinter() {
        if (language.getSelectSendMessagePrinter() != null) {
            return language.getSelectSendMessagePrinter();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.select_send_message_printer);
        }
    }

    /**
     * Extended form of getValidAmount. getGoToError below falls back to payment_go_to_error.
     */
    public String getValidAmountGoTo() {
        if (language.getValidAmountGoTo() != null) {
            return language.getValidAmountGoTo();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.valid_amount_go_to);
        }
    }

    public String getAlertMin() {
        if (language.getAlertMin() != null) {
            return language.getAlertMin();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.alert_min);
        }
    }

    public String getClosingAmountErrorMsg() {
        if (language.getClosingAmountErrorMsg() != null) {
            return language.getClosingAmountErrorMsg();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.closing_amount_error_msg);
        }
    }

    public String getDeleteTableFail() {
        if (language.getDeleteTableFail() != null) {
            return language.getDeleteTableFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.delete_table_fail);
        }
    }

    /**
     * Falls back to payment_go_to_error, which adds a payment prefix.
     */
    public String getGoToError() {
        if (language.getGoToError() != null) {
            return language.getGoToError();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.payment_go_to_error);
        }
    }

    public String getMoveOrderFail() {
        if (language.getMoveOrderFail() != null) {
            return language.getMoveOrderFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.move_order_fail);
        }
    }

    public String getSelectSendOrderPrinter() {
        if (language.getSelectSendOrderPrinter() != null) {
            return language.getSelectSendOrderPrinter();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.select_send_order_printer);
        }
    }

    public String getValidateCouponCodeFail() {
        if (language.getValidateCouponCodeFail() != null) {
            return language.getValidateCouponCodeFail();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.validate_coupon_code_fail);
        }
    }

    public String getAlertTotal() {
        if (language.getAlertTotal() != null) {
            return language.getAlertTotal();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.alert_total);
        }
    }

    public String getClosingBalance() {
        if (language.getClosingBalance() != null) {
            return language.getClosingBalance();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.closing_balance);
        }
    }

    public String getDeleteTableSuccess() {
        if (language.getDeleteTableSuccess() != null) {
            return language.getDeleteTableSuccess();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.delete_table_success);
        }
    }

    public String getGrid() {
        if (language.getGrid() != null) {
            return language.getGrid();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.grid);
        }
    }

    public String getMoveOrderSuccess() {
        if (language.getMoveOrderSuccess() != null) {
            return language.getMoveOrderSuccess();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.move_order_success);
        }
    }

    public String getSelectTable() {
        if (language.getSelectTable() != null) {
            return language.getSelectTable();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.select_table);
        }
    }

    public String getAll() {
        if (language.getAll() != null) {
            return language.getAll();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.all);
        }
    }

    public String getGridWithPrice() {
        if (language.getGridWithPrice() != null) {
            return language.getGridWithPrice();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.grid_with_price);
        }
    }

    public String getAllTable() {
        if (language.getAllTable() != null) {
            return language.getAllTable();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.all_table);
        }
    }

    public String getColumns() {
        if (language.getColumns() != null) {
            return language.getColumns();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.columns);
        }
    }

    public String getGridWithoutPrice() {
        if (language.getGridWithoutPrice() != null) {
            return language.getGridWithoutPrice();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.grid_without_price);
        }
    }

    public String getPleaseSelectAnotherCustomer() {
        if (language.getPleaseSelectAnotherCustomer() != null) {
            return language.getPleaseSelectAnotherCustomer();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.please_select_another_customer);
        }
    }

    public String getSelectedTable() {
        if (language.getSelectedTable() != null) {
            return language.getSelectedTable();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.selected_table);
        }
    }

    /**
     * Named for an existing checkout, but falls back to the key spelled checkout_table_availatble.
     */
    public String getAlreadyCheckout() {
        if (language.getAlreadyCheckout() != null) {
            return language.getAlreadyCheckout();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.checkout_table_availatble);
        }
    }

    public String getGroup() {
        if (language.getGroup() != null) {
            return language.getGroup();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.group);
        }
    }

    public String getMy() {
        if (language.getMy() != null) {
            return language.getMy();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.my);
        }
    }

    public String getPleaseSelectCustomer() {
        if (language.getPleaseSelectCustomer() != null) {
            return language.getPleaseSelectCustomer();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.please_select_customer);
        }
    }

    public String getAnonymous() {
        if (language.getAnonymous() != null) {
            return language.getAnonymous();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.anonymous);
        }
    }

    /**
     * Falls back to error_configuration_not_found, with the error prefix first.
     */
    public String getConfigurationNotFound() {
        if (language.getConfigurationNotFound() != null) {
            return language.getConfigurationNotFound();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.error_configuration_not_found);
        }
    }

    public String getGrouped() {
        if (language.getGrouped() != null) {
            return language.getGrouped();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.grouped);
        }
    }

    public String getPleaseSelectCustomerInvoice() {
        if (language.getPleaseSelectCustomerInvoice() != null) {
            return language.getPleaseSelectCustomerInvoice();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.please_select_customer_invoice);
        }
    }

    public String getSendMessage() {
        if (language.getSendMessage() != null) {
            return language.getSendMessage();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.send_message);
        }
    }

    /**
     * Falls back to the settings-prefixed key settings_configure_service.
     */
    public String getConfigureService() {
        if (language.getConfigureService() != null) {
            return language.getConfigureService();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.settings_configure_service);
        }
    }

    public String getPleaseSelectItem() {
        if (language.getPleaseSelectItem() != null) {
            return language.getPleaseSelectItem();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.please_select_item);
        }
    }

    public String getApplyDiscount() {
        if (language.getApplyDiscount() != null) {
            return language.getApplyDiscount();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.apply_discount);
        }
    }

    public String getPleaseSelectItemsToMove() {
        if (language.getPleaseSelectItemsToMove() != null) {
            return language.getPleaseSelectItemsToMove();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.please_select_items_to_move);
        }
    }

    /**
     * Named as a customer failure note on send, but falls back to err_cust_mandatory.
     */
    public String getSendOrderCustFailNote() {
        if (language.getSendOrderCustFailNote() != null) {
            return language.getSendOrderCustFailNote();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.err_cust_mandatory);
        }
    }

    public String getVoucherCanNotBeUsedByAddressGroup() {
        if (language.getVoucherCanNotBeUsedByAddressGroup() != null) {
            return language.getVoucherCanNotBeUsedByAddressGroup();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.voucher_can_not_be_used_by_address_group);
        }
    }

    public String getArticleViewMode() {
        if (language.getArticleViewMode() != null) {
            return language.getArticleViewMode();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.article_view_mode);
        }
    }

    public String getHome() {
        if (language.getHome() != null) {
            return language.getHome();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.home);
        }
    }

    public String getPleaseSelectMenu() {
        if (language.getPleaseSelectMenu() != null) {
            return language.getPleaseSelectMenu();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.please_select_menu);
        }
    }

    /**
     * The fallback key is spelled voucher_can_not_be_sed_in_division, matching the coupon twin.
     */
    public String getVoucherCanNotBeUsedInDivision() {
        if (language.getVoucherCanNotBeUsedInDivision() != null) {
            return language.getVoucherCanNotBeUsedInDivision();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.voucher_can_not_be_sed_in_division);
        }
    }

    public String getArticles() {
        if (language.getArticles() != null) {
            return language.getArticles();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.articles);
        }
    }

    public String getPleaseSelectMessage() {
        if (language.getPleaseSelectMessage() != null) {
            return language.getPleaseSelectMessage();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.please_select_message);
        }
    }

    public String getVoucherCanNotBeUsedInThisSalesChannel() {
        if (language.getVoucherCanNotBeUsedInThisSalesChannel() != null) {
            return language.getVoucherCanNotBeUsedInThisSalesChannel();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.voucher_can_not_be_used_in_this_sales_channel);
        }
    }

    public String getAuthenticateFailed() {
        if (language.getAuthenticateFailed() != null) {
            return language.getAuthenticateFailed();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.authenticate_failed);
        }
    }

    public String getPleaseSelectTable() {
        if (language.getPleaseSelectTable() != null) {
            return language.getPleaseSelectTable();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.please_select_table);
        }
    }

    public String getVoucherCode() {
        if (language.getVoucherCode() != null) {
            return language.getVoucherCode();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.voucher_code);
        }
    }

    /**
     * Named for a new split table, but falls back to split_table_success_first.
     */
    public String getNewSplitTable() {
        if (language.getNewSplitTable() != null) {
            return language.getNewSplitTable();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.split_table_success_first);
        }
    }

    public String getPleaseSelectTime() {
        if (language.getPleaseSelectTime() != null) {
            return language.getPleaseSelectTime();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.please_select_time);
        }
    }

    public String getVoucherExpired() {
        if (language.getVoucherExpired() != null) {
            return language.getVoucherExpired();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.voucher_expired);
        }
    }

    /**
     * Falls back to setting_authentication, which is singular and lacks the required part.
     */
    public String getAuthenticationRequired() {
        if (language.getAuthenticationRequired() != null) {
            return language.getAuthenticationRequired();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.setting_authentication);
        }
    }

    public String getInvalidDiscount() {
        if (language.getInvalidDiscount() != null) {
            return language.getInvalidDiscount();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.invalid_discount);
        }
    }

    public String getPrintAgent() {
        if (language.getPrintAgent() != null) {
            return language.getPrintAgent();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.print_agent);
        }
    }

    public String getVoucherIsNoVoucher() {
        if (language.getVoucherIsNoVoucher() != null) {
            return language.getVoucherIsNoVoucher();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.voucher_is_no_voucher);
        }
    }

    public String getAvailable() {
        if (language.getAvailable() != null) {
            return language.getAvailable();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.available);
        }
    }

    public String getConnecting() {
        if (language.getConnecting() != null) {
            return language.getConnecting();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.connecting);
        }
    }

    public String getInvoice() {
        if (language.getInvoice() != null) {
            return language.getInvoice();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.invoice);
        }
    }

    /**
     * The method abbreviates to Inst, while the fallback key spells printing_inst_saved_success.
     */
    public String getPrintInstSavedSuccess() {
        if (language.getPrintInstSavedSuccess() != null) {
            return language.getPrintInstSavedSuccess();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.printing_inst_saved_success);
        }
    }

    /**
     * The fallback key is spelled voucher_is_no_valid_yet, like its coupon counterpart.
     */
    public String getVoucherIsNotValidYet() {
        if (language.getVoucherIsNotValidYet() != null) {
            return language.getVoucherIsNotValidYet();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.voucher_is_no_valid_yet);
        }
    }

    /**
     * Falls back to is_created_successfully, which adds a leading is.
     */
    public String getCreatedSuccessfully() {
        if (language.getCreatedSuccessfully() != null) {
            return language.getCreatedSuccessfully();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.is_created_successfully);
        }
    }

    public String getPrintReport() {
        if (language.getPrintReport() != null) {
            return language.getPrintReport();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.print_report);
        }
    }

    public String getVoucherMaximumNumberOfUsagesReached() {
        if (language.getVoucherMaximumNumberOfUsagesReached() != null) {
            return language.getVoucherMaximumNumberOfUsagesReached();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.voucher_maximum_number_of_usage_reached);
        }
    }

    public String getBarcode() {
        if (language.getBarcode() != null) {
            return language.getBarcode();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.barcode);
        }
    }

    /**
     * The method is getContinue, but both the Language getter and the resource key are spelled
     * continuee.
     */
    public String getContinue() {
        if (language.getContinuee() != null) {
            return language.getContinuee();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.continuee);
        }
    }

    public String getIsSelected() {
        if (language.getIsSelected() != null) {
            return language.getIsSelected();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.is_selected);
        }
    }

    /**
     * Named for no ordered items, but falls back to please_order_item.
     */
    public String getNoItemsOrdered() {
        if (language.getNoItemsOrdered() != null) {
            return language.getNoItemsOrdered();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.please_order_item);
        }
    }

    public String getPrintReportFailError() {
        if (language.getPrintReportFailError() != null) {
            return language.getPrintReportFailError();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.print_report_fail_error);
        }
    }

    public String getVoucherNotApplicableToSales() {
        if (language.getVoucherNotApplicableToSales() != null) {
            return language.getVoucherNotApplicableToSales();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.voucher_not_applicable_to_sales);
        }
    }

    public String getBasket() {
        if (language.getBasket() != null) {
            return language.getBasket();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.basket);
        }
    }

    /**
     * Falls back to eticket, all lowercase with no separator.
     */
    public String getETicket() {
        if (language.getETicket() != null) {
            return language.getETicket();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.eticket);
        }
    }

    /**
     * Named for an open-shift error, but falls back to the generic print_report_error key.
     */
    public String getPrintReportShiftOpenError() {
        if (language.getPrintReportShiftOpenError() != null) {
            return language.getPrintReportShiftOpenError();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.print_report_error);
        }
    }

    public String getVoucherNotFound() {
        if (language.getVoucherNotFound() != null) {
            return language.getVoucherNotFound();
        } else {
            return WaiterPadApplication.getContext().getString(R.string.voucher_not_found);
        }
    }

    /**
     * Tests the Language directly instead of comparing getIsoCode() with "None". A Language whose
     * code is literally "None" therefore still counts as having one.
     */
    public boolean hasIsoCode() {
        return language.getIsoCode() != null;
    }

    /**
     * Replaces the whole translation set. The manager keeps the caller's reference, so getters see
     * whatever that object returns on later calls. A null argument makes the translation-backed
     * getters and hasIsoCode throw NullPointerException, while the resource-only getters keep
     * working.
     */
    public void setLanguage(Language language) {
        this.language = language;
    }

    /**
     * Resource-only, with no Language entry consulted.
     */
    public String getWalletInsufficientBalance() {
        return WaiterPadApplication.getContext().getString(R.string.wallet_insufficient_balance);
    }

    /**
     * Resource-only as well, so this name does not change with setLanguage.
     */
    public String getEPurse() {
        return WaiterPadApplication.getContext().getString(R.string.e_purse);
    }

    /**
     * Resource-only text shown once a visit booking is locked in the basket.
     */
    public String getBasketAddedMessage() {
        return WaiterPadApplication.getContext().getString(R.string.basket_added);
    }
}
