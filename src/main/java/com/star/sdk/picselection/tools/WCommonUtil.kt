/*
 * Small helpers that check whether a package is installed, show a short toast from a string and
 * write debug logs; PictureUtils reports its results and failures through the wLog extension.
 */
package com.star.sdk.picselection.tools

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.widget.Toast

object WCommonUtil {


    fun isAppInstalled(context: Context?, packageName: String?): Boolean {
        return try {
            context?.packageManager?.let {
                // A null context or package name returns false, and an unknown package raises
                // NameNotFoundException, which is also mapped to false.
                packageName?.let { pn -> it.getPackageInfo(pn, PackageManager.GET_ACTIVITIES) }
                ?: return false
            } ?: return false
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @Synchronized
    fun String.pToast(context: Context?){
        try {
            context?.let {
                Toast.makeText(it,this, Toast.LENGTH_SHORT).show()
            }
        }catch (_:Exception){

        }
    }

    @Synchronized
    fun String.wLog(tag: String = "STAR_LOG_D", isShow:Boolean = true) {
        // Passing isShow as false drops the message without logging it.
        if(isShow) {
            Log.d(tag, this)
        }
    }

    fun wLog(msg: String) = msg.wLog()

}
