/*
 * Holds mutable process-wide language codes, SDK token and signing key in one singleton.
 */
package com.elvator.gamecenter.payment.utils

object MConstant {
    var LANGUAGE_CODE: String? = null
    var GAME_LANGUAGE_CODE: String? = null

    var sdkToken: String? = null

    var SIGN_KEY: String = ""

}
