package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.entity.Message

/** Messages a read receipt was sent for, until its Type 9 acknowledgement arrives. */
data class UnreadReceiveMsgBean(val listMsg: List<Message>)
