/*
 * Backs a message web page's JavaScript bridge, adding three page-callable methods to the base
 * JavaScriptInterface. showLoading and closeLoading toggle the optional progress bar.
 * getMessageInfo returns the Message passed in at construction as JSON.
 */
package com.elvator.chat.sdk.common.listener

import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ProgressBar

import com.elvator.chat.sdk.bean.WebMsgBean
import com.elvator.chat.sdk.common.base.WBaseActivity
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.view.MyWebView
import com.elvator.chat.sdk.entity.Message

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MsgJavaScriptInterface(activity: WBaseActivity<*, *>,
    webView: MyWebView,
    val progressBar: ProgressBar?,
    jsCallback: JsCallback,
    val msg: Message
) : JavaScriptInterface(activity, webView, jsCallback) {
    //加载loading关闭
    @JavascriptInterface
    fun closeLoading() {
        WCommonUtil.wLog("closeLoading-$progressBar")
        // Bridge methods run on a WebView worker thread rather than the UI thread, so the
        // visibility change is switched to Dispatchers.Main; a null progressBar makes it a no-op.
        GlobalScope.launch {
            withContext(Dispatchers.Main) { progressBar?.visibility = View.GONE }
        }
    }

    //获取信息详情
    @JavascriptInterface
    fun getMessageInfo(): String {
        // Converts the stored msg through WebMsgBean and serializes it with the inherited _gson,
        // so the page receives a JSON string.
        return _gson.toJson(WebMsgBean().toWebMsg(msg))
    }

    //加载loading开启
    @JavascriptInterface
    fun showLoading() {
        WCommonUtil.wLog("showLoading")
        GlobalScope.launch {
            withContext(Dispatchers.Main) { progressBar?.visibility = View.VISIBLE }
        }
    }
}
