/*
 * Base activity that wraps each context in the language from MConstant.LANGUAGE_CODE and reapplies
 * it after configuration changes. It also owns one lazily built loading dialog that subclasses
 * show and hide, and it dismisses that dialog in onDestroy.
 */
package com.elvator.gamecenter.page

import android.content.Context
import android.content.res.Configuration

import androidx.appcompat.app.AppCompatActivity

import com.elvator.gamecenter.dialog.NLoadingDialog
import com.elvator.gamecenter.utils.LanguageUtil
import com.elvator.gamecenter.utils.MConstant

open class BaseActivity:AppCompatActivity() {

    private val loadingDialog by lazy {
        NLoadingDialog(this)
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let {
            LanguageUtil.getAttachBaseContext(
                it,
                MConstant.LANGUAGE_CODE
            )
        })
    }

    fun showLoading(){
        // The guard stops a second call from showing the dialog again while it is already visible.
        if(!loadingDialog.isShowing){
            loadingDialog.show()
        }
    }
    fun loadingDismiss(){
        loadingDialog.dismiss()
    }

    /**
     * 监听系统发生语言变换并重写
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LanguageUtil.changeLanguage(this, MConstant.LANGUAGE_CODE)
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDismiss()
    }
}
