/*
 * Stand-in for the chat gateway's FAQ paths (part of StandInServer, under the four lines r0/ to r3/
 * of the setting, as NetWorkApi names them): a small in-memory set of categories and articles; the
 * list (all, or one category's), one article by id, and a search of titles and texts.
 */
package com.elvator.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class FaqRoutes {
    /** category id -> name */
    private final Map<Integer, String> categories = new LinkedHashMap<>();
    /** article id -> {id, title, category_id, content} */
    private final Map<Integer, JsonObject> articles = new LinkedHashMap<>();

    FaqRoutes(StandInServer server) {
        categories.put(1, "Account");
        categories.put(2, "Payment");
        article(1, 1, "How do I bind my account to an email?", "<p>Open <b>Account</b> and tap <b>Bind email</b>.</p>");
        article(2, 1, "I forgot my password", "<p>Tap <b>Forgot password</b> on the login page; a code is mailed to you.</p>");
        article(3, 2, "My payment did not arrive", "<p>Restart the game; a paid order is delivered again at login.</p>");
        article(4, 2, "How do I ask for a refund?", "<p>Refunds go through the store where you paid.</p>");
        for (int line = 0; line < 4; line++) {
            String prefix = "/r" + line + "/v1/faq/";
            server.on(prefix + "list", this::list);
            server.on(prefix + "detail", this::detail);
            server.on(prefix + "search", this::search);
        }
    }

    private void article(int id, int categoryId, String title, String content) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("title", title);
        a.addProperty("category_id", categoryId);
        a.addProperty("content", content);
        articles.put(id, a);
    }

    private static JsonObject body(RecordedRequest request) {
        String text = request.getBody().readUtf8();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static int number(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static MockResponse reply(int code, String message, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        out.add("data", data);
        return StandInServer.json(out.toString());
    }

    private static JsonObject nav(int type, String msg) {
        JsonObject n = new JsonObject();
        n.addProperty("msg_type", type);
        n.addProperty("msg", msg);
        return n;
    }

    /** All articles, or those of category_id; nav_msg: the title (7) and the search hint (8). */
    private MockResponse list(RecordedRequest request) {
        int category = number(body(request), "category_id");
        if (category != 0 && !categories.containsKey(category)) return reply(40004, "no category " + category, null);
        JsonArray items = new JsonArray();
        articles.values().stream().filter(a -> category == 0 || number(a, "category_id") == category).forEach(items::add);
        JsonArray navs = new JsonArray();
        navs.add(nav(7, category == 0 ? "Help center" : categories.get(category)));
        navs.add(nav(8, "Search the questions"));
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.add("nav_msg", navs);
        return reply(20000, "ok", data);
    }

    private MockResponse detail(RecordedRequest request) {
        int id = number(body(request), "faq_id");
        JsonObject a = articles.get(id);
        return a == null ? reply(40004, "no article " + id, null) : reply(20000, "ok", a);
    }

    /** Articles whose title or text (tags left out) holds every word of the key, case ignored. */
    private MockResponse search(RecordedRequest request) {
        JsonElement key = body(request).get("key");
        String[] words = (key == null || key.isJsonNull() ? "" : key.getAsString()).toLowerCase(Locale.ROOT).trim().split("\\s+");
        JsonArray items = new JsonArray();
        for (JsonObject a : articles.values()) {
            String text = (a.get("title").getAsString() + " " + a.get("content").getAsString().replaceAll("<[^>]*>", "")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) all &= text.contains(w);
            if (all) items.add(a);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return reply(20000, "ok", data);
    }
}
