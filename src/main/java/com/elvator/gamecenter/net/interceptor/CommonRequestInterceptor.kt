/*
 * Adds fixed identification headers and a per-request id to every outgoing OkHttp request, then
 * signs them with SignUtil and attaches the result as Sign. intercept builds the headers first and
 * takes the signed data from the URL query for GET or from the serialized body otherwise. Sign is
 * added only afterwards, so the signature never covers itself. Any failure is logged and rethrown
 * as an IOException.
 */
package com.elvator.gamecenter.net.interceptor

import com.elvator.gamecenter.net.SignUtil
import com.elvator.gamecenter.utils.MConstant
import com.elvator.gamecenter.utils.TraceIDGenerator
import com.elvator.gamecenter.utils.WCommonUtils
import java.io.IOException
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

class CommonRequestInterceptor : Interceptor {
    // 获取body参数
    private fun bodyToString(request: Request): String? {
        try {
            val buffer = Buffer()
            // writeTo serializes the body into memory; a missing body leaves the buffer empty and
            // yields an empty string.
            request.body?.writeTo(buffer)
            return buffer.readUtf8()
        } catch (e: IOException) {
            WCommonUtils.okLogE("获取body参数异常：${e.message}", null, true)
            return null
        }
    }

    // 获取签名字符串
    private fun getSignStr(request: Request, headers: Headers): String? {
        val rqStr = when (request.method) {
            "GET" -> {
                // Uses the still percent-encoded query, so the signed text matches what is sent in
                // the URL.
                request.url.encodedQuery
            }

            else -> {
                bodyToString(request)
            }
        }
        return SignUtil.getSignStr(rqStr, headers)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val request = chain.request()
            WCommonUtils.okLogE("请求的tag:${request.tag()}")
            // Generated on every call and included in the signed header string.
            val traceId = TraceIDGenerator.generateTraceID()
            //在发送前添加统一的参数
            val builder = request.newBuilder()
            builder.addHeader(
                "Sign-Version",
                "3.0.1"
            ) // 对数据进行签名的版本
            builder.addHeader("Xh-Source", "gameCenter")
            builder.addHeader("Xh-Os", "android")
            builder.addHeader("Key", MConstant.SIGN_KEY)
            builder.addHeader("Request-Id", traceId)
            builder.addHeader("Xh-Sdk-Version", "1.0.2")
            // Builds an intermediate request only to read the combined headers that SignUtil
            // concatenates.
            val headers = builder.build().headers
            val signStr = getSignStr(request, headers)
            // When signing returns null the request still proceeds, just without Sign.
            if (signStr != null) {
                builder.addHeader("Sign", signStr)
            }
            return chain.proceed(builder.build())
        } catch (e: Throwable) {
            WCommonUtils.okLogE("CommonRequestInterceptor>>拦截器异常：$e")
            // Other throwables are wrapped so callers receive failures as IOException, the type
            // OkHttp's call API reports.
            if (e is IOException) {
                throw e
            } else {
                throw IOException(e)
            }
        }
    }
}
