/*
 * Request body for switching to another role at login; its defaults read device info, game id, app
 * version and language from the SDK singleton when built, so GameCenterSDK must already be
 * initialized.
 */
package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.utils.DeviceUtils

data class SwitchRoleLogin(
    val account_id: Long? = null,
    val device_info: DeviceInfo? = DeviceUtils.getDevice(),
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName,
    val app_version: String? = DeviceUtils.getVersionName(GameCenterSDK.getInstance().application),
    val language: String? = GameCenterSDK.getInstance().sdkParams.device_language, //语言信息
    val role_id: String? = null,
    val sdk_version: String? = "1.0.0",
    // 	手机系统
    val os: String? = "ANDROID",
)
