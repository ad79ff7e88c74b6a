/*
 * Bundles three URL strings, a key and a mutable pong that defaults to 999999999999.
 */
package com.elvator.chat.sdk.bean

data class PongBean(
    val imUrl: String,
    val openUrl: String,
    val socketUrl: String,
    val webReqKey: String,
    var pong:Long = 999999999999L
)
