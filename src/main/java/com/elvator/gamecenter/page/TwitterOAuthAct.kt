/*
 * Runs the Twitter OAuth 2.0 authorization page in a WebView and reports the outcome to a
 * caller-supplied listener. The caller sets the listener through startOAuth, which launches this
 * screen. onCreate then loads the authorize URL, built from string resources plus a random state
 * and code challenge. The WebView client watches each navigation. When a URL starts with the
 * configured redirect URI, the client checks the state, takes the code, passes a JSON string to
 * onSuccess and finishes. Missing configuration, exceptions, load or SSL errors, a state mismatch
 * and the back key report through onFail instead.
 */
package com.elvator.gamecenter.page

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.utils.IdsUtil
import com.elvator.gamecenter.utils.Logger

import java.security.SecureRandom
import kotlin.random.asKotlinRandom

/**
 * 描述: Twitter oauth用Activity
 */
class TwitterOAuthAct : AppCompatActivity() {
    
    /**
     * 点击获取Twitter授权码
     */
    companion object {
        /**
         * Kept in the companion, so only one listener exists at a time, and a second startOAuth
         * replaces the first. Cleared when the screen finishes.
         */
        private var oauthListener: TwitterOAuthListener? = null
        /**
         * The listener is stored before the screen starts because initWebView can call onFail
         * during onCreate. FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context, such as the
         * application context, start the screen.
         */
        fun startOAuth(context: Context, listener: TwitterOAuthListener) {
            oauthListener = listener
            val intent = Intent(context, TwitterOAuthAct::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        
        /**
         * onSuccess receives a JSON string, not the bare code. onFail codes are -96 to -99 for
         * this screen's own failures, the WebView error code for load errors, or the SslError's
         * hashCode, which is null when the error is null.
         */
        interface TwitterOAuthListener {
            fun onSuccess(code: String)
            fun onFail(code: Int?, msg: String)
        }
    }
    
    private val webView: WebView by lazy { findViewById<WebView>(R.id.tw_webView) }
    private val progressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.tw_progressBar) }
    /**
     * Each lazy value is fixed once per Activity instance. The same codeChallenge string goes into
     * the URL and into the success JSON, and with code_challenge_method=plain it also serves as
     * the verifier.
     */
    private val codeChallenge by lazy { generateRandomString(10) }
    private val oauthState by lazy { generateRandomString(32) }
    
    /**
     * Stays empty until initWebView reads it from resources. That happens before loadUrl, so the
     * startsWith check in shouldOverrideUrlLoading sees the configured value.
     */
    private var redirectUri = ""
    
    private fun dismissWebView() {
        webView.stopLoading()
        progressBar.visibility = View.GONE
    }
    
    private fun generateRandomString(length: Int): String {
        val charPool = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        // The PKCE verifier is a secret, so it is drawn from a secure source
        val random = SecureRandom().asKotlinRandom()
        // Each character is picked independently from the 62-character pool. The 10 picks for the
        // challenge give 62^10, about 8.4e17, possible values, and the state uses 32 picks.
        return (1..length).map { charPool.random(random) }.joinToString("")
    }
    
    /**
     * Every part is read with a safe call, so a null error prints "null" in each slot instead of
     * throwing.
     */
    private fun getErrorMsg(error: SslError?) = "primary error: ${error?.primaryError} certificate: ${error?.certificate} on URL: ${error?.url}"
    
    private fun initWebView() {
        "Twitter 授权---codeChallenge：$codeChallenge".tLog()
        try {
            // If resolving or reading either resource throws, the catch below reports -98 and
            // closes the screen.
            val twClientId = getString(IdsUtil.getIdByName(this, "string", "star_twitter_client_id"))
            redirectUri =
                getString(IdsUtil.getIdByName(this, "string", "star_twitter_redirect_uri"))
            // 未配置TwitterClientId，返回错误
            if (TextUtils.isEmpty(twClientId) || TextUtils.isEmpty(redirectUri)) {
                "请先配置twitter_client_id".tLog()
                // onFail runs before finish, while the listener is still set; onDestroy clears it
                // afterward.
                oauthListener?.onFail(-97, "请先配置twitter_client_id")
                finish()
                return
            }
            
            // The pieces are joined without URL encoding, so the client id and redirect URI must
            // already be URL-safe as stored in resources.
            val url =
                "https://twitter.com/i/oauth2/authorize?response_type=code&client_id=" +
                        twClientId +
                        "&redirect_uri=" +
                        redirectUri +
                        "&scope=tweet.read%20users.read%20offline.access&state=" +
                        oauthState +
                        "&code_challenge=" +
                        codeChallenge +
                        "&code_challenge_method=plain"
            val webSettings = webView.settings
            webView.clearCache(true)
            webView.clearHistory()
            webSettings.javaScriptEnabled = true
            webSettings.domStorageEnabled = true
            // The client is attached before loadUrl so that the first navigation already goes
            // through the redirect check.
            webView.webViewClient = oAuthWebViewClient
            "Twitter-OAuth--准备加载-url:$url".tLog()
            webView.loadUrl(url)
        } catch (ex: Exception) {
            "启动Twitter授权异常：${ex.stackTraceToString()}".tLog()
            oauthListener?.onFail(-98, ex.stackTraceToString())
            finish()
        }
    }
    
    
    /**
     * This property is initialized while the Activity is constructed, before onCreate, so it is
     * already set when initWebView assigns it.
     */
    private val oAuthWebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            "Twitter-OAuth--onPageFinished-url:$url".tLog()
            progressBar.visibility = View.GONE
        }
        
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            "Twitter-OAuth--onPageStarted-url:$url".tLog()
        }
        
        // Any error delivered to this callback ends the whole flow: loading stops, the failure is
        // reported and the screen closes.
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?,
                                     failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            dismissWebView()
            "Twitter-OAuth--onReceivedError--code:$errorCode msg:$description".tLog()
            oauthListener?.onFail(errorCode, "onReceivedError-code:$errorCode msg:$description")
            finish()
        }
        
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
            dismissWebView()
            // The code passed on is the SslError's hashCode, or null when no error object is
            // supplied.
            val errorCode = error?.hashCode()
            val errorMsg = getErrorMsg(error)
            "Twitter-OAuth--onReceivedSslError-error:${errorMsg}".tLog()
            oauthListener?.onFail(errorCode, "onReceivedSslError-code:$errorCode msg:$errorMsg")
            finish()
        }
        
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            "Twitter-OAuth--shouldOverrideUrlLoading-url:$url".tLog()
            url?.let {
                if (url.startsWith(redirectUri)) {
                    
                    val redirect = Uri.parse(it)
                    // 校验返回的state与发起授权时一致
                    if (redirect.getQueryParameter("state") != oauthState) {
                        "Twitter-OAuth--state校验失败".tLog()
                        oauthListener?.onFail(-96, "state校验失败")
                        finish()
                        return true
                    }
                    // 截取返回的授权码
                    val authCode = redirect.getQueryParameter("code")
                    ("Twitter-OAuth--授权成功:$authCode\n" + "codeChallenge:$codeChallenge").tLog()
                    // If the state matches but no code is present, the result is treated as the
                    // user cancelling (-99).
                    if (authCode != null) {
                        //返回JSON
                        val resultJson =
                            "{\"auth_code\":\"$authCode\",\"code_challenge\":\"$codeChallenge\"}"
                        oauthListener?.onSuccess(resultJson)
                    } else {
                        // 用户点击取消授权时
                        oauthListener?.onFail(-99, "用户点击取消授权")
                    }
                    finish()
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }
    
    /**
     * 统一打印日志
     *
     * @param tag    标签
     * @param isShow 是否允许打印,默认取Logger.DEBUG
     * @param e      附带的异常
     */
    @Synchronized
    fun String.tLog(tag: String = "STAR_LOG_TWITTER", isShow: Boolean = Logger.DEBUG,
                    e: Exception? = null) {
        if (isShow) Log.d(tag, this, e)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_twitter_oauth)
        // Runs after setContentView because the lazy views look up ids in that layout, and an
        // earlier lookup would return null into a non-null type.
        initWebView()
    }
    
    
    /**
     * Back reports -99 but does not consume the event; super still applies the default key
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            oauthListener?.onFail(-99, "用户返回取消授权")
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The flow has ended once the screen finishes, so its listener is let go.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The isFinishing check keeps the listener through a configuration-change recreation, so
        // the new instance can still report the result.
        if (isFinishing) oauthListener = null
    }
}
