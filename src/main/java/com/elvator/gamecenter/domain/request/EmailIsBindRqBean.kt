/*
 * Request to check an email's bind state, with the game id defaulting from the SDK parameters.
 */
package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK

data class EmailIsBindRqBean(
    var email: String? = null,
    val game_id: Int? = GameCenterSDK.getInstance().getSdkParams().getGameName()
)
