/*
 * Helpers for activity window transitions, orientation checks, debug logging, HTML text and email
 * checks. setEnterTransition must run on an activity before startActivityAnimation can play a
 * scene transition from it. Each log helper writes with Log.d only when its flag is set, and each
 * one is synchronized on this object.
 */
package com.elvator.gamecenter.utils

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.text.Html
import android.text.TextUtils
import android.transition.Explode
import android.util.Log
import android.util.Patterns
import android.view.Window
import android.widget.TextView

object WCommonUtils {

    /**
     * A null activity makes finishTransition, setEnterTransition and startActivityAnimation do
     * nothing.
     */
    fun finishTransition(activity: Activity?) {
        activity?.finishAfterTransition()
    }

    fun setEnterTransition(activity: Activity?) {
        activity?.apply {

            // Android requires requestFeature before the content view is set, so this method must
            // be called before setContentView.
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            // With overlap off, this activity's enter transition waits until the calling
            // activity's exit transition has finished.
            window.allowEnterTransitionOverlap = false

            val duration = 200L

            Explode().let {
                it.duration = duration
                // Excluding the status and navigation bar backgrounds keeps the system bars fixed
                // while the content explodes.
                it.excludeTarget(android.R.id.statusBarBackground, true)
                it.excludeTarget(android.R.id.navigationBarBackground, true)

                window.exitTransition = it
                window.enterTransition = it
                window.reenterTransition = it
            }
        }
    }

    fun isLandscape(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    fun startActivityAnimation(activity: Activity?, intent: Intent) {
        activity?.apply {
            // A scene transition only plays when the window has content transitions, which
            // setEnterTransition requests.
            val options = ActivityOptions.makeSceneTransitionAnimation(this)

            startActivity(intent, options.toBundle())
        }
    }

    /**
     * Writes at debug level through Log.d, only when isShow is true.
     */
    @Synchronized
    fun okLogE(msg: String, tag: String? = "OkHttp", isShow: Boolean = Logger.DEBUG) {
        if (isShow) {
            Log.d(tag, msg)
        }
    }

    /**
     * isForce prints whatever isShow says.
     */
    @Synchronized
    fun wLog(msg: String, tag: String? = "STAR_LOG_D", isShow: Boolean = Logger.DEBUG, isForce: Boolean = false) {
        if (isShow || isForce) {
            Log.d(tag, msg)
        }
    }

    /**
     * The receiver string is the message, and this form has no isForce override.
     */
    @Synchronized
    fun String.wLog(tag: String? = "STAR_LOG_D", isShow: Boolean = Logger.DEBUG) {
        if (isShow) {
            Log.d(tag, this)
        }
    }

    fun fromHtml(textView: TextView, str: String?) {
        // A null or empty str leaves the TextView's current text unchanged.
        if (TextUtils.isEmpty(str)) return
        textView.text = Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT)
    }

    fun isValidEmail(str: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(str).matches()
    }

}
