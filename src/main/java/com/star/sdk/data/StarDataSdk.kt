package com.star.sdk.data

/**
 * Entry point the game-center SDK calls: hands out the one StarDataManage.
 */
object StarDataSdk {

    @JvmStatic
    fun getSdkApi(): StarDataManage = StarDataManage.getInstance()
}
