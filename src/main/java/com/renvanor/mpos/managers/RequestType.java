/*
 * Lists each back-office call once and pairs it with the service name that
 * ServiceUrlManager.getServiceUrl appends to the base URL, so adding a call means adding a
 * constant with its exact server-side name.
 */
package com.renvanor.mpos.managers;

/**
 * One back-office request per constant. The service name is the last URL segment of the
 * request: ServiceUrlManager appends it to the configured service URL.
 */
public enum RequestType {
    GET_WSDL_VERSION("GetWsdlVersion"),
    /**
     * Constant names need not match service names: this one calls LoadConfigurations, and the URL
     * is built from the string, never from the constant's name.
     */
    GET_JSON_CONTEXT("LoadConfigurations"),
    CONFIGURE_DEVICE("ConfigureDevice"),
    LIST_PAYMENT_METHODS("ListPaymentMethods"),
    GET_POINT_OF_SALES("GetPointOfSales"),
    GET_PRITING_INSTANCE("GetPrintingInstances"),
    GET_CUSTOM_CARD_SETTINGS("GetCustomCardSettings"),
    GET_LANGUAGE("GetTranslations"),
    LOGIN_CASHIER("LoginCashier"),
    LOGOUT_CASHIER("LogoutCashier"),
    START_NEW_SHIFT("StartNewShift"),
    SWITCH_EMPLOYEE_SHIFT("SwitchEmployeeShift"),
    GET_SALES_ZONE_TABLES("GetSalesZoneTables"),
    GET_SALES_ZONE_OVERVIEW("GetSalesZoneOverview"),
    GET_SALES_ZONE_STATUS("GetSalesZoneStatus"),
    TABLE_SALES_WITHOUT_TABLE("GetTableSalesWithoutTable"),
    CREATE_VIRTUAL_TABLE("CreateVirtualTable"),
    DELETE_TABLE("DeleteTable"),
    SPLIT_TABLE("SplitTable"),
    MOVE_TABLE_SALES("MoveTableSales"),
    GROUP_TABLES("GroupTables"),
    UNGROUP_TABLES("UngroupTables"),
    SALES_ZONE_TABLE_RESET_ZERO("SalesZoneTableResetZero"),
    SEND_POS_ORDER("SendPosOrder"),
    RECALCULATE_BASKET("RecalculateBasket"),
    VALIDATE_POS_BASKET("ValidatePosBasket"),
    CHECKOUT_BASKET("CheckoutBasket"),
    FIND_SALES("FindSales"),
    FIND_REASONS("FindReasons"),
    CANCEL_ORGANISED_VISIT("CancelOrganisedVisit"),
    GET_TICKET_MESSAGES("GetTicketMessages"),
    PRINT_INTER_TICKET_MESSAGE("PrintInterTicketMessage"),
    GET_KITCHEN_MESSAGE_TICKET("GetKitchenMessageTicket"),
    GET_SEND_ORDER_DATA("GetSendOrderData"),
    GET_REQUEST_BILL_DATA("GetRequestBillData"),
    GET_CHECKOUT_PRINT_DATA("GetCheckoutPrintData"),
    GET_SALES_SERIES_PRINT_DATA("GetSalesSeriesPrintData"),
    GET_REPORT_PRINT_DATA("GetReportPrintData"),
    PRINT_REPORT("PrintReport"),
    PRINT_COMMON_REPORT("PrintCommonReport"),
    GET_CASH_REPORT("GetCashReport"),
    GET_CASH_REPORT_JSON("GetCashReportJson"),
    GET_CARD("GetCard"),
    GET_FULL_CARD("GetFullCard"),
    FIND_PERSON_BASE("FindPersonBase"),
    SAVE_PERSON("SavePerson"),
    GET_CREDIT_SALES("GetCreditSales"),
    GET_AVAILABLE_WALLET_BALANCE("GetAvailableWalletBalance"),
    GET_DIGITAL_WALLET("GetDigitalWallet"),
    GIFT_CERTIFICATE_CALCULATE("GiftCertificateCalculate"),
    COUPON_CALCULATE("CouponCalculate"),
    COUPON_RESERVE("CouponReserve"),
    COUPON_RELEASE("CouponRelease"),
    VOUCHER_VALIDATE("VoucherValidate"),
    FIND_ARTICLES("FindArticles"),
    FIND_EXPOSITION("FindExposition"),
    FIND_EXPOSITION_PERIOD_DATES("FindExpositionPeriodDates"),
    LIST_EXPOSITION_PERIODS("ListExpositionPeriods"),
    LOCK_POS_BASKET_ITEMS("LockPosBasketItems"),
    LIST_POS_BASKET_ITEMS("ListPosBasketItems"),
    /**
     * Here the service name carries Pos and is plural while the constant does not; the string is
     * what the server receives.
     */
    UNLOCK_BASKET_ITEM("UnlockPosBasketItems"),
    SEND_LOG_FILE("SendLogFile"),
    /**
     * Changing a service string changes the URL path of every request of that type, with no
     * compile error if the server does not know the new name.
     */
    SEND_INFO_TO_PORTAL("SendDeviceInfo");

    /**
     * Fixed per constant when the class loads; the enum has no setter, so the mapping cannot
     * change at run time.
     */
    private final String serviceName;

    RequestType(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Returns the string exactly as written, with no slash; ServiceUrlManager inserts the
     * separator.
     */
    public String getServiceName() {
        return serviceName;
    }
}
