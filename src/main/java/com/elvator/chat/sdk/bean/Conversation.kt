package com.elvator.chat.sdk.bean

/** A conversation of the local store; type "oto" is one-to-one. */
data class Conversation(val chatId: String, val type: String)
