package com.elvator.chat.sdk

import android.app.Application

/**
 * The entry the game reaches by reflection (gamecenter ThirdChat): a new object on every call,
 * whose getSdkApi is the one StarCustomerManage.
 */
class StarChatSdk {

    fun getSdkApi(): Any = StarCustomerManage.getInstance()

    fun initApplication(application: Application) {
        ChatApplication.init(application)
    }
}
