package com.star.sdk.data.utils

import com.google.gson.Gson
import com.google.gson.JsonObject

object MConstant {
    var SECRET_ID: String = ""
    var APP_SECRET: String = ""
    var AES_KEY: String = ""
    var DISTINCT_ID: String? = null

    var ACCOUNT_ID: String? = null
    var ROLE_ID: String? = null
    var SERVER_ID: String? = null
    var DEVICE_ID: String? = null

    /** Turns the SDK's logs on (StarDataManage.isShowLog). */
    var isDeBug: Boolean = false

    val gson: Gson by lazy { Gson() }

    /** Local clock minus server clock, in ms (NetWorkApi.syncTime). */
    var timeDifference: Long = 0L

    var ipInfoBean: JsonObject? = null

    /** Current time on the server's clock, in ms. */
    val currentUtcTime: Long
        get() = System.currentTimeMillis() - timeDifference
}
