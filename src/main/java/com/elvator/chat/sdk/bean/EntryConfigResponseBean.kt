/*
 * Wraps the list of entry configurations under items.
 */
package com.elvator.chat.sdk.bean

data class EntryConfigResponseBean(
    val items: List<EntryConfigBean>? = null
)
