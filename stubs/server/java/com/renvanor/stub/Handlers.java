/*
 * Stand-in for the back-office web-shop service (see BackOfficeServer): registers the request handlers,
 * grouped by area in StartHandlers, ShiftHandlers and TableHandlers, and holds what they share: the
 * web-shop check of the request context, the error replies in the shapes the app reads, and look-ups
 * in the in-memory state.
 */
package com.renvanor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Pattern;

/** The request types the back-office stand-in answers, each changing or reading the server's state. */
final class Handlers {

    /** The text the web service gives when the shop id in the context is no GUID; the app matches it. */
    static final String MALFORMED_SHOP_ID = "An error occured before invokation of the method. Your request may be "
            + "malformed, or the method may not exist. Inner exception: Could not cast or convert from System.String "
            + "to System.Guid.";

    private static final Pattern GUID = Pattern.compile(
            "\\{?[0-9a-fA-F]{8}-?[0-9a-fA-F]{4}-?[0-9a-fA-F]{4}-?[0-9a-fA-F]{4}-?[0-9a-fA-F]{12}}?");

    private Handlers() {
    }

    static void register(BackOfficeServer server) {
        StartHandlers.register(server);
        ShiftHandlers.register(server);
        TableHandlers.register(server);
        TableOpsHandlers.register(server);
        OrderHandlers.register(server);
        CheckoutHandlers.register(server);
        CustomerHandlers.register(server);
        SalesHandlers.register(server);
        PrintHandlers.register(server);
    }

    /**
     * Registers a handler that runs only when the request's context names the web shop with its password;
     * any other request gets the service's error reply.
     */
    static void secured(BackOfficeServer server, String service, Function<JsonObject, Object> handler) {
        server.on(service, request -> {
            JsonObject context = object(request, "context");
            String shopId = str(context, "shopId");
            JsonObject webshop = server.state.getAsJsonObject("webshop");
            if (shopId != null && !GUID.matcher(shopId.trim()).matches()) {
                return fail(service, "CSP_SERVICE_INTERNAL_SYSTEM_ERROR", MALFORMED_SHOP_ID);
            }
            if (shopId == null || !sameId(shopId.trim().replaceAll("[{}]", ""), str(webshop, "id"))
                    || !str(webshop, "password").equals(str(context, "password"))) {
                return fail(service, "INVALID_WEBSHOP_CREDENTIALS", "Unknown web shop id or wrong password.");
            }
            return handler.apply(request);
        });
    }

    /**
     * A refusal in the shape the caller of the service reads: most replies carry result false and an error
     * code, the version reply a message, the translations reply success false, the log reply a result object,
     * and the list replies an empty list so the app's loops over them still run.
     */
    static JsonObject fail(String service, String errorCode, String message) {
        JsonObject reply = new JsonObject();
        switch (service) {
            case "GetTranslations":
                reply.addProperty("success", false);
                break;
            case "SendLogFile":
                JsonObject result = new JsonObject();
                result.addProperty("isValid", false);
                result.addProperty("message", message);
                reply.add("result", result);
                break;
            default:
                reply.addProperty("result", false);
        }
        reply.addProperty("errorCode", errorCode);
        reply.addProperty("message", message);
        switch (service) {
            case "LoadConfigurations":
                reply.add("applicationConfigurations", new JsonArray());
                break;
            case "ListPaymentMethods":
                reply.add("paymentMethods", new JsonArray());
                break;
            case "SwitchEmployeeShift":
                reply.add("validationResult", validation(false, message));
                break;
            default:
        }
        return reply;
    }

    static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        return reply;
    }

    static JsonObject validation(boolean valid, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("isValid", valid);
        result.addProperty("message", message);
        return result;
    }

    static JsonObject object(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static boolean flag(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** The array stored under key in the state, created empty when missing. */
    static JsonArray list(JsonObject state, String key) {
        if (!state.has(key) || !state.get(key).isJsonArray()) {
            state.add(key, new JsonArray());
        }
        return state.getAsJsonArray(key);
    }

    /** The first object of the array whose key holds value (ids compare as GUIDs, ignoring case). */
    static JsonObject find(JsonArray array, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : array) {
            if (e.isJsonObject() && sameId(value, str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean sameId(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (!e.isJsonNull() && sameId(value, e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** A copy of o without the server-side keys (PINs, rights, links) that no reply may carry. */
    static JsonObject without(JsonObject o, String... keys) {
        JsonObject copy = o.deepCopy();
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }

    static String now() {
        return LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    static String newId() {
        return UUID.randomUUID().toString();
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }
}
