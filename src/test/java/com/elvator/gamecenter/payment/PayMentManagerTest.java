/*
 * Tests PayMentManager's order verification against StandInServer: a pending order's row in the
 * SQLiteDB table is retried by a timer until the server confirms it, and a refused order stays in
 * the table. setUp clears the static instances of five classes, starts the server, builds a plain
 * Activity and initializes the pay SDK with a new RSA public key. The listener logs each callback
 * into events, and await idles the main looper and polls a condition, showing events on timeout.
 * The last test checks that PLoadingDialog reports only its own timeout.
 */
package com.elvator.gamecenter.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elvator.gamecenter.payment.bean.BaseResponse;
import com.elvator.gamecenter.payment.bean.OrderDetail;
import com.elvator.gamecenter.payment.bean.StarSkuDetail;
import com.elvator.gamecenter.payment.db.SQLiteDB;
import com.elvator.gamecenter.payment.http.HttpUtils;
import com.elvator.gamecenter.payment.interfaces.PayMentListener;
import com.elvator.gamecenter.payment.third.ThirdBaZar;
import com.elvator.gamecenter.payment.third.ThirdGPay;
import com.elvator.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Order verification and its retry from the local table, and the loading dialog, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PayMentManagerTest {

    private final StandInServer server = new StandInServer();
    /**
     * A copy-on-write list, so callbacks can add to it while await reads it for the failure
     * message.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    private final PayMentListener listener = new PayMentListener() {
        public void loadSkuSuccess(List<StarSkuDetail> list) { events.add("loadSkuSuccess " + list.size()); }
        public void loadsubSuccess(List<StarSkuDetail> list) { events.add("loadsubSuccess " + list.size()); }
        public void loadskuFailed(int code, String message) { events.add("loadskuFailed " + code); }
        public void loadsubFailed(int code, String message) { events.add("loadsubFailed " + code); }
        public void paySuccess(String msg) { events.add("paySuccess " + msg); }
        public void payFailed(int code, String error) { events.add("payFailed " + code); }
        public void payCancel() { events.add("payCancel"); }
        public void checkOrder(String json) { events.add("checkOrder " + json); }
        public void payComplete(String msg) { events.add("payComplete"); }
    };

    @Before
    public void setUp() throws Exception {
        // A static field whose type is its own class holds that class's instance; setting it to
        // null clears any instance left over from an earlier test.
        for (Class<?> c : new Class<?>[]{PayMentManager.class, NotifyManager.class, SQLiteDB.class, ThirdGPay.class, ThirdBaZar.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        java.security.KeyPairGenerator keys = java.security.KeyPairGenerator.getInstance("RSA");
        keys.initialize(2048);
        String publicKey = android.util.Base64.encodeToString(keys.generateKeyPair().getPublic().getEncoded(), android.util.Base64.NO_WRAP);
        // The server, role and account values s1, r1 and acc-1 passed here are reused by the
        // orders below.
        PayMentManager.getInstance().initPaySDK(activity, "test", "", publicKey, "sign-key", 7, "s1", "r1", "acc-1", listener);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Allows 500 rounds of idling plus a 20 ms sleep, roughly ten seconds, before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out; events: " + events);
    }

    private String pendingOrder() {
        // Reads the row that queryFOrder(1) returns; the tests treat a null id as no pending
        // order.
        return SQLiteDB.getInstance(activity).queryFOrder(1).getSys_order_id();
    }

    @Test
    public void unfinishedOrderIsRetriedFromTheDatabaseUntilVerified() throws Exception {
        // Creates a real order on the server, then saves it as an unfinished row, so the server
        // can verify it.
        BaseResponse<OrderDetail> order = HttpUtils.buildOrder("cp-order-4", "s1", "r1", "acc-1", "gem_100", "irr", "BAZAAR", "gem_100", 1, "1000", 1, 0);
        String sysOrderId = order.getData().getSys_order_id();
        SQLiteDB.getInstance(activity).saveData(1, "BAZAAR", "", sysOrderId, "gem_100", 0, "token-4", 1, "{}", "1000", "", "", "BAZAAR", "bz-4");
        assertEquals("1000", SQLiteDB.getInstance(activity).queryFOrder(1).getPrice());

        // The timer verifies rows from the table; the test waits until the row is gone.
        PayMentManager.getInstance().startTimerVerifyOrder();
        await(() -> pendingOrder() == null);

        // the order is now verified on the server: a second verify answers 110055, which also clears the row
        BaseResponse[] second = new BaseResponse[1];
        PayMentManager.getInstance().checkOrder(false, 1, "", "BAZAAR", "s1", "r1", sysOrderId, "1000", "gem_100", 0, "token-4", 1, "{}", "", "", "BAZAAR", "bz-4", r -> second[0] = r);
        await(() -> second[0] != null);
        // 110055 is the answer for an order that is already verified, and that answer also deletes
        // the row.
        assertEquals(110055, second[0].getCode());
        assertEquals(null, pendingOrder());
    }

    private static Set<Thread> timerThreads() {
        Set<Thread> found = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its thread "Timer-" followed by a number, which is how retry
            // timers are found here.
            if (t.getName().startsWith("Timer-")) found.add(t);
        }
        return found;
    }

    @Test
    public void aRefusedVerifyStaysInTheDatabaseWithOneRetryTimer() throws Exception {
        // Takes a snapshot of the threads already running, so only timers started by this test are
        // counted.
        Set<Thread> earlier = timerThreads();
        for (int i = 0; i < 2; i++) {
            BaseResponse[] result = new BaseResponse[1];
            // The server does not know this order id, so each verify returns 40004.
            PayMentManager.getInstance().checkOrder(false, 1, "", "BAZAAR", "s1", "r1", "SO-unknown", "1000", "gem_100", 0, "token-5", 1, "{}", "", "", "BAZAAR", "bz-5", r -> result[0] = r);
            await(() -> result[0] != null);
            assertEquals(40004, result[0].getCode());
        }
        assertEquals("SO-unknown", pendingOrder());
        // each refusal starts the retry timer again: the one it replaced has ended
        await(() -> {
            Set<Thread> started = timerThreads();
            started.removeAll(earlier);
            return started.size() == 1;
        });
        // Deletes the row this test leaves in the shared table.
        SQLiteDB.getInstance(activity).deleteData("SO-unknown");
    }

    @Test
    public void loadingDialogReportsOnlyItsTimeout() {
        int[] timeouts = new int[1];
        PLoadingDialog dialog = new PLoadingDialog(activity, () -> timeouts[0]++);
        dialog.show();
        // Dismissing before the timeout does not call the callback.
        dialog.dismiss();
        assertEquals(0, timeouts[0]);
        dialog.show();
        // Advances the main looper 31 seconds, past the dialog's timeout, which fires once and
        // also dismisses the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        assertEquals(1, timeouts[0]);
        assertFalse(dialog.isShowing());
    }
}
