/*
 * Shows the signed-in account's latest role, its email binding and its third-party bindings, and
 * lets the user bind, unbind, reset the password or switch account or role. Each onResume asks
 * PublicVM for fresh bind info and hands it to bindData, which redraws the email row and one row
 * per third-party type. Taps on a row go through accountBindOrUnBind and bindOrUnBind to that
 * type's login helper. Results come back through the StarAccountListener registered in initView,
 * and the bind and unbind callbacks call initData again to redraw. Third-party sign-in results
 * reach StarAccount through onActivityResult.
 */
package com.elvator.gamecenter.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.controls.ErrorCodeTipsUtils
import com.elvator.gamecenter.dialog.EmailLoginDialog
import com.elvator.gamecenter.dialog.PublicTipsDialog
import com.elvator.gamecenter.domain.BaseResponse
import com.elvator.gamecenter.domain.ErrorCode
import com.elvator.gamecenter.domain.result.AccountInfo
import com.elvator.gamecenter.domain.result.BindResult
import com.elvator.gamecenter.listener.StarAccountListener
import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.thrid.ThirdConstants.ThirdType
import com.elvator.gamecenter.thrid.ThirdEmail
import com.elvator.gamecenter.thrid.ThirdFB
import com.elvator.gamecenter.thrid.ThirdGPG
import com.elvator.gamecenter.thrid.ThirdGoogle
import com.elvator.gamecenter.thrid.ThirdHW
import com.elvator.gamecenter.thrid.ThirdLine
import com.elvator.gamecenter.thrid.ThirdTwitter
import com.elvator.gamecenter.thrid.ThirdVK
import com.elvator.gamecenter.utils.StarAccount
import com.elvator.gamecenter.utils.WCommonUtils
import com.elvator.gamecenter.utils.toast
import com.elvator.gamecenter.vm.PublicVM

/**
 * Every view field is looked up lazily, so each must first be read after setContentView in
 * onCreate has inflated the layout.
 */
class AccountActivity : BaseActivity() {
    private val tvRoleIdTitle by lazy { findViewById<TextView>(R.id.tv_roleId_title) }
    private val tvResetPassword by lazy { findViewById<TextView>(R.id.tv_resetPassword) }
    private val tvUntieOrBind by lazy { findViewById<TextView>(R.id.tv_untieOrBind) }
    private val tvEmailValue by lazy { findViewById<TextView>(R.id.tv_email_value) }
    private val tvRoleId by lazy { findViewById<TextView>(R.id.tv_roleId) }
    private val tvSwitchRoles by lazy { findViewById<TextView>(R.id.tv_switchRoles) }
    private val tvGoogleUntieOrBind by lazy { findViewById<TextView>(R.id.tv_google_untieOrBind) }
    private val tvFbUntieOrBind by lazy { findViewById<TextView>(R.id.tv_fb_untieOrBind) }

    private val tvVkUntieOrBind by lazy { findViewById<TextView>(R.id.tv_vk_untieOrBind) }
    private val tvPlayGamesUntieOrBind by lazy { findViewById<TextView>(R.id.tv_playGames_untieOrBind) }
    private val tvGoogleVlu by lazy { findViewById<TextView>(R.id.tv_google_vlu) }
    private val tvFbVlu by lazy { findViewById<TextView>(R.id.tv_fb_vlu) }
    private val tvVkVlu by lazy { findViewById<TextView>(R.id.tv_vk_vlu) }
    private val tvPlayGamesVlu by lazy { findViewById<TextView>(R.id.tv_playGames_vlu) }
    private val layoutGoogle by lazy { findViewById<LinearLayout>(R.id.layout_google) }
    private val layoutFB by lazy { findViewById<LinearLayout>(R.id.layout_fb) }
    private val layoutVK by lazy { findViewById<LinearLayout>(R.id.layout_vk) }
    private val layoutPlayGames by lazy { findViewById<LinearLayout>(R.id.layout_playGames) }
    private val layoutEmail by lazy { findViewById<ConstraintLayout>(R.id.layout_email) }
    private val imgHeader by lazy { findViewById<ImageView>(R.id.img_header) }
    private val layoutRoleInfo by lazy { findViewById<LinearLayout>(R.id.layout_roleInfo) }
    private val tvTripartiteAccountInfo by lazy { findViewById<TextView>(R.id.tv_tripartiteAccountInfo) }

    private val layoutTwitter by lazy { findViewById<LinearLayout>(R.id.layout_twitter) }
    private val tvTwitterVlu by lazy { findViewById<TextView>(R.id.tv_twitter_vlu) }
    private val tvTwitterUntieOrBind by lazy { findViewById<TextView>(R.id.tv_twitter_untieOrBind) }

    private val layoutLine by lazy { findViewById<LinearLayout>(R.id.layout_line) }
    private val tvLineVlu by lazy { findViewById<TextView>(R.id.tv_line_vlu) }
    private val tvLineUntieOrBind by lazy { findViewById<TextView>(R.id.tv_line_untieOrBind) }

    private val layoutHw by lazy { findViewById<LinearLayout>(R.id.layout_hw) }
    private val tvHwVlu by lazy { findViewById<TextView>(R.id.tv_hw_vlu) }
    private val tvHwUntieOrBind by lazy { findViewById<TextView>(R.id.tv_hw_untieOrBind) }

    companion object {
        /**
         * Opens the screen only when the SDK already holds account info; otherwise it just writes
         * a forced log line and nothing is launched.
         */
        fun start(activity: Activity) {
            if (GameCenterSDK.getInstance().accountInfo != null) {
                WCommonUtils.startActivityAnimation(
                    activity,
                    Intent(activity, AccountActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } else {
                WCommonUtils.wLog("请先执行登录", isForce = true)
            }
        }
    }

    /**
     * Email entry from bind_infos, set on every redraw by updateEmailBindStates; null means no
     * email is bound, which picks bind mode for the email button.
     */
    private var emailBindInfo: BindResult? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WCommonUtils.setEnterTransition(this)
        setContentView(R.layout.star_act_account)
        // The loading indicator shown here is dismissed only in the initData callback, which first
        // runs from onResume.
        showLoading()
        initView()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the same listener object that initView registered, so the SDK stops calling back
        // into this activity after it is gone.
        GameCenterSDK.getInstance().removeElvaTorListener(listener)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the screen redraws after returning from the
        // switch-account or switch-role screens or from an external sign-in.
        initData()
    }

    private fun initData() {
        // If PublicVM returns null, the SDK's cached account info is used instead; if that is null
        // too, bindData shows a toast and closes the screen.
        PublicVM.getBindInfo { data ->
            // 处理获取到的数据
            if (data != null) {
                bindData(data)
            } else {
                bindData(GameCenterSDK.getInstance()?.getAccountInfo())
            }
            loadingDismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Third-party sign-in started from bindOrUnBind returns its result here; StarAccount gets
        // every request code and resolves the matching bind or unbind.
        StarAccount.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    private fun initView() {
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            WCommonUtils.finishTransition(this)
        }
        findViewById<ImageView>(R.id.img_switchAccount).setOnClickListener {
            SwitchAccountActivity.start(this)
        }
        tvSwitchRoles.setOnClickListener {
            SwitchRolesActivity.start(this)
        }
        tvResetPassword.setOnClickListener {
            resetPassword()
        }
        tvUntieOrBind.setOnClickListener {
            // 4: bind email, 5: unbind email
            val thirdAccountType = if (emailBindInfo == null) 4 else 5
            ThirdEmail.getInstance()?.bindOrUnBindEmail(this@AccountActivity, thirdAccountType)
        }
        // listener is a property initializer, so it already exists by the time onCreate calls
        // initView, even though it is declared further down.
        GameCenterSDK.getInstance().setElvaTorListener(listener)
    }

    private fun resetPassword() {
        // 3: reset password mode
        EmailLoginDialog(this@AccountActivity, 3).apply {
            setOnDismissListener {
                initData()
            }
            dialogShow()
        }
    }

    /**
     * All callbacks run against this activity; the bind and unbind ones close the loading
     * indicator opened by bindOrUnBind and refresh the screen on success.
     */
    private val listener = object : StarAccountListener {
        override fun createRole(response: BaseResponse<*>?) {
            super.createRole(response)
            // Closes the screen only for a successful server code; a null or failed response
            // leaves it open.
            if (response != null && response.code == ErrorCode.Server.SUCCESS.code) {
                finish()
            }
        }

        override fun switchRoleSuccess(response: BaseResponse<*>?) {
            super.switchRoleSuccess(response)
            if (response != null && response.code == ErrorCode.Server.SUCCESS.code) {
                finish()
            }
        }

        override fun loginSuccess(response: BaseResponse<*>?) {
            // Closes the screen without checking the response code.
            super.loginSuccess(response)
            loadingDismiss()
            finish()
        }

        override fun switchAccountSuccess(response: BaseResponse<*>?) {
            super.switchAccountSuccess(response)
            if (response != null && response.code == ErrorCode.Server.SUCCESS.code) {
                // The payload is treated as AccountInfo; the screen closes only when that account
                // carries no ban_info, so a banned account stays here.
                val accountInfo = response.`object` as AccountInfo
                if (accountInfo.ban_info == null) {
                    finish()
                }
            }
        }

        override fun bindSuccess(response: BaseResponse<*>?) {
            WCommonUtils.wLog("绑定成功")
            loadingDismiss()
            toast(R.string.star_successfulOperation, this@AccountActivity)
            // Reloads so the bound row switches from bind to unbind.
            initData()
        }

        override fun cancelBind() {
            super.cancelBind()
            WCommonUtils.wLog("取消绑定")
            loadingDismiss()
        }

        override fun bindFailed(code: Int, msg: String?) {
            super.bindFailed(code, msg)
            WCommonUtils.wLog("绑定失败 code：$code msg:$msg")
            // Turns the failure code into a tip through ErrorCodeTipsUtils, then closes the
            // loading indicator.
            ErrorCodeTipsUtils.getErrorMsgIdFromCode(this@AccountActivity, code)
            loadingDismiss()
        }

        override fun unBindSuccess(response: BaseResponse<*>?) {
            super.unBindSuccess(response)
            WCommonUtils.wLog("解绑成功 code：${response?.code}")
            toast(R.string.star_gc_unboundSuccessfully, this@AccountActivity)
            loadingDismiss()
            // Reloads so the unbound row switches back to bind.
            initData()
        }

        override fun unBindFailed(code: Int, msg: String?) {
            super.unBindFailed(code, msg)
            WCommonUtils.wLog("解绑失败 code：$code msg:$msg")
            ErrorCodeTipsUtils.getErrorMsgIdFromCode(this@AccountActivity, code)
            loadingDismiss()

        }
    }

    /**
     * A null account means nobody is signed in, so the screen closes instead of drawing empty
     * rows.
     */
    private fun bindData(accountInfo: AccountInfo?) {
        if (accountInfo == null) {
            toast(R.string.star_pleaseLogInFirst, this)
            finish()
            return
        }
        bindRoleInfo(accountInfo)
        // bind_infos lists what the account has actually bound; channel_infos lists which login
        // types are offered. A row is drawn only for an offered type, and bind_infos decides
        // whether it shows bind or unbind.
        val thirdList = accountInfo.bind_infos
        val channelBindInfoList = accountInfo.channel_infos
        // The section title stays visible if either list has an entry; a null channel list counts
        // as empty.
        tvTripartiteAccountInfo.visibility =
            if (thirdList.isNotEmpty() || channelBindInfoList?.isNotEmpty() == true) View.VISIBLE else View.GONE
        // 10: email account
        val emailChannel = channelBindInfoList?.firstOrNull { ThirdType.EMAIL.type == it.identity_type }
        // The bound email entry is looked up only when email is offered; otherwise both arguments
        // are null and emailBindInfo is cleared.
        updateEmailBindStates(emailChannel, thirdList.takeIf { emailChannel != null }
            ?.firstOrNull { ThirdType.EMAIL.type == it.identity_type })
        // 处理第三方账号
        tripartiteAccountBindInfo(
            channelBindInfoList,
            thirdList,
            layoutGoogle,
            tvGoogleUntieOrBind,
            tvGoogleVlu,
            ThirdType.GOOGLE.type
        )
        tripartiteAccountBindInfo(
            channelBindInfoList,
            thirdList,
            layoutFB,
            tvFbUntieOrBind,
            tvFbVlu,
            ThirdType.FACEBOOK.type
        )
        tripartiteAccountBindInfo(
            channelBindInfoList,
            thirdList,
            layoutVK,
            tvVkUntieOrBind,
            tvVkVlu,
            ThirdType.VK.type
        )
        tripartiteAccountBindInfo(
            channelBindInfoList,
            thirdList,
            layoutPlayGames,
            tvPlayGamesUntieOrBind,
            tvPlayGamesVlu,
            ThirdType.GPG.type
        )
        tripartiteAccountBindInfo(
            channelBindInfoList,
            thirdList,
            layoutTwitter,
            tvTwitterUntieOrBind,
            tvTwitterVlu,
            ThirdType.TWITTER.type
        )
        tripartiteAccountBindInfo(
            channelBindInfoList,
            thirdList,
            layoutLine,
            tvLineUntieOrBind,
            tvLineVlu,
            ThirdType.LINE.type
        )
        tripartiteAccountBindInfo(
            channelBindInfoList,
            thirdList,
            layoutHw,
            tvHwUntieOrBind,
            tvHwVlu,
            ThirdType.HUAWEI.type
        )
    }

    /**
     * Picks the first role marked is_latest == 1; if none is marked, roleInfo is null and the role
     * id text keeps whatever it showed before.
     */
    private fun bindRoleInfo(accountInfo: AccountInfo) {
        val roleInfo = accountInfo.role_infos.takeIf { it.isNotEmpty() }?.firstOrNull {
            it.is_latest == 1
        }
        if (roleInfo != null) {
            tvRoleId.text = roleInfo.role_id
        }
        tvRoleIdTitle.visibility = if (roleInfo == null) View.GONE else View.VISIBLE
        tvSwitchRoles.visibility =
            if (accountInfo.role_switch == null || accountInfo.role_switch != 1) View.GONE else View.VISIBLE
        // The header and role block are hidden only when switching is off and there is no latest
        // role. For example, role_switch 0 with no latest role hides both, while role_switch 1
        // with no latest role keeps them shown with the role id title hidden.
        val visibility = if ((accountInfo.role_switch != 1) && (roleInfo == null)) View.GONE else View.VISIBLE
        imgHeader.visibility = visibility
        layoutRoleInfo.visibility = visibility
    }

    private fun updateEmailBindStates(channelData: BindResult?, bindInfoData: BindResult?) {
        emailBindInfo = bindInfoData
        layoutEmail.apply {
            // Only an offered email channel changes the row; with no email channel its visibility
            // is left as it was.
            if (channelData != null) {
                visibility = View.VISIBLE
                // Not bound: blue bind label, reset password hidden, and a not-bound text in place
                // of an address.
                if (bindInfoData == null) {
                    tvUntieOrBind.apply {
                        text = getString(R.string.star_bind)
                        setTextColor(ContextCompat.getColor(this@AccountActivity, R.color.star_color_217DFF))
                    }
                    tvResetPassword.visibility = View.GONE
                    tvEmailValue.text = getString(R.string.star_mailboxIsNotBound)
                } else {
                    // Bound: red unbind label, reset password shown, and the bound address
                    // displayed.
                    tvUntieOrBind.apply {
                        text = getString(R.string.star_untie)
                        setTextColor(ContextCompat.getColor(this@AccountActivity, R.color.star_color_FF4D4F))
                    }
                    tvResetPassword.visibility = View.VISIBLE
                    tvEmailValue.text = bindInfoData.email
                }
            }
        }
    }

    private fun tripartiteAccountBindInfo(
        channelBindInfoList: List<BindResult>?,
        thirdList: List<BindResult>?,
        layoutRoot: LinearLayout,
        view: TextView,
        tvVlu: TextView,
        identityType: Int
    ) {
        // Only the first entry of the given identity type counts in each list; later duplicates
        // are ignored.
        val channelBindInfo = channelBindInfoList?.firstOrNull {
            identityType == it.identity_type
        }
        if (channelBindInfo == null) {
            layoutRoot.visibility = View.GONE
            return
        }
        val thirdBindAccount = thirdList?.firstOrNull {
            identityType == it.identity_type
        }
        layoutRoot.visibility = View.VISIBLE
        // Captured now and used by the click listener below, so a tap acts on the state from the
        // last redraw. The listener is replaced on every redraw.
        val isBind = thirdBindAccount != null
        if (thirdBindAccount == null) {
            view.apply {
                text = getString(R.string.star_bind)
                setTextColor(ContextCompat.getColor(this@AccountActivity, R.color.star_color_217DFF))
            }

        } else {
            view.apply {
                text = getString(R.string.star_untie)
                setTextColor(ContextCompat.getColor(this@AccountActivity, R.color.star_color_FF4D4F))
            }
        }

        // 显示邮箱或用户名
        val email = thirdBindAccount?.email
        // Shows the bound email, or the account name when the email is null or empty; when nothing
        // is bound both are null and the label is cleared.
        tvVlu.text = if (TextUtils.isEmpty(email)) thirdBindAccount?.name else email

        // 设置点击事件
        view.setOnClickListener {
            // isBind true means the account is currently bound, so the tap starts an unbind.
            accountBindOrUnBind(identityType, isBind)
        }
    }

    /**
     * isUnBind is true when the row is already bound. An unbound row binds at once in mode 1; a
     * bound row asks for confirmation first and unbinds in mode 2 only if the user confirms.
     */
    private fun accountBindOrUnBind(identityType: Int, isUnBind: Boolean) {
        // 1: bind, 2: unbind
        if (!isUnBind) {
            bindOrUnBind(identityType, 1)
        } else {
            unBindDialog(){
                bindOrUnBind(identityType, 2)
            }
        }
    }

    private fun bindOrUnBind(identityType: Int, bindOrUnBind: Int) {
        // Facebook is the only type that gets no loading indicator here. For every other type, the
        // listener's bind or unbind callback dismisses it.
        if(identityType != ThirdType.FACEBOOK.type) {
            showLoading()
        }
        // The mode value passed to each helper is 1 for bind or 2 for unbind. Only the Play Games
        // helper is called without this activity.
        when (identityType) {
            ThirdType.TWITTER.type -> {
                ThirdTwitter.getInstance().login(this@AccountActivity, bindOrUnBind)
            }
            ThirdType.GOOGLE.type -> {
                ThirdGoogle.getInstance().login(this@AccountActivity, bindOrUnBind)
            }
            ThirdType.LINE.type -> {
                ThirdLine.getInstance().login(this@AccountActivity, bindOrUnBind)
            }
            ThirdType.FACEBOOK.type -> {
                ThirdFB.getInstance().login(this@AccountActivity, bindOrUnBind)
            }
            ThirdType.GPG.type -> {
                ThirdGPG.getInstance().login(bindOrUnBind)
            }
            ThirdType.VK.type -> {
                ThirdVK.getInstance().login(this@AccountActivity, bindOrUnBind)
            }
            ThirdType.HUAWEI.type -> {
                ThirdHW.getInstance().login(this@AccountActivity, bindOrUnBind)
            }
        }
    }

    /**
     * 解绑弹窗提示
     */
    private fun unBindDialog(submit: () -> Unit) {
        // Only button 2 runs submit; any other button closes the tip and nothing is unbound.
        PublicTipsDialog(this) { button, _ ->
            if (button == 2) {
                submit()
            }
        }.show(
            getString(R.string.star_tips),
            getString(R.string.star_unBindTips)
        )
    }
}
