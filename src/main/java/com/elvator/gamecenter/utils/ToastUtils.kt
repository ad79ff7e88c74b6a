/*
 * Shows messages through one reused Toast whose view is a StarToastView, posting creation and
 * display to the main looper. mToast, mToastView and mToastGravity are shared state. The first
 * show creates the toast and its view; later shows only change the text and duration. A gravity
 * once set stays in effect for every later show until resetToast clears all three. reToast
 * bypasses this cache.
 */
package com.elvator.gamecenter.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.elvator.gamecenter.GameCenterApplication
import com.elvator.gamecenter.widget.StarToastView

object ToastUtils {

    private var mToast: Toast? = null
    private var mToastView: StarToastView? = null
    private var mToastGravity = -1
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * 是否在主线程
     */
    private fun isMainThread(): Boolean {
        return Looper.getMainLooper().thread == Thread.currentThread()
    }

    /**
     * 投递到主线程执行
     */
    private fun runOnUIThread(runnable: Runnable?) {
        // The !! throws if runnable is null.
        mHandler.post(runnable!!)
    }


    fun showLongToast(msg: String?, context: Context? = GameCenterApplication.application) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg, Toast.LENGTH_LONG, context)
        }
    }

    fun showShortToast(msgId: Int, context: Context? = GameCenterApplication.application) {
        showToast(msgId, Toast.LENGTH_SHORT, context)
    }

    fun showShortToast(msg: String, context: Context? = GameCenterApplication.application) {
        // Sets centered gravity on the shared state, so later showToast calls stay centered until
        // resetToast.
        setToastGravity(Gravity.CENTER)
        showToast(msg, Toast.LENGTH_SHORT, context)
    }

    private fun showToast(msgId: Int, time: Int, context: Context? = GameCenterApplication.application) {
        context?.apply {
            val msg = getString(msgId)
            showToast(msg, time, context)
        }

    }

    fun cancelCurrentToast() {
        // Cancels without clearing the cached Toast, so the next show reuses it.
        if (null != mToast) {
            mToast!!.cancel()
        }
    }

    fun reToast(msgId: Int) {
        Toast.makeText(GameCenterApplication.application, msgId, Toast.LENGTH_SHORT).show()
    }

    fun reToast(msg: String) {
        Toast.makeText(GameCenterApplication.application, msg, Toast.LENGTH_SHORT).show()
    }

    fun resetToast() {
        mToastView = null
        mToastGravity = -1
        mToast = null
    }

    fun setToastGravity(gravity: Int) {
        mToastGravity = gravity
    }

    fun setToastView(context: Context?) {
        mToastView = StarToastView(context!!)
    }


    /**
     * 在主线程显示Toast
     *
     * @param msg
     */
    @Synchronized
    fun showToast(msg: String?, time: Int, context: Context? = GameCenterApplication.application) {
        // An empty or null message, or a null context, returns before anything is posted.
        if (TextUtils.isEmpty(msg) || context == null) {
            return
        }
        // The try only guards posting; an exception thrown later inside the Runnable on the main
        // thread is not caught here.
        try {
            runOnUIThread(Runnable {
                if (mToast == null) {
                    // The view and toast are built from the context of the first call and kept
                    // until resetToast.
                    mToastView = StarToastView(context)
                    mToast = Toast.makeText(context, msg, time)
                    mToast?.setView(mToastView)
                    mToastView?.setText(msg!!)
                } else {

                    mToastView?.setText(msg!!)
                    mToast?.setDuration(time)

                }

                if (mToastGravity != -1) {
                    mToast?.setGravity(mToastGravity, 0, 0)
                }

                mToast?.view?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                mToast?.show()
            })

        } catch (e: Exception) {
            WCommonUtils.wLog("异常：：：：$e")
        }

    }

    /**
     * Runs on the calling thread without posting, and always applies centered gravity for this
     * show.
     */
    fun showToastCenter(context: Context, msg: String) {
        if (null == mToast) {
            mToastView = StarToastView(context)
            mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
            mToast?.setView(mToastView)
            mToastView?.setText(msg)
        } else {
            mToast?.setDuration(Toast.LENGTH_SHORT)
            mToastView?.setText(msg)
        }
        mToast?.setGravity(Gravity.CENTER, 0, 0)
        mToast?.show()
    }

}
