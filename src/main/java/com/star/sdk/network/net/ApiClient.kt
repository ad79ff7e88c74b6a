/*
 * Builds the SDK's Retrofit instances: getRetrofit takes the base URL for a route from NConstant
 * at call time and pairs it with an OkHttpClient from getOkHttpClient. That client sets the
 * timeouts, the ElvaTorSSLSocketClient socket factory and hostname verifier, and the interceptor
 * chain. The lazy properties build the route 0 and route 1 instances once, on first access,
 * without a monitoring listener.
 */
package com.star.sdk.network.net

import com.elvator.gamecenter.payment.http.ElvaTorSSLSocketClient
import com.google.gson.Gson
import com.star.sdk.network.interceptor.CommonRequestInterceptor
import com.star.sdk.network.interceptor.RetryAndChangeUrlInterceptor
import com.star.sdk.network.listener.MultilineMonitoringListener
import com.star.sdk.network.tools.NConstant

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /**
     * Seconds, applied to read, write and connect alike.
     */
    private const val TIME_OUT = 15L
    private val gson: Gson by lazy {
        Gson()
    }

    /**
     * The base URL is read once, on first access; later line switches reach requests through the
     * retry interceptor's URL rewriting, not through this value.
     */
    val retrofit: Retrofit by lazy {
        getRetrofit(0)
    }

    // 开放网关线路的 Retrofit，基于 NConstant.OPEN_GATEWAY_BASE_URL
    val retrofitOpenGateWay: Retrofit by lazy {
        getRetrofit(1)
    }

    /**
     * Built on the route 0 instance, as is createApi.
     */
    val apiService: NetWorkApi by lazy {
        retrofit.create(NetWorkApi::class.java)
    }

    /**
     * 初始化 OkHttpClient
     * @return 网络访问的客户端
     */
    private fun getOkHttpClient(route: Int = 0,
                                isAddInterceptor: Boolean = true,
                                monitoringListener: MultilineMonitoringListener? = null,
                                extInterceptor: Interceptor? = null): OkHttpClient {
        val okHttpClientBuilder =
            OkHttpClient.Builder().readTimeout(TIME_OUT, TimeUnit.SECONDS).writeTimeout(
                TIME_OUT
                , TimeUnit.SECONDS).connectTimeout(TIME_OUT, TimeUnit.SECONDS)

        okHttpClientBuilder.sslSocketFactory(
            ElvaTorSSLSocketClient.getSSLSocketFactory(),
            ElvaTorSSLSocketClient.X509
        )
        okHttpClientBuilder.hostnameVerifier(ElvaTorSSLSocketClient.getHostnameVerifier())


        // Application interceptors run in the order added, so the retry interceptor sees
        // CommonRequestInterceptor's output, and each of its attempts passes through
        // extInterceptor and, in debug, the logging interceptor.
        if (isAddInterceptor) {
            okHttpClientBuilder.addInterceptor(CommonRequestInterceptor())
            okHttpClientBuilder.addInterceptor(
                RetryAndChangeUrlInterceptor(route, monitoringListener)
            )
            extInterceptor?.let { okHttpClientBuilder.addInterceptor(it) }
        }

        if (NConstant.isDeBug) {
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            // BODY logs headers and full bodies of every attempt, so this is limited to debug
            // builds.
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
            okHttpClientBuilder.addInterceptor(httpLoggingInterceptor)
        }

        return okHttpClientBuilder.build()
    }


    /**
     * 创建服务代理
     * @param T  具体服务代理的泛型
     * @return  对应的服务代理
     */
    inline fun <reified T> createApi() = retrofit.create(T::class.java)

    /**
     * 初始化 Retrofit
     * @return  Retrofit 实例
     */
    fun getRetrofit(
        route: Int = 0,
        listener: MultilineMonitoringListener? = null,
        extInterceptor: Interceptor? = null
    ): Retrofit {
        // Any route other than 0 uses the open gateway base URL.
        return Retrofit.Builder().baseUrl(
            when (route) {
                0 -> NConstant.BASE_URL
                else -> NConstant.OPEN_GATEWAY_BASE_URL
            }
        ).client(
            getOkHttpClient(
                route = route, monitoringListener = listener, extInterceptor = extInterceptor
            )
        ).addConverterFactory(
            GsonConverterFactory.create(
                gson
            )
        ).build()
    }
}
