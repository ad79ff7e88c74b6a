/*
 * Holds login result fields: chat_id and last_SEQ are non-null, and the others are nullable.
 */
package com.elvator.chat.sdk.bean

data class LoginCustomerResult(
    var chat_id: String = "",
    var session_id: String? = null,
    var type: String? = null,
    var last_SEQ: Long = 0,
)
