/*
 * Receives a chat id together with the last sequence number for offline messages.
 */
package com.elvator.chat.sdk.listener

interface OfflineMessageListener {
    fun offlineMessageListener(chatId: String, lastSeq: Long)
}
