/*
 * Logging helpers for the network layer that write only while the debug flag is set.
 */
package com.star.sdk.network.net

import android.util.Log

import com.star.sdk.network.tools.NConstant

@Synchronized
fun String.okLogE(tag: String = "okhttp", isShow: Boolean = NConstant.isDeBug) {
    if (isShow) {
        Log.d(tag, this)
    }
}

/**
 * Without this name both functions would compile to the same static signature.
 */
@JvmName("okLogEMsg")
fun okLogE(msg: String, tag: String, isShow: Boolean) = msg.okLogE(tag, isShow)
