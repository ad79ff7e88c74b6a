/*
 * Holds a country, country code, IP, usage count and popup flag.
 */
package com.elvator.gamecenter.domain.result

data class MDAResponse (
    val country: String? = null,
    val country_code: String? = null,
    val ip: String? = null,
    val used: Int = 0,
    val popup: Boolean = false,
)
