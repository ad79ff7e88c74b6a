/*
 * Builds outgoing chat frames and turns received beans back into Message objects. Most get methods
 * write fields onto this mutable bean, then serialize the whole bean through MConstant.gson into
 * UTF-8 JSON bytes, logging the JSON on the way. The two receipt builders fill a new bean instead.
 * Fields a builder does not set keep what earlier calls or parsing left, so a reused instance
 * carries old values along.
 */
package com.elvator.chat.sdk.bean

import com.google.gson.Gson
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.utils.Util
import java.util.UUID
import kotlin.text.Charsets

private val gson: Gson by lazy { Gson() }

data class MsgInfoBean(
    var Type: Int = 0,
    var ChatID: String? = null,
    var Content: SMsgContentBean? = null,
    var SendTime: Long? = null,
    var CreatedTime: Long? = null,
    var Status: Int? = null,
    var RelationSeq: Long? = null,
    var Seq: Long? = null,
    var ID: String? = null,
    var ReplyMsg: MsgInfoBean? = null,
    var RelationSeqs: java.util.ArrayList<Long>? = null,
    var SenderSocketId: String? = null,
    var ReceiverSocketId: String? = null,
    var Sender: String? = null,
    var Receiver: String? = ""
) {

    /**
     * 转JsonString
     */
    private fun toJsonString():String {
        // Nested Content and ReplyMsg are serialized with the bean, so leftovers from earlier
        // calls go out too.
        val json = MConstant.gson.toJson(this)
        WCommonUtil.wLog("将消息转为JsonString>>："+json);
        return json
    }
    /**
     * Json字符串转ByteArray
     */
    private fun jsonStrToByteArray(): ByteArray? {
        return toJsonString().toByteArray(Charsets.UTF_8)
    }

    /**
     * 普通消息：填充 Type Sender CreatedTime ChatID Receiver ID Content
     */
    fun getCommonMsg(msg: Message): ByteArray? {
        Type = msg.msg_type
        Sender = msg.sender
        CreatedTime = msg.createTime
        ChatID = msg.chatId
        // 只有类型 2 带接收者，其余为空
        Receiver = if (msg.msg_type == 2) msg.receive else ""
        ID = msg.message_id
        Content = SMsgContentBean(msg.contentType).initMsg(msg.content)
        // Without a reply, RelationSeq keeps its previous value rather than being cleared.
        if (msg.reply_msg != null) {  //有回复的消息
            RelationSeq = msg.reply_msg.seq   //引用的消息是哪条
        }
        return jsonStrToByteArray()
    }




    /**
     * 删除未读
     */
    fun getDeletedUnreadMsg(chatId: String?, sender: String?): ByteArray? {
        Type = 4
        Sender = sender
        Receiver = ""
        ChatID = chatId
        // A fresh UUID is appended before hashing, so each call yields a new ID even for the same
        // sender.
        ID = Util.hashKeyForDisk(sender + UUID.randomUUID())
        val sMsgContentBean =
            SMsgContentBean(1)
        sMsgContentBean.initDeletedUnread()
        Content = sMsgContentBean
        return jsonStrToByteArray()
    }

    /**
     * Heartbeat
     */
    fun getHeartbeatMsg(): ByteArray? {
        // Only Type and Content are set; sender, chat and ID fields keep whatever they already
        // hold.
        Type = 1
        val sMsgContentBean = SMsgContentBean()
        sMsgContentBean.initBreatheMsg()
        Content = sMsgContentBean
        return jsonStrToByteArray()
    }

    /**
     * 撤回消息
     */
    fun getMsgWithdraw(msg: Message): ByteArray? {
        // RelationSeq points at the withdrawn message's own seq; Content is left untouched.
        Type = 16
        Sender = msg.sender
        CreatedTime = msg.createTime
        ChatID = msg.chatId
        ID = msg.message_id
        RelationSeq = msg.seq
        return jsonStrToByteArray()
    }

    /**
     * 已读回执
     */
    fun getReadReceiveMsg(
        msg: Message,
        receiver: String?,
        relationSeqs: ArrayList<Long>
    ): ByteArray? {
        // Type comes from msg rather than being fixed; RelationSeqs lists the seqs being
        // acknowledged.
        Type = msg.msg_type
        Sender = msg.sender   //来自
        Receiver = receiver   //发给
        CreatedTime = msg.createTime
        ChatID = msg.chatId
        ID = msg.message_id
        RelationSeqs = relationSeqs
        return jsonStrToByteArray()
    }

    /**
     * 当前消息的回执，发送者与接收者互换
     */
    fun getReceiptMsg(): ByteArray? {
        val sMsgContentBean =
            SMsgContentBean(
                1
            ).initReceiptMsg(
                ID,
                Seq
            )
        // The last two arguments swap roles, so a message from A to B yields a type 9 receipt from
        // B to A; this bean stays unchanged.
        val msgInfo =
            MsgInfoBean(9, ChatID, sMsgContentBean, null,
                null, null, null, null, Util.hashKeyForDisk(MConstant.cusResultBean?.session_id+ UUID.randomUUID().toString()), null, null,
                null, null, Receiver, Sender)
        return msgInfo.jsonStrToByteArray()
    }

    /**
     * Range variant: Sender is the given sender, and Receiver stays at its default empty string.
     */
    fun getReceiptMsg(chatID:String?,sender:String?,seq:Long?, endSeq:Long) :ByteArray?{
        val sMsgContentBean =
            SMsgContentBean(
                1
            ).initReceiptMsg(seq, endSeq)
        val msgInfo =
            MsgInfoBean(9, chatID, sMsgContentBean, null, null, null, null,
                null, Util.hashKeyForDisk(MConstant.cusResultBean?.session_id+ UUID.randomUUID().toString()), null, null, null, null,
                sender)
        return msgInfo.jsonStrToByteArray()
    }


    fun getReceiptMsgBean():ReceiptContentMsgBean?{
        // If decodeMsg gives null, Gson returns null as well.
        return  MConstant.gson.fromJson(
            Content?.decodeMsg(),
            ReceiptContentMsgBean::class.java
        )
    }

    //将接受的msgInfoBean 转成 message
    fun toMessage(): Message? {
        val message = Message()
        // Missing Seq and SendTime become 0, and a missing Content gives contentType 0 and null
        // content.
        message.seq = Seq ?: 0
        message.message_id = ID
        message.content = Content?.decodeMsg();
        message.owner = MConstant.cusResultBean?.session_id
        message.chatId = ChatID
        message.sender = Sender
        message.receive = Receiver
        message.msg_type = Type
        message.sendTime = SendTime ?: 0
        // Every converted message is marked sent successfully, whatever Status held.
        message.msg_status = Constants.SEND_MESSAGE_SUCCESS
        message.contentType = Content?.type ?: 0
        return message
    }


}
