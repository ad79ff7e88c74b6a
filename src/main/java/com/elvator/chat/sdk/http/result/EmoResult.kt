package com.elvator.chat.sdk.http.result

/** The emoji panel's content. */
data class EmoResult(val emojis: List<Emoji> = emptyList()) {
    data class Emoji(val emoji: String = "")
}
