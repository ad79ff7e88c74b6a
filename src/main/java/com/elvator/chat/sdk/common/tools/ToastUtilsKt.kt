@file:JvmName("ToastUtilsKt")

package com.elvator.chat.sdk.common.tools

import android.content.Context

@Synchronized
fun String.toast(context: Context? = com.elvator.chat.sdk.ChatApplication.INSTANT) {
    com.elvator.chat.sdk.common.tools.ToastUtils.showShortToast(this, context)
}

@Synchronized
fun Int.toast(context: Context? = com.elvator.chat.sdk.ChatApplication.INSTANT) {
    // The Int is a string resource id; a null context shows nothing.
    context?.getString(this)?.let { com.elvator.chat.sdk.common.tools.ToastUtils.showShortToast(it, context) }
}

@JvmName("toastMsg")
fun toast(msg: String?, context: Context? = com.elvator.chat.sdk.ChatApplication.INSTANT) {
    msg?.toast(context)
}

@JvmName("toastId")
fun toast(resId: Int, context: Context? = com.elvator.chat.sdk.ChatApplication.INSTANT) {
    resId.toast(context)
}
