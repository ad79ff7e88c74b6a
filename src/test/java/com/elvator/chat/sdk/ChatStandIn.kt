package com.elvator.chat.sdk

import android.app.Activity
import android.os.Looper
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import com.elvator.chat.sdk.common.listener.SdkInitCallbackListener
import com.elvator.standin.ChatRoutes
import com.elvator.standin.StandInServer
import java.security.KeyPairGenerator
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * One stand-in server for all chat tests (the SDK's singletons outlive a test), and the steps
 * they share: an initialised SDK the way the game's ThirdChat reaches it, and waiting for results.
 */
object ChatStandIn {
    private lateinit var url: String
    private val server: StandInServer by lazy { StandInServer().also { url = it.start() } }

    /** This server's chat routes (other tests' servers make their own). */
    val routes: ChatRoutes by lazy { server.let { ChatRoutes.current } }

    /** Points the setting at this server (other tests start and stop servers of their own). */
    fun useServer() {
        routes
        System.setProperty(StandInServer.SETTING, url)
    }
    val keyPair by lazy { KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair() }
    val publicKey: String get() = Base64.encodeToString(keyPair.public.encoded, Base64.NO_WRAP)

    /** The SDK as ThirdChat gets it: a new StarChatSdk's getSdkApi. */
    fun api() = StarChatSdk().getSdkApi() as StarCustomerManage

    /** One step: real time passes, and more on the host's clock (delayed handler work comes sooner). */
    private fun step() {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** Runs the main looper until the condition holds (background HTTP and socket included). */
    fun until(what: String, seconds: Int = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            step()
            if (condition()) return
        }
        assertTrue("timed out waiting for $what", condition())
    }

    /** Runs the main looper for a while, for results that leave no trace to wait for. */
    fun settle(millis: Long = 1000) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) step()
    }

    /** initConfig with the production environment (2) against the stand-in (on a new activity unless one is given); returns the code. */
    fun initSdk(publicKey: String = "-----BEGIN PUBLIC KEY-----${this.publicKey}-----END PUBLIC KEY-----", activity: Activity? = null): Int? {
        useServer()
        // the SDK's statics outlive a test: point them at this test's application
        if (ChatApplication.applicationIsInitialized()) ChatApplication.INSTANT = RuntimeEnvironment.getApplication()
        val activity = activity ?: Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val codes = mutableListOf<Int?>()
        api().initConfig(activity, 2, publicKey, "sign-key", object : SdkInitCallbackListener {
            override fun sdkInitCallback(code: Int?, msg: String?) {
                codes.add(code)
            }
        })
        until("init callback") { codes.isNotEmpty() }
        return codes[0]
    }
}
