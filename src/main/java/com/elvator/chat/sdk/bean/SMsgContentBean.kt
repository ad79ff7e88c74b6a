package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.MConstant

/**
 * The Content of a socket frame: type (1 text, 2 rich/media, 3 special) and msg, the payload as
 * text. Receipts carry a ReceiptContentMsgBean as JSON in msg.
 */
class SMsgContentBean(var type: Int = 1) {
    var msg: String? = null

    fun initMsg(content: String?): SMsgContentBean = apply { msg = content }

    fun initDeletedUnread(): SMsgContentBean = apply { msg = "delete_unread" }

    fun initBreatheMsg(): SMsgContentBean = apply { msg = "ping" }

    fun initReceiptMsg(id: String?, seq: Long?): SMsgContentBean =
        apply { msg = MConstant.gson.toJson(ReceiptContentMsgBean(2, id, seq)) }

    fun initReceiptMsg(seq: Long?, endSeq: Long): SMsgContentBean =
        apply { msg = MConstant.gson.toJson(ReceiptContentMsgBean(2, null, seq, endSeq)) }

    fun decodeMsg(): String? = msg
}
