/*
 * Top-level toast shortcuts exposed to Java as ToastUtilsKt. Both call ToastUtils.showShortToast,
 * so they also leave centered gravity set for later toasts. A null context makes the resource-id
 * version do nothing.
 */
@file:JvmName("ToastUtilsKt")

package com.elvator.gamecenter.utils

import android.content.Context
import com.elvator.gamecenter.GameCenterApplication

@Synchronized
fun toast(msgId: Int, context: Context? = GameCenterApplication.application) {
    context?.apply {
        val string = getString(msgId)
        if (string != null) {
            ToastUtils.showShortToast(string, context)
        }
    }
}

@Synchronized
fun toast(msg: String, context: Context? = GameCenterApplication.application) {
    ToastUtils.showShortToast(msg, context)
}
