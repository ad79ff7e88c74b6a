/*
 * Stand-in for the third-party rewarded-ad network (the mediation SDK) behind
 * com.star.union.ad.AdControl, which cannot be had here. Once initialised with an app key it
 * "loads" one rewarded ad per ad unit and, when shown, plays it at once: shown, user rewarded, ended,
 * closed. Nothing is fetched or drawn; the debugger is a dialog listing what is loaded.
 */
package com.star.union.ad.standin

import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import android.os.Looper

object RewardedAdNetwork {

    /** Length of every ad, in seconds. */
    const val AD_DURATION = 30

    interface LoadListener {
        fun onAdLoaded(adUnitId: String)
        fun onAdLoadFailed(adUnitId: String?, message: String)
    }

    interface ShowListener {
        fun onAdShown(adUnitId: String)
        fun onUserRewarded(adUnitId: String)
        fun onAdEnded(adUnitId: String, duration: Int)
        fun onAdClosed(adUnitId: String)
        fun onAdShowFailed(adUnitId: String?, message: String)
    }

    private var appKey: String? = null
    private val loaded = LinkedHashSet<String>()

    fun init(activity: Activity, appKey: String?) {
        this.appKey = appKey
    }

    fun load(adUnitId: String?, listener: LoadListener) {
        Handler(Looper.getMainLooper()).post {
            when {
                appKey.isNullOrEmpty() -> listener.onAdLoadFailed(adUnitId, "network not initialised")
                adUnitId.isNullOrEmpty() -> listener.onAdLoadFailed(adUnitId, "no ad unit")
                else -> {
                    loaded.add(adUnitId)
                    listener.onAdLoaded(adUnitId)
                }
            }
        }
    }

    fun isReady(adUnitId: String?): Boolean = adUnitId in loaded

    /** Plays the loaded ad of the unit; a shown ad is used up. */
    fun show(activity: Activity?, adUnitId: String?, listener: ShowListener) {
        Handler(Looper.getMainLooper()).post {
            if (activity == null || adUnitId == null || !loaded.remove(adUnitId)) {
                listener.onAdShowFailed(adUnitId, "ad not ready")
            } else {
                listener.onAdShown(adUnitId)
                listener.onUserRewarded(adUnitId)
                listener.onAdEnded(adUnitId, AD_DURATION)
                listener.onAdClosed(adUnitId)
            }
        }
    }

    fun showDebugger(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("Ad network debugger")
            .setMessage("app key: $appKey\nloaded ad units: ${loaded.joinToString()}")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
