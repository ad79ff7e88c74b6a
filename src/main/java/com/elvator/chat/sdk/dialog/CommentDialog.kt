/*
 * Shows a bottom-anchored dialog where the user rates a chat with stars and optional text, then
 * sends it through ChatViewModel. The constructor builds and wires the Dialog once, and show() can
 * then be called again and again. Submit is allowed only after at least one star and is blocked
 * while a request is pending. A success closes the dialog and hides the chat's bottom UI, and any
 * other result shows a toast and allows a retry.
 */
package com.elvator.chat.sdk.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.CommentRequestBean
import com.elvator.chat.sdk.common.tools.ScreenUtils
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.databinding.StarPopCommentBinding
import com.elvator.chat.sdk.utils.Util
import com.elvator.chat.sdk.vm.ChatViewModel

class CommentDialog(
    private val activity: Activity,
    private val chatId: String?,
    private val viewModel: ChatViewModel,
) {
    /**
     * Guards against duplicate taps: it is set before the request and cleared on any non-success
     * code or by show(), and it stays true after success, so the dialog cannot post twice until it
     * is reopened.
     */
    private var isSubmit = false
    private val binding: StarPopCommentBinding by lazy {
        DataBindingUtil.inflate(
            LayoutInflater.from(activity),
            R.layout.star_pop_comment,
            null,
            false
        )
    }
    private var dialog: Dialog? = null
    private val dWidth: Int by lazy { ScreenUtils.getScreenWidth(activity) }
    private val display: Display =
        (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    init {
        builder()
    }

    /**
     * Runs once from init. The window attributes are replaced with fresh params whose only change
     * is BOTTOM gravity. The root gets its screen-wide params after setContentView has attached
     * it.
     */
    private fun builder(): CommentDialog {
        dialog = Dialog(activity, R.style.AlertDialogStyle)
        dialog?.window?.run {
            val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
            lp.gravity = Gravity.BOTTOM
            attributes = lp
        }
        dialog?.setContentView(binding.root)

        binding.root.layoutParams =
            FrameLayout.LayoutParams(dWidth, FrameLayout.LayoutParams.WRAP_CONTENT)

        //关闭
        binding.imgClose.setOnClickListener { dismiss() }
        //提交
        binding.btnSubmitComment.setOnClickListener { submit() }
        //关闭页面收起键盘
        dialog?.setOnDismissListener { Util.hideKeyboard(binding.editComment) }

        initView()
        return this
    }

    private fun dismiss() {
        dialog?.dismiss()
    }

    private fun initView() {
        val ratingBar = binding.ratingBar
        ratingBar.rating = 0f
        ratingBar.setIsIndicator(false)

        // Starts disabled because the rating was just reset to 0, and the listener below enables
        // it once the rating reaches 1.
        updateBtnSubmitStatus(false)

        ratingBar.setOnRatingChangeListener { _, rating, _ ->
            //根据星级数量确认是否可以提交评价
            updateBtnSubmitStatus(rating >= 1)
        }
    }

    private fun submit() {
        if (!isSubmit) {
            isSubmit = true
            val content = binding.editComment.text.toString()
            val rating = binding.ratingBar.rating
            // Only content, the truncated star count and chatId are filled (e.g. 3.5 stars is sent
            // as 3), and the other four fields are null.
            val commentRequestBean = CommentRequestBean(
                null, content, null, rating.toInt(), chatId, null, null
            )
            // 20000 hides this chat's bottom UI and closes, 180418 shows the
            // unsupported-evaluation text, and any other code toasts msg if it is non-null.
            viewModel.submitCommentRobot(commentRequestBean) { code, msg ->
                if (code == 20000) {
                    //隐藏底部UI
                    viewModel.customerBottomBtn(chatId)
                    dismiss()
                } else if (code == 180418) {
                    activity.getString(R.string.str_unsupportedEvaluation).toast()
                } else {
                    msg?.toast()
                }
                if (code == 20000) {
                    //成功后 不恢复发送状态
                } else {
                    // Lets the user retry after a rejected or failed request.
                    isSubmit = false
                }
            }
        }
    }

    private fun updateBtnSubmitStatus(isEnabled: Boolean) {
        val btnSubmitComment = binding.btnSubmitComment
        btnSubmitComment.isEnabled = isEnabled
        if (isEnabled) {
            btnSubmitComment.setTextColor(
                ContextCompat.getColor(
                    btnSubmitComment.context,
                    R.color.white
                )
            )
            btnSubmitComment.setBackgroundResource(R.drawable.star_shape_096dd9_18dp)
        } else {
            btnSubmitComment.setTextColor(
                ContextCompat.getColor(
                    btnSubmitComment.context,
                    R.color.star_97
                )
            )
            btnSubmitComment.setBackgroundResource(R.drawable.star_shape_d9_18dp)
        }
    }

    /**
     * Resets the guard so a dialog reused after a successful post can submit again. Nothing is
     * shown if the activity is finishing.
     */
    fun show() {
        isSubmit = false
        if (!activity.isFinishing) {
            dialog?.show()
        }
    }

}
