/*
 * Gives a new random UUID string each call.
 */
package com.star.sdk.data.utils

import java.util.UUID

object UniqueIdGenerator {
    fun getUUID(): String = UUID.randomUUID().toString()
}
