/*
 * Stand-in for the back-office web-shop service (see BackOfficeServer): the requests of device set-up and
 * start-up (web-service version, configuration, device registration, payment methods, translations, ticket
 * messages, log files and device info), answered from the in-memory state.
 */
package com.renvanor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import static com.renvanor.stub.Handlers.contains;
import static com.renvanor.stub.Handlers.fail;
import static com.renvanor.stub.Handlers.find;
import static com.renvanor.stub.Handlers.list;
import static com.renvanor.stub.Handlers.now;
import static com.renvanor.stub.Handlers.object;
import static com.renvanor.stub.Handlers.ok;
import static com.renvanor.stub.Handlers.secured;
import static com.renvanor.stub.Handlers.str;
import static com.renvanor.stub.Handlers.without;

final class StartHandlers {

    private StartHandlers() {
    }

    static void register(BackOfficeServer server) {
        JsonObject state = server.state;

        secured(server, "GetWsdlVersion", request -> {
            JsonObject reply = ok();
            reply.addProperty("version", str(state.getAsJsonObject("webshop"), "wsdlVersion"));
            return reply;
        });

        secured(server, "LoadConfigurations", request -> {
            JsonObject configuration = new JsonObject();
            configuration.addProperty("configuration", configurationXml(state.getAsJsonObject("configuration")));
            JsonArray configurations = new JsonArray();
            configurations.add(configuration);
            JsonObject reply = ok();
            reply.add("applicationConfigurations", configurations);
            return reply;
        });

        secured(server, "ConfigureDevice", request -> {
            String deviceId = str(request, "deviceId");
            if (deviceId == null || deviceId.isEmpty()) {
                return fail("ConfigureDevice", "MISSING_DEVICE_ID", "The request names no device.");
            }
            JsonObject device = device(state, deviceId);
            device.addProperty("configured", now());
            if (str(request, "macId") != null) {
                device.addProperty("macId", str(request, "macId"));
            }
            JsonObject reply = ok();
            reply.add("data", deviceData(state));
            return reply;
        });

        secured(server, "ListPaymentMethods", request -> {
            String pointOfSaleId = str(object(request, "criteria"), "pointOfSaleId");
            JsonArray methods;
            if (pointOfSaleId == null || pointOfSaleId.isEmpty()) {
                methods = paymentMethods(state, null);
            } else {
                JsonObject pointOfSale = find(list(state, "pointsOfSale"), "id", pointOfSaleId);
                if (pointOfSale == null) {
                    return fail("ListPaymentMethods", "UNKNOWN_POINT_OF_SALE", "No point of sale " + pointOfSaleId + ".");
                }
                methods = paymentMethods(state, pointOfSale.getAsJsonArray("paymentMethodIds"));
            }
            JsonObject reply = ok();
            reply.add("paymentMethods", methods);
            return reply;
        });

        secured(server, "GetTranslations", request -> {
            String language = str(object(request, "criteria"), "language");
            if (language == null || language.isEmpty()) {
                language = str(object(request, "context"), "language");
            }
            JsonObject translations = state.getAsJsonObject("translations");
            for (Map.Entry<String, JsonElement> entry : translations.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(language)) {
                    JsonObject reply = entry.getValue().getAsJsonObject().deepCopy();
                    reply.addProperty("success", true);
                    return reply;
                }
            }
            return fail("GetTranslations", "UNKNOWN_LANGUAGE", "No translations for language " + language + ".");
        });

        secured(server, "GetTicketMessages", request -> {
            JsonObject reply = ok();
            reply.addProperty("tableId", str(request, "tableId"));
            reply.add("ticketMessages", list(state, "ticketMessages").deepCopy());
            return reply;
        });

        secured(server, "SendLogFile", request -> {
            String log = str(request, "logFile");
            if (log == null || log.isEmpty()) {
                return fail("SendLogFile", "EMPTY_LOG_FILE", "The log file is empty.");
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("deviceId", str(request, "deviceId"));
            entry.addProperty("received", now());
            entry.addProperty("logFile", log);
            list(state, "logFiles").add(entry);
            JsonObject result = new JsonObject();
            result.addProperty("isValid", true);
            JsonObject reply = new JsonObject();
            reply.add("result", result);
            return reply;
        });

        secured(server, "SendDeviceInfo", request -> {
            String deviceId = str(request, "deviceId");
            if (deviceId == null || deviceId.isEmpty()) {
                return fail("SendDeviceInfo", "MISSING_DEVICE_ID", "The request names no device.");
            }
            JsonObject device = device(state, deviceId);
            device.addProperty("macId", str(request, "macId"));
            device.addProperty("lastInfo", now());
            return ok();
        });
    }

    /** The registered device with this id, registered now when new. */
    private static JsonObject device(JsonObject state, String deviceId) {
        JsonArray devices = list(state, "devices");
        JsonObject device = find(devices, "deviceId", deviceId);
        if (device == null) {
            device = new JsonObject();
            device.addProperty("deviceId", deviceId);
            device.addProperty("registered", now());
            devices.add(device);
        }
        return device;
    }

    /** What a configured device gets: its cashiers, points of sale, sales zones and payment methods. */
    private static JsonObject deviceData(JsonObject state) {
        JsonObject data = new JsonObject();
        JsonArray cashiers = new JsonArray();
        for (JsonElement cashier : list(state, "cashiers")) {
            cashiers.add(without(cashier.getAsJsonObject(), "pin", "cardNo", "rfid", "rights"));
        }
        data.add("cashierCollection", cashiers);
        JsonArray pointsOfSale = new JsonArray();
        for (JsonElement pointOfSale : list(state, "pointsOfSale")) {
            pointsOfSale.add(without(pointOfSale.getAsJsonObject(), "allowDiscounts", "paymentMethodIds"));
        }
        data.add("pointOfSaleCollection", pointsOfSale);
        data.add("salesZoneCollection", list(state, "salesZones").deepCopy());
        data.add("paymentMethods", paymentMethods(state, null));
        JsonArray mobile = new JsonArray();
        for (JsonElement id : list(state, "mobilePaymentMethods")) {
            JsonObject method = new JsonObject();
            method.add("id", id.deepCopy());
            mobile.add(method);
        }
        data.add("mobilePaymentMethods", mobile);
        data.addProperty("defaultCustomerId", str(state, "defaultCustomerId"));
        data.add("printPOSEntryTicketApart", state.get("printPOSEntryTicketApart").deepCopy());
        return data;
    }

    /** The shop's payment methods, only those listed in ids when ids is given. */
    private static JsonArray paymentMethods(JsonObject state, JsonArray ids) {
        JsonArray methods = new JsonArray();
        for (JsonElement method : list(state, "paymentMethods")) {
            if (ids == null || contains(ids, str(method.getAsJsonObject(), "id"))) {
                methods.add(without(method.getAsJsonObject(), "kind"));
            }
        }
        return methods;
    }

    /**
     * The configuration as the XML text the app reads: one element per field (named like the field, first
     * letter upper case), a list as repeated elements, under a root and a Config element.
     */
    private static String configurationXml(JsonObject configuration) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<MobilePosConfiguration><Config>");
        appendXml(xml, configuration);
        return xml.append("</Config></MobilePosConfiguration>").toString();
    }

    private static void appendXml(StringBuilder xml, JsonObject object) {
        for (Map.Entry<String, JsonElement> field : object.entrySet()) {
            String name = Character.toUpperCase(field.getKey().charAt(0)) + field.getKey().substring(1);
            JsonElement value = field.getValue();
            Iterable<JsonElement> items = value.isJsonArray() ? value.getAsJsonArray() : List.of(value);
            for (JsonElement item : items) {
                xml.append('<').append(name).append('>');
                if (item.isJsonObject()) {
                    appendXml(xml, item.getAsJsonObject());
                } else if (!item.isJsonNull()) {
                    xml.append(item.getAsString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
                }
                xml.append("</").append(name).append('>');
            }
        }
    }
}
