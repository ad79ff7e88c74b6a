package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.entity.Message

/** What a web-content message's page is told of its message (getMessageInfo). */
class WebMsgBean {
    fun toWebMsg(msg: Message): Any = mapOf(
        "message_id" to msg.message_id, "chat_id" to msg.chatId, "seq" to msg.seq,
        "content" to msg.content, "sender" to msg.sender, "send_time" to msg.sendTime
    )
}
