/*
 * Shared setup for the game-layer tests. start() builds a host, names the game object and sends
 * requestInit with app id 1001 and a fresh RSA public key; login() adds a tourist login and waits
 * for its success message. count() and waitFor() read the host's collected messages.
 */
package com.elvator.gamecenter.unity;

import android.util.Base64;

import com.elvator.example.UnityHost;


import java.security.KeyPairGenerator;
import java.util.function.BooleanSupplier;

/** GameCenterActivity started and initialised as the game does it. */
final class Unity {
    private Unity() {
    }

    static UnityHost start() throws Exception {
        UnityHost host = new UnityHost(s -> { }).start();
        host.run("setUnityGameObjectName GameCenter");
        // A new key pair for each start; NO_WRAP keeps the Base64 key free of line breaks inside
        // the one-line command.
        String key = Base64.encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        host.run("requestInit 1001 1 dev en 1.0.0 true sign-key " + key);
        return host;
    }

    static UnityHost login() throws Exception {
        return login(start());
    }

    static UnityHost login(UnityHost host) throws Exception {
        host.run("requestLogin en TOURIST 1");
        waitFor(host, "login", () -> host.last("onStarLoginSuccess") != null);
        return host;
    }

    static int count(UnityHost host, String event) {
        int n = 0;
        for (org.json.JSONObject m : host.messages) {
            // optString gives an empty string when event_name is missing, so such messages never
            // match a non-empty name.
            n += event.equals(m.optString("event_name")) ? 1 : 0;
        }
        return n;
    }

    /** Runs the host until the condition holds (15 s at most). */
    static void waitFor(UnityHost host, String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        // The condition is checked before each settle, and the 15 s deadline is wall-clock time.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; Unity got " + host.messages);
            }
            host.settle();
        }
    }
}
