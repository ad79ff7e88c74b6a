/*
 * A comment tag's text and checked flag; Java reads it as isCheck().
 */
package com.elvator.chat.sdk.bean

data class CommentGlossaryBean(
    var content: String? = null,
    @get:JvmName("isCheck") var check: Boolean = false
)
