/*
 * Shows an account-switch screen with one login entry for each channel bound to the current
 * account, and starts the matching login when an entry is tapped. onCreate inflates the layout,
 * registers a StarAccountListener with GameCenterSDK and wires the email and build-account clicks.
 * onResume reads the bound channels from the cached account info, or fetches them through
 * PublicVM, and sets which entries are visible. Login outcomes come back through the listener,
 * which dismisses the loading indicator and, after a successful switch, either shows a BanDialog
 * or stores the new AccountInfo and finishes. The listener is removed in onDestroy, and activity
 * results are passed on to StarAccount.
 */
package com.elvator.gamecenter.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.controls.ErrorCodeTipsUtils
import com.elvator.gamecenter.dialog.BanDialog
import com.elvator.gamecenter.dialog.EmailLoginDialog
import com.elvator.gamecenter.domain.BaseResponse
import com.elvator.gamecenter.domain.result.AccountInfo
import com.elvator.gamecenter.domain.result.BindResult
import com.elvator.gamecenter.listener.StarAccountListener
import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.thrid.ThirdConstants.ThirdType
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
import com.elvator.gamecenter.widget.StarTopBar

class SwitchAccountActivity : BaseActivity() {

    /**
     * These views are looked up on first access, which happens in initData after setContentView
     * has run, so the lookups find the inflated layout.
     */
    private val layoutEmail by lazy { findViewById<LinearLayout>(R.id.layout_login_email) }
    private val layoutGoogle by lazy { findViewById<LinearLayout>(R.id.layout_login_google) }
    private val layoutFb by lazy { findViewById<LinearLayout>(R.id.layout_login_fb) }
    private val layoutVk by lazy { findViewById<LinearLayout>(R.id.layout_login_vk) }
    private val layoutPg by lazy { findViewById<LinearLayout>(R.id.layout_login_playGames) }
    private val txtBuildAccount by lazy { findViewById<TextView>(R.id.txt_build_account) }
    private val layoutTwitter by lazy { findViewById<LinearLayout>(R.id.layout_login_twitter) }
    private val layoutLine by lazy { findViewById<LinearLayout>(R.id.layout_login_line) }
    private val layoutHw by lazy { findViewById<LinearLayout>(R.id.layout_login_hw) }

    /**
     * Holds only the most recently created email dialog, so switchAccountSuccess can close it once
     * the switch is done.
     */
    private var emailLoginDialog: EmailLoginDialog? = null

    companion object {
        /**
         * Launches this screen with FLAG_ACTIVITY_NEW_TASK through
         * WCommonUtils.startActivityAnimation rather than a plain startActivity call.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, SwitchAccountActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            WCommonUtils.startActivityAnimation(activity, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WCommonUtils.setEnterTransition(this)
        setContentView(R.layout.star_act_switch_account)
        initView()
    }

    // Login type 3 is used normally, 7 when Play Games Services is enabled
    fun onClick(v: View?) {
        // Facebook is the only entry that does not show the loading indicator before its login
        // starts.
        if (v?.id != R.id.layout_login_fb)
            showLoading()
        when (v?.id) {
            R.id.layout_login_google -> {
                // Each third-party branch picks its login type from isOpenPGS(), so the same tap
                // can use either type depending on the SDK setting.
                if (!GameCenterSDK.getInstance().isOpenPGS())
                    ThirdGoogle.getInstance().login(this, 3)
                else
                    ThirdGoogle.getInstance().login(this, 7)
            }
            R.id.layout_login_fb -> {
                if (!GameCenterSDK.getInstance().isOpenPGS())
                    ThirdFB.getInstance().login(this, 3)
                else
                    ThirdFB.getInstance().login(this, 7)
            }
            R.id.layout_login_vk -> {
                if (!GameCenterSDK.getInstance().isOpenPGS())
                    ThirdVK.getInstance().login(this, 3)
                else
                    ThirdVK.getInstance().login(this, 7)
            }
            R.id.layout_login_playGames -> {
                // ThirdGPG.login takes no Activity argument, unlike the other providers.
                if (!GameCenterSDK.getInstance().isOpenPGS())
                    ThirdGPG.getInstance().login(3)
                else
                    ThirdGPG.getInstance().login(7)
            }
            R.id.layout_login_twitter -> {
                if (!GameCenterSDK.getInstance().isOpenPGS())
                    ThirdTwitter.getInstance().login(this, 3)
                else
                    ThirdTwitter.getInstance().login(this, 7)
            }
            R.id.layout_login_line -> {
                if (!GameCenterSDK.getInstance().isOpenPGS())
                    ThirdLine.getInstance().login(this, 3)
                else
                    ThirdLine.getInstance().login(this, 7)
            }
            R.id.layout_login_hw -> {
                // Huawei always uses type 3, whatever isOpenPGS() returns.
                ThirdHW.getInstance().login(this, 3)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Uses the cached channel list when present and only asks PublicVM otherwise. Because this
        // runs on every resume, entry visibility is refreshed after returning from another screen.
        val bindInfo = GameCenterSDK.getInstance().getAccountInfo().channel_infos
        if (bindInfo != null) {
            initData(bindInfo)
        } else {
            PublicVM.getBindInfo {
                // A null response passes null to initData, which hides every channel entry.
                initData(it?.channel_infos)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is passed on to StarAccount, so login flows that return through
        // onActivityResult reach it from this screen.
        StarAccount.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Registered in initView and removed in onDestroy, so callbacks reach this screen only while
     * it exists.
     */
    private val listener = object : StarAccountListener {
        override fun loginSuccess(response: BaseResponse<*>?) {
            super.loginSuccess(response)
            loadingDismiss()
            with(WCommonUtils) { "\u767B\u5F55\u6210\u529F code\uFF1A${response?.code}".wLog() }
            toast(R.string.star_successfulOperation, this@SwitchAccountActivity)
            finish()
        }

        override fun loginCancel() {
            super.loginCancel()
            loadingDismiss()
            with(WCommonUtils) { "\u53D6\u6D88\u767B\u5F55".wLog() }
        }

        override fun loginFailed(code: Int, msg: String?) {
            super.loginFailed(code, msg)
            loadingDismiss()
            with(WCommonUtils) { "\u767B\u5F55\u5931\u8D25 code\uFF1A$code msg:$msg".wLog() }
            // The error code is passed to ErrorCodeTipsUtils together with this activity, and the
            // screen stays open so another login can be tried.
            ErrorCodeTipsUtils.getErrorMsgIdFromCode(this@SwitchAccountActivity, code)
        }

        override fun switchAccountSuccess(response: BaseResponse<*>?) {
            with(WCommonUtils) { "切换账号成功".wLog() }
            emailLoginDialog?.apply {
                if (isShowing) {
                    // Posting dismiss through runOnUiThread makes it run on the main thread,
                    // whichever thread delivers this callback.
                    runOnUiThread {
                        dismiss()
                    }
                }
            }
            loadingDismiss()
            // The response object is cast to AccountInfo. Its ban_info decides between the ban
            // dialog and completing the switch.
            val accountInfo: AccountInfo = response!!.`object` as AccountInfo
            val banInfo = accountInfo.ban_info
            if (banInfo != null) {
                // When ban_info is present but ban_id is empty, nothing is shown. The account info
                // is not stored and the screen stays open.
                if (!TextUtils.isEmpty((banInfo.ban_id))) {
                    BanDialog(this@SwitchAccountActivity).apply {
                        setBanInfo(banInfo)
                        setCanDisDialog(true)
                        show()
                    }
                }
            } else {
                // The new account info is stored only on the unbanned path, before the screen
                // closes.
                GameCenterSDK.getInstance().setAccountInfo(accountInfo)
                toast(R.string.star_successfulOperation, this@SwitchAccountActivity)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        GameCenterSDK.getInstance().removeElvaTorListener(listener)
    }

    private fun initView() {
        // Must run before any login is started so that results reach this screen's listener.
        GameCenterSDK.getInstance().setElvaTorListener(listener)
        findViewById<StarTopBar>(R.id.topBar).apply {
            setActivity(this@SwitchAccountActivity)
        }
        findViewById<LinearLayout>(R.id.layout_login_email).setOnClickListener {
            emailLogin()
        }
        findViewById<TextView>(R.id.txt_build_account).setOnClickListener {
            showLoading()
            // Building an account goes through ThirdGPG with type 9 when Play Games Services is
            // enabled. Otherwise it calls return_Life with the SDK's current language.
            if (GameCenterSDK.getInstance().isOpenPGS()) {
                ThirdGPG.getInstance().login(9)
            } else {
                GameCenterSDK.getInstance().return_Life(GameCenterSDK.getInstance().language)
            }
        }
    }

    private fun emailLogin() {
        // A new dialog is created on each tap and replaces the stored reference.
        emailLoginDialog = EmailLoginDialog(this, 0)
        emailLoginDialog!!.dialogShow()
    }

    // Shows a login entry only for the channels bound to the current account
    private fun initData(bindInfo: List<BindResult>?) {
        // find returns the first entry whose identity_type matches. A null list hides all channel
        // entries. For example, a list holding only GOOGLE and LINE entries leaves just those two
        // visible.
        val bindLocal = bindInfo?.find {
            it.identity_type == ThirdType.EMAIL.type
        }
        layoutEmail.visibility = if (bindLocal != null) View.VISIBLE else View.GONE
        val bindGg = bindInfo?.find {
            it.identity_type == ThirdType.GOOGLE.type
        }
        layoutGoogle.visibility = if (bindGg != null) View.VISIBLE else View.GONE
        val bindFB = bindInfo?.find {
            it.identity_type == ThirdType.FACEBOOK.type
        }
        layoutFb.visibility = if (bindFB != null) View.VISIBLE else View.GONE
        val bindVk = bindInfo?.find {
            it.identity_type == ThirdType.VK.type
        }
        layoutVk.visibility = if (bindVk != null) View.VISIBLE else View.GONE
        // Same check as above, written with let and the elvis operator: a match gives VISIBLE and
        // no match gives GONE.
        layoutPg.visibility = bindInfo?.find {
            it.identity_type == ThirdType.GPG.type
        }?.let { View.VISIBLE } ?: View.GONE
        layoutTwitter.visibility = bindInfo?.find {
            it.identity_type == ThirdType.TWITTER.type
        }?.let { View.VISIBLE } ?: View.GONE
        layoutLine.visibility = bindInfo?.find {
            it.identity_type == ThirdType.LINE.type
        }?.let { View.VISIBLE } ?: View.GONE
        layoutHw.visibility = bindInfo?.find {
            it.identity_type == ThirdType.HUAWEI.type
        }?.let { View.VISIBLE } ?: View.GONE
        // The build-account link depends only on the closeBuildAccount flag, not on which channels
        // are bound.
        txtBuildAccount.visibility = if (GameCenterSDK.getInstance().closeBuildAccount)
            View.GONE
        else View.VISIBLE
    }

}
