/*
 * Upload descriptor: type is required, and resource_key can be set later.
 */
package com.elvator.chat.sdk.bean

data class UploadBean(
    val file_name: String? = null,
    val type: String,
    var resource_key: String? = null
)
