package com.elvator.chat.sdk.utils

import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.bean.MsgInfoBean
import com.elvator.chat.sdk.common.listener.UploadCallback
import com.elvator.chat.sdk.common.tools.OkUploaderFile
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.socket.SocketUtil

/**
 * Once the upload address is issued, puts the file there; once stored, writes the address and
 * resource key into the message's HTML template and sends the message over the socket.
 */
internal open class StartUploadCallback(private val isVideo: Boolean, private val path: String?, private val mediaUtils: MediaUtils) : UploadCallback {
    override fun onSuccess(msg: Message, url: DownLoadUrl) {
        OkUploaderFile.uploadFile(url.url, path, msg, isVideo, object : UploadCallback {
            override fun onSuccess(msg: Message, uploadedUrl: DownLoadUrl) {
                val key = url.resource_key ?: ""
                val address = url.url?.substringBefore('?') ?: ""
                msg.content = msg.content?.replace("img_url", address)?.replace("url_1", address)
                    ?.replace("resource_url_2", key)?.replace("resource_url", key)
                    ?.replace("num_1", "${if (isVideo) msg.video_thumb_width else msg.image_width}")
                    ?.replace("num_2", "${if (isVideo) msg.video_thumb_height else msg.image_height}")
                    ?.replace("num_3", "${msg.duration}")
                SocketUtil.getInstance(ChatApplication.INSTANT).sendMessage(msg, 0, MsgInfoBean().getCommonMsg(msg))
            }

            override fun onFailed(msg: Message, error: String?) = this@StartUploadCallback.onFailed(msg, error)
        })
    }

    override fun onFailed(msg: Message, error: String?) {
        SocketUtil.getInstance(ChatApplication.INSTANT).setMsgFailed(msg)
    }
}

/** The same for a file sent again from its local path. */
internal class SendMediaUploadCallback(path: String?, isVideo: Boolean, mediaUtils: MediaUtils) : StartUploadCallback(isVideo, path, mediaUtils)
