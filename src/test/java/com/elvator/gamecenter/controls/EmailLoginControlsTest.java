/*
 * Drives the email dialog the way a player does, through UnityHost commands: requestLogin and
 * requestBind open the dialog, tap and type act on views by id name, and AccountHarness.call
 * clears the messages, runs its lines and returns the last Unity message for an event. Each test
 * gets a freshly started host, initialized by AccountHarness.start and closed afterward.
 * Verification codes come from AccountRoutes.mailedCode, keyed by address and send type, and each
 * flow passes its own type: 4 for code login, 1 for bind, 3 for password reset, 2 for unbind.
 */
package com.elvator.gamecenter.controls;

import static com.elvator.gamecenter.AccountHarness.accountId;
import static com.elvator.gamecenter.AccountHarness.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.elvator.example.UnityHost;
import com.elvator.gamecenter.AccountHarness;
import com.elvator.gamecenter.sdk.R;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.standin.AccountRoutes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The email dialog as the player uses it: code login, bind, and the checks the controls make. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginControlsTest {
    private UnityHost host;

    @Before
    public void setUp() throws Exception {
        host = AccountHarness.start();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Sends a code and types the one the stand-in mailed. */
    private void enterCode(String email, int sendType) throws Exception {
        // Tapping first makes the server issue a code; the code looked up depends on both the
        // address and sendType, so a mismatched type would type a wrong code.
        host.run("tap img_sendCode");
        host.run("type edt_vCode " + AccountRoutes.mailedCode(email, sendType));
    }

    private int visibility(String id) {
        return host.find(id).getVisibility();
    }

    /**
     * Formats the resource with its arguments, for example star_pwdErrorTipsXX with "4".
     */
    private String string(int id, Object... args) {
        return host.activity.getString(id, args);
    }

    @Test
    public void loginWithCode() throws Exception {
        host.run("requestLogin en EMAIL 3");
        // Switches from password to code mode: the code row appears and the password field hides.
        host.run("tap tv_codeLoginOrPwd");
        assertEquals(View.VISIBLE, visibility("layout_vCode"));
        assertEquals(View.GONE, visibility("edt_pwd"));
        host.run("type edt_email new@mail.test");
        enterCode("new@mail.test", 4);
        JSONObject bind = call(host, "star_switchAccountSuccess", "tap tv_verify")
                .getJSONObject("data").getJSONArray("bind_infos").getJSONObject(0);
        // identity_type 10 is the binding this email login creates.
        assertEquals(10, bind.getInt("identity_type"));
        assertEquals("new@mail.test", bind.getString("email"));
    }

    @Test
    public void bindChecksFormatTakenEmailAndPasswordAttempts() throws Exception {
        // The first account is made by a LINE login; button1 is the positive button of the dialog
        // that follows.
        long owner = accountId(call(host, "star_switchAccountSuccess", "requestLogin en LINE 3", "tap button1"));
        host.run("requestBind EMAIL");
        host.run("type edt_email bad");
        // The format tip is checked on focus loss, so the listener is called directly with
        // hasFocus false.
        host.find("edt_email").getOnFocusChangeListener().onFocusChange(host.find("edt_email"), false);
        assertEquals(View.VISIBLE, visibility("tv_emailFormatTips"));
        host.run("type edt_email me@mail.test");
        // Typing a valid address hides the tip again.
        assertEquals(View.GONE, visibility("tv_emailFormatTips"));
        host.run("type edt_pwd secret");
        // The comparison is case-sensitive, so "secreT" against "secret" shows the mismatch tip.
        host.run("type edt_verifyPwd secreT");
        assertEquals(View.VISIBLE, visibility("tv_pwdErrorTips"));
        host.run("type edt_verifyPwd secret");
        enterCode("me@mail.test", 1);
        call(host, "onStarBindSuccess", "tap tv_verify");

        // another account cannot bind the same address
        call(host, "star_switchAccountSuccess", "requestLogin en HUAWEI 3", "tap button1");
        host.run("requestBind EMAIL");
        host.run("type edt_email me@mail.test");
        host.run("type edt_pwd other");
        host.run("type edt_verifyPwd other");
        enterCode("me@mail.test", 1);
        host.run("tap tv_verify");
        // The server refuses the second binding and the toast shows star_emailIsBindTips, the text
        // errorCodesMapToTips ties to code 110042.
        assertEquals(string(R.string.star_emailIsBindTips), AccountHarness.toast());

        // password login: a wrong password tells the attempts left, the right one switches back
        host.run("requestLogin en EMAIL 3");
        host.run("type edt_email me@mail.test");
        host.run("type edt_pwd wrong");
        host.run("tap tv_verify");
        // A wrong password returns a toast with the number of attempts left, "4" here.
        assertEquals(string(R.string.star_pwdErrorTipsXX, "4"), AccountHarness.toast());
        host.run("type edt_pwd secret");
        // the debug log shows the request, never the password
        Logger.setDebug(true);
        try {
            // The right password switches back to the account that bound the address.
            assertEquals(owner, accountId(call(host, "star_switchAccountSuccess", "tap tv_verify")));
        } finally {
            Logger.setDebug(false);
        }
        // Scans every captured log line for the password text.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("secret"));
        }
    }

    @Test
    public void forgotPasswordThenUnbindFromTheCentre() throws Exception {
        host.run("requestLogin en EMAIL 3");
        host.run("tap tv_codeLoginOrPwd");
        host.run("type edt_email me@mail.test");
        enterCode("me@mail.test", 4);
        long id = accountId(call(host, "star_switchAccountSuccess", "tap tv_verify"));

        host.run("requestLogin en EMAIL 3");
        host.run("tap tv_forgotPwd");
        host.run("type edt_email me@mail.test");
        host.run("type edt_pwd newpass");
        host.run("type edt_verifyPwd newpass");
        // Send type 3 belongs to the reset flow; tapping verify sets the new password.
        enterCode("me@mail.test", 3);
        host.run("tap tv_verify");
        assertEquals(string(R.string.star_successfulOperation), AccountHarness.toast());
        // After the reset the dialog is back on password login, with the forgot link shown again.
        assertEquals(View.VISIBLE, visibility("tv_forgotPwd"));
        host.run("type edt_pwd newpass");
        // The new password logs into the same account id that the code login created.
        assertEquals(id, accountId(call(host, "star_switchAccountSuccess", "tap tv_verify")));

        host.run("openAccountModule");
        // Unbinding first shows the star_unBindTips confirmation, then asks for the password and a
        // type-2 code.
        host.run("tap tv_untieOrBind");
        assertEquals(string(R.string.star_unBindTips), ((android.widget.TextView) host.find("tv_content")).getText().toString());
        host.run("tap tv_verify");
        host.run("type edt_pwd newpass");
        enterCode("me@mail.test", 2);
        // After the unbind, the account's bind_infos is empty.
        assertEquals(0, call(host, "unbindStarSuccess", "tap tv_verify").getJSONObject("data").getJSONArray("bind_infos").length());
    }

    @Test
    public void errorCodesMapToTips() throws Exception {
        // 30001 maps to the network tip and 110042 to the email-taken tip, while any unmapped code
        // such as 123 falls back to the generic text.
        assertEquals(R.string.star_networkError, ErrorCodeTipsUtils.INSTANCE.getErrorMsgIdFromCode(host.activity, 30001));
        assertEquals(R.string.star_emailIsBindTips, ErrorCodeTipsUtils.INSTANCE.getErrorMsgIdFromCode(host.activity, 110042));
        assertEquals(R.string.star_errorCodeXX, ErrorCodeTipsUtils.INSTANCE.getErrorMsgIdFromCode(host.activity, 123));
        // The generic text is shown as a toast with the code filled in, and settle lets it appear
        // before it is read.
        host.settle();
        assertEquals(string(R.string.star_errorCodeXX, "123"), AccountHarness.toast());
    }
}
