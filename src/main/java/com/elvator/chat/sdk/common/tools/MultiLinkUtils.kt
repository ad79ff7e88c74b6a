/*
 * Ranks the available network lines by timing one probe GET per line, then reorders the shared URL
 * arrays so the fastest line comes first. starTest either reuses a ranking cached in
 * SharedPreferences, matched by a fingerprint of the line sets and SDK version, or starts one
 * coroutine per line through startRq. Each coroutine passes its timing to the synchronized
 * disposeResponse. Once every line has reported, it sorts, caches and applies the order through
 * sortRouting. listPong, urlSize and spPongBean are shared between these steps.
 */
package com.elvator.chat.sdk.common.tools

import android.text.TextUtils
import com.google.gson.Gson
import com.star.sdk.network.tools.NConstant
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.bean.PongBean
import com.elvator.chat.sdk.bean.SpPongBean
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLog
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLogE
import com.elvator.chat.sdk.utils.SharedPreferencesUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

/**
 * @desc 优选排序
 */
object MultiLinkUtils {

    private val gson: Gson by lazy { Gson() }

    private const val networkProbe = "v1/network/probe"

    private val spKey by lazy { computeSpKey() }

    /** Fingerprint of the lines and SDK version: a cached ranking of other lines is not reused. */
    private fun computeSpKey(): String = WCommonUtil.md5Encrypt(
        NConstant.BASE_URLS.sorted().joinToString() + MConstant.SOCKET_BASE_URLS.sorted().joinToString() + NConstant.sdkVersion
    )

    private val okHttpClient: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
        if (NConstant.isDeBug) {
            val logInterceptor = HttpLoggingInterceptor()
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
            builder.addInterceptor(logInterceptor)
        }
        builder.build()
    }

    /**
     * Filled by the probe callbacks, or replaced by the cached list, and read by sortRouting to
     * decide the new index of each line.
     */
    private var listPong = ArrayList<PongBean>()

    /**
     * Number of probe results to wait for before ranking; set by starTest to the count of lines.
     */
    private var urlSize = 1

    private var spPongBean = SpPongBean()

    // The probes finish on several threads at once: one at a time adds and ranks.
    @Synchronized
    private fun disposeResponse(pongBean: PongBean) {
        try {
            listPong.add(pongBean)
            // Ranking runs only when the last outstanding probe arrives, so earlier arrivals just
            // accumulate.
            if (urlSize == listPong.size) {
                if (listPong.size > 1) {
                    listPong.sortBy { it.pong }
                }

                val fastest = listPong[0]
                // A fastest AKAMAI line gives way to the runner-up if the runner-up took less than
                // twice as long: AKAMAI 40 and GOOGLE 70 swap, while AKAMAI 40 and GOOGLE 90 keep
                // their order.
                if ("AKAMAI" == fastest.webReqKey && listPong.size > 1) {
                    val runnerUp = listPong[1]
                    if (runnerUp.pong < fastest.pong * 2) {
                        listPong[0] = runnerUp
                        listPong[1] = fastest
                    }
                }
                // Stored together with the spKey set in starTest, so the next starTest can reuse
                // this order without probing.
                spPongBean.data = listPong
                SharedPreferencesUtil.saveDataToSharedPreferences(
                    ChatApplication.INSTANT,
                    "star_SpPongBeanKey",
                    gson.toJson(spPongBean)
                )

                sortRouting()
            }
        } catch (e: Exception) {
            "网络链路选优排序异常disposeResponse：$e".wLogE()
        }
    }

    /**
     * Writes line i of the ranked list into slot i of all four arrays at once, keeping each line's
     * im, open-gateway and socket URLs and its key on the same index.
     */
    private fun sortRouting() {
        listPong.forEachIndexed { index, it ->
            NConstant.BASE_URLS[index] = it.imUrl
            NConstant.OPEN_GATEWAY_BASE_URLS[index] = it.openUrl
            MConstant.SOCKET_BASE_URLS[index] = it.socketUrl
            MConstant.WebReqKeys[index] = it.webReqKey
        }
        (
            "重新排序后：HttUrls:${gson.toJson(NConstant.BASE_URLS)}\n listPingRtt:${
                gson.toJson(
                    listPong
                )
            }" + "\nWebReqKeys:${gson.toJson(MConstant.WebReqKeys)}"
        ).wLog()
    }

    private fun startRq(imUrl: String, openUrl: String, socketUrl: String, webReqKey: String) {
        val request: Request = Request.Builder()
            .url(imUrl + networkProbe)
            .get()
            .build()
        GlobalScope.launch {
            var beforeRequest = System.currentTimeMillis()
            // Starts at ten times the current time and is overwritten only on a successful
            // response, so a failed or unsuccessful probe yields a pong of about nine times the
            // current millis and sorts after every working line.
            var afterResponse = System.currentTimeMillis() * 10
            val pongBean = PongBean(imUrl, openUrl, socketUrl, webReqKey)
            try {
                "请求开始($webReqKey)".wLogE()
                // The synchronous execute blocks this coroutine's thread, and use closes the
                // response body whether or not the call succeeded.
                okHttpClient.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        afterResponse = System.currentTimeMillis()
                    }
                    "请求结束并响应($webReqKey)".wLogE()
                }
            } catch (e: Exception) {
                "线路测试异常($webReqKey)：$e".wLogE(isShow = true)
            }
            val pong = afterResponse - beforeRequest
            "请求响应时间($webReqKey) ：$pong>>>$afterResponse".wLogE()
            pongBean.pong = pong
            // Called even after an exception, so every started probe reports and the count in
            // disposeResponse can reach urlSize.
            disposeResponse(pongBean)
        }
    }

    fun starTest() {
        listPong.clear()
        val spValue = SharedPreferencesUtil.getSharedPreferences(ChatApplication.INSTANT, "star_SpPongBeanKey")
        "$spKey>>spValue:$spValue".wLog()
        if (!TextUtils.isEmpty(spValue)) {
            spPongBean = gson.fromJson(spValue, SpPongBean::class.java)
            // A cache written for other URL sets or another SDK version has a different key and is
            // ignored, which leads to a fresh probe of every line.
            if (spPongBean.spKey == spKey) {
                listPong = spPongBean.data!!
                sortRouting()
                return
            }
        }
        spPongBean.spKey = spKey
        // One probe per BASE_URLS entry; the other three arrays are read at the same indices.
        urlSize = NConstant.BASE_URLS.indices.count()
        for (i in NConstant.BASE_URLS.indices) {
            val imUrl = NConstant.BASE_URLS[i]
            val openUrl = NConstant.OPEN_GATEWAY_BASE_URLS[i]
            val socketUrl = MConstant.SOCKET_BASE_URLS[i]
            val webReqKey = MConstant.WebReqKeys[i]
            startRq(imUrl, openUrl, socketUrl, webReqKey)
        }
    }

}
