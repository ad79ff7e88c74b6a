package com.elvator.chat.sdk.bean

import android.content.Context
import android.text.TextUtils
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.utils.SharedPreferencesUtil

/** The player's data from updateUserInfo. */
class GameInfoBean {
    var sdkAccountId: String? = null
    var cpAccountId: String? = null
    var playerId: String? = null
    var serviceId: String? = null
    var nickName: String? = null
    var headBase64: String? = null

    /**
     * A player with neither account nor role id logs in as a guest (with the guest session kept
     * from before); any other as loginType, "gamer" by default.
     */
    fun getLoginRqBean(context: Context, loginType: String? = null): CusRequestBean {
        if (TextUtils.isEmpty(sdkAccountId) && TextUtils.isEmpty(playerId)) {
            val session = SharedPreferencesUtil.getGuestSessionInfo(context)
            return CusRequestBean("guest", guest = GuestBean(session_id = session))
        }
        val gamer = CusGamerBean(sdkAccountId, cpAccountId, playerId, serviceId, nickName, MConstant.DEVICE_ID)
        return CusRequestBean(loginType ?: "gamer", gamer = gamer)
    }
}
