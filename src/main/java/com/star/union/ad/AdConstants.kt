package com.star.union.ad

object AdConstants {

    enum class RewardLoadState { LOADING, CACHED, LOAD_FAILED }

    enum class RewardPlayState { PLAY_CLOSE, PLAY_END, PLAY_FAILED, PLAY_SUCCESS, PLAY_USER_REWARD, PLAY_CLICK }
}
