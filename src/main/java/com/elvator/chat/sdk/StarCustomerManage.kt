/*
 * Entry point of a customer-service chat SDK: one shared StarCustomerManage keeps the host
 * Activity, a StarChatManagement reference and an init flag. initConfig must run first. It checks
 * the keys and sets logging, device id, keys and environment on shared constant holders, then asks
 * the view model to initialise. isInit turns true only when that callback reports code 20000.
 * jumpCustomerPage, jumpForm, jumpToEntry, openFAQ and queryUnreadMessageNumber return early until
 * then. User data is kept in gameInfoBean and turned into login requests for StarChatManagement.
 */
package com.elvator.chat.sdk

import android.app.Activity
import android.text.TextUtils
import com.star.sdk.network.tools.NConstant
import com.elvator.chat.sdk.activity.chat.NewChatActivity
import com.elvator.chat.sdk.activity.faq.FaqListActivity
import com.elvator.chat.sdk.bean.CusRequestBean
import com.elvator.chat.sdk.bean.CusResult
import com.elvator.chat.sdk.bean.GameInfoBean
import com.elvator.chat.sdk.common.listener.QueryUnreadMessageListener
import com.elvator.chat.sdk.common.listener.SdkInitCallbackListener
import com.elvator.chat.sdk.common.page.PublicWebActivity
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.language.LanguageUtil
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.http.Logger
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.utils.DeviceUtils
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StarCustomerManage {

    companion object {

        //登录类型guest, gamer
        const val LOGIN_TYPE_GUEST = "guest"
        const val LOGIN_TYPE_GAME = "gamer"

        private var instance : StarCustomerManage? = null

        @Synchronized
        fun getInstance(): StarCustomerManage {
            if(instance == null){
                instance = StarCustomerManage()
            }

            return instance!!
        }
    }

    /**
     * Assigned only in initConfig, so initConfig has to run before any method that reads this
     * property.
     */
    internal lateinit var activity : Activity //必传
    private var chatManagement : StarChatManagement? = null
    /**
     * Stays false after an empty-key failure and after any init callback code other than 20000.
     */
    private var isInit : Boolean = false

    //用户信息
    val gameInfoBean: GameInfoBean by lazy {
        GameInfoBean()
    }


    /**
     * 初始化，publicKey、signKey不能为空
     * environmentType 小于2时输出日志
     */
    fun initConfig(activity: Activity, environmentType : Int = 0, publicKey:String, signKey:String,
                          listener: SdkInitCallbackListener? = null) {

        // Stored before the key check, so the activity is kept even when initialisation fails.
        this.activity = activity
        if (!ChatApplication.applicationIsInitialized()) ChatApplication.init(activity.application)

        // Types 0 and 1 enable logging; for example type 2 gives showLog false, which then
        // silences MConstant and Logger output.
        val showLog = environmentType < 2
        //设置环境
        WCommonUtil.wLog("设置环境 setEnvironmentType>>environmentType：${environmentType}\npublicKey:${publicKey}", null, showLog)

        // Returns code -1 through the listener before any global constant is changed.
        if(publicKey.isEmpty() || signKey.isEmpty()){
            WCommonUtil.wLogE("初始化失败,所有参数都必传不能为空", null, true)
            listener?.sdkInitCallback(-1,"初始化失败,所有参数都必传不能为空")
            return
        }

        MConstant.isShowLog = showLog
        Logger.setDebug(showLog)
        // Keeps an id set earlier through setDeviceId and generates one only when none is stored.
        if(TextUtils.isEmpty(MConstant.DEVICE_ID)){
            MConstant.DEVICE_ID = DeviceUtils.getDeviceId(activity)
        }
        //设置公钥、签名密钥
        NConstant.PUBLIC_KEY = publicKey.replace("-----BEGIN PUBLIC KEY-----","").replace("-----END PUBLIC KEY-----","")
        NConstant.SIGN_KEY = signKey
        NConstant.updateEnvironmentType(environmentType)
        SocketUtil.getInstance(activity).setEnvironmentType(environmentType)
        StarChatUtil.getInstance().context = activity.applicationContext

        chatManagement = StarChatManagement.getInstance(activity)

        // Initialisation completes asynchronously, so calls made before this callback still see
        // isInit as false.
        chatManagement?.viewModel?.init(activity.packageName, callback = { code: Int?, msg: String? ->

            WCommonUtil.wLog("初始化结果code:${code}>>>msg:${msg}", null, true)
            isInit = code == 20000

            listener?.sdkInitCallback(code,msg)
        })
    }

    /**
     * @param act 上下文
     */
    fun jumpCustomerPage(act: Activity? = null){
        if(!isInit){
            WCommonUtil.wLogE("请先完成初始化", null, true)
            toast(R.string.star_pleaseInitFirse)
            return
        }

        // Switches to the main dispatcher so the chat screen is started on the UI thread whatever
        // thread the caller used.
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                // Falls back to the activity given to initConfig when no activity is passed.
                val activ : Activity = act ?: this@StarCustomerManage.activity

                var title = WCommonUtil.getAppName(activ)
                // A null app name is replaced by the localized default session title.
                if(title == null){
                    title = activ.getString(R.string.star_sessionService)
                }
                NewChatActivity.start(activ,title)
            }
        }
    }

    /**
     * @param webUrl 表单链接
     */
    fun jumpForm(webUrl : String?){
        if(!isInit){
            WCommonUtil.wLogE("请先完成初始化---jumpForm", null, true)
            return
        }

        // When a new login is needed, it logs in with action type 2 and opens the form only if the
        // login result is non-null; a null chatManagement opens the form directly.
        if (chatManagement?.isResetLogin() == true){
            //重新登录
            loginCustomer(2){
                if(it != null){
                    PublicWebActivity.start(activity,webUrl)
                }
            }
        }else{
            PublicWebActivity.start(activity,webUrl)
        }
    }


    /**
     * @param entryCode FAQ入口编号
     */
    fun jumpToEntry(entryCode: String? = null){
        WCommonUtil.wLog("entryCode:${entryCode}",null,false)
        if(!isInit){
            WCommonUtil.wLogE("请先完成初始化---jumpToEntry", null, true)
            return
        }
        // Fills the language from the resource default when updateUserInfo has not set one yet.
        if(TextUtils.isEmpty(MConstant.LANGUAGE_CODE)){
            //语言代码为空时更新一下语言
            updateLanguageCode()
        }
        chatManagement?.jumpToEntry(entryCode)
    }


    /**
     * 打开客服会话页面
     * @param loginType 登录类型 LOGIN_TYPE_GUEST LOGIN_TYPE_GAME（未使用）
     */
    fun loginCustomer(loginType: String? = null){
        // loginType is ignored here; this only opens the chat page with the init activity.
        jumpCustomerPage()
    }

    /**
     * @param actionType 0-登录进入会话 1-查询未读消息数  2-重新登录
     * @param loginType 登录类型 LOGIN_TYPE_GUEST LOGIN_TYPE_GAME
     */
    private fun loginCustomer(actionType : Int = 0, loginType: String? = null, callback:((CusResult?)->Unit)){
        val loginRqBean: CusRequestBean = gameInfoBean.getLoginRqBean(activity, loginType)
        // Action 1 only asks for the unread count and never calls the callback; actions 0 and 2
        // both go to loginSession with the callback.
        when (actionType) {
            1 -> {
                //查询未读消息数
                chatManagement?.queryUnreadMessageNumber(loginRqBean)
            }
            else -> {
                chatManagement?.loginSession(loginRqBean,callback)
            }
        }
    }

    /**
     * 主要是用来释放用
     */
    fun onDestroy(){
        chatManagement?.onDestroy()
    }

    /**
     * 直接打开FAQ列表界面
     */
    fun openFAQ(){
        if(!isInit){
            WCommonUtil.wLogE("请先完成初始化", null, true)
            toast(R.string.star_pleaseInitFirse)
            return
        }
        FaqListActivity.start(activity)
    }

    /**
     * 获取未读消息数
     */
    fun queryUnreadMessageNumber(listener: QueryUnreadMessageListener){
        // The listener is registered before the init check, so it stays set even when the query is
        // skipped.
        chatManagement?.setQueryUnreadMessageListener(listener)
        if(!isInit){
            WCommonUtil.wLogE("请先完成初始化----queryUnreadMessageNumber", null, true)
            return
        }

        // The callback is empty because the unread count is delivered through the registered
        // listener.
        loginCustomer(1,LOGIN_TYPE_GAME){

        }
    }

    /**
     * 设置头像
     * @param headBase64 传图片的Base64码
     */
    fun setAvatar(headBase64: String? = null){
        gameInfoBean.headBase64 = headBase64
    }

    /**
     * 设置Device Id
     * @param deviceId 如果不传，系统会自动生成deviceId
     */
    fun setDeviceId(deviceId:String){
        WCommonUtil.wLog("设置的deviceId:${deviceId}", null, true)
        MConstant.DEVICE_ID = deviceId

        // The id is stored either way, so setting it before initConfig makes initConfig keep it
        // instead of generating one.
        if(ChatApplication.applicationIsInitialized() && isInit){
            return
        }
        WCommonUtil.wLogE("请先完成客服初始化", null, true)
    }

    /**
     * 设置firebase token并上报
     * @param fireBaseToken firebase token值
     */
    fun setFireBaseToken(fireBaseToken: String?){
        MConstant.FIREBASE_TOKEN = fireBaseToken
        chatManagement?.viewModel?.reportFireBaseInfo(activity)
    }

    /**
     * 获取GoogleAdId
     */
    fun getGoogleAdId() = MConstant.AD_ID

    /**
     * 更新用户信息，初始化完成后会再次向服务器上报信息
     * @param languageCode 当前语言代码
     * @param sdkAccountId sdk账号id
     * @param cpAccountId cp账号id
     * @param playerId 游戏角色id
     * @param serviceId 服务区id
     * @param nickName 昵称
     * @param headBase64 头像的Base64
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun updateUserInfo(languageCode: String? = null, sdkAccountId: String? = null, cpAccountId: String? = null,
                       playerId: String? = null, serviceId: String? = null, nickName: String? = null,
                       headBase64: String? = null){

        // The player id goes both to the shared MConstant and to the bean, and the bean fields are
        // stored before the init check.
        MConstant.PLAYER_ID = playerId
        gameInfoBean.apply {
            this.sdkAccountId = sdkAccountId
            this.cpAccountId = cpAccountId
            this.playerId = playerId
            this.serviceId = serviceId
            this.nickName = nickName
            this.headBase64 = headBase64
        }
        updateLanguageCode(languageCode)

        if(!isInit){
            WCommonUtil.wLogE("请先完成初始化---updateUserInfo", null, true)
            return
        }

        // Only after a successful init are the firebase info and device info reported again with
        // the new user data.
        chatManagement?.viewModel?.reportFireBaseInfo(activity)

        chatManagement?.uploadDeviceInfo()
    }

    private fun updateLanguageCode(languageCode: String? = null){
        var lCode = languageCode
        // When no locale matches the given code, the stored code falls back to the
        // star_languageCode resource while the null locale is still passed on.
        val locale: Locale? = LanguageUtil.getLocale(lCode)

        if(locale == null){
            lCode = activity.getString(R.string.star_languageCode)
        }
        MConstant.LANGUAGE_CODE = lCode

        // Applies the resolved locale to the SDK's application instance.
        LanguageUtil.changeLanguage(ChatApplication.INSTANT, locale)
    }
}
