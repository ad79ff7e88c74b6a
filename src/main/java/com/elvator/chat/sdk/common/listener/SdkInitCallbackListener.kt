package com.elvator.chat.sdk.common.listener

/** Only method: the game's reflective proxy reads args[0] and args[1] and returns null. */
interface SdkInitCallbackListener {
    fun sdkInitCallback(code: Int?, msg: String?)
}
