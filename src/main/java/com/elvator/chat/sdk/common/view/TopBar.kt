/*
 * Builds a horizontal title bar in code: a back icon and a right icon of the same square size sit
 * on either side of a title that takes the remaining width. The back icon finishes whatever
 * activity setActivity supplied. The right icon forwards taps to the listener from
 * setOnRightClickListener. Either tap does nothing until its target is set.
 */
package com.elvator.chat.sdk.common.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elvator.chat.sdk.R

/**
 * The chat screens' title bar: back (finishes the activity), title, and a right icon with its
 * listener.
 */
class TopBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnRightClickListener {
        fun onRightClick()
    }

    private var activity: Activity? = null
    private var rightClickListener: OnRightClickListener? = null
    private val backImg = ImageView(context)
    private val titleView = TextView(context)
    val rightImg = ImageView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = resources.getDimensionPixelSize(R.dimen.star_44_dp)
        backImg.setImageResource(R.mipmap.star_ic_back)
        backImg.id = R.id.img_back
        rightImg.setImageResource(R.mipmap.star_ic_customer)
        rightImg.id = R.id.img_right
        titleView.id = R.id.tv_title
        titleView.gravity = Gravity.CENTER
        titleView.setTextColor(context.getColor(R.color.star_303133))
        addView(backImg, LayoutParams(size, size))
        // Zero width with weight 1 lets the title fill what the two icons leave, centred between
        // them.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightImg, LayoutParams(size, size))
        // With no activity set, the tap is ignored.
        backImg.setOnClickListener { activity?.finish() }
        rightImg.setOnClickListener { rightClickListener?.onRightClick() }
    }

    /**
     * The view holds the activity for its whole life; the back icon calls finish on it.
     */
    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setOnRightClickListener(listener: OnRightClickListener?) {
        rightClickListener = listener
    }
}
