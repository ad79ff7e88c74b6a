/*
 * Gives picture-selection subclasses helpers that depend on a host, so subclasses must set context
 * before hasAlbumApp or hasCamera and activity before requestPermission. It also maps PictureBuild
 * mime-type codes to MIME strings.
 */
package com.star.sdk.picselection.pic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore

import androidx.core.content.ContextCompat

abstract class BasePictureSelect {

    //打开其他的Activity所需
    protected var activity: Activity? = null
    protected var context: Context? = null

    fun getMimetype(mimeType: Int) = when (mimeType) {
        PictureBuild.MIMETYPE_ALL -> "*/*"
        PictureBuild.MIMETYPE_IMAGE -> "image/*"
        PictureBuild.MIMETYPE_VIDEO -> "video/*"
        PictureBuild.MIMETYPE_AUDIO -> "audio/*"
        else -> "*/*"
    }

    fun getMimetypes(mimeType: Int) = when (mimeType) {
        PictureBuild.MIMETYPE_ALL -> arrayOf("*/*")
        PictureBuild.MIMETYPE_IMAGE -> arrayOf("image/*")
        PictureBuild.MIMETYPE_VIDEO -> arrayOf("video/*")
        PictureBuild.MIMETYPE_AUDIO -> arrayOf("audio/*")
        PictureBuild.MIMETYPE_IMAGE_AND_VIDEO -> arrayOf("image/*", "video/*")
        else -> arrayOf("*/*")
    }

    /**
     * 判断是否有系统相册
     * */
    fun hasAlbumApp(): Boolean {
        // Any failure, including a null context hitting !!, yields false rather than an exception.
        return try {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            val components =
                context!!.packageManager.queryIntentActivities(intent, 0)
            components.isNotEmpty()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 判断手机是否有摄像头
     * */
    fun hasCamera(): Boolean {
        // FEATURE_CAMERA_ANY counts front, back or external cameras; a null context throws here
        // because nothing catches it.
        return context!!.packageManager
            .hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }

    /**
     * Returns true only when a system request was launched, and false when activity is null or
     * everything is already granted. The results arrive at the activity's own
     * onRequestPermissionsResult, not here.
     */
    fun requestPermission(permission: Array<String>, requestPermissionCode: Int): Boolean {
        var requested = false
        activity?.apply {
            val applyPermission = arrayListOf<String>()
            permission.forEach {
                if (ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED) {
                    applyPermission.add(it)
                }
            }
            //申请权限
            if (applyPermission.isNotEmpty()) {
                requestPermissions(
                    applyPermission.toTypedArray(),
                    requestPermissionCode
                )
                requested = true
            }
        }
        return requested
    }
}
