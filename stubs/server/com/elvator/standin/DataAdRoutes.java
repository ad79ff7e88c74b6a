/*
 * Stand-in for the maker's data collector and ad gateway (part of StandInServer, see its top).
 * Data collector: /system/config answers the rules of the app named by secret_id, /system/sync_time
 * the server clock, /sdk/collector/event checks the XH-SIGN HMAC, decrypts the AES-CFB upload and
 * remembers each event once (by uid), or refuses uploads while told to. Ad gateway: checks the RSA
 * "Sign" header with its own key pair and answers the configuration of the slots it was given.
 */
package com.elvator.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class DataAdRoutes {

    /** Path of the ad slot configuration (AdControl.SLOT_CONFIG_PATH). */
    public static final String AD_SLOT_CONFIG = "/v1/ad/slot_confs";

    /** An app of the data collector: its keys and its event rules by event name. */
    private static final class App {
        final String appSecret;
        final String aesKey;
        final Map<String, JsonObject> rules = new ConcurrentHashMap<>();

        App(String appSecret, String aesKey) {
            this.appSecret = appSecret;
            this.aesKey = aesKey;
        }
    }

    private final Map<String, App> apps = new ConcurrentHashMap<>();
    /** Every event received, by its uid, as the JSON object the SDK built. */
    public final Map<String, JsonObject> events = new ConcurrentHashMap<>();
    /** While above 0, each upload is refused (and counted down). */
    public final AtomicInteger refuseUploads = new AtomicInteger();
    /** Added to the clock that /system/sync_time reports, in ms. */
    public volatile long clockOffset;

    /** game_id + "/" + slot_id -> the ad network's ad unit. */
    private final Map<String, String> adSlots = new ConcurrentHashMap<>();
    private KeyPair adKeys;

    public DataAdRoutes(StandInServer server) {
        server.on("/system/config", this::config);
        server.on("/system/sync_time", this::syncTime);
        server.on("/sdk/collector/event", this::collect);
        server.on(AD_SLOT_CONFIG, this::adSlotConfig);
    }

    /** Registers an app with the collector; each named event gets an enabled rule. */
    public void app(String secretId, String appSecret, String aesKey, String... enabledEvents) {
        App app = new App(appSecret, aesKey);
        for (String event : enabledEvents) {
            rule(app, event, true, 1, 100);
        }
        apps.put(secretId, app);
    }

    public void rule(String secretId, String event, boolean status, int interval, long collectionLimit) {
        rule(apps.get(secretId), event, status, interval, collectionLimit);
    }

    private static void rule(App app, String event, boolean status, int interval, long collectionLimit) {
        JsonObject rule = new JsonObject();
        rule.addProperty("event", event);
        rule.addProperty("status", status);
        rule.addProperty("interval", interval);
        rule.addProperty("collection_limit", collectionLimit);
        app.rules.put(event, rule);
    }

    /** Configures an ad slot of a game with the ad network's ad unit that fills it. */
    public void adSlot(int gameId, String slotId, String aggAdId) {
        adSlots.put(gameId + "/" + slotId, aggAdId);
    }

    /** The ad gateway's key pair, made on first use. */
    private synchronized KeyPair adKeys() throws Exception {
        if (adKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            adKeys = generator.generateKeyPair();
        }
        return adKeys;
    }

    /** The PEM public key the ad SDK signs with (AdControl.initAdSDK's appToken). */
    public String adPublicKey() throws Exception {
        return "-----BEGIN PUBLIC KEY-----" + Base64.getEncoder().encodeToString(adKeys().getPublic().getEncoded()) + "-----END PUBLIC KEY-----";
    }

    private MockResponse config(RecordedRequest request) {
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        App app = apps.get(body.get("secret_id").getAsString());
        if (app == null) {
            return StandInServer.json("{\"code\":40400,\"message\":\"unknown secret_id\"}");
        }
        JsonArray rules = new JsonArray();
        app.rules.values().forEach(rules::add);
        JsonObject data = new JsonObject();
        data.add("rules", rules);
        return StandInServer.json(envelope(20000, "ok", data));
    }

    private MockResponse syncTime(RecordedRequest request) {
        JsonObject ipInfo = new JsonObject();
        ipInfo.addProperty("ip", request.getRequestUrl().host());
        JsonObject answer = new JsonObject();
        answer.addProperty("milli", System.currentTimeMillis() + clockOffset);
        answer.add("ip_info", ipInfo);
        return StandInServer.json(answer.toString());
    }

    private MockResponse collect(RecordedRequest request) throws Exception {
        App app = apps.get(String.valueOf(request.getHeader("XH-SECRET-ID")));
        if (app == null) {
            return StandInServer.json(envelope(40400, "unknown app", null));
        }
        String cipherText = request.getBody().readUtf8();
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(app.appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        if (!hex(mac.doFinal(cipherText.getBytes(StandardCharsets.UTF_8))).equals(request.getHeader("XH-SIGN"))) {
            return StandInServer.json(envelope(40300, "sign mismatch", null));
        }
        if (refuseUploads.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            return StandInServer.json(envelope(50000, "refused", null));
        }
        for (JsonElement row : JsonParser.parseString(decrypt(app.aesKey, request.getHeader("XH-AES-IV"), cipherText)).getAsJsonArray()) {
            JsonObject report = row.getAsJsonObject();
            events.put(report.get("uid").getAsString(), JsonParser.parseString(report.get("data").getAsString()).getAsJsonObject());
        }
        return StandInServer.json(envelope(20000, "ok", null));
    }

    /** AES/CFB/NoPadding, key = UTF-8 bytes of the app's AES key, Base64 ciphertext and IV. */
    public static String decrypt(String aesKey, String iv, String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Base64.getDecoder().decode(iv)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }

    private MockResponse adSlotConfig(RecordedRequest request) throws Exception {
        String body = request.getBody().readUtf8();
        String signed = request.getHeader("Xh-Os") + request.getHeader("Xh-Sdk-Version") + request.getHeader("Sign-Version")
                + request.getHeader("Key") + request.getHeader("Request-Id") + body;
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(signed.getBytes(StandardCharsets.UTF_8));
        String sign = request.getHeader("Sign");
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        cipher.init(Cipher.DECRYPT_MODE, adKeys().getPrivate());
        if (sign == null || !Arrays.equals(hash, cipher.doFinal(Base64.getDecoder().decode(sign)))) {
            return StandInServer.json(envelope(40300, "sign mismatch", null));
        }
        JsonObject adRequest = JsonParser.parseString(body).getAsJsonObject();
        int gameId = adRequest.get("game_id").getAsInt();
        JsonArray confs = new JsonArray();
        for (JsonElement slotId : adRequest.getAsJsonArray("slot_ids")) {
            String aggAdId = adSlots.get(gameId + "/" + slotId.getAsString());
            if (aggAdId != null) {
                JsonObject conf = new JsonObject();
                conf.addProperty("slot_id", slotId.getAsString());
                conf.addProperty("agg_ad_id", aggAdId);
                conf.addProperty("slot_status", 1);
                confs.add(conf);
            }
        }
        JsonObject data = new JsonObject();
        data.add("slot_confs", confs);
        return StandInServer.json(envelope(20000, "ok", data));
    }

    private static String envelope(int code, String message, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.addProperty("msg", message);
        if (data != null) {
            answer.add("data", data);
        }
        return answer.toString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
