/*
 * Carries one optional type code, null when absent.
 */
package com.elvator.chat.sdk.bean

data class MsgLikeResponseBean(
    val type: Int? = null,
)
