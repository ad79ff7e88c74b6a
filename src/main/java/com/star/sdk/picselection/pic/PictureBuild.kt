/*
 * Collects picker options through chainable setters that return this builder: mime type, crop
 * size, compression quality and file-size limits. It holds a PictureSelection created by the
 * constructor for the given host, and build hands back that same object on every call.
 */
package com.star.sdk.picselection.pic

import android.app.Activity

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class PictureBuild {

    /**
     * 选取类型
     * MIMETYPE_ALL = 0 全部
     * MIMETYPE_IMAGE = 1 图片类型
     * MIMETYPE_VIDEO = 2 视频类型
     * MIMETYPE_AUDIO = 3 音频类型
     * MIMETYPE_IMAGE_AND_VIDEO = 4 图片和视频类型
     */
    var mimeType = 1
        private set

    /**
     * 是否裁剪 默认不裁剪
     */
    var isCrop = false

    /**
     * 裁剪宽高
     */
    private var outputX = 300
    private var outputY = 300

    /**
     * 是否压缩 默认不压缩
     */
    var isCompression = false


    /**
     * 压缩质量 0-100
     */
    var quality = 20
        private set

    /**
     * 图片文件大小选择限制 默认不限制 KB
     */
    var maxImgFileSize = 0
        private set
    /**
     * 视频文件大小选择限制 默认不限制 KB
     */
    var maxVideoFileSize = 0
        private set

    private val pictureSelection: PictureSelection

    /**
     * Overload resolution picks the most specific host type, so an AppCompatActivity lands here
     * rather than in the FragmentActivity or Activity constructors.
     */
    constructor(activity: AppCompatActivity) {
        pictureSelection = PictureSelection(activity)
    }

    constructor(activity: FragmentActivity) {
        pictureSelection = PictureSelection(activity)
    }

    constructor(fragment: Fragment) {
        pictureSelection = PictureSelection(fragment)
    }


    constructor(activity: Activity) {
        pictureSelection = PictureSelection(activity)
    }


    fun build(): PictureSelection {
        return pictureSelection
    }


    /**
     * 压缩质量 0-100
     */
    fun setQuality(quality: Int = 20) = apply {
        // Out-of-range values are ignored, and the previous quality, 20 by default, stays.
        if (quality in 0..100)
            this.quality = quality
    }

    /**
     * 图片文件大小选择限制 默认不限制 KB
     */
    fun setMaxImgFileSize(maxImgFileSize: Int) = apply {
        // Stored in bytes, so 500 becomes 512000, while 0 stays 0 for no limit. Inputs above
        // 2097151 overflow Int.
        this.maxImgFileSize = maxImgFileSize * 1024
    }

    /**
     * 视频文件大小选择限制 默认不限制
     */
    fun setMaxVideoFileSize(maxVideoFileSize: Int) = apply {
        this.maxVideoFileSize = maxVideoFileSize * 1024
    }

    fun isCrop(isCrop: Boolean) = apply {
        this.isCrop = isCrop
    }

    fun isCompression(isCompression: Boolean) = apply {
        this.isCompression = isCompression
    }

    /**
     * Called without arguments, it resets the crop output to 300 by 300.
     */
    fun setCropXY(outputX: Int = 300, outputY: Int = 300) = apply {
        this.outputX = outputX
        this.outputY = outputY
    }

    /**
     * Codes outside 0..4 are ignored, keeping the previous type, which is image by default.
     */
    fun setMimeType(mimeType: Int) = apply {
        if (mimeType in 0..4) {
            this.mimeType = mimeType
        }
    }

    /**
     * 获取裁剪宽度
     */
    fun getCropOutputX() = outputX

    /**
     * 获取裁剪高度
     */
    fun getCropOutputY() = outputY

    companion object {
        /**
         * 可选类型 全部
         */
        const val MIMETYPE_ALL = 0

        /**
         * 可选类型 图片
         */
        const val MIMETYPE_IMAGE = 1

        /**
         * 可选类型 视频
         */
        const val MIMETYPE_VIDEO = 2

        /**
         * 可选类型 音频
         */
        const val MIMETYPE_AUDIO = 3

        /**
         * 可选类型 图片和视频
         */
        const val MIMETYPE_IMAGE_AND_VIDEO = 4
    }

}
