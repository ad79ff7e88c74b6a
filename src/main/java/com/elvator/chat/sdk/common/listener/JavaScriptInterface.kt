/*
 * Bridge object whose annotated methods are exposed to script running in MyWebView. Page script
 * can use it to finish the hosting activity, read account, key, language and token values from
 * shared constants, navigate through JumpUtils, log, toast, toggle the top bar and pick media.
 * Calls arrive on a WebView worker thread, so methods that touch views switch to the UI thread
 * through runOnUiThread or a Main-dispatcher coroutine. Media picking passes the page's callback
 * name and the size limit to OpenPhotoResultListener, which handles the selected files.
 */
package com.elvator.chat.sdk.common.listener

import android.view.View
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.star.sdk.network.tools.NConstant
import com.star.sdk.picselection.pic.PictureBuild
import com.star.sdk.picselection.pic.PictureSelection
import com.elvator.chat.sdk.common.base.WBaseActivity
import com.elvator.chat.sdk.common.page.PublicWebActivity
import com.elvator.chat.sdk.common.tools.JumpUtils
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.view.MyWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class JavaScriptInterface(
    val activity: WBaseActivity<*, *>,
    val webView: MyWebView,
    val jsCallback: JsCallback
) {
    /**
     * One Gson instance is reused for every call, and subclasses can reach it.
     */
    protected val _gson by lazy { Gson() }

    @JavascriptInterface
    fun close() {
        activity.finish()
    }

    @JavascriptInterface
    fun closePage() {
        activity.finish()
    }

    @JavascriptInterface
    fun getAccountInfo(): String {
        WCommonUtil.wLog("触发getAccountInfo")
        // Copies the current session id into the login bean before serializing; if rqLoginBean is
        // null, Gson returns the string "null".
        MConstant.rqLoginBean?.session_id = MConstant.cusResultBean?.session_id
        return _gson.toJson(MConstant.rqLoginBean)
    }

    @JavascriptInterface
    fun getAppKey(): String {
        return MConstant.APP_KEY
    }

    @JavascriptInterface
    fun getFileUploadUrl() {
        WCommonUtil.wLogE("选择图片")
        // Picking is limited to one item, and the result goes to the page function named
        // mediaUrlResult.
        openPhoto(1, "mediaUrlResult")
    }

    @JavascriptInterface
    fun getLanguageCode(): String {
        // A missing code becomes an empty string, so script always receives a string.
        return MConstant.LANGUAGE_CODE ?: ""
    }

    @JavascriptInterface
    fun getSdkVersion(): String {
        return "3.15.0"
    }

    @JavascriptInterface
    fun getToken(): String {
        return NConstant.TOKEN
    }

    @JavascriptInterface
    fun hideNavigationBar() {
        // Only PublicWebActivity has a topBar; with any other host the call does nothing.
        if (activity is PublicWebActivity) {
            activity.runOnUiThread {
                activity.topBar.visibility = View.GONE
            }
        }
    }

    @JavascriptInterface
    fun jumpPage( jumpDataType:Int = 0 ,  jumpDataValue:String? = null) {
        WCommonUtil.wLog("jumpPage  jumpDataType:$jumpDataType  jumpDataValue:$jumpDataValue")
        JumpUtils.jump(jumpDataType, jumpDataValue)
    }

    @JavascriptInterface
    fun log(msg: String?) {
       WCommonUtil.wLog("网页日志：$msg",t=null,true)
    }

    /**
     * 打开自定义拍照
     *
     * @param callback
     */
    @JavascriptInterface
    fun  openCamera(isCompress:Boolean = true, callback: String) {
    }

    /**
     * 打开图库
     * @param maxNum
     * @param callback
     */
    @JavascriptInterface
    fun  openPhoto(maxNum:Int = 1, callback: String) {
        GlobalScope.launch{
            withContext(Dispatchers.Main){
                //最大限制大小
                val maxSize = MConstant.appConfigBean?.max_media_size?:0
                PictureSelection.pictureBuild(activity)
                    .setMaxVideoFileSize(maxSize * 1024)
                    .setMaxImgFileSize(maxSize * 1024)
                    .isCompression(true)
                    .setMimeType(PictureBuild.MIMETYPE_IMAGE_AND_VIDEO)
                    .build()
                    .openPhoto(OpenPhotoResultListener(this@JavaScriptInterface,maxSize,callback))
            }
        }
    }



    @JavascriptInterface
    fun showNavigationBar() {
        if (activity is PublicWebActivity) {
            activity.runOnUiThread {
                activity.topBar.visibility = View.VISIBLE
            }
        }
    }

    @JavascriptInterface
    fun showToast(msg: String?) {
        // A null message shows no toast.
        msg?.toast(activity)
    }


}
