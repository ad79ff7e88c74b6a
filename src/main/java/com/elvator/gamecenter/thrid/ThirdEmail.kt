/*
 * Turns an email action type into an EmailLoginDialog, with a confirmation step before some paths.
 * Get the shared instance from getInstance, and call init with an Activity before login; with no
 * Activity stored, login only writes a log line. Type 1 opens the dialog with 4 at once. Type 2
 * first shows a PublicTipsDialog and opens the dialog with 5 only when that dialog reports 2. Type
 * 3 opens it with 0, and any other type does nothing.
 */
package com.elvator.gamecenter.thrid

import android.app.Activity
import com.elvator.gamecenter.dialog.EmailLoginDialog
import com.elvator.gamecenter.dialog.PublicTipsDialog
import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.utils.WCommonUtils

class ThirdEmail {

    /**
     * Set only by init; login reads it on every call.
     */
    private var mActivity: Activity? = null

    private fun unBindDialog(activity: Activity, callback: () -> Unit) {
        // 解绑确认弹窗，点击确认（2）后回调
        val dialog = PublicTipsDialog(activity, { type, _ ->
            if (type == 2) {
                callback.invoke()
            }
        })
        val title: String = activity.getString(R.string.star_tips)
        val content = activity.getString(R.string.star_unBindTips)
        dialog.show(title = title, content = content)
    }

    private fun untieOrBindEmail(activity: Activity, dialogType: Int) {
        val emailLoginDialog = EmailLoginDialog(activity, dialogType)
        emailLoginDialog.dialogShow()
    }

    fun bindOrUnBindEmail(activity: Activity, type: Int) {
        // Any type other than 4 must pass the confirmation dialog first, so a cancelled
        // confirmation never opens the email dialog.
        if (type == 4) {
            untieOrBindEmail(activity, type)
        } else {
            // 解绑
            unBindDialog(activity, callback = {
                untieOrBindEmail(activity, type)
            })
        }
    }

    //　初始化
    fun init(activity: Activity) {
        mActivity = activity
    }

    //　✳️ 邮箱登录
    fun login(type: Int) {
        WCommonUtils.wLog("Email 登录-type:$type")
        mActivity?.let {
            when (type) {
                // 绑定邮箱
                1 -> {
                    bindOrUnBindEmail(it, 4)
                }
                // 解绑邮箱
                2 -> {
                    bindOrUnBindEmail(it, 5)
                }
                3 -> {
                    EmailLoginDialog(it, 0).dialogShow()
                }
            }
        }

    }


    companion object {
        private var instance: ThirdEmail? = null

        /**
         * Synchronized, so concurrent first calls still create only one instance.
         */
        @Synchronized
        fun getInstance(): ThirdEmail {
            if (instance == null) {
                instance = ThirdEmail()
            }
            return instance!!
        }
    }

}
