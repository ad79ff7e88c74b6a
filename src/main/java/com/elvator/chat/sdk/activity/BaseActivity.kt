package com.elvator.chat.sdk.activity

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

/** Base of the chat's screens. */
open class BaseActivity : AppCompatActivity() {
    val activity: Activity
        get() = this
}
