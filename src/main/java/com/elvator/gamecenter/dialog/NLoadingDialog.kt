package com.elvator.gamecenter.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * The SDK's waiting indicator: a spinner in a plain dialog.
 */
class NLoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
    }
}
