package com.elvator.chat.sdk.bean

/**
 * Holds a single nullable chat_id, and its default lets the bean be built with no arguments.
 */
data class ReadReceiptBean(
    val chat_id: String? = null
)
