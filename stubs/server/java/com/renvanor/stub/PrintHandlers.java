/*
 * Stand-in for the back-office web-shop service (see BackOfficeServer): the printed tickets, built as text
 * from the in-memory state: receipts of the sales history, the cash report of a sales shift (as ESC/POS
 * bytes, or as a payment terminal print request), the table's pending kitchen message and the X and Z
 * reports per cashier or for the point of sale. Who may print which report is kept in state
 * "reportRights" (cashier id -> X_USER, Z_USER, X_FINANCIAL, Z_FINANCIAL); Z reports are recorded in
 * "zReports" and reports the server prints itself in "printedReports".
 */
package com.renvanor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.renvanor.stub.CheckoutHandlers.array;
import static com.renvanor.stub.CheckoutHandlers.unit;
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

final class PrintHandlers {

    private static final int WIDTH = 42;
    private static final String RULE = "-".repeat(WIDTH);

    private PrintHandlers() {
    }

    static void register(BackOfficeServer server) {
        JsonObject state = server.state;

        // The receipt of the order just checked out: by order id, else the last sale of the table, else
        // the cashier's last sale at the point of sale.
        secured(server, "GetCheckoutPrintData", request -> {
            JsonObject sale = null;
            for (JsonElement e : list(state, "salesHistory")) {
                JsonObject s = e.getAsJsonObject();
                if (sameId(str(request, "orderId"), str(s, "orderId"))) {
                    sale = s;
                } else if (str(request, "orderId") == null && (sameId(str(request, "tableId"), str(s, "tableId"))
                        || sameId(str(request, "pointOfSaleId"), str(s, "pointOfSaleId"))
                        && sameId(str(request, "employeeId"), str(s, "employeeId")))) {
                    sale = s;
                }
            }
            if (sale == null) {
                return fail("GetCheckoutPrintData", "NO_SALE", "No sale to print.");
            }
            return printReply(receipt(state, List.of(sale), false));
        });

        // A copy of the receipt of every order of a sales series.
        secured(server, "GetSalesSeriesPrintData", request -> {
            List<JsonObject> sales = new ArrayList<>();
            for (JsonElement e : list(state, "salesHistory")) {
                if (sameId(str(request, "salesSeriesId"), str(e.getAsJsonObject(), "salesSeriesId"))) {
                    sales.add(e.getAsJsonObject());
                }
            }
            if (sales.isEmpty()) {
                return fail("GetSalesSeriesPrintData", "NO_SALE", "No sales series " + str(request, "salesSeriesId") + ".");
            }
            return printReply(receipt(state, sales, true));
        });

        secured(server, "GetCashReport", request -> {
            JsonObject shift = find(list(state, "salesShifts"), "id", str(object(request, "criteria"), "salesShiftId"));
            if (shift == null) {
                return fail("GetCashReport", "UNKNOWN_SALES_SHIFT", "Unknown sales shift.");
            }
            return printReply(cashReport(state, shift));
        });

        // The cash report as the print request the app hands to the payment terminal.
        secured(server, "GetCashReportJson", request -> {
            JsonObject shift = find(list(state, "salesShifts"), "id", str(object(request, "criteria"), "salesShiftId"));
            if (shift == null) {
                return fail("GetCashReportJson", "UNKNOWN_SALES_SHIFT", "Unknown sales shift.");
            }
            JsonArray texts = new JsonArray();
            for (String line : cashReport(state, shift)) {
                JsonObject text = new JsonObject();
                text.addProperty("Text", line);
                text.addProperty("EndOfLineFlag", true);
                texts.add(text);
            }
            JsonObject content = new JsonObject();
            content.addProperty("OutputFormat", "Text");
            content.add("OutputText", texts);
            JsonObject output = new JsonObject();
            output.addProperty("DocumentQualifier", "CashierReceipt");
            output.addProperty("ResponseMode", "PrintEnd");
            output.add("OutputContent", content);
            JsonObject print = new JsonObject();
            print.add("PrintOutput", output);
            JsonObject header = new JsonObject();
            header.addProperty("ProtocolVersion", "3.0");
            header.addProperty("MessageClass", "Device");
            header.addProperty("MessageCategory", "Print");
            header.addProperty("MessageType", "Request");
            header.addProperty("ServiceID", newId().replace("-", "").substring(0, 10));
            header.addProperty("SaleID", str(find(list(state, "pointsOfSale"), "id", str(shift, "pointOfSaleId")), "name"));
            header.add("POIID", null);
            JsonObject saleToPoi = new JsonObject();
            saleToPoi.add("MessageHeader", header);
            saleToPoi.add("PrintRequest", print);
            JsonObject reply = new JsonObject();
            reply.add("SaleToPOIRequest", saleToPoi);
            return reply;
        });

        // The ticket of the table's kitchen message sent last and not printed yet (the print spool, state
        // "printJobs", see OrderHandlers), for the device to print itself.
        secured(server, "GetKitchenMessageTicket", request -> {
            JsonObject message = null;
            for (JsonElement e : list(state, "printJobs")) {
                JsonObject job = e.getAsJsonObject();
                if ("message".equals(str(job, "kind")) && flag(job, "pending") && sameId(str(request, "tableId"), str(job, "tableId"))) {
                    message = job;
                }
            }
            if (message == null) {
                return fail("GetKitchenMessageTicket", "NO_MESSAGE", "No kitchen message to print for this table.");
            }
            return printReply(List.of(str(message, "text").split("\n")));
        });

        secured(server, "GetReportPrintData", request -> report(state, request, "GetReportPrintData", true));
        secured(server, "PrintReport", request -> report(state, request, "PrintReport", false));
        secured(server, "PrintCommonReport", request -> report(state, request, "PrintCommonReport", false));
    }

    /**
     * An X (running) or Z (final) report of the cashier's sales shifts at the point of sale, or of all its
     * shifts for the financial report, since the last Z report of that kind. It needs the cashier's right
     * to it, and a Z report needs every shift it covers closed. Direct printing gets the ticket bytes;
     * otherwise the server prints it (kept in "printedReports").
     */
    private static Object report(JsonObject state, JsonObject request, String service, boolean direct) {
        JsonObject criteria = object(request, "criteria");
        String pointOfSaleId = CustomerHandlers.first(str(criteria, "pointOfSaleId"), str(request, "pointOfSaleId"));
        JsonObject pointOfSale = find(list(state, "pointsOfSale"), "id", pointOfSaleId);
        JsonObject cashier = find(list(state, "cashiers"), "id", str(request, "employeeId"));
        if (pointOfSale == null || cashier == null) {
            return fail(service, "UNKNOWN_EMPLOYEE_OR_POINT_OF_SALE", "Unknown cashier or point of sale.");
        }
        boolean z = flag(criteria, "isFinalReport");
        boolean financial = flag(criteria, "isFinancialReport");
        String kind = financial ? "FINANCIAL" : "USER";
        JsonObject rights = object(state, "reportRights");
        JsonElement allowed = rights == null ? null : rights.get(str(cashier, "id"));
        if (allowed == null || !allowed.isJsonArray() || !contains(allowed.getAsJsonArray(), (z ? "Z_" : "X_") + kind)) {
            return fail(service, "REPORT_NOT_ALLOWED", str(cashier, "name") + " may not print this report.");
        }

        List<JsonObject> shifts = new ArrayList<>();
        for (JsonElement e : list(state, "salesShifts")) {
            JsonObject shift = e.getAsJsonObject();
            if (sameId(str(pointOfSale, "id"), str(shift, "pointOfSaleId")) && (financial || sameId(str(cashier, "id"), str(shift, "employeeId"))
                    || contains(array(shift, "previousEmployeeIds"), str(cashier, "id"))) && !reported(state, shift, kind, cashier)) {
                if (z && str(shift, "closeTimestamp") == null) {
                    return fail(service, "OPEN_SHIFTS", "Shift " + shift.get("shiftNumber") + " is still open.");
                }
                shifts.add(shift);
            }
        }
        int number = 1;
        for (JsonElement e : list(state, "zReports")) {
            if (kind.equals(str(e.getAsJsonObject(), "type")) && sameId(str(pointOfSale, "id"), str(e.getAsJsonObject(), "pointOfSaleId"))) {
                number++;
            }
        }
        List<String> lines = new ArrayList<>();
        lines.add((z ? "Z REPORT " + number : "X REPORT") + " - " + kind);
        lines.add(str(pointOfSale, "name"));
        if (!financial) {
            lines.add(pair("Cashier", str(cashier, "name")));
        }
        lines.add(pair("From", shifts.isEmpty() ? "-" : str(shifts.get(0), "startTimestamp").replace('T', ' ')));
        lines.add(pair("Until", now().replace('T', ' ')));
        lines.add(pair("Shifts", String.valueOf(shifts.size())));
        lines.addAll(totals(state, shifts));

        JsonObject record = new JsonObject();
        record.addProperty("timestamp", now());
        record.addProperty("pointOfSaleId", str(pointOfSale, "id"));
        record.addProperty("employeeId", str(cashier, "id"));
        if (z) {
            JsonArray ids = new JsonArray();
            shifts.forEach(shift -> ids.add(str(shift, "id")));
            JsonObject zReport = record.deepCopy();
            zReport.addProperty("type", kind);
            zReport.addProperty("number", number);
            zReport.add("shiftIds", ids);
            list(state, "zReports").add(zReport);
        }
        if (direct) {
            return printReply(lines);
        }
        JsonArray text = new JsonArray();
        lines.forEach(text::add);
        record.add("lines", text);
        list(state, "printedReports").add(record);
        return ok();
    }

    /** Whether a Z report of this kind already covered the shift (for a user report: the cashier's). */
    private static boolean reported(JsonObject state, JsonObject shift, String kind, JsonObject cashier) {
        for (JsonElement e : list(state, "zReports")) {
            JsonObject z = e.getAsJsonObject();
            if (kind.equals(str(z, "type")) && contains(z.getAsJsonArray("shiftIds"), str(shift, "id"))
                    && ("FINANCIAL".equals(kind) || sameId(str(cashier, "id"), str(z, "employeeId")))) {
                return true;
            }
        }
        return false;
    }

    /** The figures of the shifts: sales, discounts, cancellations, payments per method and the articles sold. */
    private static List<String> totals(JsonObject state, List<JsonObject> shifts) {
        List<String> lines = new ArrayList<>();
        int count = 0;
        double gross = 0;
        double discounts = 0;
        double gifts = 0;
        double cancelled = 0;
        double net = 0;
        Map<String, double[]> articles = new LinkedHashMap<>();
        for (JsonElement e : list(state, "salesHistory")) {
            JsonObject sale = e.getAsJsonObject();
            boolean inScope = false;
            for (JsonObject shift : shifts) {
                inScope |= sameId(str(shift, "id"), str(sale, "salesShiftId"));
            }
            if (!inScope) {
                continue;
            }
            count++;
            gross += num(sale, "subtotal");
            net += num(sale, "price");
            for (JsonElement d : array(sale, "discounts")) {
                discounts += num(d.getAsJsonObject(), "amount");
            }
            for (JsonElement g : array(sale, "giftCertificates")) {
                gifts += num(g.getAsJsonObject(), "amount");
            }
            for (JsonElement l : sale.getAsJsonArray("lines")) {
                JsonObject line = l.getAsJsonObject();
                if (flag(line, "cancelled")) {
                    cancelled += num(line, "amount");
                    continue;
                }
                double[] sum = articles.computeIfAbsent(String.valueOf(str(line, "description")), k -> new double[2]);
                sum[0] += num(line, "quantity");
                sum[1] += num(line, "amount");
            }
        }
        Map<String, Double> payments = new LinkedHashMap<>();
        double received = 0;
        for (JsonObject shift : shifts) {
            for (Map.Entry<String, JsonElement> payment : shift.getAsJsonObject("payments").entrySet()) {
                payments.merge(methodName(state, payment.getKey()), payment.getValue().getAsDouble(), Double::sum);
                received += payment.getValue().getAsDouble();
            }
        }
        lines.add(RULE);
        lines.add(pair("Sales", String.valueOf(count)));
        lines.add(pair("Gross sales", money(gross)));
        lines.add(pair("Discounts", money(-discounts)));
        lines.add(pair("Gift certificates", money(-gifts)));
        lines.add(pair("Cancelled", money(-cancelled)));
        lines.add(pair("Net sales", money(net - cancelled)));
        lines.add(RULE);
        payments.forEach((name, amount) -> lines.add(pair(name, money(amount))));
        lines.add(pair("Total received", money(received)));
        if (!articles.isEmpty()) {
            lines.add(RULE);
            articles.forEach((name, sum) -> lines.add(pair((long) sum[0] + " x " + name, money(sum[1]))));
        }
        return lines;
    }

    /** The shift's opening balance, payments per method, totals per kind and, once closed, what was counted. */
    private static List<String> cashReport(JsonObject state, JsonObject shift) {
        JsonObject pointOfSale = find(list(state, "pointsOfSale"), "id", str(shift, "pointOfSaleId"));
        JsonObject cashier = find(list(state, "cashiers"), "id", str(shift, "employeeId"));
        List<String> lines = new ArrayList<>();
        lines.add("CASH REPORT");
        lines.add(pair(str(pointOfSale, "name"), "Shift " + shift.get("shiftNumber")));
        lines.add(pair("Cashier", str(cashier, "name")));
        lines.add(pair("Opened", str(shift, "startTimestamp").replace('T', ' ')));
        lines.add(pair("Closed", str(shift, "closeTimestamp") == null ? "open" : str(shift, "closeTimestamp").replace('T', ' ')));
        lines.add(RULE);
        lines.add(pair("Opening balance", money(num(shift, "openingBalance"))));
        Map<String, Double> kinds = new LinkedHashMap<>();
        for (String kind : new String[]{"cash", "card", "invoice", "credit"}) {
            kinds.put(kind, 0.0);
        }
        for (Map.Entry<String, JsonElement> payment : shift.getAsJsonObject("payments").entrySet()) {
            JsonObject method = find(list(state, "paymentMethods"), "id", payment.getKey());
            lines.add(pair(methodName(state, payment.getKey()), money(payment.getValue().getAsDouble())));
            kinds.merge(method == null ? payment.getKey() : str(method, "kind"), payment.getValue().getAsDouble(), Double::sum);
        }
        lines.add(RULE);
        double expectedCash = num(shift, "openingBalance") + kinds.get("cash");
        lines.add(pair("Cash in drawer", money(expectedCash)));
        lines.add(pair("Card", money(kinds.get("card"))));
        lines.add(pair("Invoice", money(kinds.get("invoice"))));
        lines.add(pair("To-go account", money(kinds.get("credit"))));
        double received = 0;
        for (double amount : kinds.values()) {
            received += amount;
        }
        lines.add(pair("Total received", money(received)));
        int count = 0;
        for (JsonElement e : list(state, "salesHistory")) {
            count += sameId(str(shift, "id"), str(e.getAsJsonObject(), "salesShiftId")) ? 1 : 0;
        }
        lines.add(pair("Sales", String.valueOf(count)));
        JsonObject counted = object(shift, "closingBalance");
        if (counted != null) {
            lines.add(RULE);
            lines.add(pair("Counted cash", money(num(counted, "cash"))));
            lines.add(pair("Cash difference", money(num(counted, "cash") - expectedCash)));
            lines.add(pair("Counted card", money(num(counted, "card"))));
            lines.add(pair("Counted invoice", money(num(counted, "invoice"))));
            lines.add(pair("Counted to-go account", money(num(counted, "credit"))));
        }
        lines.add(RULE);
        lines.add(pair("Printed", now().replace('T', ' ')));
        return lines;
    }

    /** The receipt of the sales: their lines, discounts, gift certificates, totals and payments. */
    private static List<String> receipt(JsonObject state, List<JsonObject> sales, boolean copy) {
        List<String> lines = new ArrayList<>();
        lines.add(str(state.getAsJsonObject("webshop"), "name"));
        if (copy) {
            lines.add("*** COPY ***");
        }
        for (JsonObject sale : sales) {
            JsonObject pointOfSale = find(list(state, "pointsOfSale"), "id", str(sale, "pointOfSaleId"));
            JsonObject cashier = find(list(state, "cashiers"), "id", str(sale, "employeeId"));
            JsonObject customer = find(list(state, "persons"), "id", str(sale, "customerId"));
            lines.add(RULE);
            lines.add(pair(str(pointOfSale, "name"), "Order " + str(sale, "orderNumber")));
            lines.add(pair(str(sale, "tableName") == null ? "" : "Table " + str(sale, "tableName"), str(cashier, "name")));
            lines.add(str(sale, "date").replace('T', ' '));
            if (customer != null) {
                JsonObject name = object(customer, "name");
                lines.add("Customer: " + (str(name, "first") == null ? "" : str(name, "first") + " ")
                        + (str(name, "last") == null ? "" : str(name, "last")));
            }
            lines.add(RULE);
            for (JsonElement l : sale.getAsJsonArray("lines")) {
                JsonObject line = l.getAsJsonObject();
                String description = (long) num(line, "quantity") + " x " + str(line, "description");
                double percentage = num(line, "waiterPadDiscountPercentage");
                if (percentage != 0) {
                    description += " -" + (percentage % 1 == 0 ? String.valueOf((long) percentage) : String.valueOf(percentage)) + "%";
                }
                lines.add(pair(description + (flag(line, "cancelled") ? " (cancelled)" : ""), money(num(line, "amount"))));
                if (num(line, "quantity") > 1) {
                    lines.add("    " + money(unit(line)) + " each");
                }
                for (JsonElement m : array(line, "modifiers")) {
                    lines.add("    + " + str(m.getAsJsonObject(), "articleModifierValueDescription"));
                }
            }
            lines.add(RULE);
            lines.add(pair("Subtotal", money(num(sale, "subtotal"))));
            for (JsonElement d : array(sale, "discounts")) {
                lines.add(pair("Code " + str(d.getAsJsonObject(), "code"), money(-num(d.getAsJsonObject(), "amount"))));
            }
            for (JsonElement g : array(sale, "giftCertificates")) {
                lines.add(pair("Gift certificate " + str(g.getAsJsonObject(), "number"), money(-num(g.getAsJsonObject(), "amount"))));
            }
            lines.add(pair("TOTAL", currency(state) + " " + money(num(sale, "price"))));
            lines.add(RULE);
            for (JsonElement p : sale.getAsJsonArray("payments")) {
                JsonObject payment = p.getAsJsonObject();
                lines.add(pair(methodName(state, str(payment, "paymentMethodId")), money(num(payment, "amount"))));
            }
        }
        lines.add(RULE);
        lines.add("Thank you for your visit");
        return lines;
    }

    private static String methodName(JsonObject state, String key) {
        JsonObject method = find(list(state, "paymentMethods"), "id", key);
        return method != null ? str(method, "name") : "wallet".equals(key) ? "Digital wallet" : key;
    }

    private static String currency(JsonObject state) {
        String currency = str(object(state, "configuration"), "currency");
        return currency == null ? "" : currency;
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", round(amount) + 0.0);
    }

    /** Text on the left, value on the right of one ticket line; a long text is cut. */
    private static String pair(String left, String right) {
        String l = left == null ? "" : left;
        String r = right == null ? "" : right;
        int room = Math.max(WIDTH - r.length() - 1, 0);
        if (l.length() > room) {
            l = l.substring(0, room);
        }
        return l + " ".repeat(WIDTH - l.length() - r.length() > 0 ? WIDTH - l.length() - r.length() : 1) + r;
    }

    /** The ticket as one print job of ESC/POS bytes: the first line centred and bold, then the text, fed and cut. */
    private static JsonObject printReply(List<String> lines) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Charset charset = Charset.isSupported("IBM00858") ? Charset.forName("IBM00858") : Charset.forName("US-ASCII");
        bytes.writeBytes(new byte[]{0x1B, '@', 0x1B, 't', 19, 0x1B, 'a', 1, 0x1B, 'E', 1});
        bytes.writeBytes((lines.get(0) + "\n").getBytes(charset));
        bytes.writeBytes(new byte[]{0x1B, 'E', 0, 0x1B, 'a', 0});
        for (String line : lines.subList(1, lines.size())) {
            bytes.writeBytes((line + "\n").getBytes(charset));
        }
        bytes.writeBytes(new byte[]{'\n', '\n', '\n', 0x1D, 'V', 66, 0});
        return printData(bytes.toByteArray());
    }

    /** The reply carrying the ticket's bytes as one print job. */
    static JsonObject printData(byte[] bytes) {
        JsonArray data = new JsonArray();
        for (byte b : bytes) {
            data.add(b & 0xFF);
        }
        JsonObject job = new JsonObject();
        job.add("data", data);
        JsonArray printData = new JsonArray();
        printData.add(job);
        JsonObject reply = ok();
        reply.add("printData", printData);
        return reply;
    }
}
