package com.elvator.chat.sdk.common.page

import android.view.View
import com.elvator.chat.sdk.activity.faq.FaqListActivity
import com.elvator.chat.sdk.activity.faq.FaqStandIn
import com.elvator.chat.sdk.bean.CusGamerBean
import com.elvator.chat.sdk.bean.CusRequestBean
import com.elvator.chat.sdk.bean.CusResult
import com.elvator.chat.sdk.bean.EntryConfigBean
import com.elvator.chat.sdk.common.listener.JavaScriptInterface
import com.elvator.chat.sdk.common.tools.JumpUtils
import com.elvator.chat.sdk.common.tools.MConstant
import com.star.sdk.network.tools.NConstant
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
        FaqStandIn.setUp()
        MConstant.LANGUAGE_CODE = "ja"
        NConstant.APP_KEY = "app-1"
    }

    private fun started(): PublicWebActivity {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PublicWebActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(PublicWebActivity::class.java, intent).setup().get()
    }

    @Test
    fun hyperlinkOpensTheUrlWithTheArgumentsAndBlocksNonHttpLinks() {
        JumpUtils.jump(EntryConfigBean(type = 0, url = "help.example/page?x=1"))
        val web = started().binding.webView
        assertEquals("https://help.example/page?x=1&app_key=app-1&lang=ja&req_key=${MConstant.WebReqKeys[0]}", shadowOf(web).lastLoadedUrl)
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, "intent://pay#Intent;end"))
        assertFalse(web.webViewClient.shouldOverrideUrlLoading(web, "https://help.example/next"))
    }

    @Test
    fun urlArguments() {
        PublicWebActivity.start(url = "https://help.example/page")
        assertEquals("https://help.example/page?app_key=app-1&lang=ja&req_key=${MConstant.WebReqKeys[0]}", shadowOf(started().binding.webView).lastLoadedUrl)
        PublicWebActivity.start(url = "http://help.example/page", isAddArgument = false)
        assertEquals("http://help.example/page", shadowOf(started().binding.webView).lastLoadedUrl)
        // a hyperlink that carries a jump: decoded, and followed by its own type
        JumpUtils.jumpHyperlink("%7B%22jumpDataType%22%3A0%2C%22jumpDataValue%22%3A%22help.example%2Fa%22%7D")
        assertEquals("https://help.example/a?app_key=app-1&lang=ja&req_key=${MConstant.WebReqKeys[0]}", shadowOf(started().binding.webView).lastLoadedUrl)
    }

    @Test
    fun javaScriptBridge() {
        PublicWebActivity.start(url = "https://help.example/page")
        val activity = started()
        val js = shadowOf(activity.binding.webView).getJavascriptInterface("android") as JavaScriptInterface
        NConstant.TOKEN = "tok-1"
        MConstant.rqLoginBean = CusRequestBean("gamer", CusGamerBean(player_id = "p-1"))
        MConstant.cusResultBean = CusResult("tok-1", "s-1")
        val account = JSONObject(js.getAccountInfo())
        assertEquals("s-1", account.getString("session_id"))
        assertEquals("p-1", account.getJSONObject("gamer").getString("player_id"))
        assertEquals("tok-1", js.getToken())
        assertEquals("ja", js.getLanguageCode())
        assertEquals("3.15.0", js.getSdkVersion())

        js.showToast("saved")
        FaqStandIn.until("the toast") { ShadowToast.getTextOfLatestToast() == "saved" }
        js.hideNavigationBar()
        assertEquals(View.GONE, activity.topBar.visibility)
        js.showNavigationBar()
        assertEquals(View.VISIBLE, activity.topBar.visibility)
        js.jumpPage(1, null)
        assertEquals(FaqListActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
        js.close()
        assertTrue(activity.isFinishing)
    }
}
