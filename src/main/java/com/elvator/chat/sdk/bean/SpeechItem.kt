/*
 * A speech option; msg_type 18 rows show its name.
 */
package com.elvator.chat.sdk.bean

data class SpeechItem(
    val name: String? = null,
    val text: String? = null,
    val node_num: Int = 0
)
