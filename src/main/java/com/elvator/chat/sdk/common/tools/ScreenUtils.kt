/*
 * Converts between dp and px with the context's display metrics, reads screen and status-bar
 * sizes, scales a height to the screen width and sets view margins.
 */
package com.elvator.chat.sdk.common.tools

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

object ScreenUtils {
    /**
     * dp值转px值
     */
    fun dp2px(context: Context, dp: Float): Int {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 is 27.5, which becomes 28.
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics) + 0.5f).toInt()
    }

    /**
     * px值转dp值
     */
    fun px2dp(context: Context, pxValue: Float): Int {
        val density = context.resources.displayMetrics.density// 屏幕密度 dp/px
        return (pxValue / density + 0.5f).toInt()
    }

    /**
     * 获取屏幕宽度的px值
     */
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * 获取屏幕宽度的dp
     */
    fun getScreenWidthDp(context: Context): Int {
        return px2dp(context, context.resources.displayMetrics.widthPixels.toFloat())
    }

    /**
     * 获取屏幕高度的px值
     */
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Falls back to 25dp when the system dimen is missing or its size is zero.
        val statusBarHeight = if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
        return if (statusBarHeight == 0) dp2px(context, 25f) else statusBarHeight
    }

    /**
     * 获取控件的占比
     */
    fun getCalculatePercentage(context: Context, w: Int, h: Int): Int {
        //占比 = 原h * 现w/原w。 h = 原h * 现w/原w
        return getScreenWidth(context) * h / w
    }

    fun setMargin(v: View, l: Int = 0, t: Int = 0, r: Int = 0, b: Int = 0) {
        // Other layout param types are left unchanged; the values are pixels, and requestLayout
        // applies them.
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = v.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(l, t, r, b)
            v.requestLayout()
        }
    }
}
