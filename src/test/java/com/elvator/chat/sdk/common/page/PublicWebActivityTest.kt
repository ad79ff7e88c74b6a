/*
 * Robolectric tests for PublicWebActivity, the in-app web page: each test opens it through
 * JumpUtils or PublicWebActivity.start, and started() then takes that start intent from the
 * application's shadow and builds the activity from it, so every started() call needs a start call
 * before it. setUp fixes the global language code and app key, which return as lang=ja and
 * app_key=app-1 in the loaded URLs. assertArguments checks the built URL, answerPicker plays the
 * permission grant and picker result that a photo or file pick waits for, and the tests cover URL
 * building, link routing in the WebView client, the JavaScript bridge and both picker outcomes.
 */
package com.elvator.chat.sdk.common.page

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import com.elvator.chat.sdk.activity.faq.FaqListActivity
import com.elvator.chat.sdk.ChatStandIn
import com.elvator.chat.sdk.bean.CusGamerBean
import com.elvator.chat.sdk.bean.CusRequestBean
import com.elvator.chat.sdk.bean.CusResult
import com.elvator.chat.sdk.bean.EntryConfigBean
import com.elvator.chat.sdk.common.listener.JavaScriptInterface
import com.elvator.chat.sdk.common.tools.JumpUtils
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.imagepicker.FakeMediaStore
import com.star.sdk.network.tools.NConstant
import java.io.File
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PublicWebActivityTest {

    @Before
    fun setUp() {
        // Runs before each test because the fields set next are static and shared by all the tests
        // in the process.
        ChatStandIn.initSdk()
        MConstant.LANGUAGE_CODE = "ja"
        NConstant.APP_KEY = "app-1"
    }

    private fun started(): PublicWebActivity {
        // nextStartedActivity removes the intent from the queue, so each start call yields exactly
        // one started() page.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PublicWebActivity::class.java.name, intent.component?.className)
        // setup() runs create, start and resume, so the WebView has already been handed its first
        // URL when the activity is returned.
        return Robolectric.buildActivity(PublicWebActivity::class.java, intent).setup().get()
    }

    /** The URL with the code's arguments; req_key names a line (the best at that moment: ranking may reorder them). */
    private fun assertArguments(expected: String, url: String?) {
        assertEquals(expected, url!!.substringBefore("req_key="))
        // The key value itself may change between runs, so the test only checks that it is one of
        // MConstant.WebReqKeys, and passes the URL as the failure message.
        assertTrue(url, url.substringAfter("req_key=") in MConstant.WebReqKeys)
    }

    /** Answers the picker the page opened: the permission it asks, then the system picker's result. */
    private fun answerPicker(activity: PublicWebActivity, resultCode: Int, data: Intent?) {
        // The page asks for permission after the bridge call returns, so the test waits for the
        // request before reading it.
        ChatStandIn.until("the permission request") { shadowOf(activity).lastRequestedPermission != null }
        val asked = shadowOf(activity).lastRequestedPermission
        // Grants every permission asked and then reports back with an all-zero results array,
        // since 0 is PackageManager.PERMISSION_GRANTED.
        asked.requestedPermissions.forEach { shadowOf(activity.application).grantPermissions(it) }
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        // Once permission is granted the activity starts the system picker for a result, and the
        // result goes back to that same intent.
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, resultCode, data)
    }

    @Test
    fun hyperlinkOpensTheUrlWithTheArgumentsBlocksNonHttpLinksAndSendsOtherSitesToTheBrowser() {
        JumpUtils.jump(EntryConfigBean(type = 0, url = "help.example/page?x=1"))
        val web = started().binding.webView
        assertArguments("https://help.example/page?x=1&app_key=app-1&lang=ja&", shadowOf(web).lastLoadedUrl)
        // true means the WebView does not load the link, so a non-http scheme never opens inside
        // the page.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, "intent://pay#Intent;end"))
        // false lets the WebView load a link on the same host itself.
        assertFalse(web.webViewClient.shouldOverrideUrlLoading(web, "https://help.example/next"))
        // another site never reaches the page's bridge (token, account, app key): the browser opens it
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, "https://other.example/page"))
        // The link refused above must have produced an ACTION_VIEW intent to the browser, carrying
        // the same URL.
        val browser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://other.example/page", browser.dataString)
    }

    @Test
    fun urlArguments() {
        PublicWebActivity.start(url = "https://help.example/page")
        // With no query of its own, the arguments begin with ? instead of &.
        assertArguments("https://help.example/page?app_key=app-1&lang=ja&", shadowOf(started().binding.webView).lastLoadedUrl)
        // With isAddArgument false the URL loads exactly as given, http scheme included, with no
        // req_key.
        PublicWebActivity.start(url = "http://help.example/page", isAddArgument = false)
        assertEquals("http://help.example/page", shadowOf(started().binding.webView).lastLoadedUrl)
        // a hyperlink that carries a jump: decoded, and followed by its own type
        JumpUtils.jumpHyperlink("%7B%22jumpDataType%22%3A0%2C%22jumpDataValue%22%3A%22help.example%2Fa%22%7D")
        // The percent-encoded JSON carries jump type 0 and a bare host path, so it loads like the
        // type-0 entry above: https in front, then the arguments.
        assertArguments("https://help.example/a?app_key=app-1&lang=ja&", shadowOf(started().binding.webView).lastLoadedUrl)
        // a form entry: marked as coming from an entry
        JumpUtils.jump(EntryConfigBean(type = 5, url = "https://forms.example/f?id=9"))
        // The form opens only after a login finishes, so the test waits with peek, which leaves
        // the intent queued for started() to take.
        ChatStandIn.until("the form (after a fresh login)") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        assertArguments("https://forms.example/f?id=9&source=entry&app_key=app-1&lang=ja&", shadowOf(started().binding.webView).lastLoadedUrl)
    }

    @Test
    fun javaScriptBridge() {
        PublicWebActivity.start(url = "https://help.example/page")
        val activity = started()
        // The bridge is registered under the name "android", the object page scripts call.
        val js = shadowOf(activity.binding.webView).getJavascriptInterface("android") as JavaScriptInterface
        // These globals are set after the page has started, yet the calls below return them, so
        // the bridge reads them at call time.
        NConstant.TOKEN = "tok-1"
        MConstant.rqLoginBean = CusRequestBean("gamer", CusGamerBean(player_id = "p-1"))
        MConstant.cusResultBean = CusResult("tok-1", "s-1")
        // The account JSON combines session_id from cusResultBean with the gamer object from
        // rqLoginBean.
        val account = JSONObject(js.getAccountInfo())
        assertEquals("s-1", account.getString("session_id"))
        assertEquals("p-1", account.getJSONObject("gamer").getString("player_id"))
        assertEquals("tok-1", js.getToken())
        assertEquals("ja", js.getLanguageCode())
        // A literal comparison, so this needs updating whenever the SDK version changes.
        assertEquals("3.15.0", js.getSdkVersion())

        js.showToast("saved")
        // The toast is shown later on the main thread, not inside showToast.
        ChatStandIn.until("the toast") { ShadowToast.getTextOfLatestToast() == "saved" }
        js.hideNavigationBar()
        // Hiding and showing the top bar take effect right away, so no wait is needed here.
        assertEquals(View.GONE, activity.topBar.visibility)
        js.showNavigationBar()
        assertEquals(View.VISIBLE, activity.topBar.visibility)
        // Type 1 opens the FAQ list, the same target as JumpUtils type 1.
        js.jumpPage(1, null)
        assertEquals(FaqListActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
        js.close()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pickedPhotoIsUploadedAndItsKeyHandedToThePagesCallback() {
        PublicWebActivity.start(url = "https://help.example/page")
        val activity = started()
        val web = activity.binding.webView
        val js = shadowOf(web).getJavascriptInterface("android") as JavaScriptInterface
        MConstant.cusResultBean = CusResult("tok-1", "s-1")
        // The second argument names the page's JavaScript function that receives the upload
        // result.
        js.openPhoto(1, "onPicked")
        // Writes a real 8x8 PNG and registers it with FakeMediaStore, so the picker result carries
        // a content Uri that can be read.
        val file = FakeMediaStore.writeImage(File(activity.cacheDir, "pic.png"), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        answerPicker(activity, Activity.RESULT_OK, Intent().setData(FakeMediaStore.add(file, "image/png")))

        // The callback is evaluated only after the upload has finished.
        ChatStandIn.until("the page's callback") { shadowOf(web).lastEvaluatedJavascript?.startsWith("onPicked(") == true }
        // The argument is a JavaScript string literal holding JSON; wrapping it as [arg] lets
        // JSONArray parse the quoted literal and getString(0) unescape it, for example
        // onPicked("{\"type\":\"image\"}") becomes {"type":"image"}.
        val arg = shadowOf(web).lastEvaluatedJavascript.removePrefix("onPicked(").removeSuffix(")")
        val upload = JSONObject(JSONArray("[$arg]").getString(0))
        assertEquals("image", upload.getString("type"))
        // Resolves /files/<resource_key> against BASE_URL to confirm the server stored non-empty
        // bytes under that key.
        val stored = OkHttpClient().newCall(Request.Builder().url(NConstant.BASE_URL.toHttpUrl().resolve("/files/" + upload.getString("resource_key"))!!).build()).execute()
        assertEquals(200, stored.code)
        assertTrue(stored.body!!.bytes().isNotEmpty())
    }

    @Test
    fun aCancelledFileChooserAnswersThePageWithNothing() {
        PublicWebActivity.start(url = "https://help.example/page")
        val activity = started()
        val answers = mutableListOf<Array<Uri>?>()
        // The callback records each answer, so the test can tell a null answer apart from no
        // answer at all.
        activity.binding.webView.webChromeClient!!.onShowFileChooser(activity.binding.webView, { answers.add(it) }, null)
        answerPicker(activity, Activity.RESULT_CANCELED, null)
        // Exactly one answer, and it is null rather than an empty array.
        assertEquals(listOf<Array<Uri>?>(null), answers)
    }
}
