/*
 * Uploads a local image or video file to a given URL as the raw body of an HTTP PUT, over one
 * shared OkHttp client that is built lazily. Each uploadFile variant checks the url and path,
 * builds the request and passes it with maxRetryNum to a startUpload overload, which enqueues it
 * asynchronously. One path reports to an UploadCallback tied to a chat Message and marks that
 * message failed on bad input; the other reports to a PublicCallback. Response handling and any
 * retry live in the callback objects that startUpload creates.
 */
package com.elvator.chat.sdk.common.tools

import android.text.TextUtils

import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.common.listener.PublicCallback
import com.elvator.chat.sdk.common.listener.UploadCallback
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.socket.SocketUtil
import com.star.sdk.network.tools.NConstant

import java.io.File
import java.util.concurrent.TimeUnit


import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.logging.HttpLoggingInterceptor

object OkUploaderFile {
    private const val maxRetryNum = 5
    /**
     * One client is built on first use and shared by every upload; the full-body logger is
     * attached only when NConstant.isDeBug is true.
     */
    private val okHttpClient by lazy {
        val builder = OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES)//连接超时
            .readTimeout(5, TimeUnit.MINUTES)//读取超时
            .writeTimeout(5, TimeUnit.MINUTES)//写入超时
        if (NConstant.isDeBug) {
            builder.addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY })
        }
        builder.build()
    }
    /**
     * Each media type is parsed once, on first use; toMediaTypeOrNull yields null rather than
     * throwing when a string cannot be parsed.
     */
    private val videoMediaType by lazy { "video/*".toMediaTypeOrNull() }
    private val imgMediaType by lazy { "image/*".toMediaTypeOrNull() }

    /**
     * Enqueues the call on OkHttp's dispatcher and returns at once; the callback object receives
     * the request and the retry number along with the caller's callback.
     */
    internal fun startUpload(request: Request, retryNum: Int = 0, callback: PublicCallback?) {
        okHttpClient.newCall(request).enqueue(PublicUploadCallback(callback, retryNum, request))
    }

    internal fun startUpload(request: Request, msg: Message, retryNum: Int = 0, callback: UploadCallback?) {
        okHttpClient.newCall(request).enqueue(MessageUploadCallback(msg, retryNum, callback, request))
    }

    /**
     *服务器上传链接，五个参数的版本
     */
    fun uploadFile(url: String?, path: String?, msg: Message, isVideo: Boolean, callback: UploadCallback?) {
        // An empty path or upload url marks the message failed through SocketUtil and returns;
        // the callback is never called.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(url)) {
            WCommonUtil.wLogE("文件路径或上传链接不能为空")
            SocketUtil.getInstance(ChatApplication.INSTANT).setMsgFailed(msg)
            return
        }
        val file = File(path)
        if (!file.exists()) {
            WCommonUtil.wLogE("此文件不存在 path:$path")
            SocketUtil.getInstance(ChatApplication.INSTANT).setMsgFailed(msg)
            return
        }

        // The file is read when the request is sent, not here, and the body is the file bytes
        // alone, with no multipart wrapper.
        val body = file.asRequestBody(if (isVideo) videoMediaType else imgMediaType)
        // The url was checked non-empty above, so the !! below does not throw.
        val request = Request.Builder()
            .url(url!!)
            .put(body)
            .build()
        // Starts at maxRetryNum (5), not at the overload's default of 0.
        startUpload(request, msg, maxRetryNum, callback)
    }

    /**
     *服务器上传链接3个参数，1个参数回调的版本
     */
    fun uploadFile(
        url: String?, path: String?, isVideo: Boolean, callback: PublicCallback?
    ) {
        // An empty url, an empty path or a missing file reports -1 with null data and sends no
        // request.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            callback?.back(-1, null)
            return
        }
        val file = File(path)
        if (!file.exists()) {
            callback?.back(-1, null)
            return
        }
        val body = file.asRequestBody(if (isVideo) videoMediaType else imgMediaType)
        val request = Request.Builder()
            .url(url!!)
            .put(body)
            .build()
        startUpload(request, maxRetryNum, callback)
    }

}
