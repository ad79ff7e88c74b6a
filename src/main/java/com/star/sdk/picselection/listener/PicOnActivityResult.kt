package com.star.sdk.picselection.listener

import android.content.Intent

interface PicOnActivityResult {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
