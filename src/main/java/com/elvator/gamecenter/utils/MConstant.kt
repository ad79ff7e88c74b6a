/*
 * Holds process-wide mutable values that other code reads and writes, such as LANGUAGE_CODE set by
 * LanguageUtil.updateLanguageCode. Nothing here synchronizes access.
 */
package com.elvator.gamecenter.utils

import com.elvator.gamecenter.domain.result.LanguageConfigBean

object MConstant {

    // 语言的code
    var LANGUAGE_CODE: String? = null

    var GAME_LANGUAGE_CODE: String? = null

    var SIGN_KEY: String = ""

    var sdkToken: String? = null


    // 语言集合
    var languageConfigBean: List<LanguageConfigBean>? = null

}
