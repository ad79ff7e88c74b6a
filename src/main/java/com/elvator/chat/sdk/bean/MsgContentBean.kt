package com.elvator.chat.sdk.bean

/** The comment card's content: the score given and the tags offered. */
data class MsgContentBean(
    val rating: Int? = null,
    val game_rating: Int? = null,
    val tags: List<CommentGlossaryBean>? = null
)
