/*
 * A generic server response with an optional code, two message fields and a typed payload, each
 * null when absent.
 */
package com.star.sdk.data.bean

data class BaseResponseBean<T> (
    val code:Int? = null,
    val message:String? = null,
    val msg:String? = null,
    val data:T? = null
)
