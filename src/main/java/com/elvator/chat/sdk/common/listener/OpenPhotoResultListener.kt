package com.elvator.chat.sdk.common.listener

import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.WsUploadFile
import com.google.gson.Gson
import com.star.sdk.picselection.bean.LocalMediaBean
import com.star.sdk.picselection.listener.PicOnResultCallbackListener

/**
 * A page's picked file: uploaded, then the page's JS callback gets the UploadBean (resource_key)
 * as JSON, or "" when the upload failed.
 */
class OpenPhotoResultListener(private val jsi: JavaScriptInterface, private val maxSize: Int, private val callback: String) :
    PicOnResultCallbackListener {

    override fun onResult(bean: LocalMediaBean?) {
        bean ?: return
        WsUploadFile(jsi.activity).startUpload(bean, object : PublicCallback {
            override fun back(code: Int, any: Any?) {
                jsi.jsCallback.jsCallback(jsi.webView, 1, if (any == null) "" else Gson().toJson(any), callback)
            }
        })
    }

    override fun onFailure(code: Int, msg: String?) {
        WCommonUtil.wLogE("网页选择文件失败：$code $msg")
    }
}
