/*
 * Stand-in for the back-office web-shop service (see BackOfficeServer): the operations on the tables of a
 * sales zone, done on the in-memory state. Not the real server. A virtual table (tableType 2) is made on
 * request, named V1, V2, ... and described as asked; a split table (tableType 3) hangs on the table it was split from
 * (mainTableId) with the next free split code (A, B, ...) and is named after it ("12/B"); only these two kinds
 * can be deleted, and only when empty; deleting an ordinary table (or, without tables, the cashier's open sale)
 * drops its order. Joined tables are ordinary tables that share the id of the group's
 * main table in mainTableId, the main table included. Sale lines move between tables with their visit locks.
 */
package com.renvanor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.renvanor.stub.CheckoutHandlers.array;
import static com.renvanor.stub.Handlers.fail;
import static com.renvanor.stub.Handlers.find;
import static com.renvanor.stub.Handlers.flag;
import static com.renvanor.stub.Handlers.list;
import static com.renvanor.stub.Handlers.newId;
import static com.renvanor.stub.Handlers.now;
import static com.renvanor.stub.Handlers.num;
import static com.renvanor.stub.Handlers.object;
import static com.renvanor.stub.Handlers.ok;
import static com.renvanor.stub.Handlers.sameId;
import static com.renvanor.stub.Handlers.secured;
import static com.renvanor.stub.Handlers.str;

final class TableOpsHandlers {

    private TableOpsHandlers() {
    }

    static void register(BackOfficeServer server) {
        JsonObject state = server.state;

        secured(server, "CreateVirtualTable", request -> {
            String salesZoneId = str(request, "salesZoneId");
            if (find(list(state, "salesZones"), "id", salesZoneId) == null) {
                return fail("CreateVirtualTable", "UNKNOWN_SALES_ZONE", "Unknown sales zone.");
            }
            int number = 0;
            for (JsonElement e : list(state, "tables")) {
                JsonObject table = e.getAsJsonObject();
                String name = str(table, "name");
                if (num(table, "tableType") == 2 && sameId(salesZoneId, str(table, "salesZoneId")) && name != null
                        && name.matches("V\\d+")) {
                    number = Math.max(number, Integer.parseInt(name.substring(1)));
                }
            }
            String description = str(request, "description");
            JsonObject table = newTable(salesZoneId, 2);
            table.addProperty("name", "V" + (number + 1));
            table.addProperty("description", description == null || description.trim().isEmpty()
                    ? "Virtual table " + (number + 1) : description.trim());
            list(state, "tables").add(table);
            JsonObject reply = ok();
            reply.add("table", OrderHandlers.sectionTable(table));
            return reply;
        });

        secured(server, "SplitTable", request -> {
            JsonObject source = find(list(state, "tables"), "id", str(object(request, "table"), "id"));
            if (source == null) {
                return fail("SplitTable", "UNKNOWN_TABLE", "Unknown table.");
            }
            if (num(source, "tableType") != 0) {
                return fail("SplitTable", "TABLE_NOT_SPLITTABLE", "Only an ordinary table can be split.");
            }
            Set<String> codes = new LinkedHashSet<>();
            for (JsonElement e : list(state, "tables")) {
                JsonObject table = e.getAsJsonObject();
                if (num(table, "tableType") == 3 && sameId(str(source, "id"), str(table, "mainTableId"))) {
                    codes.add(str(table, "splitCode"));
                }
            }
            char code = 'A';
            while (codes.contains(String.valueOf(code)) && code < 'Z') {
                code++;
            }
            if (codes.contains(String.valueOf(code))) {
                return fail("SplitTable", "TOO_MANY_SPLIT_TABLES", "The table has no split code left.");
            }
            String description = str(request, "description");
            JsonObject table = newTable(str(source, "salesZoneId"), 3);
            table.addProperty("name", str(source, "name") + "/" + code);
            table.addProperty("description", description == null || description.trim().isEmpty()
                    ? str(source, "description") + " " + code : description.trim());
            table.addProperty("pageId", str(source, "pageId"));
            table.addProperty("pageName", str(source, "pageName"));
            table.addProperty("mainTableId", str(source, "id"));
            table.addProperty("splitCode", String.valueOf(code));
            list(state, "tables").add(table);
            JsonObject reply = ok();
            reply.add("table", OrderHandlers.sectionTable(table));
            return reply;
        });

        secured(server, "DeleteTable", request -> {
            JsonObject table = find(list(state, "tables"), "id", str(object(request, "table"), "id"));
            JsonObject open = str(request, "salesZoneId") != null ? null : OrderHandlers.holder(state,
                    str(object(request, "table"), "id"), str(request, "pointOfSaleId"), str(request, "employeeId"), false);
            if (table == null && open == null) {
                return fail("DeleteTable", "UNKNOWN_TABLE", "Unknown table.");
            }
            if (table == null || num(table, "tableType") != 2 && num(table, "tableType") != 3) {
                // The order goes (an ordinary table stays, free): the cashier's open sale without tables, or the
                // ordinary table's sales, their stock back on the shelf and their visits' places free.
                JsonObject holder = table == null ? open : table;
                for (JsonElement e : OrderHandlers.sales(holder)) {
                    list(state, "basketLocks").remove(find(list(state, "basketLocks"), "saleId", str(e.getAsJsonObject(), "id")));
                    JsonObject article = OrderHandlers.article(state, str(e.getAsJsonObject(), "articleId"));
                    if (article != null && article.has("stock") && !article.get("stock").isJsonNull()) {
                        article.addProperty("stock", num(article, "stock") + num(e.getAsJsonObject(), "quantity"));
                    }
                }
                holder.add("tableSale", new JsonArray());
                OrderHandlers.settle(state, holder, null);
                return ok();
            }
            if (OrderHandlers.sales(table).size() > 0) {
                return fail("DeleteTable", "TABLE_NOT_EMPTY", "The table still has sales.");
            }
            list(state, "tables").remove(table);
            return ok();
        });

        // Moves the chosen quantity of each sale line to another table of the zone: a whole line moves as it
        // is, part of a line moves as a new line. All moves are checked before any is made.
        secured(server, "MoveTableSales", request -> {
            String employeeId = str(request, "employeeId");
            JsonObject cashier = find(list(state, "cashiers"), "id", employeeId);
            if (cashier == null) {
                return fail("MoveTableSales", "UNKNOWN_EMPLOYEE", "Unknown cashier.");
            }
            JsonArray actions = array(request, "actions");
            if (actions.size() == 0) {
                return fail("MoveTableSales", "NOTHING_TO_MOVE", "No sales to move.");
            }
            List<JsonObject[]> moves = new ArrayList<>();
            List<Integer> quantities = new ArrayList<>();
            for (JsonElement e : actions) {
                JsonObject action = e.getAsJsonObject();
                JsonObject target = find(list(state, "tables"), "id", str(action, "tableId"));
                if (target == null || (str(request, "salesZoneId") != null
                        && !sameId(str(request, "salesZoneId"), str(target, "salesZoneId")))) {
                    return fail("MoveTableSales", "UNKNOWN_TABLE", "Unknown target table.");
                }
                if (OrderHandlers.ownedByOther(target, employeeId, cashier)) {
                    return fail("MoveTableSales", "RIGHTS_CHANGE_OTHER_EMPLOYEE_TABLE", "The target table belongs to another waiter.");
                }
                JsonObject source = null;
                JsonObject sale = null;
                for (JsonElement t : list(state, "tables")) {
                    JsonObject found = find(OrderHandlers.sales(t.getAsJsonObject()), "id", str(action, "tableSaleId"));
                    if (found != null) {
                        source = t.getAsJsonObject();
                        sale = found;
                    }
                }
                if (sale == null) {
                    return fail("MoveTableSales", "UNKNOWN_TABLE_SALE", "Unknown sale line " + str(action, "tableSaleId") + ".");
                }
                int quantity;
                try {
                    quantity = Integer.parseInt(String.valueOf(str(action, "quantity")).trim());
                } catch (NumberFormatException ex) {
                    return fail("MoveTableSales", "INVALID_QUANTITY", "Invalid quantity.");
                }
                int has = (int) num(sale, "quantity");
                if (quantity == 0 || Math.abs(quantity) > Math.abs(has) || Integer.signum(quantity) != Integer.signum(has)
                        || (quantity != has && str(sale, "organisedVisitId") != null)) {
                    return fail("MoveTableSales", "INVALID_QUANTITY", "Cannot move " + quantity + " of " + has + ".");
                }
                moves.add(new JsonObject[]{source, sale, target});
                quantities.add(quantity);
            }
            List<JsonObject> touched = new ArrayList<>();
            for (int i = 0; i < moves.size(); i++) {
                JsonObject source = moves.get(i)[0];
                JsonObject sale = moves.get(i)[1];
                JsonObject target = moves.get(i)[2];
                if (source == target) {
                    continue;
                }
                int quantity = quantities.get(i);
                if (quantity == (int) num(sale, "quantity")) {
                    OrderHandlers.sales(source).remove(sale);
                    OrderHandlers.sales(target).add(sale);
                    OrderHandlers.moveLock(state, sale, target);
                } else {
                    JsonObject part = sale.deepCopy();
                    part.addProperty("id", newId());
                    part.addProperty("quantity", quantity);
                    sale.addProperty("quantity", (int) num(sale, "quantity") - quantity);
                    OrderHandlers.sales(target).add(part);
                }
                source.addProperty("ticketPrinted", false);
                target.addProperty("ticketPrinted", false);
                for (JsonObject table : new JsonObject[]{source, target}) {
                    if (touched.stream().noneMatch(t -> t == table)) {
                        touched.add(table);
                    }
                }
            }
            for (JsonObject table : touched) {
                OrderHandlers.settle(state, table, employeeId);
            }
            return ok();
        });

        // Joins ordinary, not yet joined tables of the zone; the first one named is the main table.
        secured(server, "GroupTables", request -> {
            List<JsonObject> tables = tables(state, request);
            if (tables == null || tables.size() < 2) {
                return fail("GroupTables", "SELECT_MORE_TABLES", "Choose at least two known tables.");
            }
            for (JsonObject table : tables) {
                if (num(table, "tableType") != 0 || str(table, "mainTableId") != null) {
                    return fail("GroupTables", "TABLE_NOT_INDEPENDENT", "Table " + str(table, "name") + " cannot be joined.");
                }
            }
            for (JsonObject table : tables) {
                table.addProperty("mainTableId", str(tables.get(0), "id"));
            }
            return ok();
        });

        // Takes tables out of their group. A group left with one table ends; a group that lost its main
        // table gets the first remaining table as main.
        secured(server, "UngroupTables", request -> {
            List<JsonObject> tables = tables(state, request);
            if (tables == null || tables.isEmpty()) {
                return fail("UngroupTables", "UNKNOWN_TABLE", "Choose known tables.");
            }
            Set<String> groups = new LinkedHashSet<>();
            for (JsonObject table : tables) {
                if (num(table, "tableType") != 0 || str(table, "mainTableId") == null) {
                    return fail("UngroupTables", "TABLE_NOT_JOINED", "Table " + str(table, "name") + " is not joined.");
                }
                groups.add(str(table, "mainTableId"));
            }
            for (JsonObject table : tables) {
                table.add("mainTableId", JsonNull.INSTANCE);
            }
            for (String mainId : groups) {
                List<JsonObject> left = new ArrayList<>();
                for (JsonElement e : list(state, "tables")) {
                    if (num(e.getAsJsonObject(), "tableType") == 0 && sameId(mainId, str(e.getAsJsonObject(), "mainTableId"))) {
                        left.add(e.getAsJsonObject());
                    }
                }
                for (JsonObject table : left) {
                    if (left.size() < 2) {
                        table.add("mainTableId", JsonNull.INSTANCE);
                    } else if (str(find(list(state, "tables"), "id", mainId), "mainTableId") == null) {
                        table.addProperty("mainTableId", str(left.get(0), "id"));
                    }
                }
            }
            return ok();
        });

        // After a ticket of the table was printed on the device itself: the table's pending print jobs
        // (state "printJobs") are done.
        secured(server, "SalesZoneTableResetZero", request -> {
            String tableId = str(request, "tableId");
            JsonObject table = find(list(state, "tables"), "id", tableId);
            if (table == null && str(request, "salesZoneId") != null) {
                return fail("SalesZoneTableResetZero", "UNKNOWN_TABLE", "Unknown table.");
            }
            int done = 0;
            for (JsonElement e : list(state, "printJobs")) {
                JsonObject job = e.getAsJsonObject();
                boolean mine = table != null ? sameId(tableId, str(job, "tableId"))
                        : str(job, "tableId") == null && sameId(str(request, "pointOfSaleId"), str(job, "pointOfSaleId"));
                if (mine && flag(job, "pending")) {
                    job.addProperty("pending", false);
                    job.addProperty("printed", now());
                    done++;
                }
            }
            JsonObject reply = ok();
            reply.addProperty("resetCount", done);
            return reply;
        });
    }

    /** An empty, available table of the zone, of the given type, in the shape the app reads. */
    private static JsonObject newTable(String salesZoneId, int type) {
        JsonObject table = new JsonObject();
        table.addProperty("id", newId());
        table.addProperty("salesZoneId", salesZoneId);
        table.add("pageId", JsonNull.INSTANCE);
        table.add("pageName", JsonNull.INSTANCE);
        table.add("mainTableId", JsonNull.INSTANCE);
        table.add("splitCode", JsonNull.INSTANCE);
        table.add("employeeId", JsonNull.INSTANCE);
        table.addProperty("tableStatus", 0);
        table.addProperty("tableType", type);
        table.addProperty("ticketPrinted", false);
        table.addProperty("expressTable", false);
        table.add("tableSale", new JsonArray());
        return table;
    }

    /** The tables the request names (tableIds), each once, all in its sales zone; null when one is unknown. */
    private static List<JsonObject> tables(JsonObject state, JsonObject request) {
        List<JsonObject> tables = new ArrayList<>();
        for (JsonElement id : array(request, "tableIds")) {
            JsonObject table = find(list(state, "tables"), "id", id.getAsString());
            if (table == null || (str(request, "salesZoneId") != null && !sameId(str(request, "salesZoneId"), str(table, "salesZoneId")))) {
                return null;
            }
            if (tables.stream().noneMatch(t -> t == table)) {
                tables.add(table);
            }
        }
        return tables;
    }
}
