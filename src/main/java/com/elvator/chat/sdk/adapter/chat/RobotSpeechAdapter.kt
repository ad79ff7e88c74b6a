/*
 * Lists robot speech items as numbered lines, adding an end arrow to items with a nonzero
 * node_num.
 */
package com.elvator.chat.sdk.adapter.chat

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.SpeechItem
import com.elvator.chat.sdk.databinding.StarItemRobotSpeechBinding

class RobotSpeechAdapter: BaseQuickAdapter<SpeechItem,BaseDataBindingHolder<StarItemRobotSpeechBinding>>(R.layout.star_item_robot_speech) {

    /**
     * Loaded once on first use and shared by every row.
     */
    private val drawableEnd: Drawable? by lazy { ContextCompat.getDrawable(context,R.mipmap.star_ic_robot_right) }

    override fun convert(holder: BaseDataBindingHolder<StarItemRobotSpeechBinding>, item: SpeechItem) {
        holder.dataBinding?.run {
            tvName?.run {
                // Numbers from 1 and falls back from name to text to an empty string; position 0
                // with name null and text "Hi" shows "1.Hi".
                text = "${holder.absoluteAdapterPosition + 1}.${item.name ?: item.text ?: ""}"
                setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, if (item.node_num != 0) drawableEnd else null, null)
            }
        }
    }
}
