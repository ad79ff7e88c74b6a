/*
 * Maps a result code to a tip string, shows that tip as a toast and returns its string id so the
 * caller can reuse it.
 */
package com.elvator.gamecenter.controls

import android.content.Context
import com.elvator.gamecenter.domain.ErrorCode
import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.utils.toast

/**
 * 错误码提示: shows the tip for a server or local code as a toast and returns its string id.
 */
object ErrorCodeTipsUtils {

    fun getErrorMsgIdFromCode(context: Context, code: Int?): Int {
        val msgId = when (code) {
            // Success shows a toast too, so every code produces a tip.
            ErrorCode.Server.SUCCESS.code -> R.string.star_successfulOperation
            ErrorCode.Server.NETWORK_ERROR.code -> R.string.star_networkError
            ErrorCode.Server.NOT_LOGIN.code -> R.string.star_notLogin
            ErrorCode.Server.THIRD_AUTH_ERROR.code -> R.string.star_thirdAuthError
            10002 -> R.string.star_channelNotFound
            10009 -> R.string.star_tooFrequent
            110042 -> R.string.star_emailIsBindTips
            110043 -> R.string.star_gc_theGameHasNotBeenBound_tips
            110096, 110097 -> R.string.star_pwdError
            else -> {
                toast(context.getString(R.string.star_errorCodeXX, code?.toString() ?: ""), context)
                return R.string.star_errorCodeXX
            }
        }
        toast(msgId, context)
        return msgId
    }
}
