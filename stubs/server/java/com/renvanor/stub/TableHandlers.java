/*
 * Stand-in for the back-office web-shop service (see BackOfficeServer): the table loads of a sales zone and
 * the sales of a point of sale without tables, read from the in-memory state. A table (state "tables") is kept
 * in the JSON shape the app reads: id, name, description, salesZoneId, pageId, pageName, mainTableId,
 * splitCode, employeeId (the waiter who owns it), tableStatus (0 available, 1 occupied, 2 conflict, 3 bill
 * requested), tableType (0 ordinary, 1 grouped, 2 virtual, 3 split), ticketPrinted, expressTable and
 * tableSale (its sale lines; the app sums them into the table's amount).
 */
package com.renvanor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.renvanor.stub.Handlers.fail;
import static com.renvanor.stub.Handlers.find;
import static com.renvanor.stub.Handlers.list;
import static com.renvanor.stub.Handlers.num;
import static com.renvanor.stub.Handlers.ok;
import static com.renvanor.stub.Handlers.sameId;
import static com.renvanor.stub.Handlers.secured;
import static com.renvanor.stub.Handlers.str;
import static com.renvanor.stub.Handlers.without;

final class TableHandlers {

    private TableHandlers() {
    }

    static void register(BackOfficeServer server) {
        JsonObject state = server.state;

        // The table structure of the zone, every table with its sales.
        secured(server, "GetSalesZoneTables", request -> {
            String salesZoneId = str(request, "salesZoneId");
            if (find(list(state, "salesZones"), "id", salesZoneId) == null) {
                return fail("GetSalesZoneTables", "UNKNOWN_SALES_ZONE", "Unknown sales zone.");
            }
            JsonArray tables = new JsonArray();
            for (JsonElement e : list(state, "tables")) {
                if (sameId(salesZoneId, str(e.getAsJsonObject(), "salesZoneId"))) {
                    tables.add(e.deepCopy());
                }
            }
            JsonObject reply = ok();
            reply.add("tables", tables);
            return reply;
        });

        // The tables of the zone that are not simply available, without their sales: the app makes every
        // known table missing from this list available again.
        secured(server, "GetSalesZoneOverview", request -> {
            String salesZoneId = str(request, "salesZoneId");
            if (find(list(state, "salesZones"), "id", salesZoneId) == null) {
                return fail("GetSalesZoneOverview", "UNKNOWN_SALES_ZONE", "Unknown sales zone.");
            }
            JsonArray tables = new JsonArray();
            for (JsonElement e : list(state, "tables")) {
                JsonObject table = e.getAsJsonObject();
                int type = (int) num(table, "tableType");
                if (sameId(salesZoneId, str(table, "salesZoneId")) && (num(table, "tableStatus") != 0 || type == 2
                        || type == 3 || str(table, "mainTableId") != null)) {
                    tables.add(without(table, "tableSale"));
                }
            }
            JsonObject reply = ok();
            reply.add("tables", tables);
            return reply;
        });

        // One table (with the tables joined to it) and its sales, or, without a table id, every table of the
        // zone that is in use.
        secured(server, "GetSalesZoneStatus", request -> {
            String tableId = str(request, "tableId");
            String salesZoneId = str(request, "salesZoneId");
            JsonArray tables = new JsonArray();
            if (tableId != null) {
                JsonObject table = find(list(state, "tables"), "id", tableId);
                if (table == null) {
                    return fail("GetSalesZoneStatus", "UNKNOWN_TABLE", "Unknown table.");
                }
                tables.add(table.deepCopy());
                for (JsonElement e : list(state, "tables")) {
                    if (sameId(tableId, str(e.getAsJsonObject(), "mainTableId"))) {
                        tables.add(e.deepCopy());
                    }
                }
            } else {
                if (find(list(state, "salesZones"), "id", salesZoneId) == null) {
                    return fail("GetSalesZoneStatus", "UNKNOWN_SALES_ZONE", "Unknown sales zone.");
                }
                for (JsonElement e : list(state, "tables")) {
                    JsonObject table = e.getAsJsonObject();
                    if (sameId(salesZoneId, str(table, "salesZoneId")) && num(table, "tableStatus") != 0) {
                        tables.add(table.deepCopy());
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("tables", tables);
            JsonObject reply = ok();
            reply.add("data", data);
            reply.addProperty("selectedTableId", tableId);
            return reply;
        });

        // The open sales the cashier rang up at a point of sale without tables (state "withoutTableSales":
        // pointOfSaleId, employeeId, tableSale).
        secured(server, "GetTableSalesWithoutTable", request -> {
            String pointOfSaleId = str(request, "pointOfSaleId");
            String employeeId = str(request, "employeeId");
            if (find(list(state, "pointsOfSale"), "id", pointOfSaleId) == null) {
                return fail("GetTableSalesWithoutTable", "UNKNOWN_POINT_OF_SALE", "Unknown point of sale.");
            }
            if (find(list(state, "cashiers"), "id", employeeId) == null) {
                return fail("GetTableSalesWithoutTable", "UNKNOWN_EMPLOYEE", "Unknown cashier.");
            }
            JsonArray sales = new JsonArray();
            for (JsonElement e : list(state, "withoutTableSales")) {
                JsonObject open = e.getAsJsonObject();
                if (sameId(pointOfSaleId, str(open, "pointOfSaleId")) && sameId(employeeId, str(open, "employeeId"))) {
                    sales.addAll(open.getAsJsonArray("tableSale").deepCopy());
                }
            }
            JsonObject reply = ok();
            reply.add("tableSales", sales);
            return reply;
        });
    }
}
