/*
 * Posts the lock list request, then walks the raw JSON by hand rather than through ParseManager.
 * result.lockBasketResult holds one array per reservation kind, and listName picks the array for
 * itemType. Each element is read as an ExhibitionResponseBasketItem and kept if it shares the
 * sale's lock ticket id or has itemId as its own id. Parse errors are logged, and whatever matched
 * before the error is kept. The list is built on the worker thread and sent to the handler after
 * the dialog closes.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.ExhibitionResponseBasketItem;
import com.renvanor.mpos.entities.NonHorecaItemType;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.RequestType;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;

/**
 * Lists the locked basket items of the table (params[0], the lock list request) and picks the
 * reservations of the given kind that belong to the sale: the one whose id is itemId, or whose
 * lock ticket is the sale's. 87 carries the matching items; nothing is sent when none match.
 */
public class ListLockedPosBasketItemsAsync extends AsyncTask<Object, String, ArrayList<ExhibitionResponseBasketItem>> {

    private final Context context;
    private final Handler handler;
    private final NonHorecaItemType itemType;
    private final String itemId;
    private final TableSale sale;
    private CustomProgress progress;

    public ListLockedPosBasketItemsAsync(Context context, Handler handler, NonHorecaItemType itemType, String itemId, TableSale sale) {
        this.context = context;
        this.handler = handler;
        this.itemType = itemType;
        this.itemId = itemId;
        this.sale = sale;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getLoading(), true, false, null);
    }

    @Override
    protected ArrayList<ExhibitionResponseBasketItem> doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postWithLog(RequestType.LIST_POS_BASKET_ITEMS, params[0]);
        ArrayList<ExhibitionResponseBasketItem> matches = new ArrayList<>();
        // Every early exit returns an empty list, never null, so onPostExecute can call isEmpty
        // without a null check. A kind with no array name lists nothing.
        if (result == null || itemType == null || listName(itemType) == null) {
            return matches;
        }
        try {
            // A missing or wrongly typed level on this path throws a RuntimeException. The catch
            // below logs it and the list stays empty.
            JsonObject lockBasket = JsonParser.parseString(result).getAsJsonObject()
                    .getAsJsonObject("result").getAsJsonObject("lockBasketResult");
            // A missing array yields null rather than an exception, and the next check returns the
            // empty list.
            JsonArray items = lockBasket.getAsJsonArray(listName(itemType));
            if (items == null) {
                return matches;
            }
            // The sale's lock ticket id is looked up once. With no sale, or no lock ticket on it,
            // only the itemId match can select items.
            String saleTicketId = sale != null && sale.getLockTicket() != null ? sale.getLockTicket().getId() : null;
            Gson gson = new Gson();
            for (JsonElement element : items) {
                ExhibitionResponseBasketItem item = gson.fromJson(element, ExhibitionResponseBasketItem.class);
                // Example: with sale ticket id A, every item locked under ticket A is kept,
                // whatever its own id. An item whose id equals itemId is kept whatever its ticket.
                // An item can match both ways but is still added only once per element.
                boolean sameTicket = saleTicketId != null && item.getLockTicket() != null && saleTicketId.equals(item.getLockTicket().getId());
                if (sameTicket || (itemId != null && itemId.equals(item.getId()))) {
                    matches.add(item);
                }
            }
        } catch (RuntimeException e) {
            // Items matched before a bad element stay in the list, so a partial result can still
            // be sent.
            Utils.logError("Error In Parsing", e);
        }
        return matches;
    }

    /**
     * Maps each reservation kind to its array name inside lockBasketResult. Any other kind gives
     * null, which doInBackground treats as nothing to list.
     */
    private static String listName(NonHorecaItemType type) {
        switch (type) {
            case EXHIBITION_TYPE:
                return "expositionPeriodReservations";
            case CULTURE_EVENT_TYPE:
                return "cultureEventReservations";
            case LETTING_TYPE:
                return "rentalReservations";
            case ACTIVITY_REGISTRATION_TYPE:
                return "activityReservations";
            default:
                return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<ExhibitionResponseBasketItem> items) {
        super.onPostExecute(items);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        // When nothing matches, or the request failed, no message is sent at all, so a handler
        // waiting for 87 gets no callback.
        if (!items.isEmpty() && handler != null) {
            handler.sendMessage(handler.obtainMessage(87, items));
        }
    }
}
