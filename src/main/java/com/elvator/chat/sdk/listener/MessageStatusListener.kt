/*
 * Receives a message whose status changed; the parameter is declared nullable.
 */
package com.elvator.chat.sdk.listener

import com.elvator.chat.sdk.entity.Message

interface MessageStatusListener {
    fun updateStatus(message: Message?)
}
