/*
 * Stand-in for the printing agent, the separate print server on the restaurant's network that the app's
 * "dispatcher printing" sends tickets to. Not the real agent: a small HTTP server on 127.0.0.1 that lists
 * the waiter printers it drives (GET /GetWaiterPrinters) and takes print jobs (POST /PrintTicket with the
 * ticket's ESC/POS bytes as {"printData":[{"data":[...]}]}), printing each on its first printer: here the
 * bytes are kept, in order, for whoever looks at what came out.
 */
package com.renvanor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PrintingAgent {

    private final List<String> printers;
    private final List<byte[]> printed = new ArrayList<>();
    private HttpServer http;

    /** An agent driving the named printers (numbered from 1 in this order). */
    public PrintingAgent(String... printers) {
        this.printers = List.of(printers);
    }

    /** Starts listening on 127.0.0.1 (port 0 picks a free one) and returns the agent's address. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/GetWaiterPrinters", exchange -> answer(exchange, 200, printerList().toString()));
        http.createContext("/PrintTicket", this::print);
        http.start();
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    /** The tickets printed so far, each as the bytes the printer got. */
    public synchronized List<byte[]> printed() {
        return new ArrayList<>(printed);
    }

    /** The text of every ticket printed so far (ESC/POS commands left in), one after the other. */
    public synchronized String printedText() {
        StringBuilder text = new StringBuilder();
        printed.forEach(bytes -> text.append(new String(bytes, StandardCharsets.ISO_8859_1)));
        return text.toString();
    }

    private JsonArray printerList() {
        JsonArray list = new JsonArray();
        for (int i = 0; i < printers.size(); i++) {
            JsonObject printer = new JsonObject();
            printer.addProperty("PrinterNr", i + 1);
            printer.addProperty("PrinterType", 0);
            printer.addProperty("Name", printers.get(i));
            list.add(printer);
        }
        return list;
    }

    private void print(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        String error = null;
        List<byte[]> jobs = new ArrayList<>();
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JsonArray printData = body.isJsonObject() && body.getAsJsonObject().has("printData")
                    && body.getAsJsonObject().get("printData").isJsonArray() ? body.getAsJsonObject().getAsJsonArray("printData") : new JsonArray();
            for (JsonElement job : printData) {
                JsonElement data = job.isJsonObject() ? job.getAsJsonObject().get("data") : null;
                if (data == null || !data.isJsonArray() || data.getAsJsonArray().isEmpty()) {
                    continue;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                for (JsonElement b : data.getAsJsonArray()) {
                    int value = b.getAsInt();
                    if (value < 0 || value > 255) {
                        throw new IllegalArgumentException("not a byte: " + value);
                    }
                    bytes.write(value);
                }
                jobs.add(bytes.toByteArray());
            }
            if (printers.isEmpty()) {
                error = "NO_PRINTER";
            } else if (jobs.isEmpty()) {
                error = "NO_PRINT_DATA";
            }
        } catch (RuntimeException e) {
            error = "INVALID_PRINT_DATA";
        }
        if (error == null) {
            synchronized (this) {
                printed.addAll(jobs);
            }
        }
        reply.addProperty("result", error == null);
        reply.addProperty("errorCode", error);
        answer(exchange, 200, reply.toString());
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
