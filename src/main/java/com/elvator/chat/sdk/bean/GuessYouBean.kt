/*
 * Holds suggested speech items with an id, a title and a jump URL, all optional.
 */
package com.elvator.chat.sdk.bean

data class GuessYouBean(
    val guess_you_want_item: List<SpeechItem>? = null,
    val data_id: Int? = null,
    val title: String? = null,
    val jump_url: String? = null
)
