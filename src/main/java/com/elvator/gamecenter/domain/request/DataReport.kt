/*
 * Describes one reported event, and only its data map can be reassigned later.
 */
package com.elvator.gamecenter.domain.request

data class DataReport(
    var data: Map<String, Any>? = null,
    val event: String? = null,
    val prefix: String? = null,
    val primary_key: String? = null
)
