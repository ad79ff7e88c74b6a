/*
 * Reports that the tag at position was checked or unchecked.
 */
package com.elvator.chat.sdk.common.listener

interface CommentGlossaryBackListener {
    fun onBackListener(position: Int, isChecked: Boolean)
}
