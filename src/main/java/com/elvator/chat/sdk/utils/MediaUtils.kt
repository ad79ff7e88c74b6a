/*
 * Turns a picked image or video into an outgoing chat message, saves it locally as sending, then
 * starts its upload through ConnectionUtil. uploadFile copies routing fields into a fresh Message
 * and fills either the video fields (with a cover frame saved as a jpg) or the image paths and
 * sizes. buildMediaMessage then stamps the sender, status and id, saves the message and calls
 * startUpload. sendMedia is a separate entry that uploads a raw path and marks the message failed
 * when the path is empty. The Context lives in the companion and is set only by the first
 * getInstance call.
 */
package com.elvator.chat.sdk.utils

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.star.sdk.picselection.bean.LocalMediaBean
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.http.ConnectionUtil
import com.elvator.chat.sdk.listener.Callback
import com.elvator.chat.sdk.socket.SocketUtil

import java.io.File
import java.util.UUID

class MediaUtils {
    // <img src="" data-src="" width="" height="" resource-key="" data-resource-key="">
    private val imageStyle =
        "<img src=\"img_url\" data-src=\"data_2\" width=\"num_1\" height=\"num_2\" resource-key=\"resource_url\" data-resource-key=\"resource_url_2\">"
    private val videoStyle =
        "<video src=\"url_1\" data-image=\"url_2\" width=\"num_1\" height=\"num_2\" duration=\"num_3\" resource-key=\"resource_url\" data-resource-key=\"resource_url_2\">"

    companion object {
        private lateinit var mContext: Context
        private var instance: MediaUtils? = null

        /**
         * Synchronized so that concurrent first calls create a single instance; the context passed
         * on later calls is ignored.
         */
        @Synchronized
        fun getInstance(context: Context): MediaUtils {
            if (instance == null) {
                mContext = context
                instance = MediaUtils()
            }
            return instance!!
        }
    }

    //打包上传图片
    internal fun sendMedia(path: String?, isVideo: Boolean, msgBean: Message?) {
        if (TextUtils.isEmpty(path)) {
            //发送失败
            SocketUtil.getInstance(ChatApplication.INSTANT).setMsgFailed(msgBean)
            return
        }
        var suffix = WCommonUtil.getFileSuffix(path)
        // Fallback takes the text after the last dot; a name with no dot gives index -1 + 1 = 0,
        // so "clip" yields the whole name "clip".
        if (TextUtils.isEmpty(suffix)) {
            val fileName = File(path).name
            suffix = fileName.substring(fileName.lastIndexOf(".") + 1)
        }
        ConnectionUtil.getInstance().uploadFileUrl(
            if (isVideo) "video" else "image",
            MConstant.cusResultBean?.session_id, suffix, msgBean,
            SendMediaUploadCallback(path, isVideo,this)
        )
    }

    /**
     * 发送视频处理
     */
    private fun uploadFileVideo(m: Message, localMedia: LocalMediaBean, callback: Callback?) {
        // Times are in whole seconds.
        m.sendTime = System.currentTimeMillis() / 1000
        m.content = videoStyle
        val bitmap = Util.getVideoThumbnail(localMedia.videoPath, 1, mContext)
        var cover: File? = null
        if (bitmap != null) {
            //保存封面
            cover = Util.saveBitmap(
                System.currentTimeMillis().toString() + ".jpg",
                bitmap,mContext
            )
            // Without a saved cover, the thumbnail path stays unset, but the width and height are
            // still taken from the bitmap.
            if (cover != null) {
                m.video_thumb_path = cover.path
            }
            m.video_thumb_width = bitmap.width //封面宽高
            m.video_thumb_height = bitmap.height
        }
        m.video_path = localMedia.videoPath
        // Integer division drops the remainder, e.g. 12500 becomes 12.
        m.duration= localMedia.duration.toInt()/1000

        buildMediaMessage(m, callback, Uri.parse(localMedia.videoPath), true)
    }

    /**
     * 构建媒体消息，入库后开始上传
     */
    private fun buildMediaMessage(m: Message, callback: Callback?, file_uri: Uri?, isVideo: Boolean) {
        //先入库预创建
        m.item_type = 0//左 右则自己定义
        m.self = true
        m.contentType = 2
        m.createTime = System.currentTimeMillis() / 1000
        m.sender = MConstant.cusResultBean?.session_id
        m.msg_status = Constants.SEND_MESSAGE_LOADING//发送中
        // Hashing the session id plus a random UUID gives each message its own key; a null session
        // id is concatenated as the text "null".
        m.message_id = Util.hashKeyForDisk(MConstant.cusResultBean?.session_id + UUID.randomUUID())

        // The message is saved before the upload starts, so a local record exists while it is
        // sending.
        IMDataBase.getInstance(mContext).saveMessage(m, false)
        startUpload(m, callback, isVideo)

    }

    fun startUpload(msgBean: Message, callback: Callback?, isVideo: Boolean) {
        // The callback fires before the upload, with the message still in its loading status.
        callback?.back(msgBean)//预创建回调
        // Images upload the compressed copy, not the original.
        val path = if (isVideo) msgBean.video_path else msgBean.image_thumb_path//压缩图
        var suffix = WCommonUtil.getFileSuffix(path)
        if (TextUtils.isEmpty(suffix)) {//后缀为空
            suffix = if (isVideo) "mp4" else "jpg"
        }
        ConnectionUtil.getInstance().uploadFileUrl(if (isVideo) "video" else "image",
            MConstant.cusResultBean?.session_id, suffix, msgBean,
            StartUploadCallback(isVideo, path,this))
    }

    /**
     * Only routing fields are copied; if neither branch matches, nothing is saved and the callback
     * is never called.
     */
    fun uploadFile(m: Message, localMedia: LocalMediaBean, callback: Callback?) {
        val message = Message()
        message.chatId = m.chatId
        message.chat_type = m.chat_type
        message.receive = m.receive
        message.msg_type = m.msg_type
        message.presetSeq = m.presetSeq

        // A video mime type with an empty videoPath falls through to the image branch.
        if (localMedia.mimeType.startsWith("video") && !TextUtils.isEmpty(
                localMedia.videoPath
            )
        ) { //视频
            uploadFileVideo(message, localMedia, callback)
        } else if (!TextUtils.isEmpty(localMedia.originalImgPath)) {
            message.sendTime = System.currentTimeMillis() / 1000
            message.content = imageStyle
            message.image_path = localMedia.originalImgPath//原图路径
            message.image_thumb_path = localMedia.compressImgPath//本地 压缩图路径
            message.image_height = localMedia.height//图片宽高
            message.image_width = localMedia.width

            buildMediaMessage(message, callback, null, false)
        }
    }
}
