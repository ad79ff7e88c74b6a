/*
 * Checks the HTTP layer against the server ChatStandIn runs: how NConstant.BASE_URLS is reordered
 * when a line is down, how fetchRequest turns exceptions and HTTP errors into response codes, and
 * how CommonRequestInterceptor signs a request. The tests share global state in NConstant and in
 * routes.downLines. The @Before step resets the SDK version, the environment and the public key
 * before each test. The @After step only empties downLines, so a line marked down in one test does
 * not stay down for the next.
 */
package com.star.sdk.network

import android.app.Application
import android.util.Base64
import org.robolectric.RuntimeEnvironment
import com.elvator.chat.sdk.common.tools.MultiLinkUtils
import com.elvator.chat.sdk.utils.SharedPreferencesUtil
import com.elvator.chat.sdk.ChatStandIn
import com.elvator.chat.sdk.ChatStandIn.routes
import com.elvator.chat.sdk.ChatStandIn.until
import com.star.sdk.network.http.RSAUtil
import com.star.sdk.network.interceptor.CommonRequestInterceptor
import com.star.sdk.network.listener.MultilineMonitoringListener
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.ApiException
import com.star.sdk.network.net.NetWorkApi
import com.star.sdk.network.net.body
import com.star.sdk.network.net.fetchRequest
import com.star.sdk.network.net.onTokenErr
import com.star.sdk.network.tools.NConstant
import java.net.ConnectException
import java.security.MessageDigest
import javax.crypto.Cipher
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The HTTP layer's rules: line ranking and failover, error mapping, request signing. */
@RunWith(RobolectricTestRunner::class)
class NetworkRulesTest {

    @Before
    fun lines() {
        ChatStandIn.useServer()
        ChatStandIn.settle(500) // the line ranking the application's start launched ends first
        // The version is part of the signed plain text that
        // signIsTheRsaEncryptedHashOfHeadersAndBody rebuilds: "android3.15.0sign-key" followed by
        // the request id and the body.
        NConstant.sdkVersion = "3.15.0"
        NConstant.updateEnvironmentType(2)
        // The sign test decrypts the Sign header with ChatStandIn.keyPair.private, so this public
        // key has to be that pair's.
        NConstant.PUBLIC_KEY = ChatStandIn.publicKey
    }

    @After
    fun linesUp() = routes.downLines.clear()

    @Test
    fun probeRanksALineThatFailsLast() {
        routes.downLines.add("r1")
        // the ranking the application's start cached holds for the same lines: drop it, probe anew
        SharedPreferencesUtil.saveDataToSharedPreferences(RuntimeEnvironment.getApplication(), NConstant.spPongBeanKey, null)
        // until polls until r1 sits at index 3, the last of the four lines; the next check then
        // makes sure it is not among the first three.
        MultiLinkUtils.starTest()
        until("ranking") { NConstant.BASE_URLS[3].endsWith("/r1/") }
        assertTrue(NConstant.BASE_URLS.take(3).none { it.endsWith("/r1/") })
    }

    @Test
    fun aRefusedLineSwitchesToTheNextAndGoesLast() {
        // r0 leads the order here (the test expects r1, r2, r3, r0 afterwards), so the very first
        // call is refused and has to fail over.
        routes.downLines.add("r0")
        val told = mutableListOf<Int>()
        // The listener records every route reported through getRetrofit; the test expects exactly
        // one report, of 0, across both calls.
        val api = ApiClient.getRetrofit(0, object : MultilineMonitoringListener {
            override fun onMultilineMonitoringBack(route: Int) {
                told.add(route)
            }
        }).create(NetWorkApi::class.java)
        val response = runBlocking { fetchRequest { api.init(mapOf("package_name" to "p").body()) } }
        // A success code even though r0 is down shows that the call was retried on another line.
        assertEquals(20000, response.code)
        // the line that answered leads, the lines after it follow, the refused one goes to the end
        assertEquals(listOf("r1", "r2", "r3", "r0"), NConstant.BASE_URLS.map { it.trimEnd('/').substringAfterLast('/') })
        assertEquals(listOf(0), told)
        // the service still names r0: its next call goes straight to the leading line, the order holds
        assertEquals(20000, runBlocking { fetchRequest { api.init(mapOf("package_name" to "p").body()) } }.code)
        assertEquals(listOf("r1", "r2", "r3", "r0"), NConstant.BASE_URLS.map { it.trimEnd('/').substringAfterLast('/') })
        // No second report: a call that succeeds on the leading line reports no route.
        assertEquals(listOf(0), told)
    }

    @Test
    fun failuresBecomeCodes() = runBlocking {
        // A ConnectException comes back as code -100 instead of being thrown.
        assertEquals(-100, fetchRequest<Any> { throw ConnectException("refused") }.code)
        // An ApiException keeps its own code, here 77.
        assertEquals(77, fetchRequest<Any> { throw ApiException("business", 77) }.code)
        // With all four lines down no line is left to fail over to, and the call ends with 503.
        routes.downLines.addAll(listOf("r0", "r1", "r2", "r3"))
        assertEquals(503, fetchRequest { apiService.init(mapOf("package_name" to "p").body()) }.code)
        routes.downLines.clear()
        // a path no line serves: each line's error page is closed before the next line is asked
        ApiClient.retrofit.callFactory().newCall(Request.Builder().url(NConstant.BASE_URLS[0] + "v1/none").build()).execute().use { assertEquals(404, it.code) }
        val tokenErrors = mutableListOf<Int>()
        // onTokenErr runs for the code loginCustomer answers to an unknown token; the test expects
        // exactly one call, with 90012.
        fetchRequest { apiService.loginCustomer(mapOf("token" to "unknown").body()) }.onTokenErr { code, _ -> tokenErrors.add(code) }
        assertEquals(listOf(90012), tokenErrors)
    }

    @Test
    fun signIsTheRsaEncryptedHashOfHeadersAndBody() {
        NConstant.SIGN_KEY = "sign-key"
        var sent: Request? = null
        // Interceptors run in the order they are added, so the recorder sees the request after
        // CommonRequestInterceptor has added Sign, Request-Id and Token.
        val client = OkHttpClient.Builder().addInterceptor(CommonRequestInterceptor())
            .addInterceptor { chain -> chain.request().also { sent = it }.let(chain::proceed) }.build()
        val body = "{\"a\":1}"
        client.newCall(Request.Builder().url(NConstant.BASE_URLS[0] + "v1/network/probe").post(body.body()).build()).execute().close()
        val request = sent!!
        val buffer = Buffer().also { request.body!!.writeTo(it) }
        // The signed plain text joins the platform, sdkVersion, SIGN_KEY, the Request-Id header
        // and the body, in that order and without separators.
        val plain = "android3.15.0sign-key" + request.header("Request-Id") + buffer.readUtf8()
        val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")
        cipher.init(Cipher.DECRYPT_MODE, ChatStandIn.keyPair.private)
        // Decrypting Sign gives the raw 32-byte SHA-256 digest of that text, not a hex string.
        assertArrayEquals(
            MessageDigest.getInstance("SHA-256").digest(plain.toByteArray()),
            cipher.doFinal(Base64.decode(request.header("Sign"), Base64.DEFAULT))
        )
        assertEquals(NConstant.TOKEN, request.header("Token"))
    }

    @Test
    fun md5IsHexAndEncryptTakesAnX509PublicKey() {
        // md5 returns lowercase hex: 32 characters, two for each of the 16 digest bytes.
        assertEquals("5d41402abc4b2a76b9719d911017c592", RSAUtil.md5("hello"))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, ChatStandIn.keyPair.private) }
        // encrypt takes a Base64 X.509 public key and returns Base64 with PKCS#1 v1.5 padding, not
        // the OAEP padding the Sign header uses.
        assertEquals("hello", String(cipher.doFinal(Base64.decode(RSAUtil.encrypt("hello", ChatStandIn.publicKey), Base64.DEFAULT))))
    }
}
