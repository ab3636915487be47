/*
 * Turns a raw response string into the response object for its RequestType by handing it to that
 * type's static parse method. The result comes back as Object, so the caller must cast it to the
 * class this switch picks for the same RequestType it sent. Null input, a RequestType with no case
 * and any exception thrown while parsing all yield null, so null is the single failure signal.
 */
package com.renvanor.mpos.managers;

import com.renvanor.mpos.entities.ListExpositionResponseNew;
import com.renvanor.mpos.entities.ListPaymentMethodResponse;
import com.renvanor.mpos.entities.SavePersonResponse;
import com.renvanor.mpos.entities.reqres.CancelOrganisedVisitResponse;
import com.renvanor.mpos.entities.reqres.CheckoutBasketResponse;
import com.renvanor.mpos.entities.reqres.ConfigureDeviceResponse;
import com.renvanor.mpos.entities.reqres.CouponCalculateResponse;
import com.renvanor.mpos.entities.reqres.CouponReserveResponse;
import com.renvanor.mpos.entities.reqres.CreateVirtualTableResponse;
import com.renvanor.mpos.entities.reqres.CustomCardSettingsResponse;
import com.renvanor.mpos.entities.reqres.DeleteTableResponse;
import com.renvanor.mpos.entities.reqres.DisjoinTablesResponse;
import com.renvanor.mpos.entities.reqres.EmployeeOrderResponse;
import com.renvanor.mpos.entities.reqres.FindArticlesResponse;
import com.renvanor.mpos.entities.reqres.FindExpositionPeriodDates;
import com.renvanor.mpos.entities.reqres.FindExpositionResponse;
import com.renvanor.mpos.entities.reqres.FindPersonBaseResponse;
import com.renvanor.mpos.entities.reqres.FindReasonsResponse;
import com.renvanor.mpos.entities.reqres.GetAvailableWalletBalanceResponse;
import com.renvanor.mpos.entities.reqres.GetCardResponse;
import com.renvanor.mpos.entities.reqres.GetCreditSalesResponse;
import com.renvanor.mpos.entities.reqres.GetDigitalWalletResponse;
import com.renvanor.mpos.entities.reqres.GetFullCardResponse;
import com.renvanor.mpos.entities.reqres.GetSalesZoneOverviewResponse;
import com.renvanor.mpos.entities.reqres.GetSalesZoneStatusResponse;
import com.renvanor.mpos.entities.reqres.GetSalesZoneTablesResponse;
import com.renvanor.mpos.entities.reqres.GetTicketMessagesResponse;
import com.renvanor.mpos.entities.reqres.GetWsdlVersionResponse;
import com.renvanor.mpos.entities.reqres.GiftCertificateResponse;
import com.renvanor.mpos.entities.reqres.JoinTablesResponse;
import com.renvanor.mpos.entities.reqres.LanguageResponse;
import com.renvanor.mpos.entities.reqres.ListExhibitionPeriodsRes;
import com.renvanor.mpos.entities.reqres.ListLockPosBasketItemResponse;
import com.renvanor.mpos.entities.reqres.LoadConfigurationsResponse;
import com.renvanor.mpos.entities.reqres.LockPosBasketResponse;
import com.renvanor.mpos.entities.reqres.LogResponse;
import com.renvanor.mpos.entities.reqres.LoginCashierResponse;
import com.renvanor.mpos.entities.reqres.LogoutCashierResponse;
import com.renvanor.mpos.entities.reqres.PointOfSalesResponse;
import com.renvanor.mpos.entities.reqres.PrintDataResponse;
import com.renvanor.mpos.entities.reqres.PrintReportResponse;
import com.renvanor.mpos.entities.reqres.PrintResponse;
import com.renvanor.mpos.entities.reqres.PrintingInstanceResponse;
import com.renvanor.mpos.entities.reqres.RecalculateBasketResponse;
import com.renvanor.mpos.entities.reqres.SendPosOrderResponse;
import com.renvanor.mpos.entities.reqres.ShiftResponse;
import com.renvanor.mpos.entities.reqres.SplitTableResponse;
import com.renvanor.mpos.entities.reqres.SwitchShiftEmployeeResponse;
import com.renvanor.mpos.entities.reqres.TableSalesWithoutTableResp;
import com.renvanor.mpos.entities.reqres.UnlockPosBasketResponse;
import com.renvanor.mpos.entities.reqres.ValidateBasketResponse;
import com.renvanor.mpos.entities.reqres.VoucherValidateResponse;
import com.renvanor.mpos.utils.Utils;

public class ParseManager {

    /**
     * The RequestType alone picks the parser; the body is never inspected here, so passing the
     * body of one request with the type of another parses it with the wrong class.
     */
    public static Object parseResponse(RequestType requestType, String data) {
        Object response = null;

        // A null body, such as the null the NetworkManager request methods return after an
        // IOException, returns here before the switch is reached.
        if (data == null)
            return null;

        try {
            // Switching on a null requestType throws NullPointerException, which the catch below
            // turns into a null result.
            switch (requestType) {
                case GET_WSDL_VERSION:
                    response = GetWsdlVersionResponse.parse(data);
                    break;
                case CONFIGURE_DEVICE:
                    response = ConfigureDeviceResponse.parse(data);
                    break;
                case LIST_PAYMENT_METHODS:
                    response = ListPaymentMethodResponse.parse(data);
                    break;
                case LOGIN_CASHIER:
                    response = LoginCashierResponse.parse(data);
                    break;
                case LOGOUT_CASHIER:
                    response = LogoutCashierResponse.parse(data);
                    break;
                case SAVE_PERSON:
                    response = SavePersonResponse.parse(data);
                    break;

                // Cases pair with response classes through this switch, not by matching names:
                // START_NEW_SHIFT yields ShiftResponse, and GET_JSON_CONTEXT, GROUP_TABLES,
                // UNGROUP_TABLES and FIND_SALES likewise map to differently named classes.
                case START_NEW_SHIFT:
                    response = ShiftResponse.parse(data);
                    break;
                case GET_SALES_ZONE_STATUS:
                    response = GetSalesZoneStatusResponse.parse(data);
                    break;
                case TABLE_SALES_WITHOUT_TABLE:
                    response = TableSalesWithoutTableResp.parse(data);
                    break;

                case SEND_POS_ORDER:
                    response = SendPosOrderResponse.parse(data);
                    break;
                case CREATE_VIRTUAL_TABLE:
                    response = CreateVirtualTableResponse.parse(data);
                    break;
                case RECALCULATE_BASKET:
                    response = RecalculateBasketResponse.parse(data);
                    break;
                case VALIDATE_POS_BASKET:
                    response = ValidateBasketResponse.parse(data);
                    break;

                case CHECKOUT_BASKET:
                    response = CheckoutBasketResponse.parse(data);
                    break;

                case DELETE_TABLE:
                    response = DeleteTableResponse.parse(data);
                    break;
                case SPLIT_TABLE:
                    response = SplitTableResponse.parse(data);
                    break;

                case GET_FULL_CARD:
                    response = GetFullCardResponse.parse(data);
                    break;
                case GET_CARD:
                    response = GetCardResponse.parse(data);
                    break;
                case GET_CREDIT_SALES:
                    response = GetCreditSalesResponse.parse(data);
                    break;
                case GET_LANGUAGE:
                    response = LanguageResponse.parse(data);
                    break;

                case GET_PRITING_INSTANCE:
                    response = PrintingInstanceResponse.parse(data);
                    break;
                case GET_TICKET_MESSAGES:
                    response = GetTicketMessagesResponse.parse(data);
                    break;
                case GET_JSON_CONTEXT:
                    response = LoadConfigurationsResponse.parse(data);
                    break;

                case PRINT_REPORT:
                    response = PrintReportResponse.parse(data);
                    break;

                case GET_CUSTOM_CARD_SETTINGS:
                    response = CustomCardSettingsResponse.parse(data);
                    break;


                // Five print-related types fall through to one PrintDataResponse parser, so their
                // callers all receive the same class and must tell the data apart by the
                // RequestType they sent.
                case GET_KITCHEN_MESSAGE_TICKET:
                case GET_REQUEST_BILL_DATA:
                case GET_REPORT_PRINT_DATA:
                case GET_SEND_ORDER_DATA:
                case GET_CASH_REPORT:
                    response = PrintDataResponse.parse(data);
                    break;

                // The parser is chosen at parse time from
                // VersionManager.isShopVersionAtLeast842(): true reads the body as
                // ListExpositionResponseNew, false as FindExpositionResponse. Callers cannot cast
                // the result to one fixed class and must check its type or the same flag.
                case FIND_EXPOSITION:
                    if (VersionManager.isShopVersionAtLeast842())
                        response = ListExpositionResponseNew.parse(data);
                    else
                        response = FindExpositionResponse.parse(data);
                    break;

                // Exposition periods and their dates each have their own class, and unlike
                // FIND_EXPOSITION no version check applies to them.
                case LIST_EXPOSITION_PERIODS:
                    response = ListExhibitionPeriodsRes.parse(data);
                    break;

                // The lock, unlock and list basket-item types map to three separate classes, so a
                // lock result cannot be cast to the list response even though all three act on the
                // same basket items.
                case LOCK_POS_BASKET_ITEMS:
                    response = LockPosBasketResponse.parse(data);
                    break;

                case UNLOCK_BASKET_ITEM:
                    response = UnlockPosBasketResponse.parse(data);
                    break;

                case LIST_POS_BASKET_ITEMS:
                    response = ListLockPosBasketItemResponse.parse(data);
                    break;

                case FIND_PERSON_BASE:
                    response = FindPersonBaseResponse.parse(data);
                    break;

                case FIND_EXPOSITION_PERIOD_DATES:
                    response = FindExpositionPeriodDates.parse(data);
                    break;

                case GET_POINT_OF_SALES:
                    response = PointOfSalesResponse.parse(data);
                    break;
                case SEND_LOG_FILE:
                    response = LogResponse.parse(data);
                    break;

                case PRINT_COMMON_REPORT:
                    response = PrintResponse.parse(data);
                    break;

                case GET_SALES_ZONE_TABLES:
                    response = GetSalesZoneTablesResponse.parse(data);
                    break;
                // GET_SALES_ZONE_OVERVIEW is the type NetworkManager.postQuietly keeps out of
                // Utils.log; its body parses here the same as any other.
                case GET_SALES_ZONE_OVERVIEW:
                    response = GetSalesZoneOverviewResponse.parse(data);
                    break;

                case GROUP_TABLES:
                    response = JoinTablesResponse.parse(data);
                    break;
                case UNGROUP_TABLES:
                    response = DisjoinTablesResponse.parse(data);
                    break;

                case COUPON_CALCULATE:
                    response = CouponCalculateResponse.parse(data);
                    break;
                case COUPON_RESERVE:
                    response = CouponReserveResponse.parse(data);
                    break;

                case FIND_SALES:
                    response = EmployeeOrderResponse.parse(data);
                    break;

                case VOUCHER_VALIDATE:
                    response = VoucherValidateResponse.parse(data);
                    break;

                case FIND_ARTICLES:
                    response = FindArticlesResponse.parse(data);
                    break;

                case GIFT_CERTIFICATE_CALCULATE:
                    response = GiftCertificateResponse.parse(data);
                    break;

                // Wallet lookup and available balance parse into separate classes, so each caller
                // casts to the class for the type it posted.
                case GET_DIGITAL_WALLET:
                    response = GetDigitalWalletResponse.parse(data);
                    break;

                case SWITCH_EMPLOYEE_SHIFT:
                    response = SwitchShiftEmployeeResponse.parse(data);
                    break;

                case GET_AVAILABLE_WALLET_BALANCE:
                    response = GetAvailableWalletBalanceResponse.parse(data);
                    break;
                case FIND_REASONS:
                    response = FindReasonsResponse.parse(data);
                    break;

                // Last case; because the switch has no default, a RequestType without a case here
                // returns null with nothing logged.
                case CANCEL_ORGANISED_VISIT:
                    response =  CancelOrganisedVisitResponse.parse(data);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Utils.logError("Error In Parsing", ex);
        }

        // Non-null only when a case both matched and its parse finished without throwing.
        return response;
    }
}
