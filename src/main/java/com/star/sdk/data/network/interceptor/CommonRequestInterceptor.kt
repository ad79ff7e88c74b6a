package com.star.sdk.data.network.interceptor

import com.star.sdk.data.utils.MConstant
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the headers every data request carries: the app's secret id, by which the collector finds
 * the keys of the app, and the SDK version.
 */
class CommonRequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .addHeader("XH-SECRET-ID", MConstant.SECRET_ID)
            .addHeader("XH-SDK-VERSION", MConstant.SDK_VERSION)
            .build()
        return chain.proceed(request)
    }
}
