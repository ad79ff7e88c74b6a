/*
 * FAQ entries and the list result that wraps them with nav messages; FaqAdapter reads title, id
 * and category_id.
 */
package com.elvator.chat.sdk.bean

data class FaqItem(
    val id: Int = 0,
    val title: String? = null,
    val category_id: Int = 0,
    val content: String? = null
)

/** msg_type 7: the list title, 8: the search hint. */
data class FaqNavMsg(
    val msg_type: Int = 0,
    val msg: String? = null
)

data class FaqListResult(
    val items: MutableList<FaqItem>? = null,
    val nav_msg: List<FaqNavMsg>? = null
)
