/*
 * Stand-in for the chat SDK's gateway (HTTP, under the four lines r0/ to r3/ of the setting) and its
 * WebSocket (/im), which cannot be had here. The paths are the ones NetWorkApi names. It keeps in
 * memory the apps, logins, customer sessions and chats with their messages (seq per chat), and
 * answers from the request: a player's text gets a Type 9 receipt and an agent's reply computed
 * from it; recalls and read receipts are acknowledged; history comes from what was said.
 */
package com.elvator.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

public final class ChatRoutes {
    /** The routes of the last server made (tests reach the chat's state through it). */
    public static volatile ChatRoutes current;

    private static final Gson GSON = new Gson();
    public static final String AGENT = "agent-1";

    /** A chat: its messages in seq order, the last seq the player read, the open socket. */
    public static final class Chat {
        public final String chatId;
        public final String sessionId;
        public final List<JsonObject> messages = new CopyOnWriteArrayList<>();
        public volatile long readSeq;
        public volatile boolean human;
        /** A finished session takes no more option answers (180450). */
        public volatile boolean finished;
        volatile WebSocket socket;

        Chat(String chatId, String sessionId) {
            this.chatId = chatId;
            this.sessionId = sessionId;
        }

        long lastSeq() {
            return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).get("seq").getAsLong();
        }
    }

    public final Map<String, String> tokens = new ConcurrentHashMap<>();          // token -> session
    public final Map<String, Chat> chats = new ConcurrentHashMap<>();            // session -> chat
    public final List<JsonObject> logins = new CopyOnWriteArrayList<>();          // login bodies
    public final Map<String, String> firebaseTokens = new ConcurrentHashMap<>(); // player -> token
    public final Map<String, JsonObject> entries = new ConcurrentHashMap<>();    // entry code -> config
    public final Map<String, Integer> entryClicks = new ConcurrentHashMap<>();
    public final List<String> clientFrames = new CopyOnWriteArrayList<>();        // every socket frame received
    /** Lines that answer 503 (a line that is down). */
    public final Set<String> downLines = ConcurrentHashMap.newKeySet();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();          // stored path -> uploaded bytes
    public final List<JsonObject> comments = new CopyOnWriteArrayList<>();        // submitted ratings
    public final Map<String, String> optionAnswers = new ConcurrentHashMap<>();   // msg_id -> submitted option
    public final Map<String, Integer> likes = new ConcurrentHashMap<>();          // msg_id -> 1 like, 2 dislike
    /** While true, players' messages get no receipt (a lost acknowledgement). */
    public volatile boolean holdReceipts;
    private final StandInServer server;

    public ChatRoutes(StandInServer server) {
        current = this;
        this.server = server;
        entry("faq", 1, null, null);
        entry("faq_article", 2, null, 7);
        entry("human", 4, null, null);
        entry("web", 0, "https://help.example/page", null);
        for (int line = 0; line < 4; line++) {
            String prefix = "/r" + line + "/";
            String name = "r" + line;
            on(server, prefix, name, "v1/network/probe", body -> ok(null));
            on(server, prefix, name, "v1/app/init", this::init);
            on(server, prefix, name, "v1/app/config", body -> ok(obj("item", obj("media_config", obj("max_media_size", 10)))));
            on(server, prefix, name, "v1/customer/login", this::login);
            on(server, prefix, name, "v1/customer/login_customer", this::loginCustomer);
            on(server, prefix, name, "v1/customer/unread_number", this::unread);
            on(server, prefix, name, "v1/customer/firebase", body -> {
                firebaseTokens.put(str(body, "player_id"), str(body, "firebase_token"));
                return ok(null);
            });
            on(server, prefix, name, "v1/customer/head", body -> ok(null));
            on(server, prefix, name, "v1/customer/device_info", body -> ok(null));
            on(server, prefix, name, "v1/entry/list", body -> {
                JsonArray items = new JsonArray();
                entries.values().forEach(items::add);
                return ok(obj("items", items));
            });
            on(server, prefix, name, "v1/entry/config", body -> {
                JsonObject entry = entries.get(str(body, "entry_code"));
                return entry == null ? fail(40004, "no entry " + str(body, "entry_code")) : ok(entry);
            });
            on(server, prefix, name, "v1/entry/click", body -> {
                entryClicks.merge(str(body, "entry_code"), 1, Integer::sum);
                return ok(null);
            });
            on(server, prefix, name, "v1/chat/welcome", body -> {
                Chat chat = chatById(str(body, "chat_id"));
                if (chat == null) return fail(40004, "no chat");
                agentSays(chat, "Welcome! (" + str(body, "language_code") + ")", 3);
                return ok(null);
            });
            on(server, prefix, name, "v1/chat/bottom_buttons", body -> {
                Chat chat = chatById(str(body, "chat_id"));
                return chat == null ? fail(40004, "no chat")
                        : ok(obj("manual_service", !chat.human, "service_evaluation", chat.human));
            });
            on(server, prefix, name, "v1/chat/transfer_human", body -> {
                Chat chat = chatById(str(body, "chat_id"));
                if (chat == null) return fail(40004, "no chat");
                chat.human = true;
                agentSays(chat, "You are now talking to a human agent.", 13);
                push(chat, frame(10, chat.chatId, "update_button_list", 0, null));
                return ok(null);
            });
            on(server, prefix, name, "v1/chat/messages", this::messages);
            on(server, prefix, name, "v1/chat/messages_by_id", body -> {
                Chat chat = chatById(str(body, "chat_id"));
                JsonArray items = new JsonArray();
                if (chat != null) {
                    List<String> ids = GSON.fromJson(body.get("ids"), List.class);
                    chat.messages.stream().filter(m -> ids.contains(m.get("id").getAsString())).forEach(items::add);
                }
                return ok(obj("items", items, "total", items.size()));
            });
            on(server, prefix, name, "v1/chat/sessions_info", body -> {
                JsonArray items = new JsonArray();
                items.add(obj("session_id", "", "name", "Robot", "head", ""));
                for (JsonElement id : body.getAsJsonArray("session_ids")) {
                    items.add(obj("session_id", id.getAsString(), "name", "Player " + id.getAsString(), "head", ""));
                }
                return ok(obj("items", items));
            });
            on(server, prefix, name, "v1/chat/emojis", body -> {
                JsonArray emojis = new JsonArray();
                for (String e : new String[]{"\uD83D\uDE00", "\uD83D\uDC4D", "\u2764\uFE0F"}) emojis.add(obj("emoji", e));
                return ok(obj("emojis", emojis));
            });
            on(server, prefix, name, "v1/chat/clear_offline", body -> {
                Chat chat = chatById(str(body, "chat_id"));
                if (chat != null) chat.readSeq = Math.max(chat.readSeq, body.get("seq").getAsLong());
                return ok(null);
            });
            // an upload address on this server: a PUT stores the file there, a GET serves it back
            server.on(prefix + "v1/chat/upload_url", request -> {
                if (downLines.contains(name)) return new MockResponse().setResponseCode(503);
                JsonObject body = GSON.fromJson(request.getBody().readUtf8(), JsonObject.class);
                String key = str(body, "type") + "/" + UUID.randomUUID() + "." + str(body, "suffix");
                String path = "/files/" + key;
                serve(path);
                return ok(obj("url", request.getRequestUrl().resolve(path + "?signature=x").toString(), "resource_key", key));
            });
            on(server, prefix, name, "v1/chat/comment_robot", this::comment);
            on(server, prefix, name, "v1/chat/comment", this::comment);
            on(server, prefix, name, "v1/chat/comment_info", body -> {
                JsonObject given = null; // the last rating of this card (msg_id), or of the chat
                String key = body.has("msg_id") ? "msg_id" : "chat_id";
                for (JsonObject c : comments) if (str(body, key) != null && str(body, key).equals(str(c, key))) given = c;
                return ok(given == null ? obj("rating", 0) : obj("rating", given.get("rating").getAsInt(), "game_rating", given.get("game_rating")));
            });
            on(server, prefix, name, "v1/chat/msg_view", body -> { // options still open until answered
                JsonArray items = new JsonArray();
                for (JsonElement id : body.getAsJsonArray("msg_ids")) {
                    items.add(obj("msg_id", id.getAsString(), "status", optionAnswers.containsKey(id.getAsString()) ? 2 : 1));
                }
                return ok(items);
            });
            on(server, prefix, name, "v1/chat/msg_view_submit", body -> {
                for (Chat chat : chats.values()) {
                    if (chat.finished && chat.messages.stream().anyMatch(m -> m.get("id").getAsString().equals(str(body, "msg_id")))) {
                        return fail(180450, "session finished");
                    }
                }
                optionAnswers.put(str(body, "msg_id"), str(body, "data"));
                return ok(null);
            });
            on(server, prefix, name, "v1/chat/like", body -> {
                likes.put(str(body, "msg_id"), body.get("type").getAsInt());
                return ok(body.get("type").getAsInt());
            });
            on(server, prefix, name, "v1/chat/like_info", body -> ok(obj("type", likes.getOrDefault(str(body, "msg_id"), 0))));
        }
        server.on("/im", request -> socket(request));
    }

    private void entry(String code, int type, String url, Integer dataId) {
        entries.put(code, obj("entry_code", code, "type", type, "url", url, "data_id", dataId, "show_customer", 1));
    }

    private interface Handler {
        MockResponse answer(JsonObject body) throws Exception;
    }

    private void on(StandInServer server, String prefix, String line, String path, Handler handler) {
        server.on(prefix + path, request -> {
            if (downLines.contains(line)) return new MockResponse().setResponseCode(503);
            String text = request.getBody().readUtf8();
            JsonObject body = text.isEmpty() ? new JsonObject() : GSON.fromJson(text, JsonObject.class);
            return handler.answer(body == null ? new JsonObject() : body);
        });
    }

    // ---- HTTP answers

    /** A rating is taken once a human served the chat; before that it is not supported (180418). */
    private MockResponse comment(JsonObject body) {
        Chat chat = chatById(str(body, "chat_id"));
        if (chat == null) return fail(40004, "no chat");
        if (!chat.human) return fail(180418, "evaluation not supported");
        comments.add(body);
        return ok(null);
    }

    private MockResponse init(JsonObject body) {
        String pkg = str(body, "package_name");
        return pkg == null || pkg.isEmpty() ? fail(40001, "package_name missing") : ok(obj("app_key", "app-" + pkg));
    }

    /** A gamer keeps one session per player; a guest keeps the session it brings, or gets one. */
    private MockResponse login(JsonObject body) {
        logins.add(body);
        String type = str(body, "type");
        String session;
        if ("gamer".equals(type) && body.has("gamer")) {
            session = "s-" + str(body.getAsJsonObject("gamer"), "player_id");
        } else if ("guest".equals(type)) {
            JsonObject guest = body.getAsJsonObject("guest");
            String kept = guest == null ? null : str(guest, "session_id");
            session = kept != null ? kept : "g-" + UUID.randomUUID().toString().substring(0, 8);
        } else {
            return fail(40001, "unknown login type " + type);
        }
        String token = "t-" + UUID.randomUUID();
        tokens.put(token, session);
        chatOfSession(session);
        return ok(obj("token", token, "session_id", session, "head", null));
    }

    private MockResponse loginCustomer(JsonObject body) {
        Chat chat = chatOfToken(str(body, "token"));
        if (chat == null) return fail(90012, "token invalid");
        return ok(obj("chat_id", chat.chatId, "session_id", chat.sessionId, "type", "oto", "last_SEQ", chat.lastSeq()));
    }

    /** Messages to the player after the last one read. */
    private MockResponse unread(JsonObject body) {
        Chat chat = chatOfToken(str(body, "token"));
        if (chat == null) return fail(90012, "token invalid");
        long count = chat.messages.stream()
                .filter(m -> m.get("seq").getAsLong() > chat.readSeq && !chat.sessionId.equals(m.get("sender").getAsString()))
                .count();
        return ok((int) count);
    }

    /** Newest first: skip start, keep seq <= max_seq, take page_size; sent oldest first. */
    private MockResponse messages(JsonObject body) {
        Chat chat = chatById(str(body, "chat_id"));
        if (chat == null) return fail(40004, "no chat");
        int start = body.get("start").getAsInt();
        int size = body.get("page_size").getAsInt();
        long max = body.get("max_seq").getAsLong();
        List<JsonObject> all = new ArrayList<>(chat.messages);
        List<JsonObject> page = new ArrayList<>();
        for (int i = all.size() - 1 - start; i >= 0 && page.size() < size; i--) {
            if (all.get(i).get("seq").getAsLong() <= max) page.add(0, all.get(i));
        }
        JsonArray items = new JsonArray();
        page.forEach(items::add);
        return ok(obj("items", items, "total", all.size()));
    }

    // ---- the chat and its socket

    public Chat chatOfToken(String token) {
        String session = token == null ? null : tokens.get(token);
        return session == null ? null : chats.get(session);
    }

    public Chat chatOfSession(String sessionId) {
        return chats.computeIfAbsent(sessionId, s -> new Chat("c-" + s, s));
    }

    public Chat chatById(String chatId) {
        for (Chat chat : chats.values()) if (chat.chatId.equals(chatId)) return chat;
        return null;
    }

    /** Stores a message of the agent (type 3) or a notice (13) and pushes it to an open socket. */
    public JsonObject agentSays(Chat chat, String text, int type) {
        JsonObject m = store(chat, AGENT, chat.sessionId, text, type, "a-" + UUID.randomUUID(), null);
        push(chat, frame(type, chat.chatId, text, m.get("seq").getAsLong(), m.get("id").getAsString(), AGENT));
        return m;
    }

    /** The agent asks for a rating: a special message (content type 3), drawn as a rating card. */
    public JsonObject ratingCard(Chat chat) {
        return agentSends(chat, "rating", 3);
    }

    /** The agent sends a picture, stored as an upload is: a media message (content type 2) with its <img>. */
    public JsonObject agentShows(Chat chat, byte[] picture) {
        String path = "/files/image/" + UUID.randomUUID() + ".png";
        files.put(path, picture);
        serve(path);
        return agentSends(chat, "<img src=\"" + server.url() + path.substring(1) + "\">", 2);
    }

    private JsonObject agentSends(Chat chat, String text, int contentType) {
        JsonObject m = store(chat, AGENT, chat.sessionId, text, 3, "a-" + UUID.randomUUID(), null);
        m.getAsJsonObject("content").addProperty("type", contentType);
        JsonObject sent = frame(3, chat.chatId, text, m.get("seq").getAsLong(), m.get("id").getAsString(), AGENT);
        sent.getAsJsonObject("Content").addProperty("type", contentType);
        push(chat, sent);
        return m;
    }

    /** An upload address: a PUT stores the file there, a GET serves it back. */
    private void serve(String path) {
        server.on(path, request -> {
            if ("PUT".equals(request.getMethod())) {
                files.put(path, request.getBody().readByteArray());
                return new MockResponse();
            }
            byte[] file = files.get(path);
            return file == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new okio.Buffer().write(file));
        });
    }

    /** Stores an agent's message without pushing it (one the player's socket missed). */
    public JsonObject agentStores(Chat chat, String text) {
        return store(chat, AGENT, chat.sessionId, text, 3, "a-" + UUID.randomUUID(), null);
    }

    /** The agent read the player's message: a Type 9 receipt of Type 8. */
    public void agentReads(Chat chat, String messageId, long seq) {
        String content = GSON.toJson(obj("Type", 8, "MessageID", messageId, "SEQ", seq, "MSGType", 3));
        push(chat, obj("Type", 9, "ChatID", chat.chatId, "Content", obj("type", 1, "msg", content), "SendTime", System.currentTimeMillis() / 1000));
    }

    /** The customer session expired: the player must log in again before sending (Type 21). */
    public void expire(Chat chat) {
        push(chat, obj("Type", 21, "ChatID", chat.chatId));
    }

    public boolean connected(Chat chat) {
        return chat.socket != null;
    }

    /** Drops the player's socket (as a server restart would). */
    public void closeSocket(Chat chat) {
        WebSocket socket = chat.socket;
        chat.socket = null;
        if (socket != null) socket.close(1001, "going away");
    }

    private synchronized JsonObject store(Chat chat, String sender, String receiver, String text, int type, String id, Long relation) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject m = obj("chat_id", chat.chatId, "content", obj("msg", text, "type", 1), "created_time", now,
                "id", id, "read_number", 0, "receipt_status", 0, "receiver", receiver, "relation_seq", relation,
                "send_time", now, "sender", sender, "seq", chat.lastSeq() + 1, "status", 1, "type", type);
        if (relation != null) {
            for (JsonObject q : chat.messages) if (q.get("seq").getAsLong() == relation) m.add("reply_msg", q);
        }
        chat.messages.add(m);
        return m;
    }

    private static JsonObject frame(int type, String chatId, String text, long seq, String id) {
        return frame(type, chatId, text, seq, id, AGENT);
    }

    private static JsonObject frame(int type, String chatId, String text, long seq, String id, String sender) {
        return obj("Type", type, "ChatID", chatId, "Content", obj("type", 1, "msg", text), "Seq", seq, "ID", id,
                "Sender", sender, "Receiver", "", "SendTime", System.currentTimeMillis() / 1000);
    }

    private static JsonObject receipt(String chatId, String messageId, Long seq, Integer msgType) {
        String content = GSON.toJson(obj("Type", 2, "MessageID", messageId, "SEQ", seq, "MSGType", msgType));
        return obj("Type", 9, "ChatID", chatId, "Content", obj("type", 1, "msg", content), "SendTime", System.currentTimeMillis() / 1000);
    }

    public void push(Chat chat, JsonObject frame) {
        WebSocket socket = chat.socket;
        if (socket != null) socket.send(ByteString.encodeUtf8(GSON.toJson(frame)));
    }

    /** The socket: the token comes as the first value of Sec-WebSocket-Protocol. */
    private MockResponse socket(RecordedRequest request) {
        String protocol = request.getHeader("Sec-Websocket-Protocol");
        Chat chat = chatOfToken(protocol == null ? null : protocol.split(",")[0].trim());
        if (chat == null) return new MockResponse().setResponseCode(401);
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                chat.socket = webSocket;
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                String text = bytes.utf8();
                clientFrames.add(text);
                onFrame(chat, GSON.fromJson(text, JsonObject.class));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                if (chat.socket == webSocket) chat.socket = null;
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (chat.socket == webSocket) chat.socket = null;
            }
        });
    }

    private void onFrame(Chat chat, JsonObject frame) {
        int type = frame.get("Type").getAsInt();
        String id = str(frame, "ID");
        switch (type) {
            case 1: // heartbeat
                push(chat, obj("Type", 1, "ChatID", chat.chatId));
                break;
            case 3:
            case 18: {
                if (holdReceipts) return;
                String text = frame.getAsJsonObject("Content").get("msg").getAsString();
                Long relation = frame.has("RelationSeq") ? frame.get("RelationSeq").getAsLong() : null;
                JsonObject m = store(chat, chat.sessionId, "", text, type, id, relation);
                push(chat, receipt(chat.chatId, id, m.get("seq").getAsLong(), type));
                if (type == 3) agentSays(chat, (chat.human ? "Agent: " : "Robot: ") + "you said \"" + text + "\"", 3);
                if (type == 18) agentSays(chat, "Robot: about \"" + str(GSON.fromJson(text, JsonObject.class), "name") + "\"", 3);
                break;
            }
            case 4: // entered the chat: all read
                chat.readSeq = chat.lastSeq();
                break;
            case 16: { // recall of an own message
                long seq = frame.get("RelationSeq").getAsLong();
                for (JsonObject m : chat.messages) {
                    if (m.get("seq").getAsLong() == seq && chat.sessionId.equals(str(m, "sender"))) m.addProperty("status", 2);
                }
                push(chat, receipt(chat.chatId, id, seq, 16));
                break;
            }
            case 17: // read receipt of the listed seqs
                for (JsonElement seq : frame.getAsJsonArray("RelationSeqs")) chat.readSeq = Math.max(chat.readSeq, seq.getAsLong());
                push(chat, receipt(chat.chatId, id, null, 17));
                break;
            case 9: { // the player's receipt of agent messages: read up to the highest seq named
                JsonObject content = GSON.fromJson(frame.getAsJsonObject("Content").get("msg").getAsString(), JsonObject.class);
                for (String k : new String[]{"SEQ", "EndSEQ"}) {
                    if (content.has(k) && !content.get(k).isJsonNull()) chat.readSeq = Math.max(chat.readSeq, content.get(k).getAsLong());
                }
                break;
            }
            default:
                break;
        }
    }

    // ---- JSON helpers

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static MockResponse ok(Object data) {
        return StandInServer.json(GSON.toJson(obj("code", 20000, "message", "success", "data", data)));
    }

    private static MockResponse fail(int code, String message) {
        return StandInServer.json(GSON.toJson(obj("code", code, "message", message, "data", null)));
    }
}
