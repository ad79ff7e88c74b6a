/*
 * Stacks a full-size image view under a centred progress bar that starts hidden; callers show or
 * hide the bar through setProgressBarVisibility around an image load.
 */
package com.elvator.chat.sdk.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

/** An image with a progress spinner over it while Glide loads. */
class ImageLoadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val imageView = ImageView(context)
    private val progressBar = ProgressBar(context)

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Hidden until a caller passes View.VISIBLE, so a view that never loads shows no spinner.
        progressBar.visibility = GONE
    }

    fun setProgressBarVisibility(visibility: Int) {
        progressBar.visibility = visibility
    }
}
