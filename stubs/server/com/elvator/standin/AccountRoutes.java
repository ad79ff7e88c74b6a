/*
 * Stand-in for the game-center gateway's account paths: third-party and Play Games login, bind,
 * unbind and verify of third accounts, email login, bind, unbind, codes and password reset, and the
 * bind info of the account centre. Accounts, their bound identities, email passwords and the codes
 * it "mails" are kept in memory; a mailed code is printed and can be read with mailedCode().
 */
package com.elvator.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;

import static com.elvator.standin.CoreRoutes.answer;
import static com.elvator.standin.CoreRoutes.body;
import static com.elvator.standin.CoreRoutes.fail;
import static com.elvator.standin.CoreRoutes.ok;
import static com.elvator.standin.CoreRoutes.str;

/**
 * Each instance keeps its own accounts and identities, but mailed codes are static and shared by
 * every server. Account ids come from core.newAccountId, and every reply merges core.info with
 * this class's bind and channel lists.
 */
public final class AccountRoutes {

    /**
     * identity_type values; they also prefix identity keys, as in "10:" plus the address.
     */
    static final int EMAIL = 10;
    static final int GPG = 12;
    /** identity_type of every channel the game offers: email, Google, Facebook, VK, Play Games, Twitter, LINE, Huawei */
    static final int[] CHANNELS = {EMAIL, 2, 3, 11, GPG, 6, 5, 14};
    /**
     * After 5 wrong passwords an account refuses even the right one until resetPassword or a code
     * login clears the count.
     */
    static final int MAX_PASSWORD_TRIES = 5;

    /**
     * binds holds at most one identity per type, so binding a second identity of the same type
     * replaces the first entry; the first identity's key still maps to this account in identities.
     */
    static final class Account {
        final long id;
        /** identity_type -> bind_info */
        final Map<Integer, JsonObject> binds = new ConcurrentHashMap<>();
        /**
         * Set only by email bind or reset and cleared by email unbind; with no password set,
         * password login goes down the wrong-password path.
         */
        String password;
        int wrongPasswords;

        Account(long id) {
            this.id = id;
        }
    }

    /**
     * Besides new accounts, account(id) creates an empty one for any account_id a request names.
     */
    private final Map<Long, Account> accounts = new ConcurrentHashMap<>();
    /** "type:credential" -> account id */
    private final Map<String, Long> identities = new ConcurrentHashMap<>();
    /** "email/send_type" -> code: the stand-in's outbox, one for all its servers */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** the gateway's one store of accounts and roles */
    private final CoreRoutes core;

    /**
     * Paths under v1 and v2 share each handler; each request body is parsed with CoreRoutes.body
     * before dispatch.
     */
    public AccountRoutes(StandInServer server, CoreRoutes core) {
        this.core = core;
        String a = "/sdk_manager/account/";
        for (String v : new String[]{"v1", "v2"}) {
            server.on(a + "login/channel/" + v, r -> channelLogin(body(r)));
            server.on(a + "bind/account/" + v, r -> bindThird(body(r), true));
            server.on(a + "unbind/account/" + v, r -> bindThird(body(r), false));
            server.on(a + "info/identity/" + v, r -> verify(body(r)));
            server.on(a + "login/email/" + v, r -> emailLogin(body(r), null));
            server.on(a + "bind/email/" + v, r -> bindEmail(body(r), true));
            server.on(a + "unbind/email/" + v, r -> bindEmail(body(r), false));
            // An unknown account_id gets a new, empty account here as well.
            server.on(a + "info/bind/" + v, r -> ok(info(account(body(r).get("account_id").getAsLong()), false)));
        }
        server.on(a + "bind/code/send", r -> sendCode(body(r)));
        server.on(a + "bind/email/check", r -> {
            JsonObject data = new JsonObject();
            // is_bind is 1 when any account holds the address as its email identity.
            data.addProperty("is_bind", identities.containsKey(EMAIL + ":" + str(body(r), "email")) ? 1 : 0);
            return ok(data);
        });
        server.on(a + "bind/email/reset_password", r -> resetPassword(body(r)));
        server.on(a + "login/mapping/v2", r -> pgsLogin(body(r), false));
        server.on(a + "login/mapping/cover/v2", r -> pgsLogin(body(r), true));
        // channel_param names the third-party account; when it is unknown, a new game account is
        // made with it bound, and the request's own identity is then bound too, moving it from any
        // other account.
        server.on(a + "login/mapping/channel/v2", r -> {
            JsonObject b = body(r);
            JsonObject third = b.getAsJsonObject("channel_param");
            Account account = byIdentity(third);
            boolean created = account == null;
            if (created) {
                account = newAccount();
                bind(account, third);
            }
            bind(account, b);
            return ok(info(account, created));
        });
        // email_param carries the email login; the rest of the body is the identity bound onto the
        // account once that login succeeds.
        server.on(a + "login/mapping/email/v2", r -> {
            JsonObject b = body(r);
            return emailLogin(b.getAsJsonObject("email_param"), b);
        });
    }

    /** The code last mailed to this address for send_type (1 bind, 2 unbind, 3 reset, 4 login). */
    public static String mailedCode(String email, int sendType) {
        // Gives null when no code was sent for the pair; a later send replaces the earlier code.
        return codes.get(email + "/" + sendType);
    }

    /**
     * Logs in the owner of the identity; an unknown identity gets a new account with it bound, and
     * created is reported as true.
     */
    private MockResponse channelLogin(JsonObject b) {
        Account account = byIdentity(b);
        boolean created = account == null;
        if (created) {
            account = newAccount();
            bind(account, b);
        }
        return ok(info(account, created));
    }

    /**
     * Binding fails only when another account owns the identity, and rebinding one's own identity
     * refreshes its entry. Unbinding needs this account to own it, so an unknown identity fails as
     * well.
     */
    private MockResponse bindThird(JsonObject b, boolean isBind) {
        Account account = account(b.get("account_id").getAsLong());
        Account owner = byIdentity(b);
        if (isBind) {
            if (owner != null && owner != account) {
                return fail(110040, "the account is bound to another game account");
            }
            bind(account, b);
        } else {
            if (owner != account) {
                return fail(110041, "the account is not bound");
            }
            identities.remove(key(b));
            account.binds.remove(b.get("identity_type").getAsInt());
        }
        return ok(info(account, false));
    }

    /**
     * Succeeds only when the identity is bound to exactly the account_id given.
     */
    private MockResponse verify(JsonObject b) {
        Account owner = byIdentity(b);
        if (owner == null || owner.id != b.get("account_id").getAsLong()) {
            return fail(110041, "the account is not bound");
        }
        return ok(info(owner, false));
    }

    private MockResponse sendCode(JsonObject b) {
        // Six digits with leading zeros: nextInt giving 4217 yields "004217". The reply asks the
        // client to wait 60 seconds, which nothing here checks.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(str(b, "email") + "/" + b.get("send_type").getAsInt(), code);
        System.out.println("[stand-in mail] to " + str(b, "email") + ": your code is " + code);
        JsonObject data = new JsonObject();
        data.addProperty("interval_second", 60);
        return ok(data);
    }

    private boolean codeOk(String email, int sendType, String code) {
        // A code is not used up; it keeps working until another is sent for the same address and
        // send_type.
        return code != null && code.equals(codes.get(email + "/" + sendType));
    }

    /** Email login by password (verify_type 1) or code (2, which also registers a new address); pgs maps a Play Games identity onto it. */
    private MockResponse emailLogin(JsonObject b, JsonObject pgs) {
        String email = str(b, "email");
        String credential = str(b, "credential");
        Long id = identities.get(EMAIL + ":" + email);
        Account account = id == null ? null : accounts.get(id);
        boolean created = false;
        // Code login checks a send_type 4 code and registers an unknown address as a new account.
        if (b.get("verify_type").getAsInt() == 2) {
            if (!codeOk(email, 4, credential)) {
                return fail(110044, "wrong verification code");
            }
            if (account == null) {
                account = newAccount();
                bindEmailTo(account, email);
                created = true;
            }
        } else if (account == null) {
            return fail(110043, "the email is not bound to this game");
        } else if (account.wrongPasswords >= MAX_PASSWORD_TRIES || !credential.equals(account.password)) {
            account.wrongPasswords = Math.min(account.wrongPasswords + 1, MAX_PASSWORD_TRIES);
            JsonObject data = new JsonObject();
            data.addProperty("password_remain_cnt", MAX_PASSWORD_TRIES - account.wrongPasswords);
            data.addProperty("password_incorrectly_cnt", account.wrongPasswords);
            data.addProperty("identity_freeze_time", "30 min");
            return account.wrongPasswords < MAX_PASSWORD_TRIES
                    ? answer(110096, "wrong password", data) : answer(110097, "account frozen", data);
        }
        // Any successful login, by code or by password, clears the wrong-password count.
        account.wrongPasswords = 0;
        if (pgs != null) {
            bind(account, pgs);
        }
        return ok(info(account, created));
    }

    private MockResponse bindEmail(JsonObject b, boolean isBind) {
        Account account = account(b.get("account_id").getAsLong());
        String email = str(b, "email");
        // Binding checks a send_type 1 code and unbinding a send_type 2 code, before anything
        // else.
        if (!codeOk(email, isBind ? 1 : 2, str(b, "verify_code"))) {
            return fail(110044, "wrong verification code");
        }
        Long owner = identities.get(EMAIL + ":" + email);
        if (isBind) {
            // An address held by any account, this one included, cannot be bound again.
            if (owner != null) {
                return fail(110042, "the email is already bound");
            }
            bindEmailTo(account, email);
            account.password = str(b, "password");
        } else {
            // owner is unboxed against the primitive id, so this compares values and not
            // references.
            if (owner == null || owner != account.id) {
                return fail(110043, "the email is not bound to this account");
            }
            if (!str(b, "password").equals(account.password)) {
                return fail(110096, "wrong password");
            }
            identities.remove(EMAIL + ":" + email);
            account.binds.remove(EMAIL);
            account.password = null;
        }
        return ok(info(account, false));
    }

    private MockResponse resetPassword(JsonObject b) {
        String email = str(b, "email");
        Long id = identities.get(EMAIL + ":" + email);
        if (id == null) {
            return fail(110043, "the email is not bound to this game");
        }
        // Checks a send_type 3 code; setting the new password also clears the wrong-password
        // count.
        if (!codeOk(email, 3, str(b, "credential"))) {
            return fail(110044, "wrong verification code");
        }
        Account account = accounts.get(id);
        account.password = str(b, "new_password");
        account.wrongPasswords = 0;
        return ok(new JsonObject());
    }

    /** Play Games login: the account of this player, a new one for a new player or when cover. */
    private MockResponse pgsLogin(JsonObject b, boolean cover) {
        // With cover, the lookup is skipped, so the identity moves off its old account onto a
        // fresh one.
        Account account = cover ? null : byIdentity(b);
        boolean created = account == null;
        if (created) {
            account = newAccount();
        }
        bind(account, b);
        return ok(info(account, created));
    }

    // ---- accounts and identities

    private Account account(long id) {
        // Unknown ids get an empty account, so any id a request names exists afterwards.
        return accounts.computeIfAbsent(id, Account::new);
    }

    private Account newAccount() {
        return account(core.newAccountId());
    }

    /** Third identities are known by their credential, or by their token when the channel gives no id. */
    private static String key(JsonObject identity) {
        String credential = str(identity, "identity_credential");
        // Type 2 with credential "abc" gives "2:abc"; with an empty credential and token "t1" it
        // gives "2:t1".
        return identity.get("identity_type").getAsInt() + ":" + (credential.isEmpty() ? str(identity, "auth_token") : credential);
    }

    private Account byIdentity(JsonObject identity) {
        Long id = identities.get(key(identity));
        return id == null ? null : accounts.get(id);
    }

    /** Binds the identity to the account, moving it from any other account. */
    private void bind(Account account, JsonObject identity) {
        String key = key(identity);
        // put returns the previous owner, whose entry of this type is dropped; when the owner is
        // this same account, its entry is replaced below.
        Long old = identities.put(key, account.id);
        int type = identity.get("identity_type").getAsInt();
        if (old != null && old != account.id) {
            accounts.get(old).binds.remove(type);
        }
        JsonObject info = new JsonObject();
        info.addProperty("identity_type", type);
        // The stored credential is the part of the key after the first colon, which is the token
        // when the credential was empty.
        info.addProperty("identity_credential", key.substring(key.indexOf(':') + 1));
        info.addProperty("email", str(identity, "email"));
        info.addProperty("name", str(identity, "name"));
        // bind_time is in seconds.
        info.addProperty("bind_time", System.currentTimeMillis() / 1000);
        account.binds.put(type, info);
    }

    private void bindEmailTo(Account account, String email) {
        JsonObject identity = new JsonObject();
        identity.addProperty("identity_type", EMAIL);
        identity.addProperty("identity_credential", email);
        identity.addProperty("email", email);
        bind(account, identity);
    }

    /** AccountInfo of the account, as the SDK reads it. */
    private JsonObject info(Account account, boolean created) {
        // created marks a new account for the client; channel_infos always lists all eight
        // CHANNELS, whatever is bound.
        JsonObject info = core.info(account.id, created);
        JsonArray binds = new JsonArray();
        account.binds.values().forEach(binds::add);
        info.add("bind_infos", binds);
        JsonArray channels = new JsonArray();
        for (int type : CHANNELS) {
            JsonObject channel = new JsonObject();
            channel.addProperty("identity_type", type);
            channels.add(channel);
        }
        info.add("channel_infos", channels);
        return info;
    }
}
