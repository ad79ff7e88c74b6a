/*
 * Wraps the platform rating listener so callers receive this bar, typed as AndRatingBar, along
 * with the rating and whether the user changed it.
 */
package com.elvator.chat.sdk.common.view.ratingbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRatingBar

/** A star rating bar whose listener also gets the bar. */
class AndRatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatRatingBar(context, attrs, android.R.attr.ratingBarStyle) {

    fun interface OnRatingChangeListener {
        fun onRatingChanged(ratingBar: AndRatingBar, rating: Float, fromUser: Boolean)
    }

    fun setOnRatingChangeListener(listener: OnRatingChangeListener?) {
        // Passing null clears the platform listener instead of installing a wrapper around
        // nothing.
        onRatingBarChangeListener = if (listener == null) null else
            OnRatingBarChangeListener { _, rating, fromUser -> listener.onRatingChanged(this, rating, fromUser) }
    }
}
