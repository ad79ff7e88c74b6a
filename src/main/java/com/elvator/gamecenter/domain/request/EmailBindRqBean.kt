/*
 * Email bind request whose device info and game id are fetched when each instance is built, unless
 * passed in.
 */
package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.utils.DeviceUtils

/**
 * Email and both login requests stay reassignable after construction.
 */
data class EmailBindRqBean(
    val account_id: Long? = null,
    val device_info: DeviceInfo? = DeviceUtils.getDevice(),
    var email: String? = null,
    val game_id: Int? = GameCenterSDK.getInstance().getSdkParams().getGameName(),
    val password: String? = null,
    val verify_code: String? = null,
    var login_v1_req: TouristLoginRequest? = null,
    var login_v2_req: TouristLoginRequest? = null
)
