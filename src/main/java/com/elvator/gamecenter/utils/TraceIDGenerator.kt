package com.elvator.gamecenter.utils

import java.util.UUID

object TraceIDGenerator {
    /** A new id per request (the Request-Id header, part of the signature): 32 hex digits. */
    fun generateTraceID(): String = UUID.randomUUID().toString().replace("-", "")
}
