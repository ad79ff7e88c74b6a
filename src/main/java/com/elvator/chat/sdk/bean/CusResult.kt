/*
 * Login result holding the token, the optional session_id and a mutable head.
 */
package com.elvator.chat.sdk.bean

data class CusResult(
    val token: String,
    val session_id: String? = null,
    var head: String? = null
)
