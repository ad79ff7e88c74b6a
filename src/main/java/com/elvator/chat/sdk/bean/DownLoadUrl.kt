package com.elvator.chat.sdk.bean

/** A pre-signed upload address and the key of the stored file. */
data class DownLoadUrl(
    val url: String? = null,
    val resource_key: String? = null
)
