/*
 * Returns a device id. It uses ANDROID_ID when that is non-empty; otherwise it generates a UUID
 * once and keeps it under "star_device_id", so later calls return the same value.
 */
package com.elvator.chat.sdk.utils

import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import java.util.UUID

object DeviceUtils {
    /** ANDROID_ID, or else a random id kept in the chat's store. */
    fun getDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!TextUtils.isEmpty(androidId)) return androidId
        return SharedPreferencesUtil.getSharedPreferences(context, "star_device_id")
            ?: UUID.randomUUID().toString().also { SharedPreferencesUtil.saveDataToSharedPreferences(context, "star_device_id", it) }
    }
}
