package com.elvator.chat.sdk.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Horizontal padding on both sides of every row and vertical space between rows (px). */
class SpacesItemDecoration(private val horizontal: Int, private val vertical: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(horizontal, if (parent.getChildAdapterPosition(view) == 0) vertical else 0, horizontal, vertical)
    }
}
