/*
 * Exercises GameCenterActivity's pay and goods-query commands through the game host. Each test
 * starts an initialised host and logs in where the command needs it. Results come back as messages
 * such as onStarPayFailed or onStarSkuSuccess, mostly awaited with Unity.waitFor because billing
 * answers arrive asynchronously. Payment's paid flag is static, so tearDown resets it to keep one
 * test's paid state out of the next.
 */
package com.elvator.gamecenter.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.billingclient.api.BillingClient;
import com.elvator.example.UnityHost;
import com.elvator.gamecenter.utils.ElvaTorUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.cafebazaar.poolakey.Payment;

/** Pay and goods through GameCenterActivity; Google Play is absent here, Bazaar's stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterPayTest {
    private UnityHost host;

    @Before
    public void setUp() throws Exception {
        host = Unity.start();
    }

    @After
    public void tearDown() throws Exception {
        Payment.setPaid(false);
        host.close();
    }

    @Test
    public void googlePayFailsWithoutPlayAndASecondPayWhileOneRunsIsRefused() throws Exception {
        host.run("requestPay gem_100 cp-0 s1 r1");
        // Before login the command produces no pay failure message at all.
        assertNull("no pay before login", host.last("onStarPayFailed"));
        Unity.login(host);
        // Both calls go straight to the activity with no settle between, so the second arrives
        // while the first is still waiting on billing. It is refused at once: the assertion right
        // after it already sees code 10009.
        host.activity.requestPay("gem_100", "cp-1", "s1", "r1");
        host.activity.requestPay("gem_100", "cp-2", "s1", "r1");
        assertEquals(10009, host.last("onStarPayFailed").getInt("code"));
        // The first pay then fails on its own because billing is unavailable, which makes two
        // failure messages in total.
        Unity.waitFor(host, "pay failure", () -> Unity.count(host, "onStarPayFailed") == 2);
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, host.last("onStarPayFailed").getInt("code"));
        // the guard is open again
        host.activity.requestPay("gem_100", "cp-3", "s1", "r1");
        // The third failure carries BILLING_UNAVAILABLE, not 10009, so this pay got past the guard
        // and reached billing.
        Unity.waitFor(host, "second pay", () -> Unity.count(host, "onStarPayFailed") == 3);
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, host.last("onStarPayFailed").getInt("code"));
    }

    @Test
    public void bazaarPayUnpaidIsCancelledAndPaidSucceeds() throws Exception {
        Unity.login(host);
        host.run("requestBaZaarPay gem_100 cp-4 s1 r1");
        Unity.waitFor(host, "cancel", () -> host.last("onStarPayCancel") != null);

        // With the flag set, the same command succeeds and then finishes; the cancel count staying
        // at 1 shows the paid run did not cancel too.
        Payment.setPaid(true);
        host.run("requestBaZaarPay gem_100 cp-5 s1 r1");
        Unity.waitFor(host, "success", () -> host.last("onStarPaySuccess") != null);
        Unity.waitFor(host, "finish", () -> host.last("onStarPayFinish") != null);
        assertEquals(1, Unity.count(host, "onStarPayCancel"));
    }


    @Test
    public void goodsQueryFailsWithoutPlayThenReplaysTheCache() throws Exception {
        Unity.login(host);
        // Type 1 answers on the sku messages and type 2 on the sub messages, each failing through
        // its own event.
        host.run("loadGoodsDetail gem_100,gem_500 1");
        Unity.waitFor(host, "sku failure", () -> host.last("onStarSkuFailed") != null);
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, host.last("onStarSkuFailed").getInt("code"));
        host.run("loadGoodsDetail vip_month 2");
        Unity.waitFor(host, "subs failure", () -> host.last("onStarSubFailed") != null);

        // A saved answer under the key starskuDetials is replayed as onStarSkuSuccess with its
        // data array intact, and no second sku failure follows.
        String cached = "{\"code\":20000,\"message\":\"ok\",\"data\":[{\"productId\":\"gem_100\",\"price\":\"$0.99\"}]}";
        ElvaTorUtil.saveDataToSharedPreferences(host.activity, "starskuDetials", cached);
        host.run("loadGoodsDetail gem_100 1");
        Unity.waitFor(host, "cached skus", () -> host.last("onStarSkuSuccess") != null);
        JSONObject replay = host.last("onStarSkuSuccess");
        assertEquals("gem_100", replay.getJSONArray("data").getJSONObject(0).getString("productId"));
        assertEquals(1, Unity.count(host, "onStarSkuFailed"));
    }
}
