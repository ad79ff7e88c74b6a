package com.elvator.chat.sdk.common.tools.crash

import android.app.Application

/**
 * Keeps the activity stack that IProtectApp consults, so an activity failing while it starts is
 * the one finished.
 */
class IProtectActivityStartUp : IProtect {
    override fun protect(app: Application) {
        ActivityStackManager.init(app)
    }
}
