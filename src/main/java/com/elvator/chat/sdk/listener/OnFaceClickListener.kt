/*
 * Receives an EmoResult emoji entry on a face click; the entry may be null.
 */
package com.elvator.chat.sdk.listener

import com.elvator.chat.sdk.http.result.EmoResult

interface OnFaceClickListener {
    fun onFaceClick(emoji: EmoResult.Emoji?)
}
