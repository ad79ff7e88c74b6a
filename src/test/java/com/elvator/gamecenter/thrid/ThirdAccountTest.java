package com.elvator.gamecenter.thrid;

import static com.elvator.gamecenter.AccountHarness.accountId;
import static com.elvator.gamecenter.AccountHarness.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.elvator.example.UnityHost;
import com.elvator.gamecenter.AccountHarness;
import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.page.TwitterOAuthAct;
import com.elvator.gamecenter.sdk.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Third-party login, bind/unbind and verify as Unity calls them, through the sign-in wrappers and the game center. */
@RunWith(RobolectricTestRunner.class)
public class ThirdAccountTest {
    private UnityHost host;

    @Before
    public void setUp() throws Exception {
        host = AccountHarness.start();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * Reads identity_type of the first entry in data.bind_infos; a missing level throws
     * JSONException.
     */
    private static int firstBindType(JSONObject m) throws Exception {
        return m.getJSONObject("data").getJSONArray("bind_infos").getJSONObject(0).getInt("identity_type");
    }

    @Test
    public void loginThroughStandInAndTwitterCancelAndUnknownChannel() throws Exception {
        // The same LINE login run twice must yield a single account.
        JSONObject first = call(host, "star_switchAccountSuccess", "requestLogin en LINE 3", "tap button1");
        assertEquals(5, firstBindType(first));
        assertEquals(accountId(first), accountId(call(host, "star_switchAccountSuccess", "requestLogin en LINE 3", "tap button1")));
        // the gateway knows a third-party account like a guest one: a role is created for it
        assertEquals(accountId(first), accountId(call(host, "star_create_role", "requestCreateRole en")));
        // With "tap button2" the login ends in onStarCancelLogin, while an unknown channel name
        // gets code 10002 without any tap.
        call(host, "onStarCancelLogin", "requestLogin en VK 3", "tap button2");
        assertEquals(10002, call(host, "onStarLoginFailed", "requestLogin en NO_SUCH_CHANNEL 3").getInt("code"));

        // Twitter: the OAuth page, then its redirect with a code
        host.run("requestLogin en TWITTER 3");
        TwitterOAuthAct page = (TwitterOAuthAct) host.top();
        WebView web = page.findViewById(R.id.tw_webView);
        // The state parameter is taken from the URL the OAuth page loaded and echoed back, so the
        // redirect carries the state the page issued.
        String state = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("state");
        // Calls the page's WebViewClient directly with the redirect URI plus state and code, in
        // place of a real browser redirect.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                page.getString(R.string.star_twitter_redirect_uri) + "?state=" + state + "&code=abc");
        host.settle();
        JSONObject twitter = host.last("star_switchAccountSuccess");
        assertEquals(6, firstBindType(twitter));
        // The Twitter identity leads to a different account from the LINE one.
        assertNotEquals(accountId(first), accountId(twitter));
    }

    @Test
    public void bindAndUnbind() throws Exception {
        // On a HUAWEI account, binding LINE grows bind_infos to 2, and unbinding LINE brings it
        // back to 1.
        call(host, "star_switchAccountSuccess", "requestLogin en HUAWEI 3", "tap button1");
        assertEquals(2, call(host, "onStarBindSuccess", "requestBind LINE", "tap button1")
                .getJSONObject("data").getJSONArray("bind_infos").length());
        assertEquals(1, call(host, "unbindStarSuccess", "requestUnBind LINE", "tap button1")
                .getJSONObject("data").getJSONArray("bind_infos").length());
        // thirdBusness 1 with button2 cancels a bind; thirdBusness 2 for VK, which is not bound at
        // this point, fails the unbind.
        call(host, "onStarBindCancel", "thirdBusness 1 VK", "tap button2");
        call(host, "unbindStarFailed", "thirdBusness 2 VK", "tap button1");

        // an identity that another account holds cannot be bound
        call(host, "star_switchAccountSuccess", "requestLogin en LINE 3", "tap button1");
        // After switching to a LINE account, HUAWEI is held by the earlier account, so the bind is
        // refused with 110040.
        assertEquals(110040, call(host, "onStarBindFailed", "requestBind HUAWEI", "tap button1").getInt("code"));
    }

    @Test
    public void verifyAndEnterGame() throws Exception {
        long id = accountId(call(host, "star_switchAccountSuccess", "requestLogin en LINE 3", "tap button1"));
        // thirdBusness 4 verifies an identity: the same LINE identity returns the logged-in
        // account, VK gives 110041 and an unknown channel gives 10002.
        assertEquals(id, accountId(call(host, "verifyResult", "thirdBusness 4 LINE", "tap button1")));
        assertEquals(110041, call(host, "verifyResult", "thirdBusness 4 VK", "tap button1").getInt("code"));
        assertEquals(10002, call(host, "verifyResult", "thirdBusness 4 NO_SUCH_CHANNEL").getInt("code"));

        // enter game: Play Games login (type 5); the same player again gets the same account
        long pgs = accountId(call(host, "onStarLoginSuccess", "requestEnterGame GPG", "tap button1"));
        // Logging in by thirdBusness 5 with the same GPG player must return the account that
        // requestEnterGame gave.
        assertEquals(pgs, accountId(call(host, "onStarLoginSuccess", "thirdBusness 5 GPG", "tap button1")));
    }

    @Test
    public void servedSdksAsFarAsThisMachineAllows() throws Exception {
        host.run("requestLogin en GOOGLE 3");
        // Only checks that the Google sign-in activity is on top; no sign-in result is fed back in
        // this test.
        assertEquals("SignInHubActivity", host.activities.get(host.activities.size() - 1).get().getClass().getSimpleName());
        // no Facebook app id in the manifest (the game gives its own): the wrapper refuses
        assertEquals(ErrorCode.Server.PARAMS_NOT_FOUND.code,
                call(host, "onStarLoginFailed", "requestLogin en FACEBOOK 3").getInt("code"));
    }
}
