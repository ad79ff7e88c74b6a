/*
 * Builds a reusable confirm/cancel prompt around a plain Dialog that uses a tips layout. At
 * construction it creates the dialog, sets its view and wires both buttons. Each button reports
 * its code and the dialog to the callback, then dismisses the dialog. Because the callback runs
 * before the dismiss, it still receives an open dialog. The views are found lazily from the one
 * inflated layout, so every show call updates the same widgets.
 */
package com.elvator.gamecenter.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.utils.ScreenUtils

class PublicTipsDialog(
    private val activity: Activity,
    private val callback: (Int, Dialog?) -> Unit
) {
    /**
     * Nullable, but builder assigns it during init, so it is set before show can be called.
     */
    private var dialog: Dialog? = null
    private val view: View by lazy {
        LayoutInflater.from(activity).inflate(R.layout.star_dialog_tips, null)
    }
    private val dWidth: Int by lazy {
        ScreenUtils.getScreenWidth(activity)
    }
    private val tvTitle: TextView by lazy {
        view.findViewById<TextView>(R.id.tv_title)
    }
    private val tvContent: TextView by lazy {
        view.findViewById<TextView>(R.id.tv_content)
    }
    private val btnCancel: TextView by lazy {
        view.findViewById<TextView>(R.id.tv_cancel)
    }
    private val btnConfirm: TextView by lazy {
        view.findViewById<TextView>(R.id.tv_verify)
    }

    private val display: Display =
        (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    init {
        builder()
        initView()
    }

    private fun builder(): PublicTipsDialog {
        dialog = Dialog(activity, R.style.STAR_AlertDialogStyle)

        dialog?.window?.also {
            val lp = WindowManager.LayoutParams()
            lp.gravity = Gravity.CENTER
            it.attributes = lp
        }
        dialog?.setContentView(view)
        // Uses the full screen width with no landscape cap, unlike EmailLoginDialog.
        view.layoutParams = FrameLayout.LayoutParams(dWidth, FrameLayout.LayoutParams.WRAP_CONTENT)
        return this
    }

    private fun dismiss() {
        dialog?.dismiss()
    }

    // Callback receives 1 for the cancel button and 2 for the confirm button
    private fun initView() {
        btnCancel.setOnClickListener {
            callback.invoke(1, dialog)
            dismiss()
        }
        btnConfirm.setOnClickListener {
            callback.invoke(2, dialog)
            dismiss()
        }
    }

    /**
     * Title and text are set on each call, so one instance can be shown again. Passing false for
     * isShowCancel leaves only the confirm button.
     */
    fun show(title: String, content: String, isShowCancel: Boolean = true) {
        // When the activity is finishing, the call does nothing, and neither the text nor the
        // cancel button's visibility changes.
        if (!activity.isFinishing) {
            tvTitle.text = title
            tvContent.text = content
            btnCancel.visibility = if (isShowCancel) View.VISIBLE else View.GONE
            dialog?.show()
        }
    }
}
