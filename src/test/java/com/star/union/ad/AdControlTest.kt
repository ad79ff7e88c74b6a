/*
 * Checks AdControl's rewarded-ad slots against a StandInServer. setUp registers slotA and slotB
 * under app id 7; init() starts the SDK and waits until each slot has two load states. The
 * listener records load and play states per slot id. Callbacks arrive only when the main looper is
 * idled, both in init and after showAd.
 */
package com.star.union.ad

import android.app.Activity
import android.os.Looper
import com.elvator.standin.StandInServer
import com.star.union.ad.AdConstants.RewardLoadState
import com.star.union.ad.AdConstants.RewardPlayState
import com.star.union.ad.listener.StarAdListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Base64
import java.security.KeyPairGenerator

@RunWith(RobolectricTestRunner::class)
class AdControlTest {
    private val server = StandInServer()
    private val loads = HashMap<String, MutableList<RewardLoadState>>()
    private val plays = HashMap<String, MutableList<RewardPlayState>>()
    private val ads = AdControl.getInstance()

    private val listener = object : StarAdListener {
        override fun onRewardAdLoadStateChanged(gameSlotId: String, loadState: RewardLoadState) {
            loads.getOrPut(gameSlotId) { ArrayList() }.add(loadState)
        }

        override fun onRewardAdPlayStateChanged(gameSlotId: String, playState: RewardPlayState, isCache: Boolean, duration: Int, message: String?) {
            plays.getOrPut(gameSlotId) { ArrayList() }.add(playState)
        }
    }

    @Before
    fun setUp() {
        server.start()
        server.dataAd.adSlot(7, "slotA", "unit-a")
        server.dataAd.adSlot(7, "slotB", "unit-b")
    }

    @After
    fun tearDown() = server.shutdown()

    /** Initialises as ThirdAd does, then runs the main looper until every slot has settled. */
    private fun init(publicKey: String, slots: List<String>) {
        // A fresh activity for each test, since initAdSDK needs one.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ads.initAdSDK(activity, "7", publicKey, "app-key", 1, slots)
        ads.setStarAdListener(listener)
        // A 10-second limit turns a slot that never settles into a failure that prints the states
        // recorded so far.
        val end = System.currentTimeMillis() + 10_000
        // A slot has settled once it has two load states, for example LOADING followed by CACHED
        // or by LOAD_FAILED.
        while (slots.any { (loads[it]?.size ?: 0) < 2 }) {
            check(System.currentTimeMillis() < end) { "timed out: $loads" }
            shadowOf(Looper.getMainLooper()).idle()
            // A short sleep between idles makes the loop poll instead of spin.
            Thread.sleep(20)
        }
    }

    @Test
    fun anUnknownSlotFailsToPlayAndAPlayedSlotLoadsTheNext() {
        init(server.dataAd.adPublicKey(), listOf("slotA"))
        ads.showAd("slotA")
        ads.showAd("slotZ")
        shadowOf(Looper.getMainLooper()).idle()
        // A slot that was never registered gets a single PLAY_FAILED.
        assertEquals(listOf(RewardPlayState.PLAY_FAILED), plays["slotZ"])
        assertEquals(RewardLoadState.CACHED, loads["slotA"]!!.last())
        // Four load states: two from init, and two more as slotA loads again after its ad was
        // played.
        assertEquals(4, loads["slotA"]!!.size)
    }

    @Test
    fun aRequestSignedWithAnotherKeyIsRefusedAndNothingLoads() {
        val other = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        // The public key comes from a new pair rather than the server's, so requests signed for it
        // are refused.
        init(Base64.getEncoder().encodeToString(other.public.encoded), listOf("slotB"))
        // The failure stops at LOAD_FAILED: no CACHED follows.
        assertEquals(listOf(RewardLoadState.LOADING, RewardLoadState.LOAD_FAILED), loads["slotB"])
    }
}
