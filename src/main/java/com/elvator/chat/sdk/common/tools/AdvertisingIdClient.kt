package com.elvator.chat.sdk.common.tools

import android.app.Application

/**
 * Reads the Google advertising id off the main thread into MConstant.AD_ID, through Play services'
 * AdvertisingIdClient when the app ships it; without it the id stays null.
 */
object AdvertisingIdClient {
    fun determineAdvertisingInfo(application: Application) {
        Thread {
            try {
                val client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                val info = client.getMethod("getAdvertisingIdInfo", android.content.Context::class.java).invoke(null, application)
                MConstant.AD_ID = info?.javaClass?.getMethod("getId")?.invoke(info) as String?
            } catch (e: Throwable) {
                WCommonUtil.wLogE("广告ID获取失败：$e")
            }
        }.start()
    }
}
