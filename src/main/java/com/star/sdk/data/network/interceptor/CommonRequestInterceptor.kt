package com.star.sdk.data.network.interceptor

import com.star.sdk.data.utils.MConstant
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the header every data request carries: the app's secret id, by which the collector finds the
 * keys of the app.
 */
class CommonRequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .addHeader("XH-SECRET-ID", MConstant.SECRET_ID)
            .build()
        return chain.proceed(request)
    }
}
