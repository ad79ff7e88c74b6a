/*
 * Hosts a general-purpose WebView page, started through start with a URL, an optional title and an
 * argument flag. initView normalizes the URL to http(s), may append fixed query parameters, sets
 * up the top bar, then hands over to initWebView. initWebView registers a JavaScript bridge, keeps
 * navigation on the starting host and routes the page's file-chooser requests into the picture
 * picker. Bridge results come back through jsCallback, which uses a message to move them to the
 * main-thread handler, where they are passed to a named page function. Upload callbacks are kept
 * in two fields until the picker returns a result or fails.
 */
package com.elvator.chat.sdk.common.page

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import org.json.JSONObject

import com.star.sdk.network.tools.NConstant
import com.star.sdk.picselection.bean.LocalMediaBean
import com.star.sdk.picselection.listener.PicOnResultCallbackListener
import com.star.sdk.picselection.pic.PictureBuild
import com.star.sdk.picselection.pic.PictureSelection
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.common.base.WBaseActivity
import com.elvator.chat.sdk.common.listener.JavaScriptInterface
import com.elvator.chat.sdk.common.listener.JsCallback
import com.elvator.chat.sdk.common.tools.GlideUtils
import com.elvator.chat.sdk.common.tools.JumpUtils
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.view.MyWebView
import com.elvator.chat.sdk.common.view.TopBar
import com.elvator.chat.sdk.common.vm.PublicViewModel
import com.elvator.chat.sdk.databinding.StarActWebBinding

/**
 * 公共的Web页面
 */
class PublicWebActivity : WBaseActivity<StarActWebBinding, PublicViewModel>(), JsCallback {
    private var urlPath: String? = null
    private var uploadMessage: ValueCallback<Uri>? = null
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    private var executeJS: String? = null
    private val mWebView: MyWebView by lazy { binding.webView }
    private val isAddArgument: Boolean by lazy { intent.getBooleanExtra("isAddArgument", false) }
    val topBar: TopBar by lazy { binding.topBar }

    /**
     * Bound to the looper of the thread that builds the activity (the main thread), so
     * handleMessage may touch the WebView; Looper.myLooper()!! throws if that thread has no
     * looper.
     */
    private val handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Only what == 1 is handled; messages with any other key are ignored.
                1 -> {
                    //执行js 方法
                    executeJSFun(msg.obj, msg.data.getString("js"))
                    loadingDismiss()
                }
            }
        }
    }

    override fun initView() {
        urlPath = intent.getStringExtra("url")
        WCommonUtil.wLog("url:$urlPath")
        if (TextUtils.isEmpty(urlPath)) {
            finish()
            return
        }
        if (urlPath!!.startsWith("http").not()) {
            this.urlPath = "https://$urlPath"
        }
        //添加固定参数
        urlPath = if (isAddArgument) {
            "$urlPath${if (urlPath!!.contains("?")) "&" else "?"}app_key=${NConstant.APP_KEY}&lang=${MConstant.LANGUAGE_CODE}&req_key=${MConstant.WebReqKeys[0]}"
        } else {
            urlPath
        }
        urlPath = GlideUtils.dealWithHttps(urlPath)

        topBar.setActivity(this)
        topBar.setTitle(intent.getStringExtra("webTitle"))
        initWebView()
    }

    /**
     * 执行 js方法
     * @param content Any
     */
    private fun executeJSFun(content: Any, js: String? = executeJS) {
        if (js != null) {
            // JSONObject.quote turns the value into a quoted, escaped JS string, so callback
            // "onDone" with value 42 runs onDone("42"); a null js runs nothing.
            mWebView.evaluateJavascript("$js(${JSONObject.quote(content.toString())})", null)
        }
        // Cleared after every call, so the executeJS default is used at most once.
        executeJS = null
    }

    private fun initWebView() {
        // Exposed to page scripts as window.android; passing this as the JsCallback routes bridge
        // results into jsCallback below.
        mWebView.addJavascriptInterface(JavaScriptInterface(this, mWebView, this), "android")

        //设置外部衔接监听
        mWebView.webViewClient = object : WebViewClient() {
            //页面加载完后调用
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                WCommonUtil.wLog("WEB>onPageFinished>url:$url")
            }

            //网页开始加载时调用
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                WCommonUtil.wLog("WEB>onPageStarted>url:$url")
            }

            /**
             * 衔接Webview内部跳转
             * @param view WebView?
             * @param url String?
             * @return Boolean
             */
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                WCommonUtil.wLog("内部Web 跳转的url:$url")
                // Non-http schemes return true with no further action, so the WebView cancels
                // them.
                return if (url != null && !url.startsWith("http")) {//拦截非http的跳转
                    true
                } else if (url != null && !Uri.parse(url).host.equals(Uri.parse(urlPath).host, true)) {//其他站点交给外部浏览器，不带JS桥
                    JumpUtils.jump(-1, url)
                    true
                } else super.shouldOverrideUrlLoading(view, url)
            }
        }
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                binding.progressBar.progress = newProgress
                // The bar is hidden at 100 and nothing here makes it visible again, so later
                // navigations show no progress.
                if (newProgress == 100) {
                    binding.progressBar.visibility = View.GONE
                }
            }

            // Each openFileChooser variant stores the single-Uri callback; only onShowFileChooser
            // uses the array callback.
            fun openFileChooser(valueCallback: ValueCallback<Uri>) {
                uploadMessage = valueCallback
                openPhoto()
            }

            fun openFileChooser(
                valueCallback: ValueCallback<Uri>,
                acceptType: String?
            ) {
                uploadMessage = valueCallback
                openPhoto()
            }

            override fun openFileChooser(
                valueCallback: ValueCallback<Uri>, acceptType: String?,
                capture: String?
            ) {
                uploadMessage = valueCallback
                openPhoto()
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                uploadMessageAboveL = filePathCallback
                openPhoto()
                // Returning true tells the WebView this code will invoke filePathCallback, which
                // openPhoto does on both success and failure.
                return true
            }
        }
        mWebView.loadUrl(urlPath!!)
    }

    override fun initData() {}

    /**
     * Builds a pooled Message (what = key, obj = value, "js" = callback name) on a new thread and
     * posts it to handler, so the JS call happens on the main thread.
     */
    override fun jsCallback(webView: MyWebView, key: Int, value: Any, callback: String?) {
        Thread {
            val message =
                Message.obtain()
            message.what = key
            message.obj = value
            message.data.putString("js", callback)
            handler.sendMessage(message)
        }.start()
    }

    /**
     * 添加图片
     */
    fun openPhoto(){
        // Opens the picker for images and video with compression enabled; the result goes to
        // whichever upload callback the chooser stored.
        PictureSelection.pictureBuild(activity).isCompression(true)
            .setMimeType(PictureBuild.MIMETYPE_IMAGE_AND_VIDEO).build().openPhoto(object : PicOnResultCallbackListener {
                override fun onResult(bean: LocalMediaBean?) {
                    bean?.let {
                        uploadMessage?.onReceiveValue(it.uri)
                        it.uri?.let { uri -> uploadMessageAboveL?.onReceiveValue(arrayOf(uri)) }
                        // Both callbacks are cleared after delivery so a later chooser request
                        // stores a fresh one.
                        uploadMessage = null
                        uploadMessageAboveL = null
                    }
                }

                //取消或失败也要回调页面，否则网页的文件选择不再打开
                override fun onFailure(code: Int, msg: String?) {
                    uploadMessage?.onReceiveValue(null)
                    uploadMessageAboveL?.onReceiveValue(null)
                    uploadMessage = null
                    uploadMessageAboveL = null
                }
            })

    }

    companion object {
        /**
         * 启动Web
         * @param context Context?
         * @param url String?
         * @param webTitle String?
         * @param isAddArgument Boolean
         */
        fun start(
            context: Context? = ChatApplication.INSTANT,
            url: String?,
            webTitle: String? = null,
            isAddArgument: Boolean = true
        ) {
            // Does nothing if url or context is null; FLAG_ACTIVITY_NEW_TASK lets the default
            // application context start the activity, and a null title is passed as "".
            url?.let {
                context?.let {
                    it.startActivity(
                        Intent(it, PublicWebActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("url", url)
                            .putExtra("webTitle", webTitle ?: "")
                            .putExtra("isAddArgument", isAddArgument)
                    )
                }
            }
        }
    }
}
