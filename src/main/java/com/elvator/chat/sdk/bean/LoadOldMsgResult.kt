/*
 * Carries loaded older messages and a total, defaulting to an empty list and 0.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.http.result.LoadOldMsg

data class LoadOldMsgResult(
    var items: List<LoadOldMsg>? = mutableListOf(),
    var total: Int = 0
)
