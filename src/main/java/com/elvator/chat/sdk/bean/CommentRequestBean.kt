/*
 * Rating request body; NewChatAdapter fills msg_id, chat_id, rating and game_rating.
 */
package com.elvator.chat.sdk.bean

data class CommentRequestBean(
    val msg_id: String? = null,
    val content: String? = null,
    val tags: List<String>? = null,
    val rating: Int = 0,
    val chat_id: String? = null,
    val game_rating: Int? = null,
    val flow_id: Int? = null
)
