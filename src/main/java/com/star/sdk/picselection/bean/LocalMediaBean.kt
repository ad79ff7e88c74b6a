package com.star.sdk.picselection.bean

import android.net.Uri

/**
 * One picked picture or video. Pictures fill originalImgPath, width, height and, when compression
 * is on, compressImgPath; videos fill videoPath and duration (ms). Paths are null where the
 * provider does not tell the file's path.
 */
data class LocalMediaBean(
    var uri: Uri? = null,
    var mimeType: String = "",
    var fileName: String? = null,
    var originalImgPath: String? = null,
    var compressImgPath: String? = null,
    var videoPath: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    var duration: Long = 0
)
