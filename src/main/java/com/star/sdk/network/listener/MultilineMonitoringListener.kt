package com.star.sdk.network.listener

/**
 * Told when a request succeeded on another line than the first, after the lines were reordered.
 */
interface MultilineMonitoringListener {
    fun onMultilineMonitoringBack(route: Int)
}
