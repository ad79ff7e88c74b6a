/*
 * Debug logs go to tag STAR_DATA only while MConstant.isDeBug is set. The remaining helpers read
 * the time zone, the locale, the app's last update time and the screen size.
 */
package com.star.sdk.data.utils

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import java.util.Locale
import java.util.TimeZone

object WCommonUtil {
    private const val TAG = "STAR_DATA"

    fun wLogD(msg: String) {
        if (MConstant.isDeBug) Log.d(TAG, msg)
    }

    /**
     * The extension and wLogD(String) would have the same JVM signature, so the extension gets
     * another JVM name.
     */
    @JvmName("wLogDOf")
    fun String.wLogD() = wLogD(this)

    /** An error is logged while logs are on, or always when isSave is set. */
    fun wLogE(msg: String, isSave: Boolean = false) {
        if (MConstant.isDeBug || isSave) Log.e(TAG, msg)
    }

    fun getTimeZone(): String = TimeZone.getDefault().id

    fun getSystemLocale(): String? = Locale.getDefault().toLanguageTag()

    /**
     * Returns 0 when the package lookup throws.
     */
    fun getAppLastUpdateTime(context: Context): Long = try {
        context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime
    } catch (e: Exception) {
        0L
    }

    fun isTablet(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
}
