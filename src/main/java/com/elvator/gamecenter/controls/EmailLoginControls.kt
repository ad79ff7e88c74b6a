/*
 * Runs an email dialog in six modes picked by dialogType: password login, code login, forgot
 * password, reset password, bind and unbind. init wires the listeners and, for a non-zero type,
 * calls switchingDialogModel. switchingDialogModel shows or hides views and sets sendType, which
 * sendCode passes to PublicVM. The submit button dispatches on dialogType to PublicVM, or to
 * ThirdGPG for login when PGS is open. dialogType, sendType, isValidEmail and isCountDownTimer are
 * shared between callbacks; the last two together decide whether rbSendVCode is enabled and
 * checked, and that checked state gates sending a code. init must run once before any user
 * interaction, and dismissing the dialog cancels the countdown.
 */
package com.elvator.gamecenter.controls

import android.annotation.SuppressLint
import android.app.Activity
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.dialog.EmailLoginDialog
import com.elvator.gamecenter.domain.BaseResponse
import com.elvator.gamecenter.domain.ErrorCode.Server
import com.elvator.gamecenter.domain.result.AccountInfo
import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.thrid.ThirdConstants
import com.elvator.gamecenter.thrid.ThirdGPG
import com.elvator.gamecenter.utils.MConstant
import com.elvator.gamecenter.utils.toast
import com.elvator.gamecenter.utils.WCommonUtils
import com.elvator.gamecenter.utils.WCommonUtils.wLog
import com.elvator.gamecenter.vm.PublicVM

/**
 * Binds the dialog's views lazily from rootView. dialogType maps to modes as submit and
 * switchingDialogModel read it: 0 password login, 1 code login, 2 forgot password, 3 reset
 * password, 4 bind, 5 unbind. Any other value matches no branch, so submit does nothing for it.
 */
class EmailLoginControls(
    private val activity: Activity,
    private val dialog: EmailLoginDialog,
    private val rootView: View,
    var dialogType: Int = 0
) {

    //切换验证码登录 或者 密码登录 按钮
    private val tvCodeLoginOrPwd by lazy { rootView.findViewById<TextView>(R.id.tv_codeLoginOrPwd) }

    //切换模式
    private val layoutSwitchMode by lazy { rootView.findViewById<LinearLayout>(R.id.layout_switchMode) }

    //忘记密码（切换到忘记密码模式）
    private val tvForgotPwd by lazy { rootView.findViewById<TextView>(R.id.tv_forgotPwd) }

    //输入验证码信息布局
    private val layoutVCode by lazy { rootView.findViewById<LinearLayout>(R.id.layout_vCode) }

    //密码输入框
    private val edtPwd by lazy { rootView.findViewById<EditText>(R.id.edt_pwd) }

    //标题
    private val tvTitle by lazy { rootView.findViewById<TextView>(R.id.tv_title) }

    //发送验证码文本提示
    private val tvSendCodeTips by lazy { rootView.findViewById<TextView>(R.id.tv_sendCodeTips) }

    //获取验证码按钮（倒计时时显示剩余秒数）
    private val rbSendVCode by lazy { rootView.findViewById<RadioButton>(R.id.rb_sendVCode) }

    //邮箱账号输入框
    internal val edtEmail by lazy { rootView.findViewById<EditText>(R.id.edt_email) }

    //邮箱格式错误提示
    private val tvEmailFormatTips by lazy { rootView.findViewById<TextView>(R.id.tv_emailFormatTips) }

    // 当前的邮箱账号
    private val tvCurrentEmail by lazy { rootView.findViewById<TextView>(R.id.tv_currentEmail) }

    // 提交按钮
    private val tvVerify by lazy { rootView.findViewById<TextView>(R.id.tv_verify) }

    // 验证码输入框
    private val edtVCode by lazy { rootView.findViewById<EditText>(R.id.edt_vCode) }

    // 确认密码输入框
    private val edtVerifyPwd by lazy { rootView.findViewById<EditText>(R.id.edt_verifyPwd) }

    // 两次密码输入不一致提示
    private val tvPwdErrorTips by lazy { rootView.findViewById<TextView>(R.id.tv_pwdErrorTips) }

    /**
     * Send-code icon beside rbSendVCode. Clicking it sends only while rbSendVCode is checked. The
     * countdown hides it on each tick and shows it again when the countdown finishes or is
     * cancelled by mode 2.
     */
    internal val imgSendCode by lazy { rootView.findViewById<ImageView>(R.id.img_sendCode) }


    /**
     * Visibility state of edtPwd; isVerifyPwdVisible tracks edtVerifyPwd.
     */
    private var isPwdVisible = false

    private var isVerifyPwdVisible = false

    //倒计时
    private var countDownTimer: CountDownTimer? = null

    /**
     * True from a successful send until onFinish, or until mode 2 cancels the timer. While it is
     * true, isValidEmail leaves rbSendVCode alone, so the button stays disabled for the whole
     * countdown.
     */
    internal var isCountDownTimer = false

    /**
     * Set before a send request and cleared in its callback whatever the result, so repeated taps
     * during one request are ignored.
     */
    private var clickSendCode = false

    /**
     * type 1：邮箱绑定 2：邮箱解绑 3：密码重置 4：验证码登录
     */
    private var sendType = 0


    /**
     * Result of the latest format check, written by isValidEmail and copied into rbSendVCode's
     * enabled and checked state.
     */
    private var isValidEmail = false

    private val gson by lazy { Gson() }


    /**
     * Registers every listener. Call it once after the views exist; a second call would stack
     * another pair of TextWatchers on the same fields.
     */
    public fun init() {
        dialog.setOnDismissListener {
            // A CountDownTimer keeps ticking until cancelled, so cancel it here to stop updates
            // after the dialog closes.
            countDownTimer?.cancel()
        }

        tvCodeLoginOrPwd.setOnClickListener {
            clickPwdOrCodeLogin()
        }
        tvForgotPwd.setOnClickListener {
            // Switches straight to forgot-password mode (2) from any mode that shows this link.
            dialogType = 2
            switchingDialogModel()
        }

        imgSendCode.setOnClickListener {
            // rbSendVCode's checked state acts as the "may send" flag. isValidEmail, the countdown
            // and modes 3 and 5 keep it in step, so a tap on an unchecked button does nothing.
            if (rbSendVCode.isChecked) {
                sendCode()
            }
        }

        rbSendVCode.setOnClickListener {
            if (rbSendVCode.isChecked) {
                sendCode()
            }
        }

        edtEmail.setOnFocusChangeListener { v, hasFocus ->
            wLog("邮件输入框是否获取到焦点hasFocus：${hasFocus}")
            // Runs on gaining and on losing focus with isUpdate true, so a malformed address gets
            // its red style here. It is skipped when the field is hidden, as in modes 3 and 5.
            if (edtEmail.visibility == View.VISIBLE) {
                isValidEmail(edtEmail.text.toString(), true)
            }
        }

        edtEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Called with isUpdate false: while typing, an invalid address is never styled
                // red. Only the send button is disabled, and the style resets once the text
                // becomes valid.
                isValidEmail(s.toString())
            }

        })

        edtVerifyPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val pwd = edtPwd.text.toString()
                    // Compares only once the confirmation is at least as long as the password. For
                    // example, with password "abcd", typing "ab" shows nothing, while "abcx" shows
                    // the mismatch tip.
                    if (it.length >= pwd.length) {
                        isShowPwdErrorTips()
                    }
                }
            }

        })

        edtPwd.setOnTouchListener { view, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP && view.isEnabled) {
                // compoundDrawablesRelative is ordered start, top, end, bottom, so index 2 is the
                // end (eye) drawable.
                val dr = edtPwd.compoundDrawablesRelative[2]
                // For these two language codes the end drawable sits on the left. The hit area is
                // then x from 0 to paddingEnd plus the icon width, instead of the strip at the
                // right edge.
                if (MConstant.LANGUAGE_CODE == "ar" || MConstant.LANGUAGE_CODE == "fa") {
                    if (dr != null && event.x <= (view.paddingEnd + dr.intrinsicWidth)) {
                        isPwdVisible = !isPwdVisible
                        switchPwdIsVisible(edtPwd, isPwdVisible)
                    }
                } else {
                    if (dr != null && event.x >= (view.width - view.paddingEnd - dr.intrinsicWidth)) {
                        isPwdVisible = !isPwdVisible
                        switchPwdIsVisible(edtPwd, isPwdVisible)
                    }
                }
            }

            // Returning false lets the EditText still handle the touch, so focus and cursor
            // placement keep working after the toggle.
            return@setOnTouchListener false
        }

        // Same eye-toggle logic as edtPwd, with its own visibility flag so the two fields toggle
        // independently.
        edtVerifyPwd.setOnTouchListener { view, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP && view.isEnabled) {
                val dr = edtVerifyPwd.compoundDrawablesRelative[2]
                if (MConstant.LANGUAGE_CODE == "ar" || MConstant.LANGUAGE_CODE == "fa") {
                    if (dr != null && event.x <= (view.paddingEnd + dr.intrinsicWidth)) {
                        isVerifyPwdVisible = !isVerifyPwdVisible
                        switchPwdIsVisible(edtVerifyPwd, isVerifyPwdVisible)
                    }
                } else {
                    if (dr != null && event.x >= (view.width - view.paddingEnd - dr.intrinsicWidth)) {
                        isVerifyPwdVisible = !isVerifyPwdVisible
                        switchPwdIsVisible(edtVerifyPwd, isVerifyPwdVisible)
                    }
                }
            }

            return@setOnTouchListener false
        }

        tvVerify.setOnClickListener {
            submit()
        }

        // A zero type applies no mode here. Views keep their current state until the user switches
        // mode.
        if (dialogType != 0) {
            switchingDialogModel()
        }
    }

    /**
     * Resets all compound drawables each time: the start icon is always star_pwd and the end icon
     * is the eye matching the new state. HideReturnsTransformationMethod shows the text in plain
     * form, and PasswordTransformationMethod masks it.
     */
    private fun switchPwdIsVisible(editText: EditText, isVisiblePwd: Boolean) {
        wLog("密码是否可见${isVisiblePwd}")
        val eyeIcon = if (isVisiblePwd) {
            R.mipmap.star_visible
        } else {
            R.mipmap.star_invisible
        }
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.mipmap.star_pwd,
            0,
            eyeIcon,
            0
        )
        editText.transformationMethod = if (isVisiblePwd) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }
    }

    /**
     * 提交按钮点击
     */
    private fun submit() {
        // Maps each mode to its request: types 0 and 1 log in by password or by code, 2 and 3
        // reset the password (2 then returns to login), and 4 and 5 bind or unbind.
        when (dialogType) {
            0 -> {
                emailLogin(1)
            }

            1 -> {
                emailLogin(2)
            }

            2 -> {
                // 忘记密码 用于登录
                resetPwdEmail(true)
            }

            3 -> {
                resetPwdEmail(false)
            }

            4 -> {
                bindOrUnBindEmail(true)
            }

            5 -> {
                bindOrUnBindEmail(false)
            }
        }
    }

    /**
     * 发送验证码
     */
    private fun sendCode() {
        wLog("准备发送验证码 clickSendCode:${clickSendCode}")
        if (clickSendCode) {
            return
        }
        clickSendCode = true
        val account = edtEmail.text.toString()
        // Sends the current email text with the sendType chosen by the last switchingDialogModel
        // call. The callback runs whether the request succeeds or fails, and it clears the
        // in-flight flag first.
        PublicVM.sendEmailVerifyCode(account, sendType) {
            clickSendCode = false
            wLog("验证码发送结果:${it?.getObject()?.interval_second}")
            // Only a success code with a non-null payload starts the countdown. interval_second
            // sets its length, so a value of 60 gives a 60-second lock.
            if (it?.code == Server.SUCCESS.code
                && it.getObject() != null
            ) {
                it.getObject()?.let { value ->
                    //开启倒计时
                    startCountDownTimer(value.interval_second)
                    isCountDownTimer = true
                    // Disabling and unchecking makes both send controls inert until onFinish or
                    // mode 2 turns them back on.
                    rbSendVCode.isEnabled = false
                    rbSendVCode.isChecked = false
                }

            } else {
                // Any other outcome, including a null response, passes its code to
                // ErrorCodeTipsUtils.
                ErrorCodeTipsUtils.getErrorMsgIdFromCode(activity, it?.code)
            }
        }

    }

    /**
     * 邮箱登录  verifyType=1 使用密码  verifyType=2 使用验证码
     */
    private fun emailLogin(verifyType: Int) {
        // The credential field depends on verifyType: the password field for 1, the code field for
        // 2. Either way it goes to the request as the same pwd argument.
        val pwd = if (verifyType == 1) {
            edtPwd.text.toString()
        } else {
            edtVCode.text.toString()
        }
        val email = edtEmail.text.toString()
        if (TextUtils.isEmpty(email)) {
            toast(R.string.star_pleaseEnterEmail,activity)
            return
        }
        if (TextUtils.isEmpty(pwd)) {
            if (verifyType == 1) {
              toast(R.string.star_pleaseEnterPwd,activity)
            } else {
                toast(R.string.star_pleaseEnterVerificationCode,activity)
            }
            return
        }

        val sdk = GameCenterSDK.getInstance()
        // With PGS open, the credentials go to ThirdGPG and login(8) is called. No result is
        // handled and the dialog is not dismissed in this method.
        if (sdk.isOpenPGS()) {
            ThirdGPG.getInstance().setEmailParams(
                verifyType,
                email,
                pwd,
                ThirdConstants.ThirdType.EMAIL.name,
                ThirdConstants.ThirdType.EMAIL.type
            )
            ThirdGPG.getInstance().login(8)

        } else {

            PublicVM.emailLogin(verifyType, email, pwd) {
                when (it?.code) {
                    110097, 110096 -> {
                        /**
                         * 邮箱密码错误
                         */
                        val data = it?.getObject()
                        // A null payload counts as zero remaining tries, which sends control to
                        // the freeze message below.
                        val count = if (data != null) {
                            data.password_remain_cnt
                        } else {
                            0
                        }
                        // For example, a remaining count of 2 shows the "wrong password" tip with
                        // "2". A count of 0 shows the freeze tip built from the wrong-attempt
                        // count and the freeze time.
                        if (count > 0) {
                            val errorTips = activity.getString(
                                R.string.star_pwdErrorTipsXX,
                                count.toString()
                            )
                            toast(errorTips,activity)
                        } else {
                            val errorTips = activity.getString(
                                R.string.star_accountFreezingTipsXX,
                                data?.password_incorrectly_cnt.toString(),
                                data?.identity_freeze_time.toString()
                            )
                            toast(errorTips)
                        }
                    }
                    110043 -> {
                        toast(R.string.star_gc_theGameHasNotBeenBound_tips,activity)
                    }
                    Server.SUCCESS.code -> {
                        /**
                         * 登录成功
                         */
                        if (it?.getObject() != null) {
                            wLog("完成邮箱登录")
                            GameCenterSDK.getInstance()?.elvaTorListeners?.forEach { listener ->
                                listener?.switchAccountSuccess(it)
                            }
                            dialog.dismiss()
                        }

                    }
                    else -> {
                        ErrorCodeTipsUtils.getErrorMsgIdFromCode(activity, it?.code)
                    }
                }

            }
        }

    }

    /**
     * 邮箱绑定或者解绑
     */
    private fun bindOrUnBindEmail(isBind: Boolean) {
        // Both bind and unbind need the email, the password and the code to be non-empty. In
        // unbind mode the email field is hidden but was filled from the account by
        // switchingDialogModel.
        val email = edtEmail.text.toString()
        val pwd = edtPwd.text.toString()
        val vCode = edtVCode.text.toString()
        if (TextUtils.isEmpty(email)) {
            toast(R.string.star_pleaseEnterEmail,activity)
            return
        }
        if (TextUtils.isEmpty(pwd)) {
            toast(R.string.star_pleaseEnterPwd,activity)
            return
        }
        if (TextUtils.isEmpty(vCode)) {
            toast(R.string.star_pleaseEnterVerificationCode,activity)
            return
        }
        // The password confirmation is checked only when binding, because unbind mode hides the
        // confirmation field.
        if (isBind && isShowPwdErrorTips()) {
            return
        }
        PublicVM.bindOrUnBindEmail(isBind, email, pwd, vCode) {
            if (it?.code == Server.SUCCESS.code) {
                // A success with a null payload leaves everything unchanged: no toast, no dismiss,
                // no notification.
                it.getObject()?.let { value ->
                    wLog("完成邮箱绑定或者解绑操作：${gson.toJson(value)}")
                    //更新AccountInfo
                    GameCenterSDK.getInstance().setAccountInfo(value)
                    if (isBind) {
                        toast(R.string.star_successfulOperation,activity)
                    } else {
                        toast(R.string.star_gc_unboundSuccessfully,activity)
                    }
                    //关闭弹框
                    dialog.dismiss()
                    sendNotified(isBind, it)
                }
            } else if (it?.code == 110042) {
                toast(R.string.star_emailIsBindTips,activity)
            } else {
                ErrorCodeTipsUtils.getErrorMsgIdFromCode(activity, it?.code)
            }
        }
    }

    /**
     * 密码重置
     * isForgotPwd 是否是忘记密码
     */
    private fun resetPwdEmail(isForgotPwd: Boolean) {
        // The email, the new password, the confirmation and the code must all be non-empty. The
        // two passwords must then match exactly before the request goes out.
        val email = edtEmail.text.toString()
        val newPwd = edtPwd.text.toString()
        val vCode = edtVCode.text.toString()
        val confirmPwd = edtVerifyPwd.text.toString()

        if (TextUtils.isEmpty(email)) {
            toast(R.string.star_pleaseEnterEmail,activity)
            return
        }

        if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
            toast(R.string.star_pleaseEnterPwd,activity)
            return
        }

        if (TextUtils.isEmpty(vCode)) {
            toast(R.string.star_pleaseEnterVerificationCode,activity)
            return
        }

        if (isShowPwdErrorTips()) {
            return
        }

        PublicVM.resetPwdEmail(email, newPwd, vCode) {
            if (it?.code == Server.SUCCESS.code) {
                toast(R.string.star_successfulOperation,activity)
                // In forgot-password mode a success clears the password and code fields, switches
                // back to password login and clears the SDK's stored user data. The confirmation
                // field keeps its text.
                if (isForgotPwd) {
                    // 邮箱忘记密码
                    edtPwd.setText("")
                    edtVCode.setText("")
                    dialogType = 0
                    switchingDialogModel()
                    //清空用户信息
                    GameCenterSDK.getInstance().clear()
                } else {
                    // 重置邮箱密码
                    dialog.dismiss()
                }

            } else {
                ErrorCodeTipsUtils.getErrorMsgIdFromCode(activity, it?.code)
            }
        }
    }


    /**
     * Tells every registered listener about the result, passing the whole response to bindSuccess
     * or unBindSuccess depending on isBind.
     */
    private fun sendNotified(isBind: Boolean, result: BaseResponse<AccountInfo>) {
        if (isBind) {
            GameCenterSDK.getInstance()?.elvaTorListeners?.forEach {
                it?.bindSuccess(result)
            }
        } else {
            GameCenterSDK.getInstance()?.elvaTorListeners?.forEach {
                it?.unBindSuccess(result)
            }
        }
    }

    /**
     * 验证码登录和密码登录切换
     */
    private fun clickPwdOrCodeLogin() {
        // Decides from the button's current label. If it reads "verification code login" (set by
        // mode 0), go to mode 1; any other label returns to mode 0.
        val currentText = tvCodeLoginOrPwd.text.toString()
        val verificationCodeLogin = activity.getString(R.string.star_verificationCodeLogin)
        dialogType =
            if (verificationCodeLogin == currentText) 1 else 0
        switchingDialogModel()
    }

    /**
     * 切换对话框
     */
    private fun switchingDialogModel() {
        // The mismatch tip is hidden on every switch. Each branch changes only the views it names,
        // so anything else keeps the state left by the previous mode.
        tvPwdErrorTips.visibility = View.GONE
        when (dialogType) {
            // Restores every view that the other modes hide or retitle, which makes mode 0 the
            // reset point when returning from modes 1 and 2.
            0 -> {
                // 密码登录
                tvForgotPwd.visibility = View.VISIBLE
                tvCodeLoginOrPwd.text =
                    activity.getString(R.string.star_verificationCodeLogin)
                layoutVCode.visibility = View.GONE
                edtPwd.visibility = View.VISIBLE
                edtPwd.hint = activity.getString(R.string.star_pleaseEnterPwd)
                edtVerifyPwd.visibility = View.GONE
                edtEmail.visibility = View.VISIBLE
                tvTitle.text =
                    activity.getString(R.string.star_loginViaEmail)
                layoutSwitchMode.visibility = View.VISIBLE
                tvSendCodeTips.visibility = View.GONE
                tvCurrentEmail.visibility = View.GONE
            }
            // Changes only the input area. The title, the email field and the switch row keep
            // their mode-0 state.
            1 -> {
                //验证码登录
                sendType = 4
                tvCodeLoginOrPwd.text =
                    activity.getString(R.string.star_passwordLogin)
                tvForgotPwd.visibility = View.GONE
                layoutVCode.visibility = View.VISIBLE
                edtPwd.visibility = View.GONE
                edtVerifyPwd.visibility = View.GONE
                tvSendCodeTips.visibility = View.VISIBLE
            }
            2 -> {
                //忘记密码
                sendType = 3
                tvTitle.text =
                    activity.getString(R.string.star_forgotPassword)
                layoutSwitchMode.visibility = View.GONE
                layoutVCode.visibility = View.VISIBLE
                edtPwd.visibility = View.VISIBLE
                edtPwd.hint =
                    activity.getString(R.string.star_gc_pleaseEnterANewPassword)
                edtVerifyPwd.visibility = View.VISIBLE
                tvSendCodeTips.visibility = View.VISIBLE
                // Cancelling does not call onFinish, so this branch itself clears the countdown
                // label, shows the icon and drops the flag. isValidEmail then recomputes the
                // button from the current email.
                countDownTimer?.cancel()
                rbSendVCode.text = ""
                imgSendCode.visibility = View.VISIBLE
                isCountDownTimer = false
                isValidEmail(edtEmail.text.toString())
            }
            // The email comes from the account, not from typing, so the field is hidden and the
            // send button is forced on here. The password field's visibility is not touched in
            // this mode.
            3 -> {
                //重置邮箱密码
                sendType = 3
                tvTitle.text =
                    activity.getString(R.string.star_resetEmailPassword)
                tvCurrentEmail.visibility = View.VISIBLE
                tvSendCodeTips.visibility = View.VISIBLE
                edtEmail.visibility = View.GONE
                layoutVCode.visibility = View.VISIBLE
                layoutSwitchMode.visibility = View.GONE
                edtPwd.hint =
                    activity.getString(R.string.star_gc_pleaseEnterANewPassword)
                edtVerifyPwd.visibility = View.VISIBLE
                rbSendVCode.isChecked = true
                rbSendVCode.isEnabled = true
                var email: String? = null

                // 取第一个邮箱类型（identity_type 为 10）的绑定信息
                GameCenterSDK.getInstance()?.accountInfo?.let { it ->
                    run breaking@{
                        it.bind_infos?.forEach outside@{
                            if (it != null) {
                                if (ThirdConstants.ThirdType.EMAIL.type == it.identity_type) {
                                    email = it.email
                                    return@breaking
                                }
                            }
                        }
                    }
                }

                tvCurrentEmail.text =
                    activity.getString(R.string.star_emailXX, email)
                // setText fires the TextWatcher, so isValidEmail runs again. Unless a countdown is
                // active, it resets rbSendVCode to match the address's validity.
                edtEmail.setText(email)
            }
            // Bind mode keeps the email field editable and shows the confirmation field. The
            // bound-check in isValidEmail applies only in this mode.
            4 -> {
                sendType = 1
                tvTitle.text =
                    activity.getString(R.string.star_bindMailbox)

                tvSendCodeTips.visibility = View.VISIBLE
                layoutVCode.visibility = View.VISIBLE
                layoutSwitchMode.visibility = View.GONE
                edtVerifyPwd.visibility = View.VISIBLE
            }
            // Unbind mode fills the hidden email field from the account, as mode 3 does, and hides
            // the confirmation because only the current password is needed.
            5 -> {
                sendType = 2
                tvTitle.text =
                    activity.getString(R.string.star_unbindMailbox)
                tvCurrentEmail.visibility = View.VISIBLE
                tvSendCodeTips.visibility = View.VISIBLE
                layoutVCode.visibility = View.VISIBLE
                edtEmail.visibility = View.GONE
                layoutSwitchMode.visibility = View.GONE
                edtVerifyPwd.visibility = View.GONE
                rbSendVCode.isChecked = true
                rbSendVCode.isEnabled = true
                var email: String? = null
                // 取第一个邮箱类型（identity_type 为 10）的绑定信息
                GameCenterSDK.getInstance()?.accountInfo?.let { it ->
                    run breaking@{
                        it.bind_infos?.forEach outside@{
                            if (it != null) {
                                if (ThirdConstants.ThirdType.EMAIL.type == it.identity_type) {
                                    email = it.email
                                    return@breaking
                                }
                            }
                        }
                    }
                }
                tvCurrentEmail.text =
                    activity.getString(R.string.star_emailXX, email)
                edtEmail.setText(email)
                edtPwd.hint =
                    activity.getString(R.string.star_pleaseEnterPwd)
            }
        }
    }

    /**
     * 邮箱格式验证
     */
    private fun isValidEmail(email: String?, isUpdate: Boolean = false) {
        // A null email counts as invalid.
        isValidEmail = if (email != null) {
            WCommonUtils.isValidEmail(email)
        } else {
            false
        }
        // Styling and the bound-check run on a focus change, or on any check that passes. A
        // failing check during typing skips this block entirely.
        if (isUpdate || isValidEmail) {
            // An empty field is styled as normal even when invalid, so clearing the text removes
            // the red error look.
            if (!isValidEmail && !TextUtils.isEmpty(email)) {
                tvEmailFormatTips.visibility = View.VISIBLE
                edtEmail.setBackgroundResource(R.drawable.star_shape_fff1f1_5dp)
                edtEmail.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.star_color_FF4D4F
                    )
                )
            } else {
                tvEmailFormatTips.visibility = View.GONE
                edtEmail.setBackgroundResource(R.drawable.star_shape_f5_5dp)
                edtEmail.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.star_color_303133
                    )
                )
            }

            // Only in bind mode and only while the field is unfocused, for example right after
            // focus leaves it or after a programmatic setText. A server is_bind of 1 shows a tip,
            // but the flow is not blocked.
            if (dialogType == 4 && !edtEmail.hasFocus()) {
                PublicVM.emailIsBind(email) {
                    if (it?.code == Server.SUCCESS.code) {
                        val data = it.getObject()
                        if (data?.is_bind == 1) {
                            toast(R.string.star_emailIsBindTips,activity)
                        }
                    }
                }
            }

        }

        // Outside a countdown, the button's enabled and checked state simply follow validity.
        // During a countdown the button stays disabled.
        if (!isCountDownTimer) {
            rbSendVCode.isEnabled = isValidEmail
            rbSendVCode.isChecked = isValidEmail
        }
    }

    /**
     * 两次密码输入不一致提示
     */
    private fun isShowPwdErrorTips(): Boolean {
        // Compares exact text, so two empty fields count as matching. Returns true when a mismatch
        // is shown, which tells the callers to stop.
        return if (edtPwd.text.toString() != edtVerifyPwd.text.toString()) {
            edtVerifyPwd.setBackgroundResource(R.drawable.star_shape_fff1f1_5dp)
            edtVerifyPwd.setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.star_color_FF4D4F
                )
            )
            tvPwdErrorTips.visibility = View.VISIBLE
            true
        } else {
            tvPwdErrorTips.visibility = View.GONE
            edtVerifyPwd.setBackgroundResource(R.drawable.star_shape_f5_5dp)
            edtVerifyPwd.setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.star_color_303133
                )
            )
            false
        }
    }

    /**
     * 从忘记密码切回邮箱密码登录
     */
    public fun forgotPwdToLogin() {
        // switchingDialogModel hides the mismatch tip but does not reset the confirmation field's
        // red style, so the style is reset here first.
        edtVerifyPwd.setBackgroundResource(R.drawable.star_shape_f5_5dp)
        edtVerifyPwd.setTextColor(
            ContextCompat.getColor(
                activity,
                R.color.star_color_303133
            )
        )
        dialogType = 0
        switchingDialogModel()
    }

    private fun startCountDownTimer(countDownTime: Long) {
        // Cancels any earlier timer so two countdowns never write to the same label.
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
        // The server interval is in seconds, so 60 becomes 60000 ms, ticking once per second.
        val mills = countDownTime * 1000
        wLog("开始倒计时：${mills}")
        countDownTimer = object : CountDownTimer(
            mills,
            1000
        ) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Integer division with zero-padding below ten: for example, 9400 ms left becomes
                // 9 and shows "09", and 12000 ms shows "12".
                val second = millisUntilFinished / 1000
                rbSendVCode.text = if (second < 10) "0$second" else "$second"
                imgSendCode.visibility = View.GONE
            }

            override fun onFinish() {
                isCountDownTimer = false
                rbSendVCode.text = ""
                imgSendCode.visibility = View.VISIBLE
                // When the email field is visible, the button follows the address's validity
                // again. In modes 3 and 5 the field is hidden and the address comes from the
                // account, so the button is simply re-enabled.
                if (edtEmail.visibility == View.VISIBLE) {
                    isValidEmail(edtEmail.text.toString())
                } else {
                    rbSendVCode.isChecked = true
                    rbSendVCode.isEnabled = true
                }
            }
        }.start()
    }
}
