/*
 * Reads and writes string values in one private preferences file, with a fixed key for the guest
 * session id. Writes use apply, so they return before the data reaches disk.
 */
package com.elvator.chat.sdk.utils

import android.content.Context

/** The chat SDK's key-value store (one SharedPreferences file). */
object SharedPreferencesUtil {
    private const val NAME = "star_chat_sdk"
    private const val GUEST_SESSION = "star_guest_session"

    private fun sp(context: Context) = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun saveDataToSharedPreferences(context: Context, key: String?, value: String?) {
        sp(context).edit().putString(key, value).apply()
    }

    /**
     * Null when the key was never stored.
     */
    fun getSharedPreferences(context: Context, key: String?): String? = sp(context).getString(key, null)

    /**
     * Same as getSharedPreferences, but a missing key gives an empty string instead of null.
     */
    fun getDataFromSharedPreferences(context: Context, key: String?): String = getSharedPreferences(context, key) ?: ""

    fun saveGuestSessionInfo(context: Context, sessionId: String?) = saveDataToSharedPreferences(context, GUEST_SESSION, sessionId)

    fun getGuestSessionInfo(context: Context): String? = getSharedPreferences(context, GUEST_SESSION)
}
