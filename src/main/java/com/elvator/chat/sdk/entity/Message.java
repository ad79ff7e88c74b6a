/*
 * Holds one chat message for display in a multi-type list, for storage and for sending. The list
 * adapter calls getItemType, which returns item_type, to choose the row layout. Apart from
 * getContentTxt, every member is a plain getter or setter. No field is checked or derived, so
 * whatever a caller sets is kept exactly as given.
 */
package com.elvator.chat.sdk.entity;

import android.text.Html;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One chat message, as shown, stored and sent. item_type picks the row: 0 a message bubble,
 * 2 a transfer notice, 4 a special (contentType 3) message. msg_status is one of
 * Constants.SEND_MESSAGE_*, or 7 (read receipt sent) and 8 (read by the other side).
 */
public class Message implements MultiItemEntity {
    /**
     * Position of the message within its chat. For a recall notice, SocketHelp puts the recalled
     * message's RelationSeq here, or zero when the frame has none.
     */
    private long seq;
    private long presetSeq;
    private String message_id;
    /**
     * May hold HTML. getContentTxt strips the tags, and StartUploadCallback replaces placeholder
     * words such as img_url, resource_url and num_1 in it once an upload finishes.
     */
    private String content;
    private String owner;
    private String chatId;
    private String sender;
    private String receive;
    /**
     * SocketHelp sets 16 on the bare Message it builds for a recall frame before passing it to
     * notifyUpdateMessageStatus.
     */
    private int msg_type;
    private int chat_type;
    private int contentType;
    /**
     * Backs both getItemType and getItem_type, so setItem_type changes the row layout the adapter
     * picks. SocketHelp sets 2 here for frames of Type 13 before saving them.
     */
    private int item_type;
    private int msg_status;
    private int read_num;
    private long sendTime;
    private long createTime;
    /**
     * Seq of the message this one answers. reply_msg can carry that message itself as a nested
     * full Message.
     */
    private long reply_seq;
    private Message reply_msg;
    private String hint;
    private boolean self;
    private String image_path;
    private String image_thumb_path;
    /**
     * For images, StartUploadCallback writes image_width into the num_1 placeholder and
     * image_height into num_2.
     */
    private int image_width;
    private int image_height;
    private String video_path;
    private String video_thumb_path;
    /**
     * For videos, StartUploadCallback uses the thumbnail width and height for num_1 and num_2
     * instead of the image size.
     */
    private int video_thumb_width;
    private int video_thumb_height;
    /**
     * Written into the num_3 placeholder by StartUploadCallback for both images and videos.
     */
    private int duration;

    @Override
    public int getItemType() {
        // The same value as getItem_type, since both accessors read the one field.
        return item_type;
    }

    /** The content as plain text (HTML tags dropped). */
    public String getContentTxt() {
        // Null content gives an empty string, never null. Otherwise the HTML is parsed in legacy
        // mode, turned into plain text and trimmed, so "<b>hi</b> " becomes "hi".
        return content == null ? "" : Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public long getPresetSeq() {
        return presetSeq;
    }

    public void setPresetSeq(long presetSeq) {
        this.presetSeq = presetSeq;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceive() {
        return receive;
    }

    public void setReceive(String receive) {
        this.receive = receive;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public int getMsg_status() {
        return msg_status;
    }

    public void setMsg_status(int msg_status) {
        this.msg_status = msg_status;
    }

    public int getRead_num() {
        return read_num;
    }

    public void setRead_num(int read_num) {
        this.read_num = read_num;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getReply_seq() {
        return reply_seq;
    }

    public void setReply_seq(long reply_seq) {
        this.reply_seq = reply_seq;
    }

    public Message getReply_msg() {
        return reply_msg;
    }

    public void setReply_msg(Message reply_msg) {
        this.reply_msg = reply_msg;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean getSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getImage_thumb_path() {
        return image_thumb_path;
    }

    public void setImage_thumb_path(String image_thumb_path) {
        this.image_thumb_path = image_thumb_path;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public int getImage_height() {
        return image_height;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getVideo_thumb_path() {
        return video_thumb_path;
    }

    public void setVideo_thumb_path(String video_thumb_path) {
        this.video_thumb_path = video_thumb_path;
    }

    public int getVideo_thumb_width() {
        return video_thumb_width;
    }

    public void setVideo_thumb_width(int video_thumb_width) {
        this.video_thumb_width = video_thumb_width;
    }

    public int getVideo_thumb_height() {
        return video_thumb_height;
    }

    public void setVideo_thumb_height(int video_thumb_height) {
        this.video_thumb_height = video_thumb_height;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
