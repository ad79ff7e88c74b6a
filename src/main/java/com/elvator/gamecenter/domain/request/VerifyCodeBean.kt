/*
 * Request body for sending a verification code; game id and language default from the initialized
 * SDK singleton.
 */
package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK

data class VerifyCodeBean(
    var email: String? = null,
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName, //游戏标识
    val language: String? = GameCenterSDK.getInstance().sdkParams.device_language, //语言信息
    var send_type: Int = 0 //发送方式
) {
    /**
     * Overwrites this instance's fields and returns the same object rather than a copy.
     */
    fun create(email: String?, sendType: Int): VerifyCodeBean {
        this.email = email
        this.send_type = sendType
        return this
    }
}
