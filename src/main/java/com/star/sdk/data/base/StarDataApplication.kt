/*
 * Holds the process Application for the SDK and runs its one-time setup. This happens when the
 * host app subclasses this class or when StarDataManage.init calls init directly.
 */
package com.star.sdk.data.base

import android.app.Application

import com.star.sdk.data.utils.MyActivityLifecycleCallbacks
import com.star.sdk.data.utils.crash.CrashProtect

open class StarDataApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        init(this)
    }

    companion object {
        private var isInit: Boolean = false
        lateinit var INSTANT: Application

        fun applicationIsInitialized(): Boolean = ::INSTANT.isInitialized

        fun init(application: Application) {
            INSTANT = application
            // INSTANT is replaced on every call, but the setup below runs only once, so init from
            // both onCreate and StarDataManage does not register callbacks twice.
            if (!isInit) {
                CrashProtect().doProtect(INSTANT)
                application.registerActivityLifecycleCallbacks(MyActivityLifecycleCallbacks())
            }
            isInit = true
        }
    }

}
