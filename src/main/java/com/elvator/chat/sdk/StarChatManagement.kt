/*
 * Runs a customer-service chat session for one host activity. It logs in to get a token, opens a
 * WebSocket, then logs in to the customer server, and reports each result through callbacks. The
 * state it shares lives in static fields: the companion's mActivity, NConstant.TOKEN, and
 * MConstant's request and result beans, which isResetLogin and queryUnreadMessageNumber compare
 * against to reuse a session. Logins and entry lookups started by the user are wrapped in a
 * loading dialog that closes itself after 30 seconds, and a timer refreshes the auth token every
 * 12 hours. getInstance must first be given a non-null activity, because most members read
 * mActivity.
 */
package com.elvator.chat.sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.star.sdk.network.tools.NConstant
import com.star.sdk.network.view.LoadingDialog
import com.elvator.chat.sdk.ChatApplication.Companion.INSTANT
import com.elvator.chat.sdk.ChatApplication.Companion.applicationIsInitialized
import com.elvator.chat.sdk.Constants.HEAD_CACHE_KEY
import com.elvator.chat.sdk.activity.faq.FaqListActivity
import com.elvator.chat.sdk.bean.CusRequestBean
import com.elvator.chat.sdk.bean.CusResult
import com.elvator.chat.sdk.bean.EntryConfigBean
import com.elvator.chat.sdk.bean.LoginCustomerResult
import com.elvator.chat.sdk.common.listener.PublicCallback
import com.elvator.chat.sdk.common.listener.QueryUnreadMessageListener
import com.elvator.chat.sdk.common.listener.WebSocketClientListener
import com.elvator.chat.sdk.common.tools.JumpUtils
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.common.tools.WCommonUtil.md5Encrypt
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLog
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLogE
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.utils.SharedPreferencesUtil
import com.elvator.chat.sdk.utils.SharedPreferencesUtil.getDataFromSharedPreferences
import com.elvator.chat.sdk.vm.ChatViewModel
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.java_websocket.handshake.ServerHandshake

/**
 * Built only through getInstance; construction starts the token timer at once and binds mHandler
 * to the Looper of the constructing thread.
 */
class StarChatManagement {

    /**
     * Replaced by startUpdateTokenTimer and nulled by stopUpdateTokenTimer, so each manager keeps
     * at most one live schedule.
     */
    private var timer: Timer? = null

    /**
     * Null when the constructing thread has no Looper; then no 30-second auto-dismiss is scheduled
     * and the removeCallbacks calls do nothing.
     */
    private var mHandler: Handler? = null

    init {
        NConstant.sdkVersion = "3.15.0"
        // The first run comes 12 hours after construction, so the lazy viewModel is not touched
        // here.
        startUpdateTokenTimer()
        mHandler = Looper.myLooper()?.let { Handler(it) }
    }

    /**
     * Reports the outcome once. On the first open the listener detaches itself before invoking the
     * callback, so later socket events never reach it. Closes are counted and only the fifth one
     * gives up, while any error gives up at once. Giving up means detaching, closing the
     * connection and reporting false.
     */
    private fun joinSocket(callback: (joinSuccess: Boolean) -> Unit) {
        // Local to this call and captured by the listener; four closes followed by an open still
        // report true.
        var socketError = 0
        val mSocketUtil = SocketUtil.getInstance(mActivity)
        mSocketUtil.setWebSocketClientListener(object : WebSocketClientListener {
            override fun onOpen(serverHandshake: ServerHandshake?) {
                wLog("webSocket链接成功，立即关闭监听")
                mSocketUtil.setWebSocketClientListener(null)
                callback.invoke(true)
            }

            override fun onClose(code: Int, reason: String?, remote: Boolean) {
                wLogE("webSocket链接关闭>>code:$code", isForce = true)
                socketError++
                if (socketError >= 5) {
                    mSocketUtil.setWebSocketClientListener(null)
                    mSocketUtil.closeConnect(true)
                    callback.invoke(false)
                }
            }

            override fun onError(ex: Exception?) {
                wLogE("webSocket链接异常>>Exception:$ex", isForce = true)
                mSocketUtil.setWebSocketClientListener(null)
                mSocketUtil.closeConnect(true)
                callback.invoke(false)
            }

        })

        // The listener is set before this call so it is already in place when the connection
        // starts.
        mSocketUtil.initWebSocket()
    }

    /**
     * 开启客服登录的加载弹窗
     */
    private fun loadingShow() {
        try {
            // Drops any auto-dismiss pending from an earlier show, so the 30-second timeout
            // restarts from this call.
            mHandler?.removeCallbacksAndMessages(null)
            if (!mActivity.isFinishing) {
                loading.show()
                mHandler?.postDelayed({
                    loadingDismiss()
                }, 1000 * 30)//30秒 强制关闭
            }
            // Posts 0 (loading) even when the activity is finishing; loadingDismiss posts 1.
            viewModel.liveDataCustomerLoginStatus.postValue(0)
        } catch (exception: Exception) {
            Log.e("STAR_LOG_E", "开启loading弹窗异常：$exception")
        }
    }

    /**
     * 关闭客服登录的加载弹窗
     */
    private fun loadingDismiss() {
        try {
            // Resetting the guard here lets the public loginSession accept a new call after any
            // dismissal, including the 30-second timeout.
            isClickLogin = false
            mHandler?.removeCallbacksAndMessages(null)
            // The dismiss is moved to Main so this can be called from network callbacks on other
            // threads; the isShowing check makes a second call do nothing.
            GlobalScope.launch {
                withContext(Dispatchers.Main) {
                    if (!mActivity.isFinishing && loading.isShowing) {
                        loading.dismiss()
                    }
                }
            }
            viewModel.liveDataCustomerLoginStatus.postValue(1)
        } catch (exception: Exception) {
            wLogE("关闭loading弹窗异常：$exception", isForce = true)
        }
    }

    /**
     * Guard for the public loginSession: set when it starts and cleared only by loadingDismiss.
     */
    private var isClickLogin = false
    /**
     * Bound to whatever activity mActivity holds at first use, and kept for the life of this
     * manager.
     */
    internal val loading: LoadingDialog by lazy { LoadingDialog(mActivity) }

    val viewModel: ChatViewModel by lazy {
        ChatViewModel()
    }

    /**
     * 客服接入流程：登录会话，连接WebSocket，再登录客服服务器
     *
     * @param context 上下文
     * @param callback 回调CusResult、LoginCustomerResult两个结果对象
     */
    fun activateCustomer(
        context: Context,
        callback: (result: CusResult?, loginCusResult: LoginCustomerResult?) -> Unit
    ) {
        // Each step runs only if the previous one succeeded. On any failure the callback gets the
        // session result, which may be null, and null for the customer login. If the customer
        // login fails after the socket opened, the socket is closed first.
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                loginSession(context) { cusResult ->
                    if (cusResult != null) {
                        joinSocket { joinSuccess ->
                            if (joinSuccess) {
                                viewModel.loginCustomer { loginCustomerResult ->
                                    if (loginCustomerResult != null) {
                                        //连接成功，回调cusResult集合
                                        callback.invoke(cusResult, loginCustomerResult)
                                    } else {
                                        SocketUtil.getInstance(INSTANT).closeConnect(true)
                                        callback.invoke(cusResult, null)
                                    }
                                }
                            } else {
                                callback.invoke(cusResult, null)
                            }
                        }
                    } else {
                        callback.invoke(cusResult, null)
                    }
                }
            }
        }
    }

    /**
     * Same storing of token and beans as the public overload, but without the loading dialog, the
     * isClickLogin guard or a failure toast.
     */
    private fun loginSession(context: Context, callback: (result: CusResult?) -> Unit) {
        val rqBean =
            StarCustomerManage.getInstance()!!.gameInfoBean.getLoginRqBean(context)
        val loginType = rqBean.type
        viewModel.login(rqBean) { result, msg ->
            if (result != null) {
                // Stored globally; queryUnreadMessageNumber reuses this token for the same gamer.
                NConstant.TOKEN = result.token
                MConstant.rqLoginBean = rqBean
                MConstant.cusResultBean = result
                StarCustomerManage.getInstance()?.gameInfoBean?.let {
                    updateHeadData(it.headBase64, it.cpAccountId, it.playerId)
                }
                // The session id is persisted only for guest logins.
                if ("guest" == loginType) {
                    SharedPreferencesUtil.saveGuestSessionInfo(mActivity, result.session_id)
                }
                callback.invoke(result)
            } else {
                callback.invoke(null)
            }
        }
    }

    /**
     * A null response leaves the previously stored entry list unchanged.
     */
    fun customEntryConfig() {
        viewModel.customEntryConfig{
            it?.let{data ->
                JumpUtils.entryConfigList = data
            }
        }
    }

    /**
     * 是否需要重新登录
     */
    fun isResetLogin(): Boolean {
        // Starts true: with no stored login bean or result, a login is needed.
        var reLogin = true
        if (MConstant.cusResultBean != null && MConstant.rqLoginBean != null) {
            val gamerBean = MConstant.rqLoginBean?.gamer
            val loginRqBean = StarCustomerManage.getInstance()?.gameInfoBean?.getLoginRqBean(
                mActivity
            )
            // Gamers are compared by their Gson JSON. For example, the same type with one gamer
            // field changed gives different JSON, so reLogin becomes true.
            reLogin = MConstant.rqLoginBean?.type != loginRqBean?.type ||
                    _gson.toJson(gamerBean) != _gson.toJson(
                loginRqBean?.gamer
            )
        }
        wLog("是否需要重新登录:$reLogin")
        return reLogin
    }

    private val _gson: Gson by lazy { Gson() }

    /**
     * 根据入口编码跳转对应页面
     *
     * @param entryCode 入口编码
     */
    fun jumpToEntry(entryCode: String?) {
        // For null or empty codes it shows a toast only once the application is initialized,
        // formatting the empty code into the message, and does nothing else.
        if (TextUtils.isEmpty(entryCode)) {
            if (applicationIsInitialized()) {
                val message = INSTANT.getString(R.string.star_canFindTheEntrance, entryCode)
                toast(message)
            }
            return
        }
        // Only the fixed codes "Online" and "GameFAQ" open pages directly and report the click
        // through clickCustomEntry.
        if (entryCode == "Online") {
            StarCustomerManage.getInstance()?.jumpCustomerPage()
            viewModel.clickCustomEntry(entryCode)
        }else if(entryCode == "GameFAQ"){
            FaqListActivity.start()
            viewModel.clickCustomEntry(entryCode)
        } else {
            // A code wrapped in braces is parsed as an inline EntryConfigBean and opened with no
            // network request. Any other code is looked up on the server while the loading dialog
            // shows.
            if (entryCode!!.startsWith("{") && entryCode.endsWith("}")) {
                val entryConfigBean = _gson.fromJson(entryCode, EntryConfigBean::class.java)
                JumpUtils.jump(entryConfigBean)
            } else {
                loadingShow()
                viewModel.getEntryConfig(entryCode){
                    if(it != null){
                        JumpUtils.jump(it)
                    }else{
                        val message = INSTANT.getString(R.string.star_canFindTheEntrance, entryCode)
                        toast(message)
                    }
                    // Runs after both outcomes, so the dialog never waits for the 30-second
                    // timeout here.
                    loadingDismiss()
                }
            }
        }
    }

    /**
     * 登录客服会话
     */
    fun loginSession(rqBean: CusRequestBean, callback: (result: CusResult?) -> Unit) {
        // A second call while a login is pending returns without invoking its callback.
        if (isClickLogin) return
        isClickLogin = true
        loadingShow()
        val loginType = rqBean.type
        viewModel.login(rqBean) { result, msg ->
            if (result != null) {
                NConstant.TOKEN = result.token
                MConstant.rqLoginBean = rqBean
                MConstant.cusResultBean = result
                StarCustomerManage.getInstance()?.gameInfoBean?.let {
                    updateHeadData(it.headBase64, it.cpAccountId, it.playerId)
                }
                if ("guest" == loginType) {
                    SharedPreferencesUtil.saveGuestSessionInfo(mActivity, result.session_id)
                }
                loadingDismiss()
                callback.invoke(result)
            } else {
                loadingDismiss()
                // The server's message is shown when present, otherwise the generic failure
                // string.
                toast(
                    msg ?: mActivity.getString(R.string.star_loginToCustomerServiceFailedPleaseTryAgainLater)
                )
                callback.invoke(null)
            }
        }
    }

    private var queryUnreadMessageListener: QueryUnreadMessageListener? = null

    /**
     * 查询未读消息
     */
    fun queryUnreadMessageNumber(rqBean: CusRequestBean) {
        // Guests get 0 unread without any request.
        if ("guest" == rqBean.type) {
            queryUnreadMessageListener?.queryUnreadMessageBack(0)
            return
        }
        // The kept token is used only while it belongs to this same gamer.
        if (!TextUtils.isEmpty(NConstant.TOKEN) && MConstant.rqLoginBean?.type == "gamer" &&
            _gson.toJson(MConstant.rqLoginBean?.gamer) == _gson.toJson(rqBean.gamer)
        ) {
            // Reuses the stored token only when the last login was a gamer login with the same
            // gamer JSON.
            viewModel.queryUnreadMessageNumber(NConstant.TOKEN, queryUnreadMessageListener)
            return
        }
        // This login is only used to get a token. It does not update NConstant.TOKEN or the
        // MConstant beans, so a later query for the same gamer logs in again unless loginSession
        // has run. A missing token reports -1.
        viewModel.login(rqBean) { result, _ ->
            if (result?.token != null) {
                viewModel.queryUnreadMessageNumber(result.token, queryUnreadMessageListener)
            } else {
                queryUnreadMessageListener?.queryUnreadMessageBack(-1)
            }
        }
    }

    /**
     * 设置未读消息查询的监听
     */
    fun setQueryUnreadMessageListener(queryUnreadMessageListener: QueryUnreadMessageListener?) {
        // Null is accepted; results of later queries are then dropped.
        this.queryUnreadMessageListener = queryUnreadMessageListener
    }

    private fun startUpdateTokenTimer() {
        // Cancels the old Timer first so repeated calls never leave two schedules running.
        stopUpdateTokenTimer()
        timer = Timer()
        // The delay and period are 1000*60*60*12 = 43,200,000 ms. The task runs on the Timer's own
        // thread, not on Main.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                wLog("触发定时刷新Token的逻辑")
                viewModel.refreshAuthToken()
            }
        }, 1000 * 60 * 60 * 12, 1000 * 60 * 60 * 12)//12小时刷新一次
    }

    private fun stopUpdateTokenTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * 上传设备信息
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun uploadDeviceInfo() {
        // Reports once per gamer identity. The key is the md5 of the gamer JSON, and "1" is saved
        // only after both login steps succeed, so a failed attempt is retried on the next call.
        // Guests and requests without a gamer are skipped.
        val cusRequestBean = StarCustomerManage.getInstance()?.gameInfoBean?.getLoginRqBean(mActivity)
        if (cusRequestBean != null && "gamer" == cusRequestBean.type && cusRequestBean.gamer != null) {
            //cusRequestBean不为null && 登录类型是gamer && cusGamerBean不为null才去进入uploadDeviceInfo的操作步骤
            val gamerStr = _gson.toJson(cusRequestBean.gamer)
            val key = md5Encrypt(gamerStr)
            val reported = SharedPreferencesUtil.getSharedPreferences(mActivity, key)
            wLog("gamerStr:$gamerStr\n是否有上报过设备信息：$reported")
            if (TextUtils.isEmpty(reported)) {//没有上报过设备信息
                viewModel.login(cusRequestBean) { result, _ ->
                    if (result != null) {
                        viewModel.loginCustomer(result.token) { customResult ->
                            if (customResult != null) {
                                SharedPreferencesUtil.saveDataToSharedPreferences(mActivity, key, "1")
                            }
                        }
                    }
                }
            }
        }
    }

    fun onDestroy() {
        // Also posts status 1 through loadingDismiss, even when no dialog was showing.
        loadingDismiss()
        stopUpdateTokenTimer()
        // The next getInstance makes a new manager for its activity, with its own timer.
        instance = null
    }

    /**
     * Nothing happens unless both the head and playerId are non-empty. An http head is put
     * straight on the stored result bean with no upload. Other data is compared with the cached
     * value and uploaded only when it differs, and the cache is written only on success, so failed
     * uploads are retried.
     */
    internal fun updateHeadData(
        headBase64Str: String?,
        uId: String?,
        playerId: String?
    ) {
        wLog("头像地址headBase64Str：$headBase64Str")
        if (!TextUtils.isEmpty(headBase64Str) && !TextUtils.isEmpty(
                playerId
            )
        ) {
            if (headBase64Str != null && headBase64Str.startsWith("http")) {
                MConstant.cusResultBean?.let {
                    it.head = headBase64Str
                }
                return
            }
            // For example, uId "a1" and playerId "p9" give HEAD_CACHE_KEY + "_a1_p9"; a null uId
            // turns into the text "null".
            val key = HEAD_CACHE_KEY + "_" + uId + "_" + playerId
            val localHeadStr =
                getDataFromSharedPreferences(mActivity, key)
            val needUpdateHead =
                TextUtils.isEmpty(localHeadStr) || headBase64Str != localHeadStr
            wLog("头像地址 needUpdateHead：$needUpdateHead")
            if (needUpdateHead) {
                wLogE("开始更新头像")
                viewModel.upLoadHeadData(headBase64Str!!,
                    object : PublicCallback {
                        override fun onSuccess(result: Any?) {
                            // 上传成功后缓存头像数据，避免重复上传
                            SharedPreferencesUtil.saveDataToSharedPreferences(mActivity, key, headBase64Str)
                        }

                        override fun onFailed(msg: String?) {
                            wLogE("头像更新失败：$msg")
                        }
                    }
                )
            } else {
                wLogE("头像重复不需要更新")
            }
        }
    }

    companion object {
        /**
         * Static and lateinit: reading it before getInstance has received an activity throws
         * UninitializedPropertyAccessException.
         */
        @SuppressLint("StaticFieldLeak")
        internal lateinit var mActivity: Activity

        private var instance: StarChatManagement? = null

        /**
         * 单例获取
         *
         * @return 管理类对象
         */
        @Synchronized
        fun getInstance(activity: Activity?): StarChatManagement? {
            // With a null activity this returns the existing instance or null. An existing
            // instance keeps its first activity even when another one is passed.
            if (instance == null && activity != null) {
                mActivity = activity
                instance =
                    StarChatManagement()
            }
            return instance
        }
    }

}
