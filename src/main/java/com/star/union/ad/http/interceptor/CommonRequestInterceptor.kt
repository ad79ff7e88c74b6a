/*
 * Stamps each outgoing OkHttp request with fixed client headers, a fresh trace ID, the Key header
 * and a signature. The signature comes from SignUtil over the GET query or the body text plus the
 * headers added just before it, so Sign itself is not signed. Failures are logged and rethrown as
 * IOException.
 */
package com.star.union.ad.http.interceptor

import com.star.union.ad.util.MConstant
import com.star.union.ad.util.SignUtil
import com.star.union.ad.util.TraceIDGenerator
import com.elvator.gamecenter.payment.utils.WCommonUtils

import java.io.IOException

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

class CommonRequestInterceptor: Interceptor {

    /**
     * Writes the body into an in-memory buffer; no body gives an empty string, a write error gives
     * null.
     */
    private fun bodyToString(request: Request): String? {
        return try {
            val buffer = Buffer()
            val requestBody = request.body
            if (requestBody != null) {
                requestBody.writeTo(buffer)
            }
            buffer.readUtf8()
        } catch (e: IOException) {
            null
        }
    }

    private fun getSignStr(request: Request, headers: Headers): String? {
        // GET requests sign the encoded query, which is null when absent; others sign the body
        // text.
        val value = if (request.method == "GET") {
            request.url.encodedQuery
        } else {
            bodyToString(request)
        }
        return SignUtil.getSignStr(value, headers)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            val request = chain.request()
            val requestId = TraceIDGenerator.generateTraceID()//日志追踪ID
            val newBuilder = request.newBuilder()
            newBuilder.addHeader("Sign-Version", "3.0.1")
            newBuilder.addHeader("Xh-Source", "gameCenter")
            newBuilder.addHeader("Xh-Os", "android")
            newBuilder.addHeader("Key", MConstant.SIGN_KEY)
            newBuilder.addHeader("Request-Id", requestId!!)
            newBuilder.addHeader("Xh-Sdk-Version", "1.0.0")
            val signStr = getSignStr(request, newBuilder.build().headers)
            // When signing yields null, the request still proceeds, just without a Sign header.
            if (signStr != null) {
                newBuilder.addHeader("Sign", signStr)
            }
            chain.proceed(newBuilder.build())
        } catch (e: Throwable) {
            // 统一包装为 IOException 抛出，交由 OkHttp 处理
            WCommonUtils.okLogE("CommonRequestInterceptor>>拦截器异常：$e")
            if (e is IOException) {
                throw e
            } else {
                throw IOException(e)
            }
        }
    }
}
