package com.elvator.gamecenter.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvator.example.UnityHost;
import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.standin.DataAdRoutes;
import com.google.gson.JsonObject;
import com.star.sdk.data.base.StarDataApplication;
import com.star.sdk.data.sqlite.SQLiteDB;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Rewarded ads, the data SDK and event tracking, started from GameCenterActivity. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterAdsDataTest {
    private UnityHost host;

    @Before
    public void setUp() throws Exception {
        host = Unity.login();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** The states Unity heard for a slot, in order. */
    private List<String> states(String event, String slot) {
        List<String> states = new ArrayList<>();
        for (JSONObject m : host.messages) {
            JSONObject data = m.optJSONObject("data");
            // The event name is checked first, so messages of other events are skipped before
            // their data is read.
            if (event.equals(m.optString("event_name")) && slot.equals(data.optString("gameSlotId"))) {
                states.add(data.optString("state"));
            }
        }
        return states;
    }

    @Test
    public void adsLoadPlayAndShowTheDebugger() throws Exception {
        // Only slotA is registered under app 7, so slotZ, which is requested as well, is expected
        // to fail loading.
        host.server.dataAd.adSlot(7, "slotA", "unit-a");
        host.activity.initAdSDK("7", host.server.dataAd.adPublicKey(), "app-key", 1, "slotA,slotZ");
        // Waits for two states per slot: the loading one and its outcome.
        Unity.waitFor(host, "slots loaded", () -> states("onRewardLoadStateChanged", "slotA").size() == 2
                && states("onRewardLoadStateChanged", "slotZ").size() == 2);
        assertEquals(Arrays.asList("loading", "loaded"), states("onRewardLoadStateChanged", "slotA"));
        assertEquals(Arrays.asList("loading", "load_failed"), states("onRewardLoadStateChanged", "slotZ"));
        assertTrue((Boolean) host.run("isReady slotA"));
        assertFalse((Boolean) host.run("isReady slotZ"));

        host.run("show slotA");
        // One show plays through success, reward, end and close, each as a separate Unity message.
        assertEquals(Arrays.asList("play_success", "play_user_reward", "play_end", "play_close"), states("onRewardPlayStateChanged", "slotA"));

        host.run("showDebugger");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private List<JsonObject> received(String name) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : host.server.dataAd.events.values()) {
            if (name.equals(e.get("st_event_name").getAsString())) {
                found.add(e);
            }
        }
        return found;
    }

    @Test
    public void dataSdkUploadsTheGamesEventsWithTheAccountUnityGave() throws Exception {
        // the data SDK's store and start flag are process-wide: a fresh start for this test
        java.lang.reflect.Field db = SQLiteDB.class.getDeclaredField("sqliteDB");
        db.setAccessible(true);
        // Both fields are static, so null is passed as the target object.
        db.set(null, null);
        java.lang.reflect.Field init = StarDataApplication.class.getDeclaredField("isInit");
        init.setAccessible(true);
        init.set(null, false);
        String aesKey = "0123456789abcdef";
        host.server.dataAd.app("sid-1", "app-secret", aesKey, "st_app_start");
        host.run("initDataSdk https://collector.invalid/ sid-1 app-secret " + aesKey + " distinct-1");
        Unity.waitFor(host, "start event", () -> !received("st_app_start").isEmpty());

        // cp-9 and role-9 from updateUserInfo must appear as st_account_id and st_role_id on the
        // next custom event, and its JSON arrives under properties.
        host.run("updateUserInfo en 100001 cp-9 role-9 srv-9 Nick null");
        host.run("reportEventData level_up {\"level\":3}");
        Unity.waitFor(host, "custom event", () -> !received("level_up").isEmpty());
        JsonObject levelUp = received("level_up").get(0);
        assertEquals("cp-9", levelUp.get("st_account_id").getAsString());
        assertEquals("role-9", levelUp.get("st_role_id").getAsString());
        assertEquals(3, levelUp.getAsJsonObject("properties").get("level").getAsInt());
    }

    @Test
    public void appsFlyerConversionDataReachesUnity() throws Exception {
        // The map reaches Unity as the data of af_conversionData.
        GameCenterSDK.getInstance().buildAfConversionData(Collections.singletonMap("af_status", "Organic"));
        assertEquals("Organic", host.last("af_conversionData").getJSONObject("data").getString("af_status"));
    }
}
