/*
 * Uploads one picked media item in two steps: ConnectionUtil first asks for an upload URL and
 * resource key for the media type and session, then OkUploaderFile sends the local file to that
 * URL with a callback object holding the UploadBean and the caller's PublicCallback. Video and
 * image are told apart only by a mime type starting with "video". If the URL request yields null,
 * the caller gets -1 and no upload starts.
 */
package com.elvator.chat.sdk.common.tools

import android.content.Context
import com.google.gson.Gson
import com.star.sdk.picselection.bean.LocalMediaBean
import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.bean.UploadBean
import com.elvator.chat.sdk.common.listener.PublicCallback
import com.elvator.chat.sdk.http.ConnectionUtil

class WsUploadFile(val context: Context) {

    private val _gson: Gson by lazy {
        Gson()
    }

    fun startUpload(localMedia: LocalMediaBean,callback: PublicCallback?){
        val isVideo = localMedia.mimeType.startsWith("video")

        val uploadBean = UploadBean(
            file_name = localMedia.fileName,
            type = if (isVideo) "video" else "image"
        )
        val suffix = when {
            isVideo -> "mp4"
            else -> "jpg"
        }
        ConnectionUtil.getInstance().uploadFileUrl(uploadBean.type, MConstant.cusResultBean?.session_id,suffix){
            if (null == it){
                callback?.back(-1)
            }else{
                val uploadUrl = it as DownLoadUrl
                uploadBean.resource_key = uploadUrl.resource_key
                if (isVideo) {
                    OkUploaderFile.uploadFile(uploadUrl.url, localMedia.videoPath,isVideo, VideoUploadCallback(uploadBean,uploadUrl,callback,this))
                } else {
                    // An image sends its compressed copy when compressImgPath is non-null,
                    // otherwise the original file.
                    OkUploaderFile.uploadFile(uploadUrl.url, localMedia.compressImgPath?:localMedia.originalImgPath,isVideo, ImageUploadCallback(uploadUrl,uploadBean,callback))
                }
            }
        }
    }

}
