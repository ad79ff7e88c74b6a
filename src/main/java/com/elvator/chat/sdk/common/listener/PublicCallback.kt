package com.elvator.chat.sdk.common.listener

/**
 * A general result callback; implementers override only what they need.
 */
interface PublicCallback {
    fun back(code: Int, any: Any? = null) {}
    fun onSuccess(result: Any?) {}
    fun onFailed(msg: String?) {}
}
