/*
 * Builds a top bar from an inflated layout: back icon, title, optional right icon and optional
 * right text. Each part is set from XML attributes in initAttributes, and initView then routes all
 * three clickable parts to one onClick. Back clicks go to a registered listener if there is one.
 * Without one, they finish the Activity given through setActivity. Right-side clicks go only to
 * their own listeners.
 */
package com.elvator.gamecenter.widget

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.utils.ScreenUtils
import com.elvator.gamecenter.utils.WCommonUtils

class StarTopBar : ConstraintLayout, View.OnClickListener {
    private lateinit var layoutHeader: ConstraintLayout
    private lateinit var imgBack: ImageView
    private lateinit var imgRight: ImageView
    private lateinit var rightTV: TextView
    private lateinit var tvTitle: TextView
    private var activity: Activity? = null
    private var backListener: OnBackClickListener? = null
    private var rightListener: OnRightClickListener? = null
    private var rightTvListener: OnRightTvClickListener? = null

    /**
     * There is no constructor that takes defStyleAttr, so styles come only from the attrs passed
     * here.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Attaching to this must happen before initAttributes, because that method finds the child
        // views by id.
        LayoutInflater.from(context).inflate(R.layout.star_topbar, this)
        initAttributes(context, attrs)
        initView()
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.StarTopBar)
        val bgColor = typedArray.getResourceId(R.styleable.StarTopBar_bg_color, R.color.star_color_transparent)
        val leftIcon = typedArray.getResourceId(R.styleable.StarTopBar_back_icon, R.mipmap.star_ic_back)
        val rightIcon = typedArray.getResourceId(R.styleable.StarTopBar_right_icon, 0)
        val centerText = typedArray.getString(R.styleable.StarTopBar_title_text)
        // The color attributes are read as resource ids and resolved with ContextCompat.getColor,
        // so they must reference color resources rather than literal color values.
        val centerColor = typedArray.getResourceId(R.styleable.StarTopBar_title_color, R.color.star_color_303133)
        val rightText = typedArray.getString(R.styleable.StarTopBar_right_text)
        val rightColor = typedArray.getResourceId(R.styleable.StarTopBar_right_text_color, R.color.star_color_303133)

        layoutHeader = findViewById(R.id.layout_topbar)
        // Top padding is 20 raw pixels, while bottom padding is converted from dp; at density 3.0
        // the bottom becomes 30px.
        layoutHeader.setPadding(0, 20, 0, ScreenUtils.dp2px(context, 10f))
        layoutHeader.setBackgroundResource(bgColor)
        imgBack = findViewById(R.id.img_back)
        imgBack.setImageResource(leftIcon)
        imgRight = findViewById(R.id.img_right)
        imgRight.setImageResource(rightIcon)
        imgRight.visibility = if (rightIcon > 0) VISIBLE else GONE
        tvTitle = findViewById(R.id.tv_title)
        tvTitle.text = centerText
        tvTitle.setTextColor(ContextCompat.getColor(context, centerColor))
        tvTitle.visibility = if (TextUtils.isEmpty(centerText)) GONE else VISIBLE
        rightTV = findViewById(R.id.tv_right)
        rightTV.text = rightText
        rightTV.setTextColor(ContextCompat.getColor(context, rightColor))
        rightTV.visibility = if (TextUtils.isEmpty(rightText)) GONE else VISIBLE
        // Recycled only after every attribute has been read.
        typedArray.recycle()
    }

    private fun initView() {
        imgBack.setOnClickListener(this)
        imgRight.setOnClickListener(this)
        rightTV.setOnClickListener(this)
    }

    /**
     * Lets callers change the right icon or its visibility after construction.
     */
    val rightImg: ImageView
        get() = imgRight

    val rightTv: TextView
        get() = rightTV

    /**
     * Views are told apart by id. A back click with no listener and no Activity does nothing.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.img_back) {
            if (backListener == null) {
                if (activity != null) {
                    WCommonUtils.finishTransition(activity!!)
                }
            } else {
                backListener?.onBackClick()
            }
        } else if (view.id == R.id.img_right) {
            rightListener?.onRightClick()
        } else if (view.id == R.id.tv_right) {
            rightTvListener?.onRightTvClick()
        }
    }

    /**
     * Needed only for the default back behaviour when no OnBackClickListener is set.
     */
    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    /**
     * Passing null brings back the default behaviour of finishing the Activity.
     */
    fun setOnBackClickListener(listener: OnBackClickListener?) {
        backListener = listener
    }

    fun setOnRightClickListener(listener: OnRightClickListener?) {
        rightListener = listener
    }

    fun setOnRightTvClickListener(listener: OnRightTvClickListener?) {
        rightTvListener = listener
    }

    /**
     * The title is always made visible, even when null turns into empty text, unlike the XML path,
     * which hides an empty title.
     */
    fun setTitle(title: String?) {
        tvTitle.setText(title ?: "")
        tvTitle.visibility = VISIBLE
    }

    interface OnBackClickListener {
        fun onBackClick()
    }

    interface OnRightClickListener {
        fun onRightClick()
    }

    interface OnRightTvClickListener {
        fun onRightTvClick()
    }
}
