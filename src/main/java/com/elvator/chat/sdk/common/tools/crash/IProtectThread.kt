package com.elvator.chat.sdk.common.tools.crash

import android.app.Application
import android.os.Looper

/**
 * A crash on a background thread is logged and ends only that thread; the main thread's crashes
 * still go to the previous handler.
 */
class IProtectThread : IProtect {
    override fun protect(app: Application) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        if (previous is Handler) return
        Thread.setDefaultUncaughtExceptionHandler(Handler(previous))
    }

    private class Handler(private val previous: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            CrashProtect().writeLog(e)
            if (t == Looper.getMainLooper().thread) previous?.uncaughtException(t, e)
        }
    }
}
