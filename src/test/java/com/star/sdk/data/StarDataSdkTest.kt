/*
 * Tests the data-reporting SDK against a local collector: init() starts the SDK for app sid-1 with
 * the shared AES key, and received() filters the collector's events by name. setUp gives the app
 * an update time, registers sid-1 with the collector, and resets the SDK's static store and init
 * flag by reflection so each test starts with an empty queue. The SDK works on its own threads, so
 * tests poll with waitFor and sleep between checks instead of idling a looper. Some tests reach
 * private fields of the SDK's controls to shorten the retry delay or inspect the retry timer.
 */
package com.star.sdk.data

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.MotionEvent
import org.robolectric.RuntimeEnvironment
import com.elvator.standin.DataAdRoutes
import com.elvator.standin.StandInServer
import com.star.sdk.data.base.StarDataApplication
import com.star.sdk.data.bean.DataReportBean
import com.star.sdk.data.bean.EventConfigBean
import com.star.sdk.data.controls.DataControls
import com.star.sdk.data.network.NetWorkApi
import com.star.sdk.data.sqlite.SQLiteDB
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.SPUtil
import com.star.sdk.data.utils.encry.AesDataEncryptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Timer

@RunWith(RobolectricTestRunner::class)
class StarDataSdkTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = StandInServer()
    private val collector: DataAdRoutes = server.dataAd
    /**
     * A getter rather than a stored value: the singleton is reset in setUp, so each read fetches
     * the current instance.
     */
    private val db get() = SQLiteDB.getInstance(app)

    @Before
    fun setUp() {
        server.start()
        // as on a device, the app has an update time (the install event is sent once per update)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).lastUpdateTime = 1_700_000_000_000L
        collector.app("sid-1", "app-secret", AES_KEY, "st_app_install", "st_app_start", "st_app_device_msg")
        // a fresh store per test (the store is a process-wide handle)
        SQLiteDB::class.java.getDeclaredField("sqliteDB").apply { isAccessible = true }.set(null, null)
        // The init flag is static as well; clearing it lets init() run in each test as a first
        // init.
        StarDataApplication::class.java.getDeclaredField("isInit").apply { isAccessible = true }.set(null, false)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun init() = StarDataSdk.getSdkApi().init(app, "https://collector.invalid/", "sid-1", "app-secret", AES_KEY, "distinct-1")

    private fun received(name: String) = collector.events.values.filter { it["st_event_name"].asString == name }

    /**
     * Polls on wall-clock time with 20 ms sleeps; after 10 s check throws an IllegalStateException
     * naming what was awaited.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    private fun controls(): DataControls =
        StarDataManage::class.java.getDeclaredField("controls").apply { isAccessible = true }.get(StarDataSdk.getSdkApi()) as DataControls

    @Test
    fun initUploadsLifecycleEventsAndEmptiesTheQueue() {
        init()
        // Each of the three lifecycle events must arrive exactly once. The local queue must then
        // end up empty, since rows stay in it until the collector accepts them.
        waitFor("lifecycle events") { listOf("st_app_install", "st_app_start", "st_app_device_msg").all { received(it).size == 1 } }
        waitFor("queue emptied") { db.queryAllEventData().isEmpty() }
        assertEquals(1_700_000_000_000L, SPUtil.getSpLong(app, "st_app_install"))
        val start = received("st_app_start").single()
        assertEquals("distinct-1", start["st_distinct_id"].asString)
        assertEquals(MConstant.DEVICE_ID, start["st_device_id"].asString)
        // The first start after init counts as a cold start, so st_resume_from_background is
        // false.
        assertFalse(start["properties"].asJsonObject["st_resume_from_background"].asBoolean)
    }

    @Test
    fun comingBackFromTheBackgroundSendsAStartEventWithTheTimeAway() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        init()
        waitFor("cold start") { received("st_app_start").isNotEmpty() }
        // Pausing, stopping and starting the activity again stands for leaving the app and coming
        // back.
        activity.pause().stop()
        activity.start()
        // Idling the main looper for a second runs the posted lifecycle work and moves the looper
        // clock; the resumed start event still reports a background duration of 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor("warm start") { received("st_app_start").size == 2 }
        val resumed = received("st_app_start").map { it["properties"].asJsonObject }.single { it["st_resume_from_background"].asBoolean }
        assertEquals(0L, resumed["st_background_duration"].asLong)
    }

    @Test
    fun syncTimeCorrectsEventTimesToTheServerClock() {
        // The collector's clock runs 3,600,000 ms (one hour) behind, so corrected event times fall
        // about an hour before the device clock; the check allows 10 s either way.
        collector.clockOffset = -3_600_000L
        init()
        waitFor("start event") { received("st_app_start").isNotEmpty() }
        val skew = System.currentTimeMillis() - received("st_app_start").single()["st_event_time"].asLong
        assertTrue("skew $skew", skew in 3_590_000L..3_610_000L)
        // an answer without the server clock keeps the offset
        server.on("/system/sync_time") { StandInServer.json("{\"ip_info\":{}}") }
        // A reply without the server clock must leave timeDifference as it was; the callback only
        // signals that the request finished.
        val offset = MConstant.timeDifference
        var synced = false
        NetWorkApi.syncTime { synced = true }
        waitFor("sync") { synced }
        assertEquals(offset, MConstant.timeDifference)
    }

    @Test
    fun reservedNamesAreRefusedAndPlainPropertiesKept() {
        init()
        waitFor("config loaded") { received("st_app_start").isNotEmpty() }
        // st_fake, named like the SDK's own st_ events, and the empty name are refused, while note
        // is sent with its properties string unchanged.
        StarDataSdk.getSdkApi().reportEventData("st_fake", "1")
        StarDataSdk.getSdkApi().reportEventData("", "1")
        StarDataSdk.getSdkApi().reportEventData("note", "plain")
        waitFor("custom event") { received("note").isNotEmpty() }
        assertEquals("plain", received("note").single()["properties"].asString)
        assertTrue(received("st_fake").isEmpty() && received("").isEmpty())
    }

    @Test
    fun refusedUploadsStayQueuedAndAreRetried() {
        // The collector refuses the next three uploads, and its counter reaching 0 marks the three
        // refusals.
        collector.refuseUploads.set(3)
        init()
        // The delay is cut to 1.5 s after init so the retried batch arrives within waitFor's 10 s.
        DataControls::class.java.getDeclaredField("retryDelay").apply { isAccessible = true }.setLong(controls(), 1_500L)
        waitFor("three refusals") { collector.refuseUploads.get() == 0 }
        // Refused rows stay queued and nothing reaches the collector until the retry sends all
        // three together.
        waitFor("three rows kept") { db.queryAllEventData().size == 3 }
        assertTrue(collector.events.isEmpty())
        waitFor("retried batch") { collector.events.size == 3 }
        waitFor("queue emptied") { db.queryAllEventData().isEmpty() }
    }

    @Test
    fun onlyAFailedUploadSchedulesARetry() {
        init()
        val controls = controls()
        val timer = DataControls::class.java.getDeclaredField("timer").apply { isAccessible = true }
        waitFor("config loaded") { received("st_app_start").isNotEmpty() }
        val row = DataReportBean("{}")
        db.saveEventDataInfo(row)
        // A 50000 answer keeps the row and leaves a retry timer; the cast below fails if the timer
        // is null. The timer is then cancelled and cleared so the next call can be seen not to set
        // one.
        controls.processEventReportResults(50000, row.uid, "x")
        assertTrue(db.queryAllEventData().any { it.uid == row.uid })
        (timer.get(controls) as Timer).cancel()
        timer.set(controls, null)
        // A 20000 answer deletes the row and schedules no retry, so the timer stays null.
        controls.processEventReportResults(20000, row.uid, "x")
        assertTrue(db.queryAllEventData().none { it.uid == row.uid })
        assertNull(timer.get(controls))
    }

    @Test
    fun eventRulesDecideWhatIsUploaded() {
        // Rules are registered before init so they come with the configuration it loads; the
        // install event's rule is off, so it is never uploaded.
        collector.rule("sid-1", "st_app_install", false, 1, 100)
        collector.rule("sid-1", "tap", true, 1, 2)
        collector.rule("sid-1", "st_app_screen_touch", true, 1, 2)
        init()
        waitFor("start event") { received("st_app_start").isNotEmpty() && received("st_app_device_msg").isNotEmpty() }
        repeat(3) {
            StarDataSdk.getSdkApi().reportEventData("tap", "")
            // Each round sends one custom tap and one touch down, which arrives as
            // st_app_screen_touch.
            StarDataSdk.getSdkApi().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 6f, 0))
        }
        // free has no rule and is uploaded.
        StarDataSdk.getSdkApi().reportEventData("free", "")
        waitFor("free event") { received("free").isNotEmpty() }
        // a limit of 2 lets two of each through and refuses the third
        waitFor("tap and touch events") { received("tap").size == 2 && received("st_app_screen_touch").size == 2 }
        assertTrue(received("st_app_install").isEmpty())
    }

    @Test
    fun collectionWindowLimitsCountsAndReopensAfterTheInterval() {
        // Starting from a window already holding 2 counted clicks, with interval 2 and limit 3:
        // one day later, 2 is under the limit, so collection is allowed. With the count at 3, two
        // days after the start it is refused. Three days after, the window has passed: collection
        // reopens, the count resets to 0 and the start day is cleared.
        val rule = EventConfigBean("tap", true, interval = 2, collection_limit = 3, starDate = 20240101, clickRnk = 2)
        assertTrue(rule.isCanCollect(20240102))
        rule.clickRnk = 3
        assertFalse(rule.isCanCollect(20240103))
        assertTrue(rule.isCanCollect(20240104))
        assertEquals(0L, rule.clickRnk)
        assertNull(rule.starDate)
    }

    @Test
    fun uploadsAreEncryptedSoTheCollectorCanReadThem() {
        MConstant.AES_KEY = AES_KEY
        val results = ArrayList<Pair<String?, String?>>()
        // Each call hands its ciphertext and IV to the callback. The collector's decrypt turns the
        // first back into the plaintext, and the two IVs differ for the same input.
        repeat(2) { AesDataEncryptor.cfbEncrypt("[{\"uid\":\"u\"}]") { c, iv -> results.add(c to iv) } }
        assertEquals("[{\"uid\":\"u\"}]", DataAdRoutes.decrypt(AES_KEY, results[0].second, results[0].first))
        assertNotEquals(results[0].second, results[1].second)
        // With a key too short for AES, the callback still runs once, with null ciphertext and
        // null IV.
        MConstant.AES_KEY = "short"
        AesDataEncryptor.cfbEncrypt("x") { c, iv -> results.add(c to iv) }
        assertEquals(listOf<Pair<String?, String?>>(null to null), results.drop(2))
    }

    private companion object {
        /**
         * The same key goes to the collector in setUp and to the SDK through init() and MConstant,
         * so the collector can decrypt what the SDK uploads.
         */
        const val AES_KEY = "0123456789abcdef"
    }
}
