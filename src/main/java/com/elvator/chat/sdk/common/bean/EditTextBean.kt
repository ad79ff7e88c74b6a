/*
 * Holds the four arguments of a text-change callback as one value.
 */
package com.elvator.chat.sdk.common.bean

data class EditTextBean(val s: CharSequence, val start: Int, val before: Int, val count: Int)
