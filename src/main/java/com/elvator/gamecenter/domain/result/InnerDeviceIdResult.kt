/*
 * Wraps a single nullable string, inner_device_id, which defaults to null.
 */
package com.elvator.gamecenter.domain.result

data class InnerDeviceIdResult(
    val inner_device_id: String? = null
)
