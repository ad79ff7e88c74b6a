/*
 * Resolves picker and gallery Uris to file paths, compresses an image Uri into a JPEG in the app's
 * external cache, encodes a file as Base64, and reads image dimensions and video durations.
 * getImgPath picks a query by the kind of Uri (media document, downloads document, content or
 * file) and delegates to getImagePath, which reads the DATA column from the first cursor row.
 * compressAndSaveImage decodes the stream into a bitmap and hands it to compressImageQuality,
 * which writes the JPEG and then recycles the bitmap. The object holds no state, and most failures
 * are logged with wLog and returned as null or false.
 */
package com.star.sdk.picselection.tools

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import com.star.sdk.picselection.tools.WCommonUtil.wLog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object PictureUtils {

    /**
     * 质量压缩方法
     *
     * @param bitmap 压缩图片
     * @param quality 压缩质量
     * @param outFile 压缩后保存路径
     * @return 是否压缩成功
     */
    private fun compressImageQuality(
        bitmap: Bitmap?,
        quality: Int,
        outFile: File?
    ): Boolean {
        // A null bitmap, for example from a failed decode, returns false before any output file is
        // opened.
        if (bitmap == null) {
            return false
        }
        // The stream is opened before the try, so a failure to open outFile propagates to the caller
        // instead of returning false.
        val outputStream = FileOutputStream(outFile)
        try {
            // The output is always JPEG whatever the source format, with quality on the 0 to 100
            // scale of Bitmap.compress.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        } catch (e: IOException) {
            ("图片压缩异常e:${e.message}").wLog()
            e.printStackTrace()
            return false
        } finally {
            // Recycling runs in finally, so the bitmap's pixels are released on success and on
            // failure, and callers must not use the bitmap afterwards.
            bitmap.recycle()
            outputStream.close()
        }
        return true
    }

    /**
     * 获取图片或者视频的真实路径
     */
    private fun getImagePath(
        context: Context,
        uri: Uri,
        selection: String? = null,
        isVideo: Boolean
    ): String? {
        var path: String? = null
        try {
            // 查询我们需要的数据
            val projection = if (isVideo) {
                arrayOf(MediaStore.Images.Media.DATA)
            } else {
                null
            }
            val cursor: Cursor? = context.contentResolver?.query(
                uri,
                projection,
                selection,
                null,
                null
            )
            cursor?.let {
                if (it.moveToFirst()) {

                    val columnIndex: Int =
                        it.getColumnIndex(MediaStore.Images.Media.DATA)
                    // An index of -1 means the provider returned no DATA column, so path stays
                    // null.
                    if (columnIndex > -1) {
                        path = it.getString(columnIndex)
                    }
                    "获取图片或者视频的真实路径：${path}".wLog()
                }
                it.close()
            }
        } catch (e: Exception) {
            ("获取图片地址结果异常e：${e}").wLog()
        }
        return path
    }

    /**
     * @param context 上下文
     * @param uri 需要压缩保存的文件
     * @param quality 质量压缩
     */
    fun compressAndSaveImage(context:Context?,uri: Uri?,quality:Int = 20):String?{
        if(context == null || uri == null) {
            return null
        }
        val contentResolver: ContentResolver = context.contentResolver
        //更复杂的可能需要通过图片角度来旋转图片
        
        val inputStream = try {
            contentResolver.openInputStream(uri)
        } catch (e: Exception) {
            e.printStackTrace()
            ("图片压缩失败：$e").wLog()
            return null
        }
        var compressPath: String? = null
        try {
            val options = BitmapFactory.Options()
            // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, which the JPEG output
            // could not keep anyway.
            options.inPreferredConfig = Bitmap.Config.RGB_565
            val bitmapImg = BitmapFactory.decodeStream(inputStream, null, options)

            val suffix = "_COMPRESS"
            // Produces a name such as IMG_<millis>_COMPRESS.jpg in the external cache directory;
            // the millisecond timestamp keeps names apart unless two calls land in the same
            // millisecond.
            val fileByName = context.externalCacheDir?.absolutePath + File.separator +"IMG_${System.currentTimeMillis()}" + "$suffix.jpg"
            val compressedFile = File(fileByName)//压缩后保存文件的地址
            //压缩图片质量
            val isCompressed = compressImageQuality(bitmapImg, quality, compressedFile)
            ("图片压缩是否成功：$isCompressed>>>$compressedFile").wLog()
            // When decoding gave no bitmap, compressImageQuality returned false and compressPath
            // stays null.
            if (isCompressed) {
                compressPath = compressedFile.absolutePath
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ("图片压缩失败：$e").wLog()
            return null
        } finally {
            // The input stream is closed here, after compressImageQuality has already closed the
            // output stream.
            inputStream?.close()
        }
        return compressPath
    }

    /**
     * @param  imgFile 图片文件
     *
     * 将图片转换成Base64编码的字符串
     */
    fun getImageStr(imgFile: String?): String? {
        //待处理的图片
        if(TextUtils.isEmpty(imgFile)) {
            return null
        }
        var inputStream: InputStream? = null
        var data: ByteArray? = null
        try {
            inputStream = FileInputStream(imgFile)
            // The whole file is read into one array sized by available(); if an IOException occurs
            // before the array exists, data stays null and the method returns null.
            data = ByteArray(inputStream.available())
            inputStream.read(data)
            inputStream.close()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        // NO_WRAP yields a single-line string with no inserted line breaks.
        return data?.let { Base64.encodeToString(it, Base64.NO_WRAP) }
    }


    /**
     * @param context 上下文
     * @param uri 图片或视频的Uri
     *
     * 获取图片路径
     */
    fun getImgPath(context:Context?,uri:Uri?):String?{
        var imgPath:String? = null
        if(uri == null || context == null) {
            return null
        }
        // An unknown MIME type becomes an empty string, so isVideo is false and the Uri is treated
        // as an image.
        val mimeType = context.contentResolver?.getType(uri)?:""
        val isVideo = isVideo(mimeType)
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的 uri, 则通过document id来进行处理
            val documentId: String = DocumentsContract.getDocumentId(uri)
            if ("com.android.providers.media.documents" == uri.authority) {
                // 使用':'分割
                val id = documentId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                if(isVideo){
                    val selection = MediaStore.Video.Media._ID + "=" + id
                    imgPath = getImagePath(
                        context,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        selection,
                        true
                    )
                }else {
                    val selection = MediaStore.Images.Media._ID + "=" + id
                    imgPath = getImagePath(
                        context,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        selection,
                        false
                    )
                }
            } else if ("com.android.providers.downloads.documents" == uri.authority) {
                // The downloads document id is parsed as a Long; a non-numeric id (such as
                // "msf:31") has no path here.
                val contentUri: Uri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"),
                    documentId.toLongOrNull() ?: return null
                )
                // No selection is passed because the appended id already addresses a single row.
                imgPath = getImagePath(context, contentUri, null,isVideo)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // 如果是 content 类型的 Uri
            imgPath = getImagePath(context, uri, null,isVideo)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            // 如果是 file 类型的 Uri,直接获取图片对应的路径
            imgPath = uri.path
        }
        // Any other scheme or document authority falls through with null.
        return imgPath
    }

    fun isVideo(mimeType: String?): Boolean {
        // For example "video/mp4" gives true, while "image/jpeg" and null give false.
        return mimeType?.startsWith("video/") ?: false
    }


    fun getImgWidthAndHeight(context: Context?, uri: Uri?): Pair<Int, Int> {
        // 设置BitmapFactory的选项
        val options = BitmapFactory.Options().apply {
            // Bounds-only decoding reads just the image header, allocates no pixels and makes
            // decodeStream return null while it fills outWidth and outHeight.
            inJustDecodeBounds = true
        }

        // 解码图片的边界信息以获取宽度和高度
        uri?.let {
            context?.contentResolver?.openInputStream(it)?.use { inputStream ->
                BitmapFactory.decodeStream(inputStream, null, options)
            }
        }

        // When uri, context or the stream is null no decode runs, and the pair carries the Options
        // object's initial width and height.
        return Pair(options.outWidth, options.outHeight)
    }



    /**
     * 获取图片真实路径，只需传入content类型的Uri就行，注意必须是content类型的Uri
     */
    fun getRealPathFromURI(context: Context?, contentUri: Uri): String? {
        var result: String? = null
        val cursor =
            context?.contentResolver?.query(contentUri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
        // getColumnIndexOrThrow throws IllegalArgumentException if the result has no DATA column;
        // it is called before any row is checked.
        val idx = cursor?.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        if (cursor != null && cursor.moveToFirst()) {
            idx?.let {
                result = cursor.getString(it)
            }
        }
        cursor?.close()
        return result
    }

    /**
     * 获取视频的真实路径
     */
    fun getRealVideoPathFromURI(context: Context?, uri: Uri): String? {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context?.contentResolver?.query(uri, projection, null, null, null)
        if (cursor != null && cursor.moveToFirst()) {
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            // The string is read first and the cursor is closed afterwards in also, so the value
            // is returned after cleanup.
            return cursor.getString(columnIndex).also { cursor.close() }
        }
        cursor?.close()
        return null
    }

    /**
     * 获取视频的时间长度(单位：毫秒)
     */
    fun getVideoDuration(videoPath: String?):Long{
        val mediaMetadataRetriever = MediaMetadataRetriever()
        mediaMetadataRetriever.setDataSource(videoPath)
        val duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        // The duration is a millisecond string, so "12345" becomes 12345L; missing metadata gives
        // 0L.
        return duration?.toLong()?:0L
    }
}
