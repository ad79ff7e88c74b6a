/*
 * Holds mutable shared signing values and fixed base URLs for several gateway hosts, a CDN host
 * and a beta host.
 */
package com.star.union.ad.util

object MConstant {
    var SIGN_KEY = ""
    var sdkToken: String? = null

    const val GOOGLE_SERVER = "https://gateway-a.example/"
    const val AWS_SERVER = "https://gateway-b.example/"
    const val RES_GAME_CENTER_DEV_SERVER = "https://gateway-release.example/"

    const val AKAMAI_SERVER = "https://cdn-gateway.example/"

    const val BETA_SERVER = "http://beta-platform.example:30010/"
}
