package com.star.union.ad.util

import java.util.UUID

object TraceIDGenerator {
    /** A new id per request, e.g. "3f2a...e1" (32 hex digits). */
    fun generateTraceID(): String? = UUID.randomUUID().toString().replace("-", "")
}
