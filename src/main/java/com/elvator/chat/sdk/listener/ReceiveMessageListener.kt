/*
 * Receives each incoming message; the parameter type admits null.
 */
package com.elvator.chat.sdk.listener

import com.elvator.chat.sdk.entity.Message

interface ReceiveMessageListener {
    fun receive(message: Message?)
}
