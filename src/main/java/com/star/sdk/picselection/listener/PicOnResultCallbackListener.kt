package com.star.sdk.picselection.listener

import com.star.sdk.picselection.bean.LocalMediaBean

interface PicOnResultCallbackListener {
    fun onResult(bean: LocalMediaBean?)

    /**
     * @param code one of the PictureSelection.CODE_* values
     */
    fun onFailure(code: Int, msg: String?)
}
