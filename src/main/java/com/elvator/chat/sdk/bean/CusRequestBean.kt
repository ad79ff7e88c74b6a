package com.elvator.chat.sdk.bean

/**
 * Login request of a customer session: type "guest" (with guest) or "gamer" (with gamer).
 */
data class CusRequestBean(
    val type: String,
    val gamer: CusGamerBean? = null,
    val guest: GuestBean? = null,
    var session_id: String? = null
)

/** The player's identity; its JSON also keys the one-time device report. */
data class CusGamerBean(
    val sdk_account_id: String? = null,
    val cp_account_id: String? = null,
    val player_id: String? = null,
    val service_id: String? = null,
    val nick_name: String? = null,
    val device_id: String? = null
)
