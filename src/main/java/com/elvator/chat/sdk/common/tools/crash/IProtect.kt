package com.elvator.chat.sdk.common.tools.crash

import android.app.Application

/** One crash-protection strategy, installed once for the application. */
interface IProtect {
    fun protect(app: Application)
}
