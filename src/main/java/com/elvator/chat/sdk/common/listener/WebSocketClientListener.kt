/*
 * Socket lifecycle events: open with the handshake, close with its code and remote flag, and
 * errors.
 */
package com.elvator.chat.sdk.common.listener

import org.java_websocket.handshake.ServerHandshake

interface WebSocketClientListener {
    fun onOpen(serverHandshake: ServerHandshake?)
    fun onClose(code: Int, reason: String?, remote: Boolean)
    fun onError(ex: Exception?)
}
