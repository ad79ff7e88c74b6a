/*
 * Receives rewarded-ad events per game slot: load state changes, and play state changes with cache
 * flag, duration and message.
 */
package com.star.union.ad.listener

import com.star.union.ad.AdConstants

interface StarAdListener {

    fun onRewardAdLoadStateChanged(gameSlotId: String, loadState: AdConstants.RewardLoadState)

    fun onRewardAdPlayStateChanged(gameSlotId: String, playState: AdConstants.RewardPlayState, isCache: Boolean, duration: Int, message: String?)
}
