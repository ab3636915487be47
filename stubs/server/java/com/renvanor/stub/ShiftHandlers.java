/*
 * Stand-in for the back-office web-shop service (see BackOfficeServer): cashier log-in and log-out and the
 * sales shifts, kept in the in-memory state. A sales shift (state "salesShifts") belongs to one cashier at one
 * point of sale: id, pointOfSaleId, employeeId, shiftNumber (counted per point of sale), openingBalance,
 * startTimestamp, closeTimestamp (null while open), payments (payment method id -> amount received),
 * closingBalance (the amounts counted at closing) and previousEmployeeIds (earlier holders, after a switch).
 */
package com.renvanor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.renvanor.stub.CheckoutHandlers.openShift;
import static com.renvanor.stub.Handlers.contains;
import static com.renvanor.stub.Handlers.fail;
import static com.renvanor.stub.Handlers.find;
import static com.renvanor.stub.Handlers.flag;
import static com.renvanor.stub.Handlers.list;
import static com.renvanor.stub.Handlers.newId;
import static com.renvanor.stub.Handlers.now;
import static com.renvanor.stub.Handlers.num;
import static com.renvanor.stub.Handlers.object;
import static com.renvanor.stub.Handlers.ok;
import static com.renvanor.stub.Handlers.round;
import static com.renvanor.stub.Handlers.sameId;
import static com.renvanor.stub.Handlers.secured;
import static com.renvanor.stub.Handlers.str;
import static com.renvanor.stub.Handlers.validation;

final class ShiftHandlers {

    private ShiftHandlers() {
    }

    static void register(BackOfficeServer server) {
        JsonObject state = server.state;
        secured(server, "LoginCashier", request -> login(state, request));
        secured(server, "LogoutCashier", request -> logout(state, request));
        secured(server, "StartNewShift", request -> startShift(state, request));
        secured(server, "SwitchEmployeeShift", request -> switchShift(state, request));
    }

    /**
     * Checks the cashier's PIN (or card) and the point of sale, then continues the cashier's open sales shift
     * there. Without one, a point of sale that works without starting balance opens a new shift at once; one
     * that uses a starting balance leaves the shift to StartNewShift, and the reply carries no shift.
     */
    private static Object login(JsonObject state, JsonObject request) {
        JsonObject pointOfSale = find(list(state, "pointsOfSale"), "id", str(request, "pointOfSaleId"));
        if (pointOfSale == null) {
            return fail("LoginCashier", "UNKNOWN_POINT_OF_SALE", "Unknown point of sale.");
        }
        JsonObject cashier = authenticate(state, request);
        if (cashier == null) {
            return fail("LoginCashier", "INVALID_CREDENTIALS", "Unknown cashier or wrong PIN.");
        }
        String employeeId = str(cashier, "id");
        if (!contains(pointOfSale.getAsJsonArray("allowedCashiers"), employeeId)) {
            return fail("LoginCashier", "EMPLOYEE_NOT_ALLOWED",
                    str(cashier, "name") + " may not work at " + str(pointOfSale, "name") + ".");
        }
        String salesZoneId = str(request, "salesZoneId");
        if (salesZoneId != null && !salesZoneId.isEmpty() && find(list(state, "salesZones"), "id", salesZoneId) == null) {
            return fail("LoginCashier", "UNKNOWN_SALES_ZONE", "Unknown sales zone.");
        }
        JsonObject shift = openShift(state, str(pointOfSale, "id"), employeeId);
        if (shift == null && !flag(pointOfSale, "usesStartingBalance")) {
            shift = newShift(state, pointOfSale, employeeId, 0);
        }

        JsonObject session = new JsonObject();
        session.addProperty("pointOfSaleId", str(pointOfSale, "id"));
        session.addProperty("salesZoneId", salesZoneId);
        session.addProperty("macId", str(request, "macId"));
        session.addProperty("loginTimestamp", now());
        sessions(state).add(employeeId, session);

        JsonObject rights = object(cashier, "rights");
        JsonObject employee = new JsonObject();
        employee.addProperty("id", employeeId);
        employee.addProperty("name", str(cashier, "name"));
        employee.addProperty("posAllowDiscounts", flag(pointOfSale, "allowDiscounts"));
        employee.addProperty("employeeAllowDiscounts", flag(rights, "allowDiscounts"));
        employee.addProperty("canDeleteArticles", flag(rights, "canDeleteArticles"));
        employee.addProperty("employeeAllowedOpenOrder", flag(rights, "openOtherEmployeeOrders"));
        employee.addProperty("employeeAllowedEditOrder", flag(rights, "editOtherEmployeeOrders"));
        employee.add("currentEmployeeShiftConfiguration",
                shift == null ? JsonNull.INSTANCE : shiftConfiguration(state, shift, employeeId));

        JsonObject data = new JsonObject();
        data.add("employeeConfiguration", employee);
        data.addProperty("salesShiftId", shift == null ? null : str(shift, "id"));
        data.add("config", state.get("configuration").deepCopy());
        data.add("menuConfiguration", OrderHandlers.menuConfiguration(state));
        JsonObject reply = ok();
        reply.add("data", data);
        return reply;
    }

    /**
     * The cashier a card number, an RFID serial or an employee id with PIN names; null when nobody matches,
     * the PIN is wrong, or a card belongs to another cashier than the one named.
     */
    private static JsonObject authenticate(JsonObject state, JsonObject request) {
        JsonArray cashiers = list(state, "cashiers");
        String employeeId = str(request, "employeeId");
        JsonObject cashier;
        if (str(request, "cardNo") != null) {
            // The card value read from a badge is its number or its UID (the app's second try).
            cashier = find(cashiers, "cardNo", str(request, "cardNo"));
            cashier = cashier != null ? cashier : find(cashiers, "rfid", str(request, "cardNo"));
        } else if (str(request, "rfid") != null) {
            cashier = find(cashiers, "rfid", str(request, "rfid"));
        } else {
            cashier = find(cashiers, "id", employeeId);
            String pin = str(request, "employeePin") != null ? str(request, "employeePin") : str(request, "authenticationValue");
            if (cashier != null && !str(cashier, "pin").equals(pin)) {
                cashier = null;
            }
        }
        if (cashier != null && employeeId != null && !sameId(employeeId, str(cashier, "id"))) {
            return null;
        }
        return cashier;
    }

    /**
     * Keeps the shift open, or closes it with the counted amounts; a cashier who still has open tables cannot
     * close the shift, and the reply lists those tables.
     */
    private static Object logout(JsonObject state, JsonObject request) {
        String pointOfSaleId = str(request, "pointOfSaleId");
        String employeeId = str(request, "employeeId");
        if (find(list(state, "pointsOfSale"), "id", pointOfSaleId) == null) {
            return fail("LogoutCashier", "UNKNOWN_POINT_OF_SALE", "Unknown point of sale.");
        }
        if (find(list(state, "cashiers"), "id", employeeId) == null) {
            return fail("LogoutCashier", "UNKNOWN_EMPLOYEE", "Unknown cashier.");
        }
        if (flag(request, "closeShift")) {
            JsonArray openTables = new JsonArray();
            for (JsonElement e : list(state, "tables")) {
                JsonObject table = e.getAsJsonObject();
                if (sameId(employeeId, str(table, "employeeId")) && num(table, "tableStatus") != 0) {
                    JsonObject open = new JsonObject();
                    open.addProperty("name", str(table, "name"));
                    open.addProperty("pageName", str(table, "pageName"));
                    open.addProperty("salesZoneId", str(table, "salesZoneId"));
                    openTables.add(open);
                }
            }
            if (openTables.size() > 0) {
                JsonObject reply = fail("LogoutCashier", "BLOCKED_OPEN_TABLES", "Settle the open tables before closing the shift.");
                reply.add("openTables", openTables);
                return reply;
            }
            JsonObject shift = openShift(state, pointOfSaleId, employeeId);
            if (shift != null) {
                JsonObject closing = new JsonObject();
                closing.addProperty("cash", num(request, "endBalanceCash"));
                closing.addProperty("card", num(request, "endBalanceCard"));
                closing.addProperty("invoice", num(request, "endBalanceInvoice"));
                closing.addProperty("credit", num(request, "endBalanceCredit"));
                shift.add("closingBalance", closing);
                shift.addProperty("closeTimestamp", now());
            }
        }
        sessions(state).remove(employeeId);
        return ok();
    }

    /** Opens the cashier's sales shift at the point of sale with the starting balance counted in the drawer. */
    private static Object startShift(JsonObject state, JsonObject request) {
        JsonObject pointOfSale = find(list(state, "pointsOfSale"), "id", str(request, "pointOfSaleId"));
        JsonObject cashier = find(list(state, "cashiers"), "id", str(request, "employeeId"));
        if (pointOfSale == null || cashier == null) {
            return fail("StartNewShift", "UNKNOWN_EMPLOYEE_OR_POINT_OF_SALE", "Unknown cashier or point of sale.");
        }
        if (!contains(pointOfSale.getAsJsonArray("allowedCashiers"), str(cashier, "id"))) {
            return fail("StartNewShift", "EMPLOYEE_NOT_ALLOWED",
                    str(cashier, "name") + " may not work at " + str(pointOfSale, "name") + ".");
        }
        if (openShift(state, str(pointOfSale, "id"), str(cashier, "id")) != null) {
            return fail("StartNewShift", "OPEN_SHIFT", str(cashier, "name") + " already has an open sales shift.");
        }
        double startingBalance = num(request, "startingBalance");
        if (startingBalance < 0) {
            return fail("StartNewShift", "INVALID_STARTING_BALANCE", "The starting balance cannot be negative.");
        }
        newShift(state, pointOfSale, str(cashier, "id"), startingBalance);
        return ok();
    }

    /**
     * Hands an open sales shift, with the open tables of its holder, to another cashier of the same point of
     * sale, where the point of sale allows sharing. An empty shift the new holder had opened there is dropped.
     */
    private static Object switchShift(JsonObject state, JsonObject request) {
        String employeeId = str(request, "employeeId");
        JsonArray shifts = list(state, "salesShifts");
        JsonObject shift = find(shifts, "id", str(request, "salesShiftId"));
        JsonObject cashier = find(list(state, "cashiers"), "id", employeeId);
        if (shift == null || str(shift, "closeTimestamp") != null) {
            return switchReply(false, "The sales shift is not open.");
        }
        if (cashier == null) {
            return switchReply(false, "Unknown cashier.");
        }
        String previous = str(shift, "employeeId");
        if (sameId(previous, employeeId)) {
            return switchReply(true, null);
        }
        JsonObject pointOfSale = find(list(state, "pointsOfSale"), "id", str(shift, "pointOfSaleId"));
        if (!flag(pointOfSale, "allowSalesShiftSharing")) {
            return switchReply(false, str(pointOfSale, "name") + " does not allow sharing a sales shift.");
        }
        if (!contains(pointOfSale.getAsJsonArray("allowedCashiers"), employeeId)) {
            return switchReply(false, str(cashier, "name") + " may not work at " + str(pointOfSale, "name") + ".");
        }
        JsonObject own = openShift(state, str(pointOfSale, "id"), employeeId);
        if (own != null) {
            if (num(own, "openingBalance") != 0 || own.getAsJsonObject("payments").size() > 0) {
                return switchReply(false, str(cashier, "name") + " already has an open sales shift at "
                        + str(pointOfSale, "name") + ".");
            }
            shifts.remove(own);
        }
        shift.getAsJsonArray("previousEmployeeIds").add(previous);
        shift.addProperty("employeeId", str(cashier, "id"));
        for (JsonElement e : list(state, "tables")) {
            JsonObject table = e.getAsJsonObject();
            if (sameId(previous, str(table, "employeeId")) && num(table, "tableStatus") != 0) {
                table.addProperty("employeeId", str(cashier, "id"));
            }
        }
        return switchReply(true, null);
    }

    private static JsonObject switchReply(boolean valid, String message) {
        JsonObject reply = ok();
        reply.add("validationResult", validation(valid, message));
        return reply;
    }

    /** Who is logged in where (state "sessions": employee id -> point of sale, sales zone, log-in time). */
    private static JsonObject sessions(JsonObject state) {
        if (!state.has("sessions") || !state.get("sessions").isJsonObject()) {
            state.add("sessions", new JsonObject());
        }
        return state.getAsJsonObject("sessions");
    }

    private static JsonObject newShift(JsonObject state, JsonObject pointOfSale, String employeeId, double openingBalance) {
        long number = 0;
        for (JsonElement e : list(state, "salesShifts")) {
            if (sameId(str(pointOfSale, "id"), str(e.getAsJsonObject(), "pointOfSaleId"))) {
                number = Math.max(number, e.getAsJsonObject().get("shiftNumber").getAsLong());
            }
        }
        JsonObject shift = new JsonObject();
        shift.addProperty("id", newId());
        shift.addProperty("pointOfSaleId", str(pointOfSale, "id"));
        shift.addProperty("employeeId", employeeId);
        shift.addProperty("shiftNumber", number + 1);
        shift.addProperty("openingBalance", openingBalance);
        shift.addProperty("startTimestamp", now());
        shift.add("closeTimestamp", JsonNull.INSTANCE);
        shift.add("payments", new JsonObject());
        shift.add("closingBalance", JsonNull.INSTANCE);
        shift.add("previousEmployeeIds", new JsonArray());
        list(state, "salesShifts").add(shift);
        return shift;
    }

    /**
     * The shift as the cashier sees it: cash on hand is the opening balance plus the cash received, the end
     * balances are the card, invoice and to-go account (credit) payments, and the history lists the cashier's
     * shifts at this point of sale, oldest first.
     */
    private static JsonObject shiftConfiguration(JsonObject state, JsonObject shift, String employeeId) {
        JsonObject totals = totals(state, shift);
        JsonObject configuration = new JsonObject();
        configuration.addProperty("shiftNumber", shift.get("shiftNumber").getAsLong());
        configuration.addProperty("openingBalance", num(shift, "openingBalance"));
        configuration.addProperty("cashOnHand", round(num(shift, "openingBalance") + num(totals, "cash")));
        configuration.addProperty("endBalanceCard", round(num(totals, "card")));
        configuration.addProperty("endBalanceInvoice", round(num(totals, "invoice")));
        configuration.addProperty("endBalanceCredit", round(num(totals, "credit")));
        JsonArray history = new JsonArray();
        for (JsonElement e : list(state, "salesShifts")) {
            JsonObject held = e.getAsJsonObject();
            if (sameId(str(shift, "pointOfSaleId"), str(held, "pointOfSaleId")) && (sameId(employeeId, str(held, "employeeId"))
                    || contains(held.getAsJsonArray("previousEmployeeIds"), employeeId))) {
                JsonObject item = new JsonObject();
                item.addProperty("shiftNumber", held.get("shiftNumber").getAsLong());
                item.addProperty("shiftStartTimestamp", str(held, "startTimestamp"));
                item.addProperty("shiftCloseTimestamp", str(held, "closeTimestamp"));
                item.addProperty("totalPaymentAmount", round(num(totals(state, held), "all")));
                history.add(item);
            }
        }
        configuration.add("employeeShiftCollection", history);
        return configuration;
    }

    /** The shift's payments summed per kind of payment method (cash, card, invoice, credit) and in all. */
    private static JsonObject totals(JsonObject state, JsonObject shift) {
        JsonObject totals = new JsonObject();
        double all = 0;
        for (Map.Entry<String, JsonElement> payment : shift.getAsJsonObject("payments").entrySet()) {
            JsonObject method = find(list(state, "paymentMethods"), "id", payment.getKey());
            String kind = method == null ? "other" : str(method, "kind");
            totals.addProperty(kind, num(totals, kind) + payment.getValue().getAsDouble());
            all += payment.getValue().getAsDouble();
        }
        totals.addProperty("all", all);
        return totals;
    }
}
