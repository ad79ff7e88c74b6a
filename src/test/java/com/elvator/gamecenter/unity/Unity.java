package com.elvator.gamecenter.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Base64;

import com.appsflyer.AppsFlyerLib;
import com.elvator.example.UnityHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** GameCenterActivity started and initialised as the game does it; AppsFlyer's events read from its log. */
final class Unity {
    private static final String AF_EVENT = "sendTrackingWithEvent: ";

    private Unity() {
    }

    static UnityHost start() throws Exception {
        // the game's manifest names its AppsFlyer key
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putString("com.elvator.sdk.AF_APP_ID", "af-dev-key");
        AppsFlyerLib.getInstance().setDebugLog(true);
        UnityHost host = new UnityHost(s -> { }).start();
        host.run("setUnityGameObjectName GameCenter");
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

    /** The events AppsFlyer was asked to log, in order. */
    static List<String> afEvents() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            int at = item.msg == null ? -1 : item.msg.indexOf(AF_EVENT);
            if (at >= 0) {
                names.add(item.msg.substring(at + AF_EVENT.length()).trim());
            }
        }
        return names;
    }

    static int count(UnityHost host, String event) {
        int n = 0;
        for (org.json.JSONObject m : host.messages) {
            n += event.equals(m.optString("event_name")) ? 1 : 0;
        }
        return n;
    }

    /** Runs the host until the condition holds (15 s at most). */
    static void waitFor(UnityHost host, String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; Unity got " + host.messages);
            }
            host.settle();
        }
    }
}
