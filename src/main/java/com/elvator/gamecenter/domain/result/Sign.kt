/*
 * Holds a seed, timestamp and signature, defaulting to zero or null.
 */
package com.elvator.gamecenter.domain.result

data class Sign(var seed: Int = 0, val ts: Long = 0, val sign: String? = null)
