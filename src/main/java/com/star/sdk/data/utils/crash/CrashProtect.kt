package com.star.sdk.data.utils.crash

import android.app.Application
import android.util.Log
import com.star.sdk.data.StarDataManage

/**
 * Reports an uncaught exception as the crash event, then hands it on to the handler set before.
 */
class CrashProtect {

    fun doProtect(app: Application?) {
        if (app == null) return
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            try {
                StarDataManage.getInstance().appCollapse(Log.getStackTraceString(e))
            } finally {
                previous?.uncaughtException(thread, e)
            }
        }
    }
}
