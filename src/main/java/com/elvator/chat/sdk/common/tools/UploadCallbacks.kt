package com.elvator.chat.sdk.common.tools

import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.bean.UploadBean
import com.elvator.chat.sdk.common.listener.PublicCallback
import com.elvator.chat.sdk.common.listener.UploadCallback
import com.elvator.chat.sdk.entity.Message
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

/** A PUT of a file for a web page: back(1) when stored, back(-1) when retries ran out. */
internal class PublicUploadCallback(private val callback: PublicCallback?, private val retryNum: Int, private val request: Request) : Callback {
    override fun onFailure(call: Call, e: IOException) = retry()

    override fun onResponse(call: Call, response: Response) {
        response.close()
        if (response.isSuccessful) callback?.back(1) else retry()
    }

    private fun retry() {
        if (retryNum > 0) OkUploaderFile.startUpload(request, retryNum - 1, callback) else callback?.back(-1)
    }
}

/** A PUT of a message's file: onSuccess with the address when stored, onFailed when retries ran out. */
internal class MessageUploadCallback(private val msg: Message, private val retryNum: Int, private val callback: UploadCallback?, private val request: Request) : Callback {
    override fun onFailure(call: Call, e: IOException) = retry(e.toString())

    override fun onResponse(call: Call, response: Response) {
        response.close()
        if (response.isSuccessful) callback?.onSuccess(msg, DownLoadUrl(request.url.toString())) else retry("HTTP ${response.code}")
    }

    private fun retry(error: String) {
        if (retryNum > 0) OkUploaderFile.startUpload(request, msg, retryNum - 1, callback) else callback?.onFailed(msg, error)
    }
}

/** Hands the stored image's UploadBean (with its resource_key) to the page's callback. */
internal class ImageUploadCallback(private val url: DownLoadUrl, private val bean: UploadBean, private val callback: PublicCallback?) : PublicCallback {
    override fun back(code: Int, any: Any?) {
        callback?.back(code, if (code == 1) bean else null)
    }
}

/** Hands the stored video's UploadBean (with its resource_key) to the page's callback. */
internal class VideoUploadCallback(private val bean: UploadBean, private val url: DownLoadUrl, private val callback: PublicCallback?, private val upload: WsUploadFile) : PublicCallback {
    override fun back(code: Int, any: Any?) {
        callback?.back(code, if (code == 1) bean else null)
    }
}
