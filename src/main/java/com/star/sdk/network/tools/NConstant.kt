/*
 * Holds the SDK's process-wide network settings as mutable globals: base URLs for two gateways,
 * keys and tokens, and Android context references. updateEnvironmentType maps an environment code
 * to one URL per gateway; production codes pick from a four-entry line array at defaultUrlIndex.
 * When the gamecenter.server system property is set, settingLines replaces both line arrays and
 * overrides whatever URL the environment code chose. Until updateEnvironmentType runs, both
 * gateways point at their dev URLs.
 */
package com.star.sdk.network.tools

import android.app.Activity
import android.app.Application
import android.content.Context

object NConstant {

    /**
     * sdk版本号
     */
    var sdkVersion: String? =  null

    private const val BASE_URL_DEV = "https://im-gateway.dev.example/"//dev测试环境
    private const val BASE_URL_PRESERVING = "https://im-gateway.preview.example/"//预发布环境
    private const val BASE_URL_RELEASE = "https://im-gateway.release.example/"//public-release环境
    private const val BASE_URL_PRODUCTION_AWS = "https://im-gateway.prod-a.example/"//正式环境 AWS

    private const val BASE_URL_PRODUCTION_GOOGLE = "https://im-gateway.prod-b.example/"//正式环境 GOOGLE
    private const val BASE_URL_PRODUCTION_AKAMAI = "https://im-gateway.cdn.example/"//正式环境 AKAMAI
    private const val BASE_URL_PRODUCTION_ZENLAYER = "https://im-gateway.prod-c.example/"//正式环境 国内海外
    private const val COMMERCE_BASE_URL_PRESERVING = "https://im-gateway.biz-preview.example/" //预上线部灰度测试环境

    /**
     * Production lines in order; defaultUrlIndex selects one. The property is read once, when the
     * object is first initialised.
     */
    var BASE_URLS: Array<String> = settingLines() ?: arrayOf(BASE_URL_PRODUCTION_AWS, BASE_URL_PRODUCTION_GOOGLE, BASE_URL_PRODUCTION_AKAMAI, BASE_URL_PRODUCTION_ZENLAYER)

    /**
     * The setting gamecenter.server (a local stand-in's base URL): when set, the four lines are
     * four paths of that server, r0/ to r3/, for both gateways and every environment.
     */
    fun settingLines(): Array<String>? = System.getProperty("gamecenter.server")?.let { s -> Array(4) { "${s}r$it/" } }

    /**
     * With the arrays built here (always four entries), this must stay within 0..3, or
     * updateEnvironmentType throws ArrayIndexOutOfBoundsException on the production branch or when
     * the property is set.
     */
    var defaultUrlIndex = 0

    var BASE_URL = BASE_URL_DEV

    //-----------------------open点-------------------------------------

    private const val OPEN_GATEWAY_BASE_URL_DEV = "https://open-gateway.dev.example/"//dev测试环境
    private const val OPEN_BASE_URL_PRESERVING = "https://open-gateway.preview.example/"//预发布环境
    private const val OPEN_GATEWAY_BASE_URL_RELEASE = "https://open-gateway.release.example/"//public-release环境
    private const val OPEN_COMMERCE_BASE_URL_PRESERVING = "https://open-gateway.biz-preview.example/"

    private const val OPEN_GATEWAY_BASE_URL_AWS = "https://open-gateway.prod-a.example/"
    private const val OPEN_GATEWAY_BASE_URL_GOOGLE = "https://open-gateway.prod-b.example/"
    private const val OPEN_GATEWAY_BASE_URL_AKAMAI = "https://open-gateway.cdn.example/"
    private const val OPEN_GATEWAY_BASE_URL_DOMESTIC = "https://open-gateway.prod-c.example/"

    var OPEN_GATEWAY_BASE_URLS: Array<String> = settingLines() ?: arrayOf(OPEN_GATEWAY_BASE_URL_AWS, OPEN_GATEWAY_BASE_URL_GOOGLE, OPEN_GATEWAY_BASE_URL_AKAMAI, OPEN_GATEWAY_BASE_URL_DOMESTIC)


    var OPEN_GATEWAY_BASE_URL = OPEN_GATEWAY_BASE_URL_DEV

    var PUBLIC_KEY = ""
    var SIGN_KEY = ""
    var APP_KEY = ""
    var TOKEN = ""
    var AUTH_TOKEN = ""

    var environmentType = 0  //环境类型 0 dev 1 release 3 preserving 4 preservingCommerce 其他 正式环境
    var isDeBug = false  //测试环境 true 正式环境 false

    /**
     * Example: type 2 gives isDeBug false (2 < 2 fails) and falls to else, so BASE_URL =
     * BASE_URLS[defaultUrlIndex]. Types 3 and 4 also give isDeBug false even though they select
     * non-production URLs.
     */
    fun updateEnvironmentType(type: Int) {
        environmentType = type
        isDeBug = type < 2
        BASE_URL = when (type) {
            0 -> BASE_URL_DEV
            1 -> BASE_URL_RELEASE
            3 -> BASE_URL_PRESERVING
            4 -> COMMERCE_BASE_URL_PRESERVING
            else -> BASE_URLS[defaultUrlIndex]
        }

        OPEN_GATEWAY_BASE_URL = when (type) {
            0 -> OPEN_GATEWAY_BASE_URL_DEV
            1 -> OPEN_GATEWAY_BASE_URL_RELEASE
            3 -> OPEN_BASE_URL_PRESERVING
            4 -> OPEN_COMMERCE_BASE_URL_PRESERVING
            else -> OPEN_GATEWAY_BASE_URLS[defaultUrlIndex]
        }
        // The property is read again on every call, so setting it after initialisation still takes
        // effect here. It wins over any type, dev included. copyOf gives the open gateway its own
        // array, so later writes to one array do not alter the other.
        settingLines()?.let {
            BASE_URLS = it
            OPEN_GATEWAY_BASE_URLS = it.copyOf()
            BASE_URL = BASE_URLS[defaultUrlIndex]
            OPEN_GATEWAY_BASE_URL = OPEN_GATEWAY_BASE_URLS[defaultUrlIndex]
        }

    }

    /**
     * Nothing here assigns these; readers must handle null.
     */
    var cActivity: Activity? = null
    var application: Application? = null
    var context: Context? = null

    const val tagDisablingRouteSwitchover = "tagDisablingRouteSwitchover"//是否禁用路由切换功能

    const val spPongBeanKey = "star_SpPongBeanKey"
}
