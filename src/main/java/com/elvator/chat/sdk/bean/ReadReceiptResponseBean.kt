package com.elvator.chat.sdk.bean

/**
 * Holds a required, non-null list of ReadReceiptBean items with no default, so a list must always
 * be supplied.
 */
data class ReadReceiptResponseBean(
    val items: List<ReadReceiptBean>
)
