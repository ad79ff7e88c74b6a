/*
 * Sends analytics events to a backend and pulls event config and server time from it, using one
 * OkHttp client and a shared three-thread pool, with results returned through callbacks. Reports
 * of a single bean or a list become one JSON array string, which is AES-CFB encrypted, HMAC-signed
 * and posted with the signature and IV as headers. getEventConfig posts the secret id and SDK type
 * and hands back the parsed rules or null. syncTime writes a clock offset and IP info into
 * MConstant before its callback fires, so callers read those values only after the callback.
 */
package com.star.sdk.data.network

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.star.sdk.data.bean.BaseResponseBean
import com.star.sdk.data.bean.DataReportBean
import com.star.sdk.data.bean.EventConfigBean
import com.star.sdk.data.bean.EventConfigResponseBean
import com.star.sdk.data.bean.SyncTimeResponseBean
import com.star.sdk.data.network.interceptor.CommonRequestInterceptor
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.WCommonUtil.wLogD
import com.star.sdk.data.utils.WCommonUtil.wLogE
import com.star.sdk.data.utils.encry.AesDataEncryptor
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

object NetWorkApi {

    private val gson: Gson by lazy {
        Gson()
    }

    private val mediaType: MediaType? by lazy {
        "application/json; charset=utf-8".toMediaTypeOrNull()
    }

    // 准备3个线程
    private val pool: ExecutorService = Executors.newScheduledThreadPool(3)

    /**
     * Built on first use and shared by every request, so the interceptors and the 15-second
     * timeouts apply to all three endpoints.
     */
    private val okHttpClient: OkHttpClient by lazy {
        // Outside debug builds the level is never set and stays at the library default, which logs
        // nothing.
        val logging = HttpLoggingInterceptor()
        // 生产环境关闭log
        if (MConstant.isDeBug) {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY)
        }
        OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(15L, TimeUnit.SECONDS)
            .writeTimeout(15L, TimeUnit.SECONDS)

            //add interceptor
            .addInterceptor(CommonRequestInterceptor())
            //Log 须放在所有Interceptor之后，才能完整的追踪请求所添加的参数
            .addInterceptor(logging)
            .build()
    }


    /**
     * Both bean overloads end here, so the server always receives a JSON array, even for one
     * event.
     */
    private fun eventReport(listData: List<DataReportBean>, callback: (Int?, String?) -> Unit) {
        eventReport(gson.toJson(listData), callback)
    }

    /**
     * 开始上报日志
     */
    private fun starEventReport(
        encryptResult: String,              // 加密后的密文
        ivBytesStr: String,                 // IV的字符串格式
        callback: (Int?, String?) -> Unit    // 处理结果的回调
    ) {
        // 生成请求体签名
        val sign = AesDataEncryptor.hashHmac(encryptResult)
        // 将需要发送的请求json数据转化为requestBody形式的
        val body = RequestBody.create(mediaType, encryptResult)
        // 记录每次上报的日志数据
        wLogD(msg = "准备上报事件 encryptResult：$encryptResult\nsign：$sign")
        // 构建请求，添加签名和IV
        val request =
            Request
                .Builder()
                .addHeader("XH-SIGN", sign)
                .addHeader("XH-AES-IV", ivBytesStr)
                .url(ApiConstant.BASE_URL + "/sdk/collector/event")
                .post(body)
                .build()
        // The request is built on the caller's thread, but the blocking execute runs on a pool
        // thread, so the callback below also runs there.
        pool.execute(Runnable {
            try {
                // use closes the response on every path, including when parsing throws.
                okHttpClient.newCall(request).execute()
                    .use { response ->
                        wLogD(msg = "日志上传 响应结果：$response")
                        val code = response.code
                        // The body can be read only once, so it is kept in bodyStr for both
                        // parsing and the callback.
                        val bodyStr = response.body?.string()
                        wLogD(msg = "响应的bodyStr：$bodyStr")
                        // On success the callback gets the server's own code from the JSON;
                        // otherwise it gets the HTTP status, for example 500 with the raw body.
                        if (response.isSuccessful && !TextUtils.isEmpty(bodyStr)) {
                            val bean = gson.fromJson(
                                bodyStr,
                                BaseResponseBean::class.java
                            )
                            callback.invoke(bean.code, bodyStr)
                        } else {
                            callback.invoke(code, bodyStr)
                        }
                    }
            } catch (exception: Throwable) {
                wLogE(msg = "接口响应异常：$exception")
                // Network, timeout and JSON errors all report code -1 with the exception message;
                // -2 is reserved for encryption failure.
                callback.invoke(-1, exception.message)
            }
        })
    }

    /**
     * 上报单条埋点数据
     * @param data 埋点数据
     */
    fun eventReport(data: DataReportBean, callback: (Int?, String?) -> Unit) {
        // Wraps the bean in a one-element list so it follows the same JSON-array path as batch
        // reports.
        eventReport(arrayListOf(data), callback)
    }


    /**
     * 上报埋点数据,传入的是没加密的字符串
     * @param rqString 请求接口的字符串（客户端数据）
     */
    fun eventReport(rqString: String, callback: (Int?, String?) -> Unit) {
        // The ciphertext and IV arrive through a callback; the request is sent only when both are
        // present.
        AesDataEncryptor.cfbEncrypt(rqString) { encryptResult, ivBytesStr ->
            if (encryptResult != null && ivBytesStr != null) {
                starEventReport(encryptResult, ivBytesStr, callback)
            } else {
                // 加密失败
                callback.invoke(-2, "数据加密异常")
            }
        }
    }


    /**
     * 拉取事件配置
     */
    fun getEventConfig(callback: (List<EventConfigBean>?) -> Unit) {

        // 1、配置请求参数
        val params = HashMap<String, Any>()
        // The request body is a JSON object holding just these two keys.
        params["secret_id"] = MConstant.SECRET_ID
        params["sdk_type"] = 2

        // 2、构建请求
        val body: RequestBody = RequestBody.create(mediaType, gson.toJson(params))
        val request =
            Request
                .Builder()
                .url(ApiConstant.BASE_URL + "/system/config")
                .post(body)
                .build()

        // 3、调用接口
        pool.execute(Runnable {
            try {
                okHttpClient.newCall(request).execute().use { response ->
                    // 结果返回
                    wLogD(msg = "事件配置结果返回：$response")
                    // Any non-2xx status gives a null callback, the same as a network error.
                    if (response.isSuccessful) {
                        val jsonResponse = response.body?.string()
                        // 4、数据解析，解析失败时按无数据处理
                        val dataBean: EventConfigResponseBean? = jsonResponse?.let {
                            try {
                                // The TypeToken keeps the generic data type, which a plain class
                                // literal would lose to erasure.
                                Gson().fromJson<BaseResponseBean<EventConfigResponseBean>>(
                                    it,
                                    object : TypeToken<BaseResponseBean<EventConfigResponseBean>>() {}.type
                                ).data
                            } catch (e: Exception) {
                                // Bad JSON counts as no data rather than an error, so callers see
                                // null either way.
                                null
                            }
                        }
                        // A response with no data or no rules also gives null, so null stands for
                        // both failure and an empty config.
                        callback.invoke(dataBean?.rules)
                    } else {
                        callback.invoke(null)
                    }
                }
            } catch (exception: Throwable) {
                wLogE(msg = "事件配置-接口响应异常：$exception")
                callback.invoke(null)
            }
        })
    }

    /**
     * 同步服务器时间差
     */
    fun syncTime(callback: () -> Unit) {
        // 1、构建请求
        val request =
            Request
                .Builder()
                .url(ApiConstant.BASE_URL + "/system/sync_time")
                .get()
                .build()

        // 2、调用接口
        pool.execute(Runnable {
            // The callback takes no arguments and is called on success, on HTTP failure and on
            // exception, so it only marks that the sync attempt has ended.
            try {
                okHttpClient.newCall(request).execute().use { response ->
                    // 结果返回
                    wLogD(msg = "同步服务器时间 响应结果：$response")
                    val bodyStr = response.body?.string()
                    if (response.isSuccessful && !TextUtils.isEmpty(bodyStr)) {
                        val bean =
                            gson.fromJson(
                                bodyStr,
                                SyncTimeResponseBean::class.java
                            )
                        if (bean != null) {
                            // Offset is local clock minus server clock; for example, local
                            // 1,700,000,000,500 against server milli 1,700,000,000,000 gives 500.
                            // A missing milli keeps the previous offset.
                            bean.milli?.let { MConstant.timeDifference = System.currentTimeMillis() - it }
                            // When a body parses, the stored IP info is replaced, even by null if
                            // the response has none.
                            MConstant.ipInfoBean = bean.ip_info
                        }
                    }
                    // Runs after the MConstant updates, so code in the callback sees the new
                    // offset.
                    callback.invoke()
                }
            } catch (exception: Throwable) {
                wLogE(msg = "同步服务器时间 响应异常：$exception")
                // On failure MConstant is left as it was, so the earlier offset and IP info remain
                // in use.
                callback.invoke()
            }
        })
    }
}
