package com.elvator.chat.sdk.bean

/** Route ranking cached in SharedPreferences; spKey tells whether it still fits the lines. */
data class SpPongBean(
    var data: ArrayList<PongBean>? = null,
    var spKey: String? = null
)
