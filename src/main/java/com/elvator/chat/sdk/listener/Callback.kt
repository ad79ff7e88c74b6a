/*
 * A single-method callback taking any value, which a Kotlin lambda can implement directly.
 */
package com.elvator.chat.sdk.listener

fun interface Callback {
    fun back(obj: Any?)
}
