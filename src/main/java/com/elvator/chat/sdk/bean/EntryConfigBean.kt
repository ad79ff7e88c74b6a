package com.elvator.chat.sdk.bean

/** type: 0 hyperlink, 1 FAQ list, 2 FAQ article, 3 FAQ category, 4 human chat, 5 form. */
data class EntryConfigBean(
    val entry_code: String? = null,
    val type: Int? = null,
    val url: String? = null,
    val data_id: Int? = null,
    val show_customer: Int? = null
)
