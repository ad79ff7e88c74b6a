/*
 * Language config request whose app key defaults to an empty string rather than null.
 */
package com.elvator.gamecenter.domain.request

data class LanguageConfigRq(
    val app_key: String? = ""
)
