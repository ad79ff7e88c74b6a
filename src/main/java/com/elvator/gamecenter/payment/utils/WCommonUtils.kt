/*
 * Gathers stateless Android helpers for scene-transition animations, HTML text, orientation and
 * email checks, and debug logging. setEnterTransition configures the window transitions that
 * startActivityAnimation and finishTransition then play. Because of that, setEnterTransition has
 * to run early in the activity's setup.
 */
package com.elvator.gamecenter.payment.utils

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.text.Html
import android.text.TextUtils
import android.transition.Explode
import android.transition.Transition
import android.util.Log
import android.util.Patterns
import android.view.Window
import android.widget.TextView

object WCommonUtils {
    fun finishTransition(activity: Activity?) {
        activity?.finishAfterTransition()
    }

    fun fromHtml(textView: TextView, str: String?) {
        // Null or empty input leaves the TextView's current text untouched.
        if (TextUtils.isEmpty(str)) {
            return
        }
        textView.text = Html.fromHtml(
            str,
            Html.FROM_HTML_MODE_COMPACT
        )
    }

    fun isLandscape(context: Context): Boolean {
        return context.resources.configuration.orientation ==
                ORIENTATION_LANDSCAPE
    }

    fun isValidEmail(email: String): Boolean {
        // The whole string must match, so surrounding spaces make it fail.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    @Synchronized
    fun okLogE(msg: String, tag: String = "OkHttp",  isShow: Boolean = true) {
        // Writes at debug priority under the OkHttp tag by default; isShow false suppresses
        // output.
        if (isShow) Log.d(tag, msg)
    }

    fun setEnterTransition(activity: Activity?) {
        if (activity == null) return
        // requestFeature has to come before setContentView, otherwise Android throws.
        activity.window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        // With false, the entering activity waits for the exit transition to finish.
        activity.window.setAllowEnterTransitionOverlap(false)
        val transition: Transition = Explode().apply {
            setDuration(200)
            // Excluding the system bar backgrounds keeps them from animating with the content.
            excludeTarget(android.R.id.statusBarBackground, true)
            excludeTarget(android.R.id.navigationBarBackground, true)
        }
        activity.window.exitTransition = transition
        activity.window.enterTransition = transition
        activity.window.reenterTransition = transition
    }

    fun startActivityAnimation(activity: Activity?, intent: Intent) {
        if (activity == null) return
        activity.startActivity(
            intent, ActivityOptions.makeSceneTransitionAnimation(activity)
                .toBundle()
        )
    }

    @Synchronized
    fun wLog(msg: String, tag: String = "STAR_LOG_D", isShow: Boolean = true) {
        if (isShow) Log.d(tag, msg)
    }
}
