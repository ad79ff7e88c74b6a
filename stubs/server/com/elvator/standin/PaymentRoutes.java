/*
 * Stand-in for the maker's payment gateway (part of StandInServer): maps the cp product ids it is
 * asked about to store products, creates orders, verifies store purchases against the orders it
 * created (a second verify of the same order answers 110055) and marks verified Huawei orders
 * consumed.
 * Everything is kept in memory.
 */
package com.elvator.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class PaymentRoutes {
    private static final String BASE = "/sdk_manager/payment";

    /** sys_order_id -> the order as created, plus "verified" and "purchase_token" once verified */
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();

    PaymentRoutes(StandInServer server) {
        server.on(BASE + "/product/list", this::productList);
        server.on(BASE + "/order/create/common", r -> createOrder(r, false));
        server.on(BASE + "/order/create/url", r -> createOrder(r, true));
        for (String channel : new String[]{"google", "bazaar", "huawei", "flexion"}) {
            server.on(BASE + "/order/verify/" + channel, r -> verify(r, channel.toUpperCase()));
        }
        server.on(BASE + "/order/consume/huawei", this::consumeHuawei);
    }

    private static JsonObject body(RecordedRequest request) {
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static MockResponse reply(int code, String message, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        out.add("data", data);
        out.addProperty("request_id", UUID.randomUUID().toString());
        return StandInServer.json(out.toString());
    }

    /** every cp product id is the store product id of an in-app item */
    private MockResponse productList(RecordedRequest request) {
        JsonObject in = body(request);
        JsonArray products = new JsonArray();
        JsonArray ids = in.has("cp_product_ids") && in.get("cp_product_ids").isJsonArray() ? in.getAsJsonArray("cp_product_ids") : new JsonArray();
        for (JsonElement id : ids) {
            JsonObject p = new JsonObject();
            p.addProperty("cp_product_id", id.getAsString());
            p.addProperty("product_id", id.getAsString());
            p.addProperty("type", 1);
            products.add(p);
        }
        JsonObject data = new JsonObject();
        data.addProperty("game_id", in.has("game_id") ? in.get("game_id").getAsInt() : 0);
        data.add("product_infos", products);
        data.addProperty("store_type", text(in, "pay_channel"));
        return reply(20000, "ok", data);
    }

    private MockResponse createOrder(RecordedRequest request, boolean withUrl) {
        JsonObject in = body(request);
        if (text(in, "cp_order_id").isEmpty() || text(in, "product_id").isEmpty() || text(in, "pay_channel").isEmpty()) {
            return reply(40001, "cp_order_id, product_id and pay_channel are required", null);
        }
        String sysOrderId = "SO" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        in.addProperty("sys_order_id", sysOrderId);
        orders.put(sysOrderId, in);
        JsonObject data = new JsonObject();
        for (String name : new String[]{"account_id", "role_id", "server_id", "sys_order_id"}) {
            data.addProperty(name, text(in, name));
        }
        data.add("game_id", in.get("game_id"));
        if (withUrl) {
            data.addProperty("payment_url", request.getRequestUrl().resolve("/pay/" + sysOrderId).toString());
        }
        return reply(20000, "ok", data);
    }

    private MockResponse verify(RecordedRequest request, String channel) {
        JsonObject in = body(request);
        JsonObject order = orders.get(text(in, "sys_order_id"));
        if (order == null) {
            return reply(40004, "order not found", null);
        }
        if (!channel.equals(text(order, "pay_channel")) || !text(order, "product_id").equals(text(in, "product_id"))) {
            return reply(40005, "purchase does not match the order", null);
        }
        if (text(in, "purchase_token").isEmpty()) {
            return reply(40006, "purchase_token is required", null);
        }
        if (order.has("verified")) {
            return reply(110055, "order already verified", null);
        }
        order.addProperty("verified", System.currentTimeMillis());
        order.addProperty("purchase_token", text(in, "purchase_token"));
        JsonObject data = new JsonObject();
        for (String name : new String[]{"cp_order_id", "cp_product_id", "currency_code", "price", "product_id", "sys_order_id"}) {
            data.addProperty(name, text(order, name));
        }
        data.add("purchase_time", order.get("verified"));
        data.addProperty("sandbox", 1);
        double price;
        try {
            price = Double.parseDouble(text(order, "price"));
        } catch (NumberFormatException e) {
            price = 0;
        }
        data.addProperty("mark_price", price);
        return reply(20000, "ok", data);
    }

    private MockResponse consumeHuawei(RecordedRequest request) {
        JsonObject in = body(request);
        int consumed = 0;
        if (in.has("consume_data_list") && in.get("consume_data_list").isJsonArray()) {
            for (JsonElement item : in.getAsJsonArray("consume_data_list")) {
                String cpOrderId = text(item.getAsJsonObject(), "cp_order_id");
                for (JsonObject order : orders.values()) {
                    if (cpOrderId.equals(text(order, "cp_order_id")) && order.has("verified") && !order.has("consumed")) {
                        order.addProperty("consumed", true);
                        consumed++;
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("consumed", consumed);
        return reply(20000, "ok", data);
    }
}
