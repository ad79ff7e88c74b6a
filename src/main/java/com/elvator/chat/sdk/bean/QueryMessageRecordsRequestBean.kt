/*
 * Pairs an optional chat_id with an optional list of id strings, both null by default.
 */
package com.elvator.chat.sdk.bean

data class QueryMessageRecordsRequestBean(
    val chat_id: String? = null,
    val ids: List<String>? = null
)
