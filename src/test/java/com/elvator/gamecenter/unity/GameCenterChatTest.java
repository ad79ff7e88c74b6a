package com.elvator.gamecenter.unity;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.elvator.chat.sdk.activity.chat.NewChatActivity;
import com.elvator.example.UnityHost;
import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.payment.PayMentManager;
import com.elvator.standin.ChatRoutes;
import com.star.sdk.network.tools.NConstant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPairGenerator;

/** The customer-service chat, reached from GameCenterActivity through ThirdChat. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterChatTest {
    private UnityHost host;

    @Before
    public void setUp() throws Exception {
        host = Unity.login();
        String key = Base64.encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        host.activity.initConfig(2, "-----BEGIN PUBLIC KEY-----" + key + "-----END PUBLIC KEY-----", "sign-key");
        Unity.waitFor(host, "chat init", () -> host.last("starCustomerSdkInit") != null);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * Counts host activities of the given class, so opening the chat a second time shows up as a
     * second instance.
     */
    private long opened(Class<?> page) {
        return host.activities.stream().filter(c -> page.isInstance(c.get())).count();
    }

    @Test
    public void initUserInfoUnreadCountAndEntries() throws Exception {
        assertEquals(20000, host.last("starCustomerSdkInit").getInt("code"));

        // Stages one agent message in the session named after player-1, the player id that
        // updateUserInfo passes below, so the unread badge is 1.
        ChatRoutes.current.agentSays(ChatRoutes.current.chatOfSession("s-player-1"), "hello", 3);
        NConstant.INSTANCE.setTOKEN("");
        host.run("updateUserInfo en 100001 cp-1 player-1 s1 Nick null");
        host.run("queryUnreadMessageNumber");
        Unity.waitFor(host, "unread count", () -> host.last("starUnReadMessage") != null);
        JSONObject unread = host.last("starUnReadMessage").getJSONObject("data");
        // The reply echoes the cp account id and player id from updateUserInfo.
        assertEquals(1, unread.getInt("badge"));
        assertEquals("cp-1", unread.getString("cp_account_id"));
        assertEquals("player-1", unread.getString("cp_active_player_id"));

        // The chat page opens once from jumpToEntry, and again from the first registered
        // listener's openCustom.
        host.run("jumpToEntry human");
        Unity.waitFor(host, "chat page", () -> opened(NewChatActivity.class) == 1);
        GameCenterSDK.getInstance().getElvaTorListeners().get(0).openCustom();
        Unity.waitFor(host, "chat page", () -> opened(NewChatActivity.class) == 2);
    }

    @Test
    public void userInfoSetsUpPayOnlyOnce() throws Exception {
        host.run("updateUserInfo en 100001 cp-1 role-7 srv-7 Nick null");
        host.run("updateUserInfo en 100001 cp-1 role-8 srv-8 Nick null");
        // The first updateUserInfo sets pay's server and role; the second, with other values,
        // leaves them as they were.
        assertEquals("srv-7", PayMentManager.getInstance().server_id);
        assertEquals("role-7", PayMentManager.getInstance().role_id);
    }
}
