package com.elvator.gamecenter.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvator.example.UnityHost;
import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.service.StarFirebaseMessagingService;
import com.elvator.gamecenter.utils.ElvaTorUtil;
import com.elvator.standin.StandInServer;
import com.google.firebase.messaging.RemoteMessage;

import ir.cafebazaar.poolakey.Payment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Issue 12: what GameCenterActivity hands to the other parts comes back to Unity. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterWiringTest {
    /** started before the Application, as the host does: the chat SDK reads the setting then */
    private static StandInServer server;
    private final List<String> seen = new ArrayList<>();
    private UnityHost host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void start() throws Exception {
        host = new UnityHost(seen::add, server).start();
        host.run("setUnityGameObjectName GameCenter");
        host.run("requestInit 1001 1 dev en 1.0.0 true sign-key null");
    }

    @After
    public void stop() throws Exception {
        Payment.setPaid(false);
        host.close();
    }

    private void login() throws Exception {
        host.run("requestLogin en TOURIST 1");
        host.run("requestCreateRole en");
    }

    @Test
    public void payGuardAndGooglePlayWithoutStore() throws Exception {
        host.run("requestPay gold o1 s1 r1");
        assertNull("no pay before login", host.last("onStarPayFailed"));
        login();
        host.activity.requestPay("gold", "o2", "s1", "r1");
        host.activity.requestPay("gold", "o3", "s1", "r1");
        assertEquals(10009, host.last("onStarPayFailed").getInt("code"));
        assertEquals(3, host.await("onStarPayFailed", 2).getInt("code"));
    }

    @Test
    public void bazaarPayCancelledThenPaid() throws Exception {
        login();
        host.run("requestBaZaarPay gem_100 o1 s1 r1");
        assertNotNull(host.await("onStarPayCancel", 1));
        Payment.setPaid(true);
        host.run("requestBaZaarPay gem_100 o2 s1 r1");
        assertNotNull(host.await("onStarPaySuccess", 1));
    }

    @Test
    public void goodsFailThenReplayTheCache() throws Exception {
        login();
        host.run("loadGoodsDetail gold,gem 1");
        assertEquals(3, host.await("onStarSkuFailed", 1).getInt("code"));
        ElvaTorUtil.saveDataToSharedPreferences(host.activity, "starskuDetials", "{\"code\":20000,\"data\":[{\"productId\":\"gold\"}]}");
        host.run("loadGoodsDetail gold,gem 1");
        JSONObject replay = host.await("onStarSkuSuccess", 1);
        assertEquals("gold", replay.getJSONArray("data").getJSONObject(0).getString("productId"));
    }

    @Test
    public void rewardedAds() throws Exception {
        host.server.dataAd.adSlot(7, "slotA", "unit-a");
        host.run("initAdSDK 7 '" + host.server.dataAd.adPublicKey() + "' app-key 1 slotA,slotZ");
        host.await("onRewardLoadStateChanged", 4);
        List<String> loads = new ArrayList<>();
        for (JSONObject m : host.messages) {
            if (m.optString("event_name").equals("onRewardLoadStateChanged")) {
                loads.add(m.getJSONObject("data").getString("gameSlotId") + " " + m.getJSONObject("data").getString("state"));
            }
        }
        Collections.sort(loads);
        assertEquals("[slotA loaded, slotA loading, slotZ load_failed, slotZ loading]", loads.toString());
        assertEquals(true, host.run("isReady slotA"));
        host.run("show slotA");
        assertEquals("play_close", host.last("onRewardPlayStateChanged").getJSONObject("data").getString("state"));
    }

    @Test
    public void pushTokenMessagesAndOpenedNotification() throws Exception {
        host.run("getFireBaseToken");
        assertNotNull(host.await("fireBaseToken", 1));
        StarFirebaseMessagingService service = Robolectric.buildService(StarFirebaseMessagingService.class).create().get();
        service.onNewToken("token-1");
        host.settle();
        assertEquals("token-1", host.last("fireBaseToken").getString("data"));

        Bundle data = new Bundle();
        data.putString("google.message_id", "m1");
        data.putString("body", "{\"badge\":2}");
        service.onMessageReceived(new RemoteMessage(data));
        host.settle();
        assertEquals(2, host.last("starUnReadMessage").getJSONObject("data").getInt("badge"));

        Bundle note = new Bundle();
        note.putString("google.message_id", "m2");
        note.putString("gcm.n.e", "1");
        note.putString("gcm.notification.title", "s01_news");
        note.putString("gcm.notification.body", "hello");
        service.onMessageReceived(new RemoteMessage(note));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();

        List<String> status = new ArrayList<>();
        host.server.on("/event/message/status_notify/m2/1001/2", r -> {
            status.add(r.getPath());
            return StandInServer.json("{\"code\":20000,\"message\":\"ok\"}");
        });
        ActivityController<GameCenterActivity> opened = Robolectric.buildActivity(GameCenterActivity.class, open).setup();
        opened.get().setUnityGameObjectName("GameCenter");
        opened.pause().resume();
        host.settle();
        assertEquals("hello", host.last("gamecenter_firebase_notificaiton").getString("data"));
        assertTrue(status.size() > 0);
    }

    @Test
    public void customerServiceChatIsReachedByReflection() throws Exception {
        // an empty key is refused by the chat SDK at once, without its network
        host.run("initConfig 2 '' sign-key");
        assertEquals(-1, host.last("starCustomerSdkInit").getInt("code"));
    }

    @Test
    public void analyticsAndConversionData() throws Exception {
        host.run("initDataSdk a b c d e");
        host.run("trackEvent ev {\"a\":1}");
        host.run("requestFireBaseEvent ev k v");
        assertNotNull(host.run("getAppsFlyerId"));
        GameCenterSDK.getInstance().buildAfConversionData(Collections.singletonMap("af_status", "Organic"));
        host.settle();
        assertEquals("Organic", host.last("af_conversionData").getJSONObject("data").getString("af_status"));
    }

    @Test
    public void headImagePickerOpens() throws Exception {
        host.run("selectCustomImage 2 100 100");
        assertTrue(seen.stream().anyMatch(s -> s.startsWith("activity SampleHeadActivity")));
    }
}
