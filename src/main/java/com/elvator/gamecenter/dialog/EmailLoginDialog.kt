/*
 * Shows an email login dialog over the given activity and sizes its width to the screen. The
 * dialog hands its login behaviour to EmailLoginControls, built from this dialog, its view and
 * dialogType. Init first sets up the window and content, then wires the close and cancel buttons,
 * and only then initializes the controls. Closing either ends the dialog or, when the controls'
 * dialogType is 2, calls forgotPwdToLogin in its place.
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
import android.widget.ImageView
import android.widget.TextView

import com.elvator.gamecenter.controls.EmailLoginControls
import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.utils.ScreenUtils
import com.elvator.gamecenter.utils.WCommonUtils

class EmailLoginDialog(private val activity: Activity, private var dialogType: Int = 0) :
    Dialog(activity, R.style.STAR_AlertDialogStyle) {
    private val view: View by lazy {
        LayoutInflater.from(activity)
            .inflate(R.layout.star_dialog_email_login, null)
    }
    private val dWidth: Int by lazy {
        ScreenUtils.getScreenWidth(activity)
    }
    private val maxWidth: Int by lazy {
        ScreenUtils.dp2px(activity, 340f)
    }
    /**
     * Lazy, so the controls are first created in init's last step, after the content view has been
     * set.
     */
    private val controls: EmailLoginControls by lazy {
        EmailLoginControls(activity, this, view, dialogType)
    }
    private val display: Display =
        (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    init {
        builder()
        initView()
        controls.init()
    }

    private fun builder(): EmailLoginDialog {
        this.window?.also {
            val lp = WindowManager.LayoutParams()
            lp.gravity = Gravity.CENTER
            it.attributes = lp
        }
        // Back and outside taps cannot close the dialog. Only the close and cancel buttons, or the
        // controls, can.
        setCancelable(false)
        setContentView(view)

        // Width is capped at 340dp only in landscape. For example, a 2400px landscape screen at
        // density 3 gets 1020px, while portrait always uses the full screen width.
        val width = if (WCommonUtils.isLandscape(activity) && dWidth > maxWidth) maxWidth else dWidth

        view.layoutParams = FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT)
        return this
    }

    private fun dismissDialog() {
        // This reads the controls' dialogType, not the constructor argument.
        if (controls.dialogType != 2)
            dismiss()
        else controls.forgotPwdToLogin()
    }

    private fun initView() {
        view.findViewById<ImageView>(R.id.img_close).setOnClickListener {
            dismissDialog()
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismissDialog()
        }
    }

    /**
     * Skips showing when the activity is finishing, so no window is attached to an activity that
     * is closing.
     */
    fun dialogShow() {
        if (!activity.isFinishing) {
            this.show()
        }
    }
}
