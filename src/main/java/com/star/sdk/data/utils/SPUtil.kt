/*
 * Keeps longs in "star_data_sp", the file DeviceUtils also uses; a missing key reads as 0.
 */
package com.star.sdk.data.utils

import android.content.Context

object SPUtil {
    private const val NAME = "star_data_sp"

    fun getSpLong(context: Context, key: String): Long =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong(key, 0L)

    fun saveLongToSp(context: Context, key: String, value: Long) {
        // apply writes in the background.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply()
    }
}
