package com.elvator.chat.sdk

import android.app.Application
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.RuntimeEnvironment
import com.elvator.chat.sdk.ChatStandIn.api
import com.elvator.chat.sdk.ChatStandIn.initSdk
import com.elvator.chat.sdk.ChatStandIn.routes
import com.elvator.chat.sdk.ChatStandIn.settle
import com.elvator.chat.sdk.ChatStandIn.until
import com.elvator.chat.sdk.activity.faq.FaqListActivity
import com.elvator.chat.sdk.bean.CusGamerBean
import com.elvator.chat.sdk.bean.CusRequestBean
import com.elvator.chat.sdk.common.listener.QueryUnreadMessageListener
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.utils.SharedPreferencesUtil
import com.star.sdk.network.tools.NConstant
import com.star.sdk.network.view.LoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The jobs the game reaches through StarChatSdk().getSdkApi(), against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StarCustomerManageTest {

    /**
     * Returns only the first count the listener reports and ignores any later callbacks; it fails
     * after until's timeout if the listener never fires.
     */
    private fun unread(): Int {
        val counts = mutableListOf<Int>()
        api().queryUnreadMessageNumber(object : QueryUnreadMessageListener {
            override fun queryUnreadMessageBack(count: Int) {
                counts.add(count)
            }
        })
        until("unread count") { counts.isNotEmpty() }
        return counts[0]
    }

    @Test
    fun initAnswers20000AndRefusesEmptyKeys() {
        // 20000 is the code a successful init reports, and the app key becomes "app-" plus the
        // package name; an empty public key makes the init callback report -1.
        assertEquals(20000, initSdk())
        assertEquals("app-" + RuntimeEnvironment.getApplication().packageName, MConstant.APP_KEY)
        assertEquals(-1, initSdk(publicKey = ""))
    }

    @Test
    fun userInfoSetsLanguageAndReportsDeviceAndFirebaseTokenOnce() {
        initSdk()
        api().setFireBaseToken("fb-token-1")
        val before = routes.logins.size
        api().updateUserInfo("ja", "acc-1", "cp-1", "player-1", "srv-1", "Nick", null)
        assertEquals("ja", MConstant.LANGUAGE_CODE)
        // Setting the language "ja" also switches the application's resources, so the framework's
        // cancel string comes back in Japanese.
        assertEquals("キャンセル", RuntimeEnvironment.getApplication().getString(android.R.string.cancel))
        // The device login report and the Firebase token both reach the server in the background,
        // so the test polls the routes rather than asserting at once.
        until("device report and firebase token") {
            routes.firebaseTokens["player-1"] == "fb-token-1" && routes.logins.size == before + 1
        }
        assertEquals("player-1", routes.logins.last().getAsJsonObject("gamer").get("player_id").asString)
        // Settling before the recorded tokens are cleared keeps a late first report from being
        // taken for a second one.
        settle()
        routes.firebaseTokens.clear()
        api().updateUserInfo("ja", "acc-1", "cp-1", "player-1", "srv-1", "Nick", null)
        // After identical user info, the login count stays at before + 1 and no token arrives, so
        // the same info is reported only once.
        settle()
        assertEquals(before + 1, routes.logins.size)
        assertEquals(null, routes.firebaseTokens["player-1"])
    }

    @Test
    fun aGuestsUnreadCountIsZeroWithoutAskingTheServer() {
        initSdk()
        // the guest's kept session has a message waiting: only the guest rule keeps the count at 0
        SharedPreferencesUtil.saveGuestSessionInfo(RuntimeEnvironment.getApplication(), "g-kept")
        routes.agentSays(routes.chatOfSession("g-kept"), "one", 3)
        // An empty token together with all-null user info makes the current user a guest.
        NConstant.TOKEN = ""
        api().updateUserInfo("en", null, null, null, null, null, null)
        assertEquals(0, unread())
    }

    @Test
    fun unreadCountIsTheCurrentGamersAfterASwitch() {
        initSdk()
        // A message waits only in u-two's session, so the count of 1 after the switch can come
        // only from the current gamer.
        routes.agentSays(routes.chatOfSession("s-u-two"), "one", 3)
        api().updateUserInfo("en", "acc-u", null, "u-one", null, null, null)
        api().jumpForm("https://form.example/ask") // a form logs player one's session in first
        // Waiting until the server maps the SDK's token to s-u-one makes the later switch start
        // from a logged-in player one.
        until("player one's session") { routes.tokens[NConstant.TOKEN] == "s-u-one" }
        api().updateUserInfo("en", "acc-u", null, "u-two", null, null, null)
        assertEquals(1, unread())
    }

    @Test
    fun afterTheGamesScreenIsDestroyedTheSdkServesTheNextOne() {
        val game = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        initSdk(activity = game.get())
        // The first game screen is finished and fully destroyed, and the SDK gets onDestroy,
        // before a second init on a new screen.
        game.get().finish()
        game.pause().stop().destroy()
        api().onDestroy()
        val next = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        initSdk(activity = next)
        api().jumpToEntry("nowhere")
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is LoadingDialog && loading.isShowing)
        // The loading dialog must be built on the new activity and not the destroyed one; the test
        // compares its base context by identity.
        assertSame(next, (loading.context as ContextWrapper).baseContext)
        until("answer") { ShadowToast.getTextOfLatestToast() == "Cannot find the entrance nowhere" }
    }

    @Test
    fun entryOpensTheScreenItsTypeNamesAndAnEmptyCodeToasts() {
        initSdk()
        api().jumpToEntry("faq")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        until("FAQ list started") { app.peekNextStartedActivity() != null }
        // nextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
        assertEquals(FaqListActivity::class.java.name, app.nextStartedActivity.component?.className)
        api().jumpToEntry("")
        until("toast") { ShadowToast.getTextOfLatestToast() != null }
        // An empty code still shows the toast, with nothing after the final space.
        assertEquals("Cannot find the entrance ", ShadowToast.getTextOfLatestToast())
        api().jumpToEntry("nowhere")
        until("toast for an unknown code") { ShadowToast.getTextOfLatestToast() == "Cannot find the entrance nowhere" }
    }

    @Test
    fun timedRefreshLogsInAgainForANewToken() {
        initSdk()
        // A login request for player-5 and a stale token are set directly, so refreshAuthToken has
        // a player to log in again.
        MConstant.rqLoginBean = CusRequestBean("gamer", CusGamerBean(player_id = "player-5"))
        NConstant.TOKEN = "old-token"
        StarChatManagement.getInstance(null)!!.viewModel.refreshAuthToken()
        until("new token") { NConstant.TOKEN != "old-token" }
        assertNotEquals("", NConstant.TOKEN)
        // The new token maps to session s-player-5 on the server, which shows the refresh logged
        // player-5 in again.
        assertEquals("s-player-5", routes.tokens[NConstant.TOKEN])
    }
}
