/*
 * Checks how the game side hears about Firebase messaging: token requests and refreshes, data
 * messages carrying an unread badge, and notification messages opened from the tray. The service
 * is created with Robolectric and its callbacks are called by hand, while the host collects what
 * reaches the game layer. notify() makes the service post a notification and returns the intent
 * its tap would send. open() launches GameCenterActivity with that intent and lets the host
 * settle.
 */
package com.elvator.gamecenter.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvator.chat.sdk.common.tools.MConstant;
import com.elvator.example.UnityHost;
import com.elvator.gamecenter.service.StarFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import com.elvator.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Push: the token, a new token, a data message, and a notification message opened from the tray. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterPushTest {
    private UnityHost host;
    private StarFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        host = Unity.start();
        service = Robolectric.setupService(StarFirebaseMessagingService.class);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void tokensAndTheUnreadDataMessageReachUnityAndTheChat() throws Exception {
        // no FCM server answers here: Unity hears the failure
        host.run("getFireBaseToken");
        Unity.waitFor(host, "token answer", () -> host.last("fireBaseToken") != null);
        assertEquals(1, host.last("fireBaseToken").getInt("code"));

        // A refreshed token goes both to the game, as a fireBaseToken message with the token as
        // data, and to the chat module's MConstant.
        service.onNewToken("token-2");
        host.settle();
        assertEquals("token-2", host.last("fireBaseToken").getString("data"));
        assertEquals("token-2", MConstant.INSTANCE.getFIREBASE_TOKEN());

        // The body entry holds JSON text; the game receives it parsed, as an object under data, so
        // badge reads back as the number 2.
        service.onMessageReceived(new RemoteMessage.Builder("1@fcm.googleapis.com").setMessageId("m1")
                .addData("body", "{\"badge\":2}").build());
        host.settle();
        assertEquals(2, host.last("starUnReadMessage").getJSONObject("data").getInt("badge"));
    }

    private Intent notify(String id, String title) {
        // These are the keys the Firebase library reads for a notification payload, so the service
        // posts a tray notification. The message id later appears in the status path the game
        // reports.
        Bundle data = new Bundle();
        data.putString("google.message_id", id);
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", title);
        data.putString("gcm.n.body", "body of " + id);
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are matched by title because several are posted during a test. The saved
        // intent is what tapping the notification would send, and an unmatched title fails the
        // test.
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            if (title.equals(shown.extras.getString(Notification.EXTRA_TITLE))) {
                return shadowOf(shown.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /** The game started from the notification; Unity names its object before the first resume. */
    private ActivityController<GameCenterActivity> open(Intent intent) throws Exception {
        // Built without setup() so there is a gap between start and resume in which the name can
        // be set.
        ActivityController<GameCenterActivity> game = Robolectric.buildActivity(GameCenterActivity.class, intent).create().start();
        game.get().setUnityGameObjectName("GameCenter");
        game.resume();
        host.settle();
        return game;
    }

    @Test
    public void anOpenedNotificationIsReportedOnlyWithAnS01Title() throws Exception {
        open(notify("m2", "news"));
        // A title without s01 is not passed on to the game.
        assertNull(host.last("gamecenter_firebase_notificaiton"));
        List<String> opened = new ArrayList<>();
        // The handler records each request on this path, built from the message id m3, the app id
        // 1001 sent by Unity.start, and status 2. It answers with a fixed JSON body.
        host.server.on("/event/message/status_notify/m3/1001/2", r -> {
            opened.add(r.getPath());
            return StandInServer.json("{\"code\":20000,\"message\":\"ok\"}");
        });
        ActivityController<GameCenterActivity> game = open(notify("m3", "s01_news"));
        assertEquals("body of m3", host.last("gamecenter_firebase_notificaiton").getString("data"));
        // The status request is made in the background, hence the wait rather than a direct check.
        Unity.waitFor(host, "status 2 reported", () -> !opened.isEmpty());

        // resuming again reports it no more; a push opened while the game runs is reported
        game.pause().resume();
        host.settle();
        // After pause and resume the path has still been hit once and the game has still had one
        // message, so an intent already reported is not reported again.
        assertEquals(1, opened.size());
        assertEquals(1, Unity.count(host, "gamecenter_firebase_notificaiton"));
        // newIntent hands a fresh notification to the running activity; on the next resume its
        // body reaches the game as a second message.
        game.pause().newIntent(notify("m4", "s01_more")).resume();
        host.settle();
        assertEquals("body of m4", host.last("gamecenter_firebase_notificaiton").getString("data"));
        assertEquals(2, Unity.count(host, "gamecenter_firebase_notificaiton"));
    }
}
