/*
 * Login request whose game id and device info are filled at construction from the SDK and
 * DeviceUtils unless given.
 */
package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.utils.DeviceUtils

data class LoginRequestBean(
    val credential: String? = null,
    val email: String? = null,
    val game_id: Int? = GameCenterSDK.getInstance().getSdkParams().getGameName(),
    val verify_type: Int? = null,
    val device_info: DeviceInfo? = DeviceUtils.getDevice()
)
