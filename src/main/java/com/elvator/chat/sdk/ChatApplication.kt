/*
 * Application subclass whose onCreate calls a companion init. That init stores the application
 * statically, passes it and an SDK version string to NConstant, installs CrashProtect, then starts
 * MultiLinkUtils and an advertising ID lookup.
 */
package com.elvator.chat.sdk

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.star.sdk.network.tools.NConstant
import com.elvator.chat.sdk.common.tools.AdvertisingIdClient
import com.elvator.chat.sdk.common.tools.MultiLinkUtils
import com.elvator.chat.sdk.common.tools.crash.CrashProtect

@SuppressLint("StaticFieldLeak")
class ChatApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        init(this)
    }

    companion object {

        lateinit var INSTANT: Application

        lateinit var curActivity: AppCompatActivity

        /**
         * Lets callers check before reading INSTANT, because reading an unset lateinit throws
         * UninitializedPropertyAccessException.
         */
        fun applicationIsInitialized() = ::INSTANT.isInitialized

        fun init(application: Application) {
            // INSTANT is assigned first because the steps below read it.
            INSTANT = application
            NConstant.sdkVersion = "3.15.0"
            NConstant.application = INSTANT
            CrashProtect().doProtect(INSTANT)
            // 初始化star Test
            MultiLinkUtils.starTest()
            // 提前广告ID
            AdvertisingIdClient.determineAdvertisingInfo(application)
        }
    }
}
