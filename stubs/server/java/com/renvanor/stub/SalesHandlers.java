/*
 * Stand-in for the back-office web-shop service (see BackOfficeServer): the sales history that checkouts
 * fill (see CheckoutHandlers), the cancel reasons (state "reasons": id, reasonType, description) and the
 * cancelling of organised visits sold earlier, answered from the in-memory state.
 */
package com.renvanor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import static com.renvanor.stub.CheckoutHandlers.array;
import static com.renvanor.stub.Handlers.fail;
import static com.renvanor.stub.Handlers.find;
import static com.renvanor.stub.Handlers.flag;
import static com.renvanor.stub.Handlers.list;
import static com.renvanor.stub.Handlers.num;
import static com.renvanor.stub.Handlers.object;
import static com.renvanor.stub.Handlers.ok;
import static com.renvanor.stub.Handlers.round;
import static com.renvanor.stub.Handlers.sameId;
import static com.renvanor.stub.Handlers.secured;
import static com.renvanor.stub.Handlers.str;
import static com.renvanor.stub.Handlers.validation;

final class SalesHandlers {

    /** The id the app reads as "no organised visit". */
    private static final String NO_VISIT = "00000000-0000-0000-0000-000000000000";

    private static final int CANCEL_REASON = 11;

    private SalesHandlers() {
    }

    static void register(BackOfficeServer server) {
        JsonObject state = server.state;

        // The orders of the sales shift, each with its lines and payments; a search text keeps the orders
        // whose number or one of whose lines holds it.
        secured(server, "FindSales", request -> {
            JsonObject shift = find(list(state, "salesShifts"), "id", str(request, "salesShiftId"));
            if (shift == null) {
                return fail("FindSales", "UNKNOWN_SALES_SHIFT", "Unknown sales shift.");
            }
            String text = CustomerHandlers.first(str(request, "searchText"), str(object(request, "criteria"), "searchText"));
            JsonArray sales = new JsonArray();
            for (JsonElement e : list(state, "salesHistory")) {
                JsonObject sale = e.getAsJsonObject();
                if (sameId(str(shift, "id"), str(sale, "salesShiftId")) && matches(sale, text)) {
                    sales.add(order(sale));
                }
            }
            JsonObject reply = ok();
            reply.add("sales", sales);
            return reply;
        });

        secured(server, "FindReasons", request -> {
            JsonObject criteria = object(request, "criteria");
            String id = str(criteria, "id");
            JsonArray reasons = new JsonArray();
            for (JsonElement e : list(state, "reasons")) {
                JsonObject reason = e.getAsJsonObject();
                if ((id == null || sameId(id, str(reason, "id")))
                        && (num(criteria, "reasonType") == 0 || num(criteria, "reasonType") == num(reason, "reasonType"))) {
                    reasons.add(reason.deepCopy());
                }
            }
            JsonObject reply = ok();
            reply.add("resultList", reasons);
            return reply;
        });

        // Cancels the lines of an organised visit sold earlier, for a cancel reason, and pays the visit
        // back with the given payment method (booked on the sale and, while it is open, on its shift); its places
        // in the time slot are free again.
        secured(server, "CancelOrganisedVisit", request -> {
            JsonObject criteria = object(request, "criteria");
            String visitId = str(criteria, "organisedVisitId");
            JsonObject reason = find(list(state, "reasons"), "id", str(criteria, "reasonId"));
            JsonObject method = find(list(state, "paymentMethods"), "id", str(criteria, "paymentMethodId"));
            String refusal = null;
            if (reason == null || num(reason, "reasonType") != CANCEL_REASON) {
                refusal = "Unknown cancel reason.";
            } else if (method == null) {
                refusal = "Unknown payment method.";
            } else if (visitId == null || sameId(visitId, NO_VISIT)) {
                refusal = "No organised visit given.";
            }
            double refund = 0;
            JsonObject visitSale = null;
            if (refusal == null) {
                for (JsonElement e : list(state, "salesHistory")) {
                    for (JsonElement l : e.getAsJsonObject().getAsJsonArray("lines")) {
                        JsonObject line = l.getAsJsonObject();
                        if (sameId(visitId, str(line, "organisedVisitId")) && !flag(line, "cancelled")) {
                            line.addProperty("cancelled", true);
                            line.addProperty("cancelReasonId", str(reason, "id"));
                            refund += num(line, "amount");
                            visitSale = e.getAsJsonObject();
                        }
                    }
                }
                if (visitSale == null) {
                    refusal = "No open organised visit " + visitId + ".";
                }
            }
            JsonObject reply = ok();
            reply.add("cancelOrganisedVisitValidationResult", validation(refusal == null, refusal));
            if (refusal != null) {
                return reply;
            }
            list(state, "basketLocks").remove(find(list(state, "basketLocks"), "basketItemId", visitId));
            JsonObject payment = new JsonObject();
            payment.addProperty("paymentMethodId", str(method, "id"));
            payment.addProperty("kind", str(method, "kind"));
            payment.addProperty("amount", round(-refund));
            visitSale.getAsJsonArray("payments").add(payment);
            JsonObject shift = find(list(state, "salesShifts"), "id", str(visitSale, "salesShiftId"));
            if (shift != null && str(shift, "closeTimestamp") == null) {
                JsonObject payments = shift.getAsJsonObject("payments");
                payments.addProperty(str(method, "id"), round(num(payments, str(method, "id")) - refund));
            }
            return reply;
        });
    }

    /** Whether the order number or a line description holds the text (ignoring case); no text matches all. */
    private static boolean matches(JsonObject sale, String text) {
        if (text == null || text.trim().isEmpty()) {
            return true;
        }
        String needle = text.trim().toLowerCase(Locale.ROOT);
        if (str(sale, "orderNumber").contains(needle)) {
            return true;
        }
        for (JsonElement l : sale.getAsJsonArray("lines")) {
            String description = str(l.getAsJsonObject(), "description");
            if (description != null && description.toLowerCase(Locale.ROOT).contains(needle)) {
                return true;
            }
        }
        return false;
    }

    /** A sale as the app lists it: its lines still standing and its payment lines. */
    private static JsonObject order(JsonObject sale) {
        JsonObject order = new JsonObject();
        order.addProperty("salesSeriesId", str(sale, "salesSeriesId"));
        order.addProperty("orderNumber", str(sale, "orderNumber"));
        order.addProperty("customerId", str(sale, "customerId"));
        order.addProperty("date", str(sale, "date"));
        JsonArray items = new JsonArray();
        for (JsonElement l : sale.getAsJsonArray("lines")) {
            JsonObject line = l.getAsJsonObject();
            if (flag(line, "cancelled")) {
                continue;
            }
            String visit = str(line, "organisedVisitId");
            JsonObject item = new JsonObject();
            item.addProperty("articleId", str(line, "articleId"));
            item.addProperty("description", str(line, "description"));
            item.addProperty("mainOrganisedVisitId", visit == null || visit.isEmpty() ? NO_VISIT : visit);
            item.addProperty("quantity", (int) num(line, "quantity"));
            item.addProperty("totalPrice", num(line, "amount"));
            items.add(item);
        }
        order.add("salesItems", items);
        JsonArray paymentLines = new JsonArray();
        double total = 0;
        // An order with a card payment gives its id to every payment line (the terminal transaction is refunded by it).
        boolean card = false;
        for (JsonElement p : array(sale, "payments")) {
            card |= "card".equals(str(p.getAsJsonObject(), "kind"));
        }
        for (JsonElement p : array(sale, "payments")) {
            JsonObject payment = p.getAsJsonObject();
            JsonObject line = new JsonObject();
            line.addProperty("paymentMethodId", str(payment, "paymentMethodId"));
            line.addProperty("orderId", card ? str(sale, "orderId") : null);
            line.addProperty("amount", num(payment, "amount"));
            line.addProperty("digitalWalletPayment", "wallet".equals(str(payment, "kind")));
            line.addProperty("giftCertificatePayment", false);
            paymentLines.add(line);
            total += num(payment, "amount");
        }
        order.addProperty("totalAmount", round(total));
        order.add("paymentLines", paymentLines);
        return order;
    }
}
