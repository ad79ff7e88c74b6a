/*
 * Signs every outgoing OkHttp request. It adds a fixed set of identifying headers and a fresh
 * trace ID, then computes a signature over the request parameters and those headers. The signature
 * goes on as a Sign header before the request is passed on. For GET the signed parameters are the
 * encoded URL query; for other methods they are the UTF-8 body text.
 */
package com.elvator.gamecenter.payment.http.interceptor

import com.elvator.gamecenter.payment.utils.MConstant
import com.elvator.gamecenter.payment.utils.SignUtil
import com.elvator.gamecenter.payment.utils.TraceIDGenerator
import com.elvator.gamecenter.payment.utils.WCommonUtils
import java.io.IOException
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

class CommonRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val request = chain.request()
            WCommonUtils.okLogE("请求的tag:" + request.tag())
            val traceID = TraceIDGenerator.generateTraceID()

            val requestBuilder = request.newBuilder().apply {
                addHeader("Sign-Version", "3.0.1")
                addHeader("Xh-Source", "gameCenter")
                addHeader("Xh-Os", "android")
                addHeader("Key", MConstant.SIGN_KEY)
                addHeader("Request-Id", traceID)
                addHeader("Xh-Sdk-Version", "1.0.0")
            }

            // Built only to read the headers, including the ones just added; the signature is
            // computed before Sign exists, so Sign is never part of its own input.
            val build = requestBuilder.build()
            val headers = build.headers

            val signStr = getSignStr(request, headers)
            if (signStr != null) {
                requestBuilder.addHeader("Sign", signStr)
            }
            return chain.proceed(requestBuilder.build())
        } catch (e: Throwable) {
            WCommonUtils.okLogE("CommonRequestInterceptor>>拦截器异常：$e")
            // OkHttp reports IOException through its normal failure path, so any other throwable
            // is wrapped before being rethrown.
            if (e !is IOException) throw IOException(e)
            throw e
        }
    }

    //区分post和get拿出请求参数
    private fun getSignStr(request: Request, headers: Headers): String? {
        val str: String? = if ("GET" != request.method) {
            bodyToString(request)
        } else {
            // Null when the URL has no query string; that null is what SignUtil receives.
            request.url.encodedQuery
        }
        return SignUtil.getSignStr(str, headers)
    }

    //获取body内容
    private fun bodyToString(request: Request): String? {
        return try {
            val buffer = Buffer()
            val body = request.body
            body?.writeTo(buffer)
            // A request with no body leaves the buffer empty, so this yields an empty string
            // rather than null.
            buffer.readUtf8()
        } catch (e: IOException) {
            WCommonUtils.okLogE("获取body参数异常：${e.message}", isShow = true)
            null
        }
    }
}
