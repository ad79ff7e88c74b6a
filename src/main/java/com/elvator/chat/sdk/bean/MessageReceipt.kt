/*
 * Pairs a chat_id with a message_id; both are optional.
 */
package com.elvator.chat.sdk.bean

data class MessageReceipt(
    val chat_id: String? = null,
    val message_id: String? = null
)
