package com.elvator.gamecenter.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.LocaleList;
import android.util.Base64;

import com.elvator.example.UnityHost;
import com.elvator.gamecenter.AccountHarness;
import com.elvator.gamecenter.dialog.BanDialog;
import com.elvator.gamecenter.dialog.MaintenDialog;
import com.elvator.gamecenter.dialog.TermServiceDialog;
import com.elvator.gamecenter.net.NetWorkUtil;
import com.elvator.gamecenter.utils.ElvaTorUtil;
import com.elvator.gamecenter.utils.LanguageUtil;
import com.elvator.gamecenter.utils.MConstant;
import com.elvator.gamecenter.utils.ToastUtils;
import com.elvator.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class GameCenterActivityTest {
    /**
     * Lines the host reports, such as "intent <action> <uri>" or "unity <object>.<method> <json>",
     * which the pages and helper tests match.
     */
    private final List<String> seen = new ArrayList<>();
    private UnityHost host;
    /**
     * A key pair made per test; its public half goes to requestInit and its private half lets
     * requestsAreSigned decrypt the Sign header.
     */
    private KeyPair keys;

    @Before
    public void start() throws Exception {
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        host = new UnityHost(seen::add).start();
        // Sent before the game object name and init on purpose:
        // initSucceedsAndEarlierMessagesAreDropped expects it never to reach host.messages.
        host.run("callUnityFunc StarNativeBack {}");
        host.run("setUnityGameObjectName GameCenter");
        // "sign-key" comes back as the Key header checked in requestsAreSigned; the public key is
        // Base64 of its encoded form with no line breaks.
        host.run("requestInit 1001 1 dev en 1.0.0 true sign-key " + Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
    }

    @After
    public void stop() throws Exception {
        host.close();
    }

    /**
     * Returns null when the newest message for the event has no data object.
     */
    private JSONObject data(String event) {
        return host.last(event).optJSONObject("data");
    }

    @Test
    public void initSucceedsAndEarlierMessagesAreDropped() {
        // Index 0 being the init reply shows nothing sent before init reached Unity.
        assertEquals("onInitSuccess", host.messages.get(0).optString("event_name"));
        assertEquals(20000, host.messages.get(0).optInt("code"));
    }

    @Test
    public void guestLoginAndNewGuest() throws Exception {
        host.run("requestLogin en TOURIST 1");
        JSONObject login = host.last("onStarLoginSuccess");
        long id = login.getJSONObject("data").getLong("account_id");
        // sign_params and sign_body are JSON strings, not nested objects, hence the second parse.
        assertTrue(new JSONObject(login.getString("sign_params")).has("content-type"));
        assertEquals(id, new JSONObject(login.getString("sign_body")).getJSONObject("data").getLong("account_id"));
        // Login type 1 again reuses the same guest account, while type 6 makes a new one flagged
        // is_new_account.
        host.run("requestLogin en TOURIST 1");
        assertEquals(id, data("onStarLoginSuccess").getLong("account_id"));
        host.run("requestLogin en TOURIST 6");
        assertNotEquals(id, data("onStarLoginSuccess").getLong("account_id"));
        assertTrue(data("onStarLoginSuccess").getBoolean("is_new_account"));
    }

    @Test
    public void loginResultBansAndMaintenance() throws Exception {
        host.run("requestLogin en TOURIST 1");
        host.run("requestCreateRole en");
        long id = data("onStarLoginSuccess").getLong("account_id");
        // The message count after a normal login and role creation; the blocked logins below must
        // not add to it.
        int logins = host.messages.size();

        // Each server-side block is set, checked and cleared before the next, so each login meets
        // one cause only: maintenance on s1, then banned role r1 (the first created role's id, as
        // createAndSwitchRole shows), then the banned account.
        host.server.core.maintenance.put("s1", 600L);
        host.run("requestLogin en TOURIST 1");
        assertTrue(host.topDialog() instanceof MaintenDialog);
        host.server.core.maintenance.clear();

        host.server.core.bannedRoles.add("r1");
        host.run("requestLogin en TOURIST 1");
        Dialog ban = host.topDialog();
        assertTrue(ban instanceof BanDialog && ban.isShowing());
        // The ban dialog is shown as not cancelable.
        assertFalse(shadowOf(ban).isCancelable());
        host.server.core.bannedRoles.clear();

        host.server.core.bannedAccounts.add(id);
        host.run("requestLogin en TOURIST 1");
        assertTrue(host.topDialog() instanceof BanDialog);
        // Maintenance and both bans only show a dialog; no Unity message is sent for them.
        assertEquals(logins, host.messages.size());

        // With the server gone, the login fails at the connection and is reported with code 30001.
        host.server.shutdown();
        host.run("requestLogin en TOURIST 1");
        assertEquals(30001, host.last("onStarLoginFailed").getInt("code"));
    }

    @Test
    public void createAndSwitchRole() throws Exception {
        host.run("requestLogin en TOURIST 1");
        host.run("requestCreateRole en");
        host.run("requestCreateRole en");
        // Two requestCreateRole calls leave two entries in role_infos.
        assertEquals(2, data("star_create_role").getJSONArray("role_infos").length());
        host.run("requestSwitchRole r1");
        JSONObject roles = data("star_switchRoleSuccess");
        // After the switch, r1 is listed first with is_latest 1; an unknown id such as r9 yields
        // star_switchRoleFailed.
        assertEquals("r1", roles.getJSONArray("role_infos").getJSONObject(0).getString("role_id"));
        assertEquals(1, roles.getJSONArray("role_infos").getJSONObject(0).getInt("is_latest"));
        host.run("requestSwitchRole r9");
        assertNotNull(host.last("star_switchRoleFailed"));
    }

    @Test
    public void mdaDialogThenStoredChoice() throws Exception {
        host.run("openMDA https://u.example https://p.example true");
        assertTrue(host.topDialog() instanceof TermServiceDialog);
        // Two taps on button2 answer the dialog, giving analytice_storage 2 at step 2; opening it
        // again with the choice stored reports step 0.
        host.run("tap button2");
        host.run("tap button2");
        assertEquals(2, data("dma_auth_result").getInt("analytice_storage"));
        assertEquals(2, data("dma_auth_result").getInt("step"));
        host.run("openMDA https://u.example https://p.example true");
        assertEquals(0, data("dma_auth_result").getInt("step"));

        // Pairs of stored enable_mda value and expected ad_storage: "true" gives 1, "false" 2 and
        // any other value such as "maybe" 3; the stored value doubles as the assertion message.
        String[][] stored = {{"true", "1"}, {"false", "2"}, {"maybe", "3"}};
        for (String[] s : stored) {
            ElvaTorUtil.saveDataToSharedPreferences(host.activity, "enable_mda", s[0]);
            host.run("openMDA u p false");
            assertEquals(s[0], Integer.parseInt(s[1]), data("dma_auth_result").getInt("ad_storage"));
        }
        // With the server's popup flag off and no stored choice, ad_storage is 1 and "true" is
        // written back to preferences.
        host.server.core.mdaPopup = false;
        ElvaTorUtil.saveDataToSharedPreferences(host.activity, "enable_mda", "");
        host.run("openMDA u p false");
        assertEquals(1, data("dma_auth_result").getInt("ad_storage"));
        assertEquals("true", ElvaTorUtil.getDataFromSharedPreferences(host.activity, "enable_mda"));
    }

    @Test
    public void serverDataFromTheSdk() throws Exception {
        host.run("sdk loadServerList");
        assertEquals(2, data("star_server_data").getInt("total"));
        host.run("sdk checkVs 0.9.0");
        assertEquals(1, data("star_check_version").getInt("has_new_version"));
        host.run("sdk submit acc 1 1 act-1 1 s1 r1");
        host.run("sdk loadActivityList key en r1 s1");
        assertEquals(1, data("star_activity_data").getJSONArray("activity_list").getJSONObject(0).getInt("already_submit"));
        List<RecordedRequest> checks = new ArrayList<>();
        // Replaces the server-check route so that its request can be captured.
        host.server.on("/sdk_manager/server/check", r -> {
            checks.add(r);
            return StandInServer.json("{\"code\":20000,\"message\":\"ok\",\"data\":{\"status\":1}}");
        });
        // A progress dialog is opened before the check, and the last assertion expects the check
        // to have closed it.
        host.run("showProgress x true");
        host.run("sdk checkServerStatus en s2");
        // getBody is a buffer that readUtf8 consumes, so it is read only once.
        assertTrue(checks.get(0).getBody().readUtf8().contains("\"server_id\":\"s2\""));
        assertFalse(host.topDialog() != null && host.topDialog().isShowing());
    }

    @Test
    public void errorRepliesFreeTheirConnections() throws Exception {
        List<String> failed = new ArrayList<>();
        // Both routes answer HTTP 500; the second path is built from the m1 and 4 given to
        // uploadMsgStatus and the 1001 given to requestInit.
        for (String path : new String[]{"/sdk_manager/server/list", "/event/message/status_notify/m1/1001/4"}) {
            host.server.on(path, r -> {
                failed.add(path);
                return StandInServer.json("{\"code\":50000,\"message\":\"busy\"}").setResponseCode(500);
            });
        }
        host.run("sdk loadServerList");
        host.run("sdk uploadMsgStatus m1 4");
        assertEquals(2, failed.size());
        // NetWorkUtil's client is a static field, read by reflection with a null target to reach
        // its connection pool.
        Field client = NetWorkUtil.class.getDeclaredField("client");
        client.setAccessible(true);
        ConnectionPool pool = ((OkHttpClient) client.get(null)).connectionPool();
        // All pooled connections being idle means both error responses were closed rather than
        // left holding a connection.
        assertEquals(pool.connectionCount(), pool.idleConnectionCount());
    }

    @Test
    public void requestsAreSigned() throws Exception {
        List<RecordedRequest> got = new ArrayList<>();
        host.server.on("/sdk_manager/server/list", r -> {
            got.add(r);
            return StandInServer.json("{\"code\":20000,\"message\":\"ok\",\"data\":{\"total\":0}}");
        });
        host.run("sdk loadServerList");
        RecordedRequest r = got.get(0);
        // The same scheme as SignUtilTest, here on a real request: Sign is decrypted with the
        // private key and compared to SHA-256 of the five header values and the body,
        // concatenated.
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        byte[] signed = cipher.doFinal(Base64.decode(r.getHeader("Sign"), Base64.DEFAULT));
        String plain = r.getHeader("Xh-Os") + r.getHeader("Xh-Sdk-Version") + r.getHeader("Sign-Version")
                + r.getHeader("Key") + r.getHeader("Request-Id") + r.getBody().readUtf8();
        assertEquals("sign-key", r.getHeader("Key"));
        // ISO-8859-1 maps each byte to one char, so equal strings mean equal byte arrays, and a
        // mismatch prints readably.
        assertEquals(new String(MessageDigest.getInstance("SHA-256").digest(plain.getBytes("UTF-8")), "ISO-8859-1"),
                new String(signed, "ISO-8859-1"));
    }

    @Test
    public void pages() throws Exception {
        // loadWebUrl opens PublicWebActivity on the marketing page path, startAuthRealName passes
        // its URL in the auth_real_name_url extra, and showCommunity sends a VIEW intent that
        // shows only in the recorded lines.
        host.run("sdk loadWebUrl a=1 null");
        Activity web = host.top();
        assertTrue(web instanceof PublicWebActivity);
        assertTrue(web.getIntent().getStringExtra("url").endsWith("/pages/sdk_webview_marketing_url"));
        host.run("startAuthRealName https://r.example");
        assertEquals("https://r.example", host.top().getIntent().getStringExtra("auth_real_name_url"));
        host.run("showCommunity 0 0 0 0 https://c.example");
        assertTrue(seen.contains("intent android.intent.action.VIEW https://c.example"));
    }

    @Test
    public void deviceAndHelperCalls() throws Exception {
        // run returns the command's result, here the device language.
        assertEquals("en", host.run("requestDeviceLanguage"));
        host.run("copy hi");
        ClipboardManager clip = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hi", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Goes to GameCenter because setUp gave the game object that name.
        host.run("callUnityFunc Other {\"x\":1}");
        assertTrue(seen.contains("unity GameCenter.Other {\"x\":1}"));
        host.run("showProgress t false");
        // A progress dialog is showing, and closeProgress leaves no top dialog.
        assertTrue(host.topDialog().isShowing());
        host.run("closeProgress");
        assertNull(host.topDialog());
    }

    @Test
    public void permissionResults() throws Exception {
        String camera = Manifest.permission.CAMERA;
        // Request code 7 marks the pending request; a result for any other code, like 8 at the
        // end, sends nothing.
        host.run("requestPermisson " + camera + " 7");
        host.activity.onRequestPermissionsResult(7, new String[]{camera}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Granted gives 3, denied gives 1, and denied with a rationale to show gives 2.
        assertEquals(3, data("requestPermissonResult").getInt("status"));
        host.activity.onRequestPermissionsResult(7, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, data("requestPermissonResult").getInt("status"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        host.activity.onRequestPermissionsResult(7, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(2, data("requestPermissonResult").getInt("status"));
        int before = host.messages.size();
        // Empty result arrays still send one message, with an empty permisson and status 2, while
        // the rationale flag set above is still on.
        host.activity.onRequestPermissionsResult(7, new String[0], new int[0]);
        assertEquals(before + 1, host.messages.size());
        assertEquals(2, data("requestPermissonResult").getInt("status"));
        assertEquals("", data("requestPermissonResult").getString("permisson"));
        host.activity.onRequestPermissionsResult(8, new String[]{camera}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(before + 1, host.messages.size());
    }

    @Test
    public void gameLanguageMapsToTheServersCode() throws Exception {
        // zh-CN becomes the server code "zh-cn" and sets the app locale to Locale.CHINA; an
        // unknown tag falls back to "en".
        host.run("sdk syncGameLanguage zh-CN");
        assertEquals("zh-cn", MConstant.INSTANCE.getLANGUAGE_CODE());
        assertEquals(java.util.Locale.CHINA, RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0));
        host.run("sdk syncGameLanguage xx");
        assertEquals("en", MConstant.INSTANCE.getLANGUAGE_CODE());
    }

    /**
     * Sets the default LocaleList to the tag and returns the code that LanguageUtil derives from
     * it.
     */
    private static String systemLanguage(String tag) {
        LocaleList.setDefault(LocaleList.forLanguageTags(tag));
        return LanguageUtil.INSTANCE.getSystemLanguageToId();
    }

    @Test
    public void systemLanguageMapsToItsCode() {
        // The region is dropped: en-GB gives "en", ru-RU "ru" and id-ID "id".
        assertEquals("en", systemLanguage("en-GB"));
        assertEquals("ru", systemLanguage("ru-RU"));
        assertEquals("id", systemLanguage("id-ID"));
    }

    @Test
    public void centeredToastShowsEachNewText() {
        // Clears any toast kept from earlier, so only the two below count; the second text must
        // replace the first.
        ToastUtils.INSTANCE.resetToast();
        ToastUtils.INSTANCE.showToastCenter(host.activity, "first");
        ToastUtils.INSTANCE.showToastCenter(host.activity, "second");
        assertEquals("second", AccountHarness.toast());
    }
}
