package com.elvator.gamecenter;

import static org.junit.Assert.assertNotNull;

import android.util.Base64;
import android.widget.TextView;
import android.widget.Toast;

import com.elvator.example.UnityHost;
import com.elvator.gamecenter.sdk.R;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import com.elvator.gamecenter.utils.StarAccount;
import com.elvator.gamecenter.vm.PublicVM;

import java.lang.reflect.Field;
import java.security.KeyPairGenerator;

import kotlin.Lazy;

/** The account tests' start: Unity's host after init. */
public final class AccountHarness {

    public static UnityHost start() throws Exception {
        keepOneSdk();
        UnityHost host = new UnityHost(line -> { }).start();
        host.run("setUnityGameObjectName GameCenter");
        host.run("requestInit 1001 1 dev en 1.0.0 true sign-key " + Base64.encodeToString(
                KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));
        // a kept SDK inits once: its sign-in channels meet this test's activity as they would the first
        StarAccount.getInstance().init(host.activity.getApplication(), host.activity);
        return host;
    }

    /**
     * UnityHost.close drops GameCenterSDK's instance, but PublicVM keeps the one it met first (as
     * in the program, one SDK a process): hand that one back, so pages and Unity share one SDK.
     */
    private static void keepOneSdk() throws Exception {
        Field delegate = PublicVM.class.getDeclaredField("gameCenterSDK$delegate");
        delegate.setAccessible(true);
        Lazy<?> sdk = (Lazy<?>) delegate.get(null);
        if (sdk.isInitialized()) {
            Field instance = GameCenterSDK.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, sdk.getValue());
        }
    }

    /** Runs the calls, then takes Unity's last message with this event (and fails if none came). */
    public static JSONObject call(UnityHost host, String event, String... lines) throws Exception {
        host.messages.clear();
        for (String line : lines) {
            host.run(line);
        }
        JSONObject m = host.last(event);
        assertNotNull("no " + event + " in " + host.messages, m);
        return m;
    }

    public static long accountId(JSONObject m) throws Exception {
        return m.getJSONObject("data").getLong("account_id");
    }

    /** Text of the SDK's last toast. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toastText)).getText().toString();
    }
}
