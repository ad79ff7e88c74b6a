/*
 * Runs account, email and language requests off the UI thread on the SDK's pool. Each request
 * takes the account id and the isV2 flag from the shared GameCenterSDK instance, calls
 * NetWorkUtil, and then posts the response to the caller's callback on the UI thread. The language
 * flow writes global MConstant fields: getLanguageConfig stores the fetched config and then calls
 * syncGameLanguage. syncGameLanguage turns the game language code into LANGUAGE_CODE and pushes it
 * to LanguageUtil. The SDK instance and its pool are looked up lazily, on the first call that
 * needs them.
 */
package com.elvator.gamecenter.vm

import android.content.Context
import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.domain.BaseResponse
import com.elvator.gamecenter.domain.request.BindInfoRqBean
import com.elvator.gamecenter.domain.request.EmailBindRqBean
import com.elvator.gamecenter.domain.request.EmailIsBindRqBean
import com.elvator.gamecenter.domain.request.LoginRequestBean
import com.elvator.gamecenter.domain.request.ResetPwdRqBean
import com.elvator.gamecenter.domain.request.SwitchRoleLogin
import com.elvator.gamecenter.domain.result.AccountInfo
import com.elvator.gamecenter.domain.result.EmailIsBindBeanResult
import com.elvator.gamecenter.domain.result.VerifyCodeResult
import com.elvator.gamecenter.net.NetWorkUtil
import com.elvator.gamecenter.utils.LanguageUtil
import com.elvator.gamecenter.utils.MConstant

object PublicVM {

    /**
     * Resolved once on first access and reused by every request after that.
     */
    internal val gameCenterSDK by lazy {
        GameCenterSDK.getInstance()
    }

    /**
     * All network work runs on this executor, so no request blocks the calling thread.
     */
    private val pool by lazy {
        gameCenterSDK.pool
    }

    /**
     * 解绑/绑定邮箱；
     */
    fun bindOrUnBindEmail(isBind: Boolean, email: String?, password: String?, verifyCode: String?, callback: (response: BaseResponse<AccountInfo>) -> Unit) {
        pool.execute {
            val isV2 = gameCenterSDK.isV2

            val touristLoginRequest = gameCenterSDK.touristLoginRequest
            val emailRqBean = EmailBindRqBean(
                gameCenterSDK.accountInfo.account_id
                , email = email
                , password = password
                , verify_code = verifyCode
            )

            // Only binding attaches the tourist login request, to the v2 or v1 field as isV2
            // chooses. Unbinding sends only the account id, email, password and code.
            if (isBind) {
                if (isV2) {
                    emailRqBean.login_v2_req = touristLoginRequest
                } else {
                    emailRqBean.login_v1_req = touristLoginRequest
                }
            }

            val result = if (isBind) {
                NetWorkUtil.emailBind(emailRqBean, gameCenterSDK.isV2)
            } else {
                NetWorkUtil.emailUnBind(emailRqBean, gameCenterSDK.isV2)
            }

            // Posting to the UI thread lets callbacks touch views directly.
            gameCenterSDK.runOnUIThread {
                callback.invoke(result)
            }
        }
    }

    /**
     * 判断邮箱是否绑定；
     */
    fun emailIsBind(email: String?, callback: (response: BaseResponse<EmailIsBindBeanResult>) -> Unit) {
        pool.execute {
            val result = NetWorkUtil.emailIsBind(
                EmailIsBindRqBean(email = email)
            )
            gameCenterSDK.runOnUIThread {
                callback.invoke(result)
            }
        }
    }

    /**
     * 邮箱登录；
     */
    fun emailLogin(verifyType: Int, email: String?, credential: String?, callback: (response: BaseResponse<AccountInfo>) -> Unit) {
        pool.execute {
            val loginRequestBean = LoginRequestBean(
                email = email
                , credential = credential
                , verify_type = verifyType
            )
            val accountBase = NetWorkUtil.emailLogin(loginRequestBean, gameCenterSDK.isV2)

            gameCenterSDK.runOnUIThread {
                callback.invoke(accountBase)
            }
        }
    }

    /**
     * 获取绑定信息；
     */
    fun getBindInfo(callback: (response: AccountInfo?) -> Unit) {
        pool.execute {
            val result = NetWorkUtil.getBindInfo(
                BindInfoRqBean(
                    gameCenterSDK.accountInfo.account_id
                )
                , gameCenterSDK.isV2
            )
            gameCenterSDK.runOnUIThread {
                // The callback gets only the response's object, not the wrapper, so it cannot see
                // status fields.
                callback.invoke(result.`object`)
            }
        }
    }

    /**
     * 语言配置；
     */
    fun getLanguageConfig(context: Context) {
        pool.execute {
            val result = NetWorkUtil.getLanguageConfig()
            // The config is stored before syncing because syncGameLanguage reads
            // languageConfigBean to resolve the code.
            MConstant.languageConfigBean = result.`object`.game_language_conf

            // This passes no gameLanguage, so the current GAME_LANGUAGE_CODE is kept and matched
            // again against the newly fetched config. This method has no callback.
            syncGameLanguage(context)
        }
    }

    /**
     * 修改邮箱密码；
     */
    fun resetPwdEmail(email: String?, newPwd: String?, verifyCode: String?, callback: (response: BaseResponse<Any>) -> Unit) {
        pool.execute {
            val result = NetWorkUtil.resetPwdEmail(
                ResetPwdRqBean(
                    gameCenterSDK.accountInfo.account_id,
                    email = email,
                    credential = verifyCode,
                    new_password = newPwd
                )
            )

            gameCenterSDK.runOnUIThread {
                callback.invoke(result)
            }
        }
    }

    /**
     * 发送邮箱验证码；
     */
    fun sendEmailVerifyCode(email: String?, sendType: Int, callback: (response: BaseResponse<VerifyCodeResult>) -> Unit) {
        pool.execute {
            val result: BaseResponse<VerifyCodeResult> = NetWorkUtil.sendEmailVerifyCode(email, sendType)

            gameCenterSDK.runOnUIThread {
                callback.invoke(result)
            }
        }
    }

    /**
     * 切换角色登录；
     */
    fun switchRoleLogin(roleId: String?, callback: (response: BaseResponse<AccountInfo>) -> Unit) {
        pool.execute {
            val result = NetWorkUtil.switchRoleLogin(
                SwitchRoleLogin(
                    gameCenterSDK.accountInfo.account_id,
                    role_id = roleId
                )
            )

            gameCenterSDK.runOnUIThread {
                callback.invoke(result)
            }
        }
    }

    fun syncGameLanguage(context: Context?, gameLanguage: String? = MConstant.GAME_LANGUAGE_CODE) {
        // The game code is set at once on the calling thread, while LANGUAGE_CODE is resolved
        // later on the UI thread.
        MConstant.GAME_LANGUAGE_CODE = gameLanguage

        gameCenterSDK.runOnUIThread {

            // The first entry whose source_language equals the game code wins. For example, with
            // game code "fr" and no "fr" entry, or with no config loaded yet, LANGUAGE_CODE
            // becomes null.
            MConstant.LANGUAGE_CODE = MConstant.languageConfigBean
                ?.firstOrNull { itemLanguageBean ->
                    itemLanguageBean.source_language == MConstant.GAME_LANGUAGE_CODE
                }
                ?.elvator_uniform_code

            // With a null context, only the MConstant fields change and LanguageUtil is not
            // called.
            context?.let {
                LanguageUtil.updateLanguageCode(it, MConstant.LANGUAGE_CODE)
            }
        }
    }
}
