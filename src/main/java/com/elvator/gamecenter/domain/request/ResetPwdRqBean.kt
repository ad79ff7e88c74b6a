package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.utils.DeviceUtils

/**
 * @Desc 找回密码
 */
data class ResetPwdRqBean(
    val account_id: Long? = null,
    val device_info: DeviceInfo? = DeviceUtils.getDevice(),
    var email: String? = null,
    val credential: String? = null,
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName,
    val new_password: String? = null,
    val verify_type: Int = 2 //验证方式
)
