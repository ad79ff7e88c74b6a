/*
 * Gathers device details for reports: ids, the wlan0 MAC address and the language. getDeviceId
 * prefers ANDROID_ID. Without one, it creates a random UUID once and keeps it under "st_device_id"
 * in the same "star_data_sp" file that SPUtil uses, so later calls return the same id.
 */
package com.star.sdk.data.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import java.net.NetworkInterface

object DeviceUtils {

    /** ANDROID_ID; where there is none, a random id kept in the app's preferences. */
    fun getDeviceId(context: Context): String? {
        val androidId = getAndroidId(context)
        if (!TextUtils.isEmpty(androidId)) return androidId
        val sp = context.getSharedPreferences("star_data_sp", Context.MODE_PRIVATE)
        // The first call with no stored id creates and saves one; apply writes asynchronously.
        return sp.getString("st_device_id", null) ?: UniqueIdGenerator.getUUID().also {
            sp.edit().putString("st_device_id", it).apply()
        }
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /** MAC address of wlan0, e.g. "02:00:00:00:00:00"; null when there is none. */
    fun getMac(): String? = try {
        // Each byte becomes two lower-case hex digits joined by colons; a missing interface or
        // address gives null.
        NetworkInterface.getByName("wlan0")?.hardwareAddress?.joinToString(":") { "%02x".format(it) }
    } catch (e: Exception) {
        null
    }

    fun getDeviceLanguage(context: Context): String? =
        context.resources.configuration.locales[0]?.toLanguageTag()
}
