/*
 * A message's status; NewChatAdapter treats a missing one as 2.
 */
package com.elvator.chat.sdk.bean

data class MsgViewBean(
    val msg_id: String? = null,
    val status: Int? = null
)
