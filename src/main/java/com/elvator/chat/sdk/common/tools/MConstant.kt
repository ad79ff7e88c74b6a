/*
 * Holds the SDK's process-wide mutable state: the app key, login request and result, global
 * config, player, device, language and network details, the server clock offset and the Gson
 * instance. It also keeps the socket endpoint list and its matching line keys, which
 * MultiLinkUtils rewrites in place after ranking the lines by response time. The dev, release and
 * preview socket addresses are plain constants. The file directory is worked out lazily on first
 * use.
 */
package com.elvator.chat.sdk.common.tools

import com.google.gson.Gson
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.bean.CusRequestBean
import com.elvator.chat.sdk.bean.CusResult
import com.elvator.chat.sdk.bean.MediaConfigBean
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLog
import java.io.File

object MConstant {

    //调试模式下显示log日志
    var isShowLog = false

    //pong排序后 临时记录
    val SOCKET_BASE_URLS = arrayOf(
        SOCKET_URL_PRODUCTION_AWS,
        SOCKET_URL_PRODUCTION_GOOGLE,
        SOCKET_URL_PRODUCTION_AKAMAI,
        SOCKET_URL_PRODUCTION_ZENLAYER
    )

    //pong排序后 临时记录
    val WebReqKeys = arrayOf("AWS", "GOOGLE", "AKAMAI", "ZENLAYER")

    const val msgMaxOperationTime = 180

    //应用 key
    var APP_KEY: String = ""

    //唯一标识
    var AD_ID: String? = null

    //登录存储参数
    var rqLoginBean: CusRequestBean? = null

    //登录返回参数
    var cusResultBean: CusResult? = null

    //全局配置
    var appConfigBean: MediaConfigBean? = null

    //ft保存文件目录
    private val rootPath by lazy { computeRootPath() }

    /**
     * getExternalFilesDir returns null when shared storage is not available, so the app's internal
     * filesDir is used instead.
     */
    private fun computeRootPath(): String =
        (ChatApplication.INSTANT.getExternalFilesDir(null)
            ?: ChatApplication.INSTANT.filesDir).path

    /**
     * Ends with a separator so callers can append a file name directly, for example
     * "<root>/android/ftfilesdir/" followed by "a.png".
     */
    val ftFilesDir by lazy { "$rootPath${File.separator}android${File.separator}ftfilesdir${File.separator}" }

    //用户id
    var PLAYER_ID: String? = null

    fun setPlayerId(pId: String?) {
        PLAYER_ID = pId
    }

    //设备id
    var DEVICE_ID: String? = null

    //语言
    var LANGUAGE_CODE: String? = null

    //网络状态
    var networkType: String? = null

    //运营商
    var simOperator: String? = null

    ////firebaseToken
    var FIREBASE_TOKEN: String? = null

    //记录服务器时间与本机时间的差
    var timeDifference: Long? = null

    //获取服务器时间，不是本机时间
    fun getCurrentUtcTime(): Long {
        // With no recorded offset, local time is returned unchanged; a local 1000 with
        // timeDifference 250 gives 1250.
        val now = System.currentTimeMillis() + (timeDifference ?: 0)
        "获取到当前时间为：$now".wLog()
        return now
    }

    val gson: Gson by lazy { Gson() }

    ////region 环境定义

    const val SOCKET_URL_DEV = "im-dev.chatsdk.example/im"

    const val SOCKET_URL_RELEASE = "im-release.chatsdk.example/im"

    const val SOCKET_URL_PRESERVING = "im-preview.chatsdk.example/im"

    private const val SOCKET_URL_PRODUCTION_AWS = "im-aws.chatsdk.example/im"

    private const val SOCKET_URL_PRODUCTION_AKAMAI =
        "im-cdn.chatsdk.example/im"

    private const val SOCKET_URL_PRODUCTION_GOOGLE =
        "im-gcp.chatsdk.example/im"

    private const val SOCKET_URL_PRODUCTION_ZENLAYER =
        "im-zen.chatsdk.example/im"

    //商业化交易环境
    const val COMMERCE_SOCKET_URL_PRESERVING =
        "im-biz-preview.chatsdk.example/im" //预发布环境

    /////endregion 环境定义

}
