/*
 * Mutable pair of a nullable message_id and a number counter that starts at zero.
 */
package com.elvator.chat.sdk.bean

data class ReadItem(
    var message_id: String? = null,
    var number: Int = 0
)
