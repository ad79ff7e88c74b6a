/*
 * Delivers a keyed value to a named callback of the web view.
 */
package com.elvator.chat.sdk.common.listener

import com.elvator.chat.sdk.common.view.MyWebView

interface JsCallback {
    fun jsCallback(webView: MyWebView, key: Int, value: Any, callback: String?)
}
