/*
 * Converts between dp and pixels using the context's display metrics, and reads screen size and
 * status bar height. Conversions round to the nearest integer by adding 0.5 before truncating.
 */
package com.elvator.gamecenter.utils

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

object ScreenUtils {
    /**
     * 转换dp
     */
    fun dp2px(context: Context, dp: Float): Int {
        val metrics = context.resources.displayMetrics
        // Example: 10dp at density 2.75 gives 27.5, plus 0.5 is 28.0, which truncates to 28.
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics) + 0.5f).toInt()
    }

    /**
     * 获得屏幕宽度
     *
     * @param context
     * @return
     */
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    // 输入图片宽 、高 来等比例获得——宽度为全屏，高度 = 屏幕宽度尺寸 * h（高） / w（宽）
    fun getCalculatePercentage(context: Context, w: Int, h: Int): Int {
        // Integer arithmetic, multiplying before dividing. On a 1080-wide screen, a 1920x1080
        // image gives 1080*1080/1920 = 607. A w of 0 throws ArithmeticException.
        return getScreenWidth(context) * h / w
    }

    /**
     * 获得屏幕高度
     *
     * @param context
     * @return
     */
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * 获取屏幕宽度 dp
     */
    fun getScreenWidthDp(context: Context): Int {

        return px2dp(context, getScreenWidth(context).toFloat())
    }

    /**
     * 获取状态栏高度
     **/
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // A resource id of 0 means the platform dimen was not found. Either that or a zero size
        // falls back to 25dp.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        if (result == 0) {
            result = dp2px(context, 25F)
        }
        return result
    }

    /**
     * px转化为dp
     * @param context
     * @param pxValue
     * @return
     */
    fun px2dp(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     *  设置 View的margin
     */
    fun setMargin(v: View, l: Int = 0, t: Int = 0, r: Int = 0, b: Int = 0) {
        // Only margin-capable layout params are changed; any other params leave the view
        // untouched. requestLayout makes the new margins take effect.
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = v.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(l, t, r, b)
            v.requestLayout()
        }
    }

}
