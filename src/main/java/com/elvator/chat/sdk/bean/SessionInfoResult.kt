package com.elvator.chat.sdk.bean

/** Session members; the robot is the item with an empty session_id. */
data class SessionInfoResult(
    val items: List<SessionInfo>? = null
)

data class SessionInfo(
    val session_id: String? = null,
    val head: String? = null,
    val name: String? = null
)
