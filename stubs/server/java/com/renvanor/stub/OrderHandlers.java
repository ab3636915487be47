/*
 * Stand-in for the back-office web-shop service (see BackOfficeServer): ordering. Not the real server: sale
 * lines sent to a table or, without a table, to the cashier's open sale at a point of sale; the article
 * master (state "articles": price, barcode, stock, minimumStock, activePeriods, modifiers, promotion,
 * customerMandatory) that prices them and keeps their stock; the menu built from it (state "menus"); the order, bill and kitchen
 * message tickets as ESC/POS bytes, kept in a print spool (state "printJobs"); and exhibition visits
 * (state "expositions": periods with weekdays and time slots, price groups, automatic and optional articles)
 * locked into the basket of a table (state "basketLocks").
 */
package com.renvanor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import static com.renvanor.stub.CheckoutHandlers.array;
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

final class OrderHandlers {

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String NO_GUID = "00000000-0000-0000-0000-000000000000";
    private static final String[] TABLE_STATUS = {"AVAILABLE", "OCCUPIED", "CONFLICT", "REQUEST_BILL"};
    private static final String[] TABLE_TYPE = {"ORDINAL", "GROUPED", "VIRTUAL", "SPLIT", "SEPARATOR"};
    private static final int TICKET_WIDTH = 42;

    private OrderHandlers() {
    }

    static void register(BackOfficeServer server) {
        JsonObject state = server.state;
        secured(server, "SendPosOrder", request -> sendOrder(state, request));
        secured(server, "FindArticles", request -> findArticles(state, request));
        secured(server, "GetSendOrderData", request -> orderTicket(state, request));
        secured(server, "GetRequestBillData", request -> billTicket(state, request));
        secured(server, "PrintInterTicketMessage", request -> kitchenMessage(state, request));
        secured(server, "FindExposition", request -> findExposition(state, request));
        secured(server, "ListExpositionPeriods", request -> listPeriods(state, request));
        secured(server, "FindExpositionPeriodDates", request -> periodDates(state, request));
        secured(server, "LockPosBasketItems", request -> lockBasket(state, request));
        secured(server, "ListPosBasketItems", request -> listLocks(state, request));
        secured(server, "UnlockPosBasketItems", request -> unlockBasket(state, request));
    }

    // ---------------------------------------------------------------- sale holders (tables, sales without table)

    /**
     * Where the sale lines of a request live: the table with this id, or, for no table id (or the empty GUID),
     * the open sale of the cashier at the point of sale (state "withoutTableSales"), made when create is set.
     * Null for an unknown table, or for a missing sale without table when create is not set.
     */
    static JsonObject holder(JsonObject state, String tableId, String pointOfSaleId, String employeeId, boolean create) {
        if (namesTable(tableId)) {
            return find(list(state, "tables"), "id", tableId);
        }
        for (JsonElement e : list(state, "withoutTableSales")) {
            JsonObject open = e.getAsJsonObject();
            if (sameId(pointOfSaleId, str(open, "pointOfSaleId")) && sameId(employeeId, str(open, "employeeId"))) {
                return open;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject open = new JsonObject();
        open.addProperty("pointOfSaleId", pointOfSaleId);
        open.addProperty("employeeId", employeeId);
        open.add("tableSale", new JsonArray());
        list(state, "withoutTableSales").add(open);
        return open;
    }

    /** Whether the id names a table: given, and not the empty GUID that stands for no table. */
    private static boolean namesTable(String tableId) {
        return tableId != null && !tableId.isEmpty() && !sameId(NO_GUID, tableId);
    }

    /** Whether the table is in use by another waiter and the cashier may not take over others' orders. */
    static boolean ownedByOther(JsonObject table, String employeeId, JsonObject cashier) {
        return num(table, "tableStatus") != 0 && str(table, "employeeId") != null && !sameId(employeeId, str(table, "employeeId"))
                && !flag(object(cashier, "rights"), "openOtherEmployeeOrders");
    }

    static boolean isTable(JsonObject holder) {
        return holder.has("tableType");
    }

    static JsonArray sales(JsonObject holder) {
        if (!holder.has("tableSale") || !holder.get("tableSale").isJsonArray()) {
            holder.add("tableSale", new JsonArray());
        }
        return holder.getAsJsonArray("tableSale");
    }

    /**
     * Prices every line again (promotions count the whole holder; a line without kitchen note gets an empty
     * one, as the service sends it) and sets the state that goes with the
     * lines: a table with lines is occupied and owned by its waiter (employeeId, or the one who rang up the
     * lines when it had none); a table without lines is available, unowned and has no printed bill; an open
     * sale without table that has no lines is dropped.
     */
    static void settle(JsonObject state, JsonObject holder, String employeeId) {
        JsonArray sales = sales(holder);
        Map<String, Integer> quantities = new HashMap<>();
        for (JsonElement e : sales) {
            JsonObject line = e.getAsJsonObject();
            price(state, line);
            if (str(line, "extraDescription") == null) {
                line.addProperty("extraDescription", "");
            }
            String articleId = str(line, "articleId");
            if (articleId != null) {
                quantities.merge(articleId.toLowerCase(Locale.ROOT), (int) num(line, "quantity"), Integer::sum);
            }
        }
        for (JsonElement e : sales) {
            JsonObject line = e.getAsJsonObject();
            String articleId = str(line, "articleId");
            if (articleId == null) {
                continue;
            }
            JsonObject promotion = object(article(state, articleId), "promotion");
            double gross = num(line, "amount");
            double discount = 0;
            if (promotion != null && num(line, "quantity") > 0
                    && quantities.getOrDefault(articleId.toLowerCase(Locale.ROOT), 0) >= num(promotion, "minimumQuantity")) {
                discount = round(gross * num(promotion, "discountPercentage") / 100);
            }
            line.addProperty("promotionRuleDiscountAmount", discount);
            line.addProperty("amount", round(gross - discount));
            line.addProperty("TotalPrice", round(gross - discount));
        }
        if (!isTable(holder)) {
            if (sales.size() == 0) {
                list(state, "withoutTableSales").remove(holder);
            }
            return;
        }
        if (sales.size() == 0) {
            holder.addProperty("tableStatus", 0);
            holder.add("employeeId", JsonNull.INSTANCE);
            holder.addProperty("ticketPrinted", false);
        } else {
            if (num(holder, "tableStatus") == 0) {
                holder.addProperty("tableStatus", 1);
            }
            if (str(holder, "employeeId") == null) {
                holder.addProperty("employeeId", employeeId);
            }
        }
    }

    /**
     * The gross amount of an article line: the unit price is the custom price, else the article's price,
     * less the waiter's discount percentage (a line of an article the server does not know, such as a credit
     * line, keeps the price the app sent as its custom price); modifiers are priced from the article's
     * modifier values and counted per unit. Lines without article (text, visits) keep their amount.
     */
    private static void price(JsonObject state, JsonObject line) {
        String articleId = str(line, "articleId");
        if (articleId == null) {
            if (!line.has("amount")) {
                line.addProperty("amount", 0.0);
            }
            line.addProperty("promotionRuleDiscountAmount", num(line, "promotionRuleDiscountAmount"));
            return;
        }
        JsonObject article = article(state, articleId);
        double base = line.has("customPrice") && !line.get("customPrice").isJsonNull() ? num(line, "customPrice")
                : article != null ? num(article, "price") : num(line, "unitPrice");
        double unit = round(base * (100 - num(line, "waiterPadDiscountPercentage")) / 100);
        line.addProperty("waiterPadDiscountPercentage", num(line, "waiterPadDiscountPercentage"));
        double modifiers = 0;
        for (JsonElement m : array(line, "modifiers")) {
            JsonObject modifier = m.getAsJsonObject();
            JsonObject value = modifierValue(article, modifier);
            if (value != null) {
                modifier.addProperty("amount", num(value, "unitPrice"));
                modifier.addProperty("articleModifierValueDescription", str(value, "name"));
            }
            modifiers += num(modifier, "amount");
        }
        line.addProperty("unitPrice", unit);
        line.addProperty("amount", round((unit + modifiers) * num(line, "quantity")));
    }

    /** The modifier value of the article that a line's modifier names, by id or else by value name. */
    private static JsonObject modifierValue(JsonObject article, JsonObject modifier) {
        for (JsonElement c : array(article, "modifiers")) {
            for (JsonElement v : array(c.getAsJsonObject(), "articleModifierValueCollection")) {
                JsonObject value = v.getAsJsonObject();
                if (sameId(str(modifier, "id"), str(value, "id"))
                        || (str(modifier, "articleModifierValueDescription") != null
                        && str(modifier, "articleModifierValueDescription").equalsIgnoreCase(str(value, "name")))) {
                    return value;
                }
            }
        }
        return null;
    }

    static JsonObject article(JsonObject state, String articleId) {
        return find(list(state, "articles"), "id", articleId);
    }

    /** Why an article cannot be ordered now in this quantity on top of what the order takes already, or null. */
    private static String unavailable(JsonObject article, int quantity, int taken) {
        if (article == null || !activeNow(article.getAsJsonArray("activePeriods"))) {
            return "INACTIVE_ITEM";
        }
        if (!article.has("stock") || article.get("stock").isJsonNull() || quantity <= 0) {
            return null;
        }
        double left = num(article, "stock") - taken - quantity;
        if (left < 0) {
            return "ITEM_LEDGER_NEGATIVE";
        }
        if (article.has("minimumStock") && left < num(article, "minimumStock")) {
            return "ITEM_LEDGER_UNDER_MINIMUM";
        }
        return null;
    }

    /** No periods means always active; otherwise now must lie within one of them (bounds included). */
    private static boolean activeNow(JsonArray periods) {
        if (periods == null || periods.size() == 0) {
            return true;
        }
        LocalDateTime now = LocalDateTime.now();
        for (JsonElement e : periods) {
            LocalDateTime from = parse(str(e.getAsJsonObject(), "from"));
            LocalDateTime until = parse(str(e.getAsJsonObject(), "until"));
            if (from != null && until != null && !now.isBefore(from) && !now.isAfter(until)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- SendPosOrder

    /**
     * Applies the lines of the request to the table (or the sale without table): a line without id, or with
     * an id the table does not know, is new and gets a server id; a line with a known id and quantity 0 is
     * deleted, with another quantity it replaces that line (quantity, price, discount, modifiers, note); a
     * negative line without known id takes back that many of the same article (same modifiers) and is kept
     * as a negative line only for a credit sale, or at a point of sale with a fiscal data module (fdmActive),
     * whose journal keeps every cancellation as its own line. Articles that are inactive or short of stock
     * refuse the whole request with the refused lines in errorCollection, for the app to offer them back.
     * Stock is taken by ordered lines and given back by deleted ones.
     */
    private static Object sendOrder(JsonObject state, JsonObject request) {
        String tableId = str(request, "tableId");
        String employeeId = str(request, "employeeId");
        JsonArray lines = array(request, "tableSales");
        JsonObject cashier = find(list(state, "cashiers"), "id", employeeId);
        if (cashier == null) {
            return refuse(tableId, "UNKNOWN_EMPLOYEE", "Unknown cashier.", null);
        }
        if (lines.size() == 0) {
            return refuse(tableId, "EMPTY_ORDER", "The order has no lines.", null);
        }
        JsonObject holder = holder(state, tableId, str(request, "pointOfSaleId"), employeeId, false);
        if (holder == null && namesTable(tableId)) {
            return refuse(tableId, "UNKNOWN_TABLE", "Unknown table.", null);
        }
        boolean otherRights = flag(object(cashier, "rights"), "openOtherEmployeeOrders");
        if (holder != null && isTable(holder) && ownedByOther(holder, employeeId, cashier)) {
            return refuse(tableId, "RIGHTS_CHANGE_OTHER_EMPLOYEE_TABLE", "The table belongs to another waiter.", null);
        }

        JsonArray sales = holder == null ? new JsonArray() : sales(holder).deepCopy();
        Map<String, Integer> taken = new HashMap<>();
        JsonArray errors = new JsonArray();
        String errorCode = null;
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            int quantity = (int) num(line, "quantity");
            String articleId = str(line, "articleId");
            String key = articleId == null ? null : articleId.toLowerCase(Locale.ROOT);
            JsonObject existing = str(line, "id") == null ? null : find(sales, "id", str(line, "id"));
            if (existing != null) {
                if (str(existing, "employeeId") != null && !sameId(employeeId, str(existing, "employeeId")) && !otherRights) {
                    return refuse(tableId, "RIGHTS_CHANGE_OTHER_EMPLOYEE_ORDERS", "The line was ordered by another waiter.", null);
                }
                String existingKey = str(existing, "articleId") == null ? null : str(existing, "articleId").toLowerCase(Locale.ROOT);
                int more = quantity - (int) num(existing, "quantity");
                String problem = more > 0 && existingKey != null
                        ? unavailable(article(state, existingKey), more, taken.getOrDefault(existingKey, 0)) : null;
                if (problem != null) {
                    errorCode = errorCode == null ? problem : errorCode;
                    errors.add(error(line));
                    continue;
                }
                if (existingKey != null) {
                    taken.merge(existingKey, more, Integer::sum);
                }
                if (quantity == 0) {
                    sales.remove(existing);
                } else {
                    existing.addProperty("quantity", quantity);
                    for (String field : new String[]{"customPrice", "waiterPadDiscountPercentage", "modifiers",
                            "extraDescription", "customerID", "CustomerPriceGroupId", "toDeliver"}) {
                        if (line.has(field)) {
                            existing.add(field, line.get(field).deepCopy());
                        } else if (!field.equals("customPrice") || existingKey == null || article(state, existingKey) != null) {
                            existing.remove(field);
                        }
                    }
                }
            } else if (quantity < 0 && articleId != null && flag(find(list(state, "pointsOfSale"), "id", str(request, "pointOfSaleId")), "fdmActive")) {
                if (net(sales, line) < -quantity) {
                    return refuse(tableId, "NEGATIVE_SALES_NOT_ALLOWED", "Nothing of this article to take back.", null);
                }
                sales.add(newLine(state, line, quantity, employeeId, sales));
                taken.merge(key, quantity, Integer::sum);
            } else if (quantity < 0 && articleId != null) {
                int left = takeBack(sales, line, -quantity);
                taken.merge(key, -(-quantity - left), Integer::sum);
                if (left > 0) {
                    if (!flag(line, "CreditSale")) {
                        return refuse(tableId, "NEGATIVE_SALES_NOT_ALLOWED", "Nothing of this article to take back.", null);
                    }
                    sales.add(newLine(state, line, -left, employeeId, sales));
                    taken.merge(key, -left, Integer::sum);
                }
            } else if (quantity != 0 || articleId == null) {
                String problem = articleId == null ? null : unavailable(article(state, articleId), quantity, taken.getOrDefault(key, 0));
                if (problem != null) {
                    errorCode = errorCode == null ? problem : errorCode;
                    errors.add(error(line));
                    continue;
                }
                sales.add(newLine(state, line, quantity, employeeId, sales));
                if (key != null) {
                    taken.merge(key, quantity, Integer::sum);
                }
            }
        }
        if (errorCode != null) {
            return refuse(tableId, errorCode, "Some articles cannot be ordered.", errors);
        }

        if (holder == null) {
            holder = holder(state, tableId, str(request, "pointOfSaleId"), employeeId, true);
        }
        boolean changed = !sales(holder).equals(sales);
        holder.add("tableSale", sales);
        for (Map.Entry<String, Integer> entry : taken.entrySet()) {
            JsonObject article = article(state, entry.getKey());
            if (article != null && article.has("stock") && !article.get("stock").isJsonNull()) {
                article.addProperty("stock", (int) num(article, "stock") - entry.getValue());
            }
        }
        if (changed && isTable(holder)) {
            holder.addProperty("ticketPrinted", false);
        }
        settle(state, holder, employeeId);
        JsonObject reply = ok();
        reply.addProperty("tableId", tableId);
        reply.add("tableSaleCollection", sales(holder).deepCopy());
        reply.add("errorCollection", new JsonArray());
        return reply;
    }

    /**
     * Takes back up to count units from the lines of the same article with the same modifiers, lines with
     * the same unit price first and newest first; lines that reach 0 go. Returns what could not be taken.
     */
    private static int takeBack(JsonArray sales, JsonObject line, int count) {
        List<JsonObject> candidates = new ArrayList<>();
        for (int i = sales.size() - 1; i >= 0; i--) {
            JsonObject sale = sales.get(i).getAsJsonObject();
            if (sameId(str(line, "articleId"), str(sale, "articleId")) && num(sale, "quantity") > 0
                    && modifierNames(sale).equals(modifierNames(line))) {
                if (line.has("unitPrice") && num(sale, "unitPrice") == num(line, "unitPrice")) {
                    candidates.add(0, sale);
                } else {
                    candidates.add(sale);
                }
            }
        }
        for (JsonObject sale : candidates) {
            if (count == 0) {
                break;
            }
            int take = Math.min(count, (int) num(sale, "quantity"));
            count -= take;
            if (take == (int) num(sale, "quantity")) {
                sales.remove(sale);
            } else {
                sale.addProperty("quantity", (int) num(sale, "quantity") - take);
            }
        }
        return count;
    }

    /** What the lines of the same article and modifiers hold, cancellation lines subtracted. */
    private static int net(JsonArray sales, JsonObject line) {
        int net = 0;
        for (JsonElement e : sales) {
            JsonObject sale = e.getAsJsonObject();
            if (sameId(str(line, "articleId"), str(sale, "articleId")) && modifierNames(sale).equals(modifierNames(line))) {
                net += (int) num(sale, "quantity");
            }
        }
        return net;
    }

    private static TreeSet<String> modifierNames(JsonObject line) {
        TreeSet<String> names = new TreeSet<>();
        for (JsonElement m : array(line, "modifiers")) {
            String name = str(m.getAsJsonObject(), "articleModifierValueDescription");
            names.add(name == null ? String.valueOf(str(m.getAsJsonObject(), "id")) : name.toLowerCase(Locale.ROOT));
        }
        return names;
    }

    /** A new line as the app sent it, with a server id, the article's text and division, the waiter and time. */
    private static JsonObject newLine(JsonObject state, JsonObject line, int quantity, String employeeId, JsonArray sales) {
        JsonObject sale = line.deepCopy();
        JsonObject article = article(state, str(line, "articleId"));
        sale.addProperty("id", newId());
        sale.addProperty("quantity", quantity);
        sale.addProperty("sequence", nextSequence(sales));
        sale.addProperty("createTimestamp", now());
        sale.addProperty("employeeId", employeeId);
        if (str(sale, "tableSaleType") == null) {
            sale.addProperty("tableSaleType", str(line, "articleId") == null ? "3" : "Item");
        }
        if (article != null) {
            sale.addProperty("description", str(article, "description"));
            if (str(article, "divisionId") != null) {
                sale.addProperty("divisionId", str(article, "divisionId"));
            }
        } else if (!sale.has("customPrice") && sale.has("unitPrice")) {
            sale.add("customPrice", sale.get("unitPrice").deepCopy());
        }
        if (!sale.has("modifiers")) {
            sale.add("modifiers", new JsonArray());
        }
        sale.remove("customer");
        return sale;
    }

    /** The sequence number the next line of the holder gets: one above the highest so far. */
    private static String nextSequence(JsonArray sales) {
        int sequence = 0;
        for (JsonElement e : sales) {
            try {
                sequence = Math.max(sequence, Integer.parseInt(String.valueOf(str(e.getAsJsonObject(), "sequence"))));
            } catch (NumberFormatException ignored) {
                // a line without a numeric sequence does not count
            }
        }
        return String.valueOf(sequence + 1);
    }

    private static JsonObject error(JsonObject line) {
        JsonObject error = new JsonObject();
        error.add("tableSale", line.deepCopy());
        return error;
    }

    /** A refused send: result false with the code the app switches on, the table's lines as they stay. */
    private static JsonObject refuse(String tableId, String errorCode, String message, JsonArray errors) {
        JsonObject reply = fail("SendPosOrder", errorCode, message);
        reply.addProperty("tableId", tableId);
        reply.add("tableSaleCollection", new JsonArray());
        reply.add("errorCollection", errors == null ? new JsonArray() : errors);
        return reply;
    }

    // ---------------------------------------------------------------- FindArticles

    /** Articles whose barcode is the code, else whose number is, else whose description contains it. */
    private static Object findArticles(JsonObject state, JsonObject request) {
        String code = str(object(request, "searchCriteria"), "barcode");
        if (code == null || code.trim().isEmpty()) {
            return fail("FindArticles", "MISSING_SEARCH_CRITERIA", "Give a barcode or a text.");
        }
        code = code.trim();
        JsonArray found = new JsonArray();
        for (String field : new String[]{"barcode", "number"}) {
            for (JsonElement e : list(state, "articles")) {
                if (code.equalsIgnoreCase(str(e.getAsJsonObject(), field))) {
                    found.add(articleReply(e.getAsJsonObject(), 1));
                }
            }
            if (found.size() > 0) {
                break;
            }
        }
        if (found.size() == 0) {
            for (JsonElement e : list(state, "articles")) {
                String description = str(e.getAsJsonObject(), "description");
                if (description != null && description.toLowerCase(Locale.ROOT).contains(code.toLowerCase(Locale.ROOT))) {
                    found.add(articleReply(e.getAsJsonObject(), 1));
                }
            }
        }
        JsonObject reply = ok();
        reply.add("articles", found);
        return reply;
    }

    /** An article in the shape the app reads (its price as amount). */
    private static JsonObject articleReply(JsonObject article, int quantity) {
        JsonObject reply = new JsonObject();
        reply.addProperty("id", str(article, "id"));
        reply.addProperty("articleId", str(article, "id"));
        reply.addProperty("divisionId", str(article, "divisionId"));
        reply.addProperty("description", str(article, "description"));
        reply.addProperty("name", str(article, "description"));
        reply.addProperty("quantity", quantity);
        reply.addProperty("amount", num(article, "price"));
        reply.add("activePeriods", article.has("activePeriods") ? article.get("activePeriods").deepCopy() : new JsonArray());
        reply.add("linkedPrices", article.has("linkedPrices") ? article.get("linkedPrices").deepCopy() : new JsonArray());
        reply.add("modifiers", new JsonArray());
        return reply;
    }

    // ---------------------------------------------------------------- menu

    /**
     * The menu as the app's menu configuration reads it (posMenuCollection: categories with menu buttons and
     * sub menus), built from state "menus" and the article master: one button per article (price, colour,
     * active periods, modifiers), per exposition, or per link to a sub menu, placed five to a row.
     */
    static JsonObject menuConfiguration(JsonObject state) {
        JsonArray collections = new JsonArray();
        for (JsonElement menu : list(state, "menus")) {
            collections.add(menuCollection(state, menu.getAsJsonObject()));
        }
        JsonObject configuration = new JsonObject();
        configuration.add("posMenuCollection", collections);
        return configuration;
    }

    private static JsonObject menuCollection(JsonObject state, JsonObject menu) {
        JsonObject collection = new JsonObject();
        collection.addProperty("id", str(menu, "id"));
        collection.addProperty("name", str(menu, "name"));
        JsonArray buttons = new JsonArray();
        JsonArray items = array(menu, "buttons");
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            JsonObject button = new JsonObject();
            button.addProperty("id", UUID.nameUUIDFromBytes((str(menu, "id") + "|" + i).getBytes(StandardCharsets.UTF_8)).toString());
            button.addProperty("row", i / 5);
            button.addProperty("column", i % 5);
            button.addProperty("color", str(item, "color") != null ? str(item, "color") : str(menu, "color"));
            button.addProperty("groupSales", false);
            button.addProperty("customerMandatory", 0);
            button.addProperty("digitalWalletItem", false);
            button.addProperty("waiterPadDiscountPercentage", 0.0);
            JsonObject article = article(state, str(item, "articleId"));
            JsonObject exposition = find(list(state, "expositions"), "id", str(item, "expositionId"));
            if (article != null) {
                button.addProperty("name", str(article, "description"));
                button.addProperty("articleId", str(article, "id"));
                button.addProperty("unitPrice", String.valueOf(num(article, "price")));
                button.addProperty("allowCustomPrice", flag(article, "allowCustomPrice"));
                button.add("activePeriods", article.has("activePeriods") ? article.get("activePeriods").deepCopy() : new JsonArray());
                button.add("articleModifierCollection", article.has("modifiers") ? article.get("modifiers").deepCopy() : new JsonArray());
                button.addProperty("customerMandatory", flag(article, "customerMandatory") ? 1 : 0);
            } else if (exposition != null) {
                button.addProperty("name", str(exposition, "name"));
                button.addProperty("expositionId", str(exposition, "id"));
            } else {
                button.addProperty("name", str(item, "name"));
                button.addProperty("menuId", str(item, "menuId"));
            }
            buttons.add(button);
        }
        collection.add("menuButtons", buttons);
        JsonArray subMenus = new JsonArray();
        for (JsonElement sub : array(menu, "subMenus")) {
            subMenus.add(menuCollection(state, sub.getAsJsonObject()));
        }
        collection.add("subMenus", subMenus);
        return collection;
    }

    // ---------------------------------------------------------------- tickets

    /**
     * The kitchen ticket of the lines just sent (tableSaleIds; all lines of the table without them):
     * quantities, articles, modifiers and notes, no prices.
     */
    private static Object orderTicket(JsonObject state, JsonObject request) {
        JsonObject holder = holder(state, str(request, "tableId"), str(request, "pointOfSaleId"), str(request, "employeeId"), false);
        if (holder == null) {
            return fail("GetSendOrderData", "UNKNOWN_TABLE", "Unknown table or no open sale.");
        }
        JsonArray ids = array(request, "tableSaleIds");
        List<String> lines = header(state, holder, request, "ORDER");
        int count = 0;
        for (JsonElement e : sales(holder)) {
            JsonObject sale = e.getAsJsonObject();
            if (ids.size() > 0 && !contains(ids, str(sale, "id"))) {
                continue;
            }
            count++;
            lines.add((int) num(sale, "quantity") + " x " + str(sale, "description"));
            for (String detail : details(sale, false)) {
                lines.add(detail);
            }
        }
        if (count == 0) {
            return fail("GetSendOrderData", "NO_SALES", "No lines to print.");
        }
        return printReply(state, holder, request, "order", lines);
    }

    /** The bill of the table: every line with its amount, discounts, and the total; the bill counts as printed. */
    private static Object billTicket(JsonObject state, JsonObject request) {
        JsonObject holder = holder(state, str(request, "tableId"), str(request, "pointOfSaleId"), str(request, "employeeId"), false);
        if (holder == null) {
            return fail("GetRequestBillData", "UNKNOWN_TABLE", "Unknown table or no open sale.");
        }
        if (sales(holder).size() == 0) {
            return fail("GetRequestBillData", "NO_SALES", "The table has no sales.");
        }
        String currency = str(object(state, "configuration"), "currency");
        List<String> lines = header(state, holder, request, "BILL");
        double total = 0;
        for (JsonElement e : sales(holder)) {
            JsonObject sale = e.getAsJsonObject();
            double base = str(sale, "articleId") != null ? num(sale, "quantity") * num(sale, "unitPrice")
                    : num(sale, "amount") + num(sale, "promotionRuleDiscountAmount");
            lines.add(columns((int) num(sale, "quantity") + " x " + str(sale, "description"), money(base)));
            for (String detail : details(sale, true)) {
                lines.add(detail);
            }
            if (num(sale, "promotionRuleDiscountAmount") > 0) {
                lines.add(columns("    Promotion", money(-num(sale, "promotionRuleDiscountAmount"))));
            }
            total += num(sale, "amount");
        }
        lines.add(repeat('-'));
        lines.add(columns("TOTAL", (currency == null ? "" : currency + " ") + money(round(total))));
        if (isTable(holder)) {
            holder.addProperty("ticketPrinted", true);
        }
        return printReply(state, holder, request, "bill", lines);
    }

    /** Records the message for the kitchen printer of the table's zone (the spool) and reports it printed. */
    private static Object kitchenMessage(JsonObject state, JsonObject request) {
        JsonObject table = find(list(state, "tables"), "id", str(request, "tableId"));
        if (table == null) {
            return fail("PrintInterTicketMessage", "UNKNOWN_TABLE", "Unknown table.");
        }
        JsonObject message = find(list(state, "ticketMessages"), "id", str(request, "ticketMessageCode"));
        String text = str(request, "ticketMessageText");
        if ((text == null || text.trim().isEmpty()) && message == null) {
            return fail("PrintInterTicketMessage", "EMPTY_MESSAGE", "The message is empty.");
        }
        List<String> lines = header(state, table, request, "MESSAGE");
        if (message != null) {
            lines.add(str(message, "shortName"));
        }
        lines.add(text == null || text.trim().isEmpty() ? str(message, "message") : text);
        spool(state, table, request, "message", lines);
        JsonObject reply = ok();
        reply.addProperty("printingSuccess", true);
        return reply;
    }

    private static List<String> header(JsonObject state, JsonObject holder, JsonObject request, String title) {
        List<String> lines = new ArrayList<>();
        lines.add(str(object(state, "webshop"), "name"));
        lines.add(title);
        JsonObject waiter = find(list(state, "cashiers"), "id", str(request, "employeeId"));
        String where = isTable(holder) ? "Table " + str(holder, "name") : "Counter";
        lines.add(columns(where, waiter == null ? "" : str(waiter, "name")));
        lines.add(LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm")));
        lines.add(repeat('-'));
        return lines;
    }

    /** Modifier, discount and note lines under a sale line, with amounts on a bill. */
    private static List<String> details(JsonObject sale, boolean prices) {
        List<String> lines = new ArrayList<>();
        for (JsonElement m : array(sale, "modifiers")) {
            JsonObject modifier = m.getAsJsonObject();
            String text = "    + " + str(modifier, "articleModifierValueDescription");
            lines.add(prices && num(modifier, "amount") != 0 ? columns(text, money(num(modifier, "amount") * num(sale, "quantity"))) : text);
        }
        if (prices && num(sale, "waiterPadDiscountPercentage") > 0) {
            lines.add("    Discount " + money(num(sale, "waiterPadDiscountPercentage")) + "%");
        }
        String note = str(sale, "extraDescription");
        if (!prices && note != null && !note.trim().isEmpty()) {
            lines.add("    ! " + note.trim());
        }
        return lines;
    }

    private static JsonObject printReply(JsonObject state, JsonObject holder, JsonObject request, String kind, List<String> lines) {
        return PrintHandlers.printData(spool(state, holder, request, kind, lines));
    }

    /**
     * Puts the ticket in the print spool (state "printJobs": id, kind, tableId, pointOfSaleId, employeeId,
     * created, pending, text) and returns its ESC/POS bytes: initialise, code page ISO-8859-15, the title in
     * bold double size, the lines, feed and cut.
     */
    private static byte[] spool(JsonObject state, JsonObject holder, JsonObject request, String kind, List<String> lines) {
        JsonObject job = new JsonObject();
        job.addProperty("id", newId());
        job.addProperty("kind", kind);
        job.addProperty("tableId", isTable(holder) ? str(holder, "id") : null);
        job.addProperty("pointOfSaleId", str(request, "pointOfSaleId"));
        job.addProperty("employeeId", str(request, "employeeId"));
        job.addProperty("created", now());
        job.addProperty("pending", true);
        job.addProperty("text", String.join("\n", lines));
        list(state, "printJobs").add(job);

        Charset charset = Charset.forName("ISO-8859-15");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{0x1B, 0x40, 0x1B, 0x74, 40, 0x1B, 0x61, 1});
        out.writeBytes((lines.get(0) + "\n").getBytes(charset));
        out.writeBytes(new byte[]{0x1B, 0x45, 1, 0x1D, 0x21, 0x11});
        out.writeBytes((lines.get(1) + "\n").getBytes(charset));
        out.writeBytes(new byte[]{0x1D, 0x21, 0x00, 0x1B, 0x45, 0, 0x1B, 0x61, 0});
        for (String line : lines.subList(2, lines.size())) {
            out.writeBytes((line + "\n").getBytes(charset));
        }
        out.writeBytes(new byte[]{0x1B, 0x64, 4, 0x1D, 0x56, 66, 0});
        return out.toByteArray();
    }

    private static String columns(String left, String right) {
        int space = TICKET_WIDTH - left.length() - right.length();
        if (space < 1) {
            return left + "\n" + " ".repeat(Math.max(0, TICKET_WIDTH - right.length())) + right;
        }
        return left + " ".repeat(space) + right;
    }

    private static String repeat(char c) {
        return String.valueOf(c).repeat(TICKET_WIDTH);
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    // ---------------------------------------------------------------- expositions

    /**
     * The exposition with its prices, automatic articles and optional articles. From web-shop version 8.4.2 on
     * the app reads the list wrapped in a result object, before that at the top level.
     */
    private static Object findExposition(JsonObject state, JsonObject request) {
        JsonObject criteria = object(request, "searchCriteria");
        JsonObject exposition = find(list(state, "expositions"), "id", str(criteria, "expositionId"));
        JsonObject includes = object(criteria, "includes");
        JsonObject inner = ok();
        JsonArray expositions = new JsonArray();
        if (exposition == null) {
            inner = fail("FindExposition", "UNKNOWN_EXPOSITION", "Unknown exposition.");
        } else {
            JsonObject reply = new JsonObject();
            reply.addProperty("id", str(exposition, "id"));
            reply.addProperty("name", str(exposition, "name"));
            reply.addProperty("allowOverbooking", flag(exposition, "allowOverbooking"));
            reply.addProperty("maxVisitorsPerGroup", (int) num(exposition, "maxVisitorsPerGroup"));
            reply.addProperty("maxVisitorsPerPeriod", (int) num(exposition, "maxVisitorsPerPeriod"));
            reply.addProperty("startDate", str(exposition, "startDate"));
            reply.addProperty("endDate", str(exposition, "endDate"));
            boolean pricing = includes == null || flag(includes, "pricing") || flag(includes, "allPricing");
            boolean articles = includes == null || flag(includes, "articles") || flag(includes, "allArticles");
            reply.add("prices", pricing ? array(exposition, "prices").deepCopy() : new JsonArray());
            JsonArray automatic = new JsonArray();
            JsonArray optional = new JsonArray();
            if (articles) {
                for (JsonElement id : array(exposition, "automaticArticleIds")) {
                    JsonObject article = article(state, id.getAsString());
                    if (article != null) {
                        automatic.add(articleReply(article, 1));
                    }
                }
                for (JsonElement id : array(exposition, "optionalArticleIds")) {
                    JsonObject article = article(state, id.getAsString());
                    if (article != null) {
                        JsonObject item = new JsonObject();
                        item.addProperty("articleId", str(article, "id"));
                        item.addProperty("description", str(article, "description"));
                        item.addProperty("minPrice", num(article, "price"));
                        item.add("activePeriods", article.has("activePeriods") ? article.get("activePeriods").deepCopy() : new JsonArray());
                        item.add("article", articleReply(article, 1));
                        item.addProperty("quantity", 0);
                        optional.add(item);
                    }
                }
            }
            reply.add("articles", automatic);
            reply.add("optionalArticles", optional);
            expositions.add(reply);
        }
        inner.add("expositions", expositions);
        if (!wrappedExpositions(state)) {
            return inner;
        }
        JsonObject reply = new JsonObject();
        reply.add("result", inner);
        return reply;
    }

    /** Whether the announced web-shop version is 8.4.2 or later, read the way the app compares versions. */
    private static boolean wrappedExpositions(JsonObject state) {
        String version = str(object(state, "webshop"), "wsdlVersion");
        try {
            String digits = version.replace(".", "");
            return Integer.parseInt(digits.substring(Math.max(0, digits.length() - 3))) >= 842;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The time slots of the exposition that overlap the range (without range: from now on, up to a year),
     * each with its occupancy.
     */
    private static Object listPeriods(JsonObject state, JsonObject request) {
        JsonObject criteria = object(request, "searchCriteria");
        JsonObject exposition = find(list(state, "expositions"), "id", str(criteria, "expositionId"));
        if (exposition == null) {
            JsonObject reply = fail("ListExpositionPeriods", "UNKNOWN_EXPOSITION", "Unknown exposition.");
            reply.add("expositionPeriods", new JsonArray());
            return reply;
        }
        LocalDateTime from = parse(str(criteria, "from"));
        LocalDateTime until = parse(str(criteria, "until"));
        until = until == null ? (from == null ? LocalDateTime.now().plusYears(1) : from.toLocalDate().atTime(23, 59, 59)) : until;
        from = from == null ? LocalDateTime.now() : from;
        JsonArray periods = new JsonArray();
        for (JsonObject slot : slots(exposition, from.toLocalDate(), until.toLocalDate())) {
            LocalDateTime start = parse(str(slot, "from"));
            LocalDateTime end = parse(str(slot, "until"));
            if (end.isAfter(from) && !start.isAfter(until)) {
                periods.add(withOccupancy(state, exposition, slot));
            }
        }
        JsonObject reply = ok();
        reply.add("expositionPeriods", periods);
        return reply;
    }

    /** The days of the range that still have a bookable time slot. */
    private static Object periodDates(JsonObject state, JsonObject request) {
        JsonObject criteria = object(request, "searchCriteria");
        JsonObject exposition = find(list(state, "expositions"), "id", str(criteria, "expositionId"));
        if (exposition == null) {
            JsonObject reply = fail("FindExpositionPeriodDates", "UNKNOWN_EXPOSITION", "Unknown exposition.");
            reply.add("dates", new JsonArray());
            return reply;
        }
        LocalDateTime from = parse(str(criteria, "from"));
        LocalDateTime until = parse(str(criteria, "until"));
        from = from == null ? LocalDateTime.now() : from;
        until = until == null ? from.plusMonths(6) : until;
        TreeSet<String> days = new TreeSet<>();
        LocalDateTime now = LocalDateTime.now();
        for (JsonObject slot : slots(exposition, from.toLocalDate(), until.toLocalDate())) {
            JsonObject period = withOccupancy(state, exposition, slot);
            JsonObject occupancy = period.getAsJsonObject("occupancy");
            if (parse(str(slot, "until")).isAfter(now) && num(occupancy, "remaining") != 0) {
                days.add(str(slot, "from").substring(0, 10) + "T00:00:00");
            }
        }
        JsonArray dates = new JsonArray();
        for (String day : days) {
            JsonObject date = new JsonObject();
            date.addProperty("date", day);
            dates.add(date);
        }
        JsonObject reply = ok();
        reply.add("dates", dates);
        return reply;
    }

    /**
     * The time slots of the exposition on the days from first to last (at most a year): each period of the
     * exposition (from, until dates, weekdays 1 Monday to 7 Sunday, timeSlots from/until "HH:mm") gives its
     * slots on its weekdays. A slot's id is derived from the exposition and its start, so it stays the same.
     */
    private static List<JsonObject> slots(JsonObject exposition, LocalDate first, LocalDate last) {
        List<JsonObject> slots = new ArrayList<>();
        LocalDateTime start = parse(str(exposition, "startDate"));
        LocalDateTime end = parse(str(exposition, "endDate"));
        if (last.isAfter(first.plusYears(1))) {
            last = first.plusYears(1);
        }
        for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
            if ((start != null && day.isBefore(start.toLocalDate())) || (end != null && day.isAfter(end.toLocalDate()))) {
                continue;
            }
            for (JsonElement p : array(exposition, "periods")) {
                JsonObject period = p.getAsJsonObject();
                LocalDateTime periodFrom = parse(str(period, "from"));
                LocalDateTime periodUntil = parse(str(period, "until"));
                if ((periodFrom != null && day.isBefore(periodFrom.toLocalDate()))
                        || (periodUntil != null && day.isAfter(periodUntil.toLocalDate()))
                        || (period.has("weekdays") && !contains(period.getAsJsonArray("weekdays"), String.valueOf(day.getDayOfWeek().getValue())))) {
                    continue;
                }
                for (JsonElement t : array(period, "timeSlots")) {
                    String slotFrom = day.atTime(LocalTime.parse(str(t.getAsJsonObject(), "from"))).format(STAMP);
                    JsonObject slot = new JsonObject();
                    slot.addProperty("id", UUID.nameUUIDFromBytes((str(exposition, "id") + "|" + slotFrom)
                            .getBytes(StandardCharsets.UTF_8)).toString());
                    slot.addProperty("expositionId", str(exposition, "id"));
                    slot.addProperty("from", slotFrom);
                    slot.addProperty("until", day.atTime(LocalTime.parse(str(t.getAsJsonObject(), "until"))).format(STAMP));
                    slots.add(slot);
                }
            }
        }
        return slots;
    }

    /** The exposition and time slot a period id names, or null. */
    private static JsonObject[] resolveSlot(JsonObject state, String periodId) {
        for (JsonElement e : list(state, "expositions")) {
            JsonObject exposition = e.getAsJsonObject();
            LocalDateTime start = parse(str(exposition, "startDate"));
            LocalDateTime end = parse(str(exposition, "endDate"));
            LocalDate first = start == null ? LocalDate.now().minusYears(1) : start.toLocalDate();
            LocalDate last = end == null ? LocalDate.now().plusYears(1) : end.toLocalDate();
            for (LocalDate day = first; !day.isAfter(last); day = day.plusYears(1)) {
                for (JsonObject slot : slots(exposition, day, day.plusYears(1).minusDays(1))) {
                    if (sameId(periodId, str(slot, "id"))) {
                        return new JsonObject[]{exposition, slot};
                    }
                }
            }
        }
        return null;
    }

    /** The slot with its occupancy: maximum visitors per period (0 unlimited) and what the locks leave. */
    private static JsonObject withOccupancy(JsonObject state, JsonObject exposition, JsonObject slot) {
        int maximum = (int) num(exposition, "maxVisitorsPerPeriod");
        JsonObject occupancy = new JsonObject();
        occupancy.addProperty("maximum", maximum);
        occupancy.addProperty("remaining", maximum == 0 ? -1 : Math.max(0, maximum - booked(state, str(slot, "id"))));
        JsonObject period = slot.deepCopy();
        period.add("occupancy", occupancy);
        return period;
    }

    private static int booked(JsonObject state, String periodId) {
        int booked = 0;
        for (JsonElement e : list(state, "basketLocks")) {
            if (sameId(periodId, str(e.getAsJsonObject(), "expositionPeriodId"))) {
                booked += (int) num(e.getAsJsonObject(), "participants");
            }
        }
        return booked;
    }

    /** A server date ("yyyy-MM-dd'T'HH:mm:ss", with or without fraction or offset, or a bare date), or null. */
    static LocalDateTime parse(String text) {
        if (text == null || text.length() < 10) {
            return null;
        }
        try {
            if (text.length() >= 19 && text.charAt(10) == 'T') {
                return LocalDateTime.parse(text.substring(0, 19), STAMP);
            }
            if (text.length() >= 16 && text.charAt(10) == 'T') {
                return LocalDateTime.parse(text.substring(0, 16) + ":00", STAMP);
            }
            return LocalDate.parse(text.substring(0, 10)).atStartOfDay();
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- basket locks

    /**
     * Locks exhibition visits in the basket of the table (waiterPadContext.salesZoneTableId) or of the
     * cashier's sale without table: per price group the tier for its count (the highest minimum quantity
     * not above it), less the discount, plus reservation cost and linked automatic article prices (once for
     * calculation type 1, else per visitor), plus the optional articles. Each visit becomes a sale line of
     * the table with its lock ticket, and the lock counts against the time slot's occupancy. Checks that
     * fail answer with a validation message.
     */
    private static Object lockBasket(JsonObject state, JsonObject request) {
        JsonObject context = object(request, "waiterPadContext");
        String employeeId = str(context, "employeeId");
        String pointOfSaleId = str(context, "pointOfSaleId");
        String tableId = str(context, "salesZoneTableId");
        JsonObject cashier = find(list(state, "cashiers"), "id", employeeId);
        if (cashier == null || find(list(state, "pointsOfSale"), "id", pointOfSaleId) == null) {
            return fail("LockPosBasketItems", "UNKNOWN_EMPLOYEE_OR_POINT_OF_SALE", "Unknown cashier or point of sale.");
        }
        JsonObject holder = holder(state, tableId, pointOfSaleId, employeeId, false);
        if (holder == null && namesTable(tableId)) {
            return fail("LockPosBasketItems", "UNKNOWN_TABLE", "Unknown table.");
        }
        if (holder != null && isTable(holder) && ownedByOther(holder, employeeId, cashier)) {
            return fail("LockPosBasketItems", "RIGHTS_CHANGE_OTHER_EMPLOYEE_TABLE", "The table belongs to another waiter.");
        }
        JsonArray items = array(request, "basketItems");
        if (items.size() == 0) {
            return lockRefused("The basket is empty.");
        }
        List<JsonObject[]> visits = new ArrayList<>();
        Map<String, Integer> wanted = new HashMap<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject[] found = resolveSlot(state, str(item, "expositionPeriodId"));
            if (found == null) {
                return lockRefused("Only exhibition visits with a known time slot can be locked.");
            }
            JsonObject exposition = found[0];
            JsonObject slot = found[1];
            if (!parse(str(slot, "until")).isAfter(LocalDateTime.now())) {
                return lockRefused("The time slot is over.");
            }
            int participants = 0;
            for (JsonElement en : array(item, "entries")) {
                JsonObject entry = en.getAsJsonObject();
                int count = (int) num(entry, "participantCount");
                JsonObject tier = tier(exposition, str(entry, "priceGroupId"), count);
                if (tier == null || count <= 0) {
                    return lockRefused("Unknown price group or no visitors.");
                }
                String group = str(object(tier, "group"), "name");
                if (num(tier, "minSaleQuantity") != 0 && count < num(tier, "minSaleQuantity")) {
                    return lockRefused("At least " + (int) num(tier, "minSaleQuantity") + " for " + group + ".");
                }
                if (num(tier, "maxSaleQuantity") != 0 && count > num(tier, "maxSaleQuantity")) {
                    return lockRefused("At most " + (int) num(tier, "maxSaleQuantity") + " for " + group + ".");
                }
                participants += count;
            }
            if (participants == 0) {
                return lockRefused("No visitors chosen.");
            }
            if (num(exposition, "maxVisitorsPerGroup") > 0 && participants > num(exposition, "maxVisitorsPerGroup")) {
                return lockRefused("A group has at most " + (int) num(exposition, "maxVisitorsPerGroup") + " visitors.");
            }
            int total = wanted.merge(str(slot, "id"), participants, Integer::sum);
            int remaining = (int) num(withOccupancy(state, exposition, slot).getAsJsonObject("occupancy"), "remaining");
            if (!flag(exposition, "allowOverbooking") && remaining >= 0 && total > remaining) {
                return lockRefused("Only " + remaining + " places left in this time slot.");
            }
            visits.add(new JsonObject[]{item, exposition, slot});
        }

        if (holder == null) {
            holder = holder(state, tableId, pointOfSaleId, employeeId, true);
        }
        String sessionId = null;
        for (JsonElement e : list(state, "basketLocks")) {
            if (inBasket(state, e.getAsJsonObject(), isTable(holder) ? str(holder, "id") : null, pointOfSaleId)) {
                sessionId = str(e.getAsJsonObject(), "sessionId");
            }
        }
        if (sessionId == null) {
            sessionId = str(object(request, "context"), "sessionId") != null ? str(object(request, "context"), "sessionId") : newId();
        }
        JsonArray locked = new JsonArray();
        for (JsonObject[] visit : visits) {
            JsonObject item = visitItem(state, visit[0], visit[1], visit[2], str(request, "customerId"));
            int participants = 0;
            for (JsonElement en : item.getAsJsonArray("entries")) {
                participants += (int) num(en.getAsJsonObject(), "participantCount");
            }
            JsonObject sale = new JsonObject();
            sale.addProperty("id", newId());
            sale.addProperty("sequence", nextSequence(sales(holder)));
            sale.addProperty("quantity", participants);
            sale.addProperty("amount", num(item, "amount"));
            sale.addProperty("unitPrice", round(num(item, "amount") / participants));
            sale.addProperty("TotalPrice", num(item, "amount"));
            sale.addProperty("description", str(visit[1], "name") + " "
                    + parse(str(visit[2], "from")).format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm")));
            sale.addProperty("organisedVisitId", str(item, "id"));
            sale.addProperty("expositionPeriodId", str(visit[2], "id"));
            sale.add("lockTicket", item.get("lockTicket").deepCopy());
            sale.addProperty("employeeId", employeeId);
            sale.addProperty("customerID", str(request, "customerId"));
            sale.addProperty("createTimestamp", now());
            sale.addProperty("tableSaleType", "Item");
            sale.addProperty("waiterPadDiscountPercentage", num(item, "waiterPadDiscountPercentage"));
            sale.addProperty("promotionRuleDiscountAmount", 0.0);
            sale.add("modifiers", new JsonArray());
            sales(holder).add(sale);

            JsonObject lock = new JsonObject();
            lock.addProperty("lockTicketId", str(item.getAsJsonObject("lockTicket"), "id"));
            lock.addProperty("basketItemId", str(item, "id"));
            lock.addProperty("saleId", str(sale, "id"));
            lock.addProperty("sessionId", sessionId);
            lock.addProperty("tableId", isTable(holder) ? str(holder, "id") : null);
            lock.addProperty("pointOfSaleId", pointOfSaleId);
            lock.addProperty("employeeId", employeeId);
            lock.addProperty("expositionId", str(visit[1], "id"));
            lock.addProperty("expositionPeriodId", str(visit[2], "id"));
            lock.addProperty("participants", participants);
            lock.addProperty("created", now());
            lock.add("item", item);
            list(state, "basketLocks").add(lock);
            locked.add(item.deepCopy());
        }
        if (isTable(holder)) {
            holder.addProperty("ticketPrinted", false);
        }
        settle(state, holder, employeeId);
        JsonObject result = new JsonObject();
        result.add("basketItems", locked);
        JsonObject validation = new JsonObject();
        validation.add("message", JsonNull.INSTANCE);
        result.add("validationResult", validation);
        JsonObject reply = ok();
        reply.add("lockBasketResult", result);
        return reply;
    }

    /** The price of the group for this many visitors: the tier with the highest minimum quantity not above it. */
    private static JsonObject tier(JsonObject exposition, String groupId, int count) {
        JsonObject tier = null;
        for (JsonElement p : array(exposition, "prices")) {
            JsonObject price = p.getAsJsonObject();
            if (sameId(groupId, str(object(price, "group"), "id")) && num(price, "minimumQuantity") <= count
                    && (tier == null || num(price, "minimumQuantity") > num(tier, "minimumQuantity"))) {
                tier = price;
            }
        }
        return tier;
    }

    /** The locked visit as the app reads it back, with its amount, lock ticket, automatic and optional sales. */
    private static JsonObject visitItem(JsonObject state, JsonObject requested, JsonObject exposition, JsonObject slot, String customerId) {
        double discount = num(requested, "waiterPadDiscountPercentage");
        double amount = 0;
        Map<String, Integer> automatic = new HashMap<>();
        for (JsonElement en : requested.getAsJsonArray("entries")) {
            JsonObject entry = en.getAsJsonObject();
            int count = (int) num(entry, "participantCount");
            JsonObject tier = tier(exposition, str(entry, "priceGroupId"), count);
            double linked = 0;
            for (JsonElement id : array(exposition, "automaticArticleIds")) {
                JsonObject article = article(state, id.getAsString());
                for (JsonElement lp : array(article, "linkedPrices")) {
                    if (sameId(str(entry, "priceGroupId"), str(lp.getAsJsonObject(), "id"))) {
                        linked += num(lp.getAsJsonObject(), "amount");
                        automatic.merge(id.getAsString(), count, Integer::sum);
                    }
                }
            }
            double each = round(num(tier, "expositionAmount") * (100 - discount) / 100) + num(tier, "reservationCost") + linked;
            amount += num(tier, "calculationType") == 1 ? each : each * count;
        }
        JsonArray autoSales = new JsonArray();
        for (Map.Entry<String, Integer> entry : automatic.entrySet()) {
            JsonObject sale = new JsonObject();
            sale.add("article", articleReply(article(state, entry.getKey()), entry.getValue()));
            sale.addProperty("quantity", entry.getValue());
            autoSales.add(sale);
        }
        JsonArray optionalSales = new JsonArray();
        for (JsonElement o : array(requested, "optionalArticleSales")) {
            JsonObject optional = o.getAsJsonObject();
            JsonObject article = article(state, str(object(optional, "article"), "articleId"));
            int quantity = (int) num(optional, "quantity");
            if (article == null || quantity <= 0 || !contains(array(exposition, "optionalArticleIds"), str(article, "id"))) {
                continue;
            }
            amount += num(article, "price") * quantity;
            JsonObject sale = new JsonObject();
            sale.add("article", articleReply(article, quantity));
            sale.addProperty("quantity", quantity);
            sale.addProperty("numberAddedWithApplyingPromoRules", 0);
            optionalSales.add(sale);
        }
        JsonObject ticket = new JsonObject();
        ticket.addProperty("id", newId());
        JsonObject item = new JsonObject();
        item.addProperty("id", newId());
        item.addProperty("expositionId", str(exposition, "id"));
        item.addProperty("expositionPeriodId", str(slot, "id"));
        item.addProperty("customerId", customerId);
        item.addProperty("amount", round(amount));
        item.addProperty("promotionRuleDiscountAmount", 0.0);
        item.addProperty("waiterPadDiscountPercentage", discount);
        item.add("lockTicket", ticket);
        item.add("entries", requested.getAsJsonArray("entries").deepCopy());
        item.add("options", new JsonArray());
        item.add("articleAutoSales", autoSales);
        item.add("articleOptionalSales", optionalSales);
        return item;
    }

    private static JsonObject lockRefused(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", false);
        JsonObject result = new JsonObject();
        result.add("basketItems", new JsonArray());
        JsonObject validation = new JsonObject();
        validation.addProperty("message", message);
        result.add("validationResult", validation);
        reply.add("lockBasketResult", result);
        return reply;
    }

    /**
     * Whether the lock is still in the basket of the table, or, without table, of the point of sale: its sale
     * line is still open there. A checked-out visit keeps its lock record, which goes on counting as booked.
     */
    private static boolean inBasket(JsonObject state, JsonObject lock, String tableId, String pointOfSaleId) {
        if (tableId != null ? !sameId(tableId, str(lock, "tableId"))
                : str(lock, "tableId") != null || !sameId(pointOfSaleId, str(lock, "pointOfSaleId"))) {
            return false;
        }
        JsonObject holder = holder(state, str(lock, "tableId"), str(lock, "pointOfSaleId"), str(lock, "employeeId"), false);
        return holder != null && find(sales(holder), "id", str(lock, "saleId")) != null;
    }

    /** The locked visits in the basket of a table (criteria.tableId) or of a point of sale (criteria.posId). */
    private static Object listLocks(JsonObject state, JsonObject request) {
        JsonObject criteria = object(request, "criteria");
        String tableId = str(criteria, "tableId");
        String posId = str(criteria, "posId");
        JsonArray visits = new JsonArray();
        String sessionId = null;
        for (JsonElement e : list(state, "basketLocks")) {
            JsonObject lock = e.getAsJsonObject();
            if ((tableId != null || posId != null) && inBasket(state, lock, tableId, posId)) {
                visits.add(lock.getAsJsonObject("item").deepCopy());
                sessionId = str(lock, "sessionId");
            }
        }
        JsonObject basket = new JsonObject();
        basket.addProperty("isLocked", visits.size() > 0);
        basket.add("activityReservations", new JsonArray());
        basket.add("expositionPeriodReservations", visits);
        basket.add("cultureEventReservations", new JsonArray());
        basket.add("rentalReservations", new JsonArray());
        JsonObject result = new JsonObject();
        result.addProperty("sessionId", sessionId);
        result.add("lockBasketResult", basket);
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return reply;
    }

    /**
     * Releases the lock tickets named, when the request runs in the basket's session (the one the list gave):
     * the visit leaves the table's lines and frees its places. Unknown tickets and other sessions are listed
     * as invalid; the valid ones are released all the same.
     */
    private static Object unlockBasket(JsonObject state, JsonObject request) {
        String sessionId = str(object(request, "context"), "sessionId");
        JsonArray problems = new JsonArray();
        JsonArray tickets = array(request, "lockTickets");
        for (JsonElement t : tickets) {
            String ticketId = str(t.getAsJsonObject(), "id");
            JsonObject lock = find(list(state, "basketLocks"), "lockTicketId", ticketId);
            if (lock == null || !inBasket(state, lock, str(lock, "tableId"), str(lock, "pointOfSaleId"))) {
                problems.add(Handlers.validation(false, "Lock ticket " + ticketId + " is unknown or already sold."));
                continue;
            }
            if (!sameId(sessionId, str(lock, "sessionId"))) {
                problems.add(Handlers.validation(false, "Lock ticket " + ticketId + " belongs to another basket session."));
                continue;
            }
            list(state, "basketLocks").remove(lock);
            JsonObject holder = holder(state, str(lock, "tableId"), str(lock, "pointOfSaleId"), str(lock, "employeeId"), false);
            sales(holder).remove(find(sales(holder), "id", str(lock, "saleId")));
            settle(state, holder, str(lock, "employeeId"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("isValid", problems.size() == 0);
        result.add("validationResult", problems);
        JsonObject reply = ok();
        reply.add("unlockBasketItemsResult", result);
        return reply;
    }

    // ---------------------------------------------------------------- shared with TableOpsHandlers

    /** A table in the shape of the app's dashboard table (status and type by name, amount summed like the app). */
    static JsonObject sectionTable(JsonObject table) {
        JsonObject reply = new JsonObject();
        for (String field : new String[]{"id", "name", "description", "pageId", "pageName", "mainTableId", "splitCode",
                "employeeId", "salesZoneId"}) {
            reply.add(field, table.has(field) ? table.get(field).deepCopy() : JsonNull.INSTANCE);
        }
        double amount = 0;
        for (JsonElement e : sales(table)) {
            JsonObject sale = e.getAsJsonObject();
            amount += str(sale, "articleId") != null && str(sale, "rentalLineId") == null
                    ? num(sale, "quantity") * num(sale, "unitPrice") : num(sale, "amount");
        }
        reply.addProperty("amount", round(amount));
        reply.add("tableStatus", new JsonPrimitive(TABLE_STATUS[(int) num(table, "tableStatus")]));
        reply.add("tableType", new JsonPrimitive(TABLE_TYPE[(int) num(table, "tableType")]));
        reply.addProperty("ticketPrinted", flag(table, "ticketPrinted"));
        reply.addProperty("expressTable", flag(table, "expressTable"));
        return reply;
    }

    /** Moves a visit's lock along with its sale line to another table. */
    static void moveLock(JsonObject state, JsonObject sale, JsonObject table) {
        for (JsonElement e : list(state, "basketLocks")) {
            JsonObject lock = e.getAsJsonObject();
            if (sameId(str(sale, "id"), str(lock, "saleId"))) {
                lock.addProperty("tableId", str(table, "id"));
            }
        }
    }
}
