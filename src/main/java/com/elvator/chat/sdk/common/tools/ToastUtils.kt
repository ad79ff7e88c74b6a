package com.elvator.chat.sdk.common.tools

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastUtils {
    /** Shows on the main thread, from any thread; a null context shows nothing. */
    fun showShortToast(msg: String, context: Context?) {
        context ?: return
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
    }
}
