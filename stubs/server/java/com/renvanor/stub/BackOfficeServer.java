/*
 * Stand-in for the back-office web-shop service the app talks to (JSON over HTTP POST, one URL per request
 * type). Not the real server: a small program on 127.0.0.1 whose state lives in memory, seeded from
 * stubs/server/data.json. Each request type the app sends has a handler registered under its service name.
 */
package com.renvanor.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class BackOfficeServer {

    public static final Path DATA = Path.of(System.getProperty("stub.data", "stubs/server/data.json"));

    final Gson gson = new GsonBuilder().serializeNulls().create();
    final JsonObject state;
    private final Map<String, Function<JsonObject, Object>> handlers = new HashMap<>();
    private HttpServer http;

    public BackOfficeServer() throws IOException {
        state = JsonParser.parseString(Files.readString(DATA)).getAsJsonObject();
        Handlers.register(this);
    }

    void on(String serviceName, Function<JsonObject, Object> handler) {
        handlers.put(serviceName, handler);
    }

    /** Starts listening on 127.0.0.1 (port 0 picks a free one) and returns the base URL the app is given. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Gives the card terminal's endpoint: the terminal configuration (adyenData) the app loads carries it. */
    public void terminal(String endpoint) {
        synchronized (state) {
            Handlers.object(Handlers.object(Handlers.object(state, "configuration"), "commonSetting"), "adyenData")
                    .addProperty("terminalApiUrl", endpoint);
        }
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] out;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Function<JsonObject, Object> handler = handlers.get(name);
            if (handler == null) {
                status = 404;
                out = ("no such service: " + name).getBytes(StandardCharsets.UTF_8);
            } else {
                JsonElement request = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
                Object reply;
                synchronized (state) {
                    reply = handler.apply(request.isJsonObject() ? request.getAsJsonObject() : new JsonObject());
                }
                out = (reply instanceof String ? (String) reply : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        System.out.println("back-office stand-in at " + new BackOfficeServer().start(port));
    }
}
