package com.elvator.chat.sdk.control

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.bean.MsgInfoBean
import com.elvator.chat.sdk.bean.UnreadReceiveMsgBean
import com.elvator.chat.sdk.common.listener.ImgClickBackListener
import com.elvator.chat.sdk.common.tools.GlideUtils.htmlImageGetter
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.MyTagHandler
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.view.WTextView
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.utils.MediaUtils
import com.elvator.chat.sdk.utils.Util
import com.star.sdk.picselection.bean.LocalMediaBean
import com.star.sdk.picselection.listener.PicOnResultCallbackListener
import com.star.sdk.picselection.pic.PictureBuild
import com.star.sdk.picselection.pic.PictureSelection
import java.util.UUID

/** Message work shared by the chat screen, its view model and its dialogs. */
class ChatControl(private val activity: Activity? = null) {

    /** The highest seq known in the list: what a message added now follows. */
    fun getPresetSeq(list: List<Message>, any: Any?): Long = list.maxOfOrNull { maxOf(it.seq, it.presetSeq) } ?: 0L

    fun openCamera(activity: Activity, msg: Message, callback: (Message) -> Unit) =
        pick(activity, msg, PictureBuild.MIMETYPE_IMAGE, true, callback)

    fun openPhoto(activity: Activity, msg: Message, callback: (Message) -> Unit) =
        pick(activity, msg, PictureBuild.MIMETYPE_IMAGE_AND_VIDEO, false, callback)

    /**
     * The photo taken or the file picked becomes a media message: shown at once (callback), then
     * uploaded and sent.
     */
    private fun pick(activity: Activity, msg: Message, mimeType: Int, camera: Boolean, callback: (Message) -> Unit) {
        val maxSize = MConstant.appConfigBean?.max_media_size ?: 0 // MB, as the web page's picker takes it
        val selection = PictureSelection.pictureBuild(activity as AppCompatActivity).setMaxVideoFileSize(maxSize * 1024)
            .setMaxImgFileSize(maxSize * 1024).isCompression(true).setMimeType(mimeType).build()
        val listener = object : PicOnResultCallbackListener {
            override fun onResult(bean: LocalMediaBean?) {
                bean ?: return
                MediaUtils.getInstance(activity).uploadFile(msg, bean) { callback(it as Message) }
            }

            override fun onFailure(code: Int, msg: String?) {
                WCommonUtil.wLogE("选择图片失败：$code $msg")
            }
        }
        if (camera) selection.openCamera(listener) else selection.openPhoto(listener)
    }

    /**
     * One read receipt (Type 17) for the given received messages, listing their seqs; the rows turn
     * "read" when its acknowledgement names the receipt's id.
     */
    fun sendReadReceiveMsg(items: List<Message>) {
        val first = items.firstOrNull() ?: return
        val sessionId = MConstant.cusResultBean?.session_id
        val receipt = Message()
        receipt.msg_type = 17
        receipt.chatId = first.chatId
        receipt.sender = sessionId
        receipt.createTime = MConstant.getCurrentUtcTime() / 1000
        receipt.message_id = Util.hashKeyForDisk(sessionId + UUID.randomUUID())
        val socketUtil = SocketUtil.getInstance(activity ?: ChatApplication.INSTANT)
        socketUtil.readMsgMap[receipt.message_id] = UnreadReceiveMsgBean(items)
        socketUtil.sendMessage(MsgInfoBean().getReadReceiveMsg(receipt, first.sender, ArrayList(items.map { it.seq })))
    }

    /** A special message (contentType 3) is drawn by its own row type. */
    fun formattingData(msg: Message): Message {
        if (msg.contentType == 3) msg.item_type = 4
        return msg
    }

    /**
     * Draws a rich (HTML) message into the container; with richTextIsOnClickListener a tap on a
     * picture reaches the listener.
     */
    fun analysisRichText(
        list: List<Message>, msg: Message, container: ViewGroup, needSpListener: Boolean,
        richTextIsOnClickListener: Boolean, itemWidth: Float, maxWidth: Int, downFileIcon: Int,
        imgClickBackListener: ImgClickBackListener? = null
    ) {
        container.removeAllViews()
        val text = WTextView(container.context)
        text.maxWidth = itemWidth.toInt()
        richText(text, msg, itemWidth.toInt(), imgClickBackListener?.takeIf { richTextIsOnClickListener })
        container.addView(text)
    }

    /**
     * A media message's HTML into the text view, each picture loaded no wider than maxWidth: an
     * image (the own compressed copy while there is one), a video as its thumbnail (its first frame
     * when it has none). With a listener, a tap on a picture reaches it.
     */
    fun richText(text: TextView, msg: Message, maxWidth: Int, listener: ImgClickBackListener? = null) {
        val html = msg.content?.replace(Regex("<(img|video)\\b[^>]*>")) { tag ->
            val attrs = Regex("([\\w-]+)=\"([^\"]*)\"").findAll(tag.value).associate { it.groupValues[1] to it.groupValues[2] }
            val picture = if (tag.groupValues[1] == "video") {
                ImgListBean(imgPath = attrs["src"], thumbPath = msg.video_thumb_path ?: attrs["data-image"], videoUrl = attrs["src"])
            } else ImgListBean(imgPath = attrs["src"], thumbPath = msg.image_thumb_path)
            "<img src=\"${picture.getThumbUrl()}\">"
        }
        WCommonUtil.htmlToString(text, html, true, text.htmlImageGetter(maxWidth), listener?.let { MyTagHandler(it) })
    }
}
