package com.elvator.chat.sdk.common.listener

/** Only method: the game's reflective proxy reads args[0] and returns null. */
interface QueryUnreadMessageListener {
    fun queryUnreadMessageBack(count: Int)
}
