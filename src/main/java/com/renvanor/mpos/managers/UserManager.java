/*
 * Keeps one eagerly created instance whose state is plain, unsynchronized fields. setLoginResponse
 * fills the current user that the role and shift getters read. Lookups of cashiers, points of sale
 * and sales zones fall back to, or re-parse, the JSON stored under configure_device on every call.
 * Request factories combine caller values with WaiterPadApplication's service context, the current
 * employee and stored preferences such as selected_point_of_sale.
 */
package com.renvanor.mpos.managers;

import com.google.gson.Gson;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.entities.AdyenData;
import com.renvanor.mpos.entities.AppConfig;
import com.renvanor.mpos.entities.CashierCollection;
import com.renvanor.mpos.entities.ConfigureDeviceData;
import com.renvanor.mpos.entities.EmployeeConfiguration;
import com.renvanor.mpos.entities.EmployeeShiftCollection;
import com.renvanor.mpos.entities.PointOfSaleCollection;
import com.renvanor.mpos.entities.SalesZoneCollection;
import com.renvanor.mpos.entities.ShiftType;
import com.renvanor.mpos.entities.UserEntity;
import com.renvanor.mpos.entities.reqres.GetCardRequest;
import com.renvanor.mpos.entities.reqres.LoginCashierRequest;
import com.renvanor.mpos.entities.reqres.LoginCashierResponse;
import com.renvanor.mpos.entities.reqres.LogoutCashierRequest;
import com.renvanor.mpos.entities.reqres.SavePersonRequest;
import com.renvanor.mpos.entities.reqres.StartNewShiftRequest;
import com.renvanor.mpos.entities.reqres.SwitchShiftEmployeeRequest;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.List;

/**
 * The session: the app configuration loaded from the server, the logged-in user with the
 * reply of the last cashier login, and the cashiers of the device. It also builds the requests
 * that act for the user. Points of sale and sales zones come from the stored device
 * configuration (configure_device).
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    private AppConfig appConfig;
    /**
     * Never null: every assignment in this class is a new UserEntity, so the getters here use it
     * without a check.
     */
    private UserEntity currentUser = new UserEntity();
    private LoginCashierResponse loginResponse;
    private List<CashierCollection> cashiers;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a new session without user.
     */
    public void initialize() {
        // appConfig is left as is, so the configuration survives a new session.
        currentUser = new UserEntity();
        loginResponse = null;
        cashiers = null;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public AdyenData getAdyenData() {
        // No null checks: call only after setAppConfig with a config holding common settings, or
        // this throws NullPointerException.
        return appConfig.getConfig().getCommonSetting().getAdyenData();
    }

    /**
     * PIN login is on unless the configuration switches it off.
     */
    public boolean isPinLoginEnabled() {
        // A missing appConfig, config or flag counts as enabled; only an explicit false turns PIN
        // login off. Example: getPinLoginEnabled() returning null gives true.
        Boolean enabled = appConfig == null || appConfig.getConfig() == null ? null
                : appConfig.getConfig().getPinLoginEnabled();
        return enabled == null || enabled;
    }

    // ************ Logged-in user

    public UserEntity getCurrentUser() {
        return currentUser;
    }

    /**
     * Keeps the reply of a cashier login and takes its employee and sales shift into the current
     * user; null ends the session's user.
     */
    public void setLoginResponse(LoginCashierResponse response) {
        loginResponse = response;
        // A reply whose data is null replaces loginResponse but leaves the current user as it was.
        if (response == null) {
            currentUser = new UserEntity();
        } else if (response.getData() != null) {
            // The existing UserEntity is updated in place, so any of its other values from earlier
            // calls remain.
            currentUser.setEmployeeConfiguration(response.getData().getEmployeeConfiguration());
            currentUser.setSalesShiftId(response.getData().getSalesShiftId());
        }
    }

    /**
     * The logged-in employee, or the stored cashier selection before the login reply is known.
     */
    public String getCurrentEmployeeId() {
        EmployeeConfiguration employee = currentUser.getEmployeeConfiguration();
        // selected_cashier is also used after initialize or setLoginResponse(null), since both
        // reset the user to one without an employee configuration.
        return employee != null ? employee.getId() : Prefs.getEncryptedString("selected_cashier");
    }

    public String getUserName() {
        EmployeeConfiguration employee = currentUser.getEmployeeConfiguration();
        // An empty string, never null, so the result can be shown directly.
        return employee != null ? employee.getName() : "";
    }

    public boolean canApplyDiscount() {
        return currentUser.getCanApplyDiscount();
    }

    /**
     * The options sheet of an order line offers discount and removal.
     */
    public boolean isOrderBottomSheetEnabled() {
        EmployeeConfiguration employee = currentUser.getEmployeeConfiguration();
        // && binds tighter than ||: the discount right alone enables the sheet; otherwise the
        // employee must exist and be allowed to delete articles.
        return currentUser.getCanApplyDiscount() || employee != null && employee.isCanDeleteArticles();
    }

    /**
     * Orders are taken within a sales shift.
     */
    public boolean isOrderingAllowed() {
        // A null or empty salesShiftId blocks ordering; any non-empty value allows it.
        return currentUser.getSalesShiftId() != null && !currentUser.getSalesShiftId().isEmpty();
    }

    /**
     * NEW_SHIFT while the user has no sales shift yet, else null.
     */
    public ShiftType getShiftType() {
        // Example: after a login reply with an empty salesShiftId this returns NEW_SHIFT; once a
        // shift id is set it returns null.
        return isOrderingAllowed() ? null : ShiftType.NEW_SHIFT;
    }

    /**
     * Shifts apply when the login reply carries a shift configuration for the employee.
     */
    public boolean isShiftEnabled() {
        EmployeeConfiguration employee = currentUser.getEmployeeConfiguration();
        return employee != null && employee.getCurrentEmployeeShiftConfiguration() != null;
    }

    public double getCashOnHand() {
        EmployeeConfiguration employee = currentUser.getEmployeeConfiguration();
        // Without a shift configuration the cash on hand is 0 rather than an error.
        if (employee == null || employee.getCurrentEmployeeShiftConfiguration() == null) {
            return 0;
        }
        return employee.getCurrentEmployeeShiftConfiguration().getCashOnHand();
    }

    /**
     * Sum of the payments of the employee's listed shifts, formatted as an amount.
     */
    public String getShiftTotalCollection() {
        double total = 0;
        EmployeeConfiguration employee = currentUser.getEmployeeConfiguration();
        // Any missing level yields a total of 0. Example: two shifts with payments 12.5 and 7.5
        // sum to 20.0 before Utils.formatAmount renders it.
        if (employee != null && employee.getCurrentEmployeeShiftConfiguration() != null
                && employee.getCurrentEmployeeShiftConfiguration().getEmployeeShiftCollection() != null) {
            for (EmployeeShiftCollection shift : employee.getCurrentEmployeeShiftConfiguration().getEmployeeShiftCollection()) {
                total += shift.getTotalPaymentAmount();
            }
        }
        return Utils.formatAmount(total);
    }

    // ************ Device configuration

    public List<CashierCollection> getCashiers() {
        return cashiers;
    }

    public void setCashiers(List<CashierCollection> cashiers) {
        this.cashiers = cashiers;
    }

    /**
     * The name of a cashier of this device; "" when unknown.
     */
    public String getEmployeeName(String employeeId) {
        // The in-memory list wins even when empty; the stored device configuration is read only
        // when setCashiers was never called, was given null, or initialize cleared it.
        List<CashierCollection> list = cashiers;
        if (list == null) {
            ConfigureDeviceData data = getDeviceData();
            list = data != null ? data.getCashierCollection() : null;
        }
        if (list != null) {
            for (CashierCollection cashier : list) {
                // The first cashier with a matching id wins; a null employeeId matches nothing and
                // gives an empty name.
                if (cashier.getId().equals(employeeId)) {
                    return cashier.getName();
                }
            }
        }
        return "";
    }

    public PointOfSaleCollection getPointOfSale(String id) {
        // Parses the stored configuration on every call, so a changed configure_device is seen at
        // once; the first point of sale with a matching id is returned, else null.
        ConfigureDeviceData data = getDeviceData();
        if (data != null && data.getPointOfSaleCollection() != null) {
            for (PointOfSaleCollection pointOfSale : data.getPointOfSaleCollection()) {
                if (pointOfSale.getId().equals(id)) {
                    return pointOfSale;
                }
            }
        }
        return null;
    }

    public SalesZoneCollection getSalesZone(String id) {
        // The same lookup as getPointOfSale, over the sales zones.
        ConfigureDeviceData data = getDeviceData();
        if (data != null && data.getSalesZoneCollection() != null) {
            for (SalesZoneCollection salesZone : data.getSalesZoneCollection()) {
                if (salesZone.getId().equals(id)) {
                    return salesZone;
                }
            }
        }
        return null;
    }

    private ConfigureDeviceData getDeviceData() {
        // Gson returns null for null input, which the callers treat as no configuration; malformed
        // stored JSON throws JsonSyntaxException out to them.
        return new Gson().fromJson(Prefs.getEncryptedString("configure_device"), ConfigureDeviceData.class);
    }

    // ************ Requests

    /**
     * PIN login; in without-table mode no sales zone is sent.
     */
    public LoginCashierRequest createLoginCashierRequest(String pin, String pointOfSaleId, String cashierId,
                                                         String salesZoneId) {
        // The mode is read from without_table_preference at each call, and the device's MAC id
        // from Utils.getMacId goes into either form.
        LoginCashierRequest request = Prefs.getBoolean("without_table_preference")
                ? new LoginCashierRequest(WaiterPadApplication.getServiceContext(), pin, Utils.getMacId(), pointOfSaleId, cashierId)
                : new LoginCashierRequest(WaiterPadApplication.getServiceContext(), pin, Utils.getMacId(), pointOfSaleId, cashierId, salesZoneId);
        // The PIN is set again after construction, whichever constructor was used.
        request.setEmployeePin(pin);
        return request;
    }

    /**
     * Card login with the card number (cardNumber true) or the card's RFID serial. The kind is
     * stored as LOGIN_WITH, which later logins of the shift read.
     */
    public LoginCashierRequest createLoginCashierRequest(String pointOfSaleId, String salesZoneId, String cardValue,
                                                         boolean cardNumber) {
        // The card value takes the constructor slot the PIN overload uses for the PIN, and no
        // cashier id is given.
        LoginCashierRequest request = new LoginCashierRequest(WaiterPadApplication.getServiceContext(), cardValue,
                Utils.getMacId(), pointOfSaleId, null, salesZoneId);
        if (cardNumber) {
            request.setCardNo(cardValue);
        } else {
            request.setRFID(cardValue);
        }
        // Stored as soon as the request is built, whether or not it is ever sent or succeeds.
        Prefs.putEncryptedString("LOGIN_WITH", cardNumber ? "LOGIN_WITH_CARD_NO" : "LOGIN_WITH_CARD_RFID");
        return request;
    }

    public LogoutCashierRequest createLogoutRequest(boolean closeShift, double closingCash, double closingCard,
                                                    double closingInvoice, double closingCredit) {
        // The point of sale comes from selected_point_of_sale and the employee from
        // getCurrentEmployeeId; the four closing amounts are passed unchanged.
        return new LogoutCashierRequest(WaiterPadApplication.getServiceContext(),
                Prefs.getEncryptedString("selected_point_of_sale"), getCurrentEmployeeId(), closeShift,
                closingCash, closingCard, closingInvoice, closingCredit);
    }

    public SwitchShiftEmployeeRequest createSwitchShiftEmployeeRequest(String employeeId, String salesShiftId) {
        // Both ids pass through as given; this method does not check them against the current
        // user.
        return new SwitchShiftEmployeeRequest(WaiterPadApplication.getServiceContext(), employeeId, salesShiftId);
    }

    /**
     * A missing starting balance starts the shift with 0.
     */
    public StartNewShiftRequest createStartShiftRequest(String startingBalance) {
        // Parsing uses Double.parseDouble, which accepts a dot decimal only: " 25.5 " gives 25.5,
        // while 12,50 throws NumberFormatException to the caller.
        double balance = startingBalance == null || startingBalance.trim().isEmpty() ? 0
                : Double.parseDouble(startingBalance.trim());
        // The point of sale and employee come from the same sources as in createLogoutRequest.
        return new StartNewShiftRequest(WaiterPadApplication.getServiceContext(),
                Prefs.getEncryptedString("selected_point_of_sale"), getCurrentEmployeeId(), balance);
    }

    public GetCardRequest createGetCardRequest(String cardNumber) {
        return new GetCardRequest(WaiterPadApplication.getServiceContext(), cardNumber);
    }

    public SavePersonRequest createSavePersonRequest(String firstName, String lastName, String email,
                                                     Boolean allowEmail) {
        // A null allowEmail is sent as false.
        return new SavePersonRequest(WaiterPadApplication.getServiceContext(), firstName, lastName, email,
                allowEmail != null && allowEmail);
    }
}
