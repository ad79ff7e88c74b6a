/*
 * Full-screen loading dialog that removes itself after a timeout. loadingShow shows it and posts a
 * delayed loadingDismiss on a main-looper Handler. loadingDismiss clears any pending timer, then
 * dismisses on the Main dispatcher. Both methods clear the Handler first, so at most one timer is
 * pending at once.
 */
package com.star.sdk.network.view

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import com.star.sdk.network.net.okLogE
import com.elvator.chat.sdk.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoadingDialog(activity: Activity) : ProgressDialog(activity, R.style.starMyDialog) {

    internal var mActivity = activity
    /**
     * Built lazily on the main looper, so delayed callbacks run on the UI thread; it is never
     * actually null.
     */
    private val mHandler: Handler? by lazy { Handler(Looper.getMainLooper()) }

    /**
     * The dismiss runs asynchronously even when called on the main thread. The try does not cover
     * exceptions thrown inside the launched block.
     */
    fun loadingDismiss() {
        try {
            mHandler?.removeCallbacksAndMessages(null)
            GlobalScope.launch {
                withContext(Dispatchers.Main) {
                    // Skips dismissing a dialog whose activity is already destroyed, and does
                    // nothing if the dialog is not showing.
                    if (!mActivity.isDestroyed) {
                        if (this@LoadingDialog.isShowing) {
                            dismiss()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            okLogE("关闭loading弹窗异常：$e", "STAR_LOG_", true)
        }
    }

    /**
     * Each call restarts the timer. For example, loadingShow(5000) closes the dialog after 5 s
     * unless loadingDismiss runs first; the default is 30000 ms.
     */
    fun loadingShow(timeOut: Long = 30 * 1000) {
        try {
            mHandler?.removeCallbacksAndMessages(null)
            if (!mActivity.isFinishing) {
                show()
                mHandler?.postDelayed({
                    loadingDismiss()
                }, timeOut)
            }
        } catch (e: Exception) {
            okLogE("开启loading弹窗异常：$e", "STAR_LOG_", true)
        }
    }

    /**
     * Runs on the first show, so the layout and window size are applied then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun show() {
        super.show()
    }

    override fun dismiss() {
        super.dismiss()
    }

    private fun init() {
        setCancelable(true) // 可以用“返回键”取消
        setCanceledOnTouchOutside(false)  //不能点击周围取消加载框
        // 设置提示框的布局
        setContentView(R.layout.star_loading_layout)
        // The window exists by onCreate; MATCH_PARENT in both directions makes the dialog cover
        // the whole screen.
        val window = window!!
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp
    }
}
