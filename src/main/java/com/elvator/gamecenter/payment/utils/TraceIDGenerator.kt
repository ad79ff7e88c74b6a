/*
 * Returns a random UUID's 32 hex characters with the hyphens removed.
 */
package com.elvator.gamecenter.payment.utils

import java.util.UUID

/**
 * 生成每个请求的 Request-Id
 */
object TraceIDGenerator {
    fun generateTraceID(): String = UUID.randomUUID().toString().replace("-", "")
}
