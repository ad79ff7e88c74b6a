package com.elvator.chat.sdk.bean

/**
 * Pairs an optional chat_id with an optional list of message_ids, both null by default.
 */
data class ReadReceiptRequestBean(
    val chat_id: String? = null,
    val message_ids: List<String>? = null
)
