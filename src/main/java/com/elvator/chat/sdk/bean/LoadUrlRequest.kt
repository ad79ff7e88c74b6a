/*
 * Holds a single optional resource key, which is null unless given.
 */
package com.elvator.chat.sdk.bean

data class LoadUrlRequest(
    val resource_key: String? = null
)
