/*
 * Acts as the single process-wide entry point for the data SDK. init stores the keys and ids in
 * MConstant, sets ApiConstant.BASE_URL, starts StarDataApplication and builds a DataControls from
 * the application context. Every later call forwards to that DataControls, so calls made before
 * init do nothing because controls is still null. Lifecycle hooks record when the app went to the
 * background, and an external launch intent is turned into the start reason held by DataControls.
 */
package com.star.sdk.data

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent

import com.star.sdk.data.base.StarDataApplication
import com.star.sdk.data.controls.DataControls
import com.star.sdk.data.network.ApiConstant
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.WCommonUtil

import org.json.JSONObject

class StarDataManage {

    private var isInit: Boolean = false

    private var mContext: Context? = null

    private var controls: DataControls? = null

    /**
     * Epoch milliseconds of the last move to the background. It is null until the first one, so
     * the first return to the foreground reports nothing.
     */
    private var backgroundTime: Long? = null

    /**
     * Bound to the main looper, so the delayed start event runs on the main thread whatever thread
     * calls applicationState.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Leaves controls null when no context was set, which makes every forwarding method a no-op.
     */
    private fun initControls() {
        this.controls = mContext?.let {
            DataControls(it)
        }
    }

    companion object {
        private var instance: StarDataManage? = null

        /**
         * Synchronized so that two threads calling it at the same time get one shared instance.
         */
        @Synchronized
        fun getInstance(): StarDataManage {
            if (null == instance) {
                instance = StarDataManage()
            }
            return instance!!
        }
    }

    fun appCollapse(msg: String?) {
        this.controls?.appCollapse(msg)
    }

    // state 1: app returned to the foreground; anything else: app went to the background
    fun applicationState(state: Int) {
        if (1 == state) {
            if (null != backgroundTime) {
                try {
                    // Integer division truncates to whole seconds: 125400 ms in the background
                    // gives 125.
                    val backgroundDuration = (System.currentTimeMillis() - backgroundTime!!) / 1000
                    WCommonUtil.wLogD("进入前台 --后台停留时长 backgroundDuration：$backgroundDuration")
                    // The start event is sent half a second later, carrying the computed duration.
                    handler.postDelayed({
                        this.controls?.appStartEvent(backgroundDuration)
                    }, 500)
                } catch (e: Exception) {
                    WCommonUtil.wLogE("applicationState执行异常：$e", true)
                }
            }
        } else {
            this.backgroundTime = System.currentTimeMillis()
            WCommonUtil.wLogD("进入后台 backgroundTime：$backgroundTime")
        }
    }

    fun dispatchTouchEvent(event: MotionEvent?) {
        this.controls?.screenTouchEvent?.let {
            it.dispatchTouchEvent(event)
        }
    }

    fun init(application: Application, baseUrl: String, secretId: String, appSecret: String, aesKey: String, distinctId: String) {
        isInit = true
        this.mContext = application
        MConstant.SECRET_ID = secretId
        MConstant.APP_SECRET = appSecret
        MConstant.AES_KEY = aesKey
        MConstant.DISTINCT_ID = distinctId
        // The setting gamecenter.server points the collector elsewhere (the stand-in server).
        val url = System.getProperty("gamecenter.server") ?: baseUrl
        // Drops one trailing slash, so a value ending in "/v1/" is stored ending in "/v1".
        ApiConstant.BASE_URL = if (url.endsWith("/")) url.substring(0, url.length - 1) else url
        // Records the application and installs crash protection and lifecycle callbacks, which
        // happens only on the first call.
        StarDataApplication.init(application)
        initControls()
    }

    fun isShowLog(isShow: Boolean = false) {
        MConstant.isDeBug = isShow
    }

    fun onActivityCreated(source:Int, intent: Intent?) {
        WCommonUtil.wLogD("应用被创建($source)："+intent?.action+">>>>"+intent?.data)
        // Launches with the MAIN action are skipped. A null intent passes this check and ends with
        // startReason {"url":"null","data":{}}.
        if (Intent.ACTION_MAIN != (intent?.action ?: "")) {
            try {
                val uri = intent?.data
                val paramNames = uri?.queryParameterNames
                val jsonObject = JSONObject()
                if (null != paramNames && paramNames.isNotEmpty()) {
                    for (key in paramNames) {
                        // A key repeated in the query keeps only its first value, because
                        // getQueryParameter returns the first.
                        jsonObject.put(key, uri?.getQueryParameter(key))
                    }
                }
                // Backslashes are escaped before quotes, so the URI fits inside the hand-built
                // JSON string. Doing it the other way round would double the backslashes added for
                // the quotes.
                val url = "$uri".replace("\\", "\\\\").replace("\"", "\\\"")
                this.controls?.startReason = "{\"url\":\"$url\",\"data\":$jsonObject}"
                WCommonUtil.wLogD("外部应用打开并获取到对应的参数：${this.controls?.startReason}")
            } catch (e: Exception) {
                WCommonUtil.wLogE("外部应用打开事件异常：$e", true)
            }
        }
    }

    fun onActivityDestroyed() {
        this.controls?.appQuit()
    }

    fun onNewIntent(intent: Intent?) {
        // Handled as a create with source 1, so a new deep link replaces startReason.
        onActivityCreated(1, intent)
    }

    fun reportEventData(eventName: String, eventValue: String? = null) {
        this.controls?.customEvent(eventName, eventValue)
    }

    /**
     * Omitted arguments default to null and overwrite the stored values, so they clear them.
     */
    fun setAccountInfo(accountId: String? = null, roleId:String? = null, serverId:String? = null){
        WCommonUtil.wLogD("更新账号信息accountId："+accountId+"     roleId:"+roleId)
        MConstant.ACCOUNT_ID = accountId
        MConstant.ROLE_ID = roleId
        MConstant.SERVER_ID = serverId
        this.controls?.screenTouchEvent?.let {
            it.updateAccountInfo()
        }

    }

    fun setBindInfo(openId: String? = null, openIdType:String? = null, email:String? = null) {
        this.controls?.deviceMsgEvent(openId, openIdType, email)
    }


}
