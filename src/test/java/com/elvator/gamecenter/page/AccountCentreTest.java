/*
 * Tests the account centre that Unity opens, driven by UnityHost commands and AccountHarness.call.
 * Each test logs in first, opens the centre with openAccountModule, and reads views by id name;
 * host.top() returns the screen the centre opened, so the test can check its type and whether it
 * finishes.
 */
package com.elvator.gamecenter.page;

import static com.elvator.gamecenter.AccountHarness.accountId;
import static com.elvator.gamecenter.AccountHarness.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elvator.example.UnityHost;
import com.elvator.gamecenter.AccountHarness;
import com.elvator.gamecenter.sdk.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account centre Unity opens: bindings as the server holds them, unbind, switch account, switch role. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {
    private UnityHost host;

    @Before
    public void setUp() throws Exception {
        host = AccountHarness.start();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private String string(int id) {
        return host.activity.getString(id);
    }

    @Test
    public void showsBindingsAndUnbindAsksFirst() throws Exception {
        // A LINE login, confirmed with button1, gives the account its one binding.
        call(host, "star_switchAccountSuccess", "requestLogin en LINE 3", "tap button1");
        host.run("openAccountModule");
        assertTrue(host.top() instanceof AccountActivity);
        assertEquals(View.VISIBLE, host.find("layout_line").getVisibility());
        assertEquals(string(R.string.star_untie), text("tv_line_untieOrBind"));
        // The bound row shows the address the server holds for that binding.
        assertTrue(text("tv_line_vlu").endsWith("@line.local"));
        assertEquals(string(R.string.star_bind), text("tv_google_untieOrBind"));
        assertEquals(string(R.string.star_mailboxIsNotBound), text("tv_email_value"));

        host.run("tap tv_line_untieOrBind");
        assertEquals(string(R.string.star_unBindTips), text("tv_content"));
        // Unbinding needs two confirmations; afterwards the row offers bind again.
        call(host, "unbindStarSuccess", "tap tv_verify", "tap button1");
        assertEquals(string(R.string.star_bind), text("tv_line_untieOrBind"));
    }

    @Test
    public void switchAccountScreenSignsInAndBuildsAccount() throws Exception {
        long first = accountId(call(host, "star_switchAccountSuccess", "requestLogin en LINE 3", "tap button1"));
        host.run("openAccountModule");
        host.run("tap img_switchAccount");
        Activity page = host.top();
        assertTrue(page instanceof SwitchAccountActivity);
        // Signing in through another channel from the switch screen yields a different account id
        // and closes that screen.
        assertNotEquals(first, accountId(call(host, "star_switchAccountSuccess", "tap layout_login_hw", "tap button1")));
        assertTrue(page.isFinishing());

        host.run("openAccountModule");
        host.run("tap img_switchAccount");
        // txt_build_account creates a fresh guest account, reported through onStarLoginSuccess
        // with is_new_account true.
        JSONObject guest = call(host, "onStarLoginSuccess", "tap txt_build_account");
        assertTrue(guest.getJSONObject("data").getBoolean("is_new_account"));
    }

    @Test
    public void switchRoleFromTheCentre() throws Exception {
        // A guest login followed by two role creations; index 1 of the second reply's role_infos
        // is the most recent role.
        call(host, "onStarLoginSuccess", "requestLogin en TOURIST 1");
        call(host, "star_create_role", "requestCreateRole en");
        String latest = call(host, "star_create_role", "requestCreateRole en")
                .getJSONObject("data").getJSONArray("role_infos").getJSONObject(1).getString("role_id");
        host.run("openAccountModule");
        host.run("tap tv_switchRoles");
        Activity page = host.top();
        assertTrue(page instanceof SwitchRolesActivity);
        // Selects the other role; after the switch role_infos[0] is marked latest and is not the
        // role created last.
        host.run("tap rb_switch");
        JSONObject first = call(host, "star_switchRoleSuccess", "tap tv_verify")
                .getJSONObject("data").getJSONArray("role_infos").getJSONObject(0);
        assertEquals(1, first.getInt("is_latest"));
        assertNotEquals(latest, first.getString("role_id"));
        assertTrue(page.isFinishing());
    }
}
