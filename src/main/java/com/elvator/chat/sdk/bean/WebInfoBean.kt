package com.elvator.chat.sdk.bean

import com.google.gson.Gson

/**
 * A web-content message (auto flow): its options live in webContentBean.data[0].output; status 1
 * means the options can still be chosen, 2 that the choice is made.
 */
data class WebInfoBean(
    var status: Int? = null,
    var webContentBean: WebContentBean? = null
) {
    /** The content re-serialised for the local store after a choice. */
    val newWebContentStr: String
        get() = Gson().toJson(webContentBean)
}

data class WebContentBean(var data: List<WebContentData>? = null)

data class WebContentData(var output: MutableList<WebContentDataOutput>? = null)

data class WebContentDataOutput(
    val value: String? = null,
    val key: String? = null,
    val title: String? = null,
    var checked: Boolean = false
)
