package com.elvator.chat.sdk.http

import com.elvator.chat.sdk.common.listener.UploadCallback
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.listener.Callback
import com.elvator.chat.sdk.vm.ChatViewModel

/** Asks the gateway for upload addresses (the chat view model's upLoadAwsUrl). */
class ConnectionUtil private constructor() {
    private val viewModel by lazy { ChatViewModel() }

    /** cb gets the DownLoadUrl, or null on failure. */
    fun uploadFileUrl(type: String, sessionId: String?, suffix: String?, cb: (Any?) -> Unit) {
        viewModel.upLoadAwsUrl(type, sessionId ?: "", suffix ?: "", Callback { cb(it) })
    }

    fun uploadFileUrl(type: String, sessionId: String?, suffix: String?, msg: Message?, cb: UploadCallback) {
        viewModel.upLoadAwsUrl(type, sessionId ?: "", suffix ?: "", msg ?: Message(), cb)
    }

    companion object {
        private val sInstance by lazy { ConnectionUtil() }

        @JvmStatic
        fun getInstance() = sInstance
    }
}
