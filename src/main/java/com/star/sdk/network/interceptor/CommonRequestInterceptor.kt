package com.star.sdk.network.interceptor

import android.util.Base64
import com.star.sdk.network.net.okLogE
import com.star.sdk.network.tools.NConstant
import java.io.IOException
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.spec.X509EncodedKeySpec
import java.util.UUID
import javax.crypto.Cipher
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

/**
 * Adds the chat SDK's fixed headers, the login token and a signature to every request. The
 * signature is the SHA-256 of Xh-Os + Xh-Sdk-Version + Key + Request-Id + payload (body, or the
 * encoded query of a GET), encrypted with the public key given to initConfig (RSA OAEP), Base64.
 */
class CommonRequestInterceptor : Interceptor {

    private fun payload(request: Request): String {
        if ("GET" == request.method) return request.url.encodedQuery ?: ""
        val buffer = Buffer()
        request.body?.writeTo(buffer)
        return buffer.readUtf8()
    }

    private fun sign(plain: String): String {
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(NConstant.PUBLIC_KEY.trim(), Base64.DEFAULT)))
        val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val hash = MessageDigest.getInstance("SHA-256").digest(plain.toByteArray())
        return Base64.encodeToString(cipher.doFinal(hash), Base64.NO_WRAP)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            var request = chain.request()
            // the setting gamecenter.server: a client built earlier still reaches the server it names
            System.getProperty("gamecenter.server")?.toHttpUrlOrNull()?.let {
                if (request.url.port != it.port) request = request.newBuilder().url(request.url.newBuilder().host(it.host).port(it.port).build()).build()
            }
            val builder = request.newBuilder()
                .addHeader("Xh-Source", "customer")
                .addHeader("Xh-Os", "android")
                .addHeader("Xh-Sdk-Version", NConstant.sdkVersion ?: "")
                .addHeader("Key", NConstant.SIGN_KEY)
                .addHeader("Request-Id", UUID.randomUUID().toString())
                .addHeader("Token", NConstant.TOKEN)
            val headers = builder.build().headers
            val plain = headers["Xh-Os"] + headers["Xh-Sdk-Version"] + headers["Key"] + headers["Request-Id"] + payload(request)
            builder.addHeader("Sign", sign(plain))
            return chain.proceed(builder.build())
        } catch (e: Throwable) {
            "CommonRequestInterceptor>>拦截器异常：$e".okLogE()
            throw if (e is IOException) e else IOException(e)
        }
    }
}
