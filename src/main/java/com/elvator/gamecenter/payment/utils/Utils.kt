/*
 * Holds a single helper that reads an application meta-data entry as text. It falls back to an
 * empty string on a null activity or any exception.
 */
package com.elvator.gamecenter.payment.utils

import android.app.Activity
import android.content.pm.PackageManager

object Utils {
    /**
     * 读取 application 的 meta-data，没有时返回空串
     */
    @JvmStatic
    fun readMetaDataFromApplication(activity: Activity?, name: String): String {
        if (activity == null) return ""
        return try {
            // Non-string values come back through toString, so an integer 42 is returned as "42".
            activity.packageManager.getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(name)?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
