package com.elvator.chat.sdk.bean

/**
 * Mutable nullable fields, where Type alone defaults to 2 and the others start as null.
 */
data class ReceiptContentMsgBean(
    var Type: Int? = 2,

    var MessageID: String? = null,

    var SEQ: Long? = null,

    var EndSEQ: Long? = null,

    var MSGType: Int? = null
)
