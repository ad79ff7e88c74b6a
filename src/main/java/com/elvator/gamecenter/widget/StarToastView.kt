/*
 * Wraps an inflated toast layout in a FrameLayout and passes text, color and size changes to its
 * inner TextView. All three constructors run init, so that TextView is found before any setter
 * runs.
 */
package com.elvator.gamecenter.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.elvator.gamecenter.sdk.R

class StarToastView : FrameLayout {
    /**
     * Null until init finishes; the setters below throw if the layout has no view with id
     * toastText.
     */
    private var toastText: TextView? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        // The null root means the XML root's layout attributes are dropped, so addView places it
        // with FrameLayout default params.
        val view = View.inflate(context, R.layout.star_toast_view, null)
        addView(view)
        toastText = findViewById(R.id.toastText)
    }

    fun setText(text: String) {
        toastText!!.text = text
    }

    fun setTextColor(color: Int) {
        toastText!!.setTextColor(color)
    }

    fun setTextSize(size: Int) {
        // TextView.setTextSize(float) reads the value as sp, so 14 gives 14sp.
        toastText!!.setTextSize(size.toFloat())
    }
}
