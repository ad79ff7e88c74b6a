package com.elvator.chat.sdk.common.listener

import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.entity.Message

/**
 * Steps of a message's media upload: the upload address was issued, or the file went up (url is
 * the issued address), or a step failed.
 */
interface UploadCallback {
    fun onSuccess(msg: Message, url: DownLoadUrl) {}
    fun onFailed(msg: Message, error: String?) {}
}
