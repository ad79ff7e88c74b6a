package com.elvator.chat.sdk.activity.faq

import android.os.Looper
import android.util.Base64
import com.elvator.chat.sdk.ChatApplication
import com.elvator.standin.StandInServer
import com.star.sdk.network.tools.NConstant
import java.security.KeyPairGenerator
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** One stand-in server for the FAQ and web tests, and the chat gateway pointed at it. */
object FaqStandIn {
    val server: StandInServer by lazy { StandInServer().also { it.start() } }

    fun setUp() {
        server
        // each test's Application, set as ChatApplication.init sets it (init itself is left out: its
        // crash guard runs a nested Looper.loop(), which never returns under the paused main looper)
        ChatApplication.INSTANT = RuntimeEnvironment.getApplication()
        NConstant.application = ChatApplication.INSTANT
        NConstant.sdkVersion = "3.15.0"
        val key = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        NConstant.PUBLIC_KEY = Base64.encodeToString(key.public.encoded, Base64.NO_WRAP)
        NConstant.updateEnvironmentType(2)
    }

    /** Runs the main looper until the condition holds (background HTTP included). */
    fun until(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue("timed out waiting for $what", condition())
    }
}
