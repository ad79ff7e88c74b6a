/*
 * Holds a rand string that defaults to "6" and an optional session id.
 */
package com.elvator.chat.sdk.bean

data class GuestBean(
    val rand: String? = "6",
    val session_id: String? = null
)
