package com.star.sdk.data.utils

import android.content.Context
import android.text.TextUtils
import java.net.Inet4Address
import java.net.NetworkInterface

object NetWorkUtil {

    /** Whether an HTTP proxy is set for the connection. */
    fun isWifiProxy(context: Context): Boolean {
        val host = System.getProperty("http.proxyHost")
        val port = System.getProperty("http.proxyPort")?.toIntOrNull() ?: -1
        return !TextUtils.isEmpty(host) && port != -1
    }

    /** The device's first IPv4 address that is not a loopback one. */
    fun getHostIp(): String? = try {
        NetworkInterface.getNetworkInterfaces()?.toList()
            ?.flatMap { it.inetAddresses.toList() }
            ?.firstOrNull { it is Inet4Address && !it.isLoopbackAddress }
            ?.hostAddress
    } catch (e: Exception) {
        null
    }
}
