package com.elvator.chat.sdk.bean

/** max_media_size in MB. */
data class MediaConfigBean(
    val max_media_size: Int? = null
)
