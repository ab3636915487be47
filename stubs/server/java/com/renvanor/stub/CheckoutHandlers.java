/*
 * Stand-in for the back-office web-shop service (see BackOfficeServer): pricing and checkout of a basket,
 * with the coupons (state "coupons"), vouchers ("vouchers") and gift certificates ("giftCards") that reduce
 * its price, kept in the in-memory state. A checkout closes the sold lines of their table (or of the sales
 * without table), books the payments on the cashier's open sales shift and moves the order to the sales
 * history (state "salesHistory": orderId, salesSeriesId, orderNumber, salesShiftId, pointOfSaleId,
 * employeeId, tableId, tableName, customerId, date, lines, subtotal, discounts, giftCertificates, price,
 * payments).
 */
package com.renvanor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

final class CheckoutHandlers {

    /** Coupon and voucher states in the order of the app's CouponStatus. */
    static final int SUCCESS = 0;
    static final int NOT_FOUND = 1;
    static final int EXPIRED = 5;
    static final int NOT_VALID_YET = 6;
    static final int WRONG_DAY_OF_WEEK = 8;
    static final int MAXIMUM_USAGE_REACHED = 9;
    static final int NOT_APPLICABLE_TO_SALES = 10;
    static final int CAN_NOT_BE_USED_TOGETHER = 12;
    static final int IS_NO_VOUCHER = 14;

    private CheckoutHandlers() {
    }

    static void register(BackOfficeServer server) {
        JsonObject state = server.state;

        // The basket priced: line amounts, coupon and voucher discounts, gift certificates, price to pay.
        secured(server, "RecalculateBasket", request -> {
            JsonObject basket = object(request, "basket");
            if (basket == null) {
                return fail("RecalculateBasket", "EMPTY_BASKET", "The request holds no basket.");
            }
            JsonObject priced = price(state, basket, null);
            JsonObject out = basket.deepCopy();
            if (str(out, "orderId") == null || str(out, "orderId").isEmpty()) {
                out.addProperty("orderId", newId());
            }
            out.add("tableSaleCollection", priced.get("lines"));
            out.add("couponCodes", priced.get("couponCodes"));
            out.add("additionalDiscounts", priced.get("additionalDiscounts"));
            out.add("giftCertificates", priced.get("giftCertificates"));
            out.addProperty("price", num(priced, "price"));
            out.addProperty("balance", round(num(priced, "price") - paid(basket)));
            JsonObject reply = ok();
            reply.add("basket", out);
            reply.addProperty("price", num(priced, "price"));
            reply.add("recalculateCalledFrom", request.has("recalculateCalledFrom") ? request.get("recalculateCalledFrom") : JsonNull.INSTANCE);
            return reply;
        });

        // Whether the basket can be checked out as it stands; the state does not change.
        secured(server, "ValidatePosBasket", request -> {
            JsonObject refusal = check(state, request, price(state, object(request, "basket"), null));
            JsonObject reply = ok();
            reply.add("validateBasketResult", validation(refusal == null, refusal == null ? null : str(refusal, "message")));
            return reply;
        });

        secured(server, "CheckoutBasket", request -> {
            JsonObject priced = price(state, object(request, "basket"), null);
            JsonObject refusal = check(state, request, priced);
            if (refusal != null) {
                return fail("CheckoutBasket", str(refusal, "code"), str(refusal, "message"));
            }
            JsonObject sale = book(state, request, priced);
            JsonArray items = new JsonArray();
            for (JsonElement l : sale.getAsJsonArray("lines")) {
                JsonObject line = l.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("id", str(line, "id"));
                item.addProperty("salesHeaderID", str(sale, "orderId"));
                item.addProperty("name", str(line, "description"));
                item.addProperty("date", str(sale, "date"));
                item.addProperty("quantity", (int) num(line, "quantity"));
                item.addProperty("unitPrice", unit(line));
                item.addProperty("totalAmount", num(line, "amount"));
                item.addProperty("organisedVisitId", str(line, "organisedVisitId"));
                items.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("salesItems", items);
            JsonObject reply = ok();
            reply.add("checkoutBasketResult", result);
            reply.addProperty("orderId", str(sale, "orderId"));
            return reply;
        });

        // The state of every coupon code of the basket; coupons held by other sessions count as used.
        secured(server, "CouponCalculate", request -> {
            JsonObject priced = price(state, object(object(request, "criteria"), "basket"), sessionId(request));
            JsonObject reply = ok();
            reply.add("couponStates", priced.get("couponStates"));
            return reply;
        });

        // Holds the usable coupon codes of the basket for this session until checkout or release.
        secured(server, "CouponReserve", request -> {
            String session = sessionId(request);
            JsonObject priced = price(state, object(object(request, "criteria"), "basket"), session);
            if (session == null) {
                return fail("CouponReserve", "MISSING_SESSION", "The request names no session.");
            }
            JsonArray held = reservations(state, session);
            for (JsonElement e : priced.getAsJsonArray("couponStates")) {
                JsonObject couponState = e.getAsJsonObject();
                if (num(couponState, "status") == SUCCESS && !Handlers.contains(held, str(couponState, "couponCode"))) {
                    held.add(str(couponState, "couponCode"));
                }
            }
            JsonObject reply = ok();
            reply.add("couponStates", priced.get("couponStates"));
            return reply;
        });

        // Gives back the coupons this session held.
        secured(server, "CouponRelease", request -> {
            JsonObject all = object(state, "couponReservations");
            JsonElement released = all == null || sessionId(request) == null ? null : all.remove(sessionId(request));
            JsonObject reply = ok();
            reply.add("couponCodes", released == null ? new JsonArray() : released);
            return reply;
        });

        // The state of each voucher code and the items the first valid one gives.
        secured(server, "VoucherValidate", request -> {
            JsonArray codes = array(object(request, "criteria"), "voucherCodes");
            JsonArray states = new JsonArray();
            JsonArray details = new JsonArray();
            for (JsonElement e : codes) {
                String code = e.getAsString();
                JsonObject voucher = byCode(state, "vouchers", code);
                int status;
                if (voucher == null) {
                    status = byCode(state, "coupons", code) != null ? IS_NO_VOUCHER : NOT_FOUND;
                } else {
                    status = voucherStatus(voucher);
                }
                if (status == SUCCESS && details.size() == 0) {
                    details = voucher.getAsJsonArray("items").deepCopy();
                }
                JsonObject voucherState = new JsonObject();
                voucherState.addProperty("couponCode", code);
                voucherState.addProperty("status", status);
                states.add(voucherState);
            }
            JsonObject result = new JsonObject();
            result.add("couponDetails", details);
            result.add("voucherStates", states);
            JsonObject reply = ok();
            reply.add("voucherValidateResult", result);
            return reply;
        });

        // What the gift certificate would pay of the basket.
        secured(server, "GiftCertificateCalculate", request -> {
            JsonObject criteria = object(request, "criteria");
            JsonObject basket = object(criteria, "basket");
            String number = str(criteria, "giftCertificateNumber");
            JsonArray numbers = array(basket, "giftCertificates");
            if (number == null && numbers.size() > 0) {
                number = numbers.get(numbers.size() - 1).getAsString();
            }
            JsonObject card = giftCard(state, number);
            JsonObject result = new JsonObject();
            if (card == null) {
                result.addProperty("status", "GIFT_CERTIFICATE_NOT_FOUND");
            } else if (num(card, "balance") <= 0 || validity(card) != SUCCESS) {
                result.addProperty("status", "GIFT_CERTIFICATE_HAS_NO_BALANCE");
            } else {
                JsonObject priced = price(state, basket == null ? new JsonObject() : basket, null);
                JsonObject discount = null;
                for (JsonElement e : priced.getAsJsonArray("additionalDiscounts")) {
                    if (str(card, "number").equals(str(e.getAsJsonObject(), "number"))) {
                        discount = e.getAsJsonObject();
                    }
                }
                if (discount == null) {
                    discount = new JsonObject();
                    discount.addProperty("number", str(card, "number"));
                    discount.addProperty("amount", 0.0);
                    discount.addProperty("remainingAmount", round(num(card, "balance")));
                }
                JsonArray discounts = new JsonArray();
                discounts.add(discount);
                result.addProperty("status", "SUCCESS");
                result.add("giftDiscounts", discounts);
            }
            JsonObject reply = ok();
            reply.add("giftCertificateCalculateResult", result);
            return reply;
        });
    }

    /**
     * Prices the basket. A line still open on a table (or sale without table) costs its share of the open
     * line as the order side priced it; any other line costs its unit price less the waiter discount
     * percentage, plus its modifiers, times the quantity. Coupons and vouchers are taken off the subtotal,
     * then the gift certificates pay what they can of the rest. Coupons held by sessions other than
     * session count as used when session is given. The result holds lines, subtotal, couponStates,
     * couponCodes (the codes applied), discounts, additionalDiscounts (gift certificates), giftCertificates
     * (their numbers) and price.
     */
    static JsonObject price(JsonObject state, JsonObject basket, String session) {
        JsonArray lines = new JsonArray();
        double subtotal = 0;
        for (JsonElement e : array(basket, "tableSaleCollection")) {
            JsonObject line = e.getAsJsonObject().deepCopy();
            JsonObject open = openSale(state, str(line, "id"));
            double amount;
            if (open != null && num(open, "quantity") != 0) {
                double share = num(line, "quantity") / num(open, "quantity");
                amount = round(num(open, "amount") * share);
                line.add("unitPrice", open.get("unitPrice"));
                line.addProperty("promotionRuleDiscountAmount", round(num(open, "promotionRuleDiscountAmount") * share));
            } else if (str(line, "articleId") != null && line.has("unitPrice") && !line.get("unitPrice").isJsonNull()) {
                double unit = round(num(line, "unitPrice") * (100 - num(line, "waiterPadDiscountPercentage")) / 100);
                for (JsonElement m : array(line, "modifiers")) {
                    unit += num(m.getAsJsonObject(), "amount");
                }
                amount = round(unit * num(line, "quantity"));
            } else {
                amount = num(line, "amount");
            }
            if (flag(line, "cancelled")) {
                amount = 0;
            }
            line.addProperty("amount", amount);
            if (!line.has("promotionRuleDiscountAmount") || line.get("promotionRuleDiscountAmount").isJsonNull()) {
                line.addProperty("promotionRuleDiscountAmount", 0.0);
            }
            subtotal += amount;
            lines.add(line);
        }
        subtotal = round(subtotal);

        JsonArray couponStates = new JsonArray();
        JsonArray applied = new JsonArray();
        JsonArray discounts = new JsonArray();
        double rest = subtotal;
        boolean exclusive = false;
        for (JsonElement e : array(basket, "couponCodes")) {
            String code = e.getAsString();
            JsonObject coupon = byCode(state, "coupons", code);
            JsonObject voucher = coupon == null ? byCode(state, "vouchers", code) : null;
            int status;
            double discount = 0;
            String description = null;
            if (coupon != null) {
                description = str(coupon, "description");
                status = couponStatus(state, coupon, lines, subtotal, session);
                if (status == SUCCESS && applied.size() > 0 && (exclusive || !flag(coupon, "combinable"))) {
                    status = CAN_NOT_BE_USED_TOGETHER;
                }
                if (status == SUCCESS) {
                    double base = matching(coupon, lines);
                    discount = Math.min(rest, round(base * num(coupon, "percentage") / 100 + num(coupon, "amount")));
                    exclusive |= !flag(coupon, "combinable");
                }
            } else if (voucher != null) {
                description = str(voucher, "description");
                status = voucherStatus(voucher);
                if (status == SUCCESS) {
                    discount = Math.min(rest, voucherValue(voucher, lines));
                }
            } else {
                status = NOT_FOUND;
            }
            JsonObject couponState = new JsonObject();
            couponState.addProperty("couponCode", code);
            couponState.addProperty("status", status);
            couponState.addProperty("amount", round(discount));
            couponState.addProperty("description", description);
            couponStates.add(couponState);
            if (status == SUCCESS) {
                applied.add(code);
                JsonObject line = new JsonObject();
                line.addProperty("code", code);
                line.addProperty("description", description);
                line.addProperty("amount", round(discount));
                discounts.add(line);
                rest = round(rest - discount);
            }
        }

        JsonArray giftDiscounts = new JsonArray();
        JsonArray giftNumbers = new JsonArray();
        for (JsonElement e : array(basket, "giftCertificates")) {
            JsonObject card = giftCard(state, e.getAsString());
            if (card == null || num(card, "balance") <= 0 || validity(card) != SUCCESS
                    || Handlers.contains(giftNumbers, str(card, "number"))) {
                continue;
            }
            double pays = Math.max(0, Math.min(num(card, "balance"), rest));
            JsonObject discount = new JsonObject();
            discount.addProperty("number", str(card, "number"));
            discount.addProperty("amount", round(pays));
            discount.addProperty("remainingAmount", round(num(card, "balance") - pays));
            giftDiscounts.add(discount);
            giftNumbers.add(str(card, "number"));
            rest = round(rest - pays);
        }

        JsonObject priced = new JsonObject();
        priced.add("lines", lines);
        priced.addProperty("subtotal", subtotal);
        priced.add("couponStates", couponStates);
        priced.add("couponCodes", applied);
        priced.add("discounts", discounts);
        priced.add("additionalDiscounts", giftDiscounts);
        priced.add("giftCertificates", giftNumbers);
        priced.addProperty("price", round(rest));
        return priced;
    }

    /**
     * Why the basket cannot be checked out (code and message), or null: it needs lines, an open sales
     * shift of the cashier at the point of sale, lines still open, valid coupons, known payment methods the
     * point of sale accepts, a customer for an invoice, a card for the to-go account, enough on a wallet
     * or e-purse, and payments that make up the price, change booked as negative cash (cash alone: the price
     * rounded to the cash rounding).
     */
    static JsonObject check(JsonObject state, JsonObject request, JsonObject priced) {
        JsonObject basket = object(request, "basket");
        if (basket == null || priced.getAsJsonArray("lines").size() == 0) {
            return refusal("EMPTY_BASKET", "The basket holds no lines.");
        }
        JsonObject pointOfSale = find(list(state, "pointsOfSale"), "id", str(request, "pointOfSaleId"));
        if (pointOfSale == null) {
            return refusal("UNKNOWN_POINT_OF_SALE", "Unknown point of sale.");
        }
        if (openShift(state, str(pointOfSale, "id"), str(request, "employeeId")) == null) {
            return refusal("NO_OPEN_SHIFT", "The cashier has no open sales shift at " + str(pointOfSale, "name") + ".");
        }
        for (JsonElement e : priced.getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            String id = str(line, "id");
            JsonObject open = openSale(state, id);
            if (id != null && !id.isEmpty() && (open == null || Math.abs(num(line, "quantity")) > Math.abs(num(open, "quantity")))) {
                return refusal("SALE_NOT_OPEN", "The line " + str(line, "description") + " is not open any more.");
            }
        }
        for (JsonElement e : priced.getAsJsonArray("couponStates")) {
            if (num(e.getAsJsonObject(), "status") != SUCCESS) {
                return refusal("INVALID_COUPON", "The code " + str(e.getAsJsonObject(), "couponCode") + " cannot be used.");
            }
        }
        double paid = 0;
        double rounding = 0;
        boolean cashOnly = true;
        for (JsonObject payment : payments(basket)) {
            JsonObject method = find(list(state, "paymentMethods"), "id", str(payment, "paymentMethodId"));
            String kind = kind(method, payment);
            double amount = amount(payment);
            if (kind == null) {
                return refusal("UNKNOWN_PAYMENT_METHOD", "Unknown payment method.");
            }
            if (method != null && !Handlers.contains(pointOfSale.getAsJsonArray("paymentMethodIds"), str(method, "id"))) {
                return refusal("PAYMENT_METHOD_NOT_ALLOWED", str(pointOfSale, "name") + " does not take " + str(method, "name") + ".");
            }
            if ("invoice".equals(kind) && find(list(state, "persons"), "id", str(basket, "customerId")) == null) {
                return refusal("CUSTOMER_REQUIRED", "An invoice needs a known customer.");
            }
            if ("credit".equals(kind) && CustomerHandlers.personByCard(state, str(payment, "personCardId")) == null) {
                return refusal("UNKNOWN_CARD", "The to-go account needs the customer's card.");
            }
            if ("wallet".equals(kind)) {
                JsonObject owner = CustomerHandlers.walletOwner(state, str(payment, "divisionCardId"));
                if (owner == null) {
                    return refusal("WALLET_NOT_FOUND", "No digital wallet on the card.");
                }
                if (amount > CustomerHandlers.walletAvailable(object(owner, "digitalWallet")) + 0.005) {
                    return refusal("INSUFFICIENT_WALLET_BALANCE", "The digital wallet does not hold " + amount + ".");
                }
            }
            if ("epurse".equals(kind)) {
                JsonObject person = find(list(state, "persons"), "id", str(basket, "customerId"));
                if (person == null || amount > CustomerHandlers.ePurseAvailable(person) + 0.005) {
                    return refusal("INSUFFICIENT_EPURSE_BALANCE", "The customer's e-purse does not hold " + amount + ".");
                }
            }
            cashOnly &= "cash".equals(kind);
            rounding = Math.max(rounding, num(method, "amountRounding"));
            paid += amount;
        }
        double price = num(priced, "price");
        double due = cashOnly && rounding > 0 ? round(Math.round(price / rounding) * rounding) : price;
        if (Math.abs(round(paid) - due) > 0.005) {
            return refusal(Math.abs(round(paid)) < Math.abs(due) ? "PAYMENT_INCOMPLETE" : "PAYMENT_EXCEEDS_TOTAL",
                    "Paid " + round(paid) + " of " + due + ".");
        }
        return null;
    }

    /**
     * Books the checked basket: payments on the shift and on wallets, e-purses and gift certificates,
     * coupons and vouchers used, the sold quantities taken off their table (which the order side settles:
     * available again once empty) or off the sales without table, and the order added to the sales
     * history, which is returned.
     */
    private static JsonObject book(JsonObject state, JsonObject request, JsonObject priced) {
        JsonObject basket = object(request, "basket");
        JsonObject shift = openShift(state, str(request, "pointOfSaleId"), str(request, "employeeId"));
        JsonObject shiftPayments = shift.getAsJsonObject("payments");
        JsonArray booked = new JsonArray();
        for (JsonObject payment : payments(basket)) {
            JsonObject method = find(list(state, "paymentMethods"), "id", str(payment, "paymentMethodId"));
            String kind = kind(method, payment);
            double amount = round(amount(payment));
            String key = method != null ? str(method, "id") : kind;
            shiftPayments.addProperty(key, round(num(shiftPayments, key) + amount));
            if ("wallet".equals(kind)) {
                JsonObject wallet = object(CustomerHandlers.walletOwner(state, str(payment, "divisionCardId")), "digitalWallet");
                wallet.addProperty("balance", round(num(wallet, "balance") - amount));
            } else if ("epurse".equals(kind)) {
                JsonObject purse = object(find(list(state, "persons"), "id", str(basket, "customerId")), "ePurse");
                purse.addProperty("balance", round(num(purse, "balance") - amount));
            }
            JsonObject line = new JsonObject();
            line.addProperty("paymentMethodId", key);
            line.addProperty("kind", kind);
            line.addProperty("amount", amount);
            line.addProperty("personCardId", str(payment, "personCardId"));
            line.addProperty("divisionCardId", str(payment, "divisionCardId"));
            line.addProperty("refundReference", str(payment, "refundReference"));
            booked.add(line);
        }
        for (JsonElement e : priced.getAsJsonArray("additionalDiscounts")) {
            JsonObject card = giftCard(state, str(e.getAsJsonObject(), "number"));
            card.addProperty("balance", round(num(card, "balance") - num(e.getAsJsonObject(), "amount")));
        }
        for (JsonElement e : priced.getAsJsonArray("couponCodes")) {
            JsonObject coupon = byCode(state, "coupons", e.getAsString());
            if (coupon == null) {
                coupon = byCode(state, "vouchers", e.getAsString());
            }
            coupon.addProperty("used", num(coupon, "used") + 1);
            releaseOne(state, e.getAsString(), sessionId(request));
        }

        String tableId = null;
        String tableName = null;
        for (JsonElement e : priced.getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject holder = openLine(state, str(line, "id"));
            if (holder == null) {
                continue;
            }
            JsonArray sales = holder.getAsJsonArray("tableSale");
            JsonObject open = find(sales, "id", str(line, "id"));
            double left = num(open, "quantity") - num(line, "quantity");
            if (left == 0) {
                sales.remove(open);
            } else {
                open.addProperty("quantity", (int) left);
            }
            if (OrderHandlers.isTable(holder) && tableId == null) {
                tableId = str(holder, "id");
                tableName = str(holder, "name");
            }
            OrderHandlers.settle(state, holder, str(request, "employeeId"));
        }

        JsonArray history = list(state, "salesHistory");
        long number = 1000;
        for (JsonElement e : history) {
            number = Math.max(number, Long.parseLong(str(e.getAsJsonObject(), "orderNumber")));
        }
        String orderId = str(basket, "orderId");
        JsonObject sale = new JsonObject();
        sale.addProperty("orderId", orderId == null || orderId.isEmpty() ? newId() : orderId);
        sale.addProperty("salesSeriesId", newId());
        sale.addProperty("orderNumber", String.valueOf(number + 1));
        sale.addProperty("salesShiftId", str(shift, "id"));
        sale.addProperty("pointOfSaleId", str(request, "pointOfSaleId"));
        sale.addProperty("employeeId", str(request, "employeeId"));
        sale.addProperty("tableId", tableId);
        sale.addProperty("tableName", tableName);
        sale.addProperty("customerId", str(basket, "customerId"));
        sale.addProperty("date", now());
        sale.add("lines", priced.get("lines"));
        sale.addProperty("subtotal", num(priced, "subtotal"));
        sale.add("discounts", priced.get("discounts"));
        sale.add("giftCertificates", priced.get("additionalDiscounts"));
        sale.addProperty("price", num(priced, "price"));
        sale.add("payments", booked);
        history.add(sale);
        return sale;
    }

    /** The open line with this id, on a table or an open sale without table; null when none is. */
    private static JsonObject openSale(JsonObject state, String lineId) {
        JsonObject holder = openLine(state, lineId);
        return holder == null ? null : find(holder.getAsJsonArray("tableSale"), "id", lineId);
    }

    /** The open table, or open sale without table, holding the line with this id. */
    static JsonObject openLine(JsonObject state, String lineId) {
        if (lineId == null || lineId.isEmpty()) {
            return null;
        }
        for (String key : new String[]{"tables", "withoutTableSales"}) {
            for (JsonElement e : list(state, key)) {
                JsonArray sales = array(e.getAsJsonObject(), "tableSale");
                if (find(sales, "id", lineId) != null) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static JsonObject openShift(JsonObject state, String pointOfSaleId, String employeeId) {
        for (JsonElement e : list(state, "salesShifts")) {
            JsonObject shift = e.getAsJsonObject();
            if (sameId(pointOfSaleId, str(shift, "pointOfSaleId")) && sameId(employeeId, str(shift, "employeeId"))
                    && str(shift, "closeTimestamp") == null) {
                return shift;
            }
        }
        return null;
    }

    /**
     * The coupon's state for these lines: within its dates and week days, under its maximum number of uses
     * (counting the holds of other sessions when session is given), over its minimum amount and, when it
     * names articles, with one of them in the basket.
     */
    private static int couponStatus(JsonObject state, JsonObject coupon, JsonArray lines, double subtotal, String session) {
        int status = validity(coupon);
        if (status != SUCCESS) {
            return status;
        }
        JsonArray days = array(coupon, "daysOfWeek");
        if (days.size() > 0 && !Handlers.contains(days, LocalDate.now().getDayOfWeek().name())) {
            return WRONG_DAY_OF_WEEK;
        }
        double uses = num(coupon, "used");
        JsonObject all = object(state, "couponReservations");
        if (session != null && all != null) {
            for (Map.Entry<String, JsonElement> held : all.entrySet()) {
                if (!held.getKey().equals(session) && Handlers.contains(held.getValue().getAsJsonArray(), str(coupon, "code"))) {
                    uses++;
                }
            }
        }
        if (coupon.has("maxUses") && uses >= num(coupon, "maxUses")) {
            return MAXIMUM_USAGE_REACHED;
        }
        if (subtotal < num(coupon, "minimumAmount") || array(coupon, "articleIds").size() > 0 && matching(coupon, lines) <= 0) {
            return NOT_APPLICABLE_TO_SALES;
        }
        return SUCCESS;
    }

    /** The voucher's state: within its dates and not used up. */
    private static int voucherStatus(JsonObject voucher) {
        int status = validity(voucher);
        return status == SUCCESS && voucher.has("maxUses") && num(voucher, "used") >= num(voucher, "maxUses")
                ? MAXIMUM_USAGE_REACHED : status;
    }

    /** SUCCESS within validFrom and validUntil (dates, both optional), else NOT_VALID_YET or EXPIRED. */
    private static int validity(JsonObject item) {
        LocalDate today = LocalDate.now();
        if (str(item, "validFrom") != null && today.isBefore(LocalDate.parse(str(item, "validFrom")))) {
            return NOT_VALID_YET;
        }
        if (str(item, "validUntil") != null && today.isAfter(LocalDate.parse(str(item, "validUntil")))) {
            return EXPIRED;
        }
        return SUCCESS;
    }

    /** What the lines the coupon applies to cost: those of its articles, or all when it names none. */
    private static double matching(JsonObject coupon, JsonArray lines) {
        JsonArray articles = array(coupon, "articleIds");
        double sum = 0;
        for (JsonElement e : lines) {
            if (articles.size() == 0 || Handlers.contains(articles, str(e.getAsJsonObject(), "articleId"))) {
                sum += num(e.getAsJsonObject(), "amount");
            }
        }
        return sum;
    }

    /** What the voucher's items cost in the basket: per item, up to its quantity of the matching lines. */
    private static double voucherValue(JsonObject voucher, JsonArray lines) {
        double value = 0;
        for (JsonElement i : voucher.getAsJsonArray("items")) {
            JsonObject article = object(i.getAsJsonObject(), "article");
            double free = num(i.getAsJsonObject(), "quantity");
            for (JsonElement e : lines) {
                JsonObject line = e.getAsJsonObject();
                if (free > 0 && num(line, "quantity") > 0 && (sameId(str(article, "articleId"), str(line, "articleId"))
                        || sameId(str(article, "id"), str(line, "articleId")))) {
                    double taken = Math.min(free, num(line, "quantity"));
                    value += num(line, "amount") / num(line, "quantity") * taken;
                    free -= taken;
                }
            }
        }
        return round(value);
    }

    /** The basket's payments and its person card (to-go account) payments. */
    private static List<JsonObject> payments(JsonObject basket) {
        List<JsonObject> payments = new ArrayList<>();
        for (String key : new String[]{"payments", "personCardPayments"}) {
            for (JsonElement e : array(basket, key)) {
                payments.add(e.getAsJsonObject());
            }
        }
        return payments;
    }

    /** What the basket's payments add up to. */
    private static double paid(JsonObject basket) {
        double paid = 0;
        for (JsonObject payment : payments(basket)) {
            paid += amount(payment);
        }
        return paid;
    }

    /** The kind of the payment's method; a payment without a known method that names a wallet card is a wallet payment. */
    private static String kind(JsonObject method, JsonObject payment) {
        if (method != null) {
            return str(method, "kind");
        }
        return str(payment, "divisionCardId") != null ? "wallet" : null;
    }

    /** A cash payment counts with its rounded amount where the app gives one. */
    private static double amount(JsonObject payment) {
        return payment.has("roundedAmount") && !payment.get("roundedAmount").isJsonNull()
                ? num(payment, "roundedAmount") : num(payment, "amount");
    }

    static double unit(JsonObject line) {
        return num(line, "quantity") == 0 ? 0 : round(num(line, "amount") / num(line, "quantity"));
    }

    private static JsonObject byCode(JsonObject state, String key, String code) {
        for (JsonElement e : list(state, key)) {
            if (code != null && code.trim().equalsIgnoreCase(str(e.getAsJsonObject(), "code"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The gift certificate with this number or chip serial. */
    private static JsonObject giftCard(JsonObject state, String number) {
        JsonObject card = find(list(state, "giftCards"), "number", number == null ? null : number.trim());
        return card != null ? card : find(list(state, "giftCards"), "csn", number == null ? null : number.trim());
    }

    /** The coupon codes the session holds (state "couponReservations": session id -> codes). */
    private static JsonArray reservations(JsonObject state, String session) {
        if (object(state, "couponReservations") == null) {
            state.add("couponReservations", new JsonObject());
        }
        JsonObject all = state.getAsJsonObject("couponReservations");
        if (!all.has(session)) {
            all.add(session, new JsonArray());
        }
        return all.getAsJsonArray(session);
    }

    /** Ends one hold of the code: the session's own, else any other. */
    private static void releaseOne(JsonObject state, String code, String session) {
        JsonObject all = object(state, "couponReservations");
        if (all == null) {
            return;
        }
        List<String> order = new ArrayList<>();
        if (session != null && all.has(session)) {
            order.add(session);
        }
        order.addAll(all.keySet());
        for (String holder : order) {
            JsonArray held = all.getAsJsonArray(holder);
            for (JsonElement e : held) {
                if (e.getAsString().equalsIgnoreCase(code)) {
                    held.remove(e);
                    return;
                }
            }
        }
    }

    private static String sessionId(JsonObject request) {
        return str(object(request, "context"), "sessionId");
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject refusal(String code, String message) {
        JsonObject refusal = new JsonObject();
        refusal.addProperty("code", code);
        refusal.addProperty("message", message);
        return refusal;
    }
}
