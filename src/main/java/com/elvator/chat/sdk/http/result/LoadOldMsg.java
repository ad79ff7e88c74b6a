/*
 * Holds one chat message record with a nested Content body and an optional nested reply of the
 * same type, and converts it into the Message entity. toMessage copies the fields across, maps
 * status 2 to message type 16, encodes the reply into reply_seq and reply_msg, and derives
 * item_type from the content type and the record type. updateLocalSeq separately writes this
 * record's seq into the local database, keyed by chat_id and id.
 */
package com.elvator.chat.sdk.http.result;

import android.content.Context;

import com.elvator.chat.sdk.Constants;
import com.elvator.chat.sdk.common.tools.MConstant;
import com.elvator.chat.sdk.database.IMDataBase;
import com.elvator.chat.sdk.entity.Message;

import java.util.Objects;

public class LoadOldMsg {

    /**
     * Inner class holding the body text and its content type; toMessage copies type into
     * contentType and msg into content.
     */
    public class Content {
        private String msg;
        private int type;

        public String getMsg() {
            return msg;
        }

        public int getType() {
            return type;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    private String chat_id;
    private Content content;
    private long created_time;
    private String id;
    private int read_number;
    private int receipt_status;
    private String receiver;
    private Long relation_seq;
    /**
     * A reply is a record of this same class, but only one level is converted, because toReplyMsg
     * ignores the reply's own reply_msg.
     */
    private LoadOldMsg reply_msg;
    private long send_time;
    private String sender;
    private long seq;
    private int status;
    private int type;

    /**
     * Builds a reduced Message carrying only seq, message type, content type, content and sender.
     * toMessage calls it on reply_msg and passes reply_msg as the argument, so only the argument's
     * fields are read. msg.content must be non-null, because its fields are read without a check.
     */
    private Message toReplyMsg(LoadOldMsg msg) {
        if (msg != null) {
            Message message = new Message();
            message.setSeq(msg.seq);
            // Status 2 replaces the record type with 16, so status 2 with type 1 yields msg_type
            // 16; any other status keeps the type.
            message.setMsg_type(2 == msg.status ? 16 : msg.type);
            message.setContentType(msg.content.type);
            message.setContent(msg.content.msg);
            message.setSender(msg.sender);
            return message;
        }
        return null;
    }

    public String getChat_id() {
        return chat_id;
    }

    public Content getContent() {
        return content;
    }

    public long getCreated_time() {
        return created_time;
    }

    public String getId() {
        return id;
    }

    public int getRead_number() {
        return read_number;
    }

    public int getReceipt_status() {
        return receipt_status;
    }

    public String getReceiver() {
        return receiver;
    }

    public Long getRelation_seq() {
        return relation_seq;
    }

    public LoadOldMsg getReply_msg() {
        return reply_msg;
    }

    public long getSend_time() {
        return send_time;
    }

    public String getSender() {
        return sender;
    }

    public long getSeq() {
        return seq;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRead_number(int read_number) {
        this.read_number = read_number;
    }

    public void setReceipt_status(int receipt_status) {
        this.receipt_status = receipt_status;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setRelation_seq(Long relation_seq) {
        this.relation_seq = relation_seq;
    }

    public void setReply_msg(LoadOldMsg reply_msg) {
        this.reply_msg = reply_msg;
    }

    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Message toMessage() {
        Message message = new Message();
        message.setRead_num(read_number);
        message.setMessage_id(id);
        message.setChatId(chat_id);
        message.setReceive(receiver);
        message.setSender(sender);
        message.setSeq(seq);
        message.setChat_type(type);
        message.setSendTime(send_time);
        //撤回
        message.setMsg_type(2 == status ? 16 : type);
        // Every converted record is marked as sent successfully, whatever its status.
        message.setMsg_status(Constants.SEND_MESSAGE_SUCCESS);
        //回复消息
        if (reply_msg != null) {
            // The sign of reply_seq records whether the replied-to message has status 2: its seq
            // 42 becomes -42 and no reply body is attached.
            if (2 == reply_msg.status) {
                message.setReply_seq(-reply_msg.seq);
            } else {
                message.setReply_seq(reply_msg.seq);
                message.setReply_msg(reply_msg.toReplyMsg(reply_msg));
            }
        }

        // With no content, contentType, item_type and content keep the Message defaults.
        if (content != null) {
            final int contentType = content.type;
            message.setContentType(contentType);
            // Content type 3 gives item_type 4; every other content type gives 0.
            message.setItem_type(contentType == 3 ? 4 : 0);
            message.setContent(content.msg);
        }
        //处理转接消息
        if (type == 13) {
            // This block runs after the content block, so type 13 overrides the earlier item_type
            // with 2. requireNonNull throws if MConstant holds no cus result bean.
            message.setItem_type(2);
            message.setOwner(Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id());
        }
        return message;
    }

    /**
     * Stores this record's seq against its chat_id and message id in the local database; a null
     * context makes this a no-op.
     */
    public void updateLocalSeq(Context context) {
        if (context != null) {
            IMDataBase.getInstance(context).updateMsgSeq(chat_id, id, seq);
        }
    }
}
