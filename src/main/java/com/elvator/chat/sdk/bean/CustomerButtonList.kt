package com.elvator.chat.sdk.bean

/** The chat's service bar: which of its two buttons show. */
data class CustomerButtonList(
    val manual_service: Boolean = false,
    val service_evaluation: Boolean = false
)
