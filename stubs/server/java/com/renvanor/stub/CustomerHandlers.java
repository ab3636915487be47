/*
 * Stand-in for the back-office web-shop service (see BackOfficeServer): customers and their cards, digital
 * wallets, e-purses and account (credit) sales, kept in the in-memory state. A person (state "persons") has
 * id, name (first, last), email, address (zipCode, street), cards (id, cardNumber, csn, code), optionally a
 * digitalWallet (cardId of the card it hangs on, balance, creditLimit, creditLimitActivated,
 * salesRegistrationMode) and an ePurse (balance, creditLimit).
 */
package com.renvanor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import static com.renvanor.stub.Handlers.fail;
import static com.renvanor.stub.Handlers.find;
import static com.renvanor.stub.Handlers.flag;
import static com.renvanor.stub.Handlers.list;
import static com.renvanor.stub.Handlers.newId;
import static com.renvanor.stub.Handlers.num;
import static com.renvanor.stub.Handlers.object;
import static com.renvanor.stub.Handlers.ok;
import static com.renvanor.stub.Handlers.round;
import static com.renvanor.stub.Handlers.sameId;
import static com.renvanor.stub.Handlers.secured;
import static com.renvanor.stub.Handlers.str;

final class CustomerHandlers {

    private CustomerHandlers() {
    }

    static void register(BackOfficeServer server) {
        JsonObject state = server.state;

        // The card with this number or chip serial and the person it belongs to.
        secured(server, "GetCard", request -> {
            String number = str(request, "cardNumber");
            JsonObject person = personByCard(state, number);
            if (person == null) {
                return fail("GetCard", "CARD_NOT_FOUND", "No card " + number + ".");
            }
            JsonObject card = card(person, number);
            JsonObject reply = ok();
            reply.add("card", cardReply(person, card));
            return reply;
        });

        // Every card whose number holds the short number that was typed, each with its person.
        secured(server, "GetFullCard", request -> {
            String part = str(request, "cardNumber");
            JsonArray cards = new JsonArray();
            for (JsonElement e : list(state, "persons")) {
                JsonObject person = e.getAsJsonObject();
                for (JsonElement c : person.getAsJsonArray("cards")) {
                    JsonObject card = c.getAsJsonObject();
                    if (part != null && !part.isEmpty() && str(card, "cardNumber").contains(part.trim())) {
                        JsonObject personCard = new JsonObject();
                        personCard.addProperty("personId", str(person, "id"));
                        personCard.add("person", personReply(person));
                        personCard.add("card", cardReply(person, card));
                        cards.add(personCard);
                    }
                }
            }
            JsonObject reply = ok();
            reply.add("fullCard", cards);
            return reply;
        });

        // Persons matching every criterion given (id exactly, the others as the start of the value,
        // ignoring case), one page of them.
        secured(server, "FindPersonBase", request -> {
            JsonObject criteria = object(request, "criteria");
            JsonObject paging = object(criteria, "paging");
            int pageSize = paging == null || num(paging, "pageSize") <= 0 ? Integer.MAX_VALUE : (int) num(paging, "pageSize");
            long skip = (long) num(paging, "pageIndex") * pageSize;
            JsonArray persons = new JsonArray();
            for (JsonElement e : list(state, "persons")) {
                JsonObject person = e.getAsJsonObject();
                JsonObject name = object(person, "name");
                JsonObject address = object(person, "address");
                String id = str(criteria, "id");
                if ((id == null || id.isEmpty() || sameId(id, str(person, "id")))
                        && startsWith(str(name, "first"), str(criteria, "firstName"))
                        && startsWith(str(name, "last"), str(criteria, "lastName"))
                        && startsWith(str(address, "zipCode"), str(criteria, "zipCode"))
                        && startsWith(str(address, "street"), str(criteria, "street"))) {
                    if (skip-- <= 0 && persons.size() < pageSize) {
                        persons.add(personReply(person));
                    }
                }
            }
            JsonObject reply = ok();
            reply.add("personList", persons);
            return reply;
        });

        // A new person without cards; the reply's result holds the person.
        secured(server, "SavePerson", request -> {
            JsonObject given = object(request, "person");
            JsonObject givenName = object(given, "name");
            String first = first(str(givenName, "first"), str(request, "firstName"));
            String last = first(str(givenName, "last"), str(request, "lastName"));
            String email = first(str(given, "email"), str(request, "email"));
            if (blank(first) && blank(last)) {
                return fail("SavePerson", "NAME_REQUIRED", "A person needs a first or last name.");
            }
            if (!blank(email) && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return fail("SavePerson", "INVALID_EMAIL", email + " is no e-mail address.");
            }
            JsonObject person = new JsonObject();
            person.addProperty("id", newId());
            JsonObject name = new JsonObject();
            name.addProperty("first", blank(first) ? null : first.trim());
            name.addProperty("last", blank(last) ? null : last.trim());
            person.add("name", name);
            person.addProperty("email", blank(email) ? null : email.trim());
            person.addProperty("allowEmail", flag(given, "allowEmail") || flag(request, "allowEmail"));
            person.add("address", new JsonObject());
            person.add("cards", new JsonArray());
            list(state, "persons").add(person);
            JsonObject result = new JsonObject();
            result.add("person", personReply(person));
            JsonObject reply = new JsonObject();
            reply.add("result", result);
            return reply;
        });

        // The digital wallet on the card with this number or chip serial.
        secured(server, "GetDigitalWallet", request -> {
            JsonObject criteria = object(request, "criteria");
            String number = str(criteria, "cardNumber");
            JsonObject person = personByCard(state, number);
            JsonObject wallet = person == null ? null : object(person, "digitalWallet");
            if (wallet == null) {
                return fail("GetDigitalWallet", "WALLET_NOT_FOUND", "No digital wallet on card " + number + ".");
            }
            JsonObject include = object(criteria, "include");
            JsonObject walletCard = find(person.getAsJsonArray("cards"), "id", str(wallet, "cardId"));
            JsonObject reply = new JsonObject();
            reply.addProperty("cardNumber", str(walletCard, "cardNumber"));
            reply.addProperty("divisionCardId", str(walletCard, "id"));
            if (flag(include, "balance")) {
                reply.addProperty("balance", round(num(wallet, "balance")));
            }
            reply.addProperty("creditLimit", num(wallet, "creditLimit"));
            reply.addProperty("creditLimitActivated", flag(wallet, "creditLimitActivated"));
            reply.addProperty("salesRegistrationMode", (int) num(wallet, "salesRegistrationMode"));
            if (flag(include, "linkedCards")) {
                JsonArray linked = new JsonArray();
                for (JsonElement c : person.getAsJsonArray("cards")) {
                    if (!sameId(str(c.getAsJsonObject(), "id"), str(walletCard, "id"))) {
                        JsonObject card = new JsonObject();
                        card.addProperty("id", str(c.getAsJsonObject(), "id"));
                        card.addProperty("cardNumber", str(c.getAsJsonObject(), "cardNumber"));
                        linked.add(card);
                    }
                }
                reply.add("linkedCards", linked);
            }
            JsonObject response = ok();
            response.add("digitalWallet", reply);
            return response;
        });

        // What the person may still spend from the e-purse: the balance plus the credit limit.
        secured(server, "GetAvailableWalletBalance", request -> {
            JsonObject person = find(list(state, "persons"), "id", str(request, "personId"));
            if (person == null) {
                return fail("GetAvailableWalletBalance", "UNKNOWN_PERSON", "Unknown person.");
            }
            JsonObject reply = ok();
            reply.addProperty("availableWalletBalance", round(ePurseAvailable(person)));
            return reply;
        });

        // The account sales of the card's person: every line of the orders put on the to-go account.
        // The app sends the card id in the point of sale field (OrderManager.createCreditSalesRequest).
        secured(server, "GetCreditSales", request -> {
            String cardId = first(str(request, "cardId"), str(request, "pointOfSaleId"));
            JsonObject person = personByCard(state, cardId);
            if (person == null) {
                return fail("GetCreditSales", "UNKNOWN_CARD", "No card " + cardId + ".");
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : list(state, "salesHistory")) {
                JsonObject sale = e.getAsJsonObject();
                if (!creditPaid(state, sale, person)) {
                    continue;
                }
                for (JsonElement l : sale.getAsJsonArray("lines")) {
                    JsonObject line = l.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("id", str(line, "id"));
                    item.addProperty("salesHeaderID", str(sale, "orderId"));
                    item.addProperty("name", str(line, "description"));
                    item.addProperty("type", "OTHER");
                    item.addProperty("date", str(sale, "date"));
                    item.addProperty("quantity", (int) num(line, "quantity"));
                    item.addProperty("unitPrice", CheckoutHandlers.unit(line));
                    item.addProperty("totalAmount", round(num(line, "amount")));
                    items.add(item);
                }
            }
            JsonObject reply = ok();
            reply.add("salesItems", items);
            return reply;
        });
    }

    /** The person owning the card with this id, number or chip serial; null when none does. */
    static JsonObject personByCard(JsonObject state, String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        for (JsonElement e : list(state, "persons")) {
            if (card(e.getAsJsonObject(), value) != null) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The person's card with this id, number or chip serial. */
    static JsonObject card(JsonObject person, String value) {
        for (JsonElement c : person.getAsJsonArray("cards")) {
            JsonObject card = c.getAsJsonObject();
            if (sameId(value.trim(), str(card, "id")) || sameId(value.trim(), str(card, "cardNumber"))
                    || sameId(value.trim(), str(card, "csn"))) {
                return card;
            }
        }
        return null;
    }

    /** The person whose digital wallet hangs on the card with this id. */
    static JsonObject walletOwner(JsonObject state, String divisionCardId) {
        for (JsonElement e : list(state, "persons")) {
            JsonObject wallet = object(e.getAsJsonObject(), "digitalWallet");
            if (wallet != null && divisionCardId != null && sameId(divisionCardId, str(wallet, "cardId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The wallet's balance, plus the credit limit when that is active. */
    static double walletAvailable(JsonObject wallet) {
        return num(wallet, "balance") + (flag(wallet, "creditLimitActivated") ? num(wallet, "creditLimit") : 0);
    }

    static double ePurseAvailable(JsonObject person) {
        JsonObject purse = object(person, "ePurse");
        return purse == null ? 0 : num(purse, "balance") + num(purse, "creditLimit");
    }

    /** Whether part of the sale was put on the to-go account of one of the person's cards. */
    private static boolean creditPaid(JsonObject state, JsonObject sale, JsonObject person) {
        for (JsonElement p : sale.getAsJsonArray("payments")) {
            JsonObject payment = p.getAsJsonObject();
            JsonObject method = find(list(state, "paymentMethods"), "id", str(payment, "paymentMethodId"));
            String cardId = str(payment, "personCardId");
            if ("credit".equals(str(method, "kind")) && cardId != null && card(person, cardId) != null) {
                return true;
            }
        }
        return false;
    }

    /** The person as the app reads it: id, name, email and address. */
    static JsonObject personReply(JsonObject person) {
        JsonObject reply = new JsonObject();
        reply.addProperty("id", str(person, "id"));
        reply.add("name", person.get("name").deepCopy());
        reply.addProperty("email", str(person, "email"));
        reply.add("address", object(person, "address") == null ? new JsonObject() : person.get("address").deepCopy());
        return reply;
    }

    /** A card with its type code and the person card linking it to its person. */
    private static JsonObject cardReply(JsonObject person, JsonObject card) {
        JsonObject reply = new JsonObject();
        reply.addProperty("id", str(card, "id"));
        reply.addProperty("cardNumber", str(card, "cardNumber"));
        JsonObject peripheral = new JsonObject();
        peripheral.addProperty("code", str(card, "code"));
        reply.add("peripheralString", peripheral);
        JsonObject personCard = new JsonObject();
        personCard.addProperty("personId", str(person, "id"));
        personCard.add("person", personReply(person));
        JsonArray personCards = new JsonArray();
        personCards.add(personCard);
        reply.add("personCards", personCards);
        return reply;
    }

    private static boolean startsWith(String value, String prefix) {
        return blank(prefix) || value != null
                && value.toLowerCase(Locale.ROOT).startsWith(prefix.trim().toLowerCase(Locale.ROOT));
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String first(String a, String b) {
        return blank(a) ? b : a;
    }
}
