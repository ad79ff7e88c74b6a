package com.star.sdk.data.bean

import com.google.gson.JsonObject

/**
 * Answer of /system/sync_time: the server's clock in ms and what it knows of the caller's IP.
 */
data class SyncTimeResponseBean(
    val milli: Long? = null,
    val ip_info: JsonObject? = null
)
