/*
 * Stand-in for the card payment terminal the app drives over the Terminal API (JSON SaleToPOIRequest over
 * HTTP POST with an x-API-key header). Not a real terminal: a small program on 127.0.0.1 seeded from
 * stubs/terminal/data.json (its POIID, API key, payment cards, NFC cards with their MIFARE Classic sectors and
 * DESFire files, barcodes). It answers payments and refunds, transaction status, abort, card acquisition
 * with an NFC read, the barcode scanner (Admin ScanBarcode), enable-service (display/abort) and print
 * requests, and keeps what it did in memory. What a person does at the terminal (which card is tapped, which
 * barcode is held to the scanner, cancelling on the keypad) is chosen with present(), show() and cancelNext();
 * a payment reply lost on the network with loseNextAnswer(). Transaction status repeats a payment's reply.
 */
package com.renvanor.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PaymentTerminal {

    public static final Path DATA = Path.of(System.getProperty("terminal.data", "stubs/terminal/data.json"));

    private final JsonObject data;
    private final Gson gson = new Gson();
    private HttpServer http;
    private String presented;
    private String shown;
    private boolean cancelNext;
    private boolean loseNextAnswer;
    private long pspCounter = 8815000000000000L;
    /** Payments and refunds by the ServiceID of their request: amount, type, result, references, the reply. */
    public final Map<String, JsonObject> transactions = new LinkedHashMap<>();
    /** Every document printed, as its lines. */
    public final List<List<String>> printed = new ArrayList<>();
    /** Every request received, as its MessageCategory. */
    public final List<String> received = new ArrayList<>();

    public PaymentTerminal() throws IOException {
        data = JsonParser.parseString(Files.readString(DATA)).getAsJsonObject();
    }

    public String poiid() {
        return data.get("poiid").getAsString();
    }

    public String apiKey() {
        return data.get("apiKey").getAsString();
    }

    /** The card of that name (payment or NFC card in the data file) is tapped on the terminal. */
    public synchronized void present(String cardName) {
        if (find("paymentCards", cardName) == null && find("nfcCards", cardName) == null) {
            throw new IllegalArgumentException("no card " + cardName + " in " + DATA);
        }
        presented = cardName;
    }

    /** The barcode of that name in the data file is held to the terminal's scanner. */
    public synchronized void show(String barcodeName) {
        if (find("barcodes", barcodeName) == null) {
            throw new IllegalArgumentException("no barcode " + barcodeName + " in " + DATA);
        }
        shown = barcodeName;
    }

    /** The shopper presses cancel during the next payment. */
    public synchronized void cancelNext() {
        cancelNext = true;
    }

    /** The answer to the next payment is lost on the way: the payment is done, the app gets a cut-off reply. */
    public synchronized void loseNextAnswer() {
        loseNextAnswer = true;
    }

    /** Starts listening on 127.0.0.1 (port 0 picks a free one) and returns the Terminal API endpoint URL. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/sync";
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String out;
        boolean lose = false;
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (!apiKey().equals(exchange.getRequestHeaders().getFirst("x-API-key"))) {
                status = 401;
                out = "{\"status\":401,\"errorCode\":\"000\",\"message\":\"HTTP Status Response - Unauthorized\"}";
            } else {
                JsonObject reply;
                synchronized (this) {
                    reply = answer(JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("SaleToPOIRequest"));
                    lose = loseNextAnswer && reply != null && reply.getAsJsonObject("SaleToPOIResponse").has("PaymentResponse");
                    loseNextAnswer &= !lose;
                }
                out = reply == null ? "ok" : gson.toJson(reply);
            }
        } catch (RuntimeException e) {
            status = 500;
            out = String.valueOf(e);
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        if (lose) {
            exchange.getResponseBody().write(bytes, 0, bytes.length / 2);
            exchange.getResponseBody().flush();
            exchange.close();
            return;
        }
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonObject answer(JsonObject request) {
        JsonObject header = request.getAsJsonObject("MessageHeader");
        String category = text(header, "MessageCategory");
        received.add(category);
        if (!poiid().equals(text(header, "POIID"))) {
            return reply(header, category, failure("NotFound", "message=Unknown POIID " + text(header, "POIID")));
        }
        switch (category) {
            case "Payment":
                return payment(header, request.getAsJsonObject("PaymentRequest"));
            case "TransactionStatus":
                return transactionStatus(header, request.getAsJsonObject("TransactionStatusRequest"));
            case "Abort":
                JsonObject aborted = transactions.get(text(request.getAsJsonObject("AbortRequest").getAsJsonObject("MessageReference"), "ServiceID"));
                if (aborted != null && "InProgress".equals(text(aborted, "result"))) {
                    aborted.addProperty("result", "Aborted");
                }
                return null;
            case "CardAcquisition":
                return cardAcquisition(header, request);
            case "Admin":
                return admin(header, request.getAsJsonObject("AdminRequest"));
            case "EnableService":
                return reply(header, category, success(null));
            case "Print":
                return print(header, request.getAsJsonObject("PrintRequest"));
            default:
                return reply(header, category, failure("NotAllowed", "message=Unsupported " + category));
        }
    }

    private JsonObject payment(JsonObject header, JsonObject request) {
        JsonObject amounts = request.getAsJsonObject("PaymentTransaction").getAsJsonObject("AmountsReq");
        BigDecimal amount = amounts.get("RequestedAmount").getAsBigDecimal();
        JsonObject paymentData = request.getAsJsonObject("PaymentData");
        String type = paymentData == null || text(paymentData, "PaymentType") == null ? "Normal" : text(paymentData, "PaymentType");
        // When no card has been tapped, the first payment card in the data file pays at once,
        // whereas a real terminal waits for the shopper to present a card; a tapped card also
        // stays chosen for later payments, since only card acquisition clears it.
        JsonObject card = presented == null ? null : find("paymentCards", presented);
        if (card == null) {
            card = data.getAsJsonArray("paymentCards").get(0).getAsJsonObject();
        }
        JsonObject transaction = new JsonObject();
        transaction.addProperty("amount", amount);
        transaction.addProperty("currency", text(amounts, "Currency"));
        transaction.addProperty("type", type);
        transaction.addProperty("card", text(card, "name"));
        transaction.add("saleTransactionId", request.getAsJsonObject("SaleData").get("SaleTransactionID"));
        transactions.put(text(header, "ServiceID"), transaction);

        JsonObject response;
        if (cancelNext) {
            cancelNext = false;
            transaction.addProperty("result", "Aborted");
            response = failure("Aborted", "message=" + enc("Shopper cancelled tx"));
        } else if (!"Refund".equals(type) && (card.has("declined") && card.get("declined").getAsBoolean() || declined(amount))) {
            transaction.addProperty("result", "Refusal");
            response = failure("Refusal", "refusalReason=Refused&message=" + enc("Transaction declined"));
        } else {
            String psp = String.valueOf(++pspCounter);
            transaction.addProperty("result", "Success");
            transaction.addProperty("pspReference", psp);
            response = success("pspReference=" + psp + "&cardType=" + text(card, "brand"));
        }
        JsonObject body = new JsonObject();
        body.add("Response", response);
        JsonObject saleData = new JsonObject();
        saleData.add("SaleTransactionID", transaction.get("saleTransactionId"));
        body.add("SaleData", saleData);
        if (transaction.has("pspReference")) {
            JsonObject poiId = new JsonObject();
            poiId.addProperty("TransactionID", "T" + text(transaction, "pspReference").substring(8) + "." + text(transaction, "pspReference"));
            poiId.addProperty("TimeStamp", OffsetDateTime.now().toString());
            JsonObject poiData = new JsonObject();
            poiData.add("POITransactionID", poiId);
            body.add("POIData", poiData);
            transaction.addProperty("poiTransactionId", text(poiId, "TransactionID"));
            JsonObject authorized = new JsonObject();
            authorized.addProperty("AuthorizedAmount", amount);
            authorized.addProperty("Currency", text(amounts, "Currency"));
            JsonObject cardData = new JsonObject();
            cardData.addProperty("MaskedPan", text(card, "pan").substring(0, 6) + "******" + text(card, "pan").substring(12));
            cardData.addProperty("PaymentBrand", text(card, "brand"));
            JsonObject instrument = new JsonObject();
            instrument.add("CardData", cardData);
            instrument.addProperty("PaymentInstrumentType", "Card");
            JsonObject result = new JsonObject();
            result.add("AmountsResp", authorized);
            result.add("PaymentInstrumentData", instrument);
            result.addProperty("PaymentType", type);
            body.add("PaymentResult", result);
        }
        transaction.add("reply", body);
        return reply(header, "Payment", body);
    }

    private boolean declined(BigDecimal amount) {
        for (JsonElement e : data.getAsJsonArray("declinedAmounts")) {
            if (e.getAsBigDecimal().compareTo(amount) == 0) {
                return true;
            }
        }
        return false;
    }

    private JsonObject transactionStatus(JsonObject header, JsonObject request) {
        JsonObject reference = request.getAsJsonObject("MessageReference");
        String serviceId = reference == null ? null : text(reference, "ServiceID");
        JsonObject transaction = serviceId == null ? null : transactions.get(serviceId);
        if (transaction == null) {
            return reply(header, "TransactionStatus", failure("NotFound", "message=" + enc("No transaction " + serviceId)));
        }
        JsonObject body = success(null);
        JsonObject status = new JsonObject();
        status.add("Response", body);
        JsonObject repeated = new JsonObject();
        JsonObject repeatedHeader = new JsonObject();
        repeatedHeader.addProperty("MessageCategory", "Payment");
        repeatedHeader.addProperty("ServiceID", serviceId);
        repeated.add("MessageHeader", repeatedHeader);
        JsonObject messageBody = new JsonObject();
        messageBody.add("PaymentResponse", transaction.get("reply"));
        repeated.add("RepeatedResponseMessageBody", messageBody);
        status.add("RepeatedMessageResponse", repeated);
        return reply(header, "TransactionStatus", status);
    }

    /** An NFCRead operation (Base64 JSON in SaleToPOIData) reads the tapped card: a Classic sector or DESFire files. */
    private JsonObject cardAcquisition(JsonObject header, JsonObject request) {
        JsonObject saleData = request.getAsJsonObject("CardAcquisitionRequest").getAsJsonObject("SaleData");
        String encoded = saleData == null ? null : text(saleData, "SaleToPOIData");
        JsonObject card = presented == null ? null : find("nfcCards", presented);
        JsonObject body = new JsonObject();
        if (encoded == null || encoded.isEmpty()) {
            body.add("Response", failure("NotAllowed", "message=" + enc("No NFC operation")));
        } else if (card == null) {
            // With no NFC card presented, acquisition fails at once with Cancel, whereas a real
            // terminal waits for a card to be tapped.
            body.add("Response", failure("Cancel", "message=" + enc("No card presented")));
        } else {
            JsonObject operation = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("Operation").get(0).getAsJsonObject();
            String read = "MifareClassic".equals(text(operation, "Variant")) ? readClassic(card, operation) : readDesfire(card, operation);
            body.add("Response", read == null ? failure("NotFound", "message=" + enc("Card data not readable"))
                    : success("data=" + read + "&NFC.uid=" + text(card, "uid")));
        }
        presented = null;
        return reply(header, "CardAcquisition", body);
    }

    private String readClassic(JsonObject card, JsonObject operation) {
        JsonObject sectors = card.getAsJsonObject("classic");
        JsonArray nfcData = operation.getAsJsonArray("NFCData");
        JsonElement sector = nfcData == null || nfcData.isEmpty() ? null : nfcData.get(0).getAsJsonObject().get("Sector");
        return sectors == null || !sectors.has(sector == null ? "0" : sector.getAsString()) ? null
                : text(sectors, sector == null ? "0" : sector.getAsString());
    }

    private String readDesfire(JsonObject card, JsonObject operation) {
        JsonObject desfire = operation.getAsJsonArray("DesFireData").get(0).getAsJsonObject();
        JsonObject application = card.has("desfire") ? card.getAsJsonObject("desfire").getAsJsonObject(text(desfire, "AID")) : null;
        if (application == null) {
            return null;
        }
        StringBuilder read = new StringBuilder();
        JsonArray files = desfire.getAsJsonArray("FileIds");
        for (int i = 0; i < files.size(); i++) {
            String file = text(application, files.get(i).getAsString());
            if (file == null) {
                return null;
            }
            int offset = desfire.getAsJsonArray("FileOffsets").get(i).getAsInt() * 2;
            int end = Math.min(offset + desfire.getAsJsonArray("FileLengths").get(i).getAsInt() * 2, file.length());
            read.append(offset < end ? file.substring(offset, end) : "");
        }
        return read.toString();
    }

    /** ServiceIdentification is Base64 JSON with the scanner operation; the barcode held to the scanner is read. */
    private JsonObject admin(JsonObject header, JsonObject request) {
        JsonObject service = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(text(request, "ServiceIdentification")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String operation = text(service.getAsJsonArray("Operation").get(0).getAsJsonObject(), "Type");
        JsonObject body = new JsonObject();
        JsonObject barcode = shown == null ? null : find("barcodes", shown);
        if (!"ScanBarcode".equals(operation)) {
            body.add("Response", failure("NotAllowed", "message=" + enc("Unsupported " + operation)));
        } else if (barcode == null) {
            // With no barcode shown, the scan fails at once with Cancel, whereas a real scanner
            // keeps waiting for a barcode until its own timeout.
            body.add("Response", failure("Cancel", "message=" + enc("Scan timed out")));
        } else {
            JsonObject scanned = new JsonObject();
            scanned.addProperty("Data", text(barcode, "data"));
            scanned.addProperty("Symbology", text(barcode, "symbology"));
            JsonObject additional = new JsonObject();
            additional.add("Barcode", scanned);
            body.add("Response", success(enc("additionalData=" + gson.toJson(additional))));
        }
        shown = null;
        return reply(header, "Admin", body);
    }

    private JsonObject print(JsonObject header, JsonObject request) {
        JsonObject output = request.getAsJsonObject("PrintOutput");
        List<String> lines = new ArrayList<>();
        for (JsonElement e : output.getAsJsonObject("OutputContent").getAsJsonArray("OutputText")) {
            lines.add(text(e.getAsJsonObject(), "Text"));
        }
        printed.add(lines);
        JsonObject body = new JsonObject();
        body.add("Response", success(null));
        body.addProperty("DocumentQualifier", text(output, "DocumentQualifier"));
        return reply(header, "Print", body);
    }

    private JsonObject reply(JsonObject requestHeader, String category, JsonObject body) {
        JsonObject header = requestHeader.deepCopy();
        header.addProperty("MessageType", "Response");
        JsonObject response = new JsonObject();
        response.add("MessageHeader", header);
        response.add(category + "Response", body);
        JsonObject reply = new JsonObject();
        reply.add("SaleToPOIResponse", response);
        return reply;
    }

    private static JsonObject success(String additional) {
        JsonObject response = new JsonObject();
        response.addProperty("Result", "Success");
        if (additional != null) {
            response.addProperty("AdditionalResponse", additional);
        }
        return response;
    }

    private static JsonObject failure(String condition, String additional) {
        JsonObject response = new JsonObject();
        response.addProperty("Result", "Failure");
        response.addProperty("ErrorCondition", condition);
        response.addProperty("AdditionalResponse", additional);
        return response;
    }

    private JsonObject find(String list, String name) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (name.equals(text(e.getAsJsonObject(), "name"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
        System.out.println("payment terminal stand-in at " + new PaymentTerminal().start(port));
    }
}
