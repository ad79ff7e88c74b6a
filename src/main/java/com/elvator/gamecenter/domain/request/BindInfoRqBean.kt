/*
 * Carries an account id plus a game id read from the SDK parameters.
 */
package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK

data class BindInfoRqBean(
    val account_id: Long? = null,
    val game_id: Int? = GameCenterSDK.getInstance().getSdkParams().getGameName()
)
