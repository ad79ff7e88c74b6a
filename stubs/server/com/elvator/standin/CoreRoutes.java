/*
 * Stand-in for the game-center gateway's core paths: device ids, guest accounts (one per device,
 * a new one on "cover"), their roles, role switch, the MDA popup flag, server and activity lists,
 * server status, version check, language config, page URLs and data reports. What it is told is
 * kept in memory; bans, maintenance, the popup flag and the latest version are set by the caller.
 */
package com.elvator.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class CoreRoutes {

    static final class Role {
        final String roleId;
        final String serverId;

        Role(String roleId, String serverId) {
            this.roleId = roleId;
            this.serverId = serverId;
        }
    }

    static final class Account {
        final long id;
        final List<Role> roles = new CopyOnWriteArrayList<>();
        volatile String latestRole;

        Account(long id) {
            this.id = id;
        }
    }

    /** Whether /dma/popup asks for the consent dialog. */
    public volatile boolean mdaPopup = true;
    /** The game version /sdk_game_version/check compares against. */
    public volatile String latestVersion = "1.0.0";
    public final Set<Long> bannedAccounts = ConcurrentHashMap.newKeySet();
    public final Set<String> bannedRoles = ConcurrentHashMap.newKeySet();
    /** server id -> seconds until maintenance ends */
    public final Map<String, Long> maintenance = new ConcurrentHashMap<>();
    /** every body posted to /report */
    public final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    /** every submit_data posted to /activity/submit */
    public final List<JsonObject> submits = new CopyOnWriteArrayList<>();

    private final Map<Long, Account> accounts = new ConcurrentHashMap<>();
    /** device id -> guest account id */
    private final Map<String, Long> guests = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(100001);
    private final AtomicLong nextRole = new AtomicLong(1);
    private final String[] servers = {"s1", "s2"};

    public CoreRoutes(StandInServer server) {
        String a = "/sdk_manager/account/login/";
        server.on(a + "device/generate", r -> ok(obj("inner_device_id", "star-" + Long.toHexString(System.nanoTime()))));
        for (String v : new String[]{"v1", "v2"}) {
            server.on(a + "tourist/" + v, r -> guest(body(r), false));
            server.on(a + "cover/" + v, r -> guest(body(r), true));
            server.on("/sdk_manager/sdk_game_version/check/" + v, r -> checkVersion(body(r)));
        }
        server.on(a + "role/create", r -> {
            Account account = byToken(body(r));
            if (account == null) {
                return fail(110001, "not login");
            }
            Role role = new Role("r" + nextRole.getAndIncrement(), servers[account.roles.size() % servers.length]);
            account.roles.add(role);
            account.latestRole = role.roleId;
            return ok(info(account, false));
        });
        server.on(a + "role/change", r -> {
            JsonObject b = body(r);
            Account account = byToken(b);
            String roleId = str(b, "role_id");
            if (account == null || account.roles.stream().noneMatch(role -> role.roleId.equals(roleId))) {
                return fail(110002, "role not found");
            }
            account.latestRole = roleId;
            return ok(info(account, false));
        });
        server.on("/sdk_manager/dma/popup", r -> {
            JsonObject data = obj("country", "US");
            data.addProperty("country_code", "US");
            data.addProperty("ip", r.getRequestUrl().host());
            data.addProperty("used", 1);
            data.addProperty("popup", mdaPopup);
            return ok(data);
        });
        server.on("/sdk_manager/common/conf/language", r -> {
            JsonArray conf = new JsonArray();
            for (String[] l : new String[][]{{"en", "en"}, {"zh-CN", "zh-cn"}, {"zh-TW", "zh-tw"}, {"ru", "ru"}, {"ar", "ar"}, {"fr", "fr"}}) {
                JsonObject item = obj("source_language", l[0]);
                item.addProperty("elvator_uniform_code", l[1]);
                conf.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("game_language_conf", conf);
            return ok(data);
        });
        server.on("/sdk_manager/server/list", r -> {
            JsonArray list = new JsonArray();
            for (String id : servers) {
                JsonObject s = obj("server_id", id);
                s.addProperty("name", "Server " + id);
                s.addProperty("create_at", "2026-01-01 00:00:00");
                s.addProperty("remark", maintenance.containsKey(id) ? "maintenance" : "");
                list.add(s);
            }
            JsonObject data = new JsonObject();
            data.add("servers", list);
            data.addProperty("total", list.size());
            return ok(data);
        });
        server.on("/sdk_manager/server/check", r -> ok(status(str(body(r), "server_id"))));
        server.on("/sdk_manager/activity/list", r -> {
            JsonObject b = body(r);
            JsonArray list = new JsonArray();
            for (int id = 1; id <= 2; id++) {
                JsonObject act = obj("activity_uuid", "act-" + id);
                act.addProperty("activity_id", id);
                act.addProperty("title", "Activity " + id + " on " + str(b, "server_id"));
                act.addProperty("type", id);
                act.addProperty("conditions", "");
                act.addProperty("end_time", 2000000000);
                int activityId = id;
                act.addProperty("already_submit", submits.stream().anyMatch(s -> s.has("activity_id")
                        && s.get("activity_id").getAsInt() == activityId && str(s, "role_id").equals(str(b, "role_id"))) ? 1 : 0);
                list.add(act);
            }
            JsonObject data = new JsonObject();
            data.add("activity_list", list);
            return ok(data);
        });
        server.on("/sdk_manager/activity/submit", r -> {
            submits.add(JsonParser.parseString(str(body(r), "submit_data")).getAsJsonObject());
            return ok(new JsonObject());
        });
        server.on("/common/config", r -> ok(obj("value", r.getRequestUrl().resolve("/pages/" + str(body(r), "module_code")).toString())));
        server.on("/report", r -> {
            reports.add(body(r));
            return ok(new JsonObject());
        });
    }

    /** A device's guest account; cover (a new life) always opens a new one for the device. */
    private MockResponse guest(JsonObject b, boolean cover) {
        JsonObject device = b.getAsJsonObject("device_info");
        String deviceId = device == null ? "" : str(device, "device_id");
        Long id = guests.get(deviceId);
        boolean created = cover || id == null;
        if (created) {
            id = nextId.getAndIncrement();
            guests.put(deviceId, id);
            accounts.put(id, new Account(id));
        }
        return ok(info(accounts.get(id), created));
    }

    private MockResponse checkVersion(JsonObject b) {
        JsonObject data = new JsonObject();
        data.addProperty("has_new_version", compare(str(b, "version"), latestVersion) < 0 ? 1 : 0);
        data.addProperty("is_white_device", 0);
        data.addProperty("version", latestVersion);
        data.addProperty("version_type", 1);
        return ok(data);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The account of the request's sdk_token (as the SDK sends it once logged in). */
    private Account byToken(JsonObject b) {
        String token = str(b, "sdk_token");
        return token.startsWith("token-") ? accounts.get(Long.parseLong(token.substring(6))) : null;
    }

    private JsonObject status(String serverId) {
        Long remain = maintenance.get(serverId);
        JsonObject data = new JsonObject();
        data.addProperty("status", remain == null ? 1 : 2);
        data.addProperty("remain_time", remain == null ? 0 : remain);
        JsonObject content = obj("title", remain == null ? "Open" : "Server " + serverId + " in maintenance");
        content.addProperty("content", remain == null ? "" : "We are improving the game.");
        content.addProperty("language", "en");
        content.addProperty("community_display", 1);
        JsonObject infos = obj("guide_text", "Follow the news:");
        JsonArray communities = new JsonArray();
        JsonObject community = obj("url", "https://community.example/" + serverId);
        community.addProperty("third_type", 3);
        communities.add(community);
        infos.add("communities", communities);
        content.add("community_infos", infos);
        data.add("content", content);
        return data;
    }

    /** A new account of the gateway: AccountRoutes opens its third-party and email accounts here too. */
    long newAccountId() {
        long id = nextId.getAndIncrement();
        accounts.put(id, new Account(id));
        return id;
    }

    /** AccountInfo of any account (its roles included), for AccountRoutes to add its bindings to. */
    JsonObject info(long id, boolean created) {
        return info(accounts.computeIfAbsent(id, Account::new), created);
    }

    /** AccountInfo as the SDK reads it, with the roles, bans and maintenance it was told of. */
    private JsonObject info(Account account, boolean created) {
        JsonObject info = new JsonObject();
        info.addProperty("account_id", account.id);
        info.addProperty("timestamp", System.currentTimeMillis() / 1000);
        info.addProperty("sdk_token", "token-" + account.id);
        info.addProperty("is_new_account", created);
        info.addProperty("role_switch", 1);
        if (bannedAccounts.contains(account.id)) {
            info.add("ban_info", ban("account-" + account.id));
        }
        JsonArray roles = new JsonArray();
        for (Role role : account.roles) {
            JsonObject r = status(role.serverId);
            r.addProperty("role_id", role.roleId);
            r.addProperty("server_id", role.serverId);
            r.addProperty("is_latest", role.roleId.equals(account.latestRole) ? 1 : 0);
            if (bannedRoles.contains(role.roleId)) {
                r.add("ban_info", ban("role-" + role.roleId));
            }
            roles.add(r);
        }
        info.add("role_infos", roles);
        return info;
    }

    private static JsonObject ban(String id) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject ban = obj("ban_id", "ban-" + id);
        ban.addProperty("ban_type", 1);
        ban.addProperty("baned_start", now);
        ban.addProperty("baned_end", now + 86400);
        ban.addProperty("baned_remain_time", 86400);
        return ban;
    }

    private static JsonObject obj(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(name, value);
        return o;
    }

    // ---- requests and answers (AccountRoutes answers with these too)

    static JsonObject body(RecordedRequest request) {
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static MockResponse ok(JsonElement data) {
        return answer(20000, "ok", data);
    }

    static MockResponse fail(int code, String message) {
        return answer(code, message, null);
    }

    static MockResponse answer(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        o.addProperty("request_id", Long.toHexString(System.nanoTime()));
        return StandInServer.json(o.toString());
    }
}
