/*
 * Holds one image or video chat entry, with null-safe accessors over its optional fields.
 */
package com.elvator.chat.sdk.bean

/**
 * 图片 视频结果
 */
data class ImgListBean(
    var imgPath: String? = null,
    var thumbPath: String? = null,
    var videoUrl: String? = null,
    var imgType: Int = 0,
    var msgId: String? = null,
    var nickName: String? = null,
    var sendTime: Long? = null,
    var headPath: String? = null,
    var txtContent: String? = null,
    var txtContentCharSequence: CharSequence? = null,
    var width: Float? = null,
    var height: Float? = null,
    var duration: String? = "0",
) {
    /**
     * Prefers thumbPath and falls back to imgPath, so it is null only when both are.
     */
    fun getThumbUrl(): String? {
        return this.thumbPath ?: this.imgPath
    }

    /**
     * A missing height reads as 0f, so callers always get a non-null Float.
     */
    val imgHeight: Float
        get() = this.height ?: 0f

    val imgWidth: Float
        get() = this.width ?: 0f
}
