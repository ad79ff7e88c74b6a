/*
 * Binds each glossary entry to a checkbox whose behaviour depends on type. Any type other than 1,
 * null included, makes the box editable: toggling stores the state in item.check and reports the
 * row's position and new state to callback. Type 1 shows a disabled, grey, read-only box.
 */
package com.elvator.chat.sdk.adapter.chat

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.CommentGlossaryBean
import com.elvator.chat.sdk.common.listener.CommentGlossaryBackListener
import com.elvator.chat.sdk.databinding.StarItemCommentGlossaryBinding

class CommentGlossaryAdapter(private val type: Int? = null,private val callback: CommentGlossaryBackListener? = null) : BaseQuickAdapter<CommentGlossaryBean, BaseDataBindingHolder<StarItemCommentGlossaryBinding>>(
    R.layout.star_item_comment_glossary,
    null
) {

    override fun convert(
        holder: BaseDataBindingHolder<StarItemCommentGlossaryBinding>,
        item: CommentGlossaryBean
    ) {
        holder.dataBinding?.run {
            model = item
            checkbox.run {
                if (type == null || type != 1) {
                    // The listener is set again on each bind, so a toggle writes into whichever
                    // item the recycled row shows now.
                    setOnCheckedChangeListener { _, isChecked ->
                        item.check = isChecked
                        // The position is read when the toggle happens, so the callback gets the
                        // row's current position.
                        callback?.onBackListener(holder.absoluteAdapterPosition,isChecked)
                    }
                    this.isEnabled = true
                    this.setBackgroundResource(R.drawable.star_cb_selector)
                } else {
                    this.isEnabled = false
                    this.setBackgroundResource(R.drawable.star_shape_f8f9fb_3dp)
                    this.setTextColor(ContextCompat.getColor(this.context, R.color.star_606266))
                }
            }

        }
    }
}
