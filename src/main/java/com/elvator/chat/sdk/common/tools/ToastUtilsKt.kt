/*
 * Shows short toasts from a String or a string resource id, defaulting to the application context;
 * a null message, or a null context for a resource id, shows nothing, and JvmName gives Java
 * callers distinct names.
 */
@file:JvmName("ToastUtilsKt")

package com.elvator.chat.sdk.common.tools

import android.content.Context
import com.elvator.chat.sdk.ChatApplication

@Synchronized
fun String.toast(context: Context? = ChatApplication.INSTANT) {
    ToastUtils.showShortToast(this, context)
}

@Synchronized
fun Int.toast(context: Context? = ChatApplication.INSTANT) {
    context?.getString(this)?.let { ToastUtils.showShortToast(it, context) }
}

@JvmName("toastMsg")
fun toast(msg: String?, context: Context? = ChatApplication.INSTANT) {
    msg?.toast(context)
}

@JvmName("toastId")
fun toast(resId: Int, context: Context? = ChatApplication.INSTANT) {
    resId.toast(context)
}
