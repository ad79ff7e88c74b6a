package com.elvator.chat.sdk

/**
 * Message send states (Message.msg_status). 0 means "no change" in a status update, and 7 and 8
 * are the read states, so none of those is used here.
 */
object Constants {
    const val HEAD_CACHE_KEY = "star_head_cache"
    const val SEND_MESSAGE_LOADING = 1
    const val SEND_MESSAGE_SUCCESS = 2
    const val SEND_MESSAGE_TO_BE_SENT = 3
    const val SEND_MESSAGE_FAILED = 4
}
