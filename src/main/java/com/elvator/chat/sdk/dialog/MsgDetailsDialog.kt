/*
 * Shows one chat message full-screen and closes it on a tap. builder() must run before show(msg):
 * it creates the Dialog and sizes the root to the whole screen, and without it the private show()
 * finds no dialog and nothing appears. show(msg) displays the dialog first and then fills it.
 * Content of type 2 is rendered by ChatControl into layoutContent, and any other message goes to
 * the text view as HTML.
 */
package com.elvator.chat.sdk.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Display
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.common.listener.ImgClickBackListener
import com.elvator.chat.sdk.common.tools.ScreenUtils
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.control.ChatControl
import com.elvator.chat.sdk.databinding.StarPopMsgLookDetailsBinding
import com.elvator.chat.sdk.entity.Message

class MsgDetailsDialog(
    private val activity: Activity,
    private val chatControl: ChatControl? = null,
) {
    private val binding: StarPopMsgLookDetailsBinding by lazy {
        DataBindingUtil.inflate(
            LayoutInflater.from(activity),
            R.layout.star_pop_msg_look_details,
            null,
            false
        )
    }
    private var dialog: Dialog? = null
    /**
     * This margin is subtracted from the screen width to size the rich-text items.
     */
    private val dp40: Int by lazy { ScreenUtils.dp2px(activity, 40f) }
    private val dWidth: Int by lazy { ScreenUtils.getScreenWidth(activity) }
    private val dHeight: Int by lazy { ScreenUtils.getScreenHeight(activity) }
    private val display: Display =
        (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    private fun dismiss() {
        dialog?.dismiss()
    }

    private fun show() {
        if (!activity.isFinishing) {
            dialog?.show()
        }
    }

    fun builder(): MsgDetailsDialog {
        dialog = Dialog(activity, R.style.AlertDialogStyle)

        dialog?.setContentView(binding.root)
        // Uses the full screen width and height, and a tap anywhere on the root dismisses the
        // dialog.
        binding.root.layoutParams = FrameLayout.LayoutParams(dWidth, dHeight)

        //关闭页面
        binding.root.setOnClickListener { dismiss() }

        return this
    }

    fun show(msg: Message) {
        show()
        // Both areas are hidden first so that only the one chosen below shows, even when the
        // dialog is reused for another message.
        binding.tvReplyContent.isGone = true
        binding.layoutContent.isGone = true
        if (2 == msg.contentType) {
            binding.layoutContent.isGone = false
            // If chatControl is null, layoutContent is made visible but stays empty.
            chatControl?.let {
                // Item width leaves 40dp of margin, e.g. 1080px at density 3 gives 960px.
                // a tap on the picture closes the page, as a tap on the text does
                it.analysisRichText(arrayListOf(msg), msg, binding.layoutContent, needSpListener = false, richTextIsOnClickListener = true, itemWidth = (dWidth - dp40).toFloat(), maxWidth = dHeight, downFileIcon = 1,
                    imgClickBackListener = object : ImgClickBackListener {
                        override fun onImgClickBackListener(position: Int, url: String?) = dismiss()
                    })
            }
        } else {
            // Setting a click listener makes the text view take taps before the root does, so it
            // needs its own dismiss.
            val tvText = binding.tvReplyContent
            //设置聊天文本消息
            WCommonUtil.htmlToString(tvText, msg.contentTxt, true)
            tvText.isVisible = true
            tvText.setOnClickListener { dismiss() }
        }
    }

}
